package com.zalmevel.platform.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Base of the app's custom IQs: a {@code <query xmlns="...">} element whose text is the JSON of
 * getQuery(). The server answers with a result IQ carrying JSON in the same way.
 */
public abstract class BaseIQ extends IQ {

    /** The JSON text of the request. */
    public abstract String getQuery();

    /** The namespace that names the service the request is for. */
    public abstract String getXmlns();

    /** The query element: namespace and the request's JSON as its text. */
    public String getBuf() {
        return "<query xmlns=\"" + getXmlns() + "\">" + escape(getQuery()) + "</query>";
    }

    private static String escape(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

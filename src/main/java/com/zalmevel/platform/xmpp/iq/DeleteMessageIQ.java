/*
 * Builds a request packet that deletes one message from history by its message id. The constructor
 * stores the id before building the query element, because getQuery reads it, and
 * getChildElementXML returns the cached result.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class DeleteMessageIQ extends BaseIQ {

    private String xmlString;
    private String msgId;

    public DeleteMessageIQ(String msgId) {
        setPacketID(ActivityUtil.getUid());
        this.msgId = msgId;
        xmlString = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString += getQuery() + "</query>";
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        JSONObject json = new JSONObject();
        try {
            // The key is lower-case msgid, and a null id leaves the body as {}.
            json.putOpt("msgid", msgId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/deleteHistoryMsg";
    }

}

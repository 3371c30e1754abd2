/*
 * Builds a request packet asking the server to delete one conversation by target id. The
 * constructor wraps the JSON from getQuery in a query element carrying the getXmlns namespace, and
 * getChildElementXML returns that prebuilt string.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class DeleteConversationIQ extends BaseIQ {

    private String xmlString;
    private String targetid;

    public DeleteConversationIQ(String targetid) {
        setPacketID(ActivityUtil.getUid());
        this.targetid=targetid;
        // Runs after targetid is set because getQuery reads it, so a target id of "abc" puts
        // {"targetid":"abc"} inside the element.
        xmlString = "<query xmlns=\"" + getXmlns() + "\">" + getQuery() + "</query>";
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            // putOpt skips a null targetid, leaving the body as {}.
            jsonObject.putOpt("targetid", targetid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/deleteConversation";
    }

}

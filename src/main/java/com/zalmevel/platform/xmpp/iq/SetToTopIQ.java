/*
 * Sends a conversation id and its top flag. The constructor stores both, takes a packet id from
 * ActivityUtil.getUid and freezes the query element in xmlString, which getChildElementXML
 * returns.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SetToTopIQ extends BaseIQ {

    private String targetId;
    private String istop;
    private String xmlString;

    public SetToTopIQ(String targetId, String istop) {
        this.targetId = targetId;
        this.istop = istop;
        setPacketID(ActivityUtil.getUid());
        String xml = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString = xml + getQuery() + "</query>";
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
            // The keys here are lower-case targetid and istop, unlike the camelCase keys of the
            // group requests; putOpt drops either one when it is null.
            jsonObject.putOpt("targetid", targetId);
            jsonObject.putOpt("istop", istop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/setConversationTop";
    }
}

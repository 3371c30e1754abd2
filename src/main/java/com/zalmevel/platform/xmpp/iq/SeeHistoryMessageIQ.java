/*
 * Builds a group request with method seeHistoryMsg that carries one value for a group. The
 * constructor stores both, takes a packet id from ActivityUtil.getUid and keeps the finished query
 * element in xmlString for getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SeeHistoryMessageIQ extends BaseIQ {

    private String targetId;
    private String value;
    private String xmlString;

    public SeeHistoryMessageIQ(String targetId, String value) {
        this.targetId = targetId;
        this.value = value;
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
            jsonObject.putOpt("method", "seeHistoryMsg");
            // The targetId parameter is sent under groupId, so callers must pass a group id here.
            jsonObject.putOpt("groupId", targetId);
            jsonObject.putOpt("value", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group";
    }
}

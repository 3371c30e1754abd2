/*
 * Builds a group tag request with method setTagValue that sets one tag value for a group. The
 * constructor stores both, takes a packet id from ActivityUtil.getUid and keeps the finished query
 * element in xmlString for getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SetDiscussionFlagIQ extends BaseIQ {

    private String targetId;
    private String value;
    private String xmlString;

    public SetDiscussionFlagIQ(String targetId, String value) {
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
            jsonObject.putOpt("method", "setTagValue");
            // targetId goes out as groupId and value as tagValue, the singular counterpart of the
            // tagValues key in SetFlagsByIdIQ.
            jsonObject.putOpt("groupId", targetId);
            jsonObject.putOpt("tagValue", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group/tag";
    }
}

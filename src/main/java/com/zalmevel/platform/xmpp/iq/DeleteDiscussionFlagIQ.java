/*
 * Builds a request packet that removes a single tag value from one group. Both constructor
 * arguments are stored first, because getQuery reads them while the query element is assembled;
 * the result is cached and returned by getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class DeleteDiscussionFlagIQ  extends BaseIQ {
    private String xmlString;
    private String value;
    private String targetId;

    public DeleteDiscussionFlagIQ(String value, String targetId) {
        setPacketID(ActivityUtil.getUid());
        this.value=value;
        this.targetId=targetId;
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
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.putOpt("method", "deleteGroupTag");
            jsonObject.putOpt("groupId", targetId);
            // For value "x" and targetId "g1" the body holds method deleteGroupTag, groupId g1 and
            // tagValue x; putOpt leaves out any null field.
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

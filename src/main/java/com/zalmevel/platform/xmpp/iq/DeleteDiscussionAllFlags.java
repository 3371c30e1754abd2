/*
 * Builds a request packet that removes every tag from one group under the group tag namespace. The
 * constructor stores the group id before calling getQuery, since the JSON reads it, and caches the
 * finished query element for getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class DeleteDiscussionAllFlags extends BaseIQ {

    private String xmlString;
    private String targetId;

    public DeleteDiscussionAllFlags(String targetId) {
        setPacketID(ActivityUtil.getUid());
        this.targetId = targetId;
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
            jsonObject.putOpt("method", "delGroupAllTags");
            // putOpt drops a null targetId, so the body would then carry only the method name.
            jsonObject.putOpt("groupId", targetId);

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

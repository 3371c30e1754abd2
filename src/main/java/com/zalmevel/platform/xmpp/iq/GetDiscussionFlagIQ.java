/*
 * Builds a group tag request that reads the tags of a group. The constructor stores the target id
 * and caches the child XML from getBuf, which getChildElementXML then returns.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

public class GetDiscussionFlagIQ  extends BaseIQ {

    private String xmlString;
    private String targetId;

    public GetDiscussionFlagIQ(String targetId) {
        setPacketID(ActivityUtil.getUid());
        this.targetId=targetId;
        xmlString =getBuf();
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
            // When StringUtils.isNotEmpty rejects targetId, groupId is left out and the body is
            // {}, with no method key at all.
            if(StringUtils.isNotEmpty(targetId)) {
                jsonObject.putOpt("groupId", targetId);
            }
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

/*
 * Builds a group request with method setMaxGroupMember. The constructor sets a packet id from
 * ActivityUtil.getUid, stores the group id and limit, and fills xmlString from getBuf;
 * getChildElementXML returns that text.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

public class SetMaxGroupMemberIQ extends BaseIQ {

    private String groupId;
    private int maxGroupMember;
    private String xmlString;

    public SetMaxGroupMemberIQ(String groupId, int maxGroupMember) {
        setPacketID(ActivityUtil.getUid());
        this.groupId = groupId;
        this.maxGroupMember = maxGroupMember;
        xmlString = getBuf();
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
            jsonObject.putOpt("method", "setMaxGroupMember");
            // groupId is sent only when StringUtils.isNotEmpty accepts it. maxGroupMember is
            // always sent as a JSON number: 200 goes out as 200, and a zero limit as 0.
            if (StringUtils.isNotEmpty(groupId))
                jsonObject.putOpt("groupId", groupId);
            jsonObject.putOpt("maxGroupMember", maxGroupMember);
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

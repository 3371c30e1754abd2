/*
 * Builds a group request that sets whether ordinary members may add users to a group. The group id
 * and the setting string are stored, then getQuery's JSON is wrapped in a query element with the
 * group namespace and cached for getChildElementXML. The setting is sent as a string, exactly as
 * passed in.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class CommonMembersAddGroupUserIQ extends BaseIQ{

    private String groupId;

    private String isCommonMembersAddGroupUser;

    private String xmlString;

    public CommonMembersAddGroupUserIQ(String groupId, String isCommonMembersAddGroupUser) {
        setPacketID(ActivityUtil.getUid());
        this.groupId = groupId;
        this.isCommonMembersAddGroupUser = isCommonMembersAddGroupUser;
        String childQueryStart = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString = childQueryStart + getQuery() + "</query>";
        // The result is discarded; only the cached string is used later.
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }


    @Override
    public String getQuery() {
        // putOpt drops null values, so a null setting leaves the isCommonMembersAddGroupUser key
        // out. An exception still returns whatever was added before it.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("method", "setCommonMembersAddGroupUser");
            json.putOpt("groupId", groupId);
            json.putOpt("isCommonMembersAddGroupUser", isCommonMembersAddGroupUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group";
    }

}

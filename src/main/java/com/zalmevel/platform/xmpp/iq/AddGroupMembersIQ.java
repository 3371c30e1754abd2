/*
 * Builds a group request asking to add members. The constructor stores the group id and member
 * ids, then wraps the JSON from getQuery in a query element with the group namespace. The result
 * is cached for getChildElementXML. Fields must be set before getQuery runs, because it reads
 * them.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddGroupMembersIQ extends BaseIQ {

    private List<String> selectIds;

    private String groupId;

    private String xmlString;

    public AddGroupMembersIQ(String groupId, List<String> selectIds) {
        setPacketID(ActivityUtil.getUid());
        this.groupId = groupId;
        this.selectIds = selectIds;
        String childQueryStart = "<query xmlns=\"" + getXmlns() + "\">";
        // Built once here, so changing the fields later does not change what getChildElementXML
        // returns.
        xmlString = childQueryStart + getQuery() + "</query>";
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
            // putOpt skips null values, so a null group id leaves the key out. A thrown exception
            // still returns the keys added so far.
            json.putOpt("groupId", groupId);
            json.putOpt("members", new JSONArray(selectIds));
            json.putOpt("method", "addGroupUsers");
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

/*
 * Builds a request packet that removes selected members from one group. The constructor stores the
 * group id and member ids, then calls getQuery to fill a query element in the group namespace;
 * getChildElementXML returns that string.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteGroupMembersIQ extends BaseIQ {

    private String xmlString;
    private List<String> selectIds;
    private String groupId;

    public DeleteGroupMembersIQ(String groupId,List<String> selectIds) {
        setPacketID(ActivityUtil.getUid());
        this.groupId=groupId;
        this.selectIds=selectIds;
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
            jsonObject.putOpt("groupId", groupId);
            // Each id in selectIds becomes one element of the members array. An empty list sends
            // an empty array rather than omitting the key, since the array object itself is
            // non-null.
            jsonObject.putOpt("members", new JSONArray(selectIds));

            jsonObject.putOpt("method", "deleteGroupUsers");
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

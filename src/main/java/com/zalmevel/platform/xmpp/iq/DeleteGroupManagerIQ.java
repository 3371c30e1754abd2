/*
 * Builds a request packet that removes manager rights from a list of users in one group. The
 * constructor keeps the group id and the list, then embeds the JSON from getQuery in a query
 * element that getChildElementXML returns unchanged.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteGroupManagerIQ extends BaseIQ {

    private String xmlString;
    private String targetId;
    /**
     * Held by reference, but the query is built once in the constructor, so later changes to this
     * list are not sent.
     */
    private List<String> managers;

    public DeleteGroupManagerIQ(String targetId,List<String> managers) {
        setPacketID(ActivityUtil.getUid());
        this.targetId = targetId;
        this.managers=managers;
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
            jsonObject.putOpt("method", "cancelManagers");
            jsonObject.putOpt("groupId", targetId);
            // The list becomes a JSON array, so ["u1","u2"] is sent as an array rather than as a
            // joined string.
            jsonObject.putOpt("groupManagers", new JSONArray(managers));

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

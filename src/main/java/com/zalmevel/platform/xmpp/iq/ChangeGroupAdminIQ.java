/*
 * Builds a group request naming a new admin. The group id and admin id are set first, then
 * getQuery's JSON is wrapped in a query element with the group namespace and cached as the child
 * XML. The id is a single string sent under the key admins.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class ChangeGroupAdminIQ extends BaseIQ {

    private String groupId;

    private String newAdminId;

    private String xmlString;

    public ChangeGroupAdminIQ(String groupId, String newAdminId) {
        setPacketID(ActivityUtil.getUid());
        this.groupId = groupId;
        this.newAdminId = newAdminId;
        String childQueryStart = "<query xmlns=\"" + getXmlns() + "\">";
        // Cached once; later changes to the fields are not reflected.
        xmlString = childQueryStart + getQuery() + "</query>";
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        // putOpt leaves out any null value. On an exception the JSON built so far is still
        // returned.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("method", "changeGroupAdmin");
            json.putOpt("groupId", groupId);
            json.putOpt("admins", newAdminId);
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

/*
 * Builds a group request that sets a group's icon URL. Both fields are assigned before the
 * inherited getBuf is called, and its result is cached as the child XML. getQuery supplies the
 * method name, group id and URL as JSON, leaving out null values.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class ChangeGroupIconIQ extends BaseIQ {

    private String groupId;
    private String groupIconUrl;

    private String xmlString;

    public ChangeGroupIconIQ(String groupId, String groupIconUrl) {
        setPacketID(ActivityUtil.getUid());
        this.groupId = groupId;
        this.groupIconUrl = groupIconUrl;
        // Taken once here, so later field changes do not alter the child XML.
        xmlString = getBuf();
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
            json.putOpt("method", "setGroupIcon");
            json.putOpt("groupId", groupId);
            json.putOpt("groupIconUrl", groupIconUrl);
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

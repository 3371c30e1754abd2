/*
 * Builds a group request that renames a group. The JSON starts from the object
 * MessageUtils.initXmppCodeString returns for the name, and the method and group id are added to
 * it. It is wrapped in a query element with the group namespace and cached in the constructor,
 * after both fields are set.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class ChangeGroupNameIQ extends BaseIQ {

    private String groupId;
    private String groupName;

    private String xmlString;

    public ChangeGroupNameIQ(String groupId, String groupName) {
        setPacketID(ActivityUtil.getUid());
        this.groupId = groupId;
        this.groupName = groupName;
        String childQueryStart = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString = childQueryStart + getQuery() + "</query>";
        // The return value is discarded; the cached xmlString is what getChildElementXML hands
        // out.
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }


    @Override
    public String getQuery() {
        // The name goes in through this helper rather than a plain putOpt; only the method and
        // group id are added directly.
        JSONObject json = MessageUtils.initXmppCodeString("groupName", groupName);
        try {
            json.putOpt("method", "changeGroupName");
            json.putOpt("groupId", groupId);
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

/*
 * Builds a request that sets a group's QR-code add-user flag. The constructor stores the group id
 * and flag, takes a packet id from ActivityUtil.getUid, and wraps the JSON from getQuery in a
 * query element once, keeping it in xmlString, which getChildElementXML returns.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class QRCodeAddGroupUserIQ extends BaseIQ {

    private String groupId;
    private String isDRCodeAddGroupUser;
    private String xmlString;

    public QRCodeAddGroupUserIQ(String groupId, String isDRCodeAddGroupUser) {
        this.groupId = groupId;
        this.isDRCodeAddGroupUser = isDRCodeAddGroupUser;
        setPacketID(ActivityUtil.getUid());
        // Both fields must be assigned before this line, because getQuery reads them while the
        // element text is built.
        String xml = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString = xml + getQuery() + "</query>";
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
            // putOpt leaves out a key whose value is null, so a null groupId or flag is simply
            // absent from the JSON.
            jsonObject.putOpt("method", "setQRCodeAddGroupUser");
            jsonObject.putOpt("groupId", groupId);
            jsonObject.putOpt("isDRCodeAddGroupUser", isDRCodeAddGroupUser);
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

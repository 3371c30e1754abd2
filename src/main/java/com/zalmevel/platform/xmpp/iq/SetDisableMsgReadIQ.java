/*
 * Builds a group request with method setDisableMsgRead that sends a group id and a disable flag.
 * The constructor stores both, takes a packet id from ActivityUtil.getUid and keeps the query
 * element in xmlString for getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SetDisableMsgReadIQ extends BaseIQ {
    private String groupId;
    private String isDisableMsgRead;
    private String xmlString;

    public SetDisableMsgReadIQ(String groupId, String isDisableMsgRead) {
        this.groupId = groupId;
        this.isDisableMsgRead = isDisableMsgRead;
        setPacketID(ActivityUtil.getUid());
        // Both fields are assigned above so that getQuery, called on the next line, sees them; the
        // text is never rebuilt afterwards.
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
            jsonObject.putOpt("method", "setDisableMsgRead");
            jsonObject.putOpt("groupId", groupId);
            jsonObject.putOpt("isDisableMsgRead", isDisableMsgRead);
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

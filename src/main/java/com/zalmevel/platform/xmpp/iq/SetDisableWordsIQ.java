/*
 * Builds a group request with method setDisableWords for one group and flag. The constructor
 * stores both, takes a packet id from ActivityUtil.getUid and freezes the query element in
 * xmlString, which getChildElementXML returns.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SetDisableWordsIQ  extends BaseIQ {
    private String groupId;
    private String isDisableWords;
    private String xmlString;

    public SetDisableWordsIQ(String groupId, String isDisableWords) {
        this.groupId = groupId;
        this.isDisableWords = isDisableWords;
        setPacketID(ActivityUtil.getUid());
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
            // putOpt drops a null groupId or isDisableWords while method stays. For example, a
            // null flag yields only the method and groupId keys.
            jsonObject.putOpt("method", "setDisableWords");
            jsonObject.putOpt("groupId", groupId);
            jsonObject.putOpt("isDisableWords", isDisableWords);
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

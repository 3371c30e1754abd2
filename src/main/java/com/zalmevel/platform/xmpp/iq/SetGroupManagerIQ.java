/*
 * Builds a group request with method setManager that sends a group id and a list of manager ids.
 * The constructor stores both, takes a packet id from ActivityUtil.getUid and keeps the query
 * element in xmlString for getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetGroupManagerIQ extends BaseIQ {

    private List<String> managers;
    private String targetId;
    private String xmlString;

    public SetGroupManagerIQ(String targetId, List<String> managers) {
        this.managers = managers;
        this.targetId = targetId;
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
            jsonObject.putOpt("method", "setManager");
            jsonObject.putOpt("groupId", targetId);
            // The list becomes a JSON array such as ["u1","u2"] inside the string built at
            // construction, so later changes to the list are not sent.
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

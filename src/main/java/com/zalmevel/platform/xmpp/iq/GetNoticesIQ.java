/*
 * Builds a request for a group's notice list: the constructor stores groupId, then wraps
 * getQuery's JSON, which holds the method "getGroupNoticeList" and the group ID, in a query
 * element under this class's namespace.
 */
package com.zalmevel.platform.xmpp.iq;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class GetNoticesIQ extends BaseIQ {

    private String xmlString;

    private String groupId;

    public GetNoticesIQ(String groupId) {

        setPacketID(ActivityUtil.getUid());

        // Must be set before getQuery runs below, because the JSON reads it. A null groupId is
        // dropped by putOpt, leaving only the method.
        this.groupId = groupId;

        xmlString = "<query xmlns=\"" + getXmlns() + "\">";

        xmlString += getQuery();
        xmlString += "</query>";

        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://vendor.example/group/notice";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        Object object = new JSONObject();

        try {
            ((JSONObject) object).putOpt("method", "getGroupNoticeList");
            ((JSONObject) object).putOpt("groupId", groupId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!(object instanceof JSONObject)) {
            return ((JSONObject) object).toString();
        } else {
            return NBSJSONObjectInstrumentation.toString((JSONObject) object);
        }

    }

}

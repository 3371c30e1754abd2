/*
 * Builds a request that reads the push setting for one target. The constructor stores targetType
 * and targetId, then wraps getQuery's JSON of those two values in a query element, which
 * getChildElementXML returns.
 */
package com.zalmevel.platform.xmpp.iq;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

public class GetPushSettingIQ extends BaseIQ {

    private String xmlString;
    private String targetType;
    private String targetId;

    public GetPushSettingIQ(String targetType, String targetId){

        setPacketID(ActivityUtil.getUid());
        this.targetType = targetType;
        this.targetId = targetId;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<query xmlns=\""+getXmlns()+"\">");

        // When both values are empty per StringUtils.isEmpty, no JSON is appended, and the
        // request's query element carries no target at all.
        if(!StringUtils.isEmpty(targetType) || !StringUtils.isEmpty(targetId)) {
            stringBuilder.append(getQuery());
        }

        stringBuilder.append("</query>");
        xmlString = stringBuilder.toString();
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://vendor.example/pushSetting";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        Object object = new JSONObject();
        try {
            ((JSONObject) object).putOpt("targetType", targetType);
            ((JSONObject) object).putOpt("targetId", targetId);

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

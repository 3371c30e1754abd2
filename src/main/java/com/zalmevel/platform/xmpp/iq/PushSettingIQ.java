/*
 * Builds a request that sets the push value for one target. The constructor stores targetType,
 * targetId and pushValue, then wraps getQuery's JSON of the three in a query element under the
 * same namespace GetPushSettingIQ uses.
 */
package com.zalmevel.platform.xmpp.iq;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class PushSettingIQ extends BaseIQ {

    private String xmlString;
    private String targetType;
    private String targetId;
    private int pushValue;

    public PushSettingIQ(String targetType, String targetId, int pushValue) {

        setPacketID(ActivityUtil.getUid());

        this.targetType = targetType;
        this.targetId = targetId;
        // All three fields are set before getQuery runs below, because the JSON reads them.
        this.pushValue = pushValue;
        xmlString = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString += getQuery();
        xmlString += "</query>";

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
            ((JSONObject) object).putOpt("pushValue", pushValue+"");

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

/*
 * Builds a request for one message by its uniteMsgId, wrapping getQuery's single-field JSON in a
 * query element; getChildElementXML returns the string built once in the constructor.
 */
package com.zalmevel.platform.xmpp.iq;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class GetUniteMessageIQ extends BaseIQ {

    private String xmlString;
    private String uniteMsgId;

    public GetUniteMessageIQ(String uniteMsgId) {

        setPacketID(ActivityUtil.getUid());
        // Assigned before getQuery is called below, because the JSON reads this field. A null ID
        // is dropped by putOpt, which gives an empty JSON object.
        this.uniteMsgId = uniteMsgId;
        xmlString = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString += getQuery();
        xmlString += "</query>";

        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://vendor.example/uniteMsg";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        Object object = new JSONObject();
        try {
            ((JSONObject) object).putOpt("uniteMsgId", uniteMsgId);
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

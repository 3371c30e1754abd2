/*
 * Builds a single-field request carrying an operation type. The constructor stores it, takes a
 * packet id from ActivityUtil.getUid and freezes the query element around getQuery's JSON in
 * xmlString, which getChildElementXML returns.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SecondaryAccountIQ extends BaseIQ {
    private String xmlString;
    private String operatorType;

    public SecondaryAccountIQ(String operatorType) {
        this.operatorType = operatorType;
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
            // The operation is sent under the key type; putOpt drops it if operatorType is null,
            // leaving an empty JSON object.
            jsonObject.putOpt("type", operatorType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/auxiliaryaccount";
    }

}

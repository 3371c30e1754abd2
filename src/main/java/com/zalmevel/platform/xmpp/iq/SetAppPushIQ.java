/*
 * Builds a request carrying the user's push setting. The constructor stores the flag, takes a
 * packet id from ActivityUtil.getUid and wraps getQuery's JSON in a query element once, kept in
 * xmlString.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SetAppPushIQ extends BaseIQ {
    private String xmlString;
    private String isPush;

    public SetAppPushIQ(String isPush) {
        this.isPush = isPush;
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
            // isPush is sent as the given string; putOpt leaves a null value out, giving an empty
            // object.
            jsonObject.putOpt("isPush", isPush);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/userpushSetting";
    }
}

/*
 * Builds a request packet that deletes one ding by id. The constructor stores the id, then builds
 * the query element in two appends from getXmlns and the JSON of getQuery, and getChildElementXML
 * hands back that fixed string.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;

import org.json.JSONObject;

public class DeleteDingIQ extends BaseIQ {

    private String xmlString;

    private String dingId;

    public DeleteDingIQ(String dingId) {
        setPacketID(ActivityUtil.getUid());
        this.dingId = dingId;
        xmlString = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString += getQuery() + "</query>";
        toXML();
    }

    @Override
    public String getQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id string goes through NumberUtils.toInt before sending. If this put throws, the
            // catch also skips the method key, leaving the body as {}.
            jsonObject.put("dingId", NumberUtils.toInt(dingId));
            jsonObject.putOpt("method", "delete");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/ding";
    }

}

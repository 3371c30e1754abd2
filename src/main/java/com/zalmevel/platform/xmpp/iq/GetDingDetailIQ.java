/*
 * Builds a ding-namespace request that fetches the details of one ding. The constructor stores the
 * id, then assembles the query element from getXmlns and getQuery, caching it for
 * getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;

import org.json.JSONObject;

public class GetDingDetailIQ extends BaseIQ {

    private String xmlString;

    private String dingId;

    public GetDingDetailIQ(String dingId) {
        setPacketID(ActivityUtil.getUid());
        this.dingId = dingId;
        xmlString = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString +=getQuery() + "</query>";
        toXML();
    }

    @Override
    public String getQuery() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id goes under ding_id as the value of NumberUtils.toInt, unlike the dingId key
            // in DeleteDingIQ. If this put throws, method is never added.
            jsonObject.put("ding_id", NumberUtils.toInt(dingId));
            jsonObject.putOpt("method", "getDingDetail");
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

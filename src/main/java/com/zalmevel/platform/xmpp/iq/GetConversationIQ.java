/*
 * Builds a request packet that fetches a page of conversations. The constructor stores page size
 * and last time, obtains the child XML from getBuf and caches it for getChildElementXML; getQuery
 * contributes the JSON body.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

public class GetConversationIQ extends BaseIQ {

    private String lasttime;
    private String pageSize;
    private String xmlString;

    public GetConversationIQ(String pageSize,String lasttime) {
        setPacketID(StringUtils.getUid());
        this.pageSize=pageSize;
        this.lasttime = lasttime;
        xmlString =getBuf();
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

            jsonObject.putOpt("pageSize", pageSize);
            jsonObject.putOpt("lasttime", lasttime);
            // Sent as the string "true", not a JSON boolean. Page size and last time are also sent
            // as strings.
            jsonObject.putOpt("isEM7", "true");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/getConversation";
    }

}

/*
 * Builds a request packet asking for the read counts of several messages. The constructor keeps
 * the id list and caches the child XML from getBuf for getChildElementXML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import java.util.List;

import org.json.JSONArray;

public class GetMessageReadCountIQ extends BaseIQ {

    private List<String> msgids;
    private String xmlString;

    public GetMessageReadCountIQ(List<String> msgids) {
        setPacketID(StringUtils.getUid());
        this.msgids = msgids;
        xmlString = getBuf();
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {

        // The body is a bare JSON array such as ["m1","m2"], not an object. There is no catch
        // here, so errors reach the caller.
        JSONArray jsonObject = new JSONArray(msgids);
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/getMsgRead";
    }

}

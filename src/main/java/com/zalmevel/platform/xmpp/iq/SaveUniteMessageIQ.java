/*
 * Sends a list of message ids in one request. The constructor stores the list, takes a packet id
 * from ActivityUtil.getUid, and builds the query element once from getQuery; getChildElementXML
 * returns that fixed text.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveUniteMessageIQ extends BaseIQ{
    private List<String> msgIds;
    private String xmlString;
    public SaveUniteMessageIQ(List<String> msgIds){
        this.msgIds=msgIds;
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
            // The ids become a JSON array inside the string built by the constructor, so later
            // changes to the list don't alter the sent element.
            jsonObject.putOpt("msgIds", new JSONArray(msgIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/uniteMsg";
    }
}

/*
 * Builds a request in the push-kit namespace carrying an alert text and a list of user ids. The
 * packet id comes from StringUtils.getUid rather than ActivityUtil. The child XML is taken once
 * from the inherited getBuf after both fields are set, and getQuery provides the JSON body.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateVoiceIQ extends BaseIQ {

    private String alert;

    private List<String> selectIds;

    private String xmlString;

    public CreateVoiceIQ(String alert, List<String> selectIds) {
        setPacketID(StringUtils.getUid());
        this.alert = alert;
        this.selectIds = selectIds;
        // Cached; later changes to alert or selectIds do not reach getChildElementXML.
        xmlString = getBuf();
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        // Unlike the group requests, no method key is added; only alert and userList, with a null
        // alert left out by putOpt.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("alert", alert);
            json.putOpt("userList", new JSONArray(selectIds));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/pushKitMessage";
    }
}

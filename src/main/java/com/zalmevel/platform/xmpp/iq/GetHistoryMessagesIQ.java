/*
 * Builds a request packet that pages through the message history of one conversation. The
 * constructor stores type, sender, target, last time and page size before getBuf is called, then
 * caches the resulting string for getChildElementXML. getQuery turns those fields into the JSON
 * body.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

public class GetHistoryMessagesIQ extends BaseIQ {

    private String fromUserId, targetId, pageSize, targetType;
    private long lastTime;
    private String xmlString;

    public GetHistoryMessagesIQ(String targetType, String fromUserId, String targetId, long lastTime, String pageSize) {
        setPacketID(StringUtils.getUid());
        this.targetType = targetType;
        this.fromUserId = fromUserId;
        this.targetId = targetId;
        this.lastTime = lastTime;
        this.pageSize = pageSize;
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
            jsonObject.putOpt("targetType", targetType);
            jsonObject.putOpt("fromUserId", fromUserId);
            jsonObject.putOpt("targetId", targetId);
            // lastTime is a primitive long, so it is always present and sent as a JSON number,
            // while putOpt drops any null string field.
            jsonObject.putOpt("lastTime", lastTime);
            jsonObject.putOpt("pageSize", pageSize);
            // Uses put rather than putOpt, but the constant is never null, so the key is always
            // sent as the string "true".
            jsonObject.put("isEM7","true");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    
    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/history";
    }

}

/*
 * Builds a paged history search for one conversation from a given time. The constructor stores the
 * filters, sets a packet id from StringUtils.getUid and fills xmlString from getBuf;
 * getChildElementXML returns that text unchanged. getQuery produces the JSON body with a fixed
 * orderType.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class SearchMessageIQ extends BaseIQ {
    private String xmlString;
    private String targetType;
    private String fromUserId;
    private String targetId;
    private long starttime;
    private int pageSize;
    private int pageNumber;
    private String keyword;

    public SearchMessageIQ(String targetType, String fromUserId, String targetId, long starttime, int pageSize, int pageNumber, String keyword) {
        this.targetType = targetType;
        this.fromUserId = fromUserId;
        this.targetId = targetId;
        this.starttime = starttime;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.keyword = keyword;
        setPacketID(StringUtils.getUid());

        xmlString = getBuf();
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
            // starttime is passed as its decimal string, so 1500 becomes "1500" before
            // MessageUtils.getformatData gets it. Unlike in RequestAllHistoryMessageIQ, the result
            // goes under startTime.
            jsonObject.putOpt("startTime", MessageUtils.getformatData(starttime+""));
            jsonObject.putOpt("pageSize", pageSize);
            jsonObject.putOpt("pageNumber", pageNumber);
            // orderType is always the string "1"; callers have no way to change it.
            jsonObject.putOpt("orderType", "1");
            // When StringUtils.isNotEmpty rejects keyword, no keyword key is sent at all.
            if (StringUtils.isNotEmpty(keyword))
                jsonObject.putOpt("keyword", keyword);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/history/search";
    }
}

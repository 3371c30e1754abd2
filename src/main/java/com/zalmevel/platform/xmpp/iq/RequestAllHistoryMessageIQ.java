/*
 * Builds a paged history-search request for one conversation. The constructor takes a packet id
 * from StringUtils.getUid, stores the filter values, and wraps getQuery's JSON in a query element
 * once, kept in xmlString for getChildElementXML. It shares its namespace with SearchMessageIQ but
 * differs from it in two ways: the time key is endTime and no orderType is sent.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class RequestAllHistoryMessageIQ extends BaseIQ {
    private String xmlString;
    private String targetType;
    private String fromUserId;
    private String targetId;
    private long starttime;
    private int pageSize;
    private int pageNumber;
    private String keyword;

    public RequestAllHistoryMessageIQ(String targetType, String fromUserId, String targetId, long starttime, int pageSize, int pageNumber, String keyword) {
        setPacketID(StringUtils.getUid());
        this.targetType = targetType;
        this.fromUserId = fromUserId;
        this.targetId = targetId;
        this.starttime = starttime;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.keyword = keyword;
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
            jsonObject.putOpt("targetType", targetType);
            jsonObject.putOpt("fromUserId", fromUserId);
            jsonObject.putOpt("targetId", targetId);
            // starttime is turned into its decimal string (1500 becomes "1500"), passed to
            // MessageUtils.getformatData, and sent under the key endTime, not startTime.
            jsonObject.putOpt("endTime", MessageUtils.getformatData(starttime+""));
            jsonObject.putOpt("pageSize", pageSize);
            jsonObject.putOpt("pageNumber", pageNumber);
            // keyword is added only when StringUtils.isNotEmpty accepts it; otherwise no keyword
            // key is sent.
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

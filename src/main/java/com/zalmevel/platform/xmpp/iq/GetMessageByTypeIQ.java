/*
 * Builds a history search request that filters one conversation's messages by type and pages the
 * results. The constructor stores the conversation, time, paging and type arguments, then takes
 * the child XML from getBuf and caches it; getQuery maps the fields to JSON.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;

import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class GetMessageByTypeIQ extends BaseIQ {

    private String fromUserId, targetId, targetType;
    private long starttime;
    private int pageSize, pageNumber;
    private String messageType;
    private String xmlString;

    public GetMessageByTypeIQ(String targetType, String fromUserId, String targetId, long starttime, int pageSize, int pageNumber,String messageType) {
        setPacketID(StringUtils.getUid());
        this.targetType = targetType;
        this.fromUserId = fromUserId;
        this.targetId = targetId;
        this.starttime = starttime;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        this.messageType = messageType;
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
            // The long is turned into a string and formatted by MessageUtils.getformatData, and
            // the result is sent under endTime. For a starttime of 0 the input passed is "0".
            jsonObject.putOpt("endTime",MessageUtils.getformatData(starttime+""));


            // pageSize and pageNumber are ints, so both keys are always present as JSON numbers,
            // even when zero.
            jsonObject.putOpt("pageSize", pageSize);
            jsonObject.putOpt("pageNumber", pageNumber);
            jsonObject.putOpt("msgType", messageType);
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

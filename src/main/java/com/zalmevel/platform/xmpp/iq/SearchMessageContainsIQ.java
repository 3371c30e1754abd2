/*
 * Builds a paged keyword search over one user's messages. The constructor stores the search
 * values, sets the packet id and fills xmlString from getBuf; getChildElementXML returns that text
 * unchanged. Besides building the JSON body, getQuery records the packet id in RongContext's
 * SearchMessageIQCache.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import org.json.JSONObject;

public class SearchMessageContainsIQ extends BaseIQ {
    private String xmlString;
    private String searchText;
    private String userid;
    private int pageSize;
    private int pageNumber;

    public SearchMessageContainsIQ(String searchText, String userid, int pageSize, int pageNumber) {
        this.searchText = searchText;
        this.userid = userid;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        // The id must be in place before anything calls getQuery, which stores getPacketID() in
        // the cache.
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
            // Kept in its own try so that a failure in the cache step still lets the search fields
            // below be built; each call of getQuery repeats this put.
            RongContext.getInstance().SearchMessageIQCache.put("MessageContainsIQ",
                    getPacketID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.putOpt("userId", userid);
            jsonObject.putOpt("keyword", searchText);
            jsonObject.putOpt("pageSize", pageSize);
            jsonObject.putOpt("pageNumber", pageNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/chat/search";
    }
}

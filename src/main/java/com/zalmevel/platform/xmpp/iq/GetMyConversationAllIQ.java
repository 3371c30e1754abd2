/*
 * Builds a paged group-search request: getQuery produces JSON with the method "getAllGroups" and
 * adds each search filter only when it is set. Both constructors assign a fresh packet ID and
 * every field before calling getBuf() and toXML() from BaseIQ. getChildElementXML returns the
 * string getBuf() gave at that point, and it is not rebuilt later. Each getQuery call also records
 * this request's packet ID in the shared RongContext SearchMessageIQCache.
 */
package com.zalmevel.platform.xmpp.iq;

import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class GetMyConversationAllIQ extends BaseIQ {

    private String xmlString;

    private String searchText;
    private int pageSize, pageNumber;

    private String createId;
    private String groupType;
    private String groupFlag;
    private long startStamp, endStamp;

    /**
     * Leaves createId, groupType and groupFlag null and both stamps 0, so getQuery sends only the
     * method, the paging values and, if present, groupName.
     */
    public GetMyConversationAllIQ(String searchText, int pageSize, int pageNumber) {

        setPacketID(StringUtils.getUid());

        this.searchText = searchText;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
        xmlString = getBuf();
        toXML();
    }

    public GetMyConversationAllIQ(String searchText, int pageSize, int pageNumber, String createId, String groupType, String groupFlag, long startStamp, long endStamp) {

        setPacketID(StringUtils.getUid());

        this.searchText = searchText;
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;

        this.createId = createId;
        this.groupType = groupType;
        this.groupFlag = groupFlag;
        this.startStamp = startStamp;
        this.endStamp = endStamp;
        xmlString = getBuf();
        toXML();
    }

    @Override
    public String getXmlns() {
        return "http://vendor.example/group";
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        Object object = new JSONObject();
        try {
            // Stores the ID under the fixed key "GroupTitleContainsIQ", so a later request's
            // packet ID replaces an earlier one's. A failure here is only logged, and the JSON is
            // still built.
            ConcurrentHashMap<String, String> map = RongContext.getInstance().SearchMessageIQCache;
            map.put("GroupTitleContainsIQ", getPacketID());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((JSONObject) object).putOpt("method", "getAllGroups");
            if (StringUtils.isNotEmpty(searchText)) {
                ((JSONObject) object).putOpt("groupName", searchText);
            }
            ((JSONObject) object).putOpt("pageSize", pageSize);
            ((JSONObject) object).putOpt("pageNumber", pageNumber);

            if (!TextUtils.isEmpty(groupType)) {
                ((JSONObject) object).putOpt("groupType", groupType);
            }
            // The creator ID is lowercased, e.g. "AbC" is sent as "abc".
            if (StringUtils.isNotEmpty(createId)) {
                ((JSONObject) object).putOpt("createUser", createId.toLowerCase());
            }
            if (StringUtils.isNotEmpty(groupFlag)) {
                ((JSONObject) object).putOpt("tagValue", groupFlag);
            }
            // A stamp of 0 means no bound, so a stamp passed as 0 and an unset field both leave
            // the key out.
            if (startStamp != 0) {
                ((JSONObject) object).putOpt("createTimeStart", startStamp);
            }
            if (endStamp != 0) {
                ((JSONObject) object).putOpt("createTimeEnd", endStamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!(object instanceof JSONObject)) {
            return ((JSONObject) object).toString();
        } else {
            return NBSJSONObjectInstrumentation.toString((JSONObject) object);
        }

    }

}

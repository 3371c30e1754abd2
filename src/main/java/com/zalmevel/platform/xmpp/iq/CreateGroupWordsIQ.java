/*
 * Builds a create-group request with the same keys and method name as the plain create request. It
 * adds two string flags, isDisableWords and isDisableMsgRead. The constructor stores all six
 * values, builds the JSON in getQuery, wraps it in a query element with the group namespace and
 * caches it. getChildElementXML only returns that cached string.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class CreateGroupWordsIQ extends BaseIQ {

    private String groupName;

    private String groupIconUrl;

    private String seeHistoryMessage;

    private String isDisableWords;

    private String isDisableMsgRead;

    private List<String> selectIds;

    private String xmlString;

    /**
     * The two flags come last, words before read. Both are strings, so swapping them at a call
     * site still compiles.
     */
    public CreateGroupWordsIQ(String groupName,
                              String groupIconUrl,
                              String seeHistoryMessage,
                              List<String> selectIds,
                              String isDisableWords,
                              String isDisableMsgRead) {
        setPacketID(ActivityUtil.getUid());
        this.groupName = groupName;
        this.groupIconUrl = groupIconUrl;
        this.seeHistoryMessage = seeHistoryMessage;
        this.isDisableMsgRead = isDisableMsgRead;
        this.isDisableWords = isDisableWords;
        this.selectIds = selectIds;

        String childQueryStart = "<query xmlns=\"" + getXmlns() + "\">";
        xmlString = childQueryStart + getQuery() + "</query>";
        // The result is discarded; the cached xmlString is what gets sent as the child element.
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }

    @Override
    public String getQuery() {
        // The group name goes through this helper; every other key is added with putOpt, which
        // skips nulls.
        JSONObject json = MessageUtils.initXmppCodeString("groupName", groupName);
        try {
            json.putOpt("groupIconUrl", groupIconUrl);
            json.putOpt("members", new JSONArray(selectIds));
            // The method stays createGroup; the extra flags are the only difference from the plain
            // create request.
            json.putOpt("method", "createGroup");
            json.putOpt("seeHistoryMsg", seeHistoryMessage);
            json.putOpt("isDisableWords", isDisableWords);
            json.putOpt("isDisableMsgRead", isDisableMsgRead);
            // The member cap is Constants.group_limit converted by NumberUtils.toInt, with 500 as
            // the second argument.
            json.putOpt("maxGroupMember", NumberUtils.toInt(Constants.group_limit, 500));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group";
    }

}

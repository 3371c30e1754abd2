/*
 * Builds a create-group request. All four fields are stored before getQuery runs. The query starts
 * from the object MessageUtils.initXmppCodeString returns for the group name, then adds the icon,
 * members, method, history setting and member cap. The result is wrapped in a query element with
 * the group namespace and cached as the child XML.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.NumberUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.librarydemo.MessageUtils;

public class CreateGroupIQ extends BaseIQ {

    private String groupName;
    private String groupIconUrl;
    private String seeHistoryMessage;

    private List<String> selectIds;

    private String xmlString;

    public CreateGroupIQ(String groupName, String groupIconUrl,
                         String seeHistoryMessage,
                         List<String> selectIds) {
        setPacketID(ActivityUtil.getUid());
        this.groupName = groupName;
        this.groupIconUrl = groupIconUrl;
        this.seeHistoryMessage = seeHistoryMessage;
        this.selectIds = selectIds;

        String childQueryStart = "<query xmlns=\"" + getXmlns() + "\">";
        // Built once; getChildElementXML returns this string even if the fields change later.
        xmlString = childQueryStart + getQuery() + "</query>";
        toXML();
    }

    @Override
    public CharSequence getChildElementXML() {
        return xmlString;
    }


    @Override
    public String getQuery() {
        JSONObject json = MessageUtils.initXmppCodeString("groupName", groupName);
        try {
            json.putOpt("groupIconUrl", groupIconUrl);
            // The member ids become a JSON array.
            json.putOpt("members", new JSONArray(selectIds));
            json.putOpt("method", "createGroup");
            // Sent under the key seeHistoryMsg, not the field's name.
            json.putOpt("seeHistoryMsg", seeHistoryMessage);
            // The cap is Constants.group_limit converted by NumberUtils.toInt, with 500 as its
            // second argument.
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

/*
 * Builds a group-namespace request that looks up groups by member ids. The constructor keeps the
 * id list, takes the child XML from getBuf and caches it for getChildElementXML; getQuery supplies
 * the JSON body.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class GetDiscussionByMemberIdsIQ extends BaseIQ {

    private List<String> ids;
    private String xmlString;

    public GetDiscussionByMemberIdsIQ(List<String> ids) {
        setPacketID(ActivityUtil.getUid());
        this.ids = ids;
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
            jsonObject.putOpt("method", "getAllGroups");
            // The page size is fixed at the string "10", whatever the number of ids.
            jsonObject.putOpt("pageSize", "10");
            // The ids are passed to StringUtils.join with a comma separator. A null list throws
            // here, and the catch leaves only method and pageSize in the body.
            jsonObject.putOpt("groupMembers", StringUtils.join(ids.toArray(), ","));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group";
    }

}

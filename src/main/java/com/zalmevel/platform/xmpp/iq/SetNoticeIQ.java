/*
 * Builds a group notice save request whose JSON body, from getQuery, wraps a caller's notice under
 * the method saveGroupNotice.
 */
package com.zalmevel.platform.xmpp.iq;

import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

public class SetNoticeIQ extends BaseIQ {
    private JSONObject notice;
    private String xmlString;
    public SetNoticeIQ(JSONObject notice) {
        this.notice = notice;
        setPacketID(ActivityUtil.getUid());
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
            jsonObject.putOpt("method", "saveGroupNotice");
            // The notice goes in as its string form, so data holds an escaped JSON string, not a
            // nested object. A null notice throws here, and the catch then returns only the method
            // key.
            jsonObject.putOpt("data", notice.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    @Override
    public String getXmlns() {
        return "http://zalmevel.com.cn/group/notice";
    }
}

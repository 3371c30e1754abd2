/* Stand-in for the chat client library (io.rong.imlib, customised copy): the body of a message. Each content class
 * carries a MessageTag with its object name and encodes itself to the JSON that travels in the XMPP body. */
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;
    private MentionedInfo mentionedInfo;
    private boolean atStyle;
    private String uuid;

    protected MessageContent() {}

    public MessageContent(byte[] data) {}

    public abstract byte[] encode();

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo info) { this.userInfo = info; }
    public MentionedInfo getMentionedInfo() { return mentionedInfo; }
    public void setMentionedInfo(MentionedInfo info) { this.mentionedInfo = info; }
    /** marks content of a discussion in which the current user was mentioned */
    public boolean isAtStyle() { return atStyle; }
    public void setAtStyle(boolean atStyle) { this.atStyle = atStyle; }
    /** the id of the message this content travels in */
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }

    public JSONObject getJSONUserInfo() {
        if (userInfo == null || userInfo.getUserId() == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("id", userInfo.getUserId());
            if (!TextUtils.isEmpty(userInfo.getName())) json.put("name", userInfo.getName());
            if (userInfo.getPortraitUri() != null) json.put("icon", userInfo.getPortraitUri().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public UserInfo parseJsonToUserInfo(JSONObject json) {
        String id = json.optString("id");
        if (TextUtils.isEmpty(id)) return null;
        String icon = json.optString("icon");
        return new UserInfo(id, json.optString("name"), TextUtils.isEmpty(icon) ? null : Uri.parse(icon));
    }

    public JSONObject getJsonMentionInfo() {
        if (mentionedInfo == null) return null;
        JSONObject json = new JSONObject();
        try {
            json.put("type", mentionedInfo.getType().getValue());
            if (mentionedInfo.getMentionedUserIdList() != null) {
                json.put("userIdList", new org.json.JSONArray(mentionedInfo.getMentionedUserIdList()));
            }
            json.put("mentionedContent", mentionedInfo.getMentionedContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public MentionedInfo parseJsonToMentionInfo(JSONObject json) {
        MentionedInfo.MentionedType type = MentionedInfo.MentionedType.valueOf(json.optInt("type"));
        java.util.List<String> ids = new java.util.ArrayList<>();
        org.json.JSONArray arr = json.optJSONArray("userIdList");
        if (arr != null) for (int i = 0; i < arr.length(); i++) ids.add(arr.optString(i));
        return new MentionedInfo(type, ids, json.optString("mentionedContent", null));
    }
}

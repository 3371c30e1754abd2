package com.talrilia.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.model.MessageContent;

/**
 * The message contents whose JSON body holds "content" and "extra" (plus "user" and "mentionedInfo"); each
 * subclass names its type with its own @MessageTag.
 */
public abstract class ContentExtraMessage extends MessageContent {
    private String content;
    private String extra;

    protected ContentExtraMessage() {}

    protected ContentExtraMessage(byte[] data) {
        try {
            decode(new JSONObject(new String(data, "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void decode(JSONObject json) {
        if (json.has("content")) content = json.optString("content");
        if (json.has("extra")) extra = json.optString("extra");
        if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.optJSONObject("mentionedInfo")));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (content != null) json.put("content", content);
            if (extra != null) json.put("extra", extra);
            if (getJSONUserInfo() != null) json.putOpt("user", getJSONUserInfo());
            if (getJsonMentionInfo() != null) json.putOpt("mentionedInfo", getJsonMentionInfo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            return json.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return json.toString().getBytes();
        }
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }
}

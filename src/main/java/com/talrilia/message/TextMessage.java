package com.talrilia.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Message content "RC:TxtMsg": travels as a JSON body with these fields (plus "user" and "mentionedInfo"). */
@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    private String content;
    private String extra;
    private String reply_message_id;

    public TextMessage() {}

    public TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String content) {
        return new TextMessage(content);
    }

    /** a reply to the message replyMessageId */
    public static TextMessage obtain(String content, String replyMessageId) {
        TextMessage m = new TextMessage(content);
        m.reply_message_id = replyMessageId;
        return m;
    }

    public TextMessage(byte[] data) {
        try {
            decode(new JSONObject(new String(data, "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected TextMessage(Parcel in) {
        this(in.createByteArray());
    }

    private void decode(JSONObject json) {
        if (json.has("content")) content = json.optString("content");
        if (json.has("extra")) extra = json.optString("extra");
        if (json.has("reply_message_id")) reply_message_id = json.optString("reply_message_id");
        if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.optJSONObject("mentionedInfo")));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (content != null) json.put("content", content);
            if (extra != null) json.put("extra", extra);
            if (reply_message_id != null) json.put("reply_message_id", reply_message_id);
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
    public String getReply_message_id() { return reply_message_id; }
    public void setReply_message_id(String reply_message_id) { this.reply_message_id = reply_message_id; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    public static final Creator<TextMessage> CREATOR = new Creator<TextMessage>() {
        @Override public TextMessage createFromParcel(Parcel source) { return new TextMessage(source); }
        @Override public TextMessage[] newArray(int size) { return new TextMessage[size]; }
    };
}

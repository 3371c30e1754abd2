package com.talrilia.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Message content "RC:DizNtf": travels as a JSON body with these fields (plus "user" and "mentionedInfo"). */
@MessageTag(value = "RC:DizNtf", flag = 1)
public class DiscussionNotificationMessage extends MessageContent {
    private int type;
    private String extension;
    private String operator;
    private String extra;

    public DiscussionNotificationMessage() {}

    public DiscussionNotificationMessage(byte[] data) {
        try {
            decode(new JSONObject(new String(data, "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected DiscussionNotificationMessage(Parcel in) {
        this(in.createByteArray());
    }

    private void decode(JSONObject json) {
        type = json.optInt("type");
        if (json.has("extension")) extension = json.optString("extension");
        if (json.has("operator")) operator = json.optString("operator");
        if (json.has("extra")) extra = json.optString("extra");
        if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.optJSONObject("mentionedInfo")));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            if (extension != null) json.put("extension", extension);
            if (operator != null) json.put("operator", operator);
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

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public String getOperator() { return operator; }
    public void setOperator(String operator) { this.operator = operator; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    public static final Creator<DiscussionNotificationMessage> CREATOR = new Creator<DiscussionNotificationMessage>() {
        @Override public DiscussionNotificationMessage createFromParcel(Parcel source) { return new DiscussionNotificationMessage(source); }
        @Override public DiscussionNotificationMessage[] newArray(int size) { return new DiscussionNotificationMessage[size]; }
    };
}

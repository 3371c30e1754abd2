package com.talrilia.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Message content "RC:ImgMsg": travels as a JSON body with these fields (plus "user" and "mentionedInfo"). */
@MessageTag(value = "RC:ImgMsg", flag = 3)
public class ImageMessage extends MessageContent {
    private String base64;
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String localPath;
    private String extra;

    public ImageMessage() {}

    public ImageMessage(byte[] data) {
        try {
            decode(new JSONObject(new String(data, "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected ImageMessage(Parcel in) {
        this(in.createByteArray());
    }

    private void decode(JSONObject json) {
        if (json.has("base64")) base64 = json.optString("base64");
        if (json.has("thumUri")) thumUri = Uri.parse(json.optString("thumUri"));
        if (json.has("localUri")) localUri = Uri.parse(json.optString("localUri"));
        if (json.has("remoteUri")) remoteUri = Uri.parse(json.optString("remoteUri"));
        if (json.has("localPath")) localPath = json.optString("localPath");
        if (json.has("extra")) extra = json.optString("extra");
        if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.optJSONObject("mentionedInfo")));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (base64 != null) json.put("base64", base64);
            if (thumUri != null) json.put("thumUri", thumUri.toString());
            if (localUri != null) json.put("localUri", localUri.toString());
            if (remoteUri != null) json.put("remoteUri", remoteUri.toString());
            if (localPath != null) json.put("localPath", localPath);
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

    public String getBase64() { return base64; }
    public void setBase64(String base64) { this.base64 = base64; }
    public Uri getThumUri() { return thumUri; }
    public void setThumUri(Uri thumUri) { this.thumUri = thumUri; }
    public Uri getLocalUri() { return localUri; }
    public void setLocalUri(Uri localUri) { this.localUri = localUri; }
    public Uri getRemoteUri() { return remoteUri; }
    public void setRemoteUri(Uri remoteUri) { this.remoteUri = remoteUri; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override public ImageMessage createFromParcel(Parcel source) { return new ImageMessage(source); }
        @Override public ImageMessage[] newArray(int size) { return new ImageMessage[size]; }
    };
}

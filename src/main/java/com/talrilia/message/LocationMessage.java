package com.talrilia.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/** Message content "RC:LBSMsg": travels as a JSON body with these fields (plus "user" and "mentionedInfo"). */
@MessageTag(value = "RC:LBSMsg", flag = 3)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;
    private String extra;

    public LocationMessage() {}

    public static LocationMessage obtain(Double lat, Double lng, String poi, Uri imgUri) {
        LocationMessage m = new LocationMessage();
        m.lat = lat;
        m.lng = lng;
        m.poi = poi;
        m.imgUri = imgUri;
        return m;
    }

    public LocationMessage(byte[] data) {
        try {
            decode(new JSONObject(new String(data, "UTF-8")));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected LocationMessage(Parcel in) {
        this(in.createByteArray());
    }

    private void decode(JSONObject json) {
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
        if (json.has("poi")) poi = json.optString("poi");
        if (json.has("imgUri")) imgUri = Uri.parse(json.optString("imgUri"));
        if (json.has("extra")) extra = json.optString("extra");
        if (json.has("user")) setUserInfo(parseJsonToUserInfo(json.optJSONObject("user")));
        if (json.has("mentionedInfo")) setMentionedInfo(parseJsonToMentionInfo(json.optJSONObject("mentionedInfo")));
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            if (!Double.isNaN(lat)) json.put("lat", lat);
            if (!Double.isNaN(lng)) json.put("lng", lng);
            if (poi != null) json.put("poi", poi);
            if (imgUri != null) json.put("imgUri", imgUri.toString());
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

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public String getPoi() { return poi; }
    public void setPoi(String poi) { this.poi = poi; }
    public Uri getImgUri() { return imgUri; }
    public void setImgUri(Uri imgUri) { this.imgUri = imgUri; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(encode()); }

    public static final Creator<LocationMessage> CREATOR = new Creator<LocationMessage>() {
        @Override public LocationMessage createFromParcel(Parcel source) { return new LocationMessage(source); }
        @Override public LocationMessage[] newArray(int size) { return new LocationMessage[size]; }
    };
}

package com.zalmevel.teams.imlib.module;



/**
 * Keys of an audio or video call.
 */
public class AvCallKey {
    public String appid;
    public String mid;
    public String channel;
    public String token;

    public AvCallKey() {
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

}

package com.zalmevel.teams.imlib.module;



/**
 * Device description sent to the engine at set-up and login.
 */
public class LoginDeviceInfo {
    public String vdName;
    public String vdOsType;
    public String vdOsVersion;
    public String pushId;
    public String devToken;

    public LoginDeviceInfo() {
    }

    public LoginDeviceInfo(String vdName, String vdOsType, String vdOsVersion, String pushId) {
        this.vdName = vdName;
        this.vdOsType = vdOsType;
        this.vdOsVersion = vdOsVersion;
        this.pushId = pushId;
    }

    public String getVdName() {
        return vdName;
    }

    public void setVdName(String vdName) {
        this.vdName = vdName;
    }

    public String getVdOsType() {
        return vdOsType;
    }

    public void setVdOsType(String vdOsType) {
        this.vdOsType = vdOsType;
    }

    public String getVdOsVersion() {
        return vdOsVersion;
    }

    public void setVdOsVersion(String vdOsVersion) {
        this.vdOsVersion = vdOsVersion;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getDevToken() {
        return devToken;
    }

    public void setDevToken(String devToken) {
        this.devToken = devToken;
    }

}

package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.LoginDeviceInfo;

/**
 * The device that logged this account out, or was logged out by it: device description, IP and time.
 */
public class BeForceLogoutObject implements Parcelable {
    public LoginDeviceInfo deviceInfo;
    public long ip;
    public long login_time;

    public BeForceLogoutObject() {
    }

    public LoginDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(LoginDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public long getIp() {
        return ip;
    }

    public void setIp(long ip) {
        this.ip = ip;
    }

    public long getLogin_time() {
        return login_time;
    }

    public void setLogin_time(long login_time) {
        this.login_time = login_time;
    }

    protected BeForceLogoutObject(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceInfo);
        dest.writeValue(ip);
        dest.writeValue(login_time);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        deviceInfo = (LoginDeviceInfo) in.readValue(getClass().getClassLoader());
        Object ip0 = in.readValue(getClass().getClassLoader());
        ip = ip0 == null ? 0 : (Long) ip0;
        Object login_time0 = in.readValue(getClass().getClassLoader());
        login_time = login_time0 == null ? 0 : (Long) login_time0;
    }

    public static final Creator<BeForceLogoutObject> CREATOR = new Creator<BeForceLogoutObject>() {
        @Override
        public BeForceLogoutObject createFromParcel(Parcel source) {
            return new BeForceLogoutObject(source);
        }

        @Override
        public BeForceLogoutObject[] newArray(int size) {
            return new BeForceLogoutObject[size];
        }
    };
}

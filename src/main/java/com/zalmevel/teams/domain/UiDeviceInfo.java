/*
 * Records the device type and login status of one device. It is parcelled as two ints: device type
 * first, then login status. Sorting ranks login status first, using OnlineStatusOrderHelper, and
 * breaks ties by the helper's device order. Both raw values are only passed through that helper
 * and never compared directly.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.utils.OnlineStatusOrderHelper;

public class UiDeviceInfo implements Parcelable, Comparable<UiDeviceInfo> {

    private int deviceType;
    private int loginStatus;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match the Parcel constructor below.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deviceType);
        dest.writeInt(this.loginStatus);
    }

    public UiDeviceInfo() {
    }

    protected UiDeviceInfo(Parcel in) {
        this.deviceType = in.readInt();
        this.loginStatus = in.readInt();
    }

    public static final Parcelable.Creator<UiDeviceInfo> CREATOR = new Parcelable.Creator<UiDeviceInfo>() {
        @Override public UiDeviceInfo createFromParcel(Parcel source) {
            return new UiDeviceInfo(source);
        }

        @Override public UiDeviceInfo[] newArray(int size) {
            return new UiDeviceInfo[size];
        }
    };

    /**
     * Subtracts the helper's order values, so a lower order sorts first. If the helper gave 0 for
     * this login status and 2 for the other, ret is -2 and this device comes first. Only when the
     * status orders are equal does the device order decide.
     */
    public int compareTo(UiDeviceInfo o) {
        int ret =
                OnlineStatusOrderHelper.getOnlineStatusOrder(this.loginStatus) - OnlineStatusOrderHelper.getOnlineStatusOrder(o.loginStatus);
        if (ret != 0) {
            return ret;
        } else {
            return OnlineStatusOrderHelper.getDeviceOrder(this.deviceType) - OnlineStatusOrderHelper.getDeviceOrder(o.deviceType);
        }
    }
}

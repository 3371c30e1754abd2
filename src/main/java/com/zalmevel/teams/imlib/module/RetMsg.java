package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result code and text of an engine request.
 */
public class RetMsg implements Parcelable {
    private int ret;
    private String ret_msg;

    public RetMsg() {
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }

    protected RetMsg(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(ret);
        dest.writeValue(ret_msg);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object ret0 = in.readValue(getClass().getClassLoader());
        ret = ret0 == null ? 0 : (Integer) ret0;
        ret_msg = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<RetMsg> CREATOR = new Creator<RetMsg>() {
        @Override
        public RetMsg createFromParcel(Parcel source) {
            return new RetMsg(source);
        }

        @Override
        public RetMsg[] newArray(int size) {
            return new RetMsg[size];
        }
    };
}

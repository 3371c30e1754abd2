package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result block of an engine reply: code 0 is success.
 */
public class Ret implements Parcelable {
    private int ret;
    private String ret_msg;

    public Ret() {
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

    protected Ret(Parcel in) {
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

    public static final Creator<Ret> CREATOR = new Creator<Ret>() {
        @Override
        public Ret createFromParcel(Parcel source) {
            return new Ret(source);
        }

        @Override
        public Ret[] newArray(int size) {
            return new Ret[size];
        }
    };
}

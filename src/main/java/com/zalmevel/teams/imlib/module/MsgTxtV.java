package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One item of a merged chat record: sender name (n), type (t), content (vv) and entity type (mt).
 */
public class MsgTxtV implements Parcelable {
    private String n;
    private String t;
    private String vv;
    private String mt;

    public MsgTxtV() {
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    protected MsgTxtV(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(n);
        dest.writeValue(t);
        dest.writeValue(vv);
        dest.writeValue(mt);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        n = (String) in.readValue(getClass().getClassLoader());
        t = (String) in.readValue(getClass().getClassLoader());
        vv = (String) in.readValue(getClass().getClassLoader());
        mt = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgTxtV> CREATOR = new Creator<MsgTxtV>() {
        @Override
        public MsgTxtV createFromParcel(Parcel source) {
            return new MsgTxtV(source);
        }

        @Override
        public MsgTxtV[] newArray(int size) {
            return new MsgTxtV[size];
        }
    };
}

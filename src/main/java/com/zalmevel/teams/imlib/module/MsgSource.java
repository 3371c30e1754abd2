package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Source of a merged chat record: single (f 0, c/u) or group (g), record id and title (st).
 */
public class MsgSource implements Parcelable {
    private int f;
    private String c;
    private String u;
    private String g;
    private String id;
    private MsgTxt st;

    public MsgSource() {
    }

    public int getF() {
        return f;
    }

    public void setF(int f) {
        this.f = f;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getG() {
        return g;
    }

    public void setG(String g) {
        this.g = g;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MsgTxt getSt() {
        return st;
    }

    public void setSt(MsgTxt st) {
        this.st = st;
    }

    protected MsgSource(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(f);
        dest.writeValue(c);
        dest.writeValue(u);
        dest.writeValue(g);
        dest.writeValue(id);
        dest.writeValue(st);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object f0 = in.readValue(getClass().getClassLoader());
        f = f0 == null ? 0 : (Integer) f0;
        c = (String) in.readValue(getClass().getClassLoader());
        u = (String) in.readValue(getClass().getClassLoader());
        g = (String) in.readValue(getClass().getClassLoader());
        id = (String) in.readValue(getClass().getClassLoader());
        st = (MsgTxt) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgSource> CREATOR = new Creator<MsgSource>() {
        @Override
        public MsgSource createFromParcel(Parcel source) {
            return new MsgSource(source);
        }

        @Override
        public MsgSource[] newArray(int size) {
            return new MsgSource[size];
        }
    };
}

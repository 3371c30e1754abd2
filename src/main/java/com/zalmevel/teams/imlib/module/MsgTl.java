package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text-and-image card: type, title, subtitle, text, link, centring and image.
 */
public class MsgTl implements Parcelable {
    private String f;
    private String t;
    private String s;
    private String txt;
    private String l;
    private String m;
    private String src;

    public MsgTl() {
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    protected MsgTl(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(f);
        dest.writeValue(t);
        dest.writeValue(s);
        dest.writeValue(txt);
        dest.writeValue(l);
        dest.writeValue(m);
        dest.writeValue(src);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        f = (String) in.readValue(getClass().getClassLoader());
        t = (String) in.readValue(getClass().getClassLoader());
        s = (String) in.readValue(getClass().getClassLoader());
        txt = (String) in.readValue(getClass().getClassLoader());
        l = (String) in.readValue(getClass().getClassLoader());
        m = (String) in.readValue(getClass().getClassLoader());
        src = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgTl> CREATOR = new Creator<MsgTl>() {
        @Override
        public MsgTl createFromParcel(Parcel source) {
            return new MsgTl(source);
        }

        @Override
        public MsgTl[] newArray(int size) {
            return new MsgTl[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image item: file id, name, width, height and size.
 */
public class MsgImg implements Parcelable {
    private String src;
    private String nm;
    private String w;
    private String h;
    private String s;

    public MsgImg() {
    }

    public MsgImg(String src, String s, String w, String h) {
        this.src = src;
        this.s = s;
        this.w = w;
        this.h = h;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    protected MsgImg(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(src);
        dest.writeValue(nm);
        dest.writeValue(w);
        dest.writeValue(h);
        dest.writeValue(s);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        src = (String) in.readValue(getClass().getClassLoader());
        nm = (String) in.readValue(getClass().getClassLoader());
        w = (String) in.readValue(getClass().getClassLoader());
        h = (String) in.readValue(getClass().getClassLoader());
        s = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgImg> CREATOR = new Creator<MsgImg>() {
        @Override
        public MsgImg createFromParcel(Parcel source) {
            return new MsgImg(source);
        }

        @Override
        public MsgImg[] newArray(int size) {
            return new MsgImg[size];
        }
    };
}

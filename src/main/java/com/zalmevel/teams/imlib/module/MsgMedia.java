package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Media (voice or picture) item: file id, name, extension, size and duration.
 */
public class MsgMedia implements Parcelable {
    private String src;
    private String nm;
    private String ext;
    private String w;
    private String h;
    private String s;
    private String dur;

    public MsgMedia() {
    }

    public MsgMedia(String s, String w, String h, String dur) {
        this.s = s;
        this.w = w;
        this.h = h;
        this.dur = dur;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    protected MsgMedia(Parcel in) {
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
        dest.writeValue(ext);
        dest.writeValue(w);
        dest.writeValue(h);
        dest.writeValue(s);
        dest.writeValue(dur);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        src = (String) in.readValue(getClass().getClassLoader());
        nm = (String) in.readValue(getClass().getClassLoader());
        ext = (String) in.readValue(getClass().getClassLoader());
        w = (String) in.readValue(getClass().getClassLoader());
        h = (String) in.readValue(getClass().getClassLoader());
        s = (String) in.readValue(getClass().getClassLoader());
        dur = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgMedia> CREATOR = new Creator<MsgMedia>() {
        @Override
        public MsgMedia createFromParcel(Parcel source) {
            return new MsgMedia(source);
        }

        @Override
        public MsgMedia[] newArray(int size) {
            return new MsgMedia[size];
        }
    };
}

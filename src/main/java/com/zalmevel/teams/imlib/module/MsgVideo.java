package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Video item: file id, name, duration and size.
 */
public class MsgVideo implements Parcelable {
    private String src;
    private String id;
    private String nm;
    private String dur;
    private String s;

    public MsgVideo() {
    }

    public MsgVideo(String nm, String id, String src, String s, String dur) {
        this.nm = nm;
        this.id = id;
        this.src = src;
        this.s = s;
        this.dur = dur;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getDur() {
        return dur;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    protected MsgVideo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(src);
        dest.writeValue(id);
        dest.writeValue(nm);
        dest.writeValue(dur);
        dest.writeValue(s);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        src = (String) in.readValue(getClass().getClassLoader());
        id = (String) in.readValue(getClass().getClassLoader());
        nm = (String) in.readValue(getClass().getClassLoader());
        dur = (String) in.readValue(getClass().getClassLoader());
        s = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgVideo> CREATOR = new Creator<MsgVideo>() {
        @Override
        public MsgVideo createFromParcel(Parcel source) {
            return new MsgVideo(source);
        }

        @Override
        public MsgVideo[] newArray(int size) {
            return new MsgVideo[size];
        }
    };
}

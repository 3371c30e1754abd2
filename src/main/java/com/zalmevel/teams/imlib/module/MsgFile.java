package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File item: file id, name, extension, document type and size.
 */
public class MsgFile implements Parcelable {
    private String id;
    private String src;
    private String nm;
    private String ext;
    private String dt;
    private String s;

    public MsgFile() {
    }

    public MsgFile(String nm, String id, String src, String ext, String s, String dt) {
        this.nm = nm;
        this.id = id;
        this.src = src;
        this.ext = ext;
        this.s = s;
        this.dt = dt;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    protected MsgFile(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(src);
        dest.writeValue(nm);
        dest.writeValue(ext);
        dest.writeValue(dt);
        dest.writeValue(s);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        id = (String) in.readValue(getClass().getClassLoader());
        src = (String) in.readValue(getClass().getClassLoader());
        nm = (String) in.readValue(getClass().getClassLoader());
        ext = (String) in.readValue(getClass().getClassLoader());
        dt = (String) in.readValue(getClass().getClassLoader());
        s = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgFile> CREATOR = new Creator<MsgFile>() {
        @Override
        public MsgFile createFromParcel(Parcel source) {
            return new MsgFile(source);
        }

        @Override
        public MsgFile[] newArray(int size) {
            return new MsgFile[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One @-mention: type (t, "1" a user, "2" everyone), user id, name and company id.
 */
public class Aus implements Parcelable {
    private String t;
    private String id;
    private String nm;
    private String cid;

    public Aus() {
    }

    public Aus(String id, String cid, String nm, String t) {
        this.id = id;
        this.cid = cid;
        this.nm = nm;
        this.t = t;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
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

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    protected Aus(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(t);
        dest.writeValue(id);
        dest.writeValue(nm);
        dest.writeValue(cid);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        t = (String) in.readValue(getClass().getClassLoader());
        id = (String) in.readValue(getClass().getClassLoader());
        nm = (String) in.readValue(getClass().getClassLoader());
        cid = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<Aus> CREATOR = new Creator<Aus>() {
        @Override
        public Aus createFromParcel(Parcel source) {
            return new Aus(source);
        }

        @Override
        public Aus[] newArray(int size) {
            return new Aus[size];
        }
    };
}

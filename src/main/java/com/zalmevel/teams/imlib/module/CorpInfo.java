package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A company the account belongs to.
 */
public class CorpInfo implements Parcelable {
    private String cid;
    private String name;

    public CorpInfo() {
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    protected CorpInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cid);
        dest.writeValue(name);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        cid = (String) in.readValue(getClass().getClassLoader());
        name = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<CorpInfo> CREATOR = new Creator<CorpInfo>() {
        @Override
        public CorpInfo createFromParcel(Parcel source) {
            return new CorpInfo(source);
        }

        @Override
        public CorpInfo[] newArray(int size) {
            return new CorpInfo[size];
        }
    };
}

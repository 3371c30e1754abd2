package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Group and type of a system message.
 */
public class SysMsgType implements Parcelable {
    private long group;
    private int type;

    public SysMsgType() {
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    protected SysMsgType(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
        dest.writeValue(type);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        Object type0 = in.readValue(getClass().getClassLoader());
        type = type0 == null ? 0 : (Integer) type0;
    }

    public static final Creator<SysMsgType> CREATOR = new Creator<SysMsgType>() {
        @Override
        public SysMsgType createFromParcel(Parcel source) {
            return new SysMsgType(source);
        }

        @Override
        public SysMsgType[] newArray(int size) {
            return new SysMsgType[size];
        }
    };
}

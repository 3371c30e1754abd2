package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The anonymous identity used in a group.
 */
public class Anonymous implements Parcelable {
    private String name;
    private String avatar;

    public Anonymous() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    protected Anonymous(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(avatar);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        name = (String) in.readValue(getClass().getClassLoader());
        avatar = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<Anonymous> CREATOR = new Creator<Anonymous>() {
        @Override
        public Anonymous createFromParcel(Parcel source) {
            return new Anonymous(source);
        }

        @Override
        public Anonymous[] newArray(int size) {
            return new Anonymous[size];
        }
    };
}

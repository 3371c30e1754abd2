package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An online-state change of an account.
 */
public class Status implements Parcelable {
    private User user;
    private int status;
    private int dev_type;

    public Status() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    protected Status(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(user);
        dest.writeValue(status);
        dest.writeValue(dev_type);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        user = (User) in.readValue(getClass().getClassLoader());
        Object status0 = in.readValue(getClass().getClassLoader());
        status = status0 == null ? 0 : (Integer) status0;
        Object dev_type0 = in.readValue(getClass().getClassLoader());
        dev_type = dev_type0 == null ? 0 : (Integer) dev_type0;
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}

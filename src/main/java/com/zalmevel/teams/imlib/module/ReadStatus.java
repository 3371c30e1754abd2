package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Read state of a message for one user: status, time and the user.
 */
public class ReadStatus implements Parcelable {
    public int status;
    public long time;
    private User user;

    public ReadStatus() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    protected ReadStatus(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(status);
        dest.writeValue(time);
        dest.writeValue(user);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object status0 = in.readValue(getClass().getClassLoader());
        status = status0 == null ? 0 : (Integer) status0;
        Object time0 = in.readValue(getClass().getClassLoader());
        time = time0 == null ? 0 : (Long) time0;
        user = (User) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<ReadStatus> CREATOR = new Creator<ReadStatus>() {
        @Override
        public ReadStatus createFromParcel(Parcel source) {
            return new ReadStatus(source);
        }

        @Override
        public ReadStatus[] newArray(int size) {
            return new ReadStatus[size];
        }
    };
}

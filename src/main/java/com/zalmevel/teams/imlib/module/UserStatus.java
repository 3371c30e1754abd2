package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Online state of an account on its devices.
 */
public class UserStatus implements Parcelable {
    private User user;
    private int status;
    private int dev_type;
    private long update_time;

    public UserStatus() {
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

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    protected UserStatus(Parcel in) {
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
        dest.writeValue(update_time);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        user = (User) in.readValue(getClass().getClassLoader());
        Object status0 = in.readValue(getClass().getClassLoader());
        status = status0 == null ? 0 : (Integer) status0;
        Object dev_type0 = in.readValue(getClass().getClassLoader());
        dev_type = dev_type0 == null ? 0 : (Integer) dev_type0;
        Object update_time0 = in.readValue(getClass().getClassLoader());
        update_time = update_time0 == null ? 0 : (Long) update_time0;
    }

    public static final Creator<UserStatus> CREATOR = new Creator<UserStatus>() {
        @Override
        public UserStatus createFromParcel(Parcel source) {
            return new UserStatus(source);
        }

        @Override
        public UserStatus[] newArray(int size) {
            return new UserStatus[size];
        }
    };
}

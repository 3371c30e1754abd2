package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;

/**
 * An IM account: the company id (cid) and the user id inside it (uid).
 */
public class User implements Parcelable {
    protected String cid;
    protected String uid;

    public User() {
    }

    public User(String cid, String uid) {
        this.cid = cid;
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /** True for the helper account (10000/10000). */
    public boolean isHelper() {
        return "10000".equals(cid) && "10000".equals(uid);
    }

    /** True when this is the account logged in on this device. */
    public boolean isLoginUser() {
        return TextUtils.equals(cid, SharedPreferencesUtil.getLoginCid())
                && TextUtils.equals(uid, SharedPreferencesUtil.getLoginUid());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        return TextUtils.equals(cid, other.cid) && TextUtils.equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        return (cid == null ? 0 : cid.hashCode()) * 31 + (uid == null ? 0 : uid.hashCode());
    }

    @Override
    public String toString() {
        return "User{cid=" + cid + ", uid=" + uid + "}";
    }

    protected User(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cid);
        dest.writeValue(uid);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        cid = (String) in.readValue(getClass().getClassLoader());
        uid = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unread count of one single chat.
 */
public class SingleChatUnreadCount implements Parcelable {
    private String cid;
    private String uid;
    private int count;

    public SingleChatUnreadCount() {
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    protected SingleChatUnreadCount(Parcel in) {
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
        dest.writeValue(count);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        cid = (String) in.readValue(getClass().getClassLoader());
        uid = (String) in.readValue(getClass().getClassLoader());
        Object count0 = in.readValue(getClass().getClassLoader());
        count = count0 == null ? 0 : (Integer) count0;
    }

    public static final Creator<SingleChatUnreadCount> CREATOR = new Creator<SingleChatUnreadCount>() {
        @Override
        public SingleChatUnreadCount createFromParcel(Parcel source) {
            return new SingleChatUnreadCount(source);
        }

        @Override
        public SingleChatUnreadCount[] newArray(int size) {
            return new SingleChatUnreadCount[size];
        }
    };
}

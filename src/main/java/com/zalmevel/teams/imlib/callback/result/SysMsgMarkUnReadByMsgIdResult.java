package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Outcome of marking a system message unread.
 */
public class SysMsgMarkUnReadByMsgIdResult implements Parcelable {
    private long group;
    private String msgid;
    private int unread_count;

    public SysMsgMarkUnReadByMsgIdResult() {
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    protected SysMsgMarkUnReadByMsgIdResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
        dest.writeValue(msgid);
        dest.writeValue(unread_count);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        msgid = (String) in.readValue(getClass().getClassLoader());
        Object unread_count0 = in.readValue(getClass().getClassLoader());
        unread_count = unread_count0 == null ? 0 : (Integer) unread_count0;
    }

    public static final Creator<SysMsgMarkUnReadByMsgIdResult> CREATOR = new Creator<SysMsgMarkUnReadByMsgIdResult>() {
        @Override
        public SysMsgMarkUnReadByMsgIdResult createFromParcel(Parcel source) {
            return new SysMsgMarkUnReadByMsgIdResult(source);
        }

        @Override
        public SysMsgMarkUnReadByMsgIdResult[] newArray(int size) {
            return new SysMsgMarkUnReadByMsgIdResult[size];
        }
    };
}

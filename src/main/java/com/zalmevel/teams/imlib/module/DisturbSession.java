package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Do-not-disturb setting of one conversation.
 */
public class DisturbSession implements Parcelable {
    private int session_type;
    private String cid;
    private String uid;
    private String group_id;
    private long group;
    private int remind;

    public DisturbSession() {
    }

    public int getSession_type() {
        return session_type;
    }

    public void setSession_type(int session_type) {
        this.session_type = session_type;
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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    protected DisturbSession(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(session_type);
        dest.writeValue(cid);
        dest.writeValue(uid);
        dest.writeValue(group_id);
        dest.writeValue(group);
        dest.writeValue(remind);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object session_type0 = in.readValue(getClass().getClassLoader());
        session_type = session_type0 == null ? 0 : (Integer) session_type0;
        cid = (String) in.readValue(getClass().getClassLoader());
        uid = (String) in.readValue(getClass().getClassLoader());
        group_id = (String) in.readValue(getClass().getClassLoader());
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        Object remind0 = in.readValue(getClass().getClassLoader());
        remind = remind0 == null ? 0 : (Integer) remind0;
    }

    public static final Creator<DisturbSession> CREATOR = new Creator<DisturbSession>() {
        @Override
        public DisturbSession createFromParcel(Parcel source) {
            return new DisturbSession(source);
        }

        @Override
        public DisturbSession[] newArray(int size) {
            return new DisturbSession[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reminder setting of one system-message type.
 */
public class SysMsgRemindCfg implements Parcelable {
    private long group;
    private int type;
    private int remind;

    public SysMsgRemindCfg() {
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

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    protected SysMsgRemindCfg(Parcel in) {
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
        dest.writeValue(remind);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        Object type0 = in.readValue(getClass().getClassLoader());
        type = type0 == null ? 0 : (Integer) type0;
        Object remind0 = in.readValue(getClass().getClassLoader());
        remind = remind0 == null ? 0 : (Integer) remind0;
    }

    public static final Creator<SysMsgRemindCfg> CREATOR = new Creator<SysMsgRemindCfg>() {
        @Override
        public SysMsgRemindCfg createFromParcel(Parcel source) {
            return new SysMsgRemindCfg(source);
        }

        @Override
        public SysMsgRemindCfg[] newArray(int size) {
            return new SysMsgRemindCfg[size];
        }
    };
}

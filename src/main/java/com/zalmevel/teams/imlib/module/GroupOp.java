package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One management operation recorded for a group.
 */
public class GroupOp implements Parcelable {
    private long oper_id;
    private String group_id;
    private int oper_type;
    private User oper_user;
    private String content;
    private long oper_time;

    public GroupOp() {
    }

    public long getOper_id() {
        return oper_id;
    }

    public void setOper_id(long oper_id) {
        this.oper_id = oper_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getOper_type() {
        return oper_type;
    }

    public void setOper_type(int oper_type) {
        this.oper_type = oper_type;
    }

    public User getOper_user() {
        return oper_user;
    }

    public void setOper_user(User oper_user) {
        this.oper_user = oper_user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getOper_time() {
        return oper_time;
    }

    public void setOper_time(long oper_time) {
        this.oper_time = oper_time;
    }

    protected GroupOp(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(oper_id);
        dest.writeValue(group_id);
        dest.writeValue(oper_type);
        dest.writeValue(oper_user);
        dest.writeValue(content);
        dest.writeValue(oper_time);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object oper_id0 = in.readValue(getClass().getClassLoader());
        oper_id = oper_id0 == null ? 0 : (Long) oper_id0;
        group_id = (String) in.readValue(getClass().getClassLoader());
        Object oper_type0 = in.readValue(getClass().getClassLoader());
        oper_type = oper_type0 == null ? 0 : (Integer) oper_type0;
        oper_user = (User) in.readValue(getClass().getClassLoader());
        content = (String) in.readValue(getClass().getClassLoader());
        Object oper_time0 = in.readValue(getClass().getClassLoader());
        oper_time = oper_time0 == null ? 0 : (Long) oper_time0;
    }

    public static final Creator<GroupOp> CREATOR = new Creator<GroupOp>() {
        @Override
        public GroupOp createFromParcel(Parcel source) {
            return new GroupOp(source);
        }

        @Override
        public GroupOp[] newArray(int size) {
            return new GroupOp[size];
        }
    };
}

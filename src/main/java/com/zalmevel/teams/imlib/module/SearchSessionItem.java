package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A session found by search: a user, a group or a system-message group.
 */
public class SearchSessionItem implements Parcelable {
    private int type;
    private User user;
    private String user_name;
    private String head_pic;
    private String mobile;
    private String corp_name;
    private long group_id;
    private int group_type;
    private String group_name;
    private long group;
    private String sysgroup_name;
    private String sysgroup_imgid;
    private String ext;

    public SearchSessionItem() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getSysgroup_name() {
        return sysgroup_name;
    }

    public void setSysgroup_name(String sysgroup_name) {
        this.sysgroup_name = sysgroup_name;
    }

    public String getSysgroup_imgid() {
        return sysgroup_imgid;
    }

    public void setSysgroup_imgid(String sysgroup_imgid) {
        this.sysgroup_imgid = sysgroup_imgid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    protected SearchSessionItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(user);
        dest.writeValue(user_name);
        dest.writeValue(head_pic);
        dest.writeValue(mobile);
        dest.writeValue(corp_name);
        dest.writeValue(group_id);
        dest.writeValue(group_type);
        dest.writeValue(group_name);
        dest.writeValue(group);
        dest.writeValue(sysgroup_name);
        dest.writeValue(sysgroup_imgid);
        dest.writeValue(ext);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object type0 = in.readValue(getClass().getClassLoader());
        type = type0 == null ? 0 : (Integer) type0;
        user = (User) in.readValue(getClass().getClassLoader());
        user_name = (String) in.readValue(getClass().getClassLoader());
        head_pic = (String) in.readValue(getClass().getClassLoader());
        mobile = (String) in.readValue(getClass().getClassLoader());
        corp_name = (String) in.readValue(getClass().getClassLoader());
        Object group_id0 = in.readValue(getClass().getClassLoader());
        group_id = group_id0 == null ? 0 : (Long) group_id0;
        Object group_type0 = in.readValue(getClass().getClassLoader());
        group_type = group_type0 == null ? 0 : (Integer) group_type0;
        group_name = (String) in.readValue(getClass().getClassLoader());
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        sysgroup_name = (String) in.readValue(getClass().getClassLoader());
        sysgroup_imgid = (String) in.readValue(getClass().getClassLoader());
        ext = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SearchSessionItem> CREATOR = new Creator<SearchSessionItem>() {
        @Override
        public SearchSessionItem createFromParcel(Parcel source) {
            return new SearchSessionItem(source);
        }

        @Override
        public SearchSessionItem[] newArray(int size) {
            return new SearchSessionItem[size];
        }
    };
}

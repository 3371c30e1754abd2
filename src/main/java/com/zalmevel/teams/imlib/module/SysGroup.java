package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system-message group: id, name, i18n key, avatar and kind.
 */
public class SysGroup implements Parcelable {
    private long group;
    private String groupName;
    private String i18nName;
    private String avatar;
    private int gtype;

    public SysGroup() {
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getI18nName() {
        return i18nName;
    }

    public void setI18nName(String i18nName) {
        this.i18nName = i18nName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    protected SysGroup(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
        dest.writeValue(groupName);
        dest.writeValue(i18nName);
        dest.writeValue(avatar);
        dest.writeValue(gtype);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        groupName = (String) in.readValue(getClass().getClassLoader());
        i18nName = (String) in.readValue(getClass().getClassLoader());
        avatar = (String) in.readValue(getClass().getClassLoader());
        Object gtype0 = in.readValue(getClass().getClassLoader());
        gtype = gtype0 == null ? 0 : (Integer) gtype0;
    }

    public static final Creator<SysGroup> CREATOR = new Creator<SysGroup>() {
        @Override
        public SysGroup createFromParcel(Parcel source) {
            return new SysGroup(source);
        }

        @Override
        public SysGroup[] newArray(int size) {
            return new SysGroup[size];
        }
    };
}

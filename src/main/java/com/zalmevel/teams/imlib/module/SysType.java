package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system-message type inside a group: id, name, i18n key and link.
 */
public class SysType implements Parcelable {
    private long group;
    private long type;
    private String typeName;
    private String i18nName;
    private String url;

    public SysType() {
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getI18nName() {
        return i18nName;
    }

    public void setI18nName(String i18nName) {
        this.i18nName = i18nName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected SysType(Parcel in) {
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
        dest.writeValue(typeName);
        dest.writeValue(i18nName);
        dest.writeValue(url);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        Object type0 = in.readValue(getClass().getClassLoader());
        type = type0 == null ? 0 : (Long) type0;
        typeName = (String) in.readValue(getClass().getClassLoader());
        i18nName = (String) in.readValue(getClass().getClassLoader());
        url = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SysType> CREATOR = new Creator<SysType>() {
        @Override
        public SysType createFromParcel(Parcel source) {
            return new SysType(source);
        }

        @Override
        public SysType[] newArray(int size) {
            return new SysType[size];
        }
    };
}

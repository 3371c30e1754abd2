package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One group member: account and role.
 */
public class GroupMemberData extends User implements Parcelable {
    private int role_type;

    public GroupMemberData() {
    }

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    protected GroupMemberData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(role_type);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        Object role_type0 = in.readValue(getClass().getClassLoader());
        role_type = role_type0 == null ? 0 : (Integer) role_type0;
    }

    public static final Creator<GroupMemberData> CREATOR = new Creator<GroupMemberData>() {
        @Override
        public GroupMemberData createFromParcel(Parcel source) {
            return new GroupMemberData(source);
        }

        @Override
        public GroupMemberData[] newArray(int size) {
            return new GroupMemberData[size];
        }
    };
}

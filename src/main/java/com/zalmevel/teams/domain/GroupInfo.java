/*
 * Holds a group's details (host, member count, the current user's role, rule mask, avatar, name,
 * creation time and more) in public mutable fields, passed between Android components as a
 * Parcelable. writeToParcel and readFromParcel use one fixed field order. readFromParcel is
 * public, so an existing object can also be refilled from a parcel.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {
    public String groupId;
    public int type;
    public UserInfo host;
    public int memberCount;
    public boolean showMemberName;
    /**
     * 消息免打扰
     */
    public boolean disturb;
    /**
     * 群公告
     */
    public String announce;
    /**
     * 群成员中当前用户的角色类型
     */
    public int roleType;
    /**
     * module Id
     */
    public String module;
    /**
     * entity Id
     */
    public String entityId;
    /**
     * 规则
     */
    public int mask;

    public Uri avatar;
    public String groupName;
    /**
     * 创建时间
     */
    public long createTime;

    public GroupInfo() {
    }

    /**
     * Sets only id and type; every other field keeps its Java default until assigned.
     */
    public GroupInfo(String groupId, int type) {
        this.groupId = groupId;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupId);
        dest.writeInt(this.type);
        // host and avatar are nested Parcelables; writeParcelable also accepts null, and
        // readParcelable returns it again.
        dest.writeParcelable(this.host, flags);
        dest.writeInt(this.memberCount);
        // Booleans travel as one byte, 1 or 0, read back as byte != 0.
        dest.writeByte(this.showMemberName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disturb ? (byte) 1 : (byte) 0);
        dest.writeString(this.announce);
        dest.writeInt(this.roleType);
        dest.writeString(this.module);
        dest.writeString(this.entityId);
        dest.writeInt(this.mask);
        dest.writeParcelable(this.avatar, flags);
        dest.writeString(this.groupName);
        dest.writeLong(this.createTime);
    }

    protected GroupInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must read in exactly the order writeToParcel writes; a mismatch shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        this.groupId = in.readString();
        this.type = in.readInt();
        // UserInfo's class loader is passed so the nested host can be recreated.
        this.host = in.readParcelable(UserInfo.class.getClassLoader());
        this.memberCount = in.readInt();
        this.showMemberName = in.readByte() != 0;
        this.disturb = in.readByte() != 0;
        this.announce = in.readString();
        this.roleType = in.readInt();
        this.module = in.readString();
        this.entityId = in.readString();
        this.mask = in.readInt();
        this.avatar = in.readParcelable(Uri.class.getClassLoader());
        this.groupName = in.readString();
        this.createTime = in.readLong();
    }
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}

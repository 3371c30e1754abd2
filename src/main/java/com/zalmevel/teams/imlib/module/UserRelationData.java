package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A friend relation of the logged-in account.
 */
public class UserRelationData implements Parcelable {
    private User user;
    private String name;
    private String head_pic;
    private int relation;
    private long create_time;

    public UserRelationData() {
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    protected UserRelationData(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(user);
        dest.writeValue(name);
        dest.writeValue(head_pic);
        dest.writeValue(relation);
        dest.writeValue(create_time);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        user = (User) in.readValue(getClass().getClassLoader());
        name = (String) in.readValue(getClass().getClassLoader());
        head_pic = (String) in.readValue(getClass().getClassLoader());
        Object relation0 = in.readValue(getClass().getClassLoader());
        relation = relation0 == null ? 0 : (Integer) relation0;
        Object create_time0 = in.readValue(getClass().getClassLoader());
        create_time = create_time0 == null ? 0 : (Long) create_time0;
    }

    public static final Creator<UserRelationData> CREATOR = new Creator<UserRelationData>() {
        @Override
        public UserRelationData createFromParcel(Parcel source) {
            return new UserRelationData(source);
        }

        @Override
        public UserRelationData[] newArray(int size) {
            return new UserRelationData[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile of an account: name, pinyin, avatar file id and contact details.
 */
public class UserDetail implements Parcelable {
    private User user;
    private String name;
    private String pinyin;
    private String head_pic;
    private String mobile;
    private String email;
    private String dept_name;
    private String position;
    private int sex;
    private String corp_name;

    public UserDetail() {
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

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    protected UserDetail(Parcel in) {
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
        dest.writeValue(pinyin);
        dest.writeValue(head_pic);
        dest.writeValue(mobile);
        dest.writeValue(email);
        dest.writeValue(dept_name);
        dest.writeValue(position);
        dest.writeValue(sex);
        dest.writeValue(corp_name);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        user = (User) in.readValue(getClass().getClassLoader());
        name = (String) in.readValue(getClass().getClassLoader());
        pinyin = (String) in.readValue(getClass().getClassLoader());
        head_pic = (String) in.readValue(getClass().getClassLoader());
        mobile = (String) in.readValue(getClass().getClassLoader());
        email = (String) in.readValue(getClass().getClassLoader());
        dept_name = (String) in.readValue(getClass().getClassLoader());
        position = (String) in.readValue(getClass().getClassLoader());
        Object sex0 = in.readValue(getClass().getClassLoader());
        sex = sex0 == null ? 0 : (Integer) sex0;
        corp_name = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<UserDetail> CREATOR = new Creator<UserDetail>() {
        @Override
        public UserDetail createFromParcel(Parcel source) {
            return new UserDetail(source);
        }

        @Override
        public UserDetail[] newArray(int size) {
            return new UserDetail[size];
        }
    };
}

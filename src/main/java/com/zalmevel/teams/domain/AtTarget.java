package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One target of an @-mention: a user (type "1") or everyone (type "2").
 */
public class AtTarget implements Parcelable {
    public String cid;
    public String uid;
    public String name;
    public String type;

    public AtTarget() {
    }

    public static final String TYPE_USER = "1";
    public static final String TYPE_ALL = "2";

    public static AtTarget getAtUserTarget(String cid, String uid, String name) {
        AtTarget target = new AtTarget();
        target.cid = cid;
        target.uid = uid;
        target.name = name;
        target.type = TYPE_USER;
        return target;
    }

    public static AtTarget getAtAllTarget() {
        AtTarget target = new AtTarget();
        target.cid = "";
        target.uid = "0";
        target.name = "所有人";
        target.type = TYPE_ALL;
        return target;
    }

    public boolean isAtAll() {
        return TYPE_ALL.equals(type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AtTarget)) {
            return false;
        }
        AtTarget other = (AtTarget) o;
        return TextUtils.equals(type, other.type) && TextUtils.equals(cid, other.cid) && TextUtils.equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        return (String.valueOf(type) + cid + uid).hashCode();
    }

    protected AtTarget(Parcel in) {
        cid = (String) in.readValue(getClass().getClassLoader());
        uid = (String) in.readValue(getClass().getClassLoader());
        name = (String) in.readValue(getClass().getClassLoader());
        type = (String) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(cid);
        dest.writeValue(uid);
        dest.writeValue(name);
        dest.writeValue(type);
    }

    public static final Creator<AtTarget> CREATOR = new Creator<AtTarget>() {
        @Override
        public AtTarget createFromParcel(Parcel source) {
            return new AtTarget(source);
        }

        @Override
        public AtTarget[] newArray(int size) {
            return new AtTarget[size];
        }
    };
}

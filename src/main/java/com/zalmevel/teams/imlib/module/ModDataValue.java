package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Handling of a system message: user, handler, result and text.
 */
public class ModDataValue implements Parcelable {
    private Operator user;
    private Operator modifier;
    private int type;
    private String m;

    public ModDataValue() {
    }

    public Operator getUser() {
        return user;
    }

    public void setUser(Operator user) {
        this.user = user;
    }

    public Operator getModifier() {
        return modifier;
    }

    public void setModifier(Operator modifier) {
        this.modifier = modifier;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    protected ModDataValue(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(user);
        dest.writeValue(modifier);
        dest.writeValue(type);
        dest.writeValue(m);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        user = (Operator) in.readValue(getClass().getClassLoader());
        modifier = (Operator) in.readValue(getClass().getClassLoader());
        Object type0 = in.readValue(getClass().getClassLoader());
        type = type0 == null ? 0 : (Integer) type0;
        m = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<ModDataValue> CREATOR = new Creator<ModDataValue>() {
        @Override
        public ModDataValue createFromParcel(Parcel source) {
            return new ModDataValue(source);
        }

        @Override
        public ModDataValue[] newArray(int size) {
            return new ModDataValue[size];
        }
    };
}

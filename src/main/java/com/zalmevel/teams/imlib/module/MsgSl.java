package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sub-item of a text-and-image card: title, image and link.
 */
public class MsgSl implements Parcelable {
    private String t;
    private String src;
    private String l;

    public MsgSl() {
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    protected MsgSl(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(t);
        dest.writeValue(src);
        dest.writeValue(l);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        t = (String) in.readValue(getClass().getClassLoader());
        src = (String) in.readValue(getClass().getClassLoader());
        l = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgSl> CREATOR = new Creator<MsgSl>() {
        @Override
        public MsgSl createFromParcel(Parcel source) {
            return new MsgSl(source);
        }

        @Override
        public MsgSl[] newArray(int size) {
            return new MsgSl[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * The replied or quoted message: id, type (t), content (rcon), sender and time.
 */
public class Rmsg implements Parcelable {
    private String id;
    private String f;
    private String t;
    private String rcon;
    private String fname;
    private User fuser;
    private long time;
    private int mt;
    private ArrayList<Aus> aus;

    public Rmsg() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getRcon() {
        return rcon;
    }

    public void setRcon(String rcon) {
        this.rcon = rcon;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public User getFuser() {
        return fuser;
    }

    public void setFuser(User fuser) {
        this.fuser = fuser;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMt() {
        return mt;
    }

    public void setMt(int mt) {
        this.mt = mt;
    }

    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }

    protected Rmsg(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(f);
        dest.writeValue(t);
        dest.writeValue(rcon);
        dest.writeValue(fname);
        dest.writeValue(fuser);
        dest.writeValue(time);
        dest.writeValue(mt);
        dest.writeValue(aus);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        id = (String) in.readValue(getClass().getClassLoader());
        f = (String) in.readValue(getClass().getClassLoader());
        t = (String) in.readValue(getClass().getClassLoader());
        rcon = (String) in.readValue(getClass().getClassLoader());
        fname = (String) in.readValue(getClass().getClassLoader());
        fuser = (User) in.readValue(getClass().getClassLoader());
        Object time0 = in.readValue(getClass().getClassLoader());
        time = time0 == null ? 0 : (Long) time0;
        Object mt0 = in.readValue(getClass().getClassLoader());
        mt = mt0 == null ? 0 : (Integer) mt0;
        aus = (ArrayList) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<Rmsg> CREATOR = new Creator<Rmsg>() {
        @Override
        public Rmsg createFromParcel(Parcel source) {
            return new Rmsg(source);
        }

        @Override
        public Rmsg[] newArray(int size) {
            return new Rmsg[size];
        }
    };
}

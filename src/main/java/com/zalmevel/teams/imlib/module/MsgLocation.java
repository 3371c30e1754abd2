package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Location item: title, address, latitude, longitude and coordinate type.
 */
public class MsgLocation implements Parcelable {
    private String name;
    private String addr;
    private String lat;
    private String lng;
    private String coordtype;

    public MsgLocation() {
    }

    public MsgLocation(String name, String addr, String lat, String lng, String coordtype) {
        this.name = name;
        this.addr = addr;
        this.lat = lat;
        this.lng = lng;
        this.coordtype = coordtype;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCoordtype() {
        return coordtype;
    }

    public void setCoordtype(String coordtype) {
        this.coordtype = coordtype;
    }

    protected MsgLocation(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(name);
        dest.writeValue(addr);
        dest.writeValue(lat);
        dest.writeValue(lng);
        dest.writeValue(coordtype);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        name = (String) in.readValue(getClass().getClassLoader());
        addr = (String) in.readValue(getClass().getClassLoader());
        lat = (String) in.readValue(getClass().getClassLoader());
        lng = (String) in.readValue(getClass().getClassLoader());
        coordtype = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgLocation> CREATOR = new Creator<MsgLocation>() {
        @Override
        public MsgLocation createFromParcel(Parcel source) {
            return new MsgLocation(source);
        }

        @Override
        public MsgLocation[] newArray(int size) {
            return new MsgLocation[size];
        }
    };
}

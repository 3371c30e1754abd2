package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;

/**
 * One data item of a message body; the member set matches the message type.
 */
public class MsgDataValue implements Parcelable {
    private MsgTxt txt;
    private MsgTl tl;
    private MsgImg img;
    private MsgVideo video;
    private MsgMedia media;
    private MsgFile file;
    private MsgLocation location;
    private ArrayList<MsgSl> sl;
    private MsgEntity entity;

    public MsgDataValue() {
    }

    public MsgTxt getTxt() {
        return txt;
    }

    public void setTxt(MsgTxt txt) {
        this.txt = txt;
    }

    public MsgTl getTl() {
        return tl;
    }

    public void setTl(MsgTl tl) {
        this.tl = tl;
    }

    public MsgImg getImg() {
        return img;
    }

    public void setImg(MsgImg img) {
        this.img = img;
    }

    public MsgVideo getVideo() {
        return video;
    }

    public void setVideo(MsgVideo video) {
        this.video = video;
    }

    public MsgMedia getMedia() {
        return media;
    }

    public void setMedia(MsgMedia media) {
        this.media = media;
    }

    public MsgFile getFile() {
        return file;
    }

    public void setFile(MsgFile file) {
        this.file = file;
    }

    public MsgLocation getLocation() {
        return location;
    }

    public void setLocation(MsgLocation location) {
        this.location = location;
    }

    public ArrayList<MsgSl> getSl() {
        return sl;
    }

    public void setSl(ArrayList<MsgSl> sl) {
        this.sl = sl;
    }

    public MsgEntity getEntity() {
        return entity;
    }

    public void setEntity(MsgEntity entity) {
        this.entity = entity;
    }

    protected MsgDataValue(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(txt);
        dest.writeValue(tl);
        dest.writeValue(img);
        dest.writeValue(video);
        dest.writeValue(media);
        dest.writeValue(file);
        dest.writeValue(location);
        dest.writeValue(sl);
        dest.writeValue(entity);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        txt = (MsgTxt) in.readValue(getClass().getClassLoader());
        tl = (MsgTl) in.readValue(getClass().getClassLoader());
        img = (MsgImg) in.readValue(getClass().getClassLoader());
        video = (MsgVideo) in.readValue(getClass().getClassLoader());
        media = (MsgMedia) in.readValue(getClass().getClassLoader());
        file = (MsgFile) in.readValue(getClass().getClassLoader());
        location = (MsgLocation) in.readValue(getClass().getClassLoader());
        sl = (ArrayList) in.readValue(getClass().getClassLoader());
        entity = (MsgEntity) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<MsgDataValue> CREATOR = new Creator<MsgDataValue>() {
        @Override
        public MsgDataValue createFromParcel(Parcel source) {
            return new MsgDataValue(source);
        }

        @Override
        public MsgDataValue[] newArray(int size) {
            return new MsgDataValue[size];
        }
    };
}

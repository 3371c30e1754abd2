package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A business entity shared in a message: id, name, module, image and entity type.
 */
public class MsgEntity implements Parcelable {
    private String id;
    private String nm;
    private String me;
    private String imgu;
    private long etype;

    public MsgEntity() {
    }

    public MsgEntity(String id, String nm, String me, long etype) {
        this.id = id;
        this.nm = nm;
        this.me = me;
        this.etype = etype;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getMe() {
        return me;
    }

    public void setMe(String me) {
        this.me = me;
    }

    public String getImgu() {
        return imgu;
    }

    public void setImgu(String imgu) {
        this.imgu = imgu;
    }

    public long getEtype() {
        return etype;
    }

    public void setEtype(long etype) {
        this.etype = etype;
    }

    protected MsgEntity(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(nm);
        dest.writeValue(me);
        dest.writeValue(imgu);
        dest.writeValue(etype);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        id = (String) in.readValue(getClass().getClassLoader());
        nm = (String) in.readValue(getClass().getClassLoader());
        me = (String) in.readValue(getClass().getClassLoader());
        imgu = (String) in.readValue(getClass().getClassLoader());
        Object etype0 = in.readValue(getClass().getClassLoader());
        etype = etype0 == null ? 0 : (Long) etype0;
    }

    public static final Creator<MsgEntity> CREATOR = new Creator<MsgEntity>() {
        @Override
        public MsgEntity createFromParcel(Parcel source) {
            return new MsgEntity(source);
        }

        @Override
        public MsgEntity[] newArray(int size) {
            return new MsgEntity[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Map;

/**
 * System-message data: group, entity, template, handling (mod), template key (ot) and values (ups).
 */
public class SysDataValue implements Parcelable {
    private long group;
    private MsgEntity et;
    private String tpl;
    private ModDataValue mod;
    private String ot;
    private Map<String, String> ups;

    public SysDataValue() {
    }

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public MsgEntity getEt() {
        return et;
    }

    public void setEt(MsgEntity et) {
        this.et = et;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }

    public ModDataValue getMod() {
        return mod;
    }

    public void setMod(ModDataValue mod) {
        this.mod = mod;
    }

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public Map<String, String> getUps() {
        return ups;
    }

    public void setUps(Map<String, String> ups) {
        this.ups = ups;
    }

    protected SysDataValue(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
        dest.writeValue(et);
        dest.writeValue(tpl);
        dest.writeValue(mod);
        dest.writeValue(ot);
        dest.writeValue(ups);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object group0 = in.readValue(getClass().getClassLoader());
        group = group0 == null ? 0 : (Long) group0;
        et = (MsgEntity) in.readValue(getClass().getClassLoader());
        tpl = (String) in.readValue(getClass().getClassLoader());
        mod = (ModDataValue) in.readValue(getClass().getClassLoader());
        ot = (String) in.readValue(getClass().getClassLoader());
        ups = (Map) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SysDataValue> CREATOR = new Creator<SysDataValue>() {
        @Override
        public SysDataValue createFromParcel(Parcel source) {
            return new SysDataValue(source);
        }

        @Override
        public SysDataValue[] newArray(int size) {
            return new SysDataValue[size];
        }
    };
}

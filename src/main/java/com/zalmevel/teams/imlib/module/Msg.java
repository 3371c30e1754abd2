package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import java.util.ArrayList;

/**
 * Body of a message: type, sender, the data items (dt), the reply (rmsg) or quote (ref), and system-message data (sys).
 */
public class Msg implements Parcelable {
    private String type;
    private String typeBak;
    private String scid;
    private String suid;
    private String sname;
    private String display;
    private String ext;
    private String oid;
    private String localPath;
    private ArrayList<MsgDataValue> dt;
    private Rmsg rmsg;
    private Rmsg ref;
    private SysDataValue sys;

    public Msg() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeBak() {
        return typeBak;
    }

    public void setTypeBak(String typeBak) {
        this.typeBak = typeBak;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public ArrayList<MsgDataValue> getDt() {
        return dt;
    }

    public void setDt(ArrayList<MsgDataValue> dt) {
        this.dt = dt;
    }

    public Rmsg getRmsg() {
        return rmsg;
    }

    public void setRmsg(Rmsg rmsg) {
        this.rmsg = rmsg;
    }

    public Rmsg getRef() {
        return ref;
    }

    public void setRef(Rmsg ref) {
        this.ref = ref;
    }

    public SysDataValue getSys() {
        return sys;
    }

    public void setSys(SysDataValue sys) {
        this.sys = sys;
    }

    /** True when the sender is the account logged in on this device. */
    public boolean senderIsMe() {
        return TextUtils.equals(scid, SharedPreferencesUtil.getLoginCid())
                && TextUtils.equals(suid, SharedPreferencesUtil.getLoginUid());
    }

    protected Msg(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeValue(typeBak);
        dest.writeValue(scid);
        dest.writeValue(suid);
        dest.writeValue(sname);
        dest.writeValue(display);
        dest.writeValue(ext);
        dest.writeValue(oid);
        dest.writeValue(localPath);
        dest.writeValue(dt);
        dest.writeValue(rmsg);
        dest.writeValue(ref);
        dest.writeValue(sys);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        type = (String) in.readValue(getClass().getClassLoader());
        typeBak = (String) in.readValue(getClass().getClassLoader());
        scid = (String) in.readValue(getClass().getClassLoader());
        suid = (String) in.readValue(getClass().getClassLoader());
        sname = (String) in.readValue(getClass().getClassLoader());
        display = (String) in.readValue(getClass().getClassLoader());
        ext = (String) in.readValue(getClass().getClassLoader());
        oid = (String) in.readValue(getClass().getClassLoader());
        localPath = (String) in.readValue(getClass().getClassLoader());
        dt = (ArrayList) in.readValue(getClass().getClassLoader());
        rmsg = (Rmsg) in.readValue(getClass().getClassLoader());
        ref = (Rmsg) in.readValue(getClass().getClassLoader());
        sys = (SysDataValue) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel source) {
            return new Msg(source);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };
}

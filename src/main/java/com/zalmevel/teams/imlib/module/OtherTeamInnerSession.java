package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The session list of another company the account belongs to.
 */
public class OtherTeamInnerSession implements Parcelable {
    private String tcid;
    private String corp_name;
    private int unread_count;
    private long update_tm;

    public OtherTeamInnerSession() {
    }

    public String getTcid() {
        return tcid;
    }

    public void setTcid(String tcid) {
        this.tcid = tcid;
    }

    public String getCorp_name() {
        return corp_name;
    }

    public void setCorp_name(String corp_name) {
        this.corp_name = corp_name;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public long getUpdate_tm() {
        return update_tm;
    }

    public void setUpdate_tm(long update_tm) {
        this.update_tm = update_tm;
    }

    protected OtherTeamInnerSession(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(tcid);
        dest.writeValue(corp_name);
        dest.writeValue(unread_count);
        dest.writeValue(update_tm);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        tcid = (String) in.readValue(getClass().getClassLoader());
        corp_name = (String) in.readValue(getClass().getClassLoader());
        Object unread_count0 = in.readValue(getClass().getClassLoader());
        unread_count = unread_count0 == null ? 0 : (Integer) unread_count0;
        Object update_tm0 = in.readValue(getClass().getClassLoader());
        update_tm = update_tm0 == null ? 0 : (Long) update_tm0;
    }

    public static final Creator<OtherTeamInnerSession> CREATOR = new Creator<OtherTeamInnerSession>() {
        @Override
        public OtherTeamInnerSession createFromParcel(Parcel source) {
            return new OtherTeamInnerSession(source);
        }

        @Override
        public OtherTeamInnerSession[] newArray(int size) {
            return new OtherTeamInnerSession[size];
        }
    };
}

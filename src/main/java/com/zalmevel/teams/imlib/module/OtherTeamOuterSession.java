package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The folder of other companies' sessions.
 */
public class OtherTeamOuterSession implements Parcelable {
    private int unread_count;
    private long update_tm;
    private String title;

    public OtherTeamOuterSession() {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected OtherTeamOuterSession(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(unread_count);
        dest.writeValue(update_tm);
        dest.writeValue(title);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object unread_count0 = in.readValue(getClass().getClassLoader());
        unread_count = unread_count0 == null ? 0 : (Integer) unread_count0;
        Object update_tm0 = in.readValue(getClass().getClassLoader());
        update_tm = update_tm0 == null ? 0 : (Long) update_tm0;
        title = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<OtherTeamOuterSession> CREATOR = new Creator<OtherTeamOuterSession>() {
        @Override
        public OtherTeamOuterSession createFromParcel(Parcel source) {
            return new OtherTeamOuterSession(source);
        }

        @Override
        public OtherTeamOuterSession[] newArray(int size) {
            return new OtherTeamOuterSession[size];
        }
    };
}

package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * Outcome of marking group messages read.
 */
public class SetGroupMsgReadResult implements Parcelable {
    private String group_id;
    private List<String> msgids;
    private int unread_count;

    public SetGroupMsgReadResult() {
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public List<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<String> msgids) {
        this.msgids = msgids;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    protected SetGroupMsgReadResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group_id);
        dest.writeValue(msgids);
        dest.writeValue(unread_count);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        group_id = (String) in.readValue(getClass().getClassLoader());
        msgids = (List) in.readValue(getClass().getClassLoader());
        Object unread_count0 = in.readValue(getClass().getClassLoader());
        unread_count = unread_count0 == null ? 0 : (Integer) unread_count0;
    }

    public static final Creator<SetGroupMsgReadResult> CREATOR = new Creator<SetGroupMsgReadResult>() {
        @Override
        public SetGroupMsgReadResult createFromParcel(Parcel source) {
            return new SetGroupMsgReadResult(source);
        }

        @Override
        public SetGroupMsgReadResult[] newArray(int size) {
            return new SetGroupMsgReadResult[size];
        }
    };
}

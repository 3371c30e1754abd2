package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.Message;
import java.util.List;

/**
 * System messages of a group; sequence tells whether they come in ascending order.
 */
public class SyncSysMsgResult implements Parcelable {
    private boolean sequence;
    public List<Message> messageList;

    public SyncSysMsgResult() {
    }

    public SyncSysMsgResult(boolean sequence, List<Message> messageList) {
        this.sequence = sequence;
        this.messageList = messageList;
    }

    public boolean isSequence() {
        return sequence;
    }

    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }

    protected SyncSysMsgResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sequence);
        dest.writeValue(messageList);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object sequence0 = in.readValue(getClass().getClassLoader());
        sequence = sequence0 == null ? false : (Boolean) sequence0;
        messageList = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SyncSysMsgResult> CREATOR = new Creator<SyncSysMsgResult>() {
        @Override
        public SyncSysMsgResult createFromParcel(Parcel source) {
            return new SyncSysMsgResult(source);
        }

        @Override
        public SyncSysMsgResult[] newArray(int size) {
            return new SyncSysMsgResult[size];
        }
    };
}

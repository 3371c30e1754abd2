package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A state change of a message being sent: attached (stored locally), upload progress, success,
 * failure or cancel.
 */
public class MessageAction implements Parcelable {

    public enum MessageStatus {
        attached, progress, success, failed, canceled
    }

    public MessageStatus status;
    public int progress;

    public MessageAction(MessageStatus status) {
        this.status = status;
    }

    public MessageAction(int progress) {
        this.status = MessageStatus.progress;
        this.progress = progress;
    }

    protected MessageAction(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        status = MessageStatus.values()[in.readInt()];
        progress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status.ordinal());
        dest.writeInt(progress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MessageAction> CREATOR = new Creator<MessageAction>() {
        @Override
        public MessageAction createFromParcel(Parcel source) {
            return new MessageAction(source);
        }

        @Override
        public MessageAction[] newArray(int size) {
            return new MessageAction[size];
        }
    };
}

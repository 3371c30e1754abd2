package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:OfflineMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:OfflineMsg", flag = 3)
public class OfflineMessage extends ContentExtraMessage {
    public OfflineMessage() {}

    public OfflineMessage(byte[] data) {
        super(data);
    }

    protected OfflineMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<OfflineMessage> CREATOR = new Creator<OfflineMessage>() {
        @Override public OfflineMessage createFromParcel(Parcel source) { return new OfflineMessage(source); }
        @Override public OfflineMessage[] newArray(int size) { return new OfflineMessage[size]; }
    };
}

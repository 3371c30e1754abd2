package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:Groupop": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:Groupop", flag = 0)
public class RefreshGroupIconMessage extends ContentExtraMessage {
    public RefreshGroupIconMessage() {}

    public RefreshGroupIconMessage(byte[] data) {
        super(data);
    }

    protected RefreshGroupIconMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<RefreshGroupIconMessage> CREATOR = new Creator<RefreshGroupIconMessage>() {
        @Override public RefreshGroupIconMessage createFromParcel(Parcel source) { return new RefreshGroupIconMessage(source); }
        @Override public RefreshGroupIconMessage[] newArray(int size) { return new RefreshGroupIconMessage[size]; }
    };
}

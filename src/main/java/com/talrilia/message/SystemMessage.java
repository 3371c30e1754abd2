package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:SystemNtf": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:SystemNtf", flag = 3)
public class SystemMessage extends ContentExtraMessage {
    public SystemMessage() {}

    public SystemMessage(byte[] data) {
        super(data);
    }

    protected SystemMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<SystemMessage> CREATOR = new Creator<SystemMessage>() {
        @Override public SystemMessage createFromParcel(Parcel source) { return new SystemMessage(source); }
        @Override public SystemMessage[] newArray(int size) { return new SystemMessage[size]; }
    };
}

package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:CustomShareNtf": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:CustomShareNtf", flag = 3)
public class CustomShareNotifyMessage extends ContentExtraMessage {
    public CustomShareNotifyMessage() {}

    public CustomShareNotifyMessage(byte[] data) {
        super(data);
    }

    protected CustomShareNotifyMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<CustomShareNotifyMessage> CREATOR = new Creator<CustomShareNotifyMessage>() {
        @Override public CustomShareNotifyMessage createFromParcel(Parcel source) { return new CustomShareNotifyMessage(source); }
        @Override public CustomShareNotifyMessage[] newArray(int size) { return new CustomShareNotifyMessage[size]; }
    };
}

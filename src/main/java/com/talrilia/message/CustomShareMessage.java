package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:CustomShareMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:CustomShareMsg", flag = 3)
public class CustomShareMessage extends ContentExtraMessage {
    public CustomShareMessage() {}

    public CustomShareMessage(byte[] data) {
        super(data);
    }

    protected CustomShareMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<CustomShareMessage> CREATOR = new Creator<CustomShareMessage>() {
        @Override public CustomShareMessage createFromParcel(Parcel source) { return new CustomShareMessage(source); }
        @Override public CustomShareMessage[] newArray(int size) { return new CustomShareMessage[size]; }
    };
}

package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:ShakeMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:ShakeMsg", flag = 3)
public class ShakeMessage extends ContentExtraMessage {
    public ShakeMessage() {}

    public ShakeMessage(byte[] data) {
        super(data);
    }

    protected ShakeMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ShakeMessage> CREATOR = new Creator<ShakeMessage>() {
        @Override public ShakeMessage createFromParcel(Parcel source) { return new ShakeMessage(source); }
        @Override public ShakeMessage[] newArray(int size) { return new ShakeMessage[size]; }
    };
}

package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:UniteMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:UniteMsg", flag = 3)
public class UniteMessage extends ContentExtraMessage {
    public UniteMessage() {}

    public UniteMessage(byte[] data) {
        super(data);
    }

    protected UniteMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<UniteMessage> CREATOR = new Creator<UniteMessage>() {
        @Override public UniteMessage createFromParcel(Parcel source) { return new UniteMessage(source); }
        @Override public UniteMessage[] newArray(int size) { return new UniteMessage[size]; }
    };
}

package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:ExtensionMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:ExtensionMsg", flag = 3)
public class ExtensionMessage extends ContentExtraMessage {
    public ExtensionMessage() {}

    public ExtensionMessage(byte[] data) {
        super(data);
    }

    protected ExtensionMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ExtensionMessage> CREATOR = new Creator<ExtensionMessage>() {
        @Override public ExtensionMessage createFromParcel(Parcel source) { return new ExtensionMessage(source); }
        @Override public ExtensionMessage[] newArray(int size) { return new ExtensionMessage[size]; }
    };
}

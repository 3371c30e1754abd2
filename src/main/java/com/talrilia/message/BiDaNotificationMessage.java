package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:BiDaNtf": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:BiDaNtf", flag = 3)
public class BiDaNotificationMessage extends ContentExtraMessage {
    public BiDaNotificationMessage() {}

    public BiDaNotificationMessage(byte[] data) {
        super(data);
    }

    protected BiDaNotificationMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<BiDaNotificationMessage> CREATOR = new Creator<BiDaNotificationMessage>() {
        @Override public BiDaNotificationMessage createFromParcel(Parcel source) { return new BiDaNotificationMessage(source); }
        @Override public BiDaNotificationMessage[] newArray(int size) { return new BiDaNotificationMessage[size]; }
    };
}

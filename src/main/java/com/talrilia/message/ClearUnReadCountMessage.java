package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:ClearUnreadCount": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:ClearUnreadCount", flag = 0)
public class ClearUnReadCountMessage extends ContentExtraMessage {
    public ClearUnReadCountMessage() {}

    public ClearUnReadCountMessage(byte[] data) {
        super(data);
    }

    protected ClearUnReadCountMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ClearUnReadCountMessage> CREATOR = new Creator<ClearUnReadCountMessage>() {
        @Override public ClearUnReadCountMessage createFromParcel(Parcel source) { return new ClearUnReadCountMessage(source); }
        @Override public ClearUnReadCountMessage[] newArray(int size) { return new ClearUnReadCountMessage[size]; }
    };
}

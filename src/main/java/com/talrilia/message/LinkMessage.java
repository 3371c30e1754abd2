package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "RC:ImgTextMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "RC:ImgTextMsg", flag = 3)
public class LinkMessage extends ContentExtraMessage {
    public LinkMessage() {}

    public LinkMessage(byte[] data) {
        super(data);
    }

    protected LinkMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<LinkMessage> CREATOR = new Creator<LinkMessage>() {
        @Override public LinkMessage createFromParcel(Parcel source) { return new LinkMessage(source); }
        @Override public LinkMessage[] newArray(int size) { return new LinkMessage[size]; }
    };
}

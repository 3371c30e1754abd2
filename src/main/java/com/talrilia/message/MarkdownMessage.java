package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:MarkdownMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:MarkdownMsg", flag = 3)
public class MarkdownMessage extends ContentExtraMessage {
    public MarkdownMessage() {}

    public MarkdownMessage(byte[] data) {
        super(data);
    }

    protected MarkdownMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<MarkdownMessage> CREATOR = new Creator<MarkdownMessage>() {
        @Override public MarkdownMessage createFromParcel(Parcel source) { return new MarkdownMessage(source); }
        @Override public MarkdownMessage[] newArray(int size) { return new MarkdownMessage[size]; }
    };
}

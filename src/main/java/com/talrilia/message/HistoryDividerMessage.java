package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "RC:HistoryDivider": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "RC:HistoryDivider", flag = 1)
public class HistoryDividerMessage extends ContentExtraMessage {
    public HistoryDividerMessage() {}

    public HistoryDividerMessage(byte[] data) {
        super(data);
    }

    protected HistoryDividerMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<HistoryDividerMessage> CREATOR = new Creator<HistoryDividerMessage>() {
        @Override public HistoryDividerMessage createFromParcel(Parcel source) { return new HistoryDividerMessage(source); }
        @Override public HistoryDividerMessage[] newArray(int size) { return new HistoryDividerMessage[size]; }
    };
}

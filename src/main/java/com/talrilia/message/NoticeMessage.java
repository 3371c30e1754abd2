package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "RC:PublicNoticeMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "RC:PublicNoticeMsg", flag = 3)
public class NoticeMessage extends ContentExtraMessage {
    public NoticeMessage() {}

    public NoticeMessage(byte[] data) {
        super(data);
    }

    protected NoticeMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<NoticeMessage> CREATOR = new Creator<NoticeMessage>() {
        @Override public NoticeMessage createFromParcel(Parcel source) { return new NoticeMessage(source); }
        @Override public NoticeMessage[] newArray(int size) { return new NoticeMessage[size]; }
    };
}

package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:VoteMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:VoteMsg", flag = 3)
public class VoteMessage extends ContentExtraMessage {
    public VoteMessage() {}

    public VoteMessage(byte[] data) {
        super(data);
    }

    protected VoteMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<VoteMessage> CREATOR = new Creator<VoteMessage>() {
        @Override public VoteMessage createFromParcel(Parcel source) { return new VoteMessage(source); }
        @Override public VoteMessage[] newArray(int size) { return new VoteMessage[size]; }
    };
}

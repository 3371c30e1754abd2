package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:VoIPMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:VoIPMsg", flag = 3)
public class VoIpMessage extends ContentExtraMessage {
    public VoIpMessage() {}

    public VoIpMessage(byte[] data) {
        super(data);
    }

    protected VoIpMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<VoIpMessage> CREATOR = new Creator<VoIpMessage>() {
        @Override public VoIpMessage createFromParcel(Parcel source) { return new VoIpMessage(source); }
        @Override public VoIpMessage[] newArray(int size) { return new VoIpMessage[size]; }
    };
}

package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:ActionMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:ActionMsg", flag = 0)
public class ClientActionMessage extends ContentExtraMessage {
    public ClientActionMessage() {}

    public ClientActionMessage(byte[] data) {
        super(data);
    }

    protected ClientActionMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ClientActionMessage> CREATOR = new Creator<ClientActionMessage>() {
        @Override public ClientActionMessage createFromParcel(Parcel source) { return new ClientActionMessage(source); }
        @Override public ClientActionMessage[] newArray(int size) { return new ClientActionMessage[size]; }
    };
}

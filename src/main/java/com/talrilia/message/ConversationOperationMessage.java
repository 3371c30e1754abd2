package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:Conop": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:Conop", flag = 0)
public class ConversationOperationMessage extends ContentExtraMessage {
    public ConversationOperationMessage() {}

    public ConversationOperationMessage(byte[] data) {
        super(data);
    }

    protected ConversationOperationMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ConversationOperationMessage> CREATOR = new Creator<ConversationOperationMessage>() {
        @Override public ConversationOperationMessage createFromParcel(Parcel source) { return new ConversationOperationMessage(source); }
        @Override public ConversationOperationMessage[] newArray(int size) { return new ConversationOperationMessage[size]; }
    };
}

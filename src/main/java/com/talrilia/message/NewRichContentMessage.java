package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:RichContentMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:RichContentMsg", flag = 3)
public class NewRichContentMessage extends ContentExtraMessage {
    public NewRichContentMessage() {}

    public NewRichContentMessage(byte[] data) {
        super(data);
    }

    protected NewRichContentMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<NewRichContentMessage> CREATOR = new Creator<NewRichContentMessage>() {
        @Override public NewRichContentMessage createFromParcel(Parcel source) { return new NewRichContentMessage(source); }
        @Override public NewRichContentMessage[] newArray(int size) { return new NewRichContentMessage[size]; }
    };
}

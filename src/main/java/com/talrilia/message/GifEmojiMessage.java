package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:EmojiMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:EmojiMsg", flag = 3)
public class GifEmojiMessage extends ContentExtraMessage {
    public GifEmojiMessage() {}

    public GifEmojiMessage(byte[] data) {
        super(data);
    }

    protected GifEmojiMessage(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<GifEmojiMessage> CREATOR = new Creator<GifEmojiMessage>() {
        @Override public GifEmojiMessage createFromParcel(Parcel source) { return new GifEmojiMessage(source); }
        @Override public GifEmojiMessage[] newArray(int size) { return new GifEmojiMessage[size]; }
    };
}

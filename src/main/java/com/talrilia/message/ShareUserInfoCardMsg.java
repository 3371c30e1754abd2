package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:CardMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:CardMsg", flag = 3)
public class ShareUserInfoCardMsg extends ContentExtraMessage {
    public ShareUserInfoCardMsg() {}

    public ShareUserInfoCardMsg(byte[] data) {
        super(data);
    }

    protected ShareUserInfoCardMsg(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<ShareUserInfoCardMsg> CREATOR = new Creator<ShareUserInfoCardMsg>() {
        @Override public ShareUserInfoCardMsg createFromParcel(Parcel source) { return new ShareUserInfoCardMsg(source); }
        @Override public ShareUserInfoCardMsg[] newArray(int size) { return new ShareUserInfoCardMsg[size]; }
    };
}

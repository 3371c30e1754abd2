package com.talrilia.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

/** Message content "FW:CMDMsg": travels as the JSON body of ContentExtraMessage. */
@MessageTag(value = "FW:CMDMsg", flag = 3)
public class CommonNotifyMsg extends ContentExtraMessage {
    public CommonNotifyMsg() {}

    public CommonNotifyMsg(byte[] data) {
        super(data);
    }

    protected CommonNotifyMsg(Parcel in) {
        this(in.createByteArray());
    }

    public static final Creator<CommonNotifyMsg> CREATOR = new Creator<CommonNotifyMsg>() {
        @Override public CommonNotifyMsg createFromParcel(Parcel source) { return new CommonNotifyMsg(source); }
        @Override public CommonNotifyMsg[] newArray(int size) { return new CommonNotifyMsg[size]; }
    };
}

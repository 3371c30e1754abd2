/* Stand-in for the chat client library (io.rong.imlib, customised copy): content whose object name is not registered. */
package io.rong.imlib.model;

import android.os.Parcel;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:UnknownMsg", flag = MessageTag.NONE)
public class UnknownMessage extends MessageContent {
    private byte[] data;

    public UnknownMessage() {}

    public UnknownMessage(byte[] data) {
        this.data = data;
    }

    public UnknownMessage(Parcel in) {
        this.data = in.createByteArray();
    }

    @Override public byte[] encode() { return data == null ? new byte[0] : data; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeByteArray(data); }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        @Override public UnknownMessage createFromParcel(Parcel source) { return new UnknownMessage(source); }
        @Override public UnknownMessage[] newArray(int size) { return new UnknownMessage[size]; }
    };
}

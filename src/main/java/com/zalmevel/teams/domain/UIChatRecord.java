/*
 * Represents one line of a forwarded chat record: the sender, the message type, the text and, for
 * entity records, a module type. It is passed through Parcels, for example inside MsgObject's
 * chatRecordList. Instances come from the two factories, the public no-argument constructor or
 * CREATOR.
 */
package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.teams.imlib.common.MsgTypeS;

public class UIChatRecord implements Parcelable {
    public String senderName;
    public int messageType;
    public String content;
    /**
     * Only newEntityRecord sets this field; other records keep 0.
     */
    public long moduleType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match readFromParcel: string, int, string, long.
        dest.writeString(this.senderName);
        dest.writeInt(this.messageType);
        dest.writeString(this.content);
        dest.writeLong(this.moduleType);
    }

    /**
     * Used for non-entity records, where messageType is taken as given and moduleType stays 0.
     */
    public static UIChatRecord newRecord(String senderName, int messageType, String content) {
        UIChatRecord record = new UIChatRecord();
        record.senderName = senderName;
        record.messageType = messageType;
        record.content = content;
        return record;
    }

    /**
     * Forces messageType to the entity UI code, whatever the caller intends, and records the
     * module type.
     */
    public static UIChatRecord newEntityRecord(String senderName, long moduleType,String content) {
        UIChatRecord record = new UIChatRecord();
        record.senderName = senderName;
        // entity message type
        record.messageType = MsgTypeS.entity;
        record.moduleType = moduleType;
        record.content = content;
        return record;
    }

    public UIChatRecord() {
    }

    protected UIChatRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing record can be refilled; it overwrites all four fields in write order.
     */
    public void readFromParcel(Parcel in) {
        this.senderName = in.readString();
        this.messageType = in.readInt();
        this.content = in.readString();
        this.moduleType = in.readLong();
    }

    public static final Creator<UIChatRecord> CREATOR = new Creator<UIChatRecord>() {
        @Override
        public UIChatRecord createFromParcel(Parcel source) {
            return new UIChatRecord(source);
        }

        @Override
        public UIChatRecord[] newArray(int size) {
            return new UIChatRecord[size];
        }
    };
}

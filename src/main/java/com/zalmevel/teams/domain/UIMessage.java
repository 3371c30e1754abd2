/*
 * Holds one chat message as a mutable object whose public fields the UI reads directly. Fields for
 * every message kind sit side by side: text with at-links, files and media, location, entities,
 * text-and-image cards, forwarded chat records and replies. Which fields matter depends on
 * messageType. Messages sort newest first by time, match each other by id, and carry a transfer
 * progress that MessageAction events update. They pass between Android components as a Parcelable,
 * and writeToParcel and readFromParcel must list the fields in the same order.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.MsgTxt;

import java.util.ArrayList;
import java.util.List;

public class UIMessage implements Comparable<UIMessage>, Parcelable {

    public String id;
    /**
     * Used by equals as the identity when both messages have the id "0".
     */
    public String oldId;
    public boolean anonymous;
    public String content;
    public UserInfo sender;
    public List<AtLink> atLinkList;
    public List<UITxtImgMessage> txtImgMessageList;
    public long time;
    public boolean showTime;
    public boolean showDivider;
    /**
     * Meant to hold a UIMessageType code, but the annotation has source retention and is not an
     * IntDef, so any int is accepted and nothing here checks it.
     */
    @UIMessageType
    public int messageType;
    public String extra;

    public String entityType;
    public String entityId;
    public Uri entityIcon;
    public String entityName;
    public String entityModuleName;
    public long entityImType;

    public Uri file;
    public int duration;
    public String fileId;
    public String fileType;
    public float imgWidth;
    public float imgHeight;
    public long fileLength;
    public String extension;

    public double latitude;
    public double longitude;
    public String coordType;
    public String locationTitle;
    public String locationContent;
    public Uri locationImg;

    public String txtImgType;
    public String txtImgTitle;
    public String txtImgSubtitle;
    public String txtImgContent;
    public boolean txtImgCenterHorizontal;
    public String txtImgUrl;

    public ChatTarget chatRecordTarget;
    public String chatRecordTitle;
    public MsgTxt chatRecordTitleOrigin;
    public List<UIChatRecord> chatRecordList;

    public String chatRecordId;

    /**
     * 100 means finished, 1 means attached, -1 means canceled, and any other value is a progress
     * reported by MessageAction; see setMessageAction.
     */
    public int progress;
    public String oid;
    public UIReplyMessage replyMessage;

    public boolean read;
    public int unreadCount;
    public boolean failedMsg;

    public boolean needRecall;
    public boolean connected;

    public boolean revokedEditable;

    /**
     * A freshly built message counts as fully transferred and has non-null content.
     */
    public UIMessage() {
        this.progress = 100;
        this.content = "";
    }

    /**
     * The no-arg defaults do not run here, so progress and content take whatever values the parcel
     * holds.
     */
    protected UIMessage(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int compareTo(UIMessage another) {
        // Orders messages by descending time. For times 200 and 100, 200 < 100 is false and the
        // times differ, so the result is -1 and the newer message sorts first. Two different
        // messages with equal times compare as 0.
        return this.time < another.time ? 1
                                        : (this.time == another.time ? 0 : -1);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof UIMessage) {
            UIMessage other = (UIMessage) o;
            // Two messages whose id is "0" cannot be told apart by id, so they fall back to oldId.
            // TextUtils.equals counts two nulls as equal.
            if ("0".equals(this.id) && "0".equals(other.id)) {
                return TextUtils.equals(this.oldId, other.oldId);
            }
            return TextUtils.equals(this.id, other.id);
        }
        return false;
    }

    /**
     * A null action throws NullPointerException. A status outside the four handled here leaves
     * progress unchanged.
     */
    public void setMessageAction(MessageAction action) {
        if (action.status == MessageAction.MessageStatus.attached) {
            this.progress = 1;
        } else if (action.status == MessageAction.MessageStatus.progress) {
            this.progress = action.progress;
        } else if (action.status == MessageAction.MessageStatus.success) {
            this.progress = 100;
        } else if (action.status == MessageAction.MessageStatus.canceled) {
            this.progress = -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.oldId);
        dest.writeByte(this.anonymous ? (byte) 1 : (byte) 0);
        dest.writeLong(this.time);
        dest.writeByte(this.showTime ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showDivider ? (byte) 1 : (byte) 0);
        dest.writeInt(this.messageType);
        dest.writeByte(this.revokedEditable ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.sender, flags);
        dest.writeInt(this.progress);
        dest.writeString(this.content);
        dest.writeTypedList(this.atLinkList);
        dest.writeString(this.txtImgType);
        dest.writeString(this.txtImgTitle);
        dest.writeString(this.txtImgSubtitle);
        dest.writeString(this.txtImgContent);
        dest.writeString(this.txtImgUrl);
        dest.writeByte(this.txtImgCenterHorizontal ? (byte) 1 : (byte) 0);
        // UITxtImgMessage is only Serializable, not Parcelable, so this uses writeList instead of
        // writeTypedList and the elements are written as serialized values.
        dest.writeList(this.txtImgMessageList);
        dest.writeString(this.oid);
        dest.writeParcelable(this.replyMessage, flags);
        dest.writeParcelable(this.file, flags);
        dest.writeInt(this.duration);
        dest.writeString(this.fileId);
        dest.writeString(this.fileType);
        dest.writeFloat(this.imgWidth);
        dest.writeFloat(this.imgHeight);
        dest.writeLong(this.fileLength);
        dest.writeString(this.extension);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.coordType);
        dest.writeString(this.locationTitle);
        dest.writeString(this.locationContent);
        dest.writeParcelable(this.locationImg, flags);
        dest.writeString(this.entityName);
        dest.writeParcelable(this.entityIcon, flags);
        dest.writeString(entityType);
        dest.writeString(entityId);
        dest.writeString(entityModuleName);
        dest.writeLong(entityImType);
        dest.writeByte(this.read ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unreadCount);
        dest.writeByte(this.failedMsg ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra);
        dest.writeByte(this.needRecall ? (byte) 1 : (byte) 0);
        dest.writeByte(this.connected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.chatRecordTitleOrigin, flags);
        dest.writeString(this.chatRecordTitle);
        dest.writeParcelable(this.chatRecordTarget, flags);
        dest.writeTypedList(this.chatRecordList);
        dest.writeString(this.chatRecordId);
    }

    /**
     * Public so an existing instance can be refilled. It overwrites every field that writeToParcel
     * wrote.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readString();
        this.oldId = source.readString();
        this.anonymous = source.readByte() != 0;
        this.time = source.readLong();
        this.showTime = source.readByte() != 0;
        this.showDivider = source.readByte() != 0;
        this.messageType = source.readInt();
        this.revokedEditable = source.readByte() != 0;
        this.sender = source.readParcelable(UserInfo.class.getClassLoader());
        this.progress = source.readInt();
        this.content = source.readString();
        // createTypedArrayList returns null when a null list was written, so atLinkList can come
        // back null.
        this.atLinkList = source.createTypedArrayList(AtLink.CREATOR);
        this.txtImgType = source.readString();
        this.txtImgTitle = source.readString();
        this.txtImgSubtitle = source.readString();
        this.txtImgContent = source.readString();
        this.txtImgUrl = source.readString();
        this.txtImgCenterHorizontal = source.readByte() != 0;
        // readList fills a list it is given and does not return one, so a fresh list is created
        // first.
        this.txtImgMessageList = new ArrayList<>();
        source.readList(this.txtImgMessageList, UITxtImgMessage.class.getClassLoader());
        this.oid = source.readString();
        this.replyMessage = source.readParcelable(UIReplyMessage.class.getClassLoader());
        this.file = source.readParcelable(Uri.class.getClassLoader());
        this.duration = source.readInt();
        this.fileId = source.readString();
        this.fileType = source.readString();
        this.imgWidth = source.readFloat();
        this.imgHeight = source.readFloat();
        this.fileLength = source.readLong();
        this.extension = source.readString();
        this.latitude = source.readDouble();
        this.longitude = source.readDouble();
        this.coordType = source.readString();
        this.locationTitle = source.readString();
        this.locationContent = source.readString();
        this.locationImg = source.readParcelable(Uri.class.getClassLoader());
        this.entityName = source.readString();
        this.entityIcon = source.readParcelable(Uri.class.getClassLoader());
        this.entityType = source.readString();
        this.entityId = source.readString();
        this.entityModuleName = source.readString();
        this.entityImType = source.readLong();
        this.read = source.readByte() != 0;
        this.unreadCount = source.readInt();
        this.failedMsg = source.readByte() != 0;
        this.extra = source.readString();
        this.needRecall = source.readByte() != 0;
        this.connected = source.readByte() != 0;
        this.chatRecordTitleOrigin = source.readParcelable(MsgTxt.class.getClassLoader());
        this.chatRecordTitle = source.readString();
        this.chatRecordTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        this.chatRecordList = source.createTypedArrayList(UIChatRecord.CREATOR);
        this.chatRecordId = source.readString();
    }

    /**
     * Android uses this to rebuild messages, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<UIMessage> CREATOR = new Parcelable.Creator<UIMessage>() {
        @Override
        public UIMessage createFromParcel(Parcel source) {
            return new UIMessage(source);
        }

        @Override
        public UIMessage[] newArray(int size) {
            return new UIMessage[size];
        }
    };
}

package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message found by search.
 */
public class SearchMsgItem implements Parcelable {
    private String msgId;
    private User sender;
    private String senderName;
    private String content;
    private String styleContent;
    private int display;
    private long sendTime;

    public SearchMsgItem() {
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStyleContent() {
        return styleContent;
    }

    public void setStyleContent(String styleContent) {
        this.styleContent = styleContent;
    }

    public int isDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    protected SearchMsgItem(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(msgId);
        dest.writeValue(sender);
        dest.writeValue(senderName);
        dest.writeValue(content);
        dest.writeValue(styleContent);
        dest.writeValue(display);
        dest.writeValue(sendTime);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        msgId = (String) in.readValue(getClass().getClassLoader());
        sender = (User) in.readValue(getClass().getClassLoader());
        senderName = (String) in.readValue(getClass().getClassLoader());
        content = (String) in.readValue(getClass().getClassLoader());
        styleContent = (String) in.readValue(getClass().getClassLoader());
        Object display0 = in.readValue(getClass().getClassLoader());
        display = display0 == null ? 0 : (Integer) display0;
        Object sendTime0 = in.readValue(getClass().getClassLoader());
        sendTime = sendTime0 == null ? 0 : (Long) sendTime0;
    }

    public static final Creator<SearchMsgItem> CREATOR = new Creator<SearchMsgItem>() {
        @Override
        public SearchMsgItem createFromParcel(Parcel source) {
            return new SearchMsgItem(source);
        }

        @Override
        public SearchMsgItem[] newArray(int size) {
            return new SearchMsgItem[size];
        }
    };
}

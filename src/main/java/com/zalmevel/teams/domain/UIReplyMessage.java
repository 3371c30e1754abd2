package com.zalmevel.teams.domain;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * The replied (replyType 1) or quoted (2) message shown above a message.
 */
public class UIReplyMessage implements Parcelable {
    public String id;
    public int type;
    public String content;
    public List<AtLink> atLinkList;
    public UserInfo sender;
    public long time;
    public int replyType;
    public int moduleType;

    public UIReplyMessage() {
    }

    protected UIReplyMessage(Parcel in) {
        id = (String) in.readValue(getClass().getClassLoader());
        Object type0 = in.readValue(getClass().getClassLoader());
        type = type0 == null ? 0 : (Integer) type0;
        content = (String) in.readValue(getClass().getClassLoader());
        atLinkList = (List) in.readValue(getClass().getClassLoader());
        sender = (UserInfo) in.readValue(getClass().getClassLoader());
        Object time0 = in.readValue(getClass().getClassLoader());
        time = time0 == null ? 0 : (Long) time0;
        Object replyType0 = in.readValue(getClass().getClassLoader());
        replyType = replyType0 == null ? 0 : (Integer) replyType0;
        Object moduleType0 = in.readValue(getClass().getClassLoader());
        moduleType = moduleType0 == null ? 0 : (Integer) moduleType0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(type);
        dest.writeValue(content);
        dest.writeValue(atLinkList);
        dest.writeValue(sender);
        dest.writeValue(time);
        dest.writeValue(replyType);
        dest.writeValue(moduleType);
    }

    public static final Creator<UIReplyMessage> CREATOR = new Creator<UIReplyMessage>() {
        @Override
        public UIReplyMessage createFromParcel(Parcel source) {
            return new UIReplyMessage(source);
        }

        @Override
        public UIReplyMessage[] newArray(int size) {
            return new UIReplyMessage[size];
        }
    };
}

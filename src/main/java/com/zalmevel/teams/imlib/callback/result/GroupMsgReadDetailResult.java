package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.ReadStatus;
import java.util.List;

/**
 * Who has read a group message.
 */
public class GroupMsgReadDetailResult implements Parcelable {
    private Group group;
    private String msgId;
    private List<ReadStatus> readStatusList;

    public GroupMsgReadDetailResult() {
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public List<ReadStatus> getReadStatusList() {
        return readStatusList;
    }

    public void setReadStatusList(List<ReadStatus> readStatusList) {
        this.readStatusList = readStatusList;
    }

    protected GroupMsgReadDetailResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
        dest.writeValue(msgId);
        dest.writeValue(readStatusList);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        group = (Group) in.readValue(getClass().getClassLoader());
        msgId = (String) in.readValue(getClass().getClassLoader());
        readStatusList = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<GroupMsgReadDetailResult> CREATOR = new Creator<GroupMsgReadDetailResult>() {
        @Override
        public GroupMsgReadDetailResult createFromParcel(Parcel source) {
            return new GroupMsgReadDetailResult(source);
        }

        @Override
        public GroupMsgReadDetailResult[] newArray(int size) {
            return new GroupMsgReadDetailResult[size];
        }
    };
}

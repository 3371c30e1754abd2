package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.User;
import java.util.List;

/**
 * Outcome of inviting or removing group members.
 */
public class GroupMemberOperationResult implements Parcelable {
    private String groupId;
    private List<User> successUsers;
    private List<User> failedUsers;

    public GroupMemberOperationResult() {
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public List<User> getSuccessUsers() {
        return successUsers;
    }

    public void setSuccessUsers(List<User> successUsers) {
        this.successUsers = successUsers;
    }

    public List<User> getFailedUsers() {
        return failedUsers;
    }

    public void setFailedUsers(List<User> failedUsers) {
        this.failedUsers = failedUsers;
    }

    protected GroupMemberOperationResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(groupId);
        dest.writeValue(successUsers);
        dest.writeValue(failedUsers);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        groupId = (String) in.readValue(getClass().getClassLoader());
        successUsers = (List) in.readValue(getClass().getClassLoader());
        failedUsers = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<GroupMemberOperationResult> CREATOR = new Creator<GroupMemberOperationResult>() {
        @Override
        public GroupMemberOperationResult createFromParcel(Parcel source) {
            return new GroupMemberOperationResult(source);
        }

        @Override
        public GroupMemberOperationResult[] newArray(int size) {
            return new GroupMemberOperationResult[size];
        }
    };
}

package com.zalmevel.teams.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupMemberData;
import java.util.List;

/**
 * A group and its members.
 */
public class GroupMemberListResult implements Parcelable {
    private Group group;
    private List<GroupMemberData> memberArrayList;

    public GroupMemberListResult() {
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public List<GroupMemberData> getMemberArrayList() {
        return memberArrayList;
    }

    public void setMemberArrayList(List<GroupMemberData> memberArrayList) {
        this.memberArrayList = memberArrayList;
    }

    protected GroupMemberListResult(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(group);
        dest.writeValue(memberArrayList);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        group = (Group) in.readValue(getClass().getClassLoader());
        memberArrayList = (List) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<GroupMemberListResult> CREATOR = new Creator<GroupMemberListResult>() {
        @Override
        public GroupMemberListResult createFromParcel(Parcel source) {
            return new GroupMemberListResult(source);
        }

        @Override
        public GroupMemberListResult[] newArray(int size) {
            return new GroupMemberListResult[size];
        }
    };
}

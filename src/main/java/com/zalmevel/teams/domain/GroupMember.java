/*
 * Describes a group member: the user's info plus the role in the group and the mobile online
 * state. compareTo orders members by the role rank from GroupMemberRoleHelper, then those with
 * online info before those without. Two members that both have online info are ordered by
 * comparing it, and two without fall back to UserInfo's order.
 */
package com.zalmevel.teams.domain;

import android.net.Uri;

import com.zalmevel.teams.utils.GroupMemberRoleHelper;

public class GroupMember extends UserInfo {
    /**
     * 角色身份
     */
    private int roleType;

    /**
     * 移动端在线状态
     */
    private UiDeviceInfo onlineInfo;


    public GroupMember(String uid, String cid, String uname, String udesc, Uri uavatar, int roleType) {
        super(uid, cid, uname, udesc, uavatar);
        this.roleType = roleType;
    }

    public void setOnlineInfo(UiDeviceInfo onlineInfo) {
        this.onlineInfo = onlineInfo;
    }

    public UiDeviceInfo getOnlineInfo() {
        return onlineInfo;
    }

    public int getRoleType() {
        return roleType;
    }

    @Override
    public int compareTo(UserInfo o) {
        // Casts o to GroupMember, so comparing with a plain UserInfo throws ClassCastException.
        // Returns the difference of role ranks, so the lower rank sorts first, e.g. 1 - 3 = -2.
        if (GroupMemberRoleHelper.getRoleTypeOrder(roleType) != GroupMemberRoleHelper.getRoleTypeOrder(((GroupMember)o).roleType)) {
            return GroupMemberRoleHelper.getRoleTypeOrder(roleType) - GroupMemberRoleHelper.getRoleTypeOrder(((GroupMember)o).roleType);
        }
        if (onlineInfo != null) {
            if (((GroupMember) o).onlineInfo == null) return -1;
            return onlineInfo.compareTo(((GroupMember) o).onlineInfo);
        } else {
            if (((GroupMember) o).onlineInfo != null) return 1;
            return super.compareTo(o);
        }
    }
}

/*
 * Maps numeric group member role codes to a label string id, a badge background color id and a
 * sort rank, and checks edit and kick permissions. Each method is a static lookup with no shared
 * state.
 */
package com.zalmevel.teams.utils;

import com.zalmevel.teams.imlib.R;

// Role codes: 2 admin, 3 host, 4 customer, 5 manager.
public class GroupMemberRoleHelper {

    /**
     * Unmatched roles, including 1, return the et_empty string id, so callers still get a usable
     * resource id.
     */
    public static int getTagByRole(int role) {
        int back = R.string.et_empty;
        switch (role) {
            case 2: {
                back = R.string.et_group_admin;
                break;
            }
            case 3: {
                back = R.string.et_group_host;
                break;
            }
            case 4: {
                back = R.string.et_group_customer;
                break;
            }
            case 5: {
                back = R.string.et_group_manager;
                break;
            }
        }
        return back;
    }

    /**
     * Unknown roles fall back to the platform transparent color, so no visible badge background is
     * drawn.
     */
    public static int getColorByRole(int role) {
        int back = android.R.color.transparent;
        switch (role) {
            case 2: {
                back = R.color.et_member_role_admin_bg;
                break;
            }
            case 3: {
                back = R.color.et_member_role_host_bg;
                break;
            }
            case 4: {
                back = R.color.et_member_role_customer_bg;
                break;
            }
            case 5: {
                back = R.color.et_member_role_manager_bg;
                break;
            }
        }
        return back;
    }


    /**
     * True only for roles 3 and 2; the announcement and kick checks below apply the same two-role
     * rule.
     */
    public static boolean canEditGroupName(int myRole) {
        //群头像 群公告 群名称编辑权限：群主和管理员
        return (myRole == 3) ||
                (myRole == 2);
    }

    public static boolean canEditGroupAnnounce(int myRole) {
        //群头像 群公告 群名称编辑权限：群主和管理员
        return (myRole == 3) ||
                (myRole == 2);
    }

    public static boolean canKickGroupMember(int myRole) {
        //踢人权限 群主和管理员
        return (myRole == 2) ||
                (myRole == 3);
    }


    /**
     * Lower values sort first: 3→1, 2→2, 5→3, 4→4, 1→5, and any other code →6, so sorting by this
     * puts host, then admin, then manager.
     */
    public static int getRoleTypeOrder(int role) {
        int type = 6;
        switch (role) {
            case 3: {
                type = 1;
                break;
            }
            case 2: {
                type = 2;
                break;
            }
            case 1: {
                type = 5;
                break;
            }
            case 5: {
                type = 3;
                break;
            }
            case 4: {
                type = 4;
                break;
            }
        }
        return type;
    }
}

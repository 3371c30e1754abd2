package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.GroupMember;

/**
 * Clicks on a member of the group member list.
 */
public interface GroupMemberListBehavior {

    void onItemClick(View view, GroupMember member);
}

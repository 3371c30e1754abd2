/*
 * Declares the callbacks a group-info screen reports. These are adding the group to the launcher,
 * and taps on the name, a member, the avatar, chat history, the member list, and the add and
 * remove member actions. The name tap and the avatar long-press return booleans. Add and remove
 * receive the current members together with a Provider of user lists.
 */
package com.zalmevel.teams.imkit.listener;

import android.net.Uri;
import android.view.View;

import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

public interface GroupInfoBehaviorListener {

    void onAddToLauncher(GroupInfo groupInfo);

    boolean onGroupNameClick(View view, String groupName);

    void onGroupMemberClick(View view, GroupMember member);

    void onGroupAvatarClick(FrescoView view, Uri uri, GroupInfo groupInfo);

    boolean onGroupAvatarLongClick(View view, Uri uri, GroupInfo groupInfo);

    void onChatHistoryClick(View view, String session_key);

    void onGroupMembersClick(View view, String groupId);

    void onAddGroupMemberClick(View view, GroupInfo groupInfo, List<GroupMember> contacts, Provider<List<? extends User>> provider);

    /**
     * Its provider is typed List<User>, stricter than the wildcard List<? extends User> taken by
     * onAddGroupMemberClick.
     */
    void onRemoveGroupMemberClick(View view, GroupInfo group, List<GroupMember> contacts, Provider<List<User>> provider);
}

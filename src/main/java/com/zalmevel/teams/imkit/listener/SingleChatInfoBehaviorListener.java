/*
 * Extends FragmentListener with the callbacks of a one-to-one chat info screen. These cover an
 * avatar tap and long-press, a base-info tap, adding chat targets through a Provider of user
 * lists, adding to the launcher, and a newly created group.
 */
package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

public interface SingleChatInfoBehaviorListener extends FragmentListener {

    void onAvatarClick(View view);

    boolean onAvatarLongClick(View view);

    void onBaseInfoClick(UserInfo info);

    void onAddChatTargetClick(View view, Provider<List<? extends User>> provider);

    void onAddToLauncher(UserInfo info);

    void onGroupCreateSuccess(GroupInfo groupInfo);
}

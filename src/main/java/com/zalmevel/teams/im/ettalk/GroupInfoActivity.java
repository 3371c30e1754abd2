/*
 * Group chat info screen: it hides the inherited bar layout, puts a GroupInfoFragment into
 * fragment_layout and registers itself as that fragment's behavior listener, so clicks in the
 * fragment come back here. Member-list and chat-history clicks open other screens through
 * TalriLia, and a long press on the avatar asks the fragment to modify it. The other callbacks
 * take no action. Lifecycle overrides wrap each super call in performance tracing hooks.
 */
package com.zalmevel.teams.im.ettalk;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.GroupInfoFragment;
import com.zalmevel.teams.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * 群聊信息页Activity
 */
public class GroupInfoActivity extends ToolbarActivity implements GroupInfoBehaviorListener {

    public NBSTraceUnit _nbs_trace;
    /**
     * Kept so the avatar long-press handler can call back into the same fragment instance that
     * onCreate added.
     */
    private GroupInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns closes it as the last
        // step, so all of the setup falls inside the measured span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        barLayout.setVisibility(View.GONE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = new GroupInfoFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .commit();
        // The listener is registered on the same instance passed to replace, so that fragment's
        // callbacks reach this activity; any other GroupInfoFragment instance would not have this
        // listener.
        fragment.registerBehaviorListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onGroupMembersClick(View view, String groupId) {
        // Opens the member list for this group id; the third argument is passed as 0.
        TalriLia.startGroupMemberList(GroupInfoActivity.this, groupId, 0);
    }

    @Override
    public boolean onGroupNameClick(View view, String groupId) {
        return false;
    }

    @Override
    public void onGroupAvatarClick(FrescoView view, Uri avatarUri, GroupInfo groupInfo) {

    }

    @Override
    public boolean onGroupAvatarLongClick(View view, Uri avatarUri, GroupInfo groupInfo) {
        // Hands the fragment a fixed local file path as the new avatar and then returns true.
        fragment.modifyGroupAvatar("/sdcard/download/La.jpg");
        return true;
    }

    @Override
    public void onChatHistoryClick(View view, String groupId) {
        // Chat history is opened for a group message target built from the group id, not for a
        // single user.
        TalriLia.startChatHistory(GroupInfoActivity.this, ChatTarget.getGroupMsgTarget(groupId));
    }

    @Override
    public void onGroupMemberClick(View view, GroupMember member) {

    }

    @Override
    public void onAddGroupMemberClick(View view, GroupInfo groupInfo, List<GroupMember> members, Provider<List<? extends User>> excludesProvider) {
    }

    @Override
    public void onRemoveGroupMemberClick(View view, GroupInfo groupInfo, List<GroupMember> member, Provider<List<User>> excludesProvider) {
    }

    @Override
    public void onAddToLauncher(GroupInfo groupInfo) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override places its super call between begin and end tracing hooks;
        // onStart and onStop also report to the application state monitor before calling super.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

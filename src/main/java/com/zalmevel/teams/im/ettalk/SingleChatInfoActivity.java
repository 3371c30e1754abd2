/*
 * Hosts SingleChatInfoFragment and acts as its behaviour listener. When the fragment asks to add
 * chat targets, the activity opens PickUserActivity for a result. It keeps the fragment's Provider
 * callback until onActivityResult hands that callback the picked users. A successful group
 * creation opens a conversation with that group, and a base-info tap shows the user's name in a
 * toast.
 */
package com.zalmevel.teams.im.ettalk;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment;
import com.zalmevel.teams.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imlib.module.User;

import java.util.ArrayList;
import java.util.List;

public class SingleChatInfoActivity extends ToolbarActivity implements SingleChatInfoBehaviorListener {
    /**
     * Passed to PickUserActivity and matched again in onActivityResult to recognise its result.
     */
    public static final int REQUEST_CODE_SELECT_GROUP_CHAT_TARGET = 1;
    public NBSTraceUnit _nbs_trace;

    /**
     * The pending callback, set in onAddChatTargetClick and cleared once onActivityResult has
     * delivered to it, so each stored callback is answered at most once.
     */
    private Provider<List<? extends User>> tempProviderCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        SingleChatInfoFragment fragment = new SingleChatInfoFragment();
        fragmentManager.beginTransaction().replace(
                R.id.fragment_layout, fragment).commit();
        setTitle(R.string.et_chat_history);
        // Because commit is asynchronous, the listener is registered before the fragment goes
        // through its own lifecycle.
        fragment.registerBehaviorListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBaseInfoClick(UserInfo userInfo) {
        Toast.makeText(this, "user name: " + userInfo.getName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onAvatarClick(View v) {

    }

    @Override
    public boolean onAvatarLongClick(View v) {
        return false;
    }

    @Override
    public void onAddChatTargetClick(View v, Provider<List<? extends User>> callback) {
        // No group extras are passed, so the picker runs in multi-pick mode.
        // startActivityForResult returns at once, so the callback is stored before any result can
        // arrive.
        PickUserActivity.launch(this, REQUEST_CODE_SELECT_GROUP_CHAT_TARGET);
        tempProviderCallback = callback;
    }

    @Override
    public void onAddToLauncher(UserInfo userInfo) {

    }

    @Override
    public void onGroupCreateSuccess(GroupInfo group) {
        // Builds a group chat target from the new group's id and opens that conversation.
        TalriLia.startConversation(this, ChatTarget.getGroupMsgTarget(group.groupId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, another request code or a null Intent leaves the callback pending
        // without answering it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_GROUP_CHAT_TARGET) {
            if (data == null) return;
            ArrayList<? extends User> userList = null;
            try {
                // If extraction throws, the error is logged and userList stays null. A "select
                // all" result has no list extra, which also yields null, so the callback can
                // receive null.
                userList = data.getParcelableArrayListExtra(PickUserActivity.EXTRA_USER_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (tempProviderCallback != null) {
                // The callback is cleared after it is answered, so a later result cannot reach it
                // a second time.
                tempProviderCallback.onReturn(userList);
                tempProviderCallback = null;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // This and the following lifecycle overrides add only NBS begin and end hooks around the
        // superclass call.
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

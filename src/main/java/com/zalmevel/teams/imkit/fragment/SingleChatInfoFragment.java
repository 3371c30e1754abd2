/*
 * Shows the info screen for a one-to-one chat: the peer's avatar and name, a do-not-disturb switch
 * and actions for chat history, clearing history, starting a group chat and adding to the
 * launcher. initFragment reads the conversation and user ids from the fragment's URI, builds
 * chatTarget and loads mUserInfo from the client cache or the server, then initViews fills the
 * views and loads the conversation's disturb state. Until mUserInfo is set, clicks and switch
 * changes are ignored. Most actions are handed to a registered SingleChatInfoBehaviorListener, and
 * state changes are announced to the rest of the app through broadcasts carrying chatTarget. Each
 * lifecycle override wraps the superclass call in tracing session hooks.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UiDeviceInfo;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.constants.IntentActions;
import com.zalmevel.teams.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;

import java.util.List;

/**
 * Handles its own click, long-click and switch events, so one listener instance serves every view
 * and onClick tells them apart by id or reference.
 */
public class SingleChatInfoFragment extends UriFragment implements
        CompoundButton.OnCheckedChangeListener, View.OnClickListener,
        View.OnLongClickListener {
    public NBSTraceUnit _nbs_trace;
    private FrescoView avatar;
    private TextView tvUsername;
    private LinearLayout startGroupChat;
    private View chatHistory;
    private View clearChatHistory;
    private Switch switchDisturb;
    private TextView deviceStatus;
    private View addToLauncher;
    /**
     * Peer's profile; stays null until the cache lookup or the server request succeeds, and the
     * click and switch handlers return early while it is null.
     */
    private UserInfo mUserInfo;
    /**
     * One-to-one target built from the URI's cid and uid; used by every client call and is the
     * EXTRA_CHAT_TARGET of every broadcast sent here.
     */
    private ChatTarget chatTarget;
    /**
     * Optional host callback; with it null, base info, avatar, group-chat and launcher clicks do
     * nothing.
     */
    private SingleChatInfoBehaviorListener behaviorListener;

    /**
     * Replaces any earlier listener; passing null turns those actions off.
     */
    public void registerBehaviorListener(SingleChatInfoBehaviorListener listener) {
        behaviorListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment", container);
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.et_fragment_single_chat_info, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initViews and modifyUserInfo write to these fields, so all of them must be assigned
        // before the fragment is populated.
        avatar = (FrescoView) view.findViewById(R.id.et_avatar);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        tvUsername = (TextView) view.findViewById(R.id.et_tv_username);

        // Tints the first child of the group-chat row with colorPrimary from the base class; this
        // cast needs that child to be an ImageView.
        startGroupChat = (LinearLayout) view.findViewById(R.id.et_start_group_chat);
        ((ImageView) startGroupChat.getChildAt(0)).getDrawable().setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);
        chatHistory = view.findViewById(R.id.et_chat_history);
        clearChatHistory = view.findViewById(R.id.et_clear_chat_history);
        switchDisturb = (Switch) view.findViewById(R.id.et_switch_disturb);
        deviceStatus = (TextView) view.findViewById(R.id.et_tv_device_status);
        addToLauncher = view.findViewById(R.id.et_add_to_launcher);
        // Below API 26 (Android O) the launcher entry is hidden and gets no click listener, so
        // onClick can only see it on newer devices.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            addToLauncher.setVisibility(View.GONE);
        } else {
            addToLauncher.setOnClickListener(this);
        }

        view.findViewById(R.id.et_base_info_layout).setOnClickListener(this);
        startGroupChat.setOnClickListener(this);
        switchDisturb.setOnCheckedChangeListener(this);
        chatHistory.setOnClickListener(this);
        clearChatHistory.setOnClickListener(this);

        // The superclass call comes after every view is bound and wired.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With a null URI nothing is set, so chatTarget and mUserInfo stay null and the screen stays
     * inert.
     */
    @Override
    protected void initFragment(Uri uri) {
        if (null != uri) {
            // Missing query parameters come back as null and are passed on to getSingleMsgTarget
            // and the cache lookup unchanged.
            String cid = uri.getQueryParameter("cid");
            String uid = uri.getQueryParameter("uid");
            chatTarget = ChatTarget.getSingleMsgTarget(cid, uid);
            // Reads the cache first so a known user fills the screen at once, with no network
            // round trip.
            mUserInfo = TalriLiaClient.getInstance().getCachedUserInfo(cid, uid);
            if (null == mUserInfo) {
                // Cache miss: fetches the user's detail from the server, and the request handle
                // goes into compositeCallbackWrapper from the base class.
                compositeCallbackWrapper.add(TalriLiaClient.getInstance().getUserInfo(new User(cid, uid), new ResultCallback<UserDetail>() {
                    @Override
                    public void onSuccess(UserDetail result) {
                        mUserInfo = UserInfo.fromUserDetail(result);
                        initViews();
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
                // Returns early so that initViews runs once, from onSuccess, instead of running
                // now with a null mUserInfo.
                return;
            }

            initViews();
        }
    }

    /**
     * Requires mUserInfo to be non-null; both callers in initFragment make sure of that.
     */
    private void initViews() {
        AvatarDisplay.displayPersonalAvatar(avatar, mUserInfo);
        tvUsername.setText(mUserInfo.getName());
        // The switch shows the inverse of the conversation's disturb flag. Because setChecked
        // fires onCheckedChanged when the state changes, and mUserInfo is set by now, loading a
        // value that differs from the current one also runs setConversationDisturbCfg and sends
        // the disturb broadcast.
        compositeCallbackWrapper.add(TalriLiaClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {
            @Override
            public void onSuccess(ConversationItem result) {
                switchDisturb.setChecked(!result.disturb);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        }));
    }

    /**
     * Null until the user info has loaded.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * 修改了用户信息
     */
    public void modifyUserInfo(UserInfo userInfo) {
        // Expects a non-null userInfo and a created view, because it dereferences both at once;
        // the portrait URI is set straight on the avatar instead of going through AvatarDisplay.
        mUserInfo = userInfo;
        avatar.setImageURI(mUserInfo.getPortraitUri());
        tvUsername.setText(mUserInfo.getName());
    }

    /**
     * isChecked is passed unchanged both as the disturb setting and as EXTRA_PREVENT_DISTURB.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (null == mUserInfo) {
            return;
        }
        // Passes a null callback, so the result of the call is not observed here.
        TalriLiaClient.getInstance().setConversationDisturbCfg(chatTarget, isChecked, null);
        sendDisturbChangedBroadcast(isChecked);
    }

    /**
     * Sends a broadcast with ACTION_DISTURB_CHANGED, so receivers elsewhere in the app can update
     * the conversation's disturb state.
     */
    private void sendDisturbChangedBroadcast(boolean ifDisturb) {
        Intent intent = new Intent(IntentActions.ACTION_DISTURB_CHANGED);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_PREVENT_DISTURB", ifDisturb);
        mContext.sendBroadcast(intent);
    }

    /**
     * Every return path first calls onClickEventExit, which keeps it paired with the
     * onClickEventEnter call at the top.
     */
    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        if (null == mUserInfo) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // With no listener, a click on the base info layout falls through the checks below; none
        // of them match, so it only exits.
        if (view.getId() == R.id.et_base_info_layout) {
            if (null != behaviorListener) {
                behaviorListener.onBaseInfoClick(mUserInfo);
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
        }
        if (view == chatHistory) {
            TalriLia.startSearchMessageMain(mContext, chatTarget);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // Clears nothing directly: the history is cleared and the broadcast sent only when the
        // dialog's positive button is pressed, and cancelling does nothing.
        if (view == clearChatHistory) {
            new MaterialDialog.Builder(mContext)
                    .content(R.string.et_alert_clear_chat_history)
                    .positiveText(R.string.et_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            TalriLiaClient.getInstance().clearChatHistory(chatTarget);
                            sendClearChatHistoryBroadcast();
                        }
                    })
                    .negativeText(R.string.et_cancel)
                    .show();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // The listener lets the user pick users and hands the result back through the Provider;
        // onReturn builds the group and onCancel does nothing.
        if (view == startGroupChat) {
            if (null != behaviorListener) {
                behaviorListener.onAddChatTargetClick(view, new Provider<List<? extends User>>() {
                    @Override
                    public void onReturn(List<? extends User> result) {
                        createChatGroup(result);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (view == avatar) {
            if (null != behaviorListener) {
                behaviorListener.onAvatarClick(view);
            }
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // Only reachable on API 26 and above, since that is the only case where the view gets this
        // listener.
        if (view == addToLauncher) {
            if (null != behaviorListener) {
                behaviorListener.onAddToLauncher(mUserInfo);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sends a broadcast with ACTION_CLEAR_CHAT_HISTORY so other screens showing this conversation
     * can drop their messages.
     */
    private void sendClearChatHistoryBroadcast() {
        Intent intent = new Intent(IntentActions.ACTION_CLEAR_CHAT_HISTORY);
        intent.putExtra("EXTRA_CHAT_TARGET", chatTarget);
        mContext.sendBroadcast(intent);
    }

    /**
     * Two steps: fetch the picked users' details to build a group name, then create the group with
     * that name. A null or empty selection stops here.
     */
    private void createChatGroup(final List<? extends User> users) {
        if (null == users || users.isEmpty()) {
            return;
        }

        final TalriLiaClient client = TalriLiaClient.getInstance();
        compositeCallbackWrapper.add(client.getUserInfo(users, new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> result) {
                if (null == result || result.isEmpty()) {
                    return;
                }

                // Joins the names with the ideographic comma, and the substring drops the last
                // one. For example, names A and B give "A、B、", which becomes "A、B". The result
                // list is known to be non-empty here, so the length is at least 1.
                StringBuilder builder = new StringBuilder();
                for (UserDetail item : result) {
                    builder.append(item.getName());
                    builder.append("、");
                }
                createChatGroupWithName(users, builder.substring(0, builder.length() - 1));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Members are exactly the users passed in; the name comes from createChatGroup.
     */
    private void createChatGroupWithName(List<? extends User> users, String name) {
        final TalriLiaClient client = TalriLiaClient.getInstance();
        compositeCallbackWrapper.add(client.createGroup(name, 0, users, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo result) {
                // The listener is notified before the broadcast that asks conversation lists to
                // refresh and show the new group.
                if (null != behaviorListener) {
                    behaviorListener.onGroupCreateSuccess(result);
                }
                mContext.sendBroadcast(new Intent(IntentActions.ACTION_REFRESH_CONVERSATION_LIST));
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg.getErrorMsg());
            }
        }));
    }

    /**
     * Returns true only when a listener exists and reports the long click as handled; otherwise
     * false, so the system can go on with its default handling.
     */
    @Override
    public boolean onLongClick(View view) {
        NBSActionInstrumentation.onLongClickEventEnter(view, this);
        boolean handled = null != behaviorListener && behaviorListener.onAvatarLongClick(view);
        NBSActionInstrumentation.onLongClickEventExit();
        return handled;
    }

    /**
     * Asks for the peer's per-device login status, using the peer ids kept in chatTarget.
     */
    private void refreshImStatus() {
        final TalriLiaClient client = TalriLiaClient.getInstance();
        compositeCallbackWrapper.add(client.getUserStatus(new User(chatTarget.getrCid(),
                chatTarget.getrUid()), new ResultCallback<UiUserStatus>() {

            @Override
            public void onSuccess(UiUserStatus result) {
                if (null != result) {
                    StringBuilder builder = new StringBuilder();
                    List<UiDeviceInfo> dInfo = result.getDeviceInfoList();
                    // Writes one line per device, such as "ANDROID:ON_LINE"; a null or empty list
                    // leaves the text as it was.
                    if (dInfo != null && !dInfo.isEmpty()) {
                        for (UiDeviceInfo info : dInfo) {
                            builder.append(getDeviceTxt(info.getDeviceType()));
                            builder.append(":");
                            builder.append(getStatusTxt(info.getLoginStatus()));
                            builder.append("\n");
                        }
                        deviceStatus.setText(builder);
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        }));
    }

    /**
     * Turns a device code into a label; codes 0 and 5 both give "PC_WEB", and any other code not
     * listed stays a decimal string, for example 7 gives "7".
     */
    private String getDeviceTxt(int mDeviceType) {
        String statusTxt = String.valueOf(mDeviceType);
        switch (mDeviceType) {
            case 0:
            case 5:
                statusTxt = "PC_WEB";
                break;
            case 1:
                statusTxt = "ANDROID";
                break;
            case 2:
                statusTxt = "IPHONE";
                break;
            default:
                break;
        }
        return statusTxt;
    }

    /**
     * Turns a login status code into a label; codes that are not listed fall back to their number,
     * for example 4 gives "4".
     */
    private String getStatusTxt(int mStatus) {
        String statusTxt = String.valueOf(mStatus);

        switch (mStatus) {
            case 0:
                statusTxt = "OFF_LINE";
                break;
            case 1:
                statusTxt = "ON_LINE";
                break;
            case 8:
                statusTxt = "PUSH";
                break;
            case 3:
                statusTxt = "BUSY";
                break;
            case 2:
                statusTxt = "LEAVE";
                break;
        }
        return statusTxt;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the creation time includes the superclass work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    /**
     * The begin and end hooks surround super.onResume so its duration is measured.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.zalmevel.teams.imkit.fragment.SingleChatInfoFragment");
    }

    /**
     * Visibility changes are reported to the tracing session before the superclass updates the
     * hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}

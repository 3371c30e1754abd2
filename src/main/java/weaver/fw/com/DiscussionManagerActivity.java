/*
 * Runs the settings screen for one discussion (group chat), identified by the "targetId" extra.
 * Each setting toggle is optimistic: the CheckBox flips on its own click, the new value is sent
 * through XmppClient, and the callback either saves it (in the Discussion or a RongContext cache)
 * or flips the box back. The "seeHistoryMsg" extra drives the new-member history row, which
 * toggleSwitch, onClick and onActivityResult keep in sync through the shared seeHistoryMsg field.
 * Transfer, set or cancel manager, and disband actions are shown only when "isCreate" is true.
 * Results from the owner-transfer and history-count screens come back through onActivityResult
 * under request codes 808 and 110.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.fragment.ActivityResultInfo;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.SetSeeHistoryCountActivity;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.provider.AlertDialog;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * One onClick serves the history checkbox, the history-count row, the back button and the owner
 * actions. The remaining toggles register their own anonymous listeners in the init helpers.
 */
public class DiscussionManagerActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DiscussionManagerActivity";
    public NBSTraceUnit _nbs_trace;

    /**
     * Holds this activity so that anonymous listeners and callbacks, where "this" is the listener,
     * can still pass a Context to LanguageUtil and other helpers.
     */
    private Activity activity;

    /**
     * Comes from the "isCreate" extra and defaults to false. When it is false, initView hides the
     * owner actions and their separators.
     */
    private boolean isCreate;
    /**
     * seeHistoryMsg is the history setting as a string. "0" means off and "-1" means all history;
     * any other value is a count that is placed into the tip text.
     */
    private String targetId, seeHistoryMsg;
    /**
     * The member limit that is shown and passed to SetGroupAmountActivity. It is replaced by the
     * "currentLimit" extra that screen returns.
     */
    private int currentLimit;
    private RelativeLayout rl_set_group_msg_read;
    private TextView rc_msg_read_title;
    private CheckBox cb_msg_read;
    private RelativeLayout rl_group_notalk;
    private TextView tv_group_notalk;
    private CheckBox cb_group_talk;
    /**
     * Never null after onCreate. It is either the cached Discussion or a placeholder built from
     * targetId with an empty name.
     */
    private Discussion discussion;
    private TextView tv_tip;
    private LinearLayout rl_set_seeCount;
    private CheckBox seeHistoryBox;
    /**
     * Created only in the branch of initView that shows the history row. Success callbacks pass it
     * the checkbox state and seeHistoryMsg only when it is non-null.
     */
    private ConversationSetActivity.seeHistoryClick seeHistoryClick;
    /**
     * The selectable history counts. When the setting is switched on from "0", toggleSwitch uses
     * the first entry as the value.
     */
    private List<String> seeHistoryCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussion_manager_layout);
        activity = this;
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        seeHistoryMsg = intent.getStringExtra("seeHistoryMsg");
        isCreate = intent.getBooleanExtra("isCreate",false);
        discussion = RongContext.getInstance().getCacheDiscussInfo().get(targetId);
        // On a cache miss, a placeholder Discussion keeps the later getters from dereferencing
        // null. Its flags, group type and member list are whatever that constructor leaves.
        if(discussion==null){
            discussion = new Discussion(targetId, "");
        }
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets the localized labels, decides whether the history row is visible, wires the click
     * listeners, runs the setting-specific init helpers, and then hides the owner actions for
     * non-creators.
     */
    private void initView() {

        ((TextView)findViewById(R.id.tv_title4)).setText(LanguageUtil.getText(activity,"new_member_look_message"));
        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this, "discussion_manager"));
        TextView tv_change_admin = (TextView)findViewById(R.id.tv_change_admin);
        tv_change_admin.setText(LanguageUtil.getText(activity,"transfer_discussion_owner"));
        TextView tv_set_group_manager = (TextView)findViewById(R.id.tv_set_group_manager);
        tv_set_group_manager.setText(LanguageUtil.getText(activity,"setup_discussion_manager"));
        TextView tv_cancel_group_manager = (TextView)findViewById(R.id.tv_cancel_group_manager);
        tv_cancel_group_manager.setText(LanguageUtil.getText(activity,"cancel_discussion_manager"));
        TextView tv_disband_group = (TextView)findViewById(R.id.tv_disband_group);
        tv_disband_group.setText(LanguageUtil.getText(activity,"disband_discussion"));
        // Disband stays visible only for group type "0". The isCreate check at the end of initView
        // can hide it again.
        if(!"0".equals(discussion.getGroupType()))
            tv_disband_group.setVisibility(View.GONE);

        View view_line2 =   findViewById(R.id.rc_setting_item4);
        tv_tip =  (TextView) findViewById(R.id.tv_msg_count_tip);
        View iv_before_seeHistory =  findViewById(R.id.iv_before_seeHistory);
        rl_set_seeCount =  (LinearLayout) findViewById(R.id.rl_set_seeCount);

        seeHistoryCount = MessageUtils.getSeeHistoryCount();
        // With an empty or missing setting, the whole history block is hidden (see the else
        // branch).
        if(!StringUtils.isEmpty(seeHistoryMsg)){
            // Hides the history block when the setting is "0" and the only choice offered is "0",
            // since there is nothing to switch to. For example, with counts ["0"] the block is
            // hidden; with ["0","10"] the else branch shows it.
            if("0".equals(seeHistoryMsg) && seeHistoryCount!=null && seeHistoryCount.size()==1 && "0".equals(seeHistoryCount.get(0))){
                view_line2.setVisibility(View.GONE);
                iv_before_seeHistory.setVisibility(View.GONE);
                rl_set_seeCount.setVisibility(View.GONE);
            }else{
                seeHistoryClick = new ConversationSetActivity.seeHistoryClick();
                view_line2.setVisibility(View.VISIBLE);
                iv_before_seeHistory.setVisibility(View.VISIBLE);

                rl_set_seeCount.setVisibility(View.VISIBLE);
                // For "-1" the tip uses the all-history text. For "20" it reads as the before
                // text, then "20", then the end text.
                if("-1".equals(seeHistoryMsg)){
                    tv_tip.setText(LanguageUtil.getText(activity,"group_see_history_all"));
                }else{
                    tv_tip.setText(LanguageUtil.getText(activity,"group_see_history_before")+" "+seeHistoryMsg+" "+LanguageUtil.getText(activity,"group_see_history_end"));
                }
            }
        }else{
            view_line2.setVisibility(View.GONE);
            iv_before_seeHistory.setVisibility(View.GONE);
            rl_set_seeCount.setVisibility(View.GONE);
        }

        seeHistoryBox =  (CheckBox) findViewById(R.id.rc_checkbox4);
        // This overrides the visibility of rl_set_seeCount set above. The count row appears only
        // for a non-empty setting other than "0". So for "0" with several choices, the separator
        // and icon show while the row stays hidden until the box is checked.
        if(StringUtils.isNotEmpty(seeHistoryMsg) && !"0".equals(seeHistoryMsg)){
            seeHistoryBox.setChecked(true);
            rl_set_seeCount.setVisibility(View.VISIBLE);
        }else{
            seeHistoryBox.setChecked(false);
            rl_set_seeCount.setVisibility(View.GONE);
        }
        // isChecked is read in onClick after the CheckBox has toggled itself, so toggleSwitch
        // receives the state the user asked for.
        seeHistoryBox.setOnClickListener(this);
        rl_set_seeCount.setOnClickListener(this);

        findViewById(R.id.tv_cancel_group_manager).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_change_admin).setOnClickListener(this);
        findViewById(R.id.tv_disband_group).setOnClickListener(this);
        findViewById(R.id.tv_set_group_manager).setOnClickListener(this);
        // These helpers read discussion and the RongContext caches, so they must run after
        // onCreate has resolved discussion.
        initGroupMsgRead();
        initGroupTalk();
        initGroupShare();
        initGroupAddMember();
        initGroupLimit();
        View iv_below_change_admin_index = findViewById(R.id.iv_below_change_admin_index);
        View iv_below_set_manager  = findViewById(R.id.iv_below_set_manager);
        View iv_below_cancel_manager = findViewById(R.id.iv_below_cancel_manager);
        View iv_temp_index =  findViewById(R.id.iv_temp_index);
        View iv_below_disband_index =  findViewById(R.id.iv_below_disband_index);
        // For non-creators, the four owner actions and the separators beneath them are all hidden.
        if(!isCreate){
            tv_change_admin.setVisibility(View.GONE);
            tv_set_group_manager.setVisibility(View.GONE);
            tv_cancel_group_manager.setVisibility(View.GONE);
            tv_disband_group.setVisibility(View.GONE);
            iv_below_change_admin_index.setVisibility(View.GONE);
            iv_below_set_manager.setVisibility(View.GONE);
            iv_below_cancel_manager.setVisibility(View.GONE);
            iv_temp_index.setVisibility(View.GONE);
            iv_below_disband_index.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the member-limit row when the default limit is below 3. Otherwise it shows the
     * discussion's limit, where -1 falls back to the default: a discussion reporting -1 with a
     * default of 500 shows 500.
     */
    private void initGroupLimit() {
        View rl_member_amount = findViewById(R.id.rl_member_amount);
        final TextView tv_member_number = (TextView) findViewById(R.id.tv_member_number);
        if(Constants.group_limit_deafault<3){
            rl_member_amount.setVisibility(View.GONE);
        }else{
            currentLimit = discussion.getMaxGroupMember();
            if(currentLimit == -1) currentLimit = Constants.group_limit_deafault;
            tv_member_number.setText(currentLimit+"");
        }

        TextView tv_member_limit = (TextView) findViewById(R.id.tv_member_limit);
        tv_member_limit.setText(LanguageUtil.getText(this,"group_members_limit"));
        rl_member_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // AvoidOnResult delivers the result to this subscriber rather than to
                // onActivityResult, so this screen needs no request code for it.
                Intent intent = SetGroupAmountActivity.getIntent(activity,targetId, currentLimit);
                new AvoidOnResult(activity).startForResult(intent)
                        .subscribe(new Consumer<ActivityResultInfo>() {
                            @Override
                            public void accept(ActivityResultInfo info) throws Exception {
                                if (info.getResultCode() == RESULT_OK) {
                                    Intent data = info.getData();
                                    if (data != null) {
                                        // A missing extra gives 0, which is then displayed as the
                                        // limit.
                                        currentLimit = data.getIntExtra("currentLimit", 0);
                                        tv_member_number.setText(currentLimit + "");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.showErrorLog("initGroupLimit", "throwable");
                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The checkbox mirrors discussion.isCommonMembersAddGroupUser(). A change is saved into
     * discussion only after the server accepts it.
     */
    private void initGroupAddMember() {
        View rl_group_add_member = findViewById(R.id.rl_group_add_member);
        TextView tv_add_member = (TextView) findViewById(R.id.tv_add_member);
        tv_add_member.setText(LanguageUtil.getText(this, "add_group_member"));
        TextView tv_add_member_hint = (TextView) findViewById(R.id.tev_add_member_hint);
        tv_add_member_hint.setText(LanguageUtil.getText(this, "add_member_hint"));
        final CheckBox cb_group_add_member = (CheckBox) findViewById(R.id.cb_group_add_member);
        cb_group_add_member.setChecked(discussion.isCommonMembersAddGroupUser());
        cb_group_add_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This is the state after the click. It is sent as the string "true" or "false",
                // and is captured as final so both callbacks know which way to save or revert.
                final boolean isChecked = cb_group_add_member.isChecked();
                String s = isChecked ? "true" : "false";
                XmppClient.getInstance().setCommonMembersAddGroupUser(targetId, s, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String msgId, Object extra) {
                        discussion.setCommonMembersAddGroupUser(isChecked);
                        LogUtils.showErrorLog(TAG,"extra = "+(extra==null?null:extra.toString()));
                    }

                    @Override
                    public void onFailed(String msgId, Object extra) {
                        // On failure, the box is restored to its pre-click state. discussion is
                        // left untouched because it is written only on success.
                        cb_group_add_member.setChecked(!isChecked);
                        LogUtils.showErrorLog(TAG,"extra = "+(extra==null?null:extra.toString()));
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The row's visibility follows Constants.group_share alone, while the checkbox starts from
     * discussion.isDRCodeAddGroupUser().
     */
    private void initGroupShare() {
        View rl_group_share = findViewById(R.id.rl_group_share);
        if(Constants.group_share) {
            rl_group_share.setVisibility(View.VISIBLE);
        }else{
            rl_group_share.setVisibility(View.GONE);
        }
        TextView tv_group_share = (TextView) findViewById(R.id.tv_group_share);
        tv_group_share.setText(LanguageUtil.getText(this, "group_share"));
        TextView tv_group_share_tip = (TextView) findViewById(R.id.tev_group_share_hint);
        tv_group_share_tip.setText(LanguageUtil.getText(this, "group_share_hint"));
        final CheckBox cb_group_share = (CheckBox) findViewById(R.id.cb_group_share);
        cb_group_share.setChecked(discussion.isDRCodeAddGroupUser());
        cb_group_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Same optimistic pattern as adding members. The request goes through
                // setQRCodeAddGroupUser, and a success is stored with setDRCodeAddGroupUser.
                final boolean isChecked = cb_group_share.isChecked();
                String s = isChecked ? "true" : "false";
                XmppClient.getInstance().setQRCodeAddGroupUser(targetId, s, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String msgId, Object extra) {
                        discussion.setDRCodeAddGroupUser(isChecked);
                        LogUtils.showErrorLog(TAG,"extra = "+(extra==null?null:extra.toString()));
                    }

                    @Override
                    public void onFailed(String msgId, Object extra) {
                        cb_group_share.setChecked(!isChecked);
                        LogUtils.showErrorLog(TAG,"extra = "+(extra==null?null:extra.toString()));
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * The mute state comes from the RongContext no-talk cache keyed by targetId, not from
     * discussion. A missing entry shows as unchecked.
     */
    private void initGroupTalk() {
        rl_group_notalk = (RelativeLayout)findViewById(R.id.rl_group_notalk);
        tv_group_notalk = (TextView)findViewById(R.id.tv_group_notalk);
        tv_group_notalk.setText(LanguageUtil.getText(this, "open_group_disable_words"));
        cb_group_talk = (CheckBox)findViewById(R.id.cb_group_talk);

        // Only the row is hidden when the feature flag is off. The checkbox is still initialised
        // and wired below.
        if(!Constants.group_chat_disabled){
            rl_group_notalk.setVisibility(View.GONE);
        }

        Boolean disable = RongContext.getInstance().getCacheGroupNoTalk().get(targetId);
        if(disable != null)cb_group_talk.setChecked(disable);
        else cb_group_talk.setChecked(false);

        cb_group_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // On success, the cache entry for targetId is set to the new state so later
                // screens read it. On failure, only the checkbox is flipped back.
                final boolean isChecked = cb_group_talk.isChecked();
                String s = isChecked?"true":"false";
                XmppClient.getInstance().setDisableWords(targetId, s, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String msgId,Object extra) {
                        RongContext.getInstance().getCacheGroupNoTalk().put(targetId, isChecked);
                    }

                    @Override
                    public void onFailed(String msgId,Object extra) {
                        cb_group_talk.setChecked(!isChecked);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Sets up the read-status toggle, whose cache is inverted relative to the checkbox.
     */
    private void initGroupMsgRead() {
        rl_set_group_msg_read = (RelativeLayout)findViewById(R.id.rl_set_group_msg_read);
        rc_msg_read_title = (TextView)findViewById(R.id.rc_msg_read_title);
        rc_msg_read_title.setText(LanguageUtil.getText(this, "open_group_msg_read_status"));
        cb_msg_read = (CheckBox)findViewById(R.id.cb_msg_read);
        View view_group_msg_read = findViewById(R.id.view_group_read);

        // A missing discussion or member list counts as 0 members, which passes any limit other
        // than -1.
        int memberCount = (discussion!= null && discussion.getMemberIdList() != null)?discussion.getMemberIdList().size():0;

        // The row is shown only when read state is enabled, a limit exists (not -1), and the
        // member count is within it. With a limit of 200, 150 members shows the row and 250 hides
        // it.
        if(Constants.read_state && RongContext.getInstance().getReadStateLimit()!=-1 && memberCount<=RongContext.getInstance().getReadStateLimit()) {
            rl_set_group_msg_read.setVisibility(View.VISIBLE);
            view_group_msg_read.setVisibility(View.VISIBLE);
        } else {
            rl_set_group_msg_read.setVisibility(View.GONE);
            view_group_msg_read.setVisibility(View.GONE);
        }

        // The cache stores the "disabled" flag, the checkbox shows "enabled"
        Boolean disable =  RongContext.getInstance().getCacheDisableGroupMsgRead().get(targetId);
        // A missing cache entry counts as not disabled, so the box starts checked.
        cb_msg_read.setChecked(disable==null||!disable);

        cb_msg_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                final boolean isChecked = cb_msg_read.isChecked();
                // The request carries the disabled flag, so a checked box sends "false" and an
                // unchecked one sends "true".
                String disabled = isChecked?"false":"true";
                  XmppClient.getInstance().setGroupDisableMsgRead(targetId, disabled, new OnMessageSendStatueCallBack() {
                    @Override
                    public void onScuccess(String msgId,Object extra) {
                        // Stores the inverse of the checkbox to keep the cache in its disabled
                        // sense.
                        RongContext.getInstance().getCacheDisableGroupMsgRead().put(targetId,!isChecked);
                        LogUtils.showErrorLog("ryt","onScuccess messageId = "+msgId+" extra="+(extra==null?null:extra.toString()));
                    }

                    @Override
                    public void onFailed(String msgId,Object extra) {
                        cb_msg_read.setChecked(!isChecked);
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Sends the history setting for the new checkbox state. Turning it off sends "0" but leaves
     * seeHistoryMsg as it was, so turning it back on resends the earlier count. Turning it on from
     * "0" takes the first selectable count: with counts ["10","20"], "10" is sent and shown in the
     * tip.
     */
    protected void toggleSwitch(final boolean ischeck) {
        String sHistory = "0";
        // Saved so that onFailed can put seeHistoryMsg back after the optimistic change below.
        final String previousHistory = seeHistoryMsg;
        if(ischeck){
            sHistory = seeHistoryMsg;
            if("0".equals(seeHistoryMsg)){
                if(seeHistoryCount!=null && !seeHistoryCount.isEmpty()){
                    // seeHistoryMsg and the tip change here, before the server replies, so the
                    // success callback reports the new value; a failure restores the old one.
                    seeHistoryMsg = seeHistoryCount.get(0);
                    sHistory = seeHistoryMsg;
                    tv_tip.setText(LanguageUtil.getText(activity,"group_see_history_before")+" "+seeHistoryMsg+" "+LanguageUtil.getText(activity,"group_see_history_end"));
                }
            }
        }
        XmppClient.getInstance().setSeeHistoryMessage(targetId, sHistory, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object extraInfo) {
                if(seeHistoryClick!=null){
                    seeHistoryClick.CheckBoxClick(seeHistoryBox.isChecked(),seeHistoryMsg);
                }
                // On success, the count row follows the requested state: shown when switched on
                // and hidden when switched off.
                int visibility = rl_set_seeCount.getVisibility();
                if(ischeck && visibility != View.VISIBLE)
                    rl_set_seeCount.setVisibility(View.VISIBLE);
                if(!ischeck && visibility == View.VISIBLE)
                    rl_set_seeCount.setVisibility(View.GONE);
                DisplayToast(LanguageUtil.getText(activity,"group_see_history_set_success"));
            }

            @Override
            public void onFailed(String messageId, Object extraInfo) {
                // Reverts the box to its pre-click state and restores the value captured before
                // the request.
                seeHistoryBox.setChecked(!ischeck);
                seeHistoryMsg = previousHistory;
                DisplayToast(LanguageUtil.getText(activity,"group_see_history_set_fail"));
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Request code 110 opens the count chooser with the current value. A result code of 111
        // carrying "select_count" is handled in onActivityResult.
        if(v.getId() == R.id.rl_set_seeCount){
            Intent intent = new Intent(this, SetSeeHistoryCountActivity.class);
            intent.putExtra("seeHistory_count",seeHistoryMsg);
            startActivityForResult(intent, 110);
        }else if(v.getId() == R.id.rc_checkbox4){
            toggleSwitch(seeHistoryBox.isChecked());
        }else if(v.getId() == R.id.iv_back){
            finish();
        }else if(v.getId() == R.id.tv_change_admin){
            // Request code 808 opens the member list in transfer mode. onActivityResult acts only
            // on result code 807.
            Intent intent = new Intent(activity, ShowDiscussionMemberActivity.class);
            intent.putExtra("targetId", targetId);
            intent.putExtra("change_admin", true);
            startActivityForResult(intent, 808);
        }else if(v.getId() == R.id.tv_disband_group){
            // Confirmation for disbanding. The negative button, labelled with the "rc_yes" text,
            // performs the disband, and the positive "no" button only dismisses the dialog.
            final AlertDialog dialog = new AlertDialog(this).builder();
            dialog.setTitle(LanguageUtil.getText(activity, "quite_group"));
            dialog.setCancelable(true);
            dialog.setNegativeButton(LanguageUtil.getText(activity, "rc_yes"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    XmppClient.getInstance().disbandDiscussion(targetId, new OnMessageSendStatueCallBack() {

                        @Override
                        public void onScuccess(String messageId, Object extra) {

                            Toast.makeText(DiscussionManagerActivity.this, LanguageUtil.getText(activity, "quite_success"), Toast.LENGTH_SHORT).show();
                            // The open activities are copied into a CopyOnWriteArrayList and the
                            // loop runs over that copy, so changes to the shared list while
                            // screens finish do not affect the iteration. Every open conversation
                            // and conversation-settings screen is finished.
                            LinkedList<Activity> list = AppClose.getInstance().getActivitys();
                            CopyOnWriteArrayList<Activity> copyList = new CopyOnWriteArrayList<>();
                            copyList.addAll(list);
                            for (Activity activity: copyList){
                                if(activity instanceof ConversationSetActivity)
                                    activity.finish();
                                else if(activity instanceof ConversationActivity)
                                    activity.finish();
                            }
                            // This screen finishes only after the local conversation is removed.
                            // onError does nothing, so on an error the screen stays open.
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION, targetId,
                                    new RongIMClient.ResultCallback<Boolean>() {
                                        @Override
                                        public void onSuccess(Boolean aBoolean) {
                                            DiscussionManagerActivity.this.finish();
                                        }
                                        @Override
                                        public void onError(RongIMClient.ErrorCode e) {
                                        }
                                    });
                        }

                        @Override
                        public void onFailed(String messageId, Object extra) {
                            Toast.makeText(DiscussionManagerActivity.this, LanguageUtil.getText(activity, "quite_error"), Toast.LENGTH_SHORT).show();
                        }
                    });
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.setPositiveButton(LanguageUtil.getText(activity, "no"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dialog.dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.show();
        }else if(v.getId() == R.id.tv_set_group_manager || v.getId() == R.id.tv_cancel_group_manager){
            // Setting and cancelling managers use the same screen, distinguished by
            // "operation_type". It is started without a request code, so no result is handled
            // here.
            Intent intent  = new Intent(this,SetDiscussionManagerActivity.class);
            intent.putExtra("targetId",targetId);
            if(v.getId() == R.id.tv_set_group_manager)
                intent.putExtra("operation_type", "operation_set");
            else
                intent.putExtra("operation_type", "operation_cancel");
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode== 808 && resultCode == 807){
            if(data != null){
                boolean change = data.getBooleanExtra("change_result",false);
                if(change){
                    ActivityUtil.DisplayToast(this,LanguageUtil.getText(activity, "discess_manager_tran_success"));

                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }else if(requestCode == 110 && resultCode == 111 && data != null){
            final String select_count = data.getStringExtra("select_count");
            // The chosen count is sent only when it is non-empty and differs from the current
            // value. Local state changes only in onScuccess, so a failure leaves everything as it
            // was.
            if(StringUtils.isNotEmpty(select_count) && !select_count.equals(seeHistoryMsg)){
                XmppClient.getInstance().setSeeHistoryMessage(targetId,select_count, new OnMessageSendStatueCallBack(){

                    @Override
                    public void onScuccess(String messageId, Object extraInfo) {
                        DisplayToast(LanguageUtil.getText(activity,"group_see_history_set_success"));
                        seeHistoryMsg = select_count;
                        // The box is checked first and then unchecked for "0". So "-1" and any
                        // count leave it checked, while "0" clears it and hides the count row.
                        seeHistoryBox.setChecked(true);
                        if("-1".equals(select_count)){
                            tv_tip.setText(LanguageUtil.getText(activity,"group_see_history_all"));
                        }else{
                            if("0".equals(select_count)){
                                seeHistoryBox.setChecked(false);
                                rl_set_seeCount.setVisibility(View.GONE);
                            }else{
                                tv_tip.setText(LanguageUtil.getText(activity,"group_see_history_before")+" "+select_count+" "+ LanguageUtil.getText(activity,"group_see_history_end"));
                            }
                        }
                        // The listener receives the final checkbox state and the new value, for
                        // example (false, "0") or (true, "30").
                        if(seeHistoryClick!=null){
                            seeHistoryClick.CheckBoxClick(seeHistoryBox.isChecked(),seeHistoryMsg);
                        }
                    }
                    @Override
                    public void onFailed(String messageId, Object extraInfo) {
                        DisplayToast(LanguageUtil.getText(activity,"group_see_history_set_fail"));
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
        // The stop is reported to the state monitor before the superclass call; no end hook
        // follows.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

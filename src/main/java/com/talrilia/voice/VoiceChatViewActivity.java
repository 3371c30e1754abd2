/*
 * Runs the screen for a one-to-one voice call or a multi-party voice conference, using an RTM
 * signalling channel and an RTC audio channel that are both reached through singleton delegates.
 * onCreate copies the launch extras and then takes one of three paths: resume from the floating
 * timer, call out (join signalling, show the waiting or meeting view, join audio), or show the
 * incoming-call card. Signalling callbacks and button handlers mostly post numbered messages to
 * one Handler, which updates the member grid, the mute state and the layout on the main thread.
 * Conference state lives in static MeetingHelper fields (member list, host flag and id, free
 * slots, mute and speaker flags), so it outlives each activity instance. Some channel actions are
 * re-sent as broadcasts on the 'Receive_signling_callback_Tag' action and handled by the inner
 * receiver.
 */
package com.talrilia.voice;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.adapter.VoiceMeetingAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.SpaceItemDecoration;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.AsyncImageView;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.MoveType;
import com.yhao.floatwindow.Screen;

import io.agora.rtc.AgoraRtcDelegate;
import io.agora.rtm.AgoraRtmDelegate;
import io.agora.rtm.TxRtmCallEventListener;
import io.agora.rtm.TxRtmChannelJoinListener;
import io.agora.rtm.TxRtmChannelListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.AppCompatBaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The back key is consumed in onKeyDown, so the screen closes only through hang-up, cancel,
 * refuse, shrinking to the floating timer, a denied permission or a remote event that reaches
 * finish().
 */
public class VoiceChatViewActivity extends AppCompatBaseActivity  {
    private static final String LOG_TAG = VoiceChatViewActivity.class.getSimpleName();

    /**
     * Request code handed to VoiceUtils.checkSelfPermission and matched in
     * onRequestPermissionsResult; when the check returns false, the audio join is deferred to that
     * callback.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;

    public NBSTraceUnit _nbs_trace;

    /**
     * Copied from the launch Intent in initParams. channelName names both the signalling channel
     * and the audio channel, and channelKey is passed as the key to the RTC joinChannel call.
     */
    String channelName;
    String channelKey;
    /**
     * The other party's id, not the local user's, which always comes from
     * VoiceUtils.getMyUserId(); invitations, call records and the two-member lists pair the two
     * ids.
     */
    String userId;
    String userName;
    String headImageUri;
    //区别收、发
    boolean isSend;
    /**
     * Holds the 'account' extra of the most recent broadcast delivered to
     * ReceiveSignlingCallbackBroadcast.
     */
    String receiveBroadcastAccount;
    //参与会议人员
    ArrayList<MeetingMember> meetingMembers;
    /**
     * Becomes true when the call is launched as a conference, converted by onVoiceMeetingChange,
     * by a 'voiceMeeting' channel message or by handler messages 1014 and 1015. It selects the
     * conference branch in hang-up, member-left and invitation callbacks.
     */
    public  boolean isMeeting;
    //默认允许进入最多的人数
    int mostNum=WeaverApplication.config.video_count_limit;


    /**
     * ll_user_send, ll_user_call and ll_user_receive are alternative cards: the caller's waiting
     * card, the in-call controls, and the incoming card with answer and refuse. Each init method
     * makes exactly one of them visible.
     */
    LinearLayout ll_user_send;

    LinearLayout ll_user_call;

    LinearLayout ll_user_receive;

    AsyncImageView iv_user_head;

    TextView tv_user_name;

    /**
     * Chronometer that also serves as a text label: before the call connects it shows prompts such
     * as the waiting text or the invitation text, and it ticks only after setBase and start. Its
     * text is parsed back into a base time when switching to a meeting or to the floating timer.
     */
    Chronometer tv_user_time;

    ImageView iv_narrow;

    ImageView iv_user_call_mute;

    ImageView iv_user_call_speaker;

    LinearLayout ll_center;

    TextView tv_voice_meeting_change;

    RelativeLayout rl_voice_meeting;

    TextView tv_meeting_title;

    /**
     * Conference timer; the host's endCall reports its elapsed seconds as the meeting duration.
     */
    Chronometer tv_meeting_time;

    RecyclerView recycler_voice_meeting;

    /**
     * Built by initAdapter from MeetingHelper.totalMemberList and rebuilt on each switch to the
     * meeting view. It is null until a meeting view exists, hence the null checks in message 1027
     * and in the receiver.
     */
    VoiceMeetingAdapter voiceMeetingAdapter;

    RelativeLayout rl_voice_meeting_mute;

    /**
     * isBack and backTime are set when the screen is relaunched from the floating timer; backTime
     * is the elapsed-realtime base that lets the call timer continue instead of restarting at
     * zero.
     */
    boolean isBack;
    long backTime;

    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a destroy
     * that happens before registration.
     */
    ReceiveSignlingCallbackBroadcast receiveSignlingCallbackBroadcast;


    //处理界面消息
    Handler handler=new Handler() {
        // The no-argument Handler is created with the activity on the main thread, so every case
        // runs on the main looper; callbacks that arrive on other threads post here instead of
        // touching views. Cases 1001 to 1004 expect a MeetingMember in msg.obj, and setItemClick
        // hands this handler to PopupWindowUtils along with the member. Later cases carry a user
        // id string in msg.obj and, for 1017 and 1022, a grid state in arg1.
        @Override
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //主持人静音或取消静音某人
                case 1001: {
                    MeetingMember member = (MeetingMember) msg.obj;
                    // A member of type 0 is sent 'mutePeer' and any other type 'unmutePeer'; the
                    // local follow-up, 1008 or 1009, updates this grid without waiting for a
                    // channel reply. Example: a type 5 member gets 'unmutePeer', then 1009 sets
                    // its item to state 0.
                    if (member.gettype() == 0) {
                        MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "mutePeer");
                        final android.os.Message message = android.os.Message.obtain();
                        message.obj = member.getuserId();
                        message.what = 1008;
                        handler.sendMessage(message);
                        break;
                    }
                    MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "unmutePeer");
                    final android.os.Message message = android.os.Message.obtain();
                    message.obj = member.getuserId();
                    message.what = 1009;
                    handler.sendMessage(message);
                    break;
                }
                //转移主持人
                case 1002: {
                    MeetingMember member = (MeetingMember) msg.obj;
                    // Tells the channel who the new host is, then posts 1010, so this side moves
                    // that member in the grid and setItemClick removes its own host controls
                    // because the id is not its own.
                    MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "transfer");
                    Toast toast = Toast.makeText(VoiceChatViewActivity.this,
                            LanguageUtil.getText(VoiceChatViewActivity.this, "Successful_Transfer_of_Host"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    final android.os.Message message = android.os.Message.obtain();
                    message.what = 1010;
                    message.obj = member.getuserId();
                    handler.sendMessage(message);
                    break;
                }
                //移除某人
                case 1003: {
                    MeetingMember member = (MeetingMember) msg.obj;
                    // Announces the removal on the channel. The removed member's own client
                    // handles 'removePeer' by posting 1023 and ending its call, while 1007 drops
                    // the entry from this grid.
                    MeetingHelper.sendChannelMessage(channelName, member.getuserId(), "removePeer");
                    final android.os.Message message = android.os.Message.obtain();
                    message.what = 1007;
                    message.obj = member.getuserId();
                    handler.sendMessage(message);
                    break;
                }
                //重新邀请某人
                case 1004: {
                    // Re-sends a VOICEMEETING invitation to a single member and sets its item to
                    // state 1, the same state onVoiceMeetingChange gives a peer that has just been
                    // invited.
                    String memberId = ((MeetingMember) msg.obj).getuserId();
                    ArrayList<String> inviteList = new ArrayList<>();
                    inviteList.add(memberId);
                    MeetingHelper.sendInviteMeeting(channelName, MeetingHelper.totalMemberList, inviteList, "VOICEMEETING");
                    MeetingHelper.notifyItemState(memberId, MeetingHelper.totalMemberList, voiceMeetingAdapter, 1);
                    break;
                }
                case 1007:
                    MeetingHelper.removePeer((String) msg.obj, voiceMeetingAdapter);
                    break;
                //某人静音
                case 1008: {
                    // State 5 is the muted state; setItemClick offers 'unmute' for it. Only when
                    // the account is this user does the microphone actually mute, through
                    // openOrCloseMute.
                    String account = (String) msg.obj;
                    MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, 5);
                    if (account.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(true);
                    }
                    break;
                }
                //某人取消静音
                case 1009: {
                    // Mirror of 1008: the item returns to state 0, and the local microphone
                    // reopens only for this user's own account.
                    String account = (String) msg.obj;
                    MeetingHelper.notifyItemState(account, MeetingHelper.totalMemberList, voiceMeetingAdapter, 0);
                    if (account.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(false);
                    }
                    break;
                }
                //主持人变更
                case 1010: {
                    // Moves the new host's entry in the grid, then setItemClick grants or removes
                    // host controls depending on whether that account is this user.
                    String account = (String) msg.obj;
                    MeetingHelper.notifyItemChangePosition(account, voiceMeetingAdapter);
                    setItemClick(account, channelName);
                    break;
                }
                //全员静音
                case 1011: {
                    // The account that sent mute-all keeps its microphone, and every other client
                    // mutes itself. Grid update errors are caught so that the mute already applied
                    // stays in force.
                    String account = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(account)) {
                        iv_user_call_mute.setSelected(true);
                        MeetingHelper.isMute = true;
                        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(true);
                    }
                    try {
                        MeetingHelper.notifyItemmuteAll(voiceMeetingAdapter, account);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                //全员取消静音
                case 1012: {
                    // Same split as 1011: the sender is left alone and everyone else unmutes, and
                    // the grid is told which account started it.
                    String account = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(account)) {
                        iv_user_call_mute.setSelected(false);
                        MeetingHelper.isMute = false;
                        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(false);
                    }
                    MeetingHelper.notifyItemUnmuteAll(voiceMeetingAdapter, account);
                    break;
                }
                case 1014: {
                    // Rebuilds a two-member list, host first, then computes free slots and opens
                    // the meeting view with its timer continuing from the time parsed out of the
                    // call timer's text. Example: a limit of 9 leaves totalNum at 7.
                    isMeeting = true;
                    MeetingHelper.totalMemberList.clear();
                    if (MeetingHelper.isHost) {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                    } else {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    }
                    MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    changeVoiceMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);
                    break;
                }
                //对方把通话切换为会议
                case 1015: {
                    // The peer converted the call: this side becomes a non-host member in a list
                    // with the peer first, and the call timer's label shows the invitation text. A
                    // hint that starts with 'invite' gets a leading tab, as in initReceive.
                    isMeeting = true;
                    MeetingHelper.totalNum = mostNum - 2;
                    MeetingHelper.totalMemberList.clear();
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    MeetingHelper.isHost = false;
                    String hintText = LanguageUtil.getText(VoiceChatViewActivity.this, "Invite_you_to_a_voice_conference");
                    String textStr = hintText.startsWith("invite") ? "\t" + hintText : hintText;
                    tv_user_time.setText(userName + textStr);
                    break;
                }
                //新成员被邀请
                case 1016: {
                    // msg.obj is the 'account' field of an 'invite' channel message, which
                    // MeetingHelper.getMeetingMemberList parses as a member list; the result is
                    // merged into the grid and free slots are recomputed.
                    String memberList = (String) msg.obj;
                    MeetingHelper.notifyData(MeetingHelper.totalMemberList, MeetingHelper.getMeetingMemberList(memberList), voiceMeetingAdapter);
                    MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    break;
                }
                case 1017:
                    // Posted when a conference invitee accepts: the item takes the arg1 state (0)
                    // and the new status is announced to the channel, unlike 1022, which updates
                    // only this grid.
                    MeetingHelper.notifyItemState((String) msg.obj, MeetingHelper.totalMemberList, voiceMeetingAdapter, msg.arg1);
                    MeetingHelper.sendChannelMessageupdateMembersStatus(channelName, (String) msg.obj);
                    break;
                //对方接听，进入通话
                case 1020:
                    // The call layout appears before the audio join. If microphone permission is
                    // still missing, the join happens later in onRequestPermissionsResult.
                    initCall();
                    if (VoiceUtils.checkSelfPermission(VoiceChatViewActivity.this, Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
                        initAgoraEngineAndJoinChannel(channelName);
                    }
                    break;
                //离开频道并关闭界面
                case 1021:
                    Log.e("sw", "1021:");
                    // Common exit: leaveChannel quits signalling and audio and resets
                    // MeetingHelper, then the screen closes.
                    leaveChannel();
                    finish();
                    break;
                case 1022:
                    // Updates one grid item to the arg1 state without messaging the channel;
                    // member joins (0), invite failures (2), refusals (3) and leaves (4) all
                    // arrive here.
                    MeetingHelper.notifyItemState((String) msg.obj, MeetingHelper.totalMemberList, voiceMeetingAdapter, msg.arg1);
                    break;
                case 1023:
                    // Ends this user's part in the call. A host first announces 'meetingEnd' to
                    // the channel, and endCall follows its own host branch.
                    if (MeetingHelper.isHost) {
                        MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                    }
                    endCall();
                    break;
                case 1027:
                    try {
                        // Full grid redraw; the adapter is null until a meeting view exists, and
                        // exceptions are printed and ignored.
                        if (voiceMeetingAdapter != null) {
                            voiceMeetingAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //对方忙
                case 1028: {
                    Toast toast = Toast.makeText(VoiceChatViewActivity.this,
                            LanguageUtil.getText(VoiceChatViewActivity.this, "The_other_side_is_busy"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Waits one second on this handler after the busy toast, then leaves both
                    // channels and closes.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leaveChannel();
                            finish();
                        }
                    }, 1000);
                    break;
                }
                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Keep screen on while playing during
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE keeps the call screen out of screenshots and screen recordings when the app
        // config asks for it.
        if (WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_voice_chat_view);


        initParams();

        VoiceUtils.recordImformation(userName,channelName,userId,headImageUri,channelKey);

        initView();

        //注册广播
        initBroadcastReceiver();

        // Return from the floating timer: nothing is joined again; only the in-call layout, the
        // running timer and, for a conference, the meeting grid are restored.
        if (isBack){
           initBackCall(backTime);
           if (isMeeting){
               changeVoiceMeeting(backTime, false);
           }
        }else {
            // Caller path: join signalling first, because the one-to-one invitation is sent from
            // its join-success callback. Then show the meeting or waiting view, and join audio at
            // once if the microphone is already allowed.
            if (isSend){
                //加入信令频道
                joinSignChannel(channelName);
                if(isMeeting){
                    MeetingHelper.isHost=true;
                    initMeetingCallPeer();
                }else {
                    initCallPeer();
                }
                if (VoiceUtils.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
                    // The RTC uid is the local user id parsed as an int, so a non-numeric id
                    // throws NumberFormatException here.
                    joinChannel(channelName,Integer.parseInt(VoiceUtils.getMyUserId()));
                }
            }else {
                // Callee path: show the answer/refuse card and start the ring notice; nothing is
                // joined until onReceiveAccept.
                initReceive();
                VoiceUtils.startNotice(this);
            }
        }
        //监听对方接听拒绝
        inviteCallBack();

        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityCreateEndIns();

    }

    public void initParams(){
        // Sets the in-call flag first, so onRemoteInvitationReceived answers any further
        // invitation with onCalling. Missing extras leave the booleans false, backTime 0 and the
        // strings null.
        VoiceUtils.IS_IN_CALLING = true;

        isBack=getIntent().getBooleanExtra("isBack",false);

        headImageUri=getIntent().getStringExtra("headImageUri");

        channelName = getIntent().getStringExtra("channelName");

        userId=getIntent().getStringExtra("userId");
        //主叫拨打true
        isSend=getIntent().getBooleanExtra("send",false);
        //对方名字
        userName=getIntent().getStringExtra("userName");

        channelKey =getIntent().getStringExtra("channelKey");

        backTime=getIntent().getLongExtra("backTime",0);

        isMeeting = getIntent().getBooleanExtra("isMeeting",false);

    }

    public void  initBroadcastReceiver(){
        // 注册广播接收-接收信令回调
        IntentFilter intentFilter = new IntentFilter("Receive_signling_callback_Tag");
        receiveSignlingCallbackBroadcast = new ReceiveSignlingCallbackBroadcast();
        registerReceiver(receiveSignlingCallbackBroadcast, intentFilter, this.getPackageName() + ".permission.broadcast", null);
    }

    /**
     * 加入信令频道
     */
    public  void joinSignChannel(final String channelName){
        // Without a signalling API the login is treated as invalid and the screen closes.
        // Otherwise the channel is created with a listener for messages and membership, then
        // joined, and the join-success callback sends the one-to-one invitation.
        if (AgoraRtmDelegate.getSingleton().getAgoraAPI()!=null){
            AgoraRtmDelegate.getSingleton().createChannel(channelName, new TxRtmChannelListener() {

                //接收到频道消息msg
                @Override
                public void onMessageReceived(String msg, String s1) {
                    LogUtils.e("sw", "voice信令接收到频道消息，频道msg：" + msg);
                    // Each channel message is JSON carrying the action in 'msg' and the sender or
                    // target in 'account'. A parse failure leaves jsonObject null, and it is still
                    // passed to getDataFromJson.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String action = ActivityUtil.getDataFromJson(jsonObject, "msg");
                    String userAccount = ActivityUtil.getDataFromJson(jsonObject, "account");
                    if (StringUtils.isNotEmpty(action)) {
                        // PC clients sign in as '<id>_pc'; stripping the suffix maps both devices
                        // of a user to one grid entry. Example: '1024_pc' becomes '1024'.
                        if(userAccount.contains("_pc")){
                            userAccount=userAccount.replace("_pc","");
                        }
                        //本人静音
                        if (action.equals("muteLocal")) {
                            final android.os.Message message = android.os.Message.obtain();
                            message.obj = userAccount;
                            message.what = 1008;
                            handler.sendMessage(message);
                            //本人取消静音
                        } else if (action.equals("unmuteLocal")) {
                            final android.os.Message message = android.os.Message.obtain();
                            message.obj = userAccount;
                            message.what = 1009;
                            handler.sendMessage(message);
                            //其他人静音
                        } else if (action.equals("mutePeer")) {
                            Log.e("sw", "静音某人：" + userAccount);
                            final android.os.Message message = android.os.Message.obtain();
                            message.obj = userAccount;
                            message.what=1008;
                            handler.sendMessage(message);

                            //其他人取消静音
                        } else if (action.equals("unmutePeer")) {
                            final android.os.Message message = android.os.Message.obtain();
                            message.obj = userAccount;
                            message.what=1009;
                            handler.sendMessage(message);

                        } else if (action.contains("voiceMeeting")) {
                            MeetingHelper.isHost = false;
                            isMeeting = true;
                            MeetingHelper.isMeeting = true;
                            MeetingHelper.totalMemberList.clear();
                            if (MeetingHelper.isHost) {
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                            } else {
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                                MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                            }
                            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                            //发广播
                            Intent intent = new Intent("Receive_signling_callback_Tag");
                            intent.putExtra("message", action);
                            intent.putExtra("msg", msg);
                            sendBroadcast(intent);


                        } else if (action.equals("invite")) {
                            // The 'account' field is forwarded as a member-list string for 1016 to
                            // merge into the grid.
                            final android.os.Message message = android.os.Message.obtain();
                            message.obj = userAccount;
                            message.what = 1016;
                            handler.sendMessage(message);
                            Log.e("sw", "invite:" + userAccount);
                        } else if (action.equals("inviteFailed")) {
                            Log.e("sw", "会议邀请人失败：" + userAccount);
                            // State 2 is also what onLocalInvitationFailure sets for a failed
                            // invitee; the 1022 post repeats the same state on the main thread.
                            MeetingHelper.notifyItemState(userAccount, MeetingHelper.totalMemberList, voiceMeetingAdapter, 2);
                            final android.os.Message message = android.os.Message.obtain();
                            message.what = 1022;
                            message.obj = userAccount;
                            message.arg1 = 2;
                            handler.sendMessage(message);
                        } else if (action.equals("inviteRefused")) {
                            Log.e("sw", "会议邀请人失败：" + userAccount);
                            // A refusal reported by another client shows as state 3, the value
                            // onLocalInvitationRefused uses as well.
                            final android.os.Message message = android.os.Message.obtain();
                            message.what = 1022;
                            message.obj = userAccount;
                            message.arg1 = 3;
                            handler.sendMessage(message);

                        } else if (action.equals("meetingEnd")) {
                            //广播给其他人结束掉界面
                            Intent intent = new Intent("Receive_signling_callback_Tag");
                            intent.putExtra("message", action);
                            sendBroadcast(intent);
                        } else if (action.equals("muteAll")) {
                            // muteAll and unmuteAll pass the initiator's account, which 1011 and
                            // 1012 use to leave that member's own microphone untouched.
                            final android.os.Message message = new android.os.Message();
                            message.obj = userAccount;
                            message.what = 1011;
                            handler.sendMessage(message);
                        } else if (action.equals("unmuteAll")) {
                            final android.os.Message message = new android.os.Message();
                            message.obj = userAccount;
                            message.what = 1012;
                            handler.sendMessage(message);
                        } else if (action.equals("removePeer")) {
                            Log.e("sw", "移除某人" + userAccount);
                            // If this user is the one removed, 1023 ends its call; otherwise only
                            // that member's entry is dropped from the grid.
                            if (userAccount.equals(VoiceUtils.getMyUserId())) {
                                handler.sendEmptyMessage(1023);
                            } else {
                                final android.os.Message message = Message.obtain();
                                message.what = 1007;
                                message.obj = userAccount;
                                handler.sendMessage(message);
                            }
                        } else if (action.equals("transfer")) {
                            // HostId is updated before 1010 so that initCall and later host checks
                            // see the new host.
                            MeetingHelper.HostId = userAccount;
                            final android.os.Message message = Message.obtain();
                            message.what = 1010;
                            message.obj = userAccount;
                            handler.sendMessage(message);

                        } else if (action.equals("focus")) {
                            final android.os.Message message = android.os.Message.obtain();
                            message.what = 1013;
                            message.obj = userAccount;
                            handler.sendMessage(message);
                        } else if (action.equals("updateMembersStatus")) {
                            // The whole message is forwarded so the receiver can read the member
                            // array from its 'extra' field.
                            Intent intent = new Intent("Receive_signling_callback_Tag");
                            intent.putExtra("message", action);
                            intent.putExtra("msg", msg);
                            sendBroadcast(intent);
                        }
                    }
                }
                //频道成员加入
                @Override
                public void onMemberJoined(String member) {
                    LogUtils.e("sw", "信令其他用户加入频道account" + member);
                    // Joins matter only in a conference: the member, with any '_pc' suffix
                    // removed, is set to state 0 through 1022.
                    if(member.contains("_pc")){
                        member=member.replace("_pc","");
                    }
                    if (isMeeting) {
                        android.os.Message message =android.os.Message.obtain();
                        message.what = 1022;
                        message.obj = member;
                        message.arg1 = 0;
                        handler.sendMessage(message);

                    }
                }

                @Override
                public void onMemberLeft(String member) {
                    // The ring notice stops first. In a conference the member who left is marked
                    // state 4, but only while countCurrentMember reports at least two. In a
                    // one-to-one call the other side leaving ends this call, and a caller also
                    // reports the call detail and sends a call-record message holding the duration
                    // in seconds.
                    LogUtils.e("sw", "信令其他用户离开频道account" + member);
                    VoiceUtils.stopNotice();
                    if(member.contains("_pc")){
                        member=member.replace("_pc","");
                    }
                    if (isMeeting) {
                        if (MeetingHelper.countCurrentMember(MeetingHelper.totalMemberList) >= 2) {
                            //设置为已中止
                            final android.os.Message message = Message.obtain();
                            message.what = 1022;
                            message.obj = member;
                            message.arg1 = 4;
                            handler.sendMessage(message);
                        }

                    } else {
                        String initiator =isSend?VoiceUtils.getMyUserId(): userId;
                        List<String> attendeeList=new ArrayList<>();
                        attendeeList.add(VoiceUtils.getMyUserId());
                        attendeeList.add(userId);
                        if (isSend){
                            // getChronometerSeconds returns text, and parseInt throws if it is not
                            // a plain integer.
                            int dur= Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_time));
                            MeetingHelper.reportCallDetail(null,channelName,1,1, 2, initiator,0, dur,attendeeList,VoiceUtils.getMyUserId(),10,attendeeList);
                            String content=VoiceUtils.getChronometerSeconds(tv_user_time);
                            VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this,member, "1",content);
                        }


                        // 1021 leaves both channels and closes the screen on the main thread.
                        handler.sendEmptyMessage(1021);
                    }
                }

            });
            //加入频道
            AgoraRtmDelegate.getSingleton().channelJoin(new TxRtmChannelJoinListener() {
                @Override
                public void onSuccess() {
                    LogUtils.e("sw", "信令自己加入频道成功，频道id：" + channelName);
                    String intention = isMeeting ? "VOICEMEETING" : "VOICE";
                    String extra = "{\"callType\":\"" + intention + "\"," + "\"hostId\":\"" + VoiceUtils.getMyUserId() + "\",\"memberList\":\"" + "" + "\"," + "\"sourceType\":\"0\"}";
                    VoiceUtils.IS_IN_CALLING = true;

                    if (isSend) {
                        if (!isMeeting) {
                            inviteUserToChannel2(channelName,""+userId,extra);
                        }
                    }



                }

                @Override
                public void onFailure(String errorInfo, int errorCode) {
                    LogUtils.e("sw", "信令自己加入频道失败："+errorInfo);
                    if (isMeeting){
                        MeetingHelper.totalMemberList.clear();
                    }else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(VoiceChatViewActivity.this,"呼叫失败 ",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });
        }else {
            // No signalling API: show the re-login hint and close without joining anything.
            Toast.makeText(VoiceChatViewActivity.this,LanguageUtil.getText(VoiceChatViewActivity.this,"The_login_information_is_invalid_Please_login_again_"),Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * Binds the views and localizes their labels through LanguageUtil, and hides everything
     * optional (send card, shrink button, timer, meeting panel, mute-all), so the init method
     * called next decides what is visible.
     */
    public void initView(){
        ll_user_send=(LinearLayout)findViewById(R.id.ll_user_send);
        ll_user_send.setVisibility(View.GONE);

        ll_user_call=(LinearLayout)findViewById(R.id.ll_user_call);

        ll_user_receive=(LinearLayout)findViewById(R.id.ll_user_receive);

        iv_user_head=(AsyncImageView) findViewById(R.id.iv_user_head);

        tv_user_name=(TextView) findViewById(R.id.tv_user_name);

        tv_user_time=(Chronometer) findViewById(R.id.tv_user_time);

        iv_narrow=(ImageView)findViewById(R.id.iv_narrow);

        iv_narrow.setVisibility(View.GONE);

        tv_user_time.setVisibility(View.INVISIBLE);

        // Default portrait resource passed together with the head image URI to setAvatar.
        int screenId=R.drawable.rc_default_portrait;

        iv_user_call_mute=(ImageView) findViewById(R.id.iv_user_call_mute);

        iv_user_call_speaker=(ImageView) findViewById(R.id.iv_user_call_speaker);

        iv_user_head.setAvatar(headImageUri, screenId);

        tv_user_name.setText(userName);

        ll_center=(LinearLayout)findViewById(R.id.ll_center);

        tv_voice_meeting_change=(TextView) findViewById(R.id.tv_voice_meeting_change);

        tv_voice_meeting_change.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"audio_conference1"));

        rl_voice_meeting=(RelativeLayout)findViewById(R.id.rl_voice_meeting);

        tv_meeting_title=(TextView) findViewById(R.id.tv_meeting_title);
        tv_meeting_title.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"audio_conference1"));

        TextView tv_silent=(TextView)findViewById(R.id.tv_quite);
        tv_silent.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"silent"));
        TextView tv_guaduan=(TextView)findViewById(R.id.tv_guaduan);
        tv_guaduan.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"guaduan"));
        TextView tv_mianti=(TextView)findViewById(R.id.tv_mianti);
        tv_mianti.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"mianti"));
        TextView tv_all_silent=(TextView)findViewById(R.id.tv_voice_meeting_mute);
        tv_all_silent.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"all_silent"));
        TextView tv_silent1=(TextView)findViewById(R.id.tv_silent);
        tv_silent1.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"silent"));
        TextView tv_guaduan1=(TextView)findViewById(R.id.tv_guaduan1);
        tv_guaduan1.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"guaduan"));
        TextView tv_mianti1=(TextView)findViewById(R.id.tv_mianti1);
        tv_mianti1.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"mianti"));
        TextView tv_guaduan2=(TextView)findViewById(R.id.tv_guaduan2);
        tv_guaduan2.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"guaduan"));
        TextView tv_answer=(TextView)findViewById(R.id.tv_answer);
        tv_answer.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"call_accept"));

        tv_meeting_time=(Chronometer) findViewById(R.id.tv_meeting_time);

        recycler_voice_meeting=(RecyclerView)findViewById(R.id.recycler_voice_meeting);

        rl_voice_meeting.setVisibility(View.GONE);

        rl_voice_meeting_mute=(RelativeLayout)findViewById(R.id.rl_voice_meeting_mute);

        rl_voice_meeting_mute.setVisibility(View.GONE);

    }

    public void initReceive(){

        // Incoming card. The prompt is the caller's name followed by the conference or call
        // invitation text; when the localized text starts with 'invite', a tab is put before both
        // texts so the name does not run into them.
        tv_voice_meeting_change.setVisibility(View.GONE);

        ll_user_call.setVisibility(View.GONE);

        ll_user_send.setVisibility(View.GONE);

        ll_user_receive.setVisibility(View.VISIBLE);
        String hintText = LanguageUtil.getText(this,"Invite_you_to_a_voice_conference");
        String locTextCall = LanguageUtil.getText(this,"Invite_you_to_a_voice_call");
        if (hintText.startsWith("invite")) {
            hintText = "\t" + hintText;
            locTextCall = "\t" + locTextCall;
        }
        String textStr = isMeeting?hintText:locTextCall;
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setText(userName+ textStr);
    }

    /**
     * 主叫方等待对方接听时展示视图
     */
    public void initCallPeer() {
        // Sends sendOutlineVoice a notice for the peer, then shows the waiting card with mute and
        // speaker disabled until the call connects.
        VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId()) + "发起音频通话", "" + userId);

        ll_user_send.setVisibility(View.VISIBLE);
        ll_user_call.setVisibility(View.GONE);
        ll_user_receive.setVisibility(View.GONE);

        iv_user_call_mute.setEnabled(false);
        iv_user_call_speaker.setEnabled(false);
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setText(LanguageUtil.getText(VoiceChatViewActivity.this,"wait_people_answer"));
        // A conference caller has no switch-to-meeting button; free slots follow the current list
        // size, and an exception is printed and ignored.
        if (isMeeting){
            tv_voice_meeting_change.setVisibility(View.GONE);
            try{
                MeetingHelper.totalNum= mostNum-MeetingHelper.totalMemberList.size();
            }catch (Exception e){
            e.printStackTrace();
            }

        }else {
            tv_voice_meeting_change.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 发起会议时展示会议视图
     */
    public void initMeetingCallPeer() {
        // A host starting a conference skips the waiting card: the meeting timer starts now, the
        // grid is built, host item clicks are wired, and free slots are recomputed from the list
        // size.
        VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId()) + LanguageUtil.getText(VoiceChatViewActivity.this, "Initiate_audio_conference"), MeetingHelper.totalMemberList);

        ll_user_send.setVisibility(View.GONE);//发送对应卡片通话页面
        ll_user_call.setVisibility(View.VISIBLE);//通话界面
        ll_user_receive.setVisibility(View.GONE);//接收对应卡片

        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_narrow.setVisibility(View.VISIBLE);
        tv_meeting_time.setVisibility(View.VISIBLE);
        tv_meeting_time.setBase(SystemClock.elapsedRealtime());
        tv_meeting_time.setFormat("%s");
        tv_meeting_time.start();
        ll_center.setVisibility(View.GONE);
        rl_voice_meeting.setVisibility(View.VISIBLE);
        tv_voice_meeting_change.setVisibility(View.GONE);

        initAdapter();

        // Passing this user's id makes it the host and shows the mute-all control.
        setItemClick(VoiceUtils.getMyUserId(),channelName);

        try{
            MeetingHelper.totalNum= mostNum-MeetingHelper.totalMemberList.size();
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Connected layout, used both after answering and when the caller's peer accepts (1020). In a
     * conference, a HostId equal to this user restores host status before the meeting view is
     * built. timeAppear then starts the call timer from zero.
     */
    public void initCall(){
        ll_user_send.setVisibility(View.GONE);//发送对应卡片通话页面
        ll_user_call.setVisibility(View.VISIBLE);//通话界面
        ll_user_receive.setVisibility(View.GONE);//接收对应卡片

        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);

        iv_narrow.setVisibility(View.VISIBLE);
        if (isMeeting){
            if (MeetingHelper.HostId.equals(VoiceUtils.getMyUserId())){
                MeetingHelper.isHost=true;
            }
            changeVoiceMeeting(SystemClock.elapsedRealtime(), MeetingHelper.isHost);
            tv_voice_meeting_change.setVisibility(View.GONE);
            if (MeetingHelper.isHost){
                rl_voice_meeting_mute.setVisibility(View.VISIBLE);
            }
        }else {
            tv_voice_meeting_change.setVisibility(View.VISIBLE);
        }
        timeAppear();
    }

    /**
     * Layout after returning from the floating timer. The activity instance is new, so the timer
     * resumes from backTime and the mute and speaker buttons are restored from MeetingHelper's
     * static flags.
     */
    public void initBackCall(long backTime){
        ll_user_send.setVisibility(View.GONE);//发送对应卡片通话页面
        ll_user_call.setVisibility(View.VISIBLE);//通话界面
        ll_user_receive.setVisibility(View.GONE);//接收对应卡片

        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);

        iv_narrow.setVisibility(View.VISIBLE);

        if (MeetingHelper.isHost){
            rl_voice_meeting_mute.setVisibility(View.VISIBLE);
        }

        tv_voice_meeting_change.setVisibility(View.VISIBLE);
        tv_user_time.setVisibility(View.VISIBLE);
        //从浮窗返回时继续计时
        tv_user_time.setBase(backTime);
        tv_user_time.setFormat("%s");
        tv_user_time.start();

        iv_user_call_mute.setSelected(MeetingHelper.isMute);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);


    }

    /**
     * 初始化会议参会人列表
     */
    public void initAdapter() {
        // Three-column vertical grid. initAdapter runs again on every switch to the meeting view,
        // so the spacing decoration is added only while none exists; otherwise the gaps would grow
        // with each call.
        voiceMeetingAdapter = new VoiceMeetingAdapter(this, MeetingHelper.totalMemberList);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_voice_meeting.setLayoutManager(layoutManager);
        if (recycler_voice_meeting.getItemDecorationCount() == 0) {
            recycler_voice_meeting.addItemDecoration(new SpaceItemDecoration(20, 0));
        }
        recycler_voice_meeting.setHasFixedSize(true);
        recycler_voice_meeting.setAdapter(voiceMeetingAdapter);
    }




    /**
     * Kept as a single entry point for the audio join used after permission checks; it calls
     * joinChannel with the numeric local id.
     */
    private void initAgoraEngineAndJoinChannel(String channelName) {
        joinChannel(channelName,Integer.parseInt(VoiceUtils.getMyUserId()));
    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant joins the audio channel. A denial, or an empty grantResults from a cancelled
        // request, clears the shared meeting state, shows an explanation and closes.
        Log.i(LOG_TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "") + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    initAgoraEngineAndJoinChannel(channelName);
                } else {
                    MeetingHelper.clearState();
                    showLongToast(LanguageUtil.getText(VoiceChatViewActivity.this,"app_name") + LanguageUtil.getText(VoiceChatViewActivity.this,"No_recording_permission"));
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Posted with runOnUiThread so any thread can call it; the application context keeps the toast
     * independent of this activity.
     */
    public final void showLongToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Toggles the button, tells the channel 'muteLocal' or 'unmuteLocal' so other grids update,
     * and posts 1008 or 1009 for this grid. The RTC mute follows the button's new selected state,
     * and 1008 or 1009 later apply the same value again through openOrCloseMute.
     */
    public void onLocalAudioMuteClicked(View view) {
        Log.e("sw", "点击了静音按钮");
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteLocal");


            final android.os.Message message = android.os.Message.obtain();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1009;
            handler.sendMessage(message);
        } else {
            iv.setSelected(true);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteLocal");
            final android.os.Message message = android.os.Message.obtain();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1008;
            handler.sendMessage(message);
        }

        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(view.isSelected());
        MeetingHelper.isMute = view.isSelected();

    }

    /**
     * Selected means speakerphone on. The value is kept in MeetingHelper.isSpeak so that
     * initBackCall can restore the button.
     */
    public void onSwitchSpeakerphoneClicked(View view) {

        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
        } else {
            iv.setSelected(true);
        }

        AgoraRtcDelegate.getSingleton().setEnableSpeakerphone(view.isSelected());
        MeetingHelper.isSpeak = view.isSelected();

    }

    /**
     * A one-to-one call hangs up at once. In a conference a confirmation dialog receives the
     * handler; for the host, its text depends on whether the meeting title still reads the default
     * conference title.
     */
    public void onEncCallClicked(View view) {

        if (!isMeeting){

            endCall();


        }else {

            if (MeetingHelper.isHost) {
                final String title=tv_meeting_title.getText().toString()
                        ;
                if(LanguageUtil.getText(VoiceChatViewActivity.this,"audio_conference1").equals(title)) {
                    PopupWindowUtils.createCloseDialog(VoiceChatViewActivity.this, LanguageUtil.getText(VoiceChatViewActivity.this,"exit_audio_conference"), handler);
                }else {
                    PopupWindowUtils.createCloseDialog(VoiceChatViewActivity.this, LanguageUtil.getText(VoiceChatViewActivity.this,"determine_to_end_the_voice_conference"), handler);
                }
            } else {
                PopupWindowUtils.createCloseDialog(VoiceChatViewActivity.this, LanguageUtil.getText(VoiceChatViewActivity.this,"exit_audio_conference"), handler);
            }

        }
    }

    /**
     * 结束通话
     */
    public void endCall() {
        // The floating-timer flag and window are cleared first. A host cancels every pending
        // invitation (plain and '_pc' ids), reports the conference with the meeting timer's
        // duration and announces 'meetingEnd'; a one-to-one caller reports the call and sends a
        // record with its duration. Every path that gets through then posts 1021, and any
        // exception is printed, skipping the rest.
        try {
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            FloatWindow.destroy();
            List<String> attendeeList= new ArrayList<>();
            //挂断：会议模式
            if (isMeeting){
                if (MeetingHelper.isHost){
                    //主持人主动挂断，取消所有邀请
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        // Each member's cancellation has its own try, so one failure does not stop
                        // the loop or leave that member out of the reported attendee list.
                        try{
                            AgoraRtmDelegate.getSingleton().cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId());
                            AgoraRtmDelegate.getSingleton().cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId()+"_pc");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        attendeeList.add(MeetingHelper.totalMemberList.get(i).getuserId());

                    }
                    AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();
                    int dur= Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_meeting_time));
                    MeetingHelper.reportCallDetail(null,channelName,2,1,2,VoiceUtils.getMyUserId(),0,dur,attendeeList,VoiceUtils.getMyUserId(),10,attendeeList);

                }
                MeetingHelper.totalMemberList.clear();
                if (MeetingHelper.isHost){
                    //主持人挂断，通知会议结束
                    MeetingHelper.isHost=false;
                    MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                }
            }else if (isSend){
                attendeeList.add(VoiceUtils.getMyUserId());
                attendeeList.add(""+userId);
                int time=Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_time));
                MeetingHelper.reportCallDetail(null,channelName,1,1,2,VoiceUtils.getMyUserId(),0,time,attendeeList,VoiceUtils.getMyUserId(),3,null);

                String content=VoiceUtils.getChronometerSeconds(tv_user_time);
                VoiceUtils.sendVoiceMessage(this,""+userId, "1",""+content);

            }
            //双方都可以销毁
            handler.sendEmptyMessage(1021);

            // HostId is reset so a later initCall does not find a stale host equal to this user.
            MeetingHelper.HostId="";
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //发送方-主要在等待接听时取消
    public void onEncCallClickedSend(View view){
        // Caller cancelling before anyone answers: withdraw the invitations to every device,
        // report a zero-duration call, notify the peers, then leave and close. On the callee side
        // isSend is false and the tap does nothing.
        if (isSend){

            if(isMeeting){
                //主动取消邀请
                List<String> attendeeList= new ArrayList<>();

                try {
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        attendeeList.add(MeetingHelper.totalMemberList.get(i).getuserId());
                        AgoraRtmDelegate.getSingleton().cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId());
                        AgoraRtmDelegate.getSingleton().cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId()+"_pc");
                    }
                    AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MeetingHelper.reportCallDetail(null,channelName,2,1,2,VoiceUtils.getMyUserId(),0,0,attendeeList,VoiceUtils.getMyUserId(),3,attendeeList);

                VoiceUtils.sendOutlineVoice("对方已取消呼叫",MeetingHelper.totalMemberList);
                MeetingHelper.totalMemberList.clear();

            }else {
                // Both the plain id and the '_pc' id were invited, so both invitations are
                // cancelled before the local invitation map is cleared.
                AgoraRtmDelegate.getSingleton().cancelRtmInvite(""+userId);
                AgoraRtmDelegate.getSingleton().cancelRtmInvite(userId+"_pc");
                AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();

                VoiceUtils.sendOutlineVoice("对方已取消呼叫", ""+userId);
                VoiceUtils.sendVoiceMessage(this, ""+userId, "1", "0");
                List<String> attendeeList=new ArrayList<>();
                attendeeList.add(VoiceUtils.getMyUserId());
                attendeeList.add(""+userId);
                MeetingHelper.reportCallDetail(null,channelName,1,1,2,VoiceUtils.getMyUserId(),0,0,attendeeList,VoiceUtils.getMyUserId(),3,attendeeList);
            }
            VoiceUtils.IS_IN_CALLING=false;
            leaveChannel();
            finish();
        }
    }

    /**
     * 加入频道
     * @param channel
     * @param uid
     */
    private void joinChannel(String channel,int uid){
        // Video is disabled before joining so only audio is sent; errors are printed and the
        // screen stays open without audio.
        try {
            AgoraRtcDelegate.getSingleton().disableVideo();
            AgoraRtcDelegate.getSingleton().joinChannel(channelKey,channel,uid);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 离开信令和音频频道
     */
    private void leaveChannel() {
        // Signalling and audio are left in separate try blocks, so a failure in one still lets the
        // other run. The floating-timer flag is cleared between them and MeetingHelper state is
        // reset last.
        try {
            AgoraRtmDelegate.getSingleton().leaveChannel();
        }catch (Exception e){
            e.printStackTrace();
        }
        RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
        try {
            AgoraRtcDelegate.getSingleton().leaveChannel();
            FloatWindow.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        MeetingHelper.clearState();
        Log.e("sw", "离开频道leavechannel");
    }

    /**
     * 邀请另一个用户加入频道
     * @param channelId 频道名字
     * @param account 被邀请人userid
     * @param extraStr  extra 携带信息
     */
    public void inviteUserToChannel2(String channelId, String account, String extraStr) {

        // Invites the user's plain id and its '_pc' id so that whichever device is online can
        // answer; onLocalInvitationAccepted then cancels the other one.
        AgoraRtmDelegate.getSingleton().sendInviteMeeting(account, channelId,extraStr);
        AgoraRtmDelegate.getSingleton().sendInviteMeeting(account+"_pc", channelId,extraStr);
        LogUtils.e("sw", "信令邀请对方，channelID：" + channelId+"account:"+account);
    }

    /**
     * 接受邀请
     */
    public void onReceiveAccept(View view) {
        // Stops ringing, shows the call layout and accepts, then joins signalling and, if
        // permitted, audio. isInChannel lets onVoiceMeetingChange skip a second audio join.
        VoiceUtils.stopNotice();
        initCall();
        AgoraRtmDelegate.getSingleton().acceptRemoteInvitation(channelName,userId);
        joinSignChannel(channelName);
        if (VoiceUtils.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
           initAgoraEngineAndJoinChannel(channelName);
        }
        MeetingHelper.isInChannel = true;

    }

    /**
     * 变成浮动
     */
    public void onNarrowChange(View view) {

        // The conference flag is copied to MeetingHelper so the floating timer can relaunch in the
        // right mode. From API 23, drawing overlays needs user permission; without it the settings
        // page opens and onActivityResult with code 10 continues.
        MeetingHelper.isMeeting = isMeeting;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 10);
            } else {
                showFloatButton();
            }
        } else {
            showFloatButton();
        }

    }

    //显示小通话浮球
    public void showFloatButton() {
        // The 'haveBall' preference records whether the floating timer already exists. If not, a
        // Chronometer is built with its base taken from the current timer text. If it exists, it
        // is shown again, and a failure resets the flag. The activity finishes in both cases while
        // the call keeps running.
        if (!RongContext.getInstance().sharedPreferences.getBoolean("haveBall", false)) {
            VoiceUtils.IS_IN_CALLING=true;
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", true).commit();
            final Chronometer textView = new Chronometer(getApplicationContext());
            textView.setText("111111");
            // The base comes from the meeting timer in a conference and from the call timer
            // otherwise, so the floating timer keeps counting from the same elapsed time.
            textView.setBase(VoiceUtils.convertStrTimeToLong((isMeeting ? tv_meeting_time : tv_user_time).getText().toString()));
            textView.setFormat("%s");
            textView.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.desktop_call);
            textView.setTextSize(14);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, 0, 0, 10);
            textView.start();
            //跳转会中页面
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Log.e("sw", "2222222222");
                    // Reads the call details from the 'sw...' preferences rather than from fields,
                    // because this activity has already finished when the floating timer is
                    // tapped; isBack is true and the elapsed time becomes backTime.
                    VoiceUtils.backVoiceActivity(getApplicationContext(), RongContext.getInstance().sharedPreferences.getString("swusername", ""),
                            RongContext.getInstance().sharedPreferences.getString("swchannelID", ""), RongContext.getInstance().sharedPreferences.getString("swaccount", ""), RongContext.getInstance().sharedPreferences.getString("swimageurl", ""), true, VoiceUtils.convertStrTimeToLong(textView.getText().toString()), MeetingHelper.isMeeting);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // A square of 15% of the screen width, placed at 70% across and 20% down; it slides
            // when dragged and can show on the desktop, and setFilter is given false with this
            // class.
            FloatWindow
                    .with(getApplicationContext())
                    .setView(textView)
                    .setWidth(Screen.width, 0.15f) //设置控件宽高
                    .setHeight(Screen.width, 0.15f)
                    .setX(Screen.width, 0.7f)   //设置控件初始位置
                    .setY(Screen.height, 0.2f)
                    .setMoveType(MoveType.slide)
                    .setFilter(false, VoiceChatViewActivity.class)
                    .setMoveStyle(300, null)
                    .setDesktopShow(true)
                    .build();
        } else {
            try {
                FloatWindow.get().show();
            } catch (Exception e) {
                e.printStackTrace();
                //纠正
                RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            }
        }
        finish();

    }
    //拒绝
    public void onReceiveRefuse(View view) {
        // Stops ringing, refuses the invitation and clears IS_IN_CALLING before closing; the
        // callee has joined no channel before accepting, so there is none to leave.
        VoiceUtils.stopNotice();
        AgoraRtmDelegate.getSingleton().refuseRemoteInvitation();
        VoiceUtils.IS_IN_CALLING=false;
        finish();
    }

    /***
     * 信令呼叫回调
     */
    public void inviteCallBack() {
        // Registers the call-event listener. Each callback either posts to the handler or wraps UI
        // work in runOnUiThread, and a registration error is printed.
        try {

            AgoraRtmDelegate.getSingleton().setRtmCallEventListener(new TxRtmCallEventListener() {

                @Override
                public void onLocalInvitationAccepted(final String channelID, String account) {
                    // Whichever device answered, the invitation to the user's other device is
                    // cancelled. A conference invitee goes to 1017 with state 0, and a one-to-one
                    // accept goes to 1020 to enter the call.
                    Log.e("sw", "信令呼叫被对方接受，channelID：" + channelID);
                    if(account.contains("_pc")){
                        account=account.replace("_pc","");
                        AgoraRtmDelegate.getSingleton().cancelRtmInvite(account);
                    }else {
                        AgoraRtmDelegate.getSingleton().cancelRtmInvite(account+"_pc");
                    }
                    if (isMeeting) {

                        final android.os.Message message=android.os.Message.obtain();
                        message.what=1017;
                        message.obj=account;
                        message.arg1=0;
                        handler.sendMessage(message);


                    } else {
                        handler.sendEmptyMessage(1020);
                    }
                    MeetingHelper.isInChannel = true;

                }

                @Override
                public void onLocalInvitationRefused(final String channelID, String account) {
                    // In a conference, only a matching member whose type is neither 0 nor 5 is
                    // marked refused (state 3) and announced as 'inviteFailed'; other types are
                    // skipped. A one-to-one refusal is reported by the caller, recorded with
                    // duration 0, and ends through 1028 with the busy toast.
                    LogUtils.e("sw", "信令呼叫被对方拒绝，channelID：" + channelID);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (isMeeting) {
                                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                    String remoteId=account.replace("_pc","");
                                    if (remoteId.equals(MeetingHelper.totalMemberList.get(i).getuserId())) {
                                      if(MeetingHelper.totalMemberList.get(i).gettype()!=0&&MeetingHelper.totalMemberList.get(i).gettype()!=5){
                                          //拒绝
                                          MeetingHelper.notifyItemState(remoteId, MeetingHelper.totalMemberList, voiceMeetingAdapter, 3);
                                          MeetingHelper.sendChannelMessage(channelID,remoteId, "inviteFailed");
                                      }else {
                                          continue;
                                      }
                                        VoiceUtils.ifAllFailedAndCancel(account, VoiceChatViewActivity.this, "2", "0");
                                    }
                                }

                            } else {


                                String remoteId=account.replace("_pc","");
                                if (isSend){
                                    List<String> attendeeList=new ArrayList<>();
                                    attendeeList.add(VoiceUtils.getMyUserId());
                                    attendeeList.add(""+remoteId);
                                    MeetingHelper.reportCallDetail(null,channelName,1,1,2,VoiceUtils.getMyUserId(),0,0,attendeeList,VoiceUtils.getMyUserId(),6,null);
                                }

                                VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, ""+remoteId, "1", "0");
                                VoiceUtils.ifAllFailedAndCancel(account, VoiceChatViewActivity.this, "2", "0");
                                handler.sendEmptyMessage(1028);
                            }

                        }
                    });

                }

                @Override
                public void onLocalInvitationFailure(final String channelID, String extra, final String account, int errorCode) {
                    // Invitations go to both the plain and the '_pc' id, so one user can fail
                    // twice. For a one-to-one call, VoiceUtils.refuseAccount holds the first
                    // failing id, and only a second failure for the same user, with the suffix
                    // ignored, cancels and closes. Example: '7_pc' fails and is stored; '7' then
                    // matches, the field is reset and the call ends.
                    Log.e("sw", "信令呼叫失败，channelID：" + channelID + "uid:" + account+"错误码"+errorCode+"----extra："+extra);
                    if (isMeeting) {
                        if (extra.contains("peer not exists")){
                            String rc_message_unknown = VoiceUtils.getUserName(account)+ LanguageUtil.getText(VoiceChatViewActivity.this,"rc_message_unknown");
                        }
                    }else {
                        if (extra.contains("peer not exists")){
                            String rc_message_unknown = LanguageUtil.getText(VoiceChatViewActivity.this,"rc_message_unknown");
                        }
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isMeeting) {
                                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                    String remoteId=account.replace("_pc","");
                                     // Same rule as a refusal, but the item is set to state 2, the
                                     // failed state, before ifAllFailedAndCancel checks the whole
                                     // list.
                                     if(remoteId.equals(MeetingHelper.totalMemberList.get(i).getuserId())){
                                         if(MeetingHelper.totalMemberList.get(i).gettype()!=0&&MeetingHelper.totalMemberList.get(i).gettype()!=5){
                                             MeetingHelper.notifyItemState(remoteId, MeetingHelper.totalMemberList, voiceMeetingAdapter, 2);
                                             MeetingHelper.sendChannelMessage(channelID, remoteId, "inviteFailed");
                                         }else {
                                           continue;
                                         }
                                        VoiceUtils.ifAllFailedAndCancel(account, VoiceChatViewActivity.this, "2", "0");
                                    }
                                }

                            } else {

                                String content = VoiceUtils.getChronometerSeconds(tv_user_time);
                                if(VoiceUtils.refuseAccount.equals("")){
                                    VoiceUtils.refuseAccount=account;
                                }else {
                                    if(VoiceUtils.refuseAccount.replace("_pc","").equals(account.replace("_pc",""))){
                                        VoiceUtils.refuseAccount="";

                                        VoiceUtils.sendVoiceMessage(VoiceChatViewActivity.this, account, "1", content);
                                        VoiceUtils.sendOutlineVoice("对方已取消呼叫", ""+account);
                                        AgoraRtmDelegate.getSingleton().cancelRtmInvite(account);
                                        AgoraRtmDelegate.getSingleton().cancelRtmInvite(account+"_pc");
                                        AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();
                                        //关闭频道
                                        leaveChannel();
                                        finish();
                                    }
                                }


                            }

                        }
                    });

                }

                @Override
                public void onRemoteInvitationReceived(String channelID, String account, String extra, TxRtmCallEventListener.TxRtmCallingEventListener  callingListener) {

                    // While IS_IN_CALLING is false, the invitation is parsed and a new voice or
                    // video screen is opened; otherwise the caller is told this user is busy
                    // through onCalling.
                    if (!VoiceUtils.IS_IN_CALLING){
                        if(callingListener!=null){
                            callingListener.onNotCall();
                        }
                        LogUtils.e("sw", "VoicechatviewActivity信令收到呼叫邀请：channelID：" + channelID + "对方account是：" + account+"extra是"+extra);


                        MeetingHelper.isHost = false;
                        // This local shadows the field: it describes the incoming call, not this
                        // screen, and is final so the Runnable can capture it.
                        final boolean isMeeting;
                        //从extra解析
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(extra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String intention = ActivityUtil.getDataFromJson(jsonObject, "callType");
                        String memberList = ActivityUtil.getDataFromJson(jsonObject, "memberList");
                        MeetingHelper.HostId = ActivityUtil.getDataFromJson(jsonObject,"hostId");
                        Log.e("sw", "不在会议中");
                        // 'VOICEMEETING' contains both 'MEETING' and 'VOICE', so it opens the
                        // voice screen as a conference; 'VOICE' alone opens a one-to-one voice
                        // call; an extra without 'VOICE' opens the video screen. Nothing opens
                        // when the caller's name lookup is empty.
                        if (intention.contains("MEETING")) {
                            isMeeting = true;
                            MeetingHelper.totalMemberList.clear();
                            MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberList));
                        } else {
                            isMeeting = false;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String name = VoiceUtils.getUserName(account);

                               if (StringUtils.isNotEmpty(name)){

                                   if (StringUtils.isNotEmpty(extra)&& extra.contains("VOICE")){
                                       VoiceUtils.intentVoiceActivity(VoiceChatViewActivity.this, name, channelID, account, VoiceUtils.getImageUrl(account), false, isMeeting);
                                   }else {
                                       VoiceUtils.intentVideoActivity(VoiceChatViewActivity.this, name, channelID, account, VoiceUtils.getImageUrl(account), false, isMeeting);
                                   }

                               }
                            }
                        });

                    } else {
                        Log.e("sw","在会议中");
                        if (callingListener!=null){
                            callingListener.onCalling();
                        }

                    }
                }

                @Override
                public void onRemoteInvitationCanceled() {
                    LogUtils.e("sw", "信令当呼叫被对方结束时，");
                    // The caller withdrew its invitation: the ringing stops and both branches
                    // leave through 1021.
                    VoiceUtils.stopNotice();
                    if (isMeeting){
                        handler.sendEmptyMessage(1021);

                    }else {
                        handler.sendEmptyMessage(1021);
                    }

                }

                @Override
                public void onRemoteInvitationFailure(boolean shouldExit) {
                    LogUtils.e("sw","对方邀请失败");
                    // Only when shouldExit is set does the screen stop ringing, leave and close.
                    if (shouldExit){
                        VoiceUtils.stopNotice();
                        leaveChannel();
                        finish();
                    }
                }

                @Override
                public void onLocalInvitationCanceled() {

                }

            });
        }catch (Exception e){
        e.printStackTrace();
        }
    }






    /**
     * Keeps the button, the static flag and the RTC mute in step; 1008 and 1009 call it only for
     * this user's own account.
     */
    public void openOrCloseMute(boolean mute){
        iv_user_call_mute.setSelected(mute);
        MeetingHelper.isMute = mute;
        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(mute);
    }


    /**
     * Starts the call timer from now; changeVoiceMeeting, showFloatButton and the duration reports
     * later read its text.
     */
    public void  timeAppear(){
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setBase(SystemClock.elapsedRealtime());
        tv_user_time.setFormat("%s");
        tv_user_time.start();
    }

    public void onVoiceMeetingChange(View view){
        // Local conversion of a one-to-one call: this user becomes host and HostId. If already in
        // the audio channel, both members start at state 0 and the layout comes from 1020;
        // otherwise the peer starts at state 1, audio is joined and the meeting view is shown
        // directly. Either way the change is announced, reported and 1020 is posted.
        isMeeting=true;
        MeetingHelper.isMeeting=true;
        MeetingHelper.isHost=true;
        MeetingHelper.HostId= VoiceUtils.getMyUserId();
        MeetingHelper.totalMemberList.clear();
        if (MeetingHelper.isInChannel){
            //已在频道中，不能重新加入频道
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
            // The list holds exactly two members here, so free slots are the limit minus two.
            MeetingHelper.totalNum= mostNum-2;
        }else {
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 1));
            joinChannel(channelName,Integer.parseInt(VoiceUtils.getMyUserId()));
            initMeetingCallPeer();
        }
        List<String> attendeeList=new ArrayList<>();

        for (int i=0;i<MeetingHelper.totalMemberList.size();i++){
            attendeeList.add(MeetingHelper.totalMemberList.get(i).getuserId());
        }
        MeetingHelper.sendChangeMeetingMessage(channelName, userId+""
                , MeetingHelper.totalMemberList, "voiceMeeting", MeetingHelper.isInChannel);
        //主持人点击按钮后上报-主动切换会议
        MeetingHelper.reportCallDetail(null,channelName,2,1,1,VoiceUtils.getMyUserId(),0,0,attendeeList,VoiceUtils.getMyUserId(),11,attendeeList);

        handler.sendEmptyMessage(1020);

    }


     public void changeVoiceMeeting(long time,boolean isHost){

         // Replaces the centre area with the member grid and starts the meeting timer from the
         // given base. A new adapter is built each time, so the host's item clicks are wired again
         // afterwards, following MeetingHelper.isHost.
         tv_meeting_time.setVisibility(View.VISIBLE);
         tv_meeting_time.setBase(time);
         tv_meeting_time.setFormat("%s");
         tv_meeting_time.start();
         ll_center.setVisibility(View.GONE);
         rl_voice_meeting.setVisibility(View.VISIBLE);
         //显示会议中adapter
         initAdapter();
         tv_voice_meeting_change.setVisibility(View.GONE);
         if (MeetingHelper.isHost){
             //重新初始化item点击
             setItemClick(VoiceUtils.getMyUserId(),channelName);
         }

     }



     private void setItemClick(String id,final String channelName){
         // Host status follows the id passed in: this user's id makes it host, shows mute-all and
         // opens a member popup on tap, offering 'unmute' for state 5 members and 'mute'
         // otherwise. Any other id removes host status and installs a listener that does nothing.
         // voiceMeetingAdapter must already exist.
         if (id.equals(VoiceUtils.getMyUserId())){
             MeetingHelper.isHost=true;
             rl_voice_meeting_mute.setVisibility(View.VISIBLE);
            voiceMeetingAdapter.setItemClickListener(new VoiceMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    final MeetingMember meetingMember=MeetingHelper.totalMemberList.get(position);
                    String mute=LanguageUtil.getText(VoiceChatViewActivity.this,"mute");
                    String muteCurrent=mute;
                    if (meetingMember.gettype()==5){
                        muteCurrent=LanguageUtil.getText(VoiceChatViewActivity.this,"unmute");
                    }
                    PopupWindowUtils.itemClickInVoiceMeeting(channelName,muteCurrent,VoiceChatViewActivity.this,meetingMember,handler);
                }
            });
        }else {
            MeetingHelper.isHost=false;
            rl_voice_meeting_mute.setVisibility(View.GONE);
            voiceMeetingAdapter.setItemClickListener(new VoiceMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                }
            });

         }

     }

    //会中设置全员静音
    public void onVoiceMeetingMuteAll(View view){
        Log.e("sw", "点击了全员静音按钮");
        // Toggles the control, then announces 'muteAll' or 'unmuteAll' with this user as initiator
        // and posts 1011 or 1012, so every other member's microphone follows while the host's
        // stays as it is.
        if (view.isSelected()){
            view.setSelected(false);
        }else {
            view.setSelected(true);
        }

        if (view.isSelected()){
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteAll");
            final android.os.Message message = new android.os.Message();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1011;
            handler.sendMessage(message);

        }else {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteAll");
            final android.os.Message message = new android.os.Message();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1012;
            handler.sendMessage(message);

        }
    }

    public void onVoiceMeetingAdd(View view){
        // A negative free-slot count is clamped to 0 before the member picker opens with request
        // code 102. Example: a limit of 9 with 11 members gives -2, which is passed as 0.
        if(MeetingHelper.totalNum<0){
            MeetingHelper.totalNum=0;
        }
        MeetingHelper.chooseMember(this,MeetingHelper.totalNum,102);
    }


    /**
     * 悬浮窗权限和选择参会人的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 returns from the overlay settings page. Code 102 with RESULT_OK adds the picked
        // members, sends VOICEMEETING invitations and recomputes free slots.
        if (requestCode == 10) {
            if (!Settings.canDrawOverlays(this)) {
                Toast.makeText(this,LanguageUtil.getText(this,"open_float_perssion"),Toast.LENGTH_SHORT).show();
            } else {
                showFloatButton();
            }
        }
        if (requestCode==102&&resultCode==RESULT_OK){
                 //增加会议成员并发送邀请
                 MeetingHelper.selectAndSendInvite(VoiceChatViewActivity.this,channelName,voiceMeetingAdapter,"VOICEMEETING");
                 MeetingHelper.totalNum=mostNum-MeetingHelper.totalMemberList.size();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate; unregistering here stops broadcasts from
        // reaching a destroyed screen.
        if(receiveSignlingCallbackBroadcast!=null){
            unregisterReceiver(receiveSignlingCallbackBroadcast);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Consuming the back key keeps the call screen open.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The remaining lifecycle hooks only wrap the super calls with NBS instrumentation
        // markers.
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    public class ReceiveSignlingCallbackBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(final Context context, Intent intent) {
            receiveBroadcastAccount = intent.getStringExtra("account");
            String message = intent.getStringExtra("message");
            String msg = intent.getStringExtra("msg");
            String userid=intent.getStringExtra("userid");
            JSONObject jsonArray=null;
            try {
                // msg is parsed only when non-empty; otherwise jsonArray stays null.
                if (StringUtils.isNotEmpty(msg)){
                    jsonArray = new JSONObject(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (message != null) {
                if (message.equals("changeMeeting")){
                    handler.sendEmptyMessage(1015);
                } else if (message.equals("meetingEnd")){
                    endCall();

                } else if (message.equals("updateMembersStatus")){
                    // Loads the 'extra' member array into MeetingHelper through jsonArraytoList,
                    // then redraws the grid if one exists.
                    MeetingHelper.jsonArraytoList(MessageUtils.getArrDataFromJson(jsonArray,"extra"));
                    try {
                        if(voiceMeetingAdapter!=null){
                            voiceMeetingAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (message.equals("voiceMeeting")){
                    // Builds the meeting view with its timer continuing from the time parsed out
                    // of the call timer's text.
                    changeVoiceMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);

                }else if (message.equals("inviteRefused")) {
                    //拒绝会议
                    MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, voiceMeetingAdapter, 3);
                } else if (message.equals("inviteCancel")) {
                    //对方已取消
                    Log.e("sw", "对方已取消，结束呼叫");
                }
            }
        }
    }

}

/*
 * Runs one-to-one video calls and multi-party video meetings. It reads the call parameters from
 * the launching intent, asks for microphone and camera permission, and then either places the
 * outgoing call or shows the incoming-call screen. Signalling arrives through the RTM delegate's
 * channel listener and call-event listener, which parse commands and forward them as numbered
 * messages to a main-thread Handler. That Handler, and a broadcast receiver on the
 * "Receive_signling_callback_Tag" action, update the views and the audio and video state. Call and
 * membership state is shared through static fields of MeetingHelper and VoiceUtils, and
 * setMemberViewList rebuilds the two derived view lists from totalMemberList whenever that list
 * changes.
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
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.adapter.VideoMeetingAdapter;
import com.zalmevel.platform.adapter.VideoMeetingViewAdapter;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PopupWindowUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.SpaceItemDecoration;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.yhao.floatwindow.FloatWindow;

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
 * The back key is consumed in onKeyDown, so the screen closes only through the paths that call
 * finish: ending or refusing the call, minimising to the floating window, a remote cancel or end,
 * a denied permission, or a missing signalling login.
 */
public class VideoChatViewActivity extends AppCompatBaseActivity {
    /**
     * Request code handed to VoiceUtils.checkSelfPermission when a call is accepted.
     * onRequestPermissionsResult dispatches only on codes 100 and 101, so a result carrying this
     * code takes neither branch there.
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private final static String LOG_TAG = VideoChatViewActivity.class.getSimpleName();
    /**
     * Trace unit slot belonging to the performance-tracing instrumentation that also wraps the
     * lifecycle methods at the end of the class.
     */
    public NBSTraceUnit _nbs_trace;
    ReceiveSignlingCallbackBroadcast2 receiveSignlingCallbackBroadcast2;
    /**
     * Overwritten with the "account" extra of every broadcast this activity's receiver gets.
     */
    String receiveBroadcastAccount;
    ArrayList<MeetingMember> meetingMembers;
    /**
     * True when the screen is reopened from the floating window. onCreate then restores the
     * running call through initBackCall and skips the permission request, because the channel is
     * already joined.
     */
    boolean isBack;
    public int count = 0;
    /**
     * The call parameters in these fields are copied from the intent in initParams. userId is the
     * other party's account and ends up in Integer.parseInt during video setup, so it must be a
     * numeric id; a desktop "_pc" suffix is stripped first where it can occur.
     */
    String headImageUri;
    String userId;
    String userName;
    String channelKey;
    String channelName;
    /**
     * True on the calling side. It selects placing the call over showing the incoming screen, and
     * only the caller reports call details and sends the call-record message when a one-to-one
     * call ends.
     */
    boolean isSend;
    /**
     * Chronometer base handed back by the floating window, so the elapsed-time display continues
     * from where it was instead of restarting.
     */
    long backTime;
    /**
     * True for a multi-party meeting. It can turn true during a call through onVideoMeetingChange,
     * the "videoMeeting" signalling command, or handler cases 1014 and 1015.
     */
    boolean isMeeting;

    /**
     * The end button is a TextView whose label is switched between the "over", "is_exit",
     * "finish_the_meeting" and "action_exit" text keys as the role and the call type change.
     */
    TextView iv_user_call_end;

    /**
     * The order of steps matters. initParams must run before recordImformation and initView,
     * because both read the intent fields. The receiver is registered before any path can
     * broadcast, and inviteCallBack registers this activity's call-event listener, so invitation
     * results for this screen reach it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as the call screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The config object is checked for null before reading the no-screenshot switch.
        // FLAG_SECURE then blocks screenshots and hides the window content in the recent-apps
        // preview.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//禁止截屏
        }
        setContentView(R.layout.activity_video_chat_view);
        initParams();
        VoiceUtils.recordImformation(userName, channelName, userId, headImageUri, channelKey);
        initView();
        initBroadcastReceiver();
        // A returning call already holds its channel and permissions, so it goes straight to the
        // in-call layout with the saved chronometer base. A new screen asks for permissions with
        // the start code 100, whose grant leads to initChannel.
        if (isBack) {
            initBackCall(backTime);
        } else {
            initPermission(100);
        }
        inviteCallBack();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * IS_IN_CALLING is set first, so onRemoteInvitationReceived answers any new invitation as busy
     * while this screen exists. Missing boolean extras default to false and backTime defaults to
     * 0. Missing string extras stay null, and several later calls concatenate userId with "" and
     * so produce the text "null".
     */
    public void initParams() {
        VoiceUtils.IS_IN_CALLING = true;
        isBack = getIntent().getBooleanExtra("isBack", false);
        headImageUri = getIntent().getStringExtra("headImageUri");
        channelName = getIntent().getStringExtra("channelName");
        userId = getIntent().getStringExtra("userId");
        isSend = getIntent().getBooleanExtra("send", false);
        userName = getIntent().getStringExtra("userName");
        channelKey = getIntent().getStringExtra("channelKey");
        backTime = getIntent().getLongExtra("backTime", 0);
        isMeeting = getIntent().getBooleanExtra("isMeeting", false);
    }

    /**
     * The broadcast permission is built from the package name, so only senders holding that
     * permission reach the receiver. This activity's own sendBroadcast calls use the same action
     * ("videoMeeting", "meetingEnd", "updateMembersStatus" and the "1030" counter refresh), so
     * they come back here. onDestroy unregisters the receiver.
     */
    public void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter("Receive_signling_callback_Tag");
        receiveSignlingCallbackBroadcast2 = new ReceiveSignlingCallbackBroadcast2();
        registerReceiver(receiveSignlingCallbackBroadcast2, filter, getPackageName() + ".permission.broadcast", null);


    }

    /**
     * Creates the RTM channel with a message listener and then joins it. The listener turns each
     * command into a handler message, so view work runs on the main thread. If the RTM API object
     * is null, the login is treated as expired: a toast is shown and the screen closes.
     */
    public void joinSignChannel(final String channelName) {
        if (AgoraRtmDelegate.getSingleton().getAgoraAPI() != null) {
            AgoraRtmDelegate.getSingleton().createChannel(channelName, new TxRtmChannelListener() {


                // Each channel message is JSON with a "msg" command and an "account" sender. If
                // parsing fails, json stays null and is still passed to getDataFromJson, and only
                // a non-empty command goes on to dispatch.
                @Override
                public void onMessageReceived(String message, String senderId) {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String command = ActivityUtil.getDataFromJson(json, "msg");
                    String senderid = ActivityUtil.getDataFromJson(json, "account");
                    if (StringUtils.isNotEmpty(command)) {
                        // A desktop client's account has a "_pc" suffix. Stripping it maps both
                        // clients of one user to one member id, for example "1024_pc" becomes
                        // "1024".
                        if (senderid.contains("_pc")) {
                            senderid = senderid.replace("_pc", "");
                        }
                        // The local and peer mute commands share handler codes: muteLocal and
                        // mutePeer go to 1008, unmuteLocal and unmutePeer go to 1009. Each carries
                        // the account, and the handler updates that member's item and mutes or
                        // unmutes this device only when the account is its own.
                        if (command.equals("muteLocal")) {//静音自己
                            Message message1 = Message.obtain();
                            message1.obj = senderid;
                            message1.what = 1008;
                            handler.sendMessage(message1);
                        } else if (command.equals("unmuteLocal")) {//解除静音自己
                            Message message1 = Message.obtain();
                            message1.obj = senderid;
                            message1.what = 1009;
                            handler.sendMessage(message1);
                        } else if (command.equals("mutePeer")) {//静音别人
                            Log.e("sw", "静音某人：" + senderid);
                            Message message1 = Message.obtain();
                            message1.obj = senderid;
                            message1.what = 1008;
                            handler.sendMessage(message1);
                        } else if (command.equals("unmutePeer")) {//解除静音别人
                            Message message1 = Message.obtain();
                            message1.obj = senderid;
                            message1.what = 1009;
                            handler.sendMessage(message1);
                        } else if (command.contains("loseLocal")) {//关闭视频
                            if (!senderid.equals(VoiceUtils.getMyUserId())) {
                                if (isMeeting) {
                                    openOrCloseVideoInMeeting(senderid, command);
                                } else {
                                    openOrCloseRemoteView(command, false);
                                }
                            }
                        } else if (command.contains("videoMeeting")) {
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
                            // totalNum counts the invite slots left under the configured limit.
                            // With a limit of 9 and the two initial members it becomes 7.
                            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                            try {
                                MeetingHelper.memberViewList.clear();
                                MeetingHelper.memberViewBottomList.clear();
                                // Same rebuild as setMemberViewList: memberViewList keeps members
                                // of type 0 or 5, and the bottom list is that list without its
                                // first entry. The "videoMeeting" broadcast then reaches this
                                // activity's receiver, which calls changeVideoMeeting.
                                for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                                    if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                                        MeetingHelper.memberViewList.add(meetingMember);
                                    }
                                }
                                MeetingHelper.memberViewBottomList.addAll(MeetingHelper.memberViewList);
                                if (MeetingHelper.memberViewList.size() >= 1) {
                                    MeetingHelper.memberViewBottomList.remove(0);
                                }
                                Intent intent = new Intent("Receive_signling_callback_Tag");
                                intent.putExtra("message", "videoMeeting");
                                sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setMemberViewList(handler);
                        } else if (command.equals("invite")) {
                            Message message1 = Message.obtain();
                            message1.obj = senderid;
                            message1.what = 1016;
                            handler.sendMessage(message1);
                        } else if (command.equals("inviteFailed")) {
                            Log.e("sw", "会议邀请人失败：" + senderid);
                            Message message1 = Message.obtain();
                            message1.what = 1022;
                            message1.obj = senderid;
                            message1.arg1 = 2;
                            handler.sendMessage(message1);
                        } else if (command.equals("inviteRefused")) {
                            Log.e("sw", "会议邀请人失败：" + senderid);
                            Message message1 = Message.obtain();
                            message1.what = 1022;
                            message1.obj = senderid;
                            message1.arg1 = 3;
                            handler.sendMessage(message1);
                        } else if (command.equals("meetingEnd")) {
                            Intent intent = new Intent("Receive_signling_callback_Tag");
                            intent.putExtra("message", command);
                            sendBroadcast(intent);
                        } else if (command.equals("muteAll")) {
                            Message message1 = new Message();
                            message1.obj = senderid;
                            message1.what = 1011;
                            handler.sendMessage(message1);
                        } else if (command.equals("unmuteAll")) {
                            Message message1 = new Message();
                            message1.obj = senderid;
                            message1.what = 1012;
                            handler.sendMessage(message1);
                        } else if (command.equals("removePeer")) {
                            Log.e("sw", "移除某人" + senderid);
                            if (senderid.equals(VoiceUtils.getMyUserId())) {
                                handler.sendEmptyMessage(1023);
                            } else {
                                Message message1 = Message.obtain();
                                message1.what = 1007;
                                message1.obj = senderid;
                                handler.sendMessage(message1);
                            }
                        } else if (command.equals("transfer")) {
                            MeetingHelper.HostId = senderid;
                            Message message1 = Message.obtain();
                            message1.what = 1010;
                            message1.obj = senderid;
                            handler.sendMessage(message1);
                        } else if (command.equals("focus")) {
                            Message message1 = Message.obtain();
                            message1.what = 1013;
                            message1.obj = senderid;
                            handler.sendMessage(message1);
                        } else if (command.equals("updateMembersStatus")) {
                            Intent intent = new Intent("Receive_signling_callback_Tag");
                            intent.putExtra("message", command);
                            intent.putExtra("msg", message);
                            sendBroadcast(intent);
                        } else if (command.equals("closeAll")) {
                            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                                if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                                    meetingMember.setcloseCamera(true);
                                }
                            }
                            setMemberViewList(handler);
                            handler.sendEmptyMessage(1042);
                        } else if (command.equals("unCloseAll")) {
                            // The host's own echo is skipped. Other members see the agree dialog
                            // from case 1043, and only if their camera is currently closed.
                            if (!senderid.equals(VoiceUtils.getMyUserId())) {
                                handler.sendEmptyMessage(1043);
                            }
                        }

                    }
                }

                // Joins only matter in a meeting, where the member's item is set to state 0
                // through case 1022. A one-to-one call learns of the peer through the invitation
                // callbacks instead.
                @Override
                public void onMemberJoined(String s) {
                    if (s.contains("_pc")) {
                        s = s.replace("_pc", "");
                    }
                    if (isMeeting) {
                        Message message1 = Message.obtain();
                        message1.what = 1022;
                        message1.obj = s;
                        message1.arg1 = 0;
                        handler.sendMessage(message1);
                    }
                }

                @Override
                public void onMemberLeft(String s) {
                    // Stops the ringtone first, so a caller that leaves while this side is still
                    // ringing silences it.
                    VoiceUtils.stopNotice();
                    if (s.contains("_pc")) {
                        s = s.replace("_pc", "");
                    }
                    if (isMeeting) {
                        // In a meeting, the departure is shown only while countCurrentMember
                        // reports at least two members. Otherwise nothing is updated here.
                        if (MeetingHelper.countCurrentMember(MeetingHelper.totalMemberList) >= 2) {
                            Message message1 = Message.obtain();
                            message1.what = 1022;
                            message1.obj = s;
                            message1.arg1 = 4;
                            handler.sendMessage(message1);
                        }

                    } else {
                        String senderid = isSend ? VoiceUtils.getMyUserId() : userId;
                        List<String> inList = new ArrayList<>();
                        inList.add(VoiceUtils.getMyUserId());
                        inList.add(userId);
                        if (isSend) {
                            String seconds = VoiceUtils.getChronometerSeconds(tv_user_title_time);
                            MeetingHelper.reportCallDetail(null, channelName, 1, 2, 2, senderid, 0, Integer.parseInt(seconds), inList, VoiceUtils.getMyUserId(), 10, null);
                            VoiceUtils.sendVoiceMessage(VideoChatViewActivity.this, s, "2", seconds);

                        }
                        handler.sendEmptyMessage(1021);
                    }
                }
            });
            // The join result decides whether the invitation goes out. Only a one-to-one caller
            // invites from here; meeting invitations are sent through MeetingHelper.
            AgoraRtmDelegate.getSingleton().channelJoin(new TxRtmChannelJoinListener() {
                @Override
                public void onSuccess() {
                    Log.e("sw", "信令自己加入频道成功，频道id：" + channelName);
                    String calltype = isMeeting ? "VIDEOMEETING" : "VIDEO";
                    String sourceType = "0";
                    String memberlist = "";
                    // The extra is built by string concatenation. For own id 1001 it reads
                    // {"callType":"VIDEO","hostId":"1001","memberList":"","sourceType":"0"}, and
                    // the receiving side's onRemoteInvitationReceived reads callType, memberList
                    // and hostId back from it.
                    String extra = "{\"callType\":\"" + calltype + "\",\"hostId\":\"" + VoiceUtils.getMyUserId() + "\",\"memberList\":\"" + memberlist + "\",\"sourceType\":\"" + sourceType + "\"}";
                    VoiceUtils.IS_IN_CALLING = true;
                    if (isSend && !isMeeting)
                        inviteUserToChannel(channelName, userId + "", extra);
                }

                @Override
                public void onFailure(final String s, final int i) {
                    LogUtils.e("sw", "信令自己加入频道失败：" + s);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(VideoChatViewActivity.this, "呼叫失败,error code: " + i, Toast.LENGTH_SHORT).show();

                        }
                    });

                }
            });
        } else {
            // Reached when the signalling API object is null, which is treated as an expired
            // login.
            Toast.makeText(VideoChatViewActivity.this, "登录信息失效，请重新登录", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    /**
     * View references filled by initView. container holds the centre video and containerLocal the
     * local overlay. recycler_video_meeting lists totalMemberList and recycler_video_meeting_view
     * lists memberViewBottomList.
     */
    AsyncImageView iv_user_head;
    ImageView iv_user_call_mute;
    ImageView iv_user_call_speaker;
    ImageView iv_user_call_closecamera;
    ImageView iv_user_call_changecamera;

    TextView tv_user_name;
    Chronometer tv_user_time;
    Chronometer tv_user_title_time;
    ImageView iv_narrow;
    TextView tv_user_title_name;
    TextView tv_call_send_cancel;
    LinearLayout ll_user_receive;
    LinearLayout ll_user_call;
    FrameLayout containerLocal;
    RelativeLayout container;
    RecyclerView recycler_video_meeting;
    RecyclerView recycler_video_meeting_view;
    RelativeLayout rl_video_incall_title;
    LinearLayout ll_center;
    TextView tv_video_meeting_change;
    RelativeLayout rl_video_meeting_operation;
    RelativeLayout rl_video_meeting_add;
    RelativeLayout rl_video_meeting_muteAll;
    RelativeLayout rl_video_meeting_closeAll;
    RelativeLayout rl_video_meeting_num;
    RelativeLayout rl_video_member_list;
    TextView tv_video_meeting_num;
    TextView tv_video_meeting_num2;
    TextView tv_video_meeting_num3;
    TextView tv_video_meeting_add;

    /**
     * Looks up the views and sets their labels from LanguageUtil keys. The meeting panels, the
     * minimise button and the local container start hidden, and the role-specific init methods
     * reveal them.
     */
    public void initView() {
        tv_video_meeting_change = findViewById(R.id.tv_video_meeting_change);
        tv_video_meeting_change.setText(LanguageUtil.getText(this, "video_conference1"));
        TextView tv_all_silent = findViewById(R.id.tv_all_silent);
        TextView tv_all_close = findViewById(R.id.tv_all_close);
        tv_all_silent.setText(LanguageUtil.getText(this, "all_silent"));
        tv_all_close.setText(LanguageUtil.getText(this, "all_close"));
        rl_video_member_list = findViewById(R.id.rl_video_member_list);

        rl_video_member_list.setVisibility(View.GONE);
        ll_center = findViewById(R.id.ll_center);
        rl_video_incall_title = findViewById(R.id.rl_video_incall_title);
        rl_video_meeting_operation = findViewById(R.id.rl_video_meeting_operation);
        rl_video_meeting_add = findViewById(R.id.rl_video_meeting_add);
        rl_video_meeting_muteAll = findViewById(R.id.rl_video_meeting_muteAll);
        rl_video_meeting_closeAll = findViewById(R.id.rl_video_meeting_closeAll);
        rl_video_meeting_num = findViewById(R.id.rl_video_meeting_num);
        tv_video_meeting_num = findViewById(R.id.tv_video_meeting_num);
        tv_video_meeting_num2 = findViewById(R.id.tv_video_meeting_num2);
        tv_video_meeting_num2.setText(LanguageUtil.getText(this, "people_are_in_the_meeting"));
        tv_video_meeting_num3 = findViewById(R.id.tv_video_meeting_num3);
        tv_video_meeting_add = findViewById(R.id.tv_video_meeting_add);
        rl_video_meeting_operation.setVisibility(View.GONE);
        tv_user_title_name = findViewById(R.id.tv_user_title_name);
        tv_user_title_time = findViewById(R.id.tv_user_title_time);
        tv_call_send_cancel = findViewById(R.id.tv_call_send_cancel);
        tv_call_send_cancel.setText(LanguageUtil.getText(this, "over"));
        TextView tv_video_mute = findViewById(R.id.tv_video_mute);
        TextView tv_video_speaker = findViewById(R.id.tv_video_speaker);
        TextView tv_video_camera_close = findViewById(R.id.tv_video_camera_close);
        TextView tv_video_camera_change = findViewById(R.id.tv_video_camera_change);
        tv_video_mute.setText(LanguageUtil.getText(this, "silent"));
        tv_video_speaker.setText(LanguageUtil.getText(this, "mianti"));
        tv_video_camera_close.setText(LanguageUtil.getText(this, "close_camera"));
        tv_video_camera_change.setText(LanguageUtil.getText(this, "change_camera"));
        containerLocal = findViewById(R.id.local_video_view_container);
        // Tapping the overlay swaps the two parties between the containers. When the title does
        // not read "me", own video moves to the centre and the peer to the overlay; otherwise the
        // reverse. The saved camera-closed flags decide whether each side gets video or a
        // placeholder.
        containerLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!LanguageUtil.getText(VideoChatViewActivity.this, "me").equals(tv_user_title_name.getText())) {
                    tv_user_title_name.setText(LanguageUtil.getText(VideoChatViewActivity.this, "me"));
                    setupVideoView(userId, MeetingHelper.isPeerClose, VoiceUtils.getMyUserId(), MeetingHelper.isMeClose);
                } else {
                    tv_user_title_name.setText(MeetingHelper.showUserName(userId + "", VideoChatViewActivity.this));
                    setupVideoView(VoiceUtils.getMyUserId(), MeetingHelper.isMeClose, userId, MeetingHelper.isPeerClose);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        iv_user_call_end = findViewById(R.id.iv_user_call_end);
        // This label is picked from isMeeting at creation, and initCall, changeVideoMeeting and
        // setItemClick replace it later by role.
        iv_user_call_end.setText(LanguageUtil.getText(this, isMeeting ? "is_exit" : "over"));

        container = findViewById(R.id.remote_video_view_container);

        ll_user_call = findViewById(R.id.ll_user_call);
        ll_user_receive = findViewById(R.id.ll_user_receive);
        iv_user_head = findViewById(R.id.iv_user_head);
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_user_time = findViewById(R.id.tv_user_time);


        iv_narrow = findViewById(R.id.iv_narrow);
        iv_narrow.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.INVISIBLE);
        int defaultIcon = R.drawable.rc_default_portrait;
        iv_user_call_mute = findViewById(R.id.iv_user_call_mute);
        iv_user_call_speaker = findViewById(R.id.iv_user_call_speaker);
        iv_user_call_closecamera = findViewById(R.id.iv_user_call_closecamera);
        iv_user_call_changecamera = findViewById(R.id.iv_user_call_changecamera);
        iv_user_head.setAvatar(headImageUri, defaultIcon);
        tv_user_name.setText(userName);
        containerLocal.setVisibility(View.GONE);
        recycler_video_meeting = findViewById(R.id.recycler_video_member_list);
        recycler_video_meeting_view = findViewById(R.id.recycler_video_meeting_view);


        // The video profile is configured here, before any path joins the channel.
        setupVideoProfile();   //设置最佳视频

    }

    /**
     * Microphone and camera are requested together. mPermissionList only collects which ones are
     * missing, and the request passes the full array.
     */
    String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    List<String> mPermissionList = new ArrayList<>();
    /**
     * Code 100 is used when the screen starts. Code 101 is used once the peer accepts a one-to-one
     * call (case 1020), and its grant leads straight to joining media.
     */
    private final int startRequestCode = 100;
    private final int inRequestCode = 101;

    /**
     * When everything is already granted, the same dispatch that onRequestPermissionsResult
     * performs runs right away. Otherwise the system dialog answers later under the same request
     * code.
     */
    private void initPermission(int requestCode) {
        mPermissionList.clear();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if (mPermissionList.size() > 0) {  //有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            if (requestCode == startRequestCode) {
                initChannel();
            } else if (requestCode == inRequestCode) {
                initAgoraEngineAndJoinChannel(channelName, userId);
            }
        }
    }

    /**
     * A meeting host joins the media channel at once and shows the waiting meeting layout. A
     * one-to-one caller only previews until acceptance, which leads to case 1020 and then the
     * media join. Both kinds of caller join the signalling channel, while a callee waits for the
     * user in initReceive.
     */
    private void initChannel() {
        if (isSend) {
            if (isMeeting) {
                joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
                initMeetingCallPeer();
            } else {
                initCallPeer();
            }
            joinSignChannel(channelName);
        } else {
            initReceive();
        }
    }

    /**
     * Starts the ringtone. Accepting, refusing, a remote cancel or a member leaving stops it.
     */
    public void initReceive() {
        VoiceUtils.startNotice(this);
        tv_call_send_cancel.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.GONE);
        ll_user_receive.setVisibility(View.VISIBLE);
        rl_video_incall_title.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.GONE);
        String mstip = isMeeting ? "Invite_you_to_a_video_conference" : "Invite_you_to_a_video_call";
        String tip = LanguageUtil.getText(this, mstip);
        tv_user_time.setVisibility(View.VISIBLE);
        tv_user_time.setText(userName + " " + tip);
    }

    /**
     * Sends the peer a notice built from this user's name and the "start_video_call" text. While
     * waiting, own camera is shown in the centre container, because setupRemoteVideo binds local
     * video when given its own id, and the preview is started.
     */
    public void initCallPeer() {
        VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId()) + LanguageUtil.getText(this, "start_video_call"), userId + "");
        ll_center.setVisibility(View.GONE);
        rl_video_incall_title.setVisibility(View.VISIBLE);
        if (isMeeting)
            rl_video_member_list.setVisibility(View.VISIBLE);
        tv_user_title_name.setText(MeetingHelper.showUserName(userId + "", this));
        tv_user_title_time.setText(LanguageUtil.getText(this, "wait_people_answer"));
        tv_video_meeting_change.setVisibility(View.VISIBLE);
        ll_user_call.setVisibility(View.GONE);
        tv_call_send_cancel.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.VISIBLE);
        setupRemoteVideo(VoiceUtils.getMyUserId(), false);
        AgoraRtcDelegate.getSingleton().startPreview();

    }

    /**
     * Marks this user as host before the adapters and click handlers are built. setItemClick with
     * its own id gives it the host menus.
     */
    public void initMeetingCallPeer() {

        VoiceUtils.sendOutlineVoice(VoiceUtils.getUserName(VoiceUtils.getMyUserId()) + LanguageUtil.getText(this, "start_video_meet"), MeetingHelper.totalMemberList);
        MeetingHelper.isHost = true;
        ll_user_call.setVisibility(View.VISIBLE);
        ll_center.setVisibility(View.GONE);
        rl_video_incall_title.setVisibility(View.VISIBLE);
        rl_video_member_list.setVisibility(View.VISIBLE);
        tv_user_title_name.setText(LanguageUtil.getText(this, "me"));
        tv_user_title_time.setText(LanguageUtil.getText(this, "wait_people_answer"));
        tv_call_send_cancel.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.GONE);
        timeAppear();
        initTopAdapter();
        initBottomAdapter();
        setItemClickBottom();
        rl_video_meeting_operation.setVisibility(View.VISIBLE);
        rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
        rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
        setupRemoteVideo(VoiceUtils.getMyUserId(), false);
        AgoraRtcDelegate.getSingleton().startPreview();
        setItemClick(VoiceUtils.getMyUserId());
        try {
            // Remaining slots are worked out from the list at this point. The try only logs, and
            // totalNum is left as before if the computation throws.
            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to the in-call layout once both sides are connected. In a meeting, host status is
     * re-derived from HostId, which onRemoteInvitationReceived took from the invitation's hostId.
     * The closing timeAppear resets the title chronometer to zero in both branches, after
     * changeVideoMeeting has set it.
     */
    public void initCall() {
        tv_video_meeting_change.setVisibility(View.VISIBLE);
        rl_video_incall_title.setVisibility(View.VISIBLE);
        iv_user_head.setVisibility(View.GONE);
        tv_user_name.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.GONE);
        tv_call_send_cancel.setVisibility(View.GONE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_narrow.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.VISIBLE);
        tv_user_title_name.setText(userName);
        if (isMeeting) {
            if (MeetingHelper.HostId.equals(VoiceUtils.getMyUserId()))
                MeetingHelper.isHost = true;
            try {
                MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            changeVideoMeeting(SystemClock.elapsedRealtime(), false);
            rl_video_member_list.setVisibility(View.VISIBLE);
            tv_video_meeting_change.setVisibility(View.GONE);
            rl_video_meeting_operation.setVisibility(View.VISIBLE);
            if (MeetingHelper.isHost) {
                rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
                rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
                iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
            } else {
                iv_user_call_end.setText(LanguageUtil.getText(this, "action_exit"));

            }
        } else {
            container.setVisibility(View.VISIBLE);
            containerLocal.setVisibility(View.VISIBLE);
            rl_video_meeting_operation.setVisibility(View.GONE);
            tv_video_meeting_change.setVisibility(View.VISIBLE);
            rl_video_member_list.setVisibility(View.GONE);
        }
        timeAppear();
    }

    /**
     * Restores a call reopened from the floating window. The button states come back from the
     * MeetingHelper flags the toggle handlers saved, and the chronometer base is the backTime
     * carried through the intent, so the shown time continues.
     */
    public void initBackCall(long backTime) {
        rl_video_incall_title.setVisibility(View.VISIBLE);
        iv_user_head.setVisibility(View.GONE);
        tv_user_name.setVisibility(View.GONE);
        tv_user_time.setVisibility(View.GONE);
        tv_call_send_cancel.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        iv_user_call_end.setVisibility(View.VISIBLE);
        containerLocal.setVisibility(View.VISIBLE);
        ll_user_call.setVisibility(View.VISIBLE);
        ll_user_receive.setVisibility(View.GONE);
        iv_user_call_mute.setEnabled(true);
        iv_user_call_speaker.setEnabled(true);
        iv_user_call_mute.setSelected(MeetingHelper.isMute);
        iv_user_call_speaker.setSelected(MeetingHelper.isSpeak);
        iv_user_call_closecamera.setSelected(MeetingHelper.isCameraClose);
        iv_user_call_changecamera.setSelected(MeetingHelper.isCameraChange);
        iv_narrow.setVisibility(View.VISIBLE);
        tv_user_title_time.setVisibility(View.VISIBLE);
        tv_user_title_time.setBase(backTime);
        tv_user_title_time.setFormat("%s");
        tv_user_title_time.start();

        if (isMeeting) {
            tv_user_title_name.setText(MeetingHelper.showUserName(MeetingHelper.centerViewId + "", this));
            try {
                // The centre member's camera flag is read from the first visible member. The try
                // logs the exception when memberViewList is empty.
                setupRemoteVideo(MeetingHelper.centerViewId + "", MeetingHelper.memberViewList.get(0).getCloseCamera());
            } catch (Exception e) {
                e.printStackTrace();
            }

            rl_video_member_list.setVisibility(View.VISIBLE);
            tv_user_title_time.setVisibility(View.VISIBLE);
            tv_user_title_time.setBase(backTime);
            tv_user_title_time.setFormat("%s");
            tv_user_title_time.start();
            ll_center.setVisibility(View.GONE);
            tv_video_meeting_change.setVisibility(View.GONE);
            initTopAdapter();
            initBottomAdapter();
            // Host status survives minimising through MeetingHelper.isHost. setItemClick
            // re-applies it, a host with its own id and a participant with the peer's id.
            if (MeetingHelper.isHost) {
                iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
                rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
                rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
                setItemClick(VoiceUtils.getMyUserId());
            } else {
                iv_user_call_end.setText(LanguageUtil.getText(this, "action_exit"));
                setItemClick(userId + "");
            }
            rl_video_meeting_operation.setVisibility(View.VISIBLE);
            containerLocal.removeAllViews();
            containerLocal.setVisibility(View.GONE);
            setItemClickBottom();
            // Clamped at zero. For example, a limit of 9 with 11 invited gives -2, which is shown
            // as "0 person".
            MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
            if (MeetingHelper.totalNum < 0)
                MeetingHelper.totalNum = 0;
            tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(this, "person"));
            tv_video_meeting_num.setText(MeetingHelper.memberViewList.size() + "");
            tv_video_meeting_num3.setText(LanguageUtil.getText(this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(this, "person"));
        } else {
            // A one-to-one call redraws both containers through case 1040, keeping whichever party
            // was in the centre.
            handler.sendEmptyMessage(1040);
        }
    }


    /**
     * Joins media with own numeric id, then puts the peer in the centre and this user in the
     * overlay, both with their cameras treated as open.
     */
    private void initAgoraEngineAndJoinChannel(String channel, String peerId) {
        joinChannel(channel, Integer.parseInt(VoiceUtils.getMyUserId()));
        setupVideoView(VoiceUtils.getMyUserId(), false, peerId, false);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == startRequestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    switch (permissions[i]) {
                        case Manifest.permission.RECORD_AUDIO:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "No_recording_permission"));
                            break;
                        case Manifest.permission.CAMERA:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "No_cammer_permission"));
                            break;
                    }
                    granted = false;
                }
            }
            if (granted) {
                initChannel();
            } else {
                if (!isSend) {
                    VoiceUtils.stopNotice();
                    AgoraRtmDelegate.getSingleton().refuseRemoteInvitation();
                    VoiceUtils.IS_IN_CALLING = false;
                }
                MeetingHelper.clearState();
                finish();
            }
        } else if (requestCode == inRequestCode) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    switch (permissions[i]) {
                        case Manifest.permission.RECORD_AUDIO:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "No_recording_permission"));
                            break;
                        case Manifest.permission.CAMERA:
                            ActivityUtil.DisplayShortToast(this, getResources().getString(R.string.app_name) + LanguageUtil.getText(this, "No_cammer_permission"));
                            break;
                    }
                    granted = false;
                }
            }
            if (granted) {
                initAgoraEngineAndJoinChannel(channelName, userId);
            } else {
                MeetingHelper.clearState();
                finish();
            }
        }
    }

    /**
     * The toggle has three effects: the button state, a channel message so other members update
     * this user's item, and a local 1008 or 1009 for this user's own item. The handler message
     * runs after this method returns, so the direct engine call below applies first and
     * openOrCloseMute then sets the same value again.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteLocal");
            Message message = Message.obtain();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1009;
            handler.sendMessage(message);
        } else {
            iv.setSelected(true);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteLocal");
            Message message = Message.obtain();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1008;
            handler.sendMessage(message);
        }
        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(view.isSelected());
        MeetingHelper.isMute = view.isSelected();
    }


    /**
     * The resulting state is stored in MeetingHelper.isSpeak so that initBackCall can restore the
     * button after a return from the floating window.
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
     * A one-to-one call ends at once. A meeting asks for confirmation, with different text for
     * host and participant, and the dialog is given the handler so its choice comes back as a
     * handler message.
     */
    public void onEncCallClicked(View view) {
        if (!isMeeting) {
            endCall();
        } else {
            if (MeetingHelper.isHost) {
                List<String> outList = new ArrayList<>();
                PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "determine_to_end_the_video_conference"), handler);
            } else {
                PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "exit_video_conference"), handler);
            }
        }
    }

    /**
     * Cancel button for the caller while waiting for an answer. It does nothing on the receiving
     * side.
     */
    public void onEncCallClickedSend(View view) {
        if (isSend) {
            if (!isMeeting) {
                endCall();
            } else {
                if (MeetingHelper.isHost) {
                    List<String> outList = new ArrayList<>();
                    PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "determine_to_end_the_video_conference"), handler);
                } else {
                    PopupWindowUtils.createCloseDialog(this, LanguageUtil.getText(this, "exit_audio_conference"), handler);
                }
            }

        }


    }

    /**
     * channelKey from the intent is used as the join key. A failure is only logged, and the screen
     * stays in its current layout.
     */
    private void joinChannel(String channelName, int uid) {
        try {
            AgoraRtcDelegate.getSingleton().joinChannel(channelKey, channelName, uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order: leave the signalling channel, clear the "haveBall" flag so showFloatButton
     * builds a fresh window next time, release the RTC engine, destroy the floating window, then
     * clear MeetingHelper state. The separate try blocks keep a failure in leaving from skipping
     * the engine release.
     */
    private void leaveChannel() {
        try {
            AgoraRtmDelegate.getSingleton().leaveChannel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
        try {
            AgoraRtcDelegate.getSingleton().release();
            RongIM.setAutioInstance();
            FloatWindow.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        MeetingHelper.clearState();
        Log.e("sw", "离开频道leavechannel");
    }

    /**
     * The same invitation goes to the mobile account and to its "_pc" desktop account, for example
     * "1024" and "1024_pc". onLocalInvitationAccepted cancels whichever one was not answered. The
     * third argument carries the JSON extra, not just a call type.
     */
    private void inviteUserToChannel(String channelName, String id, String CallType) {
        AgoraRtmDelegate.getSingleton().sendInviteMeeting(id, channelName, CallType);//给手机端发送信令
        AgoraRtmDelegate.getSingleton().sendInviteMeeting(id + "_pc", channelName, CallType);//给pc端发送信令
        Log.e("sw", "信令邀请对方，channelID：" + channelName + "account:" + id);
    }

    private void setupVideoProfile() {
        try {
            AgoraRtcDelegate.getSingleton().setupVideoProfile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the overlay container. With the camera closed it shows a placeholder with the user's
     * name; otherwise it adds a new SurfaceView set as a media overlay so it draws above the
     * centre surface. Own id binds local capture and labels it "me"; any other id binds that
     * user's remote stream, which is how the overlay shows the peer after a swap.
     */
    private void setupLocalVideo(int uid, boolean closeCamera) {

        if (closeCamera) {
            View localVideo = LayoutInflater.from(this).inflate(R.layout.video_meeting_in_mute, containerLocal, false);
            TextView textView = localVideo.findViewById(R.id.tv_video_meeting_user_name);
            TextView tv_meeting_user_avater = localVideo.findViewById(R.id.tv_meeting_user_avater);
            tv_meeting_user_avater.setText(LanguageUtil.getText(this, "In_speech"));
            textView.setTextColor(Color.WHITE);
            textView.setText(VoiceUtils.getUserName(uid + ""));
            containerLocal.removeAllViews();
            containerLocal.addView(localVideo);
        } else {
            FrameLayout container = (FrameLayout) findViewById(R.id.local_video_view_container);
            SurfaceView surface = AgoraRtcDelegate.createRendererView(getBaseContext());
            surface.setZOrderMediaOverlay(true);
            containerLocal.removeAllViews();
            containerLocal.addView(surface);
            TextView textView = new TextView(getApplicationContext());
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, 0, 0, 10);
            containerLocal.addView(textView);
            if (uid == Integer.parseInt(VoiceUtils.getMyUserId())) {
                AgoraRtcDelegate.getSingleton().setupLocalVideo(surface, uid);
                textView.setText(LanguageUtil.getText(this, "me"));
            } else {
                AgoraRtcDelegate.getSingleton().setupRemoteVideo(surface, uid);
                textView.setText(VoiceUtils.getUserName(uid + ""));
            }
        }
    }

    /**
     * Fills the centre container and records centerViewId, which the title, case 1040 and case
     * 1041 read later. Integer.parseInt throws NumberFormatException on a non-numeric id, which is
     * why several handler cases wrap this call. removeAllViews keeps a single renderer or
     * placeholder in the container.
     */
    private void setupRemoteVideo(String peerUid, boolean closeCamera) {
        if (peerUid.contains("_pc")) {
            peerUid = peerUid.replace("_pc", "");
        }
        int uid = Integer.parseInt(peerUid);
        MeetingHelper.centerViewId = uid;

        if (closeCamera) {
            View remoteViewMute = LayoutInflater.from(this).inflate(R.layout.video_meeting_in_mute, container, false);
            TextView textView = remoteViewMute.findViewById(R.id.tv_video_meeting_user_name);
            TextView tv_meeting_user_avater = remoteViewMute.findViewById(R.id.tv_meeting_user_avater);
            tv_meeting_user_avater.setText(LanguageUtil.getText(this, "In_speech"));
            textView.setTextColor(Color.WHITE);
            textView.setText(VoiceUtils.getUserName(uid + ""));
            container.removeAllViews();
            container.addView(remoteViewMute);
        } else {
            SurfaceView surface = AgoraRtcDelegate.createRendererView(this);
            container.removeAllViews();
            container.addView(surface);
            if (uid == Integer.parseInt(VoiceUtils.getMyUserId())) {
                AgoraRtcDelegate.getSingleton().setupLocalVideo(surface, uid);
            } else {
                AgoraRtcDelegate.getSingleton().setupRemoteVideo(surface, uid);
            }
            // Tags the surface with the uid it renders.
            surface.setTag(uid);

        }
    }

    /**
     * senderUid goes to the overlay with the isMute flag, and peerUid goes to the centre with
     * isPeerClose. Both flags mean "camera closed" and are not about audio.
     */
    private void setupVideoView(String senderUid, boolean isMute, String peerUid, boolean isPeerClose) {
        int uid = senderUid.contains("_pc") ? Integer.parseInt(senderUid.replace("_pc", "")) : Integer.parseInt(senderUid);
        setupRemoteVideo(peerUid, isPeerClose);
        setupLocalVideo(uid, isMute);
    }


    /**
     * Stops the ringtone, accepts the invitation and joins signalling before media. The media join
     * depends on the audio permission check. A one-to-one call also binds both video views here,
     * while a meeting builds its views in initCall. isInChannel lets onVideoMeetingChange know the
     * peer is already connected.
     */
    public void onReceiveAccept(View view) {
        VoiceUtils.stopNotice();
        AgoraRtmDelegate.getSingleton().acceptRemoteInvitation(channelName, userId);
        joinSignChannel(channelName);
        if (VoiceUtils.checkSelfPermission(VideoChatViewActivity.this, Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
            if (isMeeting) {
                joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
            } else {
                initAgoraEngineAndJoinChannel(channelName, userId);
            }
        }
        MeetingHelper.isInChannel = true;
        initCall();

    }

    /**
     * Minimising needs the draw-over-other-apps permission from API 23 on. Without it, the
     * settings screen opens with request code 10 and onActivityResult retries. isMeeting is copied
     * to MeetingHelper first so that a tap on the floating window reopens the right call type.
     */
    public void onNarrowChange(View view) {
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

    /**
     * The "haveBall" preference marks a floating window that already exists. The first time, a
     * Chronometer window is built whose base comes from the current title time. A tap reopens this
     * activity through backVideoActivity with the stored account details and the window's own
     * time, which arrives as backTime. The activity finishes in every case without leaving the
     * channel, so the call continues.
     */
    public void showFloatButton() {

        if (!RongContext.getInstance().sharedPreferences.getBoolean("haveBall", false)) {
            VoiceUtils.IS_IN_CALLING = true;
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", true).commit();
            final Chronometer textView = new Chronometer(getApplicationContext());
            textView.setText("111111");
            textView.setBase(VoiceUtils.convertStrTimeToLong(tv_user_title_time.getText().toString()));
            textView.setFormat("%s");
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            textView.setBackgroundResource(R.drawable.desktop_call);
            textView.setTextSize(14f);
            textView.setTextColor(Color.WHITE);
            textView.setPadding(0, 0, 0, 10);
            textView.start();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Log.e("sw", "2222222222");
                    VoiceUtils.backVideoActivity(getApplicationContext(), RongContext.getInstance().sharedPreferences.getString("swusername", ""), RongContext.getInstance().sharedPreferences.getString("swchannelID", ""), RongContext.getInstance().sharedPreferences.getString("swaccount", ""), RongContext.getInstance().sharedPreferences.getString("swimageurl", ""), true, VoiceUtils.convertStrTimeToLong(textView.getText().toString()), MeetingHelper.isMeeting);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            FloatWindow.with(getApplicationContext())
                    .setView(textView)
                    .setWidth(0, 0.18f)                               //设置悬浮控件宽高
                    .setHeight(0, 0.18f)
                    .setX(0, 0.7f)                  //设置控件初始位置
                    .setY(1, 0.2f)
                    .setMoveType(3)
                    .setFilter(false, VideoChatViewActivity.class)
                    .setMoveStyle(300, null)
                    .setDesktopShow(true)                        //桌面显示
                    .build();
        } else {
            try {
                FloatWindow.get().show();
            } catch (Exception e) {
                // If showing the existing window fails, the flag is cleared so the next minimise
                // builds a new one.
                e.printStackTrace();
                RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            }
        }
        finish();
    }

    /**
     * IS_IN_CALLING is cleared so later invitations are no longer answered as busy. No channel has
     * been joined yet, so leaveChannel is not needed.
     */
    public void onReceiveRefuse(View view) {
        VoiceUtils.stopNotice();
        AgoraRtmDelegate.getSingleton().refuseRemoteInvitation();
        VoiceUtils.IS_IN_CALLING = false;
        finish();
    }

    public void inviteCallBack() {
        // Registers this activity's handlers for the results of the invitations it sent and for
        // invitations it receives, on the shared RTM singleton.
        AgoraRtmDelegate.getSingleton().setRtmCallEventListener(new TxRtmCallEventListener() {
            @Override

            public void onLocalInvitationAccepted(String channelID, String account) {
                LogUtils.e("sw", "信令呼叫被对方接受，channelID：" + channelID);
                // Whichever client accepted, the duplicate invitation to the same user's other
                // client is cancelled. If "1024_pc" accepts, "1024" is cancelled; if "1024"
                // accepts, "1024_pc" is cancelled.
                if (account.contains("_pc")) {
                    account = account.replace("_pc", "");
                    AgoraRtmDelegate.getSingleton().cancelRtmInvite(account);
                } else {
                    AgoraRtmDelegate.getSingleton().cancelRtmInvite(account + "_pc");
                }

                // In a meeting the accepted member is updated through case 1017. A one-to-one
                // caller goes to case 1020, which switches the layout and then requests
                // permissions with code 101 before joining media.
                if (isMeeting) {
                    Message message = Message.obtain();
                    message.what = 1017;
                    message.obj = account;
                    message.arg1 = 0;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(1020);

                }
                MeetingHelper.isInChannel = true;

            }

            @Override
            public void onLocalInvitationRefused(final String channelID, final String account) {
                LogUtils.e("sw", "信令呼叫被对方拒绝，channelID：" + channelID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only members not yet shown in a view (type other than 0 or 5) are marked
                        // refused with state 3. The channel is told "inviteFailed", and
                        // ifAllFailedAndCancel is handed the account.
                        if (isMeeting) {
                            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                String senderid = account.replace("_pc", "");
                                if (senderid.equals(MeetingHelper.totalMemberList.get(i).getuserId()) && MeetingHelper.totalMemberList.get(i).gettype() != 0 && MeetingHelper.totalMemberList.get(i).gettype() != 5) {
                                    MeetingHelper.notifyItemState(senderid, MeetingHelper.totalMemberList, videoMeetingAdapter, 3);
                                    MeetingHelper.sendChannelMessage(channelID, senderid, "inviteFailed");
                                    VoiceUtils.ifAllFailedAndCancel(account, VideoChatViewActivity.this, "2", "0");
                                }
                            }
                        } else {
                            // In a one-to-one call the caller reports the refused call with zero
                            // duration, sends a call record of "0" seconds, and case 1028 shows
                            // the busy toast before leaving.
                            String uid = account.replace("_pc", "");
                            if (isSend) {
                                List<String> users = new ArrayList<>();
                                users.add(VoiceUtils.getMyUserId());
                                users.add(uid);
                                MeetingHelper.reportCallDetail(null, channelName, 1, 2, 2, VoiceUtils.getMyUserId(), 0, 0, users, VoiceUtils.getMyUserId(), 6, users);
                            }
                            VoiceUtils.sendVoiceMessage(VideoChatViewActivity.this, uid, "2", "0");
                            VoiceUtils.ifAllFailedAndCancel(account, VideoChatViewActivity.this, "2", "0");
                            handler.sendEmptyMessage(1028);
                        }

                    }
                });
            }

            @Override
            public void onLocalInvitationFailure(final String channelID, String extra, final String account, final int err) {
                LogUtils.e("sw", "信令呼叫失败，channelID：" + channelID + "错误码" + err + "----extra：" + extra);
                if (isMeeting) {
                    if (extra.contains("peer not exists")) {
                        String message = VoiceUtils.getUserName(account) + "当前版本不支持";
                    }
                } else {
                    extra.contains("peer not exists");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In a meeting, members not yet shown in a view are marked with state 2
                        // and the channel is told "inviteFailed".
                        if (isMeeting) {
                            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                                String senderid = account.replace("_pc", "");
                                if (senderid.equals(MeetingHelper.totalMemberList.get(i).getuserId()) && MeetingHelper.totalMemberList.get(i).gettype() != 0 && MeetingHelper.totalMemberList.get(i).gettype() != 5) {
                                    MeetingHelper.notifyItemState(senderid, MeetingHelper.totalMemberList, videoMeetingAdapter, 2);
                                    MeetingHelper.sendChannelMessage(channelID, senderid, "inviteFailed");
                                    VoiceUtils.ifAllFailedAndCancel(account, VideoChatViewActivity.this, "2", "0");
                                }
                            }
                        } else {
                            String sentTime = VoiceUtils.getChronometerSeconds(tv_user_time);
                            // A one-to-one call ends only after both clients of the peer failed.
                            // The first failure, for example "1024", is stored in refuseAccount.
                            // When "1024_pc" then fails, the stripped ids match, the stored value
                            // is cleared, and the caller sends the record and a notice, cancels
                            // both invitations, leaves and finishes.
                            if (VoiceUtils.refuseAccount.equals("")) {
                                VoiceUtils.refuseAccount = account;
                            } else {
                                if (VoiceUtils.refuseAccount.replace("_pc", "").equals(account.replace("_pc", ""))) {
                                    VoiceUtils.refuseAccount = "";
                                    VoiceUtils.sendVoiceMessage(VideoChatViewActivity.this, account, "2", sentTime);
                                    String st = "对方已取消呼叫";
                                    VoiceUtils.sendOutlineVoice(st, account + "");
                                    AgoraRtmDelegate.getSingleton().cancelRtmInvite(account);
                                    AgoraRtmDelegate.getSingleton().cancelRtmInvite(account + "_pc");
                                    AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();
                                    leaveChannel();
                                    finish();

                                }
                            }
                        }

                    }
                });
            }

            @Override
            public void onRemoteInvitationReceived(final String channelID, final String account, final String extra, TxRtmCallEventListener.TxRtmCallingEventListener txRtmCallingEventListener) {
                if (!VoiceUtils.IS_IN_CALLING) {
                    if (txRtmCallingEventListener != null) {
                        txRtmCallingEventListener.onNotCall();
                    }
                    LogUtils.e("sw", "VideoActivity信令收到呼叫邀请：channelID：" + channelID + "对方account是：" + account + "extra是" + extra);
                    MeetingHelper.isHost = false;
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(extra);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String callType = ActivityUtil.getDataFromJson(jsonObject, "callType");
                    String memberList = ActivityUtil.getDataFromJson(jsonObject, "memberList");
                    MeetingHelper.HostId = ActivityUtil.getDataFromJson(jsonObject, "hostId");
                    Log.e("sw", "不在会议中");
                    final boolean finalIsMeeting;
                    // Any call type containing "MEETING" replaces the shared member list with the
                    // one carried in the invitation.
                    if (callType.contains("MEETING")) {
                        finalIsMeeting = true;
                        MeetingHelper.totalMemberList.clear();
                        MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberList));
                    } else {
                        finalIsMeeting = false;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String name = VoiceUtils.getUserName(account);
                            // No screen is opened when the caller's name cannot be resolved.
                            if (StringUtils.isNotEmpty(name)) {
                                if (StringUtils.isNotEmpty(extra) && extra.contains("VOICE"))
                                    VoiceUtils.intentVoiceActivity(VideoChatViewActivity.this, name, channelID, account, VoiceUtils.getImageUrl(account), false, finalIsMeeting);
                                else
                                    VoiceUtils.intentVideoActivity(VideoChatViewActivity.this, name, channelID, account, VoiceUtils.getImageUrl(account), false, finalIsMeeting);
                            }
                        }
                    });

                } else {
                    Log.e("sw", "在会议中");
                    VoiceUtils.stopNotice();

                    if (txRtmCallingEventListener != null) {
                        txRtmCallingEventListener.onCalling();
                    }
                }
            }

            @Override
            public void onRemoteInvitationCanceled() {
                LogUtils.e("sw", "信令当呼叫被对方结束时，channelID：");
                VoiceUtils.stopNotice();
                if (isMeeting) {
                    handler.sendEmptyMessage(1021);
                } else {
                    handler.sendEmptyMessage(1021);
                }


            }

            @Override
            public void onRemoteInvitationFailure(boolean callFinished) {
                if (callFinished) {
                    VoiceUtils.stopNotice();
                    leaveChannel();
                    finish();
                }
            }

            @Override
            public void onLocalInvitationCanceled() {
            }


        });
    }

    /**
     * Maps the camera command onto the peer's camera-closed flag. The isMute argument is kept only
     * when the command is neither "closeLocal" nor "unCloseLocal". Case 1040 then redraws both
     * containers.
     */
    public void openOrCloseRemoteView(String command, boolean isMute) {
        if ("closeLocal".equals(command)) {
            isMute = true;
        } else if ("unCloseLocal".equals(command)) {
            isMute = false;
        }
        MeetingHelper.isPeerClose = isMute;
        handler.sendEmptyMessage(1040);
    }

    /**
     * Updates the sender's camera flag in the shared list. Case 1041 redraws the centre only if
     * the sender is the one shown there, and always refreshes the bottom thumbnails.
     */
    public void openOrCloseVideoInMeeting(String senderId, String command) {
        boolean isMute = false;
        if ("closeLocal".equals(command)) {
            isMute = true;
        } else if ("unCloseLocal".equals(command)) {
            isMute = false;
        }
        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
            if (senderId.equals(meetingMember.getuserId())){
                meetingMember.setcloseCamera(isMute);
            }
        }

        Message message = Message.obtain();
        message.obj = senderId;
        message.what = 1041;
        handler.sendMessage(message);


    }

    /**
     * Applies a mute decided elsewhere to the button, to the shared flag read by initBackCall, and
     * to the engine. Cases 1008 and 1009 call it only for this user's own id.
     */
    public void openOrCloseMute(boolean isMute) {
        iv_user_call_mute.setSelected(isMute);
        MeetingHelper.isMute = isMute;
        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(isMute);
    }


    /**
     * Setting the base to the current elapsed realtime makes the chronometer count from zero.
     */
    public void timeAppear() {
        tv_user_title_time.setVisibility(View.VISIBLE);
        tv_user_title_time.setBase(SystemClock.elapsedRealtime());
        tv_user_title_time.setFormat("%s");
        tv_user_title_time.start();
    }


    /**
     * The button state flips even if switchCamera throws, and the state is saved for initBackCall
     * to restore.
     */
    public void onSwitchCameraClicked(View view) {
        ImageView iv = (ImageView) view;
        try {
            AgoraRtcDelegate.getSingleton().switchCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (iv.isSelected()) {
            iv.setSelected(false);

        } else {
            iv.setSelected(true);
        }
        MeetingHelper.isCameraChange = view.isSelected();
    }


    public void onLocalVideoMuteClicked(View view) {
        closeOrOpenCamera(view);
    }

    /**
     * Toggles this user's camera. It announces "closeLocal" or "unCloseLocal" (matched by
     * "loseLocal" on the receiving side), stops or resumes the outgoing video and records the
     * state in this user's member entry. isMeClose drives case 1040's drawing of this user, and
     * isCameraClose drives initBackCall and the case 1043 check. A meeting redraws through 1041, a
     * one-to-one call through 1040.
     */
    private void closeOrOpenCamera(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unCloseLocal");
            MeetingHelper.isMeClose = false;
            MeetingHelper.isCameraClose = false;
        } else {
            iv.setSelected(true);
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "closeLocal");
            MeetingHelper.isMeClose = true;
            MeetingHelper.isCameraClose = true;
        }
        AgoraRtcDelegate.getSingleton().muteLocalVideoStream(iv.isSelected());
        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
            String userid = VoiceUtils.getMyUserId();
            if (userid.equals(meetingMember.getuserId())) {
                meetingMember.setcloseCamera(MeetingHelper.isCameraClose);
            }

        }
        if (isMeeting) {
            Message message = Message.obtain();
            message.what = 1041;
            message.obj = VoiceUtils.getMyUserId();
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(1040);
        }


    }

    /**
     * Upgrades a one-to-one call to a meeting with this user as host. If the peer is already
     * connected, both members start with type 0. Otherwise the peer gets type 1, and this side
     * joins media and shows the waiting host layout. The peer is then told, the change is
     * reported, the view lists are rebuilt, and the layout switches while keeping the current
     * chronometer base.
     */
    public void onVideoMeetingChange(View view) {

        isMeeting = true;
        MeetingHelper.isMeeting = true;
        MeetingHelper.isHost = true;
        MeetingHelper.HostId = VoiceUtils.getMyUserId();
        tv_user_title_name.setText(LanguageUtil.getText(this, "me"));
        iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
        MeetingHelper.HostId = VoiceUtils.getMyUserId();
        MeetingHelper.totalMemberList.clear();
        if (MeetingHelper.isInChannel) {

            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId() + "", 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
        } else {
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId() + "", 0));
            MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 1));
            joinChannel(channelName, Integer.parseInt(VoiceUtils.getMyUserId()));
            initMeetingCallPeer();
        }
        MeetingHelper.sendChangeMeetingMessage(channelName, userId + "", MeetingHelper.totalMemberList, "videoMeeting", MeetingHelper.isInChannel);
        List<String> inList = new ArrayList<>();
        for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
            inList.add(MeetingHelper.totalMemberList.get(i).getuserId());
        }
        MeetingHelper.reportCallDetail(null, channelName, 2, 2, 1, VoiceUtils.getMyUserId(), 0, 0, inList, VoiceUtils.getMyUserId(), 11, inList);
        setMemberViewList(handler);
        changeVideoMeeting(tv_user_title_time.getBase(), true);
    }

    /**
     * Switches to the meeting layout and keeps the elapsed time through base. The adapters must
     * exist before the click setters run, because setItemClick uses videoMeetingAdapter and
     * setItemClickBottom uses videoMeetingViewAdapter. The overlay is emptied because a meeting
     * shows members in the bottom strip instead.
     */
    public void changeVideoMeeting(long base, boolean isShow) {
        tv_user_title_time.setVisibility(View.VISIBLE);
        tv_user_title_time.setBase(base);
        tv_user_title_time.setFormat("%s");
        tv_user_title_time.start();
        ll_center.setVisibility(View.GONE);
        tv_video_meeting_change.setVisibility(View.GONE);
        initTopAdapter();
        if (isShow)
            rl_video_member_list.setVisibility(View.VISIBLE);
        if (MeetingHelper.isHost) {
            setupRemoteVideo(VoiceUtils.getMyUserId(), false);
            iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
            rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
            rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
            setItemClick(VoiceUtils.getMyUserId());
        } else {
            setupRemoteVideo(userId, false);
            iv_user_call_end.setText(LanguageUtil.getText(this, "action_exit"));
            setItemClick(userId + "");
        }
        rl_video_meeting_operation.setVisibility(View.VISIBLE);
        containerLocal.removeAllViews();
        containerLocal.setVisibility(View.GONE);
        initBottomAdapter();
        setItemClickBottom();
    }

    /**
     * Builds a new adapter over the shared totalMemberList each time it runs. The item-count check
     * adds the spacing decoration only once, so repeated rebuilds do not stack the spacing.
     */
    public void initTopAdapter() {
        videoMeetingAdapter = new VideoMeetingAdapter(this, MeetingHelper.totalMemberList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_video_meeting.setLayoutManager(manager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(20, 0);
        if (recycler_video_meeting.getItemDecorationCount() == 0)
            recycler_video_meeting.addItemDecoration(decoration);
        recycler_video_meeting.setAdapter(videoMeetingAdapter);

    }

    VideoMeetingAdapter videoMeetingAdapter;
    VideoMeetingViewAdapter videoMeetingViewAdapter;

    /**
     * Bottom thumbnails are bound to memberViewBottomList itself, so setMemberViewList's in-place
     * rebuild followed by notifyDataSetChanged is enough to refresh them.
     */
    private void initBottomAdapter() {
        videoMeetingViewAdapter = new VideoMeetingViewAdapter(this, MeetingHelper.memberViewBottomList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler_video_meeting_view.setLayoutManager(manager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(20, 0);
        if (recycler_video_meeting_view.getItemDecorationCount() == 0)
            recycler_video_meeting_view.addItemDecoration(decoration);
        recycler_video_meeting_view.setAdapter(videoMeetingViewAdapter);
    }

    /**
     * Created on the main thread as an activity field, so it runs on the main looper and every
     * case may touch views. Messages come from the signalling listeners, the button handlers, the
     * member menus and the popup dialogs, which are given this handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Host menu mute toggle. A member of type 0 is muted with "mutePeer" and case
                // 1008. Any other type is unmuted with "unmutePeer" and case 1009.
                case 1001: {
                    MeetingMember meetingMember = (MeetingMember) msg.obj;
                    if (meetingMember.gettype() == 0) {
                        MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "mutePeer");
                        Message message = Message.obtain();
                        message.obj = meetingMember.getuserId();
                        message.what = 1008;
                        handler.sendMessage(message);
                        break;
                    }
                    MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "unmutePeer");
                    MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "unmutePeer");
                    Message message = Message.obtain();
                    message.obj = meetingMember.getuserId();
                    message.what = 1009;
                    handler.sendMessage(message);
                    break;
                }
                case 1002: {
                    // A member tapped in the strip or the thumbnails becomes the centre video on
                    // this device only.
                    String memberId = ((MeetingMember) msg.obj).getuserId();
                    changeShowView(memberId);
                    break;
                }
                case 1003: {
                    // Only sends "focus" to the channel. Receiving devices move that member to the
                    // centre in case 1013.
                    String memberId = ((MeetingMember) msg.obj).getuserId();
                    MeetingHelper.sendChannelMessage(channelName, memberId, "focus");
                    break;
                }
                case 1004: {
                    // Re-invites a single member as a video meeting invitation and sets the
                    // member's item to state 1.
                    String memberId = ((MeetingMember) msg.obj).getuserId();
                    ArrayList<String> inviteList = new ArrayList<>();
                    inviteList.add(memberId);
                    MeetingHelper.sendInviteMeeting(channelName, MeetingHelper.totalMemberList, inviteList, "VIDEOMEETING");
                    MeetingHelper.notifyItemState(memberId, MeetingHelper.totalMemberList, videoMeetingAdapter, 1);
                    break;
                }
                case 1005: {
                    // Host removal: the channel is told first, and then case 1007 removes the
                    // member here.
                    MeetingMember meetingMember = (MeetingMember) msg.obj;
                    MeetingHelper.sendChannelMessage(channelName, meetingMember.getuserId(), "removePeer");
                    Message message = Message.obtain();
                    message.what = 1007;
                    message.obj = meetingMember.getuserId();
                    handler.sendMessage(message);
                    break;
                }
                case 1006: {
                    // The channel is told first. The local 1010 then calls setItemClick with the
                    // new host's id, which clears isHost and the host controls on this device.
                    String memberId = ((MeetingMember) msg.obj).getuserId();
                    MeetingHelper.sendChannelMessage(channelName, memberId, "transfer");
                    Toast toast = Toast.makeText(VideoChatViewActivity.this, LanguageUtil.getText(VideoChatViewActivity.this, "Successful_Transfer_of_Host"), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    Message message = Message.obtain();
                    message.what = 1010;
                    message.obj = memberId;
                    handler.sendMessage(message);
                    break;
                }
                // Removes the member, rebuilds the view lists, refreshes the thumbnails and then
                // the counters through case 1030.
                case 1007: {
                    MeetingHelper.removePeerInVideo((String) msg.obj, videoMeetingAdapter);
                    setMemberViewList(handler);
                    videoMeetingViewAdapter.notifyDataSetChanged();
                    handler.sendEmptyMessage(1030);
                    break;
                }
                // Marks the member with state 5. If the id is this user's own, the microphone is
                // muted as well.
                case 1008: {
                    String member = (String) msg.obj;
                    MeetingHelper.notifyItemState(member, MeetingHelper.totalMemberList, videoMeetingAdapter, 5);
                    if (member.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(true);
                    }
                    break;
                }
                // Marks the member with state 0. If the id is this user's own, the microphone is
                // unmuted.
                case 1009: {
                    String unmutemember = (String) msg.obj;
                    MeetingHelper.notifyItemState(unmutemember, MeetingHelper.totalMemberList, videoMeetingAdapter, 0);
                    if (unmutemember.equals(VoiceUtils.getMyUserId())) {
                        openOrCloseMute(false);
                    }
                    break;
                }
                case 1010: {
                    // New host: the centre moves to the host and setItemClick re-decides this
                    // device's role from that id.
                    String changeViewAccount = (String) msg.obj;
                    if (changeViewAccount.contains("_pc")) {
                        changeViewAccount = changeViewAccount.replace("_pc", "");
                    }
                    changeShowView(changeViewAccount);
                    setItemClick(changeViewAccount);
                    break;
                }
                case 1011: {
                    // The sender of "muteAll" keeps its own audio, and every other device mutes
                    // itself and updates its button. The item states are updated for all members.
                    String memberid = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(memberid)) {
                        iv_user_call_mute.setSelected(true);
                        MeetingHelper.isMute = true;
                        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(true);
                    }
                    MeetingHelper.notifyItemmuteAll(videoMeetingAdapter, memberid);
                    break;
                }
                case 1012: {
                    String unmutealluser = (String) msg.obj;
                    if (!VoiceUtils.getMyUserId().equals(unmutealluser)) {
                        iv_user_call_mute.setSelected(false);
                        MeetingHelper.isMute = false;
                        AgoraRtcDelegate.getSingleton().muteLocalAudioStream(false);
                    }
                    MeetingHelper.notifyItemUnmuteAll(videoMeetingAdapter, unmutealluser);
                    break;
                }
                case 1013: {
                    String sender = (String) msg.obj;
                    changeShowView(sender);
                    break;
                }
                case 1014:
                    // Rebuilds the two-member list in role order (host first) and switches the
                    // layout. The chronometer base is read back from the tv_user_time text.
                    isMeeting = true;
                    MeetingHelper.totalMemberList.clear();
                    if (MeetingHelper.isHost) {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                    } else {
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                        MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    }
                    setMemberViewList(handler);
                    changeVideoMeeting(VoiceUtils.convertStrTimeToLong(tv_user_time.getText().toString()), true);
                    break;
                case 1015:
                    // Sent when the broadcast "changeMeeting" arrives while an invitation is
                    // ringing. It turns the pending call into a meeting invitation with the caller
                    // first and changes the prompt text.
                    isMeeting = true;
                    MeetingHelper.totalMemberList.clear();
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(userId + "", 0));
                    MeetingHelper.totalMemberList.add(MeetingHelper.createMeetingMember(VoiceUtils.getMyUserId(), 0));
                    MeetingHelper.isHost = false;
                    tv_user_time.setText(userName + " " + LanguageUtil.getText(VideoChatViewActivity.this, "Invite_you_to_a_video_conference"));
                    break;
                case 1016: {
                    // Merges the members derived from the sender's account into the list, then
                    // refreshes the title and the counters. The clamp keeps the remaining-slots
                    // count at zero or above.
                    String senderId = (String) msg.obj;
                    MeetingHelper.notifyData(MeetingHelper.totalMemberList, MeetingHelper.getMeetingMemberList(senderId), videoMeetingAdapter);
                    try {
                        tv_user_title_name.setText(MeetingHelper.showUserName(MeetingHelper.centerViewId + "", VideoChatViewActivity.this));
                        MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MeetingHelper.totalNum < 0)
                        MeetingHelper.totalNum = 0;
                    tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                    tv_video_meeting_num.setText(MeetingHelper.memberViewList.size() + "");
                    tv_video_meeting_num3.setText((LanguageUtil.getText(VideoChatViewActivity.this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person")));
                    break;
                }
                case 1017: {
                    // An accepted meeting invitation rebuilds the views, creates the bottom
                    // adapter if it does not exist yet, and then broadcasts the member status
                    // under the accepted account.
                    setMemberViewList(handler);
                    if (videoMeetingViewAdapter == null)
                        initBottomAdapter();
                    else
                        videoMeetingViewAdapter.notifyDataSetChanged();
                    MeetingHelper.sendChannelMessageupdateMembersStatus(channelName, (String) msg.obj);
                    break;
                }
                case 1020:
                    // The one-to-one caller switches layout before the permission request with
                    // code 101, whose grant joins media.
                    initCall();
                    initPermission(inRequestCode);
                    break;
                case 1021:
                    leaveChannel();
                    finish();
                    break;
                case 1022: {
                    // Applies a member state from signalling (arg1 is 0, 2, 3 or 4 from the
                    // senders in this class) and refreshes the bottom thumbnails, creating their
                    // adapter if needed.
                    String sendername = (String) msg.obj;

                    MeetingHelper.notifyItemState(sendername, MeetingHelper.totalMemberList, videoMeetingAdapter, msg.arg1);
                    setMemberViewList(handler);
                    if (videoMeetingViewAdapter == null)
                        initBottomAdapter();
                    else
                        videoMeetingViewAdapter.notifyDataSetChanged();
                    break;
                }
                case 1023:
                    // Ends the call. A host first tells the channel "meetingEnd" so the other
                    // members close as well.
                    if (MeetingHelper.isHost) {
                        MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                    }
                    endCall();
                    break;
                case 1024:
                    initCall();
                    break;
                case 1025:
                    // Switches the host from the waiting layout to the running meeting. It stops
                    // the preview and puts the first visible member in the centre. Only
                    // NumberFormatException from parsing that member's id is caught.
                    iv_user_call_end.setVisibility(View.VISIBLE);
                    tv_call_send_cancel.setVisibility(View.GONE);
                    iv_user_call_end.setText(LanguageUtil.getText(VideoChatViewActivity.this, "finish_the_meeting"));
                    iv_narrow.setVisibility(View.VISIBLE);
                    MeetingHelper.notifyItemState((String) msg.obj, MeetingHelper.totalMemberList, videoMeetingAdapter, msg.arg1);
                    setMemberViewList(handler);
                    initBottomAdapter();
                    AgoraRtcDelegate.getSingleton().stopPreview();
                    try {
                        setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(), false);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    setItemClickBottom();
                    MeetingHelper.sendChannelMessageupdateMembersStatus(channelName, (String) msg.obj);
                    break;
                case 1026:
                    // Same switch as 1025 without the button changes.
                    MeetingHelper.notifyItemState((String) msg.obj, MeetingHelper.totalMemberList, videoMeetingAdapter, msg.arg1);
                    setMemberViewList(handler);
                    initBottomAdapter();
                    AgoraRtcDelegate.getSingleton().stopPreview();
                    setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(), false);
                    setItemClickBottom();
                    break;
                case 1027:
                    // Full redraw after a member update. The centre shows the first visible
                    // member. When not in a meeting, the one of the first two members who is not
                    // in the centre goes to the overlay, which needs at least two entries in
                    // totalMemberList.
                    try {
                        setMemberViewList(handler);
                        if (videoMeetingAdapter == null) {
                            initTopAdapter();
                        }
                        videoMeetingAdapter.notifyDataSetChanged();
                        try {
                            if (videoMeetingViewAdapter != null) {
                                videoMeetingViewAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!isMeeting) {
                            for (int i = 0; i < 2; i++) {
                                if (!MeetingHelper.totalMemberList.get(i).getuserId().equals(MeetingHelper.memberViewList.get(0).getuserId())) {
                                    try {
                                        setupLocalVideo(Integer.parseInt(MeetingHelper.totalMemberList.get(i).getuserId()), false);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1028: {
                    // The busy toast stays up for 1000 ms before the channel is left and the
                    // screen closed.
                    Toast t5 = Toast.makeText(VideoChatViewActivity.this, LanguageUtil.getText(VideoChatViewActivity.this, "The_other_side_is_busy"), Toast.LENGTH_SHORT);
                    t5.setGravity(Gravity.CENTER, 0, 0);
                    t5.show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            leaveChannel();
                            finish();
                        }
                    }, 1000);
                    break;
                }
                case 1030:
                    // Refreshes the counters. With a limit of 9, three invited and two visible, it
                    // shows "7 person", "2" and "Invited 3 person".
                    try {
                        tv_user_title_name.setText(MeetingHelper.showUserName(MeetingHelper.centerViewId + "", VideoChatViewActivity.this));
                        MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MeetingHelper.totalNum < 0)
                        MeetingHelper.totalNum = 0;
                    tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                    tv_video_meeting_num.setText(MeetingHelper.memberViewList.size() + "");
                    tv_video_meeting_num3.setText((LanguageUtil.getText(VideoChatViewActivity.this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person")));
                    break;
                case 1040:
                    // One-to-one redraw that keeps the current arrangement. If this user is in the
                    // centre, it stays there with isMeClose and the peer goes to the overlay with
                    // isPeerClose. Otherwise the peer is centred and this user goes to the
                    // overlay.
                    if ((MeetingHelper.centerViewId + "").equals(VoiceUtils.getMyUserId())) {
                        setupVideoView(userId, MeetingHelper.isPeerClose, MeetingHelper.centerViewId + "", MeetingHelper.isMeClose);
                    } else {
                        setupVideoView(VoiceUtils.getMyUserId(), MeetingHelper.isMeClose, userId, MeetingHelper.isPeerClose);
                    }
                    tv_user_title_name.setText(MeetingHelper.showUserName(MeetingHelper.centerViewId + "", VideoChatViewActivity.this));
                    break;
                case 1041: {
                    // Redraws the centre only when the changed member is the one shown there,
                    // taking the flag from the first visible member. The thumbnails are refreshed
                    // either way.
                    String changedId = (String) msg.obj;
                    setMemberViewList(handler);
                    if (changedId.equals(MeetingHelper.centerViewId + "")) {
                        setupRemoteVideo(MeetingHelper.centerViewId + "", MeetingHelper.memberViewList.get(0).getCloseCamera());

                    }
                    videoMeetingViewAdapter.notifyDataSetChanged();
                    break;
                }
                case 1042:
                    // After a close-all, the centre shows the placeholder and this user's camera
                    // button and flags are set to closed.
                    setupRemoteVideo(MeetingHelper.centerViewId + "", true);
                    iv_user_call_closecamera.setSelected(true);
                    MeetingHelper.isCameraClose = true;
                    MeetingHelper.isMeClose = true;
                    videoMeetingViewAdapter.notifyDataSetChanged();
                    break;
                case 1043:
                    // The request to turn the camera on is shown only if this user's camera is
                    // closed.
                    if (MeetingHelper.isCameraClose) {
                        PopupWindowUtils.openVideoViewDialog(VideoChatViewActivity.this, LanguageUtil.getText(VideoChatViewActivity.this, "The_host_invites_you_to_turn_on_the_camera_Do_you_agree"), handler);
                    }
                    break;
                case 1044:
                    // Selecting the button first makes closeOrOpenCamera take its "selected"
                    // branch. That clears the selection, sends "unCloseLocal" and resumes outgoing
                    // video.
                    iv_user_call_closecamera.setSelected(true);
                    closeOrOpenCamera(iv_user_call_closecamera);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Order: notifyItemChangePosition reorders the strip, the view lists are rebuilt, and then the
     * centre id is set and drawn with the first visible member's camera flag. The title shows "me"
     * for this user's own id and the resolved name otherwise.
     */
    public void changeShowView(String senderid) {
        MeetingHelper.notifyItemChangePosition(senderid, videoMeetingAdapter);
        setMemberViewList(handler);
        MeetingHelper.centerViewId = Integer.parseInt(senderid);
        setupRemoteVideo(MeetingHelper.centerViewId + "", MeetingHelper.memberViewList.get(0).getCloseCamera());
        videoMeetingViewAdapter.notifyDataSetChanged();
        if (senderid.equals(VoiceUtils.getMyUserId())) {
            tv_user_title_name.setText(LanguageUtil.getText(this, "me"));
        } else {
            tv_user_title_name.setText(MeetingHelper.showUserName(senderid + "", this));
        }
    }

    /**
     * Clears the floating window first. A meeting host cancels the outstanding invitations to both
     * clients of every member, reports the duration and announces "meetingEnd"; every meeting role
     * clears the member list. A one-to-one caller cancels its two invitations, reports and sends
     * the call record. The whole body sits in one try, so an exception is logged and the remaining
     * steps, including leaveChannel and finish, are skipped.
     */
    public void endCall() {

        try {
            RongContext.getInstance().sharedPreferences.edit().putBoolean("haveBall", false).commit();
            FloatWindow.destroy();
            List<String> inList = new ArrayList<>();
            if (isMeeting) {
                if (MeetingHelper.isHost) {
                    for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                        try {
                            AgoraRtmDelegate.getSingleton().cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId() + "_pc");
                            AgoraRtmDelegate.getSingleton().cancelRtmInvite(MeetingHelper.totalMemberList.get(i).getuserId());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        inList.add(MeetingHelper.totalMemberList.get(i).getuserId());
                    }
                    AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();
                    int spendtime = Integer.parseInt(VoiceUtils.getChronometerSeconds(tv_user_title_time));
                    MeetingHelper.reportCallDetail(null, channelName, 2, 2, 2, VoiceUtils.getMyUserId(), 0, spendtime, inList, VoiceUtils.getMyUserId(), 10, inList);
                    MeetingHelper.isHost = false;
                    MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "meetingEnd");
                }
                MeetingHelper.totalMemberList.clear();
            } else {
                String sentTime = VoiceUtils.getChronometerSeconds(tv_user_title_time);
                if (isSend) {
                    AgoraRtmDelegate.getSingleton().cancelRtmInvite(userId + "_pc");
                    AgoraRtmDelegate.getSingleton().cancelRtmInvite(userId);
                    AgoraRtmDelegate.getSingleton().clearLocalInvitationMap();
                    inList.add(VoiceUtils.getMyUserId());
                    inList.add(userId + "");
                    int spendtime = Integer.parseInt(sentTime);
                    MeetingHelper.reportCallDetail(null, channelName, 1, 2, 2, VoiceUtils.getMyUserId(), 0, spendtime, inList, VoiceUtils.getMyUserId(), 3, null);
                    VoiceUtils.sendVoiceMessage(VideoChatViewActivity.this, userId + "", "2", sentTime + "");
                }
            }
            MeetingHelper.HostId = "";
            leaveChannel();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the member picker with the remaining slot count (clamped at zero). The selection comes
     * back to onActivityResult under code 102.
     */
    public void onVideoMeetingAdd(View view) {
        if (MeetingHelper.totalNum < 0)
            MeetingHelper.totalNum = 0;
        MeetingHelper.chooseMember(this, MeetingHelper.totalNum, 102);
    }

    /**
     * Shows or hides the two detail lines of the member counter together.
     */
    public void onMeetingNumShow(View view) {
        if (tv_video_meeting_num2.getVisibility() == View.VISIBLE) {
            tv_video_meeting_num2.setVisibility(View.GONE);
            tv_video_meeting_num3.setVisibility(View.GONE);
        } else {
            tv_video_meeting_num2.setVisibility(View.VISIBLE);
            tv_video_meeting_num3.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Code 10 is the return from the overlay-permission settings screen, which is only opened on
     * API 23 and later. Code 102 is the member picker, whose selection is invited and then
     * reflected in the counters through case 1030.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10) {
            if (Settings.canDrawOverlays(this)) {
                showFloatButton();
            } else {
                Toast.makeText(VideoChatViewActivity.this, LanguageUtil.getText(VideoChatViewActivity.this, "open_float_perssion"), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                MeetingHelper.selectAndSendInvite(this, channelName, videoMeetingAdapter, "VIDEOMEETING");
                handler.sendEmptyMessage(1030);
            }

        }

    }

    /**
     * Decides the role on this device from the host id. A matching id makes this device host with
     * the mute, transfer and remove menu on each item, labelled "unmute" for type 5. Any other id
     * clears isHost and only lets visible members be tapped into the centre. videoMeetingAdapter
     * must already exist.
     */
    private void setItemClick(String senderid) {
        if (senderid.contains("_pc")) {
            senderid = senderid.replace("_pc", "");
        }
        if (senderid.equals(VoiceUtils.getMyUserId())) {
            MeetingHelper.isHost = true;
            iv_user_call_end.setText(LanguageUtil.getText(this, "finish_the_meeting"));
            rl_video_meeting_muteAll.setVisibility(View.VISIBLE);
            rl_video_meeting_closeAll.setVisibility(View.VISIBLE);
            videoMeetingAdapter.setItemClickListener(new VideoMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(position);
                    String mute = LanguageUtil.getText(VideoChatViewActivity.this, "mute");
                    if (meetingMember.gettype() == 5) {
                        mute = LanguageUtil.getText(VideoChatViewActivity.this, "unmute");
                    }
                    PopupWindowUtils.itemClickInVideoMeeting(mute, VideoChatViewActivity.this, meetingMember, handler);
                }
            });
        } else {
            MeetingHelper.isHost = false;
            iv_user_call_end.setText(LanguageUtil.getText(this, "is_exit"));
            rl_video_meeting_muteAll.setVisibility(View.GONE);
            rl_video_meeting_closeAll.setVisibility(View.GONE);
            videoMeetingAdapter.setItemClickListener(new VideoMeetingAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    MeetingMember meetingMember = MeetingHelper.totalMemberList.get(position);
                    if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5) {
                        Message message = Message.obtain();
                        message.what = 1002;
                        message.obj = meetingMember;
                        handler.sendMessage(message);
                    }

                }
            });
        }
    }

    /**
     * The tap position indexes memberViewBottomList, the same list the bottom adapter shows, so
     * the position and the member line up.
     */
    public void setItemClickBottom() {
        videoMeetingViewAdapter.setItemClickListener(new VideoMeetingViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Message message = Message.obtain();
                message.what = 1002;
                message.obj = MeetingHelper.memberViewBottomList.get(position);
                handler.sendMessage(message);

            }
        });
    }


    /**
     * The toggled state decides between "muteAll" and "unmuteAll". Cases 1011 and 1012 run with
     * this user's own id, so only the item states change here, not this device's microphone.
     */
    public void onVideoMeetingMuteAll(View view) {
        Log.e("sw", "点击了全员静音按钮");
        if (view.isSelected()) {
            view.setSelected(false);
        } else {
            view.setSelected(true);
        }
        if (view.isSelected()) {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "muteAll");
            Message message = new Message();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1011;
            handler.sendMessage(message);
        } else {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unmuteAll");
            Message message = new Message();
            message.obj = VoiceUtils.getMyUserId();
            message.what = 1012;
            handler.sendMessage(message);
        }
    }

    /**
     * Toggles the host's own outgoing video together with the button. Closing marks every visible
     * member closed and redraws through case 1042. Opening shows a notice, reopens this user's
     * camera if it is closed, and sends "unCloseAll", which asks the others through case 1043.
     */
    public void onVideoMeetingCloseAll(View view) {
        Log.e("sw", "点击了全员关闭按钮");
        if (view.isSelected()) {
            view.setSelected(false);
            MeetingHelper.isCameraClose = false;
        } else {
            view.setSelected(true);
            MeetingHelper.isCameraClose = true;
        }
        AgoraRtcDelegate.getSingleton().muteLocalVideoStream(view.isSelected());
        if (view.isSelected()) {
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "closeAll");
            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5)
                    meetingMember.setcloseCamera(true);
            }
            setMemberViewList(handler);
            handler.sendEmptyMessage(1042);
        } else {
            PopupWindowUtils.tipVideoViewDialog(this, LanguageUtil.getText(this, "All_members_have_been_invited_to_turn_on_the_camera"), handler);
            if (MeetingHelper.isMeClose) {
                closeOrOpenCamera(iv_user_call_closecamera);
            }
            MeetingHelper.sendChannelMessage(channelName, VoiceUtils.getMyUserId(), "unCloseAll");
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered in onCreate, and the null check covers a screen that ends
        // before registration.
        super.onDestroy();
        if (receiveSignlingCallbackBroadcast2 != null)
            unregisterReceiver(receiveSignlingCallbackBroadcast2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the call cannot be left without going through the end or
        // minimise paths.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //点击返回时不执行任何代码，直接return即可。
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the broadcasts sent under the "Receive_signling_callback_Tag" action, including this
     * activity's own, and dispatches on the "message" extra.
     */
    public class ReceiveSignlingCallbackBroadcast2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            receiveBroadcastAccount = intent.getStringExtra("account");
            String message = intent.getStringExtra("message");
            String msg = intent.getStringExtra("msg");
            String userid = intent.getStringExtra("userid");
            JSONObject json = null;
            try {
                // The "msg" extra is parsed only when it is non-empty, and json stays null
                // otherwise or on a parse error.
                if (StringUtils.isNotEmpty(msg)) {
                    json = new JSONObject(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (message != null) {
                if (message.equals("changeMeeting")) {
                    // Turns a ringing one-to-one invitation into a meeting invitation through case
                    // 1015.
                    handler.sendEmptyMessage(1015);
                } else if (message.equals("meetingEnd")) {
                    endCall();
                } else if (message.equals("updateMembersStatus")) {
                    // Replaces the shared member data from the "extra" array and then does the
                    // same full redraw as handler case 1027.
                    MeetingHelper.jsonArraytoList(MessageUtils.getArrDataFromJson(json, "extra"));
                    try {
                        setMemberViewList(handler);
                        if (videoMeetingAdapter == null) {
                            initTopAdapter();
                        }
                        videoMeetingAdapter.notifyDataSetChanged();
                        try {
                            if (videoMeetingViewAdapter != null) {
                                videoMeetingViewAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            setupRemoteVideo(MeetingHelper.memberViewList.get(0).getuserId(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!isMeeting) {
                            for (int i = 0; i < 2; i++) {
                                if (!MeetingHelper.totalMemberList.get(i).getuserId().equals(MeetingHelper.memberViewList.get(0).getuserId())) {
                                    try {
                                        setupLocalVideo(Integer.parseInt(MeetingHelper.totalMemberList.get(i).getuserId()), false);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (message.equals("videoMeeting")) {
                    // Switches to the meeting layout and keeps the current chronometer base, so
                    // the elapsed time carries on.
                    changeVideoMeeting(tv_user_title_time.getBase(), true);
                } else if (message.equals("1030")) {
                    try {
                        tv_user_title_name.setText(MeetingHelper.showUserName(MeetingHelper.centerViewId + "", VideoChatViewActivity.this));
                        MeetingHelper.totalNum = mostNum - MeetingHelper.totalMemberList.size();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (MeetingHelper.totalNum < 0)
                        MeetingHelper.totalNum = 0;
                    tv_video_meeting_add.setText(MeetingHelper.totalNum + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person"));
                    tv_video_meeting_num.setText(MeetingHelper.memberViewList.size() + "");
                    tv_video_meeting_num3.setText((LanguageUtil.getText(VideoChatViewActivity.this, "Invited") + " " + MeetingHelper.totalMemberList.size() + " " + LanguageUtil.getText(VideoChatViewActivity.this, "person")));
                } else if (message.equals("inviteRefused")) {
                    MeetingHelper.notifyItemState(userid, MeetingHelper.totalMemberList, videoMeetingAdapter, 3);
                    setMemberViewList(handler);
                    videoMeetingAdapter.notifyDataSetChanged();
                    if (videoMeetingViewAdapter == null)
                        initBottomAdapter();
                    else
                        videoMeetingViewAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Read once when the activity object is constructed, before onCreate runs, so a later change
     * to the config limit does not reach this screen.
     */
    int mostNum = WeaverApplication.config.video_count_limit;

    /**
     * Rebuilds the derived lists in place. memberViewList keeps members of type 0 or 5 in list
     * order, and memberViewBottomList is the same list minus its first entry, which is the centre.
     * For example, [A type 0, B type 1, C type 5] gives [A, C] and [C]. The "1030" broadcast then
     * refreshes the counters.
     */
    public void setMemberViewList(Handler handler) {
        try {
            MeetingHelper.memberViewList.clear();
            MeetingHelper.memberViewBottomList.clear();
            for (int i = 0; i < MeetingHelper.totalMemberList.size(); i++) {
                MeetingMember meetingMember = MeetingHelper.totalMemberList.get(i);
                if (meetingMember.gettype() == 0 || meetingMember.gettype() == 5)
                    MeetingHelper.memberViewList.add(meetingMember);
            }
            MeetingHelper.memberViewBottomList.addAll(MeetingHelper.memberViewList);
            if (MeetingHelper.memberViewList.size() >= 1)
                MeetingHelper.memberViewBottomList.remove(0);
            Intent intent = new Intent("Receive_signling_callback_Tag");
            intent.putExtra("message", "1030");
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The lifecycle overrides only wrap the superclass calls in performance-tracing hooks.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}

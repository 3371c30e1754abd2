/*
 * Handles voice and video calls over an RTM signalling layer. For an incoming invitation it
 * fetches a channel key from the server and opens the voice or video call screen. For an outgoing
 * call it reports call details first. It also handles refusals and cancellations on both the phone
 * endpoint and the "_pc" endpoint of an account. Static state links the parts: IS_IN_CALLING gates
 * new calls, refuseAccount pairs up refusals, channelTask holds the latest key fetch, and the
 * player and vibrator fields drive the ring-and-vibrate notice that stopNotice ends. Other helpers
 * send call-record and offline notices, convert chronometer text and second counts, and set up and
 * merge iFlytek dictation results.
 */
package com.talrilia.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.SpannableString;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechRecognizer;
import com.luck.picture.lib.tools.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.MeetingMember;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.JsonParser;
import com.talrilia.message.VoIpMessage;
import com.yhao.floatwindow.FloatWindow;

import io.agora.rtm.AgoraRtmDelegate;
import io.agora.rtm.TxRtmCallEventListener;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Every member is static, so all callers share one call state; IS_IN_CALLING, refuseAccount, the
 * ringing player and the vibrator are process-wide.
 */
public class VoiceUtils {

    public static final List<String> totalUserIdList = new ArrayList<>();
    /**
     * When true, incoming invitations are answered with onCalling, and both outgoing entry points
     * show a busy toast instead of dialing.
     */
    public static boolean IS_IN_CALLING = false;
    /**
     * Each intent/back method reassigns this field, so it refers only to the most recently started
     * key fetch.
     */
    public static AsyncTask<Void, Void, String> channelTask;
    private final static int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    /**
     * Empty means no refusal has been recorded for the current call; otherwise it holds the first
     * refusing account, possibly with its "_pc" suffix.
     */
    public static String refuseAccount="";
    /** 部分拒绝或忙时处理 **/
    public  static  void ifAllFailedAndFinish(String account, final Activity context, String refuseType, String voipType, String voipDuration) {
        // The call is offered to both the phone and the "_pc" endpoint, so the first refusal is
        // only remembered and the screen stays open for the other answer.
        if(refuseAccount.equals(""))
        {
            refuseAccount=account;
        }else if(refuseAccount.replace("_pc","").equals(account.replace("_pc","")) ){
            // Cleared before anything is sent, so the next call starts from the empty state.
            refuseAccount="";
            // If the second refusal carries "_pc", sendVoiceMessage and sendOutlineVoice both
            // return early and no record or notice goes out; the invitations to both endpoints are
            // still cancelled and the activity finishes.
            VoiceUtils.sendVoiceMessage(context,account,voipType,voipDuration);
            VoiceUtils.sendOutlineVoice("对方已取消呼叫", "" + account);
            AgoraRtmDelegate.getSingleton().cancelRtmInvite(account);
            AgoraRtmDelegate.getSingleton().cancelRtmInvite(account + "_pc");
            context.finish();
        }

    }
    /** 取消双端邀请并通知对方 **/
    public  static  void ifAllFailedAndCancel(String account, Activity context, String voipType, String voipDuration) {
        // Normalises to the base account, so the two cancels below always target "x" and "x_pc",
        // whichever endpoint was passed in.
        if(account.contains("_pc")){
            account=account.replace("_pc","");
        }
        AgoraRtmDelegate.getSingleton().cancelRtmInvite(account);
        AgoraRtmDelegate.getSingleton().cancelRtmInvite(account + "_pc");
        // Tells the callee through MeetingHelper that the invitation was withdrawn, with
        // "inviteCancel" as the message type.
        MeetingHelper.sendInstanceMessage(account,0,"inviteCancel");
    }



    /**
     * 注册信令回调：收到呼叫邀请时启动语音或视频界面
     * @param c :目标上下文，Activity
     */
    public static void onSinlingCallback(final Activity c) {
        // A one-element array lets the anonymous listener store the channel ID, because a local
        // captured by an inner class must be effectively final.
        String[] channelName = {null};
        // Registers one listener with the RTM singleton; screen changes below are posted with
        // runOnUiThread, so they run on the activity's main thread whichever thread delivers the
        // callback.
        AgoraRtmDelegate.getSingleton().onSinlingCallback(c, new TxRtmCallEventListener() {

            @Override
            public void onRemoteInvitationReceived(final String channelID, final String account, String extra,
                                                   TxRtmCallingEventListener txRtmCallingEventListener) {
                    // A device takes an invitation only when it is not already in a call;
                    // onNotCall or onCalling reports that state back to the signalling layer.
                    if(!IS_IN_CALLING) {
                        if (txRtmCallingEventListener != null)
                            txRtmCallingEventListener.onNotCall();
                        //这里是被呼叫端
                        Log.e("sw", "Voiceutil信令收到呼叫邀请：channelID：" + channelID + "对方account是：" + account + "extra是" + extra);
                        // This device is the callee, so it is not the host; the host id is read
                        // from the invitation's extra JSON below.
                        MeetingHelper.isHost = false;
                        JSONObject extraJson=null;
                        // If extra is not valid JSON, the parse error is only logged and extraJson
                        // stays null when it is passed to getDataFromJson.
                        try {
                             extraJson=new JSONObject(extra);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String callType= ActivityUtil.getDataFromJson(extraJson,"callType");
                        String memberList= ActivityUtil.getDataFromJson(extraJson,"memberList");
                        // Stored in MeetingHelper's shared static field, so the call screen opened
                        // below can read it.
                        MeetingHelper.HostId=ActivityUtil.getDataFromJson(extraJson,"hostId");
                        channelName[0] =channelID;
                        Log.e("sw", "不在会议中");
                        boolean isMeeting=false;
                        // A callType containing "MEETING" replaces the shared meeting member list
                        // with the members parsed from memberList, so only this meeting's members
                        // remain in it.
                        if(callType.contains("MEETING")){
                            isMeeting=true;
                            MeetingHelper.totalMemberList.clear();
                            MeetingHelper.totalMemberList.addAll(MeetingHelper.getMeetingMemberList(memberList));
                        }
                        // The media type comes from a substring test on the raw extra text: any
                        // "VOICE" opens the voice screen, and everything else, including an empty
                        // extra, opens the video screen.
                        if(StringUtils.isNotEmpty(extra)&&extra.contains("VOICE")){
                            boolean finalIsMeeting = isMeeting;
                            c.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // getUserName and getImageUrl strip "_pc" themselves; the
                                    // account is passed unchanged, suffix included, as the userId
                                    // extra.
                                    intentVoiceActivity(c, getUserName(account.replace("_pc","")), channelID, account, getImageUrl(account), false,finalIsMeeting);
                                }
                            });
                        }else {
                            boolean finalIsMeeting1 = isMeeting;
                            c.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    intentVideoActivity(c, getUserName(account), channelID, account, getImageUrl(account), false,finalIsMeeting1);
                                }
                            });
                        }
                    }else {
                        Log.e("sw", "在会议中");
                            if (txRtmCallingEventListener != null)
                                txRtmCallingEventListener.onCalling();
                    }
            }

            @Override
            public void onLocalInvitationCanceled() {
                // The caller withdrew the invitation, so any ringing or vibration started for it
                // is stopped first.
                stopNotice();
                c.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //取消回调后删掉通话小窗
                        try {
                            // Runs on the UI thread because it removes a floating view; an
                            // exception here is only logged.
                            FloatWindow.destroy();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onRemoteInvitationFailure(boolean isPeerOffline) {

            }

            @Override
            public void onRemoteInvitationCanceled() {

            }

            @Override
            public void onLocalInvitationRefused(String channelID, String account) {

            }

            @Override
            public void onLocalInvitationAccepted(String channelID, String account) {
            }

            @Override
            public void onLocalInvitationFailure(String channelID, String account, String extra, int errorCode) {
            }
        });

    }
    /**
     * The stored value has the form "userId|suffix", e.g. "1001|abc", and the part before the bar,
     * "1001", is the id this class uses throughout; an unset preference is read as the empty
     * string.
     */
    public static String getMyUserId() {
        String userID = StringUtils.substringBefore(
                RongContext.getInstance().sharedPreferences
                        .getString("current_msg_userId", ""), "|");
        return userID;
    }
    /** 被叫方信息发送到**/
    public static   void intentVoiceActivity(Activity context,String username,String channelID,String account,String imageurl,boolean isBack,boolean isMeeting) {
        account.equals(getMyUserId());
        // Callee side: doInBackground fetches the channel key on a worker thread, then
        // onPostExecute opens VoiceChatViewActivity on the UI thread with send=false.
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... avoid) {
                JSONObject jsonObject = null;
                String url=RongContext.getInstance().getCurrentServiceUrl()+"/api/video/getchannelkey?channel_name="+channelID;
                // A failed request is only logged and leaves jsonObject null; the screen is still
                // opened with whatever getDataFromJson returns for it.
                try {
                    jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String channelKey = ActivityUtil.getDataFromJson(jsonObject,"channel_key");
                return channelKey;
            }

            @Override
            protected void onPostExecute(String channelkey) {
                super.onPostExecute(channelkey);
                // A NumberFormatException while building or starting the intent becomes a
                // "request_failed" toast; other exceptions propagate.
                try{
                    Intent i = new Intent(context, VoiceChatViewActivity.class);
                    i.putExtra("userName", username);
                    i.putExtra("headImageUri", imageurl);
                    i.putExtra("send", false);
                    i.putExtra("channelName", channelID);
                    i.putExtra("channelKey", channelkey);
                    i.putExtra("userId", account);
                    i.putExtra("isBack",isBack);
                    i.putExtra("isMeeting",isMeeting);
                    context.startActivity(i);
                }catch(NumberFormatException e){
                    ActivityUtil.DisplayToast(context, LanguageUtil.getText(context,"request_failed"));
                    e.printStackTrace();
                }
            }
        };
        // execute() queues the task on AsyncTask's default serial executor, so the fetch waits
        // behind any earlier AsyncTask started the same way.
        channelTask.execute();
    }
    /** 被叫方信息发送到**/
    public static   void intentVideoActivity(Activity context,String username,String channelID,String account,String imageurl,boolean isBack,boolean isMeeting) {
        account.equals(getMyUserId());
        // Same flow as intentVoiceActivity but opens VideoChatViewActivity, and startActivity is
        // not wrapped in a try block.
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... avoid) {
                JSONObject jsonObject = null;
                String url=RongContext.getInstance().getCurrentServiceUrl()+"/api/video/getchannelkey?channel_name="+channelID;
                try {
                    jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String channelKey = ActivityUtil.getDataFromJson(jsonObject,"channel_key");
                return channelKey;
            }

            @Override
            protected void onPostExecute(String channelkey) {
                super.onPostExecute(channelkey);
                // No new-task flag is set, which works because the parameter type guarantees
                // context is an Activity.
                Intent i = new Intent(context, VideoChatViewActivity.class);
                i.putExtra("userName", username);
                i.putExtra("headImageUri", imageurl);
                i.putExtra("send", false);
                i.putExtra("channelName", channelID);
                i.putExtra("channelKey", channelkey);
                i.putExtra("userId", account);
                i.putExtra("isBack",isBack);
                i.putExtra("isMeeting",isMeeting);
                context.startActivity(i);
            }
        };
        channelTask.execute();
    }
    /** 主叫方信息发送到 **/
    public static  void sendVoiceActivity(final Context context, String username, String channelID, String account, String imageurl,boolean isBack,boolean isMeeting) {
        // Caller side; while another call is active it only shows a toast, so no call detail is
        // reported and no key is fetched.
        if(!IS_IN_CALLING) {
            List<String> memberId=new ArrayList<>();
            // The callee is addressed by its base account, so the suffix is dropped before
            // reporting and before the account reaches the call screen.
            if(account.contains("_pc")){
                account=account.replace("_pc","");
            }
            // A final copy is needed because account is reassigned above and so cannot be captured
            // by the anonymous observer.
            final String calleeAccount = account;
            // A one-to-one call reports the callee and this user as members, e.g. ["1002","1001"];
            // the third argument is 1 here and 2 for a meeting, and the fourth is 1 for voice
            // while sendVideoActivity passes 2.
            if(!isMeeting){
                memberId.add(""+account);
                memberId.add(getMyUserId());
                MeetingHelper.reportCallDetail(
                        null,
                        channelID,
                        1,
                        1,
                        1,
                        getMyUserId(),
                        System.currentTimeMillis(),
                        0,
                        memberId,
                        getMyUserId(), 1, memberId);
            }else{
                // A meeting reports every id in MeetingHelper.totalMemberList, so that list must
                // be filled before this call; an empty list reports no members.
                for(int i=0;i<MeetingHelper.totalMemberList.size();i++){
                    memberId.add(MeetingHelper.totalMemberList.get(i).getuserId());
                }
                MeetingHelper.reportCallDetail(
                        null,
                        channelID,
                        2,
                        1,
                        1,
                        getMyUserId(),
                        System.currentTimeMillis(),
                        0,
                        memberId,
                        getMyUserId(), 1, memberId);
            }
            // The key request runs on the io scheduler and its result is delivered on the main
            // thread; an exception thrown inside subscribe, such as a network failure, goes to
            // onError instead of onNext.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                    JSONObject jsonObject = null;
                    jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                    String channelKey = ActivityUtil.getDataFromJson(jsonObject, "channel_key");
                    e.onNext(channelKey);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                    //2.所设置的subscribeOn()方法决定了subscribe()方法在哪个线程执行
                }

                @Override
                public void onNext(Object value) {
                    Intent i = new Intent(context, VoiceChatViewActivity.class);
                    i.putExtra("userName", username);
                    i.putExtra("headImageUri", imageurl);
                    i.putExtra("send", true);
                    i.putExtra("channelName", channelID);
                    i.putExtra("channelKey", (String)value);
                    i.putExtra("userId", "" + calleeAccount);
                    i.putExtra("isBack", isBack);
                    i.putExtra("isMeeting",isMeeting);
                    // context may be a plain Context rather than an Activity, and starting an
                    // activity from one requires a new task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

                @Override
                public void onError(Throwable e) {
                    // Shown for any failure of the key request; the call detail has already been
                    // reported by then.
                    ToastUtils.s(context, LanguageUtil.getText(context,"net_error"));
                }

                @Override
                public void onComplete() {
                    //3.所设置的observeOn()方法决定了onNext()在哪个线程执行
                }

            });
        }else{
            Toast.makeText(context,"正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }
    /** 主叫方信息发送到 **/
    public static  void sendVideoActivity(final Context context, String username, String channelID, String account, String imageurl, boolean isBack, boolean isMeeting) {
        // Mirrors sendVoiceActivity step for step, except that it passes 2 as the media-type
        // argument of reportCallDetail and opens VideoChatViewActivity.
        if(!IS_IN_CALLING) {
            List<String> memberId=new ArrayList<>();
            if(account.contains("_pc")){
                account=account.replace("_pc","");
            }
            final String calleeAccount = account;
            if(!isMeeting){
                memberId.add(""+account);
                memberId.add(getMyUserId());
                MeetingHelper.reportCallDetail(
                        null,
                        channelID,
                        1,
                        2,
                        1,
                        getMyUserId(),
                        System.currentTimeMillis(),
                        0,
                        memberId,
                        getMyUserId(), 1, memberId);
            }else{
                for(int i=0;i<MeetingHelper.totalMemberList.size();i++){
                    memberId.add(MeetingHelper.totalMemberList.get(i).getuserId());
                }
                MeetingHelper.reportCallDetail(
                        null,
                        channelID,
                        2,
                        2,
                        1,
                        getMyUserId(),
                        System.currentTimeMillis(),
                        0,
                        memberId,
                        getMyUserId(), 1, memberId);
            }
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getchannelkey?channel_name=" + channelID;
                    JSONObject jsonObject = null;
                    jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                    String channelKey = ActivityUtil.getDataFromJson(jsonObject, "channel_key");
                    e.onNext(channelKey);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {
                    //2.所设置的subscribeOn()方法决定了subscribe()方法在哪个线程执行
                }

                @Override
                public void onNext(Object value) {
                    Intent i = new Intent(context, VideoChatViewActivity.class);
                    i.putExtra("userName", username);
                    i.putExtra("headImageUri", imageurl);
                    i.putExtra("send", true);
                    i.putExtra("channelName", channelID);
                    i.putExtra("channelKey", (String)value);
                    i.putExtra("userId", calleeAccount);
                    i.putExtra("isBack", isBack);
                    i.putExtra("isMeeting",isMeeting);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.s(context, LanguageUtil.getText(context,"net_error"));
                }

                @Override
                public void onComplete() {
                    //3.所设置的observeOn()方法决定了onNext()在哪个线程执行
                }

            });
        }else{
            Toast.makeText(context,"正在通话中，请结束后再试", Toast.LENGTH_SHORT).show();
        }
    }

    public static   void backVoiceActivity(Context context,String username,String channelID,String account,String imageurl,boolean isBack,long time,boolean isMeeting) {
            // Opens the voice call screen as the caller side (send=true) and passes the given time
            // as backTime; the channel key is fetched again rather than reused.
            channelTask = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... avoid) {
                    JSONObject jsonObject = null;
                    String url=RongContext.getInstance().getCurrentServiceUrl()+"/api/video/getchannelkey?channel_name="+channelID;
                    try {
                        jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String channelKey = ActivityUtil.getDataFromJson(jsonObject,"channel_key");
                    return channelKey;
                }

                @Override
                protected void onPostExecute(String channelkey) {
                    super.onPostExecute(channelkey);
                    Intent i = new Intent(context, VoiceChatViewActivity.class);
                    i.putExtra("userName", username);
                    i.putExtra("headImageUri", imageurl);
                    i.putExtra("send", true);
                    i.putExtra("channelName", channelID);
                    i.putExtra("channelKey", channelkey);
                    i.putExtra("userId", account);
                    i.putExtra("isBack",isBack);
                    i.putExtra("backTime",time);
                    i.putExtra("isMeeting",isMeeting);
                    // The parameter is a plain Context, so the new-task flag is required to start
                    // the activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            };
        channelTask.execute();
    }

    public static   void backVideoActivity(Context context,String username,String channelID,String account,String imageurl,boolean isBack,long time,boolean isMeeting) {
        // Video counterpart of backVoiceActivity; only the target activity differs.
        channelTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... avoid) {
                JSONObject jsonObject = null;
                String url=RongContext.getInstance().getCurrentServiceUrl()+"/api/video/getchannelkey?channel_name="+channelID;
                try {
                    jsonObject = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJson(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String channelKey = ActivityUtil.getDataFromJson(jsonObject,"channel_key");
                return channelKey;
            }

            @Override
            protected void onPostExecute(String channelkey) {
                super.onPostExecute(channelkey);
                Intent i = new Intent(context, VideoChatViewActivity.class);
                i.putExtra("userName", username);
                i.putExtra("headImageUri", imageurl);
                i.putExtra("send", true);
                i.putExtra("channelName", channelID);
                i.putExtra("channelKey", channelkey);
                i.putExtra("userId", account);
                i.putExtra("isBack",isBack);
                i.putExtra("backTime",time);
                i.putExtra("isMeeting",isMeeting);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        };
        channelTask.execute();
    }

    public  static  void  recordImformation(String username,String channelID,String account ,String imageurl,String channelKey){
        // Each value gets its own commit, which is a synchronous write, so the five keys are
        // stored one after another rather than in one batch.
        RongContext.getInstance().sharedPreferences.edit().putString("swusername",username).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swchannelID",channelID).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swaccount",account).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swimageurl",imageurl).commit();
        RongContext.getInstance().sharedPreferences.edit().putString("swchannelKey",channelKey).commit();
    }

//检查权限，未授予时申请
    public static boolean checkSelfPermission(Activity context, String permission, int requestCode) {
        // Returns true only when the permission is already granted; otherwise it asks the user and
        // returns false at once, and the answer later reaches the activity's
        // onRequestPermissionsResult with requestCode.
        Log.i("sw", "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(context,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(context,
                    new String[]{permission},
                    requestCode);
            return false;
        }

        return true;
    }
    /**
     * Looks up the portrait under the cache key "account|ryudid" built from the base account; any
     * exception, such as a null user info, is logged and null is returned.
     */
    public   static  String getImageUrl(String account){
        if(account.contains("_pc")){
            account=account.replace("_pc","");
        }
        String imageUrl=null;
        try {
            imageUrl= RongUserInfoManager.getInstance().getUserInfo(account+"|"+ RongContext.getInstance().sharedPreferences.getString("ryudid","")).getPortraitUri().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUrl;
    }
    /**
     * Uses the same "account|ryudid" key as getImageUrl but falls back to the provider on a cache
     * miss; any exception, including a null from the provider, is logged and null is returned.
     */
    public   static  String getUserName(String account){
        if(account.contains("_pc")){
            account=account.replace("_pc","");
        }
        String userName=null;
        try {
            String id = account + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            io.rong.imlib.model.UserInfo info = RongUserInfoManager.getInstance().getUserInfo(id);
            if (info == null) {
                // a caller not cached yet: the user info provider is asked and its answer cached, as the chat does
                info = RongContext.getInstance().getUserInfoProvider().getUserInfo(id);
                RongUserInfoManager.getInstance().putUserInfoInCache(info);
            }
            userName = info.getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userName;
    }
    /**
     * Sends a text notice over XMPP to one member, addressed as "memberId|ryudid"; "_pc" ids
     * return at once, so only the base account is notified.
     */
    public static void sendOutlineVoice(String content, String memberId) {
        if(memberId.contains("_pc")){
            return;
        }
        String receiverids=memberId+"|"+RongContext.getInstance().sharedPreferences.getString("ryudid","");
        List<String> outlineIds = new ArrayList<String>();
        outlineIds.add(receiverids);
        // The outcome is only logged; the caller is not told whether the notice was sent.
        XmppClient.getInstance().CreateVoice(content, outlineIds, new OnMessageSendStatueCallBack(){

            @Override
            public void onScuccess(String id, Object extra) {

                Log.e("sw", "发送离线消息成功");

            }

            @Override
            public void onFailed(String id, Object extra) {

                Log.e("sw", "发送离线消息失败");

            }
        });
    }

    /**
     * Notifies every meeting member except this user; e.g. members "1001", "1002", "1003" with own
     * id "1001" and ryudid "d" give receivers "1002|d" and "1003|d". An empty list still makes one
     * CreateVoice call with no receivers.
     */
    public  static  void sendOutlineVoice(String content, List<MeetingMember> totalMemberList) {
        String ryudid=RongContext.getInstance().sharedPreferences.getString("ryudid","");
        List<String> outlineIds = new ArrayList<String>();
        String receiverids="";
        for(int i=0;i<totalMemberList.size();i++){
            receiverids=totalMemberList.get(i).getuserId();
            // Compares the bare id before the suffix is appended; getMyUserId reads preferences
            // again on every pass.
            if(!receiverids.equals(getMyUserId())){
                receiverids=receiverids+"|"+ryudid;
                outlineIds.add(receiverids);
            }
        }
        XmppClient.getInstance().CreateVoice(content, outlineIds, new OnMessageSendStatueCallBack(){

            @Override
            public void onScuccess(String id, Object extra) {

                Log.e("sw", "发送离线消息成功");

            }

            @Override
            public void onFailed(String id, Object extra) {

                Log.e("sw", "发送离线消息失败");

            }
        });
    }

    /**
     * Posts a call-record message into the private conversation with the peer; "_pc" ids return
     * early, so the record is written only to the base account's conversation.
     */
    public static void sendVoiceMessage(final Context context,String memberID,String voip_type,String voip_duration) {
        if(memberID.contains("_pc")){
            return;
        }
        // Same "id|ryudid" form as the XMPP receivers; it serves both as the conversation target
        // and as the receiverids value in the extra.
        String userId=memberID+"|"+RongContext.getInstance().sharedPreferences.getString("ryudid","");
                final VoIpMessage textMessage = new VoIpMessage();
                JSONObject jsonToSend = new JSONObject();
                // The extra holds a fixed pushType plus receiver, type and duration as key/value
                // pairs; a JSONException is only logged.
                try
                {
                    jsonToSend.put("pushType", "weaver_voipMsg");
                    jsonToSend.put("receiverids",  userId);
                    jsonToSend.put("voip_type",  voip_type);//voip类型
                    jsonToSend.put("voip_duration",  voip_duration);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
        SpannableString ss=null;
                // Types "1" and "2" produce the same text. A duration of "0" means the call never
                // connected and gives the redial prompt; otherwise the seconds are formatted by
                // change, e.g. "125" gives call_time followed by "02:05". voip_duration must be a
                // decimal count of seconds, or parseInt throws.
                if("1".equals(voip_type)){
                     if("0".equals(voip_duration)){
                        ss=new SpannableString(LanguageUtil.getText(context,"Not_connected_click_redial"));
                    }else{
                        String time=change(Integer.parseInt(voip_duration));
                         ss=new SpannableString(LanguageUtil.getText(context,"call_time")+time);
                    }
                }else if("2".equals(voip_type)){
                     if("0".equals(voip_duration)){
                        ss=new SpannableString(LanguageUtil.getText(context,"Not_connected_click_redial"));
                    }else{
                         String time=change(Integer.parseInt(voip_duration));
                         ss=new SpannableString(LanguageUtil.getText(context,"call_time")+time);
                    }
                }
                textMessage.setContent(ss.toString());

                // The extra is stored as the JSON's string form, produced through the
                // instrumentation helper.
                textMessage.setExtra(!(jsonToSend instanceof JSONObject)? jsonToSend.toString(): NBSJSONObjectInstrumentation.toString(jsonToSend));
                // Both callbacks only log or ignore the outcome, so a send failure is not reported
                // to the caller.
                RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE,
                        userId, textMessage, null,null,
                        new RongIMClient.SendMessageCallback() {
                            @Override
                            public void onError(Integer integer, RongIMClient.ErrorCode e) {
                                Log.e("sw","发送抖抖消息失败");
                            }
                            @Override
                            public void onSuccess(Integer integer) {
                                Log.e("sw","发送抖抖消息成功");

                            }
                        }, new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message message) {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });

    }

/**
 * Turns "MM:SS" or "HH:MM:SS" into milliseconds and subtracts that from
 * SystemClock.elapsedRealtime(), giving a Chronometer base that shows that much elapsed time. For
 * example, "01:20" is 80000 ms, so the result is now minus 80000. Any other field count subtracts
 * 0, and non-digit fields make parseInt throw.
 */
protected static long convertStrTimeToLong(String strTime) {
    long longTime = 0;
    String[] timeArray = strTime.split(":");//  01:20
    if (timeArray.length == 2){
        longTime = Integer.parseInt(timeArray[0]) * 1000 * 60 + Integer.parseInt(timeArray[1]) * 1000;
    } else  if (timeArray.length == 3){
        longTime = Integer.parseInt(timeArray[0]) * 1000 * 60 * 60 + Integer.parseInt(timeArray[1]) * 1000 * 60 + Integer.parseInt(timeArray[2]) * 1000;
    }
    //转成距离手机开机时间
    long longTimeNew = SystemClock.elapsedRealtime() - longTime;
    return longTimeNew;

}
    //获取计时器时长（单位：秒）
   public static String getChronometerSeconds(Chronometer chronometer)  {
        //获取总时间
        String time = chronometer.getText().toString();
        // Text length selects the format: 7 characters is "H:MM:SS", e.g. "1:02:03" gives "3723",
        // and 5 is "MM:SS", e.g. "02:03" gives "123"; any other length returns "0".
        if (time.length() == 7) {
            String[] times = time.split(":");
            String string = String.valueOf(Integer.parseInt(times[0]) * 3600 + Integer.parseInt(times[1]) * 60 + Integer.parseInt(times[2]));

            return string;
        } else if (time.length() == 5) {
            String[] times = time.split(":");
            String string = String.valueOf(Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]));
            return string;
        }else{
            return String.valueOf(0);
        }
    }

    /**
     * Formats a count of seconds as "MM:SS" under an hour and "HH:MM:SS" otherwise, each field
     * zero-padded to two digits; e.g. 125 gives "02:05", 3600 gives "01:00:00", 3725 gives
     * "01:02:05".
     */
    public  static  String change(int time) {//time 单位是秒
        int times;
        String Scond,Mintu,Hour;
        // Every branch computes the same split into time / 3600 hours, time % 3600 / 60 minutes
        // and leftover seconds; the zero cases just set "0" directly.
        if (time >= 3600) {
            if (time % 3600 != 0){
                if (time % 3600 >= 60) {
                    if (time % 3600 % 60 != 0) {
                        times = time / 3600;
                        Hour = "" + times;
                        times = time % 3600 / 60;
                        Mintu = "" + times;
                        times = time % 3600 % 60;
                        Scond = "" + times;
                    } else {
                        times = time / 3600;
                        Hour = "" + times;
                        times = time % 3600 / 60;
                        Mintu = "" + times;
                        Scond = "0";
                    }
                } else {
                    times = time / 3600;
                    Hour = "" + times;
                    Mintu = "0";
                    times = time % 3600;
                    Scond = "" + times;
                }
            }else {
                times = time / 3600;
                Hour = "" + times;
                Mintu = "0";
                Scond = "0";
            }
        } else {
            if (time % 60 != 0){
                times = time / 60;
                Mintu = "" + times;
                times = time % 60;
                Scond = "" + times;
            }else {
                times = time / 60;
                Mintu = "" + times;
                Scond = "0";
            }
            Hour = "0";
        }
        // Padding compares the numeric value, so 9 becomes "09" while an hour count of 100 stays
        // "100".
        Mintu = Integer.parseInt(Mintu) >= 10 ? Mintu : "0" + Mintu;
        Hour = Integer.parseInt(Hour) >= 10 ? Hour : "0" + Hour;
        Scond = Integer.parseInt(Scond) >= 10 ? Scond : "0" + Scond;
        // The hour field is dropped only when it is zero, which is exactly the under-an-hour case.
        if ("00".equals(Hour)){
            return Mintu + ":" + Scond;
        }else
        return Hour + ":" + Mintu + ":" + Scond ;
    }

    /**
     * One shared player for the incoming-call ring; startAlarm replaces it and stopAlarm releases
     * it.
     */
    static MediaPlayer mMediaPlayer;
    /**
     * 获取系统默认铃声的Uri
     *
     * @param context Context
     * @return 系统默认铃声的Uri
     */
    public static Uri getSystemDefultRingtoneUri(Context context) {
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * 开始响铃
     *
     * @param context Context
     */
    public static void startAlarm(Context context) {
        // The bundled call sound is tried first; the system default ringtone is used only if
        // creating a player from the bundled sound returns null.
        mMediaPlayer = MediaPlayer.create(context, R.raw.call);
        if (mMediaPlayer==null){
            mMediaPlayer = MediaPlayer.create(context,
                    getSystemDefultRingtoneUri(context));
        }
        try {
            // Looping keeps the ring going until stopAlarm; a prepare failure is only logged and
            // start is still attempted.
            mMediaPlayer.setLooping(true);
            try {
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止响铃
     */
    public static void stopAlarm() {
        // Only a player that is playing at that moment is stopped, released and cleared; a
        // non-playing player stays referenced.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Vibrator obtained on first use and shared by startVibrate and stopViberate.
     */
    static Vibrator vibrator;

    public   static void startVibrate(Vibrator vibrator, Context context) {

        // The static field is filled from the system service on first use and reused after that.
        if(VoiceUtils.vibrator==null){
            VoiceUtils.vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);

        }

        // 等待 延迟1000ms震动，震动1400ms，等待1000ms，震动1400ms，...如此重复
        long[] pattern = { 1000, 1400 };
        // Repeat index 0 restarts the pattern from its first element, so vibration continues until
        // stopViberate cancels it.
        VoiceUtils.vibrator.vibrate(pattern, 0);

    }

    public static void stopViberate(){
        if (vibrator!=null){
            vibrator.cancel();
        }
    }

    public  static void startNotice(Context context){
        AudioManager audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
        // Only the normal ringer mode plays sound; silent and vibrate modes both fall back to
        // vibration.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // 正常模式，响铃
            startAlarm(context);
        }else{
            // 静音模式，只震动
            startVibrate(vibrator,context);
        }
    }

    public  static void stopNotice(){
        // Each stop checks its own state, so this works whether the notice rang, vibrated or never
        // started.
        stopAlarm();
        stopViberate();
    }

    /**
     * Creates a recognizer only when none is passed in, then resets and sets the dictation
     * parameters on every call. The caller must keep the returned instance, since a newly created
     * one is stored nowhere else; the InitListener ignores the init result code.
     */
    public static SpeechRecognizer initIflytekVoice(Context context,SpeechRecognizer mIat){
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        if (mIat == null) {
            //2.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
            mIat = SpeechRecognizer.createRecognizer(context, new InitListener() {
                @Override
                public void onInit(int code) {

                }
            });
        }

        mIat.setParameter("subject", null);
        // 清空参数，每次使用前都要清空一下，否则参数可能会错乱。
        mIat.setParameter("params", null);
        // 清空自己设置的词库
        mIat.setParameter("cloud_grammar", null);
        mIat.setParameter("domain", "iat");
        mIat.setParameter("sample_rate", "16000");
        // Ends listening after 1000 ms of trailing silence, with audio sampled at 16000 Hz as set
        // above.
        mIat.setParameter("vad_eos", "1000");
        //此处将dwa设置为wpgs 即为开启动态修正
        mIat.setParameter("dwa", "wpgs");
        return mIat;
    }
    /**
     * Merges one streamed dictation result into mIatResults, keyed by its "sn" sequence number,
     * and returns the text so far; the map must persist across the results of one session.
     */
    public static StringBuffer  setIflytekRecognizerResult(RecognizerResult results, HashMap<String, String> mIatResults){
            // The text and the sn, pgs and rg fields below are all read from the same result
            // string.
            String text = JsonParser.parseIatResult(results.getResultString());

            String sn = null;
            // 读取json结果中的sn字段
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject resultJson = null;
            String pgs=null;

            String rg=null;
            try {
                resultJson = new JSONObject(results.getResultString());
            pgs= resultJson.optString("pgs");
              rg= resultJson.optString("rg");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With dynamic correction on, pgs "rpl" means this result replaces earlier ones: an rg
            // of "[2,4]" removes keys "2", "3" and "4" before the new text is stored under its own
            // sn.
            if(pgs.equals("rpl")){
                String[] rgs=rg.replace("[","").replace("]","").split(",");
                int start=Integer.parseInt(rgs[0]);
                int end=Integer.parseInt(rgs[1]);
                for(int j=start;j<=end;j++){
                    mIatResults.remove(j+"");
                }
            }

            // A result with an sn already present overwrites the earlier text for it.
            mIatResults.put(sn, text);


            // Each call builds a new buffer from every stored segment, in the map's iteration
            // order.
            StringBuffer resultBuffer = new StringBuffer();
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }

        return resultBuffer;
        }

}

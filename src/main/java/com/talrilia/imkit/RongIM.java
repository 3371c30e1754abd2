/*
 * Static entry point and instance facade for a chat layer built on RongIMClient, RongContext and
 * an XMPP client. init runs only in the main process: it resolves the app key, sets up RongContext
 * and registers the message row providers and input plugins. connect then stores the token and
 * installs the receive and connection listeners before it connects. Most instance methods forward
 * to RongIMClient and, on success, post an Event on RongContext's event bus, while outgoing
 * messages pass through filterSendMessage before sending and filterSentMessage after each result.
 * A second group of static methods handles an RTM signaling login whose app id, token and login
 * state live in RongContext's shared preferences. init must come first, since mContext, sRongIM
 * and RongContext are set there; disconnectionXmpp ends the session by clearing caches and
 * preferences before logging out.
 */
package com.talrilia.imkit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.common.RLog;
import com.talrilia.common.SystemUtils;
import com.talrilia.eventbus.EventBus;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;
import com.talrilia.imkit.activity.MiConversationListActivity;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.ConversationTypeFilter;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.notification.MessageCounter;
import com.talrilia.imkit.notification.MessageNotificationManager;
import com.talrilia.imkit.userInfoCache.RongUserCacheListener;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.CustomShareMsgProvider;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.provider.BiDaNotificationMsgItemProvider;
import com.talrilia.imkit.widget.provider.CommonNotifyMsgItemProvider;
import com.talrilia.imkit.widget.provider.CustomShareNotifyMessageItemProvider;
import com.talrilia.imkit.widget.provider.DiscussionNotificationMessageItemProvider;
import com.talrilia.imkit.widget.provider.ESearchMessageItemProvider;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;
import com.talrilia.imkit.widget.provider.ExtensionMessageProvider;
import com.talrilia.imkit.widget.provider.FileMessageItemProvider;
import com.talrilia.imkit.widget.provider.GifEmojiMessageItemProvider;
import com.talrilia.imkit.widget.provider.HistoryDividerMessageProvider;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.ImageMessageItemProvider;
import com.talrilia.imkit.widget.provider.InfoNotificationMsgItemProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.LinkMessageItemProvider;
import com.talrilia.imkit.widget.provider.LocationMessageItemProvider;
import com.talrilia.imkit.widget.provider.MarkdownMsgItemProvider;
import com.talrilia.imkit.widget.provider.NewRichContentMessageProvider;
import com.talrilia.imkit.widget.provider.NoticeMessageItemProvider;
import com.talrilia.imkit.widget.provider.ShakeMessageItemProvider;
import com.talrilia.imkit.widget.provider.ShareUserInfoCardMsgProvider;
import com.talrilia.imkit.widget.provider.SystemMessageItemProvider;
import com.talrilia.imkit.widget.provider.TextMessageItemProvider;
import com.talrilia.imkit.widget.provider.UniteMessageItemProvider;
import com.talrilia.imkit.widget.provider.UnknownMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoIpMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoiceMessageItemProvider;
import com.talrilia.imkit.widget.provider.VoteInfomationMsgProvider;
import com.talrilia.imkit.widget.provider.VoteMessageProvider;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.push.RongPushClient;
import com.talrilia.voice.VoiceUtils;

import io.agora.rtc.AgoraRtcDelegate;
import io.agora.rtm.AgoraRtmDelegate;
import io.agora.rtm.TxRtmClientListener;
import io.agora.rtm.TxRtmLoginListener;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.CreateDiscussionCallback;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.OperationCallback;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.RongIMClient.ResultCallback.Result;
import io.rong.imlib.RongIMClient.SendImageMessageCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.RongIMClient.UploadMediaCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.util.DraftType;
import weaver.fw.com.util.LanguageUtil;

/**
 * Most state sits in static fields filled by init. getInstance returns null until init has run in
 * the main process, so instance methods are only reachable after that.
 */
public class RongIM {
    private static final String TAG = RongIM.class.getSimpleName();
    /**
     * Created by init(Context) only after the process check passes; getInstance and connect hand
     * out this same object.
     */
    private static RongIM sRongIM;
    /**
     * Recorded only after init confirms that the process name equals the package name. The guards
     * in the register and setter methods compare it with mContext's package name and skip their
     * work on a mismatch.
     */
    private static String mCurrentProcessName;
    /**
     * Application context saved by init. saveToken, getToken, connect's broadcast, the guards and
     * the localized warning texts in filterSentMessage all read it, so they can only run after
     * init.
     */
    private static Context mContext;
    /**
     * Caller's connection listener, set by setConnectionStatusListener; mConnectionStatusListener
     * hands each non-null status to it before posting the status on the bus.
     */
    static RongIMClient.ConnectionStatusListener sConnectionStatusListener;

    /**
     * Caller's receive listener, set by setOnReceiveMessageListener. The listener installed by
     * initData calls it first for each incoming message, and a true return from it suppresses the
     * notification.
     */
    static RongIMClient.OnReceiveMessageListener sMessageListener;
    /**
     * Plain flag that is only written by setisOuting and read back by isOuting.
     */
    private  boolean isOuting;

    public  void setisOuting(boolean isOuting){
        this.isOuting = isOuting;
    }
    public  boolean isOuting(){
        return isOuting;
    }

    /**
     * Installed on RongIMClient by initData on every connect. It drops null statuses, gives each
     * status to the caller's listener first and then posts it on RongContext's event bus, so bus
     * subscribers see every change even when no caller listener is set.
     */
    private static RongIMClient.ConnectionStatusListener mConnectionStatusListener = new RongIMClient.ConnectionStatusListener() {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
            if (status == null) {
                return;
            }
            RLog.d(TAG, "ConnectionStatusListener onChanged : " + status.toString());
            if (sConnectionStatusListener != null) {
                sConnectionStatusListener.onChanged(status);
            }

            RongContext.getInstance().getEventBus().post(status);
        }
    };

    /**
     * Stores the connect token in the private preference file rc_token under token_value. commit
     * writes synchronously, so getToken sees the new value at once; mContext must already be set
     * by init.
     */
    private static void saveToken(String token) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rc_token", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("token_value", token);
        edit.commit();
    }

    /**
     * Reads back what saveToken stored in rc_token; returns the empty string when connect has
     * never stored a token on this install.
     */
    public static String getToken() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rc_token", Activity.MODE_PRIVATE);
        String string = sharedPreferences.getString("token_value", "");
        return string;
    }

    /**
     * Writes the device id and the user id into RongContext's shared preferences, and does nothing
     * at all when RongContext does not exist yet. These keys are wiped again by the preference
     * clear in disconnectionXmpp.
     */
    private static void saveUdidAndUserId(String udid, String userid) {
        if (RongContext.getInstance() != null) {
            SharedPreferences.Editor edit = RongContext.getInstance().sharedPreferences.edit();
            edit.putString("ryudid", udid);
            edit.putString("current_msg_userId", userid);
            edit.commit();
        }
    }

    /**
     * Only the process whose name equals the package name gets past the first check; any other
     * process logs and returns with nothing set, so getInstance stays null there. RongContext.init
     * and the long-click manager init have to run before the app key lookup and the provider
     * registration, because both read RongContext.
     */
    public static void init(Context context) {
        String currentProcessName = SystemUtils.getCurrentProcessName(context);
        if (!context.getPackageName().equals(currentProcessName)) {
            RLog.w(TAG, "Init. Current process : " + currentProcessName);
            return;
        }
        RLog.i(TAG, "init : " + currentProcessName);
        // Assigned only after the process check, so whenever it is non-null it equals the package
        // name.
        mCurrentProcessName = currentProcessName;

        mContext = context;
        sRongIM = new RongIM();
        RongContext.init(context);

        MessageItemLongClickActionManager.getInstance().init();

        // A key saved earlier by init(Context, String) wins; the manifest meta-data is consulted
        // only when RongContext holds none.
        String appKey = RongContext.getInstance().getAppKey();

        if (TextUtils.isEmpty(appKey)) {
            try {
                // GET_META_DATA is what makes the package manager fill metaData; without the flag
                // metaData stays null and the lookup below would never find a key.
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    appKey = appInfo.metaData.getString("RONG_CLOUD_APP_KEY");
                }
                // A missing or empty RONG_CLOUD_APP_KEY entry aborts init with
                // IllegalArgumentException, before RongIMClient is touched.
                if (TextUtils.isEmpty(appKey)) {
                    throw new IllegalArgumentException("can't find RONG_CLOUD_APP_KEY in AndroidManifest.xml.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A failed lookup of the app's own package is rethrown as
                // ExceptionInInitializerError, so init never continues without a key.
                throw new ExceptionInInitializerError("can't find packageName!");
            }
        }

        // The client and the user info manager are both given the same resolved key.
        RongIMClient.init(context, appKey);

        RongUserInfoManager.init(appKey, new RongUserCacheListener());

        // Each provider goes through the static registerMessageTemplate below, which hands it to
        // RongContext; registration succeeds here because RongContext.init has already run.
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new LocationMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider((context)));
        registerMessageTemplate(new DiscussionNotificationMessageItemProvider());
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        registerMessageTemplate(new LinkMessageItemProvider());
        registerMessageTemplate(new UnknownMessageItemProvider());
        registerMessageTemplate(new ShakeMessageItemProvider());
        registerMessageTemplate(new FileMessageItemProvider());
        registerMessageTemplate(new NoticeMessageItemProvider());
        registerMessageTemplate(new CustomShareMsgProvider());
        registerMessageTemplate(new ShareUserInfoCardMsgProvider());
        registerMessageTemplate(new ExtensionMessageProvider());
        registerMessageTemplate(new VoteMessageProvider());
        registerMessageTemplate(new NewRichContentMessageProvider());
        registerMessageTemplate(new VoteInfomationMsgProvider());
        registerMessageTemplate(new SystemMessageItemProvider());
        registerMessageTemplate(new VoIpMessageItemProvider());
        registerMessageTemplate(new CommonNotifyMsgItemProvider());
        registerMessageTemplate(new UniteMessageItemProvider());
        registerMessageTemplate(new GifEmojiMessageItemProvider());
        registerMessageTemplate(new ESearchMessageItemProvider());
        registerMessageTemplate(new MarkdownMsgItemProvider());
        registerMessageTemplate(new CustomShareNotifyMessageItemProvider());
        registerMessageTemplate(new HistoryDividerMessageProvider());
        registerMessageTemplate(new BiDaNotificationMsgItemProvider());

        // the chat's plugin board; ExtendInputProvider entries from the server are added per login
        RongContext rc = RongContext.getInstance();
        // One array instance serves both conversation types, so private chats and discussions
        // start from the same plugin list.
        InputProvider.ExtendProvider[] plugins = {new com.talrilia.imkit.widget.provider.ImageInputProvider(rc),
                new com.talrilia.imkit.widget.provider.FileInputProvider(rc), new weaver.fw.com.provider.MessageCollectInputProvider(rc),
                new weaver.fw.com.provider.QuickCreateDingInputProvider(rc), new com.talrilia.voice.SwVoiceInputProvider(rc),
                new com.talrilia.imkit.widget.provider.VoiceInputExtendProvider(rc), new com.talrilia.imkit.widget.provider.PenPaintInputProvider(rc)};
        // reset replaces the whole list for a type. Running reset after the add below would wipe
        // the notice plugin, so the order must stay reset first, then add.
        resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, plugins);
        resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, plugins);
        // Only discussions get the notice plugin appended after the shared set.
        addInputExtensionProvider(Conversation.ConversationType.DISCUSSION,
                new InputProvider.ExtendProvider[]{new com.talrilia.imkit.widget.provider.NoticeInputProvider(rc)});


    }


    /**
     * Saves the given key before delegating, because init(Context) reads RongContext.getAppKey and
     * falls back to the manifest only when that is empty. RongContext.init runs here so saveAppKey
     * has an instance; init(Context) calls it a second time afterwards.
     */
    public static void init(Context context, String appKey) {
        String currentProcessName = SystemUtils.getCurrentProcessName(context);
        if (!context.getPackageName().equals(currentProcessName)) {
            RLog.w(TAG, "Init with appKey. Current process : " + currentProcessName);
            return;
        }
        RLog.i(TAG, "init with appKey : " + currentProcessName);
        RongContext.init(context);
        RongContext.getInstance().saveAppKey(appKey);
        init(context);
    }

    /**
     * Sets up the signaling engine, then the audio engine. Both read the app id stored as SWappId,
     * so they use the server's id only after getSwToken has stored one.
     */
    public static void initAudioVideo(Context context){
        setupAgoraEngine();
        setupAudio(context);

    }

    private static void setupAudio(Context context) {
        setAutioInstance();

    }

    /**
     * Initializes the RTM singleton with the app id last stored by getSwToken, or an empty string
     * when none is stored. The listener copies every connection state into SWRtmLoginStatus and
     * requests a token renewal when the token expires.
     */
    public static void setupAgoraEngine() {
        String appId = RongContext.getInstance().sharedPreferences.getString("SWappId", "");
        AgoraRtmDelegate.getSingleton().setupAgoraRtmEngine(RongContext.getInstance(), appId, new TxRtmClientListener() {

            @Override
            public void onConnectionStateChanged(int state,  int reason) {
                LogUtils.e("sw","onConnectionStateChanged" + state);
                // commit blocks until the value is written, so any later read of SWRtmLoginStatus
                // sees the newest state.
                RongContext.getInstance().sharedPreferences.edit().putInt("SWRtmLoginStatus", state).commit();
            }


            @Override
            public void onTokenExpired() {
                LogUtils.e("sw","onTokenExpired " + "token失效，刷新token");
                // true selects the renew branch of getSwToken, which calls renewToken instead of
                // logging in again; the null url makes it use RongContext's current service url.
                getSwToken(null, true, null);
            }


        });
    }

    /**
     * Logs out of RTM. Only when the delegate runs the callback are the stored app id cleared and
     * the login flags reset, so the next login or token fetch starts from a clean state.
     */
    public void logoutRtmClient(){
        AgoraRtmDelegate.getSingleton().logoutRtmClient(new Runnable() {
            @Override
            public void run() {
                RongContext.getInstance().sharedPreferences.edit().putString("SWappId", "").commit();
                // SWRtmLoginStatus is set to 1 as its reset value. Each of the three preferences
                // is committed with its own editor.
                RongContext.getInstance().sharedPreferences.edit().putInt("SWRtmLoginStatus", 1).commit();
                RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", false).commit();
            }
        });
    }

    /**
     * Passes the stored app id to the RTC delegate. Unlike setupAgoraEngine, it falls back to a
     * fixed default string when SWappId is missing.
     */
    public static void setAutioInstance(){
        String appId = RongContext.getInstance().sharedPreferences.getString("SWappId", "YOUR_AGORA_APP_ID");
        AgoraRtcDelegate.getSingleton().setAutioInstance(RongContext.getInstance(), appId);
    }



    /**
     * Fetches signaling credentials on a background thread and stores them. Three seconds after
     * the fetch ends, it either renews the RTM token (isRenewToken true) or rebuilds the engine
     * and logs in. url sets the base address only when it is given; activity is passed on to
     * VoiceUtils.onSinlingCallback after a successful login. A failed login calls this method
     * again, so the cycle repeats until a login succeeds, the user has logged out or video is
     * disabled.
     */
    public static void getSwToken(final String url, final boolean isRenewToken, final Activity activity) {
        new AsyncTask<Void, Void, String>() {
            JSONObject json = null;

            @Override
            protected String doInBackground(Void... voids) {
                String string = StringUtils.isNotEmpty(url) ? url + "/api/video/getrtmtoken" : RongContext.getInstance().getCurrentServiceUrl() + "/api/video/getrtmtoken";
                if (TextUtils.isEmpty(RongContext.getInstance().getCurrentServiceUrl())) {
                    string = url + "/api/video/getrtmtoken";
                }
                try {
                    // A request failure is only printed; json stays null and is still passed to
                    // the field lookups below.
                    json = OkHttpHelper.getInstance(RongContext.getInstance()).getAndGetJsonWithSingleHttpClient(string);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String appid = ActivityUtil.getDataFromJson(json, "appid");
                String signaling_token = ActivityUtil.getDataFromJson(json, "rtm_token");
                // Only non-empty values are stored, so a failed or partial response leaves the
                // previous app id and token in place.
                if (StringUtils.isNotEmpty(appid)) {
                    RongContext.getInstance().sharedPreferences.edit().putString("SWappId", appid).commit();

                }
                if (StringUtils.isNotEmpty(signaling_token)) {
                    RongContext.getInstance().sharedPreferences.edit().putString("signaling_token", signaling_token).commit();

                }
                // onPostExecute does not use this return value. It reads signaling_token back from
                // preferences, so a fetch that produced nothing falls back to the last stored
                // token.
                return signaling_token;
            }


            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                try {
                    // The Handler is created inside onPostExecute, which AsyncTask runs on the
                    // main thread, so the delayed block runs there after 3 * 1000 = 3000 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                if (isRenewToken) {
                                    AgoraRtmDelegate.getSingleton().renewToken(RongContext.getInstance().sharedPreferences.getString("signaling_token", ""));
                                } else {
                                    // The engine is rebuilt before login so it picks up any app id
                                    // the fetch has just stored.
                                    setupAgoraEngine();
                                    AgoraRtmDelegate.getSingleton().login(RongContext.getInstance().sharedPreferences.getString("signaling_token", ""), VoiceUtils.getMyUserId(), new TxRtmLoginListener() {
                                        @Override
                                        public void onSuccess() {
                                            RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", true).commit();
                                            VoiceUtils.onSinlingCallback(activity);
                                        }

                                        @Override
                                        public void onFailure(String errorCode, int code) {

                                            try {
                                                    // Retrying stops when video is off in the app config
                                                    // or when the user has logged out; in every other
                                                    // case a failure leads to a new fetch and login.
                                                    if (!WeaverApplication.application.configInfo.enable_video) {
                                                        return;
                                                    }
                                                    if (WeaverApplication.mPref.getBoolean("isLogOut",false)) return;
                                                    // The already-logged-in error, or code 8, counts as
                                                    // success: SWRtmLogin is set to true and nothing is
                                                    // retried.
                                                    if ("LOGIN_ERR_ALREADY_LOGGED_IN".equals(errorCode) || 8 == code) {
                                                        RongContext.getInstance().sharedPreferences.edit().putBoolean("SWRtmLogin", true).commit();
                                                    } else {
                                                        // Each retry goes through another fetch plus the
                                                        // 3-second delay, so failed logins repeat roughly
                                                        // every three seconds plus the request time.
                                                        getSwToken(null, false, activity);
                                                    }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 3 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.execute();
    }


    /**
     * Logs in with the stored signaling token, but only when VoiceUtils knows the current user id;
     * otherwise it does nothing. If login returns false, or if it fails with anything other than
     * already-logged-in (or code 8), a fresh token is fetched and the login is retried through
     * getSwToken.
     */
    public static void loginSWSigning(Activity context){
        if (StringUtils.isNotEmpty(VoiceUtils.getMyUserId())){
            Log.e("sw","信令未登录，开始登录");
            String token = RongContext.getInstance().sharedPreferences.getString("signaling_token", "");
            boolean loading = AgoraRtmDelegate.getSingleton().login(token, VoiceUtils.getMyUserId(), new TxRtmLoginListener() {
                @Override
                public void onSuccess() {
                    // On success the pending notice is stopped before the result goes to
                    // VoiceUtils.
                    VoiceUtils.stopNotice();
                    VoiceUtils.onSinlingCallback(context);
                }

                @Override
                public void onFailure(String errorCode, int code) {
                    // Empty branch: an already active session is left as it is, and SWRtmLogin is
                    // not touched on this path.
                    if ("LOGIN_ERR_ALREADY_LOGGED_IN".equals(errorCode) ||  (8 == code)) {
                    } else {
                        getSwToken(null, false, context);
                    }
                }
            });
            // A false return from login leads straight to getSwToken, without waiting for the
            // listener.
            if (!loading) {
                getSwToken(null, false, context);
            }

        }
    }

    /**
     * Sends the message to receivers in this process only, through LocalBroadcastManager, under
     * the action that registerMiMessageListener filters on. The Message travels as an intent extra
     * named miliao_message.
     */
    public  void sendMiMessageBroadcast(Context context, Message message) {
        Intent intent = new Intent("mi_liao_message");
        intent.putExtra("miliao_message", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Pairs with unregisterMiMessageListener. LocalBroadcastManager delivers each
     * sendMiMessageBroadcast to the receiver on the main thread.
     */
    public void registerMiMessageListener(Context context, BroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter("mi_liao_message");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    /**
     * A null receiver is ignored, and any failure while unregistering is printed and swallowed.
     */
    public void unregisterMiMessageListener(Context context, BroadcastReceiver receiver) {
        try {
            if (receiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so that init can register the built-in providers. It returns quietly when called from
     * another process or before RongContext exists, so a provider registered too early is dropped,
     * not queued.
     */
    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {


        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerMessageTemplate RongCloud SDK not init");
            return;
        } else {
            RongContext.getInstance().registerMessageTemplate(provider);
        }
    }

    /**
     * Ends the session in a fixed order: failed messages and RongContext caches, RongContext's
     * preferences and plugins, user data and red packet settings, push registration, the XMPP
     * connection, the message database, and finally the RongIMClient logout. The risky steps each
     * have their own try, so one failure does not stop the rest. It sleeps 1500 ms on the calling
     * thread before logging out, so the caller is blocked that long.
     */
    public void disconnectionXmpp() {

        try {
            MessageDatabaseManager.getInstance().clearAllFailedMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Everything in this block is skipped when RongContext was never initialized.
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().clearTimerData();
            RongContext.getInstance().shouldUpDataAtMessageCache = true;
            if (RongContext.getInstance().getConversationListAdapter() != null) {
                RongContext.getInstance().getConversationListAdapter().clear();
            }
            if (RongContext.getInstance().conversationCacheData != null) {
                RongContext.getInstance().conversationCacheData.clear();
            }
            if (RongContext.getInstance().CacheMessageId != null) {
                RongContext.getInstance().CacheMessageId.clear();
            }

            try {
                RongContext.getInstance().withdrawCache.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Clears every key in RongContext's preferences, which includes SWappId,
            // signaling_token, SWRtmLogin, SWRtmLoginStatus and the ids written by
            // saveUdidAndUserId.
            RongContext.getInstance().sharedPreferences.edit().clear().commit();

            try {

                // Removes the ExtendInputProvider entries from the private and discussion plugin
                // lists, the entries that init's comment says are added per login.
                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MessageUtils.clearUserInfoData();
        // Both red packet values are reset to null together with the user info data.
        Constants.redPacketToken = null;
        Constants.enableRedPacket =null;
        try {
            // The unregister outcome is ignored; both callbacks are empty.
            XmppClient.getInstance().unRegisterPush(new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String id, Object data) {
                }

                @Override
                public void onFailed(String id, Object errorMessage) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The connection is closed after push unregistration, which still goes through
            // XmppClient.
            XmppConnection.closeConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RongIM_DBHelper.resetMessageDB();
        try {
            Thread.sleep(1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().logout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the list screen and passes server and unreadCount as string extras.
     */
    public void startMiConversationListActivity(Activity activity,String server,String unreadCount){
        Intent intent = new Intent(activity, MiConversationListActivity.class);
        intent.putExtra("server",server);
        intent.putExtra("unreadCount",unreadCount);
        activity.startActivity(intent);

    }
    /**
     * Must come after init: it throws ExceptionInInitializerError when RongContext is missing and
     * returns null in a foreign process. The token is saved, and the receive and status listeners
     * are installed, before the connect call, so messages and status changes that arrive right
     * after connecting already reach them. It returns sRongIM at once; the outcome arrives later
     * through callback.
     */
    public static RongIM connect(String token, final RongIMClient.ConnectCallback callback) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            String errorMsg = "RONG_SDK Rong SDK should not be initialized at subprocess";
            RLog.e(TAG, errorMsg);
            LogUtils.showErrorLog("Uri123", errorMsg);
            return null;
        }

        if (RongContext.getInstance() == null) {
            LogUtils.showErrorLog("Uri123", "RongCloud SDK not init");
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        saveToken(token);

        initData();

        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onSuccess(String userId) {

                Intent intent = new Intent("io.rong.intent.action.SDK_CONNECTED");
                // setPackage limits the SDK_CONNECTED broadcast to receivers inside this app.
                intent.setPackage(mContext.getPackageName());
                mContext.sendBroadcast(intent);

                if (callback != null) {
                    callback.onSuccess(userId);
                    LogUtils.showErrorLog("Uri123", "RongIMClient.connect callback.onSuccess");
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }

                // Posted even when callback is null, so bus subscribers learn of the failure
                // whether or not the caller passed a callback.
                RongContext.getInstance().getEventBus().post(Event.ConnectEvent.obtain(false));
            }

            @Override
            public void onTokenIncorrect() {
                // A rejected token reaches only the caller; no event is posted.
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
            }

        });

        return sRongIM;
    }


    /**
     * Installs the receive listener and the internal status listener on RongIMClient. connect
     * calls it on every connection, so both are put back even if setConnectionStatusListener
     * replaced the status listener in between.
     */
    private static void initData() {

        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // rtn records whether the caller's listener consumed the message.
                boolean rtn = false;
                if (sMessageListener != null) {
                    rtn = sMessageListener.onReceived(message, left);
                }

                // The notification check only applies to content classes whose MessageTag flag
                // equals 3 or equals MessageTag.ISPERSISTED; other classes skip it and the method
                // returns false.
                MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
                if (tag != null && ((tag.flag() == 3 || tag.flag() == (MessageTag.ISPERSISTED)))) {
                    // Notifies only when the caller did not consume the message and the sender is
                    // not the current user; consumed messages and the user's own messages make the
                    // listener return true.
                    if (!rtn && !message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())) {

                        MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, left);
                    } else {
                        return true;
                    }
                }


                return false;
            }
        });

        RongIMClient.setConnectionStatusListener(mConnectionStatusListener);

    }

    /**
     * Only stored here: the listener from initData calls it first for every received message.
     */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RLog.i(TAG, "RongIM setOnReceiveMessageListener");
        sMessageListener = listener;
    }

    /**
     * Installs the listener on RongIMClient directly and also keeps it for
     * mConnectionStatusListener. The next connect puts mConnectionStatusListener back through
     * initData, which then forwards to this one.
     */
    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.setConnectionStatusListener(listener);
        sConnectionStatusListener = listener;
    }


    @Deprecated
    public void disconnect(boolean receivePush) {
        RongIMClient.getInstance().disconnect(receivePush);
    }

    /**
     * After the client logout, clears the unread counter cache when RongContext and its counter
     * logic exist.
     */
    public void logout() {
        RongIMClient.getInstance().logout();
        if (RongContext.getInstance() != null && RongContext.getInstance().getMessageCounterLogic() != null) {
            RongContext.getInstance().getMessageCounterLogic().clearCache();
        }
    }

    /**
     * Ignored when RongContext does not exist yet.
     */
    public static void setLocationProvider(LocationProvider locationProvider) {
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().setLocationProvider(locationProvider);
        }
    }
    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    /**
     * Null until init has run in the main process.
     */
    public static RongIM getInstance() {
        return sRongIM;
    }


    /**
     * Call after login with the current ids: the ids are stored in preferences first, then that
     * user's message database is connected and its tables created.
     */
    public void setMessageConfig(String udid, String userid) {
        saveUdidAndUserId(udid, userid);
        initMessageDataBase(userid);
    }

    /**
     * Connects RongUserInfoManager's database for userId and a tag derived from the server
     * address, then creates each table in turn. Everything runs inside one try, so the first
     * failure stops the remaining table creation, and the caller only sees a printed trace.
     */
    private void initMessageDataBase(String userId) {
        String dbAddress = null;
        String serverAddress = null;
        try {
            serverAddress = WeaverApplication.application.getServerAddressNoEmp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (StringUtils.isNotEmpty(serverAddress)) {
                // https is removed before http; in the other order a leading https would leave a
                // stray s. Example: a string beginning httpsim becomes im, and one beginning
                // httpim becomes im as well.
                dbAddress = ActivityUtil.getEnglishOrNomberForString(serverAddress).replace("https", "").replace("http", "");
            }
            // dbAddress stays null when no server address is known, and connectDB receives it as
            // it is.
            RongUserInfoManager.connectDB(RongContext.getInstance(), userId, dbAddress);
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE_ID();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_CONVERSATION();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_GROUP();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MESSAGE();
            final String systemBrands = Build.BRAND;
            // The extra index is created only on devices whose Build.BRAND starts with the prefix
            // checked here, in either case of its first letter.
            if (StringUtils.isNotEmpty(systemBrands)) {
                if (systemBrands.startsWith("Nokia") || systemBrands.startsWith("nokia")) {
                    RongIM_DBHelper.getRongIM_DBHelper().createMessageTableIndex();
                }
            }
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_MEMBER();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_SESSION();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_USER();
            RongIM_DBHelper.getRongIM_DBHelper().createRCT_SYNC();
            // A version row is written only when createRCT_VERSION returns true; the transaction
            // wraps that single insert.
            boolean rctVersion = RongIM_DBHelper.getRongIM_DBHelper().createRCT_VERSION();
            if (rctVersion) {
                SQLiteDatabase sqlDatabase = RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
                sqlDatabase.beginTransaction();
                // create_time is the current Unix time in whole seconds multiplied by 1000, so it
                // is in milliseconds with no sub-second part. Example: 1000 seconds gives 1000000.
                sqlDatabase.execSQL("INSERT INTO RCT_VERSION(database_version,sdk_version,create_time) VALUES ('1.2000','2000',cast(strftime('%s','now') as INTEGER)*1000)");
                sqlDatabase.setTransactionSuccessful();
                sqlDatabase.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void startConversationList(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon().appendPath("conversationlist").build();
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon();
        builder = builder.appendPath("conversationlist");
        if (supportedConversation != null && supportedConversation.size() > 0) {
            for (String conversationType : supportedConversation.keySet()) {
                builder = builder.appendQueryParameter(conversationType, supportedConversation.get(conversationType) ? "true" : "false");
            }
        }

        Uri uri = builder.build();

        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the other launchers it names no target class: the ACTION_VIEW intent is matched to an
     * activity by the intent filters declared for this URI, and type carries aStype.getName().
     */
    public void startSubConversationList(Context context, ConversationType aStype) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("subconversationlist")
                .appendQueryParameter("type", aStype.getName())
                .build();


        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }


    /**
     * Ignored in a foreign process or before init; otherwise RongContext keeps the listener.
     */
    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "RongIM RongCloud hasn't been init!!!!");
            return;
        }
        RongContext.getInstance().setConversationBehaviorListener(listener);
    }

    /**
     * Same process guard as above, but without a RongContext null check, so it must be called
     * after init.
     */
    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        RongContext.getInstance().setConversationListBehaviorListener(listener);
    }


    /**
     * Throws for a null context or an empty id. Ids that start with s_ or a_ skip the online
     * status query, and other ids are queried only when Constants.online_state is on. Failures
     * while opening the chat are printed and swallowed rather than thrown.
     */
    public void startPrivateChat(final Context context, final String targetUserId, final String title) {
        if (context == null || TextUtils.isEmpty(targetUserId)) {

            throw new IllegalArgumentException();
        }

        try {
            if (RongContext.getInstance() == null) {

                // When messaging is not initialized, a toast is shown and no screen is opened.
                Toast.makeText(context, "消息未启用", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    if (!(targetUserId.startsWith("s_") || targetUserId.startsWith("a_"))) {
                        if (Constants.online_state) {
                            List<String> sessionIds = new ArrayList<>();
                            sessionIds.add(targetUserId);
                            MessageUtils.getUserOnlineStatus(sessionIds);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(ConversationType.PRIVATE.getName().toLowerCase())
                        .appendQueryParameter("targetId", targetUserId)
                        .appendQueryParameter("title", title)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The URI authority is the application's processName, not its packageName.
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the application,
     * start the screen.
     */
    public void startConversation(Context context, ConversationType conversationType, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();


        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens a discussion with two extra query values, both passed as strings. Example: isAtStyle
     * true and unreadCount 5 append isAtStyle=true&unreadCount=5.
     */
    public void startConversationForAt(Context context, String targetId, String title, boolean isAtStyle, int unreadCount) {
        if (context == null || TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException();
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation")
                .appendPath(ConversationType.DISCUSSION.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .appendQueryParameter("isAtStyle", String.valueOf(isAtStyle))
                .appendQueryParameter("unreadCount", unreadCount + "")
                .build();


        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Creates a discussion with no extra data and opens it on success. Members travel as one
     * comma-joined targetIds value with delimiter set to a comma, and the new discussion id s
     * becomes targetId. Example: [u1, u2] gives targetIds=u1,u2, with appendQueryParameter
     * percent-encoding the comma as %2C. Errors are only logged.
     */
    public void createDiscussionChat(final Context context, final List<String> userIdList, final String title) {
        if (context == null || userIdList == null || userIdList.size() == 0) {
            throw new IllegalArgumentException();
        }

        RongIMClient.getInstance().createDiscussion(title, null, userIdList, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetIds", TextUtils.join(",", userIdList))
                        .appendQueryParameter("delimiter", ",")
                        .appendQueryParameter("targetId", s)
                        .appendQueryParameter("title", title)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
            }
        });
    }

    /**
     * Same as above, plus extra and an outer callback. The screen opens before callback.onSuccess,
     * and errors reach callback after they are logged.
     */
    public void createDiscussionChat(final Context context, final List<String> userIdList, final String title, final String extra, final RongIMClient.CreateDiscussionCallback callback) {
        if (context == null || userIdList == null || userIdList.size() == 0) {
            throw new IllegalArgumentException();
        }


        RongIMClient.getInstance().createDiscussion(title, extra, userIdList, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetIds", TextUtils.join(",", userIdList))
                        .appendQueryParameter("delimiter", ",")
                        .appendQueryParameter("targetId", s)
                        .appendQueryParameter("title", title)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);

                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Passes bizType, chatId and bizExtContent through to createDiscussion; success still opens
     * the discussion before it calls back.
     */
    public void createDiscussionChat(final Context context, final List<String> userIdList, final String bizType, final String title, final String extra, final String chatId, final String bizExtContent, final RongIMClient.CreateDiscussionCallback callback) {
        if (context == null || userIdList == null || userIdList.size() == 0) {
            throw new IllegalArgumentException();
        }


        RongIMClient.getInstance().createDiscussion(bizType, title, extra, userIdList, chatId, bizExtContent, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation")
                        .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                        .appendQueryParameter("targetIds", TextUtils.join(",", userIdList))
                        .appendQueryParameter("delimiter", ",")
                        .appendQueryParameter("targetId", s)
                        .appendQueryParameter("title", title)
                        .build();
                Intent intent = new Intent();
                intent.setData(uri);
                intent.setClass(context, ConversationActivity.class);
                context.startActivity(intent);

                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * isStart decides whether success opens the conversation. callback runs in both cases, so with
     * false only callback learns the new id.
     */
    public void createDiscussionChat(final boolean isStart, final Context context, final List<String> userIdList, final String bizType, final String title, final String extra, final String chatId, final String bizExtContent, final RongIMClient.CreateDiscussionCallback callback) {
        if (context == null || userIdList == null || userIdList.size() == 0) {
            throw new IllegalArgumentException();
        }


        RongIMClient.getInstance().createDiscussion(bizType, title, extra, userIdList, chatId, bizExtContent, new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                if (isStart) {
                    Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                            .appendPath("conversation")
                            .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                            .appendQueryParameter("targetIds", TextUtils.join(",", userIdList))
                            .appendQueryParameter("delimiter", ",")
                            .appendQueryParameter("targetId", s)
                            .appendQueryParameter("title", title)
                            .build();
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.setClass(context, ConversationActivity.class);
                    context.startActivity(intent);
                }

                if (callback != null) {
                    callback.onSuccess(s);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RLog.d(TAG, "createDiscussionChat createDiscussion not success." + errorCode);
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Opens an existing discussion without creating it; throws on a null context or an empty id.
     */
    public void startDiscussionChat(Context context, String discussionId, String title) {
        if (context == null || TextUtils.isEmpty(discussionId)) {
            throw new IllegalArgumentException();
        }

        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.DISCUSSION.getName().toLowerCase())
                .appendQueryParameter("targetId", discussionId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, ConversationActivity.class);
        context.startActivity(intent);

    }

    /**
     * Unlike most setters here, it throws when called before init; in a foreign process it is
     * ignored. isCacheUserInfo is handed to RongContext together with the provider.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }
        RongContext.getInstance().setGetUserInfoProvider(provider, isCacheUserInfo);
    }


    /**
     * A null discussion is ignored.
     */
    public void refreshDiscussionCache(Discussion discussion) {
        if (discussion != null)
            RongUserInfoManager.getInstance().setDiscussionInfo(discussion);
    }

    /**
     * A null userInfo is ignored; userName is passed on together with it.
     */
    public void refreshUserInfoCache(UserInfo userInfo, String userName) {
        if (userInfo != null)
            RongUserInfoManager.getInstance().setUserInfo(userInfo, userName);
    }



    /**
     * The listener set here is consulted by filterSendMessage and filterSentMessage on every send.
     * A null listener or a missing init throws.
     */
    public void setSendMessageListener(OnSendMessageListener listener) {

        if (listener == null) {
            throw new IllegalArgumentException();
        }

        if (RongContext.getInstance() == null) {
            throw new ExceptionInInitializerError("RongCloud SDK not init");
        }

        RongContext.getInstance().setOnSendMessageListener(listener);

    }


    /**
     * Switches on or off the step in setMessageAttachedUserInfo that puts the sender's UserInfo
     * into outgoing content.
     */
    public void setMessageAttachedUserInfo(boolean isAttached) {
        RongContext.getInstance().setUserInfoAttachedState(isAttached);
    }

    /**
     * Registers an unread counter limited to the given types. Nothing is registered when listener
     * is null or no type is given, and a foreign process is ignored.
     */
    public void setOnReceiveUnreadCountChangedListener(final OnReceiveUnreadCountChangedListener listener, ConversationType... conversationTypes) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (listener != null &&
                conversationTypes != null &&
                conversationTypes.length > 0) {

            MessageCounter.Counter counter = new MessageCounter.Counter(ConversationTypeFilter.obtain(conversationTypes)) {
                @Override
                public void onMessageIncreased(int unReadCount) {
                    listener.onMessageIncreased(unReadCount);
                }
            };

            RongContext.getInstance().getMessageCounterLogic().registerMessageCounter(counter);
        }
    }


    /**
     * Replaces the plugin list for type. Before init it only logs, even for a null array; after
     * init a null array throws.
     */
    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] extendProviders) {

        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }
        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerInputProvider RongCloud SDK not init");
        } else {

            if (extendProviders == null) {
                throw new IllegalArgumentException();
            }

            RongContext.getInstance().resetInputExtentionProvider(type, extendProviders);
        }
    }



    /**
     * Appends to the plugin list for type, with the same guards and null rule as
     * resetInputExtensionProvider.
     */
    public static void addInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] extendProviders) {

        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerInputProvider RongCloud SDK not init");
        } else {

            if (extendProviders == null) {
                throw new IllegalArgumentException();
            }

            RongContext.getInstance().addInputExtentionProvider(type, extendProviders);
        }
    }

    /**
     * Same guard pattern for conversation list providers: a null provider throws only once
     * RongContext exists.
     */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(mContext.getPackageName())) {
            RLog.e(TAG, "RONG_SDK Rong SDK should not be initialized at subprocess");
            return;
        }

        if (RongContext.getInstance() == null) {
            RLog.e(TAG, "registerConversationTemplate RongCloud SDK not init");
        } else {
            if (provider == null) {
                throw new IllegalArgumentException();
            }
            RongContext.getInstance().registerConversationTemplate(provider);
        }
    }



    /**
     * Hands the limit to the voice input provider that RongContext holds.
     */
    public void setMaxVoiceDurationg(int duration) {
        RongContext.getInstance().getVoiceInputProvider().setMaxVoiceDuration(duration);
    }




    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /**
     * Pass-through: RongIMClient gets the callback unchanged, and nothing is posted on the bus.
     */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(callback);
    }

    @Deprecated
    public List<Conversation> getConversationList() {
        return RongIMClient.getInstance().getConversationList();
    }


    public void getConversationList(final ResultCallback<List<Conversation>> callback, ConversationType... conversationTypes) {
        RongIMClient.getInstance().getConversationList(callback, conversationTypes);
    }

    @Deprecated
    public List<Conversation> getConversationList(ConversationType... conversationTypes) {
        return RongIMClient.getInstance().getConversationList(conversationTypes);
    }

    public void getConversation(ConversationType type, String targetId, final ResultCallback<Conversation> callback) {
        RongIMClient.getInstance().getConversation(type, targetId, callback);
    }

    @Deprecated
    public Conversation getConversation(ConversationType type, String targetId) {
        return RongIMClient.getInstance().getConversation(type, targetId);
    }

    /**
     * Wraps the callback so that a removal returning true also posts ConversationRemoveEvent,
     * after the caller's onSuccess. Errors go to callback.onFail.
     */
    public void removeConversation(final ConversationType type, final String targetId, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null) {
                    callback.onSuccess(bool);
                }
                if (bool) {
                    RongContext.getInstance().getEventBus().post(new Event.ConversationRemoveEvent(type, targetId));
                }

            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Synchronous form: ConversationRemoveEvent is posted only when the removal returned true.
     */
    @Deprecated
    public boolean removeConversation(ConversationType type, String targetId) {
        boolean result = RongIMClient.getInstance().removeConversation(type, targetId);
        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.ConversationRemoveEvent(type, targetId));
        }
        return result;
    }

    /**
     * Posts ConversationTopEvent with the requested isTop after the caller's onSuccess, and only
     * when the result is true; errors go to callback.onFail.
     */
    public void setConversationToTop(final ConversationType type, final String targetId, boolean isTop, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setConversationToTop(type, targetId, isTop, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null) {
                    callback.onSuccess(bool);
                }

                if (bool) {
                    RongContext.getInstance().getEventBus().post(new Event.ConversationTopEvent(type, targetId, isTop));
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }
            }
        });
    }

    /**
     * Plain forwarding: nothing is posted, and errors are passed to onFail.
     */
    public void changeGroupAdmin(String groupId, final String userId, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().changeGroupAdmin(groupId, userId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null) {
                    callback.onSuccess(bool);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }

            }
        });
    }

    /**
     * Any lookup error reaches callback as PARAMETER_ERROR, whatever the original code was. The
     * raw ResultCallback type lets the Discussion pass through without a type check.
     */
    public void getLocalDiscussion(String discussionId, final ResultCallback callback) {
        RongIMClient.getInstance().getLocalDiscussion(discussionId, new ResultCallback<Discussion>() {
            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null)
                    callback.onError(ErrorCode.PARAMETER_ERROR);
            }

            @Override
            public void onSuccess(Discussion discussion) {
                if (callback != null)
                    callback.onSuccess(discussion);
            }
        });
    }

    /**
     * Synchronous form with the same rule: the event is posted only for a true result.
     */
    @Deprecated
    public boolean setConversationToTop(ConversationType type, String targetId, boolean isTop) {
        boolean result = RongIMClient.getInstance().setConversationToTop(type, targetId, isTop);
        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.ConversationTopEvent(type, targetId, isTop));
        }
        return result;
    }

    /**
     * Forwards the total; errors are delivered through onFail.
     */
    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (callback != null) {
                    callback.onSuccess(integer);
                }

            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onFail(errorCode);
                }

            }
        });
    }

    @Deprecated
    public int getTotalUnreadCount() {
        return RongIMClient.getInstance().getTotalUnreadCount();
    }

    public void getUnreadCount(final ConversationType conversationType, String targetId, final ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(conversationType, targetId, callback);
    }


    public void getNotNotifyUnreadCount(Map<String, ConversationType> conversationTypes, final ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getNotNotifyUnreadCount(conversationTypes, callback);
    }


    @Deprecated
    public int getUnreadCount(ConversationType conversationType, String targetId) {
        return RongIMClient.getInstance().getUnreadCount(conversationType, targetId);
    }

    public void getUnreadCount(final ResultCallback<Integer> callback, ConversationType... conversationTypes) {
        RongIMClient.getInstance().getUnreadCount(callback, conversationTypes);
    }

    @Deprecated
    public int getUnreadCount(ConversationType... conversationTypes) {
        return RongIMClient.getInstance().getUnreadCount(conversationTypes);
    }

    public void getUnreadCount(final ConversationType[] conversationTypes, final ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getUnreadCount(conversationTypes, callback);
    }

    @Deprecated
    public List<Message> getLatestMessages(Conversation.ConversationType conversationType, String targetId, int count) {
        return RongIMClient.getInstance().getLatestMessages(conversationType, targetId, count);
    }

    public void getLatestMessages(ConversationType conversationType, String targetId, int count, ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, count, callback);
    }

    @Deprecated
    public List<Message> getHistoryMessages(ConversationType conversationType, String targetId, long oldestMessageId, int count) {
        return RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count);
    }

    @Deprecated
    public List<Message> getHistoryMessages(ConversationType conversationType, String targetId, String objectName, long oldestMessageId, int count) {
        return RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectName, oldestMessageId, count);
    }

    public void getHistoryMessages(ConversationType conversationType, String targetId, String objectName, long oldestMessageId, int count, final ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, objectName, oldestMessageId, count, callback);
    }

    public void getHistoryMessages(ConversationType conversationType, String targetId, long oldestMessageId, int count, final ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, oldestMessageId, count, callback);
    }


    public void getRemoteHistoryMessages(ConversationType conversationType, String targetId, long oldestMessageId, int count, final ResultCallback<List<Message>> callback) {
        RongIMClient.getInstance().getRemoteHistoryMessages(conversationType, targetId, oldestMessageId, count, callback);
    }


    /**
     * Posts MessageDeleteEvent with the int ids, and only when the deletion reported success.
     */
    @Deprecated
    public boolean deleteMessages(int[] messageIds) {
        Boolean result = RongIMClient.getInstance().deleteMessages(messageIds);

        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.MessageDeleteEvent(messageIds));
        }
        return result;
    }

    /**
     * The string id form posts MessageDeleteEvent2, which also carries the target id.
     */
    @Deprecated
    public boolean deleteMessages(final String targetId, final String[] messageIds) {
        Boolean result = RongIMClient.getInstance().deleteMessages(targetId, messageIds);
        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.MessageDeleteEvent2(targetId, messageIds));
        }
        return result;
    }


    /**
     * Async form: MessageDeleteEvent2 is posted before the result reaches the caller through
     * onCallback, so subscribers update first.
     */
    public void deleteMessages(final String targetId, final String[] messageIds, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().deleteMessages(targetId, messageIds, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (bool) {
                    RongContext.getInstance().getEventBus().post(new Event.MessageDeleteEvent2(targetId, messageIds));
                }
                if (callback != null) {
                    callback.onCallback(bool);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

        });
    }


    /**
     * Posts MessagesClearEvent only for a true result.
     */
    @Deprecated
    public boolean clearMessages(ConversationType type, String targetId) {
        boolean result = RongIMClient.getInstance().clearMessages(type, targetId);
        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(type, targetId));
        }

        return result;
    }

    /**
     * Async form: the event on a true result first, then onCallback.
     */
    public void clearMessages(final ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessages(conversationType, targetId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (bool) {
                    RongContext.getInstance().getEventBus().post(new Event.MessagesClearEvent(conversationType, targetId));
                }
                if (callback != null) {
                    callback.onCallback(bool);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

        });
    }


    /**
     * Posts ConversationUnreadEvent only when the clear returned true.
     */
    @Deprecated
    public boolean clearMessagesUnreadStatus(ConversationType type, String targetId) {
        boolean result = RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.ConversationUnreadEvent(type, targetId));
        }
        return result;
    }

    /**
     * Same behaviour as clearMessagesUnreadStatus(type, targetId).
     */
    @Deprecated
    public boolean clear(ConversationType type, String targetId) {
        boolean result = RongIMClient.getInstance().clearMessagesUnreadStatus(type, targetId);
        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.ConversationUnreadEvent(type, targetId));
        }
        return result;
    }

    /**
     * Unlike the synchronous form, this posts ConversationUnreadEvent after every onSuccess, even
     * when bool is false.
     */
    public void clearMessagesUnreadStatus(final ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null) {
                    callback.onSuccess(bool);
                }
                RongContext.getInstance().getEventBus().post(new Event.ConversationUnreadEvent(conversationType, targetId));

            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

        });
    }


    /**
     * Clears the unread state without posting ConversationUnreadEvent, so no bus subscriber hears
     * of it.
     */
    public void clearMessagesUnreadStatusForPrivate(final ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null) {
                    callback.onSuccess(bool);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

        });
    }


    @Deprecated
    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, Message.MessageDirection messageDirection, String sessionId) {
        return RongIMClient.getInstance().setMessageReceivedStatus(messageId, status, messageDirection, sessionId);
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, Message.MessageDirection messageDirection, String sessionId, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageReceivedStatus(messageId, status, messageDirection, sessionId, callback);
    }


    public void setMessageReceivedStatus(String targetId, String sessionId, Message.ReceivedStatus status, Message.MessageDirection messageDirection, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageReceivedStatus(targetId, sessionId, status, messageDirection, callback);
    }


    /**
     * Posts MessageSentStatusEvent only when the update succeeded.
     */
    @Deprecated
    public boolean setMessageSentStatus(final int messageId, final Message.SentStatus sentStatus) {
        boolean result = RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus);
        if (result) {
            RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusEvent(messageId, sentStatus));
        }
        return result;
    }


    /**
     * Async form: the caller's onSuccess first, then the event when bool is true.
     */
    public void setMessageSentStatus(final int messageId, final Message.SentStatus sentStatus, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().setMessageSentStatus(messageId, sentStatus, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                if (callback != null) {
                    callback.onSuccess(bool);
                }
                if (bool) {
                    RongContext.getInstance().getEventBus().post(new Event.MessageSentStatusEvent(messageId, sentStatus));
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    @Deprecated
    public String getTextMessageDraft(ConversationType type, String targetId) {
        String draft = RongIMClient.getInstance().getTextMessageDraft(type, targetId);
        return draft;
    }


    @Deprecated
    public boolean saveTextMessageDraft(ConversationType type, String targetId, String content) {
        return RongIMClient.getInstance().saveTextMessageDraft(type, targetId, content);
    }


    @Deprecated
    public boolean clearTextMessageDraft(ConversationType type, String targetId) {
        return RongIMClient.getInstance().clearTextMessageDraft(type, targetId);
    }

    /**
     * The async draft calls all pass DraftType.TEXT_DRAFT as the draft kind, which the deprecated
     * ones above do not.
     */
    public void getTextMessageDraft(ConversationType type, String targetId, final ResultCallback<String> callback) {
        RongIMClient.getInstance().getTextMessageDraft(DraftType.TEXT_DRAFT, type, targetId, callback);
    }

    public void saveTextMessageDraft(ConversationType type, String targetId, String content, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().saveTextMessageDraft(DraftType.TEXT_DRAFT, type, targetId, content, callback);
    }

    public void clearTextMessageDraft(ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().clearTextMessageDraft(DraftType.TEXT_DRAFT, type, targetId, callback);
    }

    public void getDiscussion(String discussionId, final ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }

    /**
     * On success the cached discussion is replaced with a new Discussion that holds only the id
     * and name, before the caller's onSuccess.
     */
    public void setDiscussionName(final String discussionId, final String name, final OperationCallback callback) {
        RongIMClient.getInstance().setDiscussionName(discussionId, name, new OperationCallback() {
            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }

            @Override
            public void onSuccess() {
                RongUserInfoManager.getInstance().setDiscussionInfo(new Discussion(discussionId, name));
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Creates a discussion without opening it. It posts CreateDiscussionEvent with the new id,
     * name and members, then reports the id through onCallback.
     */
    public void createDiscussion(final String name, final List<String> userIdList, final CreateDiscussionCallback callback) {
        RongIMClient.getInstance().createDiscussion(name, null, userIdList, new CreateDiscussionCallback() {
            @Override
            public void onSuccess(String s) {
                RongContext.getInstance().getEventBus().post(new Event.CreateDiscussionEvent(s, name, userIdList));
                if (callback != null) {
                    callback.onCallback(s);
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }

            }
        });
    }

    /**
     * Posts AddMemberToDiscussionEvent before the caller's onSuccess.
     */
    public void addMemberToDiscussion(final String discussionId, final List<String> userIdList, final OperationCallback callback) {
        RongIMClient.getInstance().addMemberToDiscussion(discussionId, userIdList, new OperationCallback() {
            @Override
            public void onSuccess() {
                RongContext.getInstance().getEventBus().post(new Event.AddMemberToDiscussionEvent(discussionId, userIdList));

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }

            }
        });
    }

    /**
     * Posts one RemoveMemberFromDiscussionEvent for the removed user before calling back.
     */
    public void removeMemberFromDiscussion(final String discussionId, final String userId, final OperationCallback callback) {
        RongIMClient.getInstance().removeMemberFromDiscussion(discussionId, userId, new OperationCallback() {
            @Override
            public void onSuccess() {
                RongContext.getInstance().getEventBus().post(new Event.RemoveMemberFromDiscussionEvent(discussionId, userId));

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    public void removeMembersFromDiscussion(final String discussionId, final List<String> userIds, final OperationCallback callback) {
        RongIMClient.getInstance().removeMembersFromDiscussion(discussionId, userIds, new OperationCallback() {
            @Override
            public void onSuccess() {
                // Each id in userIds is reported in its own removal event.
                for (String userId : userIds) {
                    RongContext.getInstance().getEventBus().post(new Event.RemoveMemberFromDiscussionEvent(discussionId, userId));
                }

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Posts QuitDiscussionEvent on success, before calling back.
     */
    public void quitDiscussion(final String discussionId, final OperationCallback callback) {
        RongIMClient.getInstance().quitDiscussion(discussionId, new OperationCallback() {
            @Override
            public void onSuccess() {
                RongContext.getInstance().getEventBus().post(new Event.QuitDiscussionEvent(discussionId));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }


    /**
     * Inserts only content whose MessageTag flag has the ISPERSISTED bit set; other content is
     * only logged, and callback is never called. On success the stored message is posted on the
     * bus after the caller's onSuccess; on error the ErrorCode itself is posted.
     */
    public void insertMessage(ConversationType conversationType, String targetId, String senderUserId, MessageContent content, final ResultCallback<Message> callback) {
        MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
        if (messageTag != null && (messageTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
            RongIMClient.getInstance().insertMessage(conversationType, targetId, senderUserId, content, new ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    if (callback != null) {
                        callback.onSuccess(message);
                    }
                    RongContext.getInstance().getEventBus().post(message);
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                    RongContext.getInstance().getEventBus().post(errorCode);
                }
            });
        } else {
            RLog.e(TAG, "insertMessage Message is missing MessageTag.ISPERSISTED");

        }
    }

    /**
     * Synchronous form: content without the persisted bit is not stored, yet a Message built from
     * it with Message.obtain is still posted and returned.
     */
    @Deprecated
    public Message insertMessage(ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
        MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
        Message m;
        if (messageTag != null && (messageTag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED) {
            m = RongIMClient.getInstance().insertMessage(conversationType, targetId, senderUserId, content);
        } else {
            RLog.e(TAG, "insertMessage Message is missing MessageTag.ISPERSISTED");
            m = Message.obtain(targetId, conversationType, content);
        }

        RongContext.getInstance().getEventBus().post(m);
        return m;
    }

    /**
     * Sends straight through XmppClient. It skips filterSendMessage, the user info step and any
     * bus post. Private targets are lower-cased first, and every other type goes to sendMulMessage
     * unchanged. Success reports 1, and failure reports 2 with RC_MSG_SEND_FAIL.
     */
    public void sendMessageNotShowAndInsert(ConversationType conversationType, String targetId, MessageContent messageContent, final SendMessageCallback callback) {

        if (conversationType == ConversationType.PRIVATE) {
            XmppClient.getInstance().sendSingleMessage(targetId.toLowerCase(), messageContent, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String messageid, Object key) {
                    if (callback != null) {
                        callback.onSuccess(1);
                    }

                }

                @Override
                public void onFailed(String messageid, Object key) {
                    if (callback != null) {
                        callback.onError(2, ErrorCode.RC_MSG_SEND_FAIL);

                    }

                }
            });
        } else {
            XmppClient.getInstance().sendMulMessage(targetId, messageContent, new OnMessageSendStatueCallBack() {
                @Override
                public void onScuccess(String messageid, Object key) {
                    if (callback != null) {
                        callback.onSuccess(1);
                    }

                }

                @Override
                public void onFailed(String messageid, Object key) {
                    if (callback != null) {
                        callback.onError(2, ErrorCode.RC_MSG_SEND_FAIL);

                    }

                }
            });
        }

    }


    /**
     * Old synchronous send. The message passes through filterSendMessage, which stamps a uuid and
     * extra and may replace or cancel it; a null from it means nothing is sent. The send callbacks
     * do their work only once result.t holds the message that RongIMClient.sendMessage returned,
     * which is assigned at the end of this method.
     */
    @Deprecated
    public Message sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, final SendMessageCallback callback) {
        final Result result = new Result();
        Message message = Message.obtain(targetId, type, content);
        Message filterMessage = filterSendMessage(message);

        if (filterMessage == null) {
            return null;
        }
        if (filterMessage != message) {
            message = filterMessage;
        }
        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        Message msg = RongIMClient.getInstance().sendMessage(type, targetId, message.getContent(), pushContent, pushData, new RongIMClient.SendMessageCallback() {
            public void onSuccess(Integer integer) {
                if (result.t != null) {
                    ((Message) result.t).setSentStatus(Message.SentStatus.SENT);
                    // A sent time of 0 from getSendTimeByMessageId leaves the message's existing
                    // time in place.
                    long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (sentTime != 0)
                        ((Message) result.t).setSentTime(sentTime);

                    // With a null code, filterSentMessage posts the updated message when its
                    // content is persisted.
                    filterSentMessage((Message) result.t, null);

                    if (callback != null) {
                        callback.onSuccess(integer);
                    }

                }

            }

            public void onError(Integer errorCode, ErrorCode errorCodeType) {
                if (result.t != null) {
                    ((Message) result.t).setSentStatus(Message.SentStatus.FAILED);

                    filterSentMessage((Message) result.t, errorCodeType);

                    if (callback != null) {
                        callback.onError(errorCode, errorCodeType);
                    }
                }
            }
        });

        // Only persisted content is posted. A withdraw notice, meaning an
        // InformationNotificationMessage whose extra has notiType noti_withdraw, is returned
        // without a post.
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag != null && ((tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED)) {
            MessageContent content1 = msg.getContent();
            if (content1 != null && content1 instanceof InformationNotificationMessage) {
                InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) content1;
                String notiType = ActivityUtil.getStringFromJsonStr(informationNotificationMessage.getExtra(), "notiType");
                if ("noti_withdraw".equals(notiType)) {
                    result.t = msg;
                    return msg;
                }
            }
            RongContext.getInstance().getEventBus().post(msg);
        }


        result.t = msg;
        return msg;
    }

    /**
     * Async send. The sensitive content check comes first: a false result reports UNKNOWN to
     * resultCallback and stops, while an exception in the check is printed and the send goes on.
     * resultCallback.onSuccess receives the stored message, which is also kept in result.t so that
     * the send callbacks can mark it SENT or FAILED.
     */
    public void sendMessage(ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, final SendMessageCallback
            callback, final ResultCallback<Message> resultCallback) {

        try {

            if (!MessageUtils.dealSensitive(content)) {
                if (resultCallback != null) resultCallback.onError(ErrorCode.UNKNOWN);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Result result = new Result();

        Message message = Message.obtain(targetId, type, content);
        Message filterMessage = filterSendMessage(message);

        if (filterMessage == null) {
            return;
        }
        if (filterMessage != message) {
            message = filterMessage;
        }
        // Attaches the sender's UserInfo when that step is switched on and the content has none.
        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        RongIMClient.getInstance().sendMessage(type, targetId, message.getContent(), pushContent, pushData, new RongIMClient.SendMessageCallback() {
            public void onSuccess(Integer integer) {
                if (result.t != null) {
                    ((Message) result.t).setSentStatus(Message.SentStatus.SENT);
                    long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (sentTime != 0)
                        ((Message) result.t).setSentTime(sentTime);

                    filterSentMessage((Message) result.t, null);

                    if (callback != null) {
                        callback.onSuccess(integer);

                    }
                }

            }

            public void onError(Integer errorCode, ErrorCode errorCodeType) {
                if (result.t != null) {
                    ((Message) result.t).setSentStatus(Message.SentStatus.FAILED);

                    filterSentMessage((Message) result.t, errorCodeType);

                    if (callback != null) {
                        callback.onError(errorCode, errorCodeType);
                    }

                }
            }
        }, new ResultCallback<Message>() {
            // The stored message reaches the bus before result.t is set, and the send callbacks
            // above do nothing while result.t is still null.
            public void onSuccess(Message message) {
                MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
                if (tag != null && ((tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED)) {
                    RongContext.getInstance().getEventBus().post(message);

                }
                result.t = message;
                if (resultCallback != null)
                    resultCallback.onSuccess(message);
            }

            // The ErrorCode itself is posted on the bus, then passed on to resultCallback.
            public void onError(ErrorCode errorCode) {
                RongContext.getInstance().getEventBus().post(errorCode);

                if (resultCallback != null)
                    resultCallback.onError(errorCode);
            }

        });

    }

    /**
     * Same flow for a prepared Message. A null from filterSendMessage ends the call with no
     * callback at all. Here result.t is set before the stored message is posted.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final SendMessageCallback
            callback, final ResultCallback<Message> resultCallback) {
        try {

            if (!MessageUtils.dealSensitive(message.getContent())) {
                if (resultCallback != null) resultCallback.onError(ErrorCode.UNKNOWN);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        final Result result = new Result();


        Message filterMessage = filterSendMessage(message);

        if (filterMessage != null) {
            filterMessage.setContent(setMessageAttachedUserInfo(filterMessage.getContent()));
            RongIMClient.getInstance().sendMessage(filterMessage, pushContent, pushData, new RongIMClient.SendMessageCallback() {
                public void onSuccess(Integer integer) {

                    if (result.t != null) {
                        ((Message) result.t).setSentStatus(Message.SentStatus.SENT);
                        long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                        if (sentTime != 0)
                            ((Message) result.t).setSentTime(sentTime);
                        filterSentMessage((Message) result.t, null);
                        if (callback != null) {
                            callback.onSuccess(integer);
                        }
                    }
                }


                public void onError(Integer errorCode, ErrorCode errorCodeType) {
                    if (result.t != null) {
                        ((Message) result.t).setSentStatus(Message.SentStatus.FAILED);
                        filterSentMessage((Message) result.t, errorCodeType);
                        if (callback != null) {
                            callback.onError(errorCode, errorCodeType);
                        }
                    }
                }

            }, new ResultCallback<Message>() {
                public void onSuccess(Message message) {
                    result.t = message;
                    MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
                    if (tag != null && ((tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED)) {
                        RongContext.getInstance().getEventBus().post(message);
                    }

                    if (resultCallback != null)
                        resultCallback.onSuccess(message);

                }

                public void onError(ErrorCode errorCode) {
                    RongContext.getInstance().getEventBus().post(errorCode);

                    if (resultCallback != null)
                        resultCallback.onError(errorCode);
                }

            });
        }

    }

    /**
     * Synchronous form for a prepared Message. It posts the returned message on
     * EventBus.getDefault(), not on RongContext's bus as the other sends do.
     */
    @Deprecated
    public Message sendMessage(Message message, String pushContent, String pushData, final SendMessageCallback callback) {
        final Result result = new Result();


        Message filterMessage = filterSendMessage(message);

        if (filterMessage == null) {
            return null;
        }
        if (filterMessage != message) {
            message = filterMessage;
        }
        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        Message msg = RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new RongIMClient.SendMessageCallback() {
            public void onSuccess(Integer integer) {

                if (result.t != null) {
                    ((Message) result.t).setSentStatus(Message.SentStatus.SENT);
                    long sentTime = RongIMClient.getInstance().getSendTimeByMessageId(integer);
                    if (sentTime != 0)
                        ((Message) result.t).setSentTime(sentTime);
                    filterSentMessage((Message) result.t, null);
                    if (callback != null) {
                        callback.onSuccess(integer);
                    }
                }
            }


            public void onError(Integer errorCode, ErrorCode errorCodeType) {
                if (result.t != null) {
                    ((Message) result.t).setSentStatus(Message.SentStatus.FAILED);
                    filterSentMessage((Message) result.t, errorCodeType);
                    if (callback != null) {
                        callback.onError(errorCode, errorCodeType);
                    }
                }
            }
        });
        MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
        if (tag != null && ((tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED)) {
            EventBus.getDefault().post(msg);
        }
        result.t = msg;
        return msg;
    }

    /**
     * Newer callback style. The message is marked as SEND direction, and each stage (attached,
     * success, error) goes through filterSentMessage before reaching the caller, so persisted
     * content is posted on attach and again on success. A sensitive content rejection reports
     * UNKNOWN through onError with the original message.
     */
    public void sendMessage(Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback sendMessageCallback) {
        try {

            if (!MessageUtils.dealSensitive(message.getContent())) {
                if (sendMessageCallback != null) sendMessageCallback.onError(message, ErrorCode.UNKNOWN);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message filterMessage = filterSendMessage(message);

        // A null from the OnSendMessageListener cancels the send with only a warning log;
        // sendMessageCallback is not called.
        if (filterMessage == null) {
            RLog.w(TAG, "sendMessage: 因在 onSend 中消息被过滤为 null，取消发送。");
            return;
        }

        if (filterMessage != message) {
            message = filterMessage;
        }
        message.setMessageDirection(Message.MessageDirection.SEND);

        message.setContent(setMessageAttachedUserInfo(message.getContent()));

        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {

            public void onAttached(Message message) {

                filterSentMessage(message, null);

                if (sendMessageCallback != null) {
                    sendMessageCallback.onAttached(message);
                }
            }

            public void onSuccess(Message message) {
                filterSentMessage(message, null);

                if (sendMessageCallback != null) {
                    sendMessageCallback.onSuccess(message);
                }
            }

            public void onError(Message message, ErrorCode e) {
                filterSentMessage(message, e);

                if (sendMessageCallback != null) {
                    sendMessageCallback.onError(message, e);
                }
            }

        });
    }

    /**
     * File send. If the listener replaced the message, only its content is copied onto message1,
     * so the original target and type stay. content and message1's content are the same object,
     * which setMessageAttachedUserInfo changes in place and returns. A single progress event
     * object is reused for every update, so subscribers always receive the same instance holding
     * the latest message and progress.
     */
    public void sendFileMessage(final String pushContent, ConversationType type, String targetId, MessageContent message, final SendImageMessageCallback callback) {

        final Message message1 = Message.obtain(targetId, type, message);

        Message filterMessage = filterSendMessage(message1);

        if (filterMessage == null) {
            return;
        }

        if (filterMessage != message1) {
            message1.setContent(filterMessage.getContent());
        }
        MessageContent content = message1.getContent();
        message1.setContent(setMessageAttachedUserInfo(message1.getContent()));
        final Result result = new Result();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback sendImageMessageCallback = new RongIMClient.SendImageMessageCallback() {
            public void onAttached(Message message) {
                // On attach the message itself is posted on the bus, before any progress event.
                RongContext.getInstance().getEventBus().post(message);
                if (callback != null)
                    callback.onAttached(message);
            }

            public void onError(Message message, ErrorCode code) {
                filterSentMessage(message, code);
                if (callback != null)
                    callback.onError(message, code);
            }

            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }

            public void onProgress(Message message, int progress) {
                if (result.t != null) {
                    ((Event.OnReceiveMessageProgressEvent) result.t).setMessage(message);
                    ((Event.OnReceiveMessageProgressEvent) result.t).setProgress(progress);

                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }
            }
        };

        RongIMClient.getInstance().sendFileMessage(pushContent, type, targetId, content, sendImageMessageCallback);
    }

    /**
     * Voice send: same filtering and content handling as sendFileMessage, but attach posts nothing
     * and progress is only logged, neither posted nor forwarded.
     */
    public void sendVoiceMessage(ConversationType type, String targetId, MessageContent
            message, final SendImageMessageCallback callback) {

        final Message message1 = Message.obtain(targetId, type, message);

        Message filterMessage = filterSendMessage(message1);

        if (filterMessage == null) {
            return;
        }

        if (filterMessage != message1) {
            message1.setContent(filterMessage.getContent());
        }
        MessageContent content = message1.getContent();
        message1.setContent(setMessageAttachedUserInfo(message1.getContent()));
        final Result result = new Result();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback sendImageMessageCallback = new RongIMClient.SendImageMessageCallback() {
            public void onAttached(Message message) {
            }

            public void onError(Message message, ErrorCode code) {
                filterSentMessage(message, code);
                if (callback != null)
                    callback.onError(message, code);
            }

            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }

            public void onProgress(Message message, int progress) {
                LogUtils.showErrorLog("sendVoiceMessage", "progress = " + progress);
            }
        };

        RongIMClient.getInstance().sendVoiceMessage(type, targetId, content, sendImageMessageCallback);
    }

    /**
     * Image send by target: same shape as sendFileMessage, with pushContent and pushData passed
     * through to RongIMClient.
     */
    public void sendImageMessage(ConversationType type, String targetId, MessageContent message, String
            pushContent, String pushData, final SendImageMessageCallback callback) {

        final Message message1 = Message.obtain(targetId, type, message);

        Message filterMessage = filterSendMessage(message1);

        if (filterMessage == null) {
            return;
        }

        if (filterMessage != message1) {
            message1.setContent(filterMessage.getContent());
        }
        MessageContent content = message1.getContent();
        message1.setContent(setMessageAttachedUserInfo(message1.getContent()));
        final Result result = new Result();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback sendImageMessageCallback = new RongIMClient.SendImageMessageCallback() {
            public void onAttached(Message message) {
                RongContext.getInstance().getEventBus().post(message);
                if (callback != null)
                    callback.onAttached(message);
            }

            public void onError(Message message, ErrorCode code) {
                filterSentMessage(message, code);
                if (callback != null)
                    callback.onError(message, code);
            }

            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }

            public void onProgress(Message message, int progress) {
                if (result.t != null) {
                    ((Event.OnReceiveMessageProgressEvent) result.t).setMessage(message);
                    ((Event.OnReceiveMessageProgressEvent) result.t).setProgress(progress);

                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }
            }
        };

        RongIMClient.getInstance().sendImageMessage(type, targetId, content, pushContent, pushData, sendImageMessageCallback);
    }

    /**
     * Prepared message image send. setMessageAttachedUserInfo changes the content in place, so its
     * return value is not needed here.
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {

        Message filterMessage = filterSendMessage(message);

        if (filterMessage == null) {
            return;
        }

        if (filterMessage != message) {
            message = filterMessage;
        }

        setMessageAttachedUserInfo(message.getContent());

        final Result result = new Result();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageCallback sendImageMessageCallback = new RongIMClient.SendImageMessageCallback() {
            public void onAttached(Message message) {
                RongContext.getInstance().getEventBus().post(message);
                if (callback != null)
                    callback.onAttached(message);
            }

            public void onError(Message message, ErrorCode code) {
                filterSentMessage(message, code);
                if (callback != null)
                    callback.onError(message, code);
            }

            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }

            public void onProgress(Message message, int progress) {
                if (result.t != null) {
                    ((Event.OnReceiveMessageProgressEvent) result.t).setMessage(message);
                    ((Event.OnReceiveMessageProgressEvent) result.t).setProgress(progress);

                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }
            }
        };

        RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, sendImageMessageCallback);

    }

    /**
     * Upload listener variant: on attach the caller also receives an UploadImageStatusListener.
     * This variant does not attach the sender's user info.
     */
    public void sendImageMessage(Message message, String pushContent, String pushData, final RongIMClient.SendImageMessageWithUploadListenerCallback callback) {

        Message filterMessage = filterSendMessage(message);

        if (filterMessage == null) {
            return;
        }

        if (filterMessage != message) {
            message = filterMessage;
        }

        final Result result = new Result();
        result.t = new Event.OnReceiveMessageProgressEvent();
        RongIMClient.SendImageMessageWithUploadListenerCallback sendImageMessageCallback = new RongIMClient.SendImageMessageWithUploadListenerCallback() {

            public void onAttached(Message message, RongIMClient.UploadImageStatusListener listener) {
                RongContext.getInstance().getEventBus().post(message);
                if (callback != null)
                    callback.onAttached(message, listener);
            }

            public void onError(Message message, ErrorCode code) {
                filterSentMessage(message, code);
                if (callback != null)
                    callback.onError(message, code);
            }

            public void onSuccess(Message msg) {
                filterSentMessage(msg, null);
                if (callback != null)
                    callback.onSuccess(msg);
            }

            public void onProgress(Message message, int progress) {
                if (result.t != null) {
                    ((Event.OnReceiveMessageProgressEvent) result.t).setMessage(message);
                    ((Event.OnReceiveMessageProgressEvent) result.t).setProgress(progress);

                    RongContext.getInstance().getEventBus().post(result.t);

                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }
            }
        };

        RongIMClient.getInstance().sendImageMessage(message, pushContent, pushData, sendImageMessageCallback);
    }


    public void downloadMedia(ConversationType type, String targetId, RongIMClient.MediaType mediaType, String mediaUrl, final RongIMClient.DownloadMediaCallback callback) {
        RongIMClient.getInstance().downloadMedia(type, targetId, mediaType, mediaUrl, callback);
    }

    /**
     * Loads the image by URL through ImageLoader instead of RongIMClient. Every failure, whatever
     * its reason, is reported as RC_NET_UNAVAILABLE; start and cancel events are ignored.
     */
    public void downloadMedia(String imgurl, final RongIMClient.DownloadMediaCallback callback) {
        ImageLoader.getInstance().loadImage(imgurl, null, null, new ImageLoadingListener() {
            @Override
            public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
                if (callback != null)
                    callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
            }

            @Override
            public void onLoadingStarted(final String imageUri, View view) {
            }

            @Override
            public void onLoadingCancelled(final String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
                if (callback != null) {
                    // Success passes back the requested URL (imageUri), not a file path. The bitmap
                    // itself is not passed on.
                    callback.onCallback(imageUri);
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(final String imageUri, final View view, final int current, final int total) {
                if (callback != null) {
                    // Percentage computed with integer division. Example: 512 of 2048 gives 512 *
                    // 100 / 2048 = 25.
                    callback.onProgress(current * 100 / total);
                }
            }

        });

    }

    /**
     * Answers from RongContext's cache when it holds a status, calling back synchronously.
     * Otherwise it asks RongIMClient and caches the result before calling back.
     */
    public void getConversationNotificationStatus(final ConversationType conversationType, final String targetId, final ResultCallback<Conversation.ConversationNotificationStatus> callback) {

        Conversation.ConversationNotificationStatus status = RongContext.getInstance().getConversationNotifyStatusFromCache(ConversationKey.obtain(targetId, conversationType));
        if (status != null) callback.onSuccess(status);
        else {
            RongIMClient.getInstance().getConversationNotificationStatus(conversationType, targetId, new ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus bool) {
                    RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, conversationType), bool);
                    if (callback != null) {
                        callback.onSuccess(bool);
                    }
                }

                @Override
                public void onError(ErrorCode errorCode) {
                    if (callback != null) {
                        callback.onError(errorCode);
                    }
                }
            });
        }
    }

    /**
     * On success the cache stores the status returned in the callback, while the posted
     * ConversationNotificationEvent carries the requested notificationStatus.
     */
    public void setConversationNotificationStatus(final ConversationType conversationType, final String targetId, final Conversation.ConversationNotificationStatus notificationStatus, final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(conversationType, targetId, notificationStatus,
                new ResultCallback<Conversation.ConversationNotificationStatus>() {

                    @Override
                    public void onError(ErrorCode errorCode) {
                        if (callback != null) {
                            callback.onError(errorCode);
                        }
                    }

                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus bool) {
                        RongContext.getInstance().setConversationNotifyStatusToCache(ConversationKey.obtain(targetId, conversationType), bool);
                        RongContext.getInstance().getEventBus().post(new Event.ConversationNotificationEvent(targetId, conversationType, notificationStatus));
                        if (callback != null) {
                            callback.onSuccess(bool);
                        }
                    }
                });
    }

    public String getCurrentUserId() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    public void clearConversations(final ResultCallback callback, ConversationType... conversationTypes) {
        RongIMClient.getInstance().clearConversations(callback, conversationTypes);
    }

    @Deprecated
    public boolean clearConversations(ConversationType... conversationTypes) {
        return RongIMClient.getInstance().clearConversations(conversationTypes);
    }

    public void putCacheId2Memory(CopyOnWriteArrayList<String> cacheMessageUids, String what, String messageUid, String messageVersion) {
        RongIMClient.getInstance().putCacheId2Memory(cacheMessageUids, what, messageUid, messageVersion);
    }


    /**
     * Both outcomes go to callBack unchanged; callBack must not be null.
     */
    public void getMyConversationsForAddress(int handle, int lastConversationId, final OnMessageSendStatueCallBack callBack) {
        RongIMClient.getInstance().getMyConversationsForAddress(handle, lastConversationId, new OnMessageSendStatueCallBack() {

            public void onScuccess(String messageid, Object key) {
                callBack.onScuccess(messageid, key);
            }

            public void onFailed(String messageid, Object key) {
                callBack.onFailed(messageid, key);
            }
        });
    }

    public void setRequestPermissionListener(RequestPermissionsListener requestPermissionsListener) {
        RongContext.getInstance().setRequestPermissionListener(requestPermissionsListener);
    }

    public void recordNotificationEvent(String messageId) {
        RongPushClient.recordNotificationEvent(messageId);
    }

    /**
     * Adds the current user's UserInfo only when attaching is switched on and the content has none
     * yet. RongContext's current user info is tried first, then the cached entry for
     * getCurrentUserId. It returns the same content instance, changed in place.
     */
    private MessageContent setMessageAttachedUserInfo(MessageContent content) {
        if (RongContext.getInstance().getUserInfoAttachedState() && content.getUserInfo() == null) {
            String userId = RongIM.getInstance().getCurrentUserId();
            UserInfo userInfo = RongContext.getInstance().getCurrentUserInfo();

            if (userInfo == null) {
                userInfo = RongUserInfoManager.getInstance().getUserInfo(userId);
            }

            if (userInfo != null) {
                content.setUserInfo(userInfo);
            }
        }
        return content;
    }

    /**
     * Marks the message SENDING and posts it on the bus, fills its ids, and then uploads image or
     * file media when needed. resultCallback receives the message when no upload is needed or when
     * the upload succeeds; an upload error marks the message FAILED and reports RC_HTTP_SEND_FAIL.
     */
    public void sendWarningMessage(Context context, Message message, RongIMClient.ResultCallback<Message> resultCallback) {
        if (message == null || message.getContent() == null)
            return;
        message.setSentStatus(Message.SentStatus.SENDING);

        RongContext.getInstance().getEventBus().post(message);


        MessageContent messageContent = message.getContent();

        Uri uri = null;
        String extraStr = null;
        String testFileUrl = null;
        Method getExtraMethod = null;
        boolean needUpload = false;
        try {
            // The extra is read by reflection. Content without a public getExtra leaves extraStr
            // null, and the method falls through to defaulteSetMessageExtra.
            getExtraMethod = messageContent.getClass().getMethod("getExtra");
            extraStr = (String) getExtraMethod.invoke(messageContent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isNotEmpty(extraStr)) {
            try {
                JSONObject jsonObject = new JSONObject(extraStr);
                String receiverId = ActivityUtil.getDataFromJson(jsonObject, "receiverids");
                // An existing uuid is kept; otherwise msg_id from the extra becomes the uuid,
                // which is then saved with the receiver ids.
                if (StringUtils.isEmpty(message.getContent().getUuid())) {
                    String msgId = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
                    message.getContent().setUuid(msgId);
                }
                MessageUtils.setSaveData(context, message.getContent().getUuid(), message.getTargetId(), receiverId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            defaulteSetMessageExtra(message);

        boolean istImageMessage = messageContent instanceof ImageMessage;
        boolean istFileMessage = messageContent instanceof FileMessage;
        if (istImageMessage || istFileMessage) {
            if (istImageMessage) {
                ImageMessage imageMessage = (ImageMessage) messageContent;
                // only an already uploaded (non-local) remote image skips the upload
                if (imageMessage.getRemoteUri() != null && !StringUtils.isEmpty(imageMessage.getRemoteUri().toString()) && !imageMessage.getRemoteUri().toString().startsWith("file:")) {
                    needUpload = false;
                } else {
                    needUpload = true;
                }
                uri = imageMessage.getLocalUri();
            } else if (istFileMessage) {
                FileMessage fileMessage = (FileMessage) messageContent;
                try {
                    // A fileid in the extra means no upload is needed. A missing or unparsable
                    // extra leaves testFileUrl empty, which forces an upload.
                    testFileUrl = ActivityUtil.getDataFromJson(new JSONObject(extraStr), "fileid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtils.isEmpty(testFileUrl)) {
                    // The path is fully encoded and then parsed, and getPath decodes it again for
                    // uploadMedia. Example: /sdcard/a b.txt becomes %2Fsdcard%2Fa%20b.txt, and
                    // getPath returns /sdcard/a b.txt.
                    String uriString = Uri.encode(fileMessage.getFilepath());
                    if (StringUtils.isNotEmpty(uriString)) {
                        uri = Uri.parse(uriString);
                    }
                    needUpload = true;
                }
            }
            if (needUpload) {
                // When an upload is needed but no uri was found, nothing further happens and
                // resultCallback is not called.
                if (uri != null) {
                    Result result = new Result();
                    // One progress event object is reused and posted for each upload update.
                    result.t = new Event.OnReceiveMessageProgressEvent();
                    UploadMediaCallback callback = new UploadMediaCallback() {
                        @Override
                        public void onProgress(Message message, int process) {
                            if (result.t != null) {
                                ((Event.OnReceiveMessageProgressEvent) result.t).setMessage(message);
                                ((Event.OnReceiveMessageProgressEvent) result.t).setProgress(process);

                                RongContext.getInstance().getEventBus().post(result.t);
                            }

                        }

                        @Override
                        public void onSuccess(Message message) {
                            if (resultCallback != null) {
                                resultCallback.onSuccess(message);
                            }

                        }

                        @Override
                        public void onError(Message message, ErrorCode errorCode) {
                            message.setSentStatus(Message.SentStatus.FAILED);
                            if (resultCallback != null) {
                                resultCallback.onError(ErrorCode.RC_HTTP_SEND_FAIL);
                            }

                        }
                    };
                    message.setSentStatus(Message.SentStatus.SENDING);
                    if (istFileMessage) {
                        RongIMClient.getInstance().uploadMedia(uri.getPath(), message, RongIMClient.MediaType.FILE, callback);

                    } else {
                        // Images pass a null path, so uploadMedia receives only the message.
                        RongIMClient.getInstance().uploadMedia(null, message, RongIMClient.MediaType.IMAGE, callback);
                    }


                }
            } else {
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }

            }


        } else {
            if (resultCallback != null) {
                resultCallback.onSuccess(message);
            }

        }

    }
    /**
     * Fills the content's uuid and JSON extra before a send, and leaves content whose MessageTag
     * flag is 0 alone. A private target must contain |, and its left part becomes the receiver id
     * (u1|x gives u1); without a | the method returns before any uuid is set. Other types take the
     * receiver ids from the discussion member lookup, or an empty string. Every call sets a fresh
     * uuid, so each send gets a new one.
     */
    private void defaulteSetMessageExtra(Message message) {


        MessageContent messageContent = message.getContent();
        String targetId = message.getTargetId();
        ConversationType conversationType = message.getConversationType();
        Class<? extends MessageContent> aClass = messageContent.getClass();
        MessageTag tag = aClass.getAnnotation(MessageTag.class);
        String receiverId = "";

        if (tag == null || tag.flag() != 0) {

            if (conversationType == ConversationType.PRIVATE) {
                int indexOf = targetId.indexOf("|");
                if (indexOf < 0) {
                    return;
                } else {
                    receiverId = targetId.substring(0, indexOf);
                }
            } else {
                try {
                    receiverId = MessageDatabaseManager.getInstance().getDiscussionMember(targetId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isNotEmpty(receiverId)) {
                    receiverId = "";
                }
            }
            String uuId = StringUtils.getUUID();
            messageContent.setUuid(uuId);
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                String extra = null;
                String textMessageContent = textMessage.getContent();
                // Mentions are read only for discussion text containing @. The ids from
                // RongMentionManager are joined with commas, so [u1, u2, u3] becomes u1,u2,u3; an
                // empty list or no MentionedInfo passes null.
                if (textMessageContent.contains("@") && (conversationType == ConversationType.DISCUSSION)) {
                    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                    if (mentionedInfo != null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        List<String> mentionedUserIdList = mentionedInfo.getMentionedUserIdList();
                        if (mentionedUserIdList.isEmpty()) {
                            extra = MessageUtils.setJsonStr(targetId, uuId, null, receiverId, true, null);

                        } else {
                            for (int i = 0; i < mentionedUserIdList.size(); i++) {
                                if (i == mentionedUserIdList.size() - 1) {
                                    stringBuffer.append(mentionedUserIdList.get(i));
                                } else {
                                    stringBuffer.append(mentionedUserIdList.get(i) + ",");
                                }
                            }
                            extra = MessageUtils.setJsonStr(targetId, uuId, stringBuffer.toString(), receiverId, true, null);

                        }


                    } else {
                        extra = MessageUtils.setJsonStr(targetId, uuId, null, receiverId, true, null);
                    }
                } else {
                    extra = MessageUtils.setJsonStr(targetId, uuId, null, receiverId, true, null);
                }
                String reply_message_id = textMessage.getReply_message_id();
                // A reply id is merged into the built extra as reply_msg_id; a parse failure keeps
                // the extra without it.
                if (StringUtils.isNotEmpty(reply_message_id)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        jsonObject.put("reply_msg_id", ((TextMessage) messageContent).getReply_message_id());
                        extra = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                textMessage.setExtra(extra);
            } else if (messageContent instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) messageContent;
                String extra = imageMessage.getExtra();
                // An existing image extra keeps its fields and gains msg_id and receiverids.
                // Otherwise a new extra is built, and when a remote uri exists it also gets
                // imgUrl.
                if (StringUtils.isNotEmpty(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        jsonObject.put("msg_id", uuId);
                        jsonObject.put("receiverids", receiverId);
                        ((ImageMessage) messageContent).setExtra(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    extra = MessageUtils.setJsonStr(targetId, uuId, null, receiverId, false, null);
                    if (imageMessage.getRemoteUri() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            jsonObject.put("imgUrl", imageMessage.getRemoteUri().toString());
                            ((ImageMessage) messageContent).setExtra(jsonObject.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((ImageMessage) messageContent).setExtra(extra);
                    }
                }
            } else if (messageContent instanceof FileMessage) {
                FileMessage fileMessage = (FileMessage) messageContent;
                String fileExtra = fileMessage.getExtra();
                // file_type comes from the extension of fileMessage.getContent().
                if (StringUtils.isNotEmpty(fileExtra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(fileExtra);
                        jsonObject.put("msg_id", uuId);
                        jsonObject.put("receiverids", receiverId);
                        jsonObject.put("file_type", ActivityUtil.getFileExtension(fileMessage.getContent()));
                        fileExtra = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    fileExtra = MessageUtils.setJsonStr(targetId, uuId, null, receiverId, false, null);
                }
                ((FileMessage) messageContent).setExtra(fileExtra);
            } else {
                // Any other content type is handled by reflection on getExtra and setExtra. For
                // classes without these methods the failures are printed and only the uuid is set.
                String extra = null;
                try {
                    Method getExtraMethod = aClass.getMethod("getExtra");
                    extra = (String) getExtraMethod.invoke(messageContent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (extra != null && StringUtils.isNotEmpty(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        jsonObject.put("msg_id", uuId);
                        jsonObject.put("receiverids", receiverId);
                        // bubblecolor comes from ActivityUtil.getPickColorFromCache.
                        jsonObject.put("bubblecolor", ActivityUtil.getPickColorFromCache());
                        extra = jsonObject.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // an unparsable extra is replaced by a freshly built one below
                        extra = null;
                    }
                } else
                    extra = MessageUtils.setJsonStr(targetId, uuId, null, receiverId, true, null);
                // Rebuilds the extra whenever it ended up null or empty by this point.
                if (StringUtils.isEmpty(extra)) {
                    extra = MessageUtils.setJsonStr(targetId, uuId, null, receiverId, true, null);

                }
                try {
                    Method setExtraMethod = aClass.getMethod("setExtra", String.class);
                    setExtraMethod.invoke(messageContent, extra);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            // Content whose flag is exactly 3 is also saved with its uuid and receiver ids through
            // MessageUtils.setSaveData.
            if (tag != null && tag.flag() == 3) {
                MessageUtils.setSaveData(mContext, uuId, targetId, receiverId);
            }
        }
    }

    /**
     * Every send path runs this first. It stamps the uuid and extra, then lets the
     * OnSendMessageListener return the message, a replacement or null. For content whose flag is 3
     * it also calls TaskInfoManager.deal with the current activity and 4. A null message, or
     * content without a MessageTag, throws inside the try and is printed, and the message,
     * possibly null, is still returned.
     */
    private Message filterSendMessage(Message message) {
        defaulteSetMessageExtra(message);

        if (RongContext.getInstance().getOnSendMessageListener() != null) {
            message = RongContext.getInstance().getOnSendMessageListener().onSend(message);
        }
        try {
            MessageTag messageTag = message.getContent().getClass().getAnnotation(MessageTag.class);
            if (messageTag.flag() == 3) {
                Activity activity = AppClose.getInstance().getCurrActivity();
                if (activity != null) {
                    TaskInfoManager.getInstance().deal(activity, 4);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Runs for every send outcome. The listener sees the code converted to SentMessageErrorCode
     * and returns true to skip the error handling. Without that, an error posts
     * OnMessageSendErrorEvent for persisted content, and NOT_IN_DISCUSSION or
     * REJECTED_BY_BLACKLIST also insert a local information notice with a localized text from
     * sender rong. A success, or an outcome the listener filtered, posts the message itself for
     * persisted content.
     */
    public void filterSentMessage(Message message, ErrorCode code) {
        boolean isFiltered = false;
        if (RongContext.getInstance().getOnSendMessageListener() != null) {
            SentMessageErrorCode errorCode = null;
            if (code != null) {
                // The lookup matches on the numeric value: a code whose value is 405 maps to
                // REJECTED_BY_BLACKLIST, and a value with no match becomes UNKNOWN.
                errorCode = SentMessageErrorCode.setValue(code.getValue());
            }
            isFiltered = RongContext.getInstance().getOnSendMessageListener().onSent(message, errorCode);
        }

        if (code != null && !isFiltered) {
            if (code.equals(ErrorCode.NOT_IN_DISCUSSION) || code.equals(ErrorCode.REJECTED_BY_BLACKLIST)) {
                InformationNotificationMessage warningMsg = null;

                if (code.equals(ErrorCode.NOT_IN_DISCUSSION)) {
                    warningMsg = InformationNotificationMessage.obtain(LanguageUtil.getText(mContext, "rc_info_not_in_discussion"));
                } else if (code.equals(ErrorCode.REJECTED_BY_BLACKLIST)) {
                    warningMsg = InformationNotificationMessage.obtain(LanguageUtil.getText(mContext, "rc_rejected_by_blacklist_prompt"));
                }
                // The notice is stored through insertMessage, which applies its own persisted
                // check; both callbacks here are empty.
                insertMessage(message.getConversationType(), message.getTargetId(), "rong", warningMsg, new ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(ErrorCode code) {

                    }
                });
            }


            MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
            if (tag != null && ((tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED)) {
                RongContext.getInstance().getEventBus().post(new Event.OnMessageSendErrorEvent(message, code));
            }
        } else {
            if (message != null) {
                MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
                if (tag != null && ((tag.flag() & MessageTag.ISPERSISTED) == MessageTag.ISPERSISTED)) {

                    RongContext.getInstance().getEventBus().post(message);
                }
            }
        }


    }

    public void getmRtcEngine() {


    }

    /**
     * Package-private listener for text input in a conversation. onSendButtonClick returns a
     * MentionedInfo, the same type defaulteSetMessageExtra takes from RongMentionManager.
     */
    interface ITextInputListener {
        void onTextEdit(ConversationType type, String targetId, int start, int before, String text);

        void onDeleteClick(ConversationType type, String targetId, EditText editText, int isChannel);

        MentionedInfo onSendButtonClick();

    }

    /**
     * Hook consulted by filterSendMessage and filterSentMessage. onSend may return the message, a
     * replacement or null, and null cancels the send in the paths above. onSent returns true to
     * skip the error notice and error event, which sends the outcome down the branch that posts
     * the message.
     */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    /**
     * Error codes handed to onSent; each constant pairs a numeric code with a short text.
     */
    public enum SentMessageErrorCode {
        UNKNOWN(-1, "Unknown error."),
        NOT_IN_DISCUSSION(21406, "not_in_discussion"),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_FOLLOWED(29106, "not followed");

        private int code;
        private String msg;

        SentMessageErrorCode(int errorCode, String msg) {
            this.code = errorCode;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }

        /**
         * Linear lookup by code: 21406 gives NOT_IN_DISCUSSION, for example. Unknown codes are
         * logged and mapped to UNKNOWN, so the result is never null.
         */
        public static SentMessageErrorCode setValue(int code) {
            for (SentMessageErrorCode errorCode : SentMessageErrorCode.values()) {
                if (code == errorCode.getValue()) {
                    return errorCode;
                }
            }
            RLog.d("RongIMClient", "SentMessageErrorCode---ErrorCode---code:" + code);
            return SentMessageErrorCode.UNKNOWN;
        }
    }


    /**
     * Receives the count from the counter that setOnReceiveUnreadCountChangedListener registers.
     */
    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public interface CreateGroupSettingListener {
        boolean onCreateGroupAddMemberClick(Context context, LinkedHashMap<String, Node> oragnizatioMap);

        boolean onCreateGroupRemoveMemberClick(Context context, LinkedHashMap<String, Node> oragnizatioMap);
    }

    public interface OnSelectMemberListener {
        void startSelectMember(Context context, ConversationType conversationType, String targetId);
    }

    /**
     * Set through setConversationListBehaviorListener and kept by RongContext.
     */
    public interface ConversationListBehaviorListener {

        boolean onConversationClick(Context context, View view, UIConversation conversation);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationPortraitClick(Context context, ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, ConversationType conversationType, String targetId);

    }

    /**
     * Set through setConversationBehaviorListener and kept by RongContext.
     */
    public interface ConversationBehaviorListener {

        boolean onUserPortraitClick(Context context, ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /**
     * Set through setRequestPermissionListener and kept by RongContext.
     */
    public interface RequestPermissionsListener {
        public void onPermissionRequest(final String[] appPermissions, int requestCode);
    }

    /**
     * Handed to RongContext by setUserInfoProvider, together with the caching flag.
     */
    public interface UserInfoProvider {
        public UserInfo getUserInfo(String userId);
    }

    /**
     * Set through setLocationProvider; onStartLocation reports its result through
     * LocationCallback.
     */
    public interface LocationProvider {

        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String msg);
        }

        void onStartLocation(Context context, LocationCallback callBack);
    }
}

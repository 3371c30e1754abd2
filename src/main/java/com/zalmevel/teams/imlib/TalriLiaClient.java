/*
 * Binds to WeaverService as a process-wide singleton, keeps the IHandler it returns, and turns
 * each public request into a worker-thread call on that handler whose stub passes the answer to
 * the caller's callback. Login fetches a token over HTTP, waits on latches set by initImClient and
 * prepareDatabase, and then hands the token and sys-group data to the service. mConnectionStatus
 * is pushed to listeners through StatusListener, while ReconnectRunnable and
 * BinderReconnectRunnable retry login and binding. Session lists merge server results with a local
 * IMDatabase that also keeps drafts, disturb flags and revoked messages. init must run first, in
 * the main process.
 */
package com.zalmevel.teams.imlib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import androidx.collection.ArrayMap;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.constant.EnableFlagMask;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.MsgTemplateDao;
import com.zalmevel.teams.db.RevokedMessageEntity;
import com.zalmevel.teams.db.RevokedMsgDao;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.db.SysGroupEntityWithI18N;
import com.zalmevel.teams.db.SysTypeEntityWithI18n;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.CombineForwardResult;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.MsgType;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.SearchUserFilter;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIRevokedMessage;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.domain.mapper.UserStatusMapper;
import com.zalmevel.teams.imlib.bean.SysGroupData;
import com.zalmevel.teams.imlib.bean.TokenData;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IForwardMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.teams.imlib.callback.IGetAppKeyCallback;
import com.zalmevel.teams.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.teams.imlib.callback.IGetGroupOperNoteCallback;
import com.zalmevel.teams.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.teams.imlib.callback.IGetMsgReadStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetNoReadSigMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetPageIndexCallback;
import com.zalmevel.teams.imlib.callback.IGetPagedMessageCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.IGetSigTaskSysMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetSysMsgGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.teams.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.teams.imlib.callback.ILoginCallback;
import com.zalmevel.teams.imlib.callback.ISearchMsgCallback;
import com.zalmevel.teams.imlib.callback.ISearchSessionCallback;
import com.zalmevel.teams.imlib.callback.ISearchUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.ISendMessageCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgMarkUnReadByMsgIdCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgTypeCallback;
import com.zalmevel.teams.imlib.callback.InitLocalDataResultCallback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.GetPageIndexResult;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageData;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgMarkUnReadByMsgIdResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.ipc.IpcCallbackProxy;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.AvCallKey;
import com.zalmevel.teams.imlib.module.ChatData;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.GetUserStatusParam;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupMemberData;
import com.zalmevel.teams.imlib.module.GroupOp;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.ReadStatus;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import com.zalmevel.teams.imlib.module.SysGroup;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import com.zalmevel.teams.imlib.module.SysType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.imlib.module.UserRelationData;
import com.zalmevel.teams.imlib.module.UserStatus;
import com.zalmevel.teams.net.HttpService;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.net.connect.NetworkManager;
import com.zalmevel.teams.net.data.ResourceData;
import com.zalmevel.teams.net.data.ResourceVersionData;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.CommonUtils;
import com.zalmevel.teams.utils.DeviceUtils;
import com.zalmevel.teams.utils.DoNotDisturbUtils;
import com.zalmevel.teams.utils.LogUtils;
import com.zalmevel.teams.utils.ResourcesUtils;
import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client side of the IM connection. It drives login, relogin and logout through mLibHandler,
 * tracks the connection state it reports to sStatusListener, and loads the i18n and sys-group
 * resources that login depends on.
 * <p>
 * Client facade for IM operations. Work runs through runOnWorkThread, and each public call returns
 * a CallbackWrapper. Every result checks isCanceled first, so a canceled request gets no callback.
 * <p>
 * Each public operation returns a CallbackWrapper at once and queues the real work with
 * runOnWorkThread. The inline result stubs check isCanceled only when a result arrives, so
 * cancelling suppresses delivery but does not stop a request that has already been sent.
 * <p>
 * Each public call wraps the caller's callback in a CallbackWrapper, runs the request off the
 * calling thread and forwards the outcome to the main thread unless canceled. mConnectionStatus
 * decides whether some queries go to the server or to local data.
 * <p>
 * 消息库API的调度模块
 * <p>
 * 接口使用异步回调方式，在工作线程运行。
 * <p>
 * Client facade over the IM library handler. Each request runs on a work thread and returns a
 * CallbackWrapper at once, so the caller can cancel before a result arrives. Results are passed on
 * through the callbacks' main-thread methods.
 * <p>
 * Client facade over the IHandler. Each asynchronous method returns its CallbackWrapper at once,
 * makes the handler call inside runOnWorkThread and delivers results through the main-thread
 * callback methods. Canceling the wrapper only stops that delivery; the request and any cache or
 * database side effects still happen.
 * <p>
 * Each public request wraps its callback in a CallbackWrapper and returns it at once. The handler
 * call runs through runOnWorkThread, and outcomes reach the caller through the *MainThread
 * callback methods. Apart from the DefaultCallback paths, each outcome is dropped once the wrapper
 * reports canceled.
 */
public class TalriLiaClient implements NetworkChangedListener {
    /**
     * The asset names and versions below appear again as literals in readLocalI18nResource and
     * readLocalSysGroupResource ("I18N", 153, "SYS_GROUP", 46). A new bundled asset needs both the
     * constant and the literal changed.
     */
    private static final String I18N_RESOURCE_ASSET_NAME = "I18N";
    private static final int I18N_RESOURCE_VERSION = 153;
    /**
     * getMaxMsgId and getMinMsgId return these same values as literals rather than reading the
     * constants.
     */
    private static final String MAX_MSG_ID = "-1";
    private static final String MIN_MSG_ID = "0";
    /**
     * The history and system-message paging calls pass a literal page size of 10 instead of this
     * constant, so a different page size has to be changed at each call.
     */
    public static final int MSG_PAGE_NUM = 10;
    public static final String SDK_TAG = "SDK_TAG";
    private static final String SYS_GROUP_RESOURCE_ASSET_NAME = "SYS_GROUP";
    private static final int SYS_GROUP_RESOURCE_VERSION = 46;
    public static final String TAG = TalriLiaClient.class.getSimpleName();

    /**
     * 会话项的自定义处理
     */
    private static ConversationItemCustomization conversationItemCustomization;

    /**
     * 是否需要咨询会话
     */
    private static boolean needCustomConsult = false;
    /**
     * Set only through registerIUploadClient. While it is null, sending a message whose file still
     * lacks a file id logs an error and stops without a callback, and modifyGroupAvatar returns
     * without a callback.
     */
    private static IUploadClient sUploadClient;
    /**
     * When set, internalGetUserInfo and getUserInfo ask this provider for user details instead of
     * calling SyncUserInfo on the service.
     */
    private static IUserInfoProvider sUserInfoProvider;

    /**
     * Application context. It is assigned only when initSDK runs in the main process; getContext
     * returns it, and it stays null in other processes.
     */
    private Context mContext;
    /**
     * Receives the bind result for WeaverService. Both branches clear isBinding so that
     * postBinderReconnectRunnable may bind again.
     */
    private ServiceConnection mAidlConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // bindStartTime is set by BinderReconnectRunnable right before bindService, so this
            // logs how long the bind took.
            LogUtils.d(SDK_TAG, "-----> bind WeaverService onServiceConnected! cost "
                    + (System.currentTimeMillis() - bindStartTime) + "ms");
            try {
                mLibHandler = IHandler.Stub.asInterface(binder);
                // Registers the status and message listeners on the new binder before the latch is
                // released. Waiters in reconnectIpc therefore see a handler that already reports
                // events.
                initReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isBinding = false;
                // Released in finally so threads blocked in reconnectIpc wake up even when
                // initReceiver failed; each waiter then tests mLibHandler itself.
                mBinderLatch.countDown();
            }
            // Queues a ReconnectRunnable three seconds later. It checks the new binder and calls
            // reLoginIm if the service is not connected.
            postReconnectRunnable();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.e(SDK_TAG, "-----> bind WeaverService onServiceDisconnected!");
            isBinding = false;
            // With the handler null, runOnWorkThread sends every later task through reconnectIpc
            // until a new binder arrives.
            mLibHandler = null;
            // Schedules a rebind two seconds later, unless a bind is already pending.
            postBinderReconnectRunnable();
        }
    };	
	/**
	 * The remote handler from WeaverService. Every request method reaches the service through this
	 * field, and null means the client is not bound.
	 */
	private IHandler mLibHandler = null;
    /**
     * A new latch is made for each bind in BinderReconnectRunnable and counted down once in
     * onServiceConnected. reconnectIpc waits on it for up to five seconds.
     */
    private CountDownLatch mBinderLatch;
    /**
     * Created by prepareDatabase and set back to null once the database is invalidated and the
     * bundled i18n templates are loaded. Conversation-list readers wait on it for at most two
     * seconds.
     */
    private CountDownLatch mDatabaseLatch;
    /**
     * Created by prepareDatabase and counted down after the network resources are read. loginIm
     * waits on it for at most five seconds, so the stored sys-group JSON is current before login.
     */
    private CountDownLatch mCdnConfigLatch;
    /**
     * Created by initImClient and counted down when the remote init call ends, whether it
     * succeeded or not. loginIm waits on it for at most three seconds.
     */
    private CountDownLatch initImClientLatch;
    /**
     * Comes from TaskExecutor in initSDK. runOnWorkThread, prepareDatabase and
     * getLocalConversationList all submit their work to it.
     */
    private ExecutorService mCachedThreadPool;
    /**
     * Static and created only in initSDK. The static register methods therefore treat a non-null
     * value as the sign that init has run in this process.
     */
    private static StatusListener sStatusListener;
    /**
     * Shared by reference with mReceiveMessageListener, so listeners added later through
     * registerOnReceiveMessageListener are seen by it.
     */
    private static List<OnMessageReceivedListener> sReceiveMessageListeners;
    private ReceiveMessageListener mReceiveMessageListener;
    private static ILocationThumbnailProvider sLocationThumbnailGenerator;

	/**
	 * Set from cid and uid at the start of loginIm and replaced by the server's user on login
	 * success. getConversationList compares it by identity to drop results that arrive after a
	 * user switch.
	 */
	private User mCurrentUser = null;

    /**
     * Number of started but not yet stopped activities. The step from zero to one reports
     * foreground, and the step from one to zero reports background.
     */
    private int activityCounter;
    private static ILocationThumbnailProvider defaultThumbnailGenerator;
    private static FileUrlGenerator defaultFileUrlGenerator;
    private static FileUrlGenerator fileUrlGenerator;


    private long bindStartTime;
    /**
     * Passed as the reLoginType argument when reLoginIm replays loginIm.
     */
    private int mLoginStatus = 1;
    /**
     * True from bindService until onServiceConnected or onServiceDisconnected.
     * postBinderReconnectRunnable also resets it five seconds after each call, so a bind that
     * never answers cannot block rebinding for good.
     */
    private boolean isBinding = false;

	private MessageMapper messageMapper = null;

    /**
     * Non-null while a bind is queued or running. It is cleared in the finally block of
     * BinderReconnectRunnable, which lets the next request post again.
     */
    private BinderReconnectRunnable mBinderReconnectRunnable;

    /**
     * Non-null while a reconnect is queued, so postReconnectRunnable keeps at most one in the
     * queue. disableReconnect parks an unposted instance here to block new ones.
     */
    private ReconnectRunnable mReconnectRunnable;
    /**
     * Incremented for each reconnect actually posted, and reset to zero by StatusListener when
     * CONNECTED arrives.
     */
    private int mReconnectCount = 0;
    /**
     * Builds outgoing messages with the sender's uid, cid and name. initSDK creates it from saved
     * login data, loginIm creates it with an empty name, and login success replaces it once the
     * user's name is known.
     */
    private MessageCreator messageCreator;

    private SysGroupMapper sysGroupMapper;

    /**
     * Last state seen by this client. getConversationList and the system-message queries read it
     * to choose between server data and local data.
     */
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;

    /**
     * Only a DeadObjectException cause is read as the service process having died: the handler is
     * dropped, the IPC process is killed and a rebind is posted. Every exception is logged to WLog
     * with its full stack trace.
     */
    private void onIpcException(Exception e) {
        if (e.getCause() instanceof DeadObjectException) {
            mLibHandler = null;
            SystemUtils.killIpcProcess(mContext);
            postBinderReconnectRunnable();
        }
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        WLog.e(TalriLiaClient.TAG, writer.toString());
        e.printStackTrace();
    }


    /**
     * Holder class, so the singleton is built the first time init or getInstance touches it, and
     * class loading runs that construction exactly once.
     */
    private static class SingletonHolder {
        static TalriLiaClient sInstance = new TalriLiaClient();
    }

    /**
     * Must run before any other call, and in the main process, because initSDK creates the thread
     * pool, listeners and mappers that every other method uses.
     */
    public static void init(Context context) {
        SingletonHolder.sInstance.initSDK(context);
    }

    private void initSDK(Context context) {
        LogUtils.d(SDK_TAG, "init sdk...");
        String currentProcessName = SystemUtils.getCurrentProcessName(context);
        String packageName = context.getPackageName();
        // SDK初始化
        SharedPreferencesUtil.init(context);
        AppUtils.initContext(context);
        // the client's log (WLog) in this process, set up as WeaverService sets up its own
        WLog.init(false, AppUtils.getAppDir());
        // Only the process whose name equals the package name gets the lifecycle hook, mappers,
        // thread pool and service binding. Other processes stop after preferences and logging are
        // set up.
        if (TextUtils.equals(currentProcessName, packageName)) {
            // Foreground tracking needs an Application context; with any other context the
            // activity counter is never updated.
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Example: with no visible activity the counter is 0, so the first start
                        // reports foreground and then raises the counter to 1.
                        if (activityCounter == 0) {
                            onAppBackgroundChanged(true);
                        }
                        activityCounter++;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // Example: when the last visible activity stops the counter is 1, so
                        // background is reported before the counter falls to 0.
                        if (activityCounter == 1) {
                            onAppBackgroundChanged(false);
                        }
                        activityCounter--;
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                });
            }

            // Keeps the application context rather than the caller's, so the singleton does not
            // hold on to an activity.
            mContext = context.getApplicationContext();
            ResourcesUtils.init(mContext);
            mCachedThreadPool = TaskExecutor.getExecutor();
            sStatusListener = new StatusListener();
            sReceiveMessageListeners = new ArrayList<>();
            defaultThumbnailGenerator = new DefaultLocationThumbnailProvider();
            defaultFileUrlGenerator = new DefaultFileUrlGenerator();
            // The mappers are created only here, so methods that map results depend on init having
            // run in this process.
            messageMapper = new MessageMapper(mContext);
            conversationItemMapper = new ConversationItemMapper();
            sysTypeMapper = new SysTypeMapper();
            sysGroupMapper = new SysGroupMapper();
            userStatusMapper = new UserStatusMapper();
            // Binds right away on this thread, because immediate runs BinderReconnectRunnable
            // inline instead of posting it two seconds later.
            postBinderReconnectRunnable(true);
            // Registers this client with NetworkManager so that onAvailable and onLost receive
            // network changes.
            setupReconnectManager();
            mReceiveMessageListener = new ReceiveMessageListener(sReceiveMessageListeners, messageMapper);
            String uid = SharedPreferencesUtil.getLoginUid();
            String cid = SharedPreferencesUtil.getLoginCid();
            String loginName = SharedPreferencesUtil.getLoginName();
            // A message creator is made only when uid, cid and login name were all saved by an
            // earlier login. Otherwise it stays null until loginIm runs.
            if (!(TextUtils.isEmpty(uid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(loginName))) {
                messageCreator = new MessageCreator(uid, cid, loginName);
            }
        }
    }

    /**
     * Converts between ConversationItem, SessionEntity and IMSession lists for the session
     * methods; it is created in initSDK.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private ConversationItemMapper conversationItemMapper;
    /**
     * Used by checkTeamLevelSysGroup to store sys types and by the sys-type queries to build UI
     * objects.
     */
    private SysTypeMapper sysTypeMapper;
    private UserStatusMapper userStatusMapper;

    /**
     * When the app comes to the foreground, checks the service's connection and corrects
     * mConnectionStatus. In both directions it reports the change to the service, as 1 for
     * foreground and 2 for background.
     */
    private void onAppBackgroundChanged(boolean hasForeground) {
        WLog.d(TAG, "onAppBackgroundChanged... inForeground: " + hasForeground);
        try {
            if (mLibHandler != null) {
                if (hasForeground) {
                    boolean connected = mLibHandler.IsConnected();
                    WLog.d(TAG, "onAppBackgroundChanged... LibHandler is " + (connected ?
                            "" : "not ") + "connected");
                    if (!connected) { //若未连接，重连
                        //设置连接状态为断开
                        if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                            mConnectionStatus = ConnectionStatus.DISCONNECTED;
                            sStatusListener.onStatusChange(mConnectionStatus);
                        }
                        // Runs ReconnectRunnable at once rather than after the usual three
                        // seconds.
                        postReconnectRunnable(true);
                    } else { //设置已连接状态
                        mConnectionStatus = ConnectionStatus.CONNECTED;
                        sStatusListener.onStatusChange(mConnectionStatus);
                    }
                }
                mLibHandler.SetStatusChange(hasForeground ? 1L : 2L, null);
                // The return skips the rebind below. That rebind is reached only when there is no
                // handler or when the remote call threw.
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        postBinderReconnectRunnable();
    }

    /**
     * Reports false when unbound or when the remote call fails. A failure also schedules a rebind.
     */
    private boolean isConnected() {
        try {
            return mLibHandler != null && mLibHandler.IsConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
            postBinderReconnectRunnable();
        }
        return false;
    }

    private void postReconnectRunnable() {
        postReconnectRunnable(false);
    }

    /**
     * Posts a ReconnectRunnable on the main thread, either at once or after three seconds, but
     * only when none is pending. The runnable clears mReconnectRunnable itself when it finishes.
     */
    public void postReconnectRunnable(boolean immediate) {
        WLog.d(TAG, "postReconnectRunnable，是否立即执行: " + immediate + ", mReconnectRunnable is "
                + (mReconnectRunnable == null ? "null" : "not null"));
        if (mReconnectRunnable == null) {
            if (immediate) {
                MainHandler.post(mReconnectRunnable = new ReconnectRunnable());
            } else {
                MainHandler.postDelay(mReconnectRunnable = new ReconnectRunnable(), 3000L);
            }
            // Counts only reconnects that were actually posted.
            mReconnectCount++;
        }
    }

    private void postBinderReconnectRunnable() {
        postBinderReconnectRunnable(false);
    }

    /**
     * Starts a bind only when none is in progress or queued. With immediate true the bind runs on
     * the calling thread; otherwise it is posted two seconds later.
     */
    private void postBinderReconnectRunnable(boolean immediate) {
        LogUtils.stackTrace(TAG, "postBinderReconnectRunnable... is binding? "
                + (isBinding || mBinderReconnectRunnable != null));
        if (!isBinding && mBinderReconnectRunnable == null) {
            if (immediate) {
                (mBinderReconnectRunnable = new BinderReconnectRunnable()).run();
            } else {
                MainHandler.postDelay(mBinderReconnectRunnable = new BinderReconnectRunnable(), 2000L);
            }
        }
        // Every call, including one that starts no bind, clears isBinding five seconds later, so a
        // bind that never reaches onServiceConnected cannot block rebinding.
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                isBinding = false;
            }
        }, 5000L);
    }

    /**
     * Static access to the application context. It is null until init has run in the main process.
     */
    public static Context getContext() {
        return SingletonHolder.sInstance.mContext;
    }

    public User getCurrentUserInfo() {
        return mCurrentUser;
    }

    public ExecutorService getExecutorService() {
        return mCachedThreadPool;
    }

    public ReceiveMessageListener getReceiveMessageListener() {
        return mReceiveMessageListener;
    }

    private void setupReconnectManager() {
        //重连检测
        NetworkManager.init(mContext, this);
    }

    /**
     * The network came back. Only the NETWORK_UNAVAILABLE state set in onLost triggers an
     * immediate reconnect; other states rely on the normal reconnect paths.
     */
    @Override
    public void onAvailable(int state) {
        //网络恢复时，仅在 NETWORK_UNAVAILABLE 状态下立即重连
        WLog.d(TAG, "onAvailable(只有 NETWORK_UNAVAILABLE 才会触发重连), Connection Status: "
                + mConnectionStatus);
        if (mConnectionStatus == ConnectionStatus.NETWORK_UNAVAILABLE) {
            postReconnectRunnable(true);
        }
    }

    @Override
    public void onLost() {
        //网络中断，主动断开
        WLog.d(TAG, "onLost... 检测到网络丢失");
        // Tells the service, through the worker path, that the network is down with status 1.
        onAppNetworkChange(1L);
        mConnectionStatus = ConnectionStatus.NETWORK_UNAVAILABLE;
        // onStatusChange posts a reconnect only for DISCONNECTED and SERVER_INVALID, so the
        // delayed reconnect for this state is posted here.
        sStatusListener.onStatusChange(mConnectionStatus);
        postReconnectRunnable();
    }

    /**
     * Returns the singleton even before init, in which case its fields are still null.
     */
    public static TalriLiaClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Called for every new binder. Status events from the service go to
     * DefaultConnectionStatusListener, which filters them and forwards them to sStatusListener
     * through the proxy. Message events go to mReceiveMessageListener.
     */
    private void initReceiver() {
        try {
            /* 注册回调接口 */
            IpcCallbackProxy callbackProxy = new IpcCallbackProxy<>(sStatusListener);
            //设置连接状态监控监听器
            mLibHandler.setConnectionStatusListener(new DefaultConnectionStatusListener(callbackProxy));
            //设置会话更新监听器
            mLibHandler.setReceiveMessageListener(mReceiveMessageListener);
        } catch (RemoteException e) {
            e.printStackTrace();
            // A failed registration schedules a rebind, so the listeners are registered again on
            // the next binder.
            postBinderReconnectRunnable();
        }
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

    /**
     * Runs a task on the pool. With a binder the task runs directly, and a DeadObjectException
     * from it schedules a rebind. Without one the worker first calls reconnectIpc, which can block
     * it for up to five seconds, and drops the task if no binder arrives.
     */
    private void runOnWorkThread(final Executable runnable) {
        if (mLibHandler != null) {
            try {
                mCachedThreadPool.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Other exceptions are only printed; the caller's callback gets no
                            // error for them.
                            if (e instanceof DeadObjectException) {
                                TalriLiaClient.this.postBinderReconnectRunnable();
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mCachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (reconnectIpc()) {
                            runnable.run();
                        } else {
                            // Passed null, so no callback is told that the task was dropped.
                            onIpcDisconnect(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Runs on a worker. It starts a bind immediately, blocks for up to five seconds on
     * mBinderLatch, then reports whether a binder is now set.
     */
    private boolean reconnectIpc() {
        WLog.e(TAG, "binder disconnected, try to reconnect im service");
        if (!isBinding) {
            // A queued delayed bind leaves only a spent latch to wait on, so the bind starts now.
            mBinderReconnectRunnable = null;
        }
        postBinderReconnectRunnable(true);
        try {
            mBinderLatch.await(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The latch can time out or belong to an earlier bind, so the result is decided by the
        // handler field itself.
        return mLibHandler != null;
    }

    /**
     * Sends IPC_DISCONNECT on the main thread to a Callback or ResultCallback. Other types, and
     * null, are ignored.
     */
    private void onIpcDisconnect(Object callback) {
        if (callback != null) {
            if (callback instanceof Callback) {
                ((Callback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
            } else if (callback instanceof ResultCallback) {
                ((ResultCallback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
            }
        }
    }

    /**
     * The local XLog level changes on the calling thread; the service's debug flag is set later on
     * a worker.
     */
    public void setDebug(final boolean isDebug) {
        XLog.init(isDebug ? LogLevel.ALL : LogLevel.NONE);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.setDebug(isDebug);
            }
        });
    }

    /**
     * Reports the network status to the service together with the saved gcid, cid and uid. The
     * empty string and the 1 are fixed arguments.
     */
    private void onAppNetworkChange(final long status) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.OnAppNetworkChange(status, SharedPreferencesUtil.getGCid(),
                        "", SharedPreferencesUtil.getLoginCid(),
                        SharedPreferencesUtil.getLoginUid(), 1L);
            }
        });
    }

    /**
     * Uses a push tag of "XM_JP" and an empty push token.
     */
    public void initImClient(String imAppKey, String imTicket, String userAccount, String deviceId) {
        initImClient(imAppKey, imTicket, userAccount, deviceId, "XM_JP", "");
    }

    /**
     * Every argument is saved to preferences before the remote call, so reLoginIm can replay the
     * same init later. The host saved by setHttpHost is applied again after init.
     */
    public void initImClient(final String appKey, final String appTicket,
                             final String userAccount, final String deviceId,
                             final String pushTag, final String pushToken) {
        WLog.d(TAG, "TalriLiaClient#initImClient, userAccount: " + userAccount);
        final String appVersion = DeviceUtils.getAppVersion(mContext);
        SharedPreferencesUtil.saveImAppKey(appKey);
        SharedPreferencesUtil.saveImTicket(appTicket);
        SharedPreferencesUtil.saveUserAccount(userAccount);
        SharedPreferencesUtil.saveDeviceId(deviceId);
        SharedPreferencesUtil.savePushTag(pushTag);
        SharedPreferencesUtil.savePushToken(pushToken);
        // A fresh latch is made for each init; loginIm waits on whichever latch is current when it
        // runs.
        initImClientLatch = new CountDownLatch(1);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                try {
                    WLog.d(TAG, "runOnWorkThread initImClient, appKey: " + appKey);
                    mLibHandler.initImClient(appVersion, deviceId, appKey, appTicket, userAccount,
                            pushTag, pushToken);
                    mLibHandler.SetHttpHost(SharedPreferencesUtil.getImHost());
                    WLog.d(TAG, "runOnWorkThread initImClient success!");
                } finally {
                    // Counted down in finally, so a failing init still lets loginIm go on after
                    // its wait.
                    if (initImClientLatch != null) {
                        initImClientLatch.countDown();
                    }

                }

            }
        });
    }

    /**
     * 更新推送配置
     *
     * @param pushTag
     * @param pushToken
     * @param callback
     */
    public CallbackWrapper<Callback> updatePushConfig(final String pushTag, final String pushToken, Callback callback) {
        // The push tag and token are saved at once, before the server answers and whatever it
        // answers, so later initImClient replays use them.
        final CallbackWrapper<Callback> wrapper = new CallbackWrapper<>(callback);
        SharedPreferencesUtil.savePushTag(pushTag);
        SharedPreferencesUtil.savePushToken(pushToken);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.updatePushConfig(pushTag, pushToken, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!wrapper.isCanceled()) {
                            wrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!wrapper.isCanceled()) {
                            wrapper.getCallback().onErrorMainThread(msg);
                        }
                    }
                });
            }
        });
        return wrapper;
    }

    /**
     * 设置IM SDK服务器地址
     *
     * @param host 服务器地址
     */
    public void setHttpHost(final String host) {
        // Saved first, so buildToken, checkTeamLevelSysGroup and the host re-applied by
        // initImClient use the new address even before the service receives it.
        SharedPreferencesUtil.saveImHost(host);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetHttpHost(host);
            }
        });
    }

    /**
     * The path is saved first so it survives restarts, then passed to the service on a worker.
     */
    public void setDatabasePath(final String path) {
        SharedPreferencesUtil.setDataBasePath(path);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetDataBasePath(path);
            }
        });
    }

    /**
     * Only stores hosts; no request is made here. The resource host is the base for the config
     * summary read in readNetworkResources, and the other host is kept for file access.
     */
    public void initEteamsApi(String etmAddress, String etmResAddress) {
        SharedPreferencesUtil.saveSocketResourceHost(etmResAddress);
        SharedPreferencesUtil.saveEteamsNoAuthFileHost(etmAddress);
    }

    /**
     * Repeats the last login with saved data. It does nothing without a saved app key and ticket,
     * or after logout or a kick has cleared the allow-relogin flag. Otherwise it replays
     * initImClient and calls loginIm as a relogin.
     */
    private void reLoginIm(LoginCallback callback) {
        WLog.d(TAG, "TalriLiaClient#reLoginIm");
        if (TextUtils.isEmpty(SharedPreferencesUtil.getImAppKey()) ||
                TextUtils.isEmpty(SharedPreferencesUtil.getImTicket())) {
            WLog.d(TAG, "reLoginIm: appKey is null or ticket is null");
            return;
        }
        if (!SharedPreferencesUtil.isAllowReLogin()) {
            WLog.d(TAG, "im 退出未重新登录");
            return;
        }
        WLog.d(TAG, "可以重新登录, callback: " + callback);
        initImClient(SharedPreferencesUtil.getImAppKey(), SharedPreferencesUtil.getImTicket(),
                SharedPreferencesUtil.getUserAccount(), SharedPreferencesUtil.getDeviceId(),
                SharedPreferencesUtil.getPushTag(), SharedPreferencesUtil.getPushToken());
        // isReLogin true skips prepareDatabase, and the call is filtered out while a login is
        // already CONNECTING.
        loginIm(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid(), mLoginStatus, callback, true);
    }

    /**
     * Public entry point for a fresh login, which also prepares the database and local resources.
     */
    public CallbackWrapper loginIm(String cid, String uid, int status, LoginCallback callback) {
        return loginIm(cid, uid, status, callback, false);
    }

    /**
     * Order of steps: check input, arm a five-second watchdog, and save cid and uid. Then, on a
     * worker: wait for init, fetch a token, wait for resources, merge sys groups and call LoginIm.
     * Success is reported only after the user's details are found.
     */
    private CallbackWrapper loginIm(String cid, final String uid, int reLoginType, final LoginCallback callback, final boolean isReLogin) {
        final CallbackWrapper<LoginCallback> callbackWrapper = new CallbackWrapper<>(callback);
        // A missing context, cid or uid fails at once through onError on the calling thread, not
        // through the wrapper.
        if (mContext == null || TextUtils.isEmpty(cid) || TextUtils.isEmpty(uid)) {
            if (callback != null) {
                callback.onError(ErrorMsg.PARAM_ERROR_MSG);
            }
            return callbackWrapper;
        }

        // Watchdog: five seconds after any call, a state other than CONNECTED queues a reconnect.
        // A stuck CONNECTING is first lowered to DISCONNECTED so that the relogin filter below
        // lets the retry through.
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                WLog.d(TAG, "after loginIm 5s, ConnectionStatus: " + mConnectionStatus.name(), new Object[0]);
                if (mConnectionStatus != ConnectionStatus.CONNECTED) {
                    if (mConnectionStatus == ConnectionStatus.CONNECTING) {
                        mConnectionStatus = ConnectionStatus.DISCONNECTED;
                    }
                    postReconnectRunnable();
                }
            }
        }, 5000L);

        // A relogin while a login is CONNECTING is dropped, and the caller's wrapper never gets a
        // result.
        if (isReLogin && mConnectionStatus == ConnectionStatus.CONNECTING) {
            WLog.d(TAG, "已经在登陆，过滤本次重连, mConnectionStatus: " + mConnectionStatus.name(), new Object[0]);
            return callbackWrapper;
        }

        final long start = System.currentTimeMillis();

        SharedPreferencesUtil.saveLoginCid(cid);
        SharedPreferencesUtil.saveLoginUid(uid);
        mCurrentUser = new User(cid, uid);
        // The name is empty here; it is filled in after login success looks up the user's details.
        messageCreator = new MessageCreator(uid, cid, "");

        // Lets ReconnectRunnable and onFail log in again until logoutIm or a kick clears the flag.
        SharedPreferencesUtil.saveAllowReLogin(true);

        if (!isReLogin) {
            // Only a fresh login resets and reloads the database; relogins keep the current data.
            prepareDatabase();
        }

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // CONNECTING is set on the worker, right before the login work starts.
                sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTING);
                if (initImClientLatch != null) {
                    // A bounded wait, so a stuck init cannot hold up login for more than three
                    // seconds.
                    initImClientLatch.await(3, TimeUnit.SECONDS);
                }

                WLog.d(TAG, "请求登陆, cid: " + cid + ", uid: " + uid, new Object[0]);

                TokenData tokenData = null;
                String tokenStr = "";
                try {
                    // Any failure here leaves tokenData null, which leads to the retry branch
                    // below.
                    tokenStr = buildToken(cid, uid, SharedPreferencesUtil.getImTicket());
                    tokenData = GsonUtil.getObject(tokenStr, TokenData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (tokenData != null && tokenData.data != null) {
                    WLog.d(TAG, "请求登陆: 1, token 获取成功", new Object[0]);

                    if (mCdnConfigLatch != null) {
                        try {
                            // Waits for prepareDatabase's network stage so the sys-group JSON read
                            // next is current. On relogins the old latch has already been
                            // released, so the wait returns at once.
                            mCdnConfigLatch.await(5, TimeUnit.SECONDS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    final String gcid = tokenData.data.gcid;

                    SharedPreferencesUtil.saveGCid(gcid);

                    // The stored sys-group JSON is passed to the service on login.
                    // checkTeamLevelSysGroup may merge team-level groups into it and also writes
                    // the groups and types to the database.
                    String sysGroup = SharedPreferencesUtil.getSysGroupResource();

                    try {
                        if (!TextUtils.isEmpty(sysGroup)) {
                            sysGroup = checkTeamLevelSysGroup(tokenData, sysGroup, gcid, cid);
                            WLog.d(TAG, "请求登陆: 3, 获取已保存的 sysGroup", new Object[0]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Login result from the service. onSuccess marks CONNECTED, then on a worker
                    // loads the user's details from cache or from the service before reporting
                    // success. onFail warns the caller and retries; onError marks DISCONNECTED.
                    ILoginCallback loginCallback = new ILoginCallback.Stub() {
                        @Override
                        public void onSuccess(User user, String enableFlagStr) {
                            SharedPreferencesUtil.saveEnableFlag(enableFlagStr);

                            final long finishTime = System.currentTimeMillis();
                            WLog.d(TAG, (isReLogin ? "重连" : "登陆") + "成功, cost: " + (finishTime - start) + ", user: " + user.toString(), new Object[0]);

                            mCurrentUser = user;

                            // onStatusChange resets the reconnect count when CONNECTED arrives.
                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.CONNECTED);

                            runOnWorkThread(new Executable() {
                                @Override
                                public void run() throws Exception {
                                    long current = System.currentTimeMillis();
                                    WLog.d(TAG, "[login] prepare user info, cost: " + (current - finishTime), new Object[0]);
                                    UserDetail userDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
                                    // A cache miss blocks this worker in internalGetUserInfo. An
                                    // empty or null answer reports SYNC_USER_INFO_ERROR even
                                    // though the service login itself succeeded.
                                    if (userDetail == null) {
                                        List<UserDetail> userDetailList = internalGetUserInfo(Collections.singletonList(user));
                                        if (userDetailList.isEmpty() || userDetailList.get(0) == null) {
                                            if (!callbackWrapper.isCanceled()) {
                                                callbackWrapper.getCallback().onErrorMainThread(ErrorMsg.SYNC_USER_INFO_ERROR);
                                            }
                                            return;
                                        }
                                        userDetail = userDetailList.get(0);
                                        CacheUtils.cacheUserDetail(userDetail);
                                    }
                                    long userInfoTime = System.currentTimeMillis();
                                    WLog.d(TAG, "[login] user info prepared, cost: " + (userInfoTime - current), new Object[0]);

                                    SharedPreferencesUtil.saveLoginName(userDetail.getName());
                                    SharedPreferencesUtil.saveLoginAvatar(userDetail.getHead_pic());
                                    // Replaces the creator so that outgoing messages carry the
                                    // real sender name.
                                    messageCreator = new MessageCreator(user.getUid(), user.getCid(), userDetail.getName());
                                    if (!callbackWrapper.isCanceled()) {
                                        callbackWrapper.getCallback().onSuccessMainThread(user);
                                    }
                                }
                            });

                            // 获取消息提醒配置
                            getMsgRemindCfg(null);
                        }

                        @Override
                        public void onFail(ErrorMsg errorMsg, BeForceLogoutObject object) {
                            WLog.d(TAG, "login im onFail, code: " + errorMsg.getErrorCode(), new Object[0]);

                            // The force-logout object may be null, in which case the warning
                            // carries a null info.
                            BeForceLogoutInfo infoObject = object == null ? null : BeForceLogoutInfo.transformBeForceLogoutObject(object);
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onLoginWarningMainThread(infoObject);
                            }
                            // Retries with the same callback. reLoginIm still stops if the
                            // allow-relogin flag was cleared.
                            reLoginIm(callbackWrapper.getCallback());
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            WLog.d(TAG, "登陆失败，msg：" + errorMsg.getErrorMsg(), new Object[0]);

                            // Through onStatusChange, DISCONNECTED posts a delayed reconnect
                            // unless the service already reports a connection.
                            sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.DISCONNECTED);
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                            }
                        }
                    };
                    // Hands the service the gcid from the token, the raw token JSON and the
                    // sys-group JSON, which may have been merged.
                    mLibHandler.LoginIm(gcid, cid, uid, reLoginType, tokenStr, sysGroup, loginCallback);
                } else {
                    WLog.d(TAG, "请求登陆: 1, token 获取失败. postReconnectRunnable. 3s 后重试", new Object[0]);
                    // A failed token request is retried through ReconnectRunnable three seconds
                    // later, which calls reLoginIm.
                    postReconnectRunnable();
                }
            }
        });

        return callbackWrapper;
    }

    /**
     * Runs on the pool in two stages. Stage one invalidates the database, loads the bundled i18n
     * templates and releases mDatabaseLatch. Stage two loads the bundled sys groups, reads newer
     * resources from the network, prunes old revoked messages and releases mCdnConfigLatch. Both
     * latches are released in finally, so waiters go on even after a failure.
     */
    private void prepareDatabase() {
        mDatabaseLatch = new CountDownLatch(1);
        mCdnConfigLatch = new CountDownLatch(1);
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                WLog.d(TAG, "prepare Database...", new Object[0]);
                long start = System.currentTimeMillis();
                int dbVersion = 0;

                try {
                    IMDatabase.invalidate();
                    WLog.d(TAG, "database invalidate, cost "
                            + (System.currentTimeMillis() - start) + "ms", new Object[0]);

                    // The returned version, either bundled or saved earlier, decides which network
                    // templates are fetched.
                    dbVersion = readLocalI18nResource();

                    WLog.d(TAG, "local resource prepared, cost "
                            + (System.currentTimeMillis() - start) + "ms", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mDatabaseLatch != null) {
                        mDatabaseLatch.countDown();
                        // Set to null so that later conversation-list calls skip the wait once the
                        // data is ready.
                        mDatabaseLatch = null;
                    }
                }

                // Runs outside the try; it catches its own exceptions and returns the saved
                // version on failure.
                int sysGroupVersion = readLocalSysGroupResource();

                try {
                    readNetworkResources(dbVersion, sysGroupVersion);

                    // 清理过期的消息撤回信息
                    clearOutdatedRevokedMsg();

                    WLog.d(TAG, "database all prepared, cost "
                            + (System.currentTimeMillis() - start) + "ms", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mCdnConfigLatch != null) {
                        mCdnConfigLatch.countDown();
                    }
                }
            }
        });
    }

    /**
     * Reads the resource summary from the resource host, with a time parameter that changes on
     * each request, and updates each entry by type. Type 1 is the i18n template table, and type 2
     * is the sys-group JSON kept in preferences.
     */
    private void readNetworkResources(int curVer, int sysGroupVersion) {
        WLog.d(TAG, "请求登陆: 2, read Network Resources", new Object[0]);
        Gson gson = new Gson();
        String result = HttpService.process(SharedPreferencesUtil.getSocketResourceHost() + "config/summary?time=" + System.currentTimeMillis());
        List<ResourceVersionData> resourceDataList = gson.fromJson(result, new TypeToken<List<ResourceVersionData>>() {
        }.getType());

        // A null or empty summary only logs, and local data is left as it is.
        if (resourceDataList != null && !resourceDataList.isEmpty()) {
            // 根据 type 读取 cdn
            for (ResourceVersionData item : resourceDataList) {
                if (item.type == 1) { // i18n 资源文件
                    MsgTemplateDao msgTemplateDao = IMDatabase.getInstance().msgTemplateDao();
                    String url = item.url;
                    // Example with curVer 153: an entry with minVer 150 and version 160 fetches
                    // url + "_153" and adds to the table. An entry with minVer 155 and version 160
                    // empties the table and fetches the plain url. An entry with version 153 is
                    // skipped.
                    if (item.minVer < curVer && curVer < item.version) {
                        url += ("_" + curVer);
                    } else if (item.version != curVer) {
                        msgTemplateDao.truncateTable();
                    } else {
                        continue;
                    }

                    String templateJson = HttpService.process(url);
                    Map<String, ResourceData> data = gson.fromJson(templateJson,
                            new TypeToken<Map<String, ResourceData>>() {
                            }.getType());
                    // A null or unparsable template response throws here, which ends the loop;
                    // prepareDatabase catches it and still releases mCdnConfigLatch.
                    WLog.d(TAG, "请求登陆: 2, cdn service return size: " + data.size(), new Object[0]);
                    msgTemplateDao.insertTemplates(ResourceData.transformData(data));
                    // Saved only after the insert, so a failed download is tried again on the next
                    // login.
                    SharedPreferencesUtil.saveSocketResourceVersion(item.version);
                } else if (item.type == 2) {
                    // Example: with a saved sys-group version of 46, an entry with version 47
                    // downloads and stores the new JSON, while version 46 or lower keeps the
                    // stored copy.
                    if (item.version > sysGroupVersion) {
                        String templateJson = HttpService.process(item.url);
                        SharedPreferencesUtil.saveSysGroupResource(templateJson);
                        SharedPreferencesUtil.saveSysGroupResourceVersion(item.version);
                        WLog.d(TAG, "请求登陆: 2, sysGroup 获取成功", new Object[0]);
                    } else {
                        WLog.d(TAG, "请求登陆: 2, 本地 sysGroup 已是最新", new Object[0]);
                    }
                }
            }
        } else {
            WLog.d(TAG, "请求登陆: 2, resourceDataList is null or empty. ", new Object[0]);
        }
    }

    /**
     * Loads the i18n templates bundled in the asset "I18N" into the database when the saved
     * version is below 153, then records 153. Returns the saved or new version. On any failure the
     * old version is returned and nothing is recorded.
     */
    private int readLocalI18nResource() {
        int resourceVersion = SharedPreferencesUtil.getSocketResourceVersion();
        if (resourceVersion < 153) {
            WLog.d(TAG, "read local resource...", new Object[0]);
            AssetManager assets = mContext.getAssets();
            try {
                InputStream is = assets.open("I18N");
                // The buffer is sized from available() and filled with a single read, so the whole
                // asset is expected to arrive in that one call.
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                String newData = new String(buffer, "utf-8");
                is.close();

                Gson gson = new Gson();
                Map<String, ResourceData> data = gson.fromJson(newData,
                        new TypeToken<Map<String, ResourceData>>() {
                        }.getType());
                WLog.d(TAG, "read local resource, size: " + data.size(), new Object[0]);
                IMDatabase.getInstance().msgTemplateDao().insertTemplates(ResourceData.transformData(data));
                resourceVersion = 153;
                SharedPreferencesUtil.saveSocketResourceVersion(resourceVersion);
                WLog.d(TAG, "read local i18n resource complete.", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceVersion;
    }

    /**
     * Follows readLocalI18nResource for the asset "SYS_GROUP", with two differences: the raw JSON
     * goes into preferences instead of the database, and the version recorded is 46.
     */
    private int readLocalSysGroupResource() {
        int resourceVersion = SharedPreferencesUtil.getSysGroupResourceVersion();
        if (resourceVersion < 46) {
            WLog.d(TAG, "read local resource...", new Object[0]);
            AssetManager assets = mContext.getAssets();
            try {
                InputStream is = assets.open("SYS_GROUP");
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                String newData = new String(buffer, "utf-8");
                is.close();

                SharedPreferencesUtil.saveSysGroupResource(newData);
                resourceVersion = 46;
                SharedPreferencesUtil.saveSysGroupResourceVersion(resourceVersion);
                WLog.d(TAG, "read local sys group resource complete.", new Object[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resourceVersion;
    }

    /**
     * Posts cid, uid, ticket and clientType 1 as JSON to the token endpoint on the IM host and
     * returns the raw response. A JSON build failure returns an empty string, which the caller
     * then fails to parse.
     */
    private String buildToken(final String cid, String uid, String imTicket) {
        String finalUrl = SharedPreferencesUtil.getImHost() + "imApi/user/buildToken.json";
        JSONObject msgData = new JSONObject();
        try {
            msgData.put("cid", cid);
            msgData.put("uid", uid);
            msgData.put("ticket", imTicket);
            msgData.put("clientType", 1);

            return HttpService.postJson(finalUrl, msgData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses the stored sys-group JSON. When the token's config enables custom sys groups, it
     * fetches the team's summary, follows the url of the first entry and merges that data in.
     * Groups and types are then written to the database in every case. Returns the merged JSON, or
     * the input unchanged when nothing was merged.
     */
    private String checkTeamLevelSysGroup(TokenData tokenData, String sysGroup, String gcid, String cid) {
        SysGroupData sysGroupData = GsonUtil.getObject(sysGroup, SysGroupData.class);
        try {
            if (tokenData.data != null && EnableFlagMask.isCustomSysGroupEnabled(tokenData.data.config)) {
                // 开启定制组织功能，获取自定义 SysGroup
                String url = SharedPreferencesUtil.getImHost() + String.format("config/%s/%s/summary", gcid, cid);
                String result = HttpService.process(url);
                if (!TextUtils.isEmpty(result)) {
                    JSONArray jsonArray = new JSONArray(result);
                    // An empty array or a failed request throws here and is caught below, leaving
                    // the stored data unmerged.
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String realUrl = jsonObject.optString("url");
                    result = HttpService.process(realUrl);
                    SysGroupData customSysGroupData = GsonUtil.getObject(result, SysGroupData.class);
                    sysGroupData = SysGroupData.merge(sysGroupData, customSysGroupData);
                    sysGroup = GsonUtil.toJson(sysGroupData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached with the parsed data whether or not the custom fetch worked. If the stored JSON
        // does not parse into SysGroupData, this step throws, and loginIm catches it and goes on
        // with the unmerged string.
        IMDatabase.getInstance().sysGroupDao().insertSysGroups(sysGroupMapper.transformSysGroupData(sysGroupData.groups));
        IMDatabase.getInstance().sysTypeDao().insertSysTypes(sysTypeMapper.transformSysTypeData(sysGroupData.types));
        return sysGroup;
    }

    private boolean checkIpcHandler() {
        return checkIpcHandler(null);
    }

    /**
     * When no binder is set, schedules a rebind, reports IPC_DISCONNECT to a Callback or
     * ResultCallback and returns false. A non-null handler returns true without contacting the
     * service.
     */
    private boolean checkIpcHandler(Object callback) {
        if (mLibHandler == null) {
            postBinderReconnectRunnable();
            if (callback != null) {
                if (callback instanceof Callback) {
                    ((Callback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                } else if (callback instanceof ResultCallback<?>) {
                    ((ResultCallback<?>) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Uses the saved login cid as the test for being logged in. An empty value reports NEED_LOGIN
     * to the callback and returns false.
     */
    private boolean checkLoginParams(Object callback) {
        String lastCid = SharedPreferencesUtil.getLoginCid();
        if (TextUtils.isEmpty(lastCid)) {
            if (callback instanceof Callback) {
                ((Callback) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            } else if (callback instanceof ResultCallback<?>) {
                ((ResultCallback<?>) callback).onErrorMainThread(ErrorMsg.NEED_LOGIN);
            }
            return false;
        }
        return true;
    }

    /**
     * LOGOUT is dispatched and the saved login cleared before the remote call, so a reconnect
     * racing with logout cannot log back in.
     */
    public void logoutIm() {
        sStatusListener.onStatusChange(mConnectionStatus = ConnectionStatus.LOGOUT);
        clearLoginCache();
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.LogoutIm();
            }
        });
    }

    /**
     * Clears the allow-relogin flag and the saved identity but keeps the app key and ticket;
     * reLoginIm refuses to run because of the flag.
     */
    private void clearLoginCache() {
        SharedPreferencesUtil.saveAllowReLogin(false);
        SharedPreferencesUtil.saveLoginUid("");
        SharedPreferencesUtil.saveLoginCid("");
        SharedPreferencesUtil.saveLoginName("");
    }

    /**
     * Passes straight to the service, with no status change and no callback here.
     */
    public void forceLoginIm() {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ForceLoginIm();
            }
        });
    }
    /**
     * Resends without a subtitle.
     */
    public CallbackWrapper resendMessage(final ChatTarget target,
                                         final UIMessage uiMessage,
                                         final SendMessageCallback callback) {
        return resendMessage(target, uiMessage, "", callback);
    }
    /**
     * 重发消息
     *
     * @param target
     * @param uiMessage
     * @param callback
     */
    public CallbackWrapper resendMessage(final ChatTarget target,
                                         final UIMessage uiMessage,
                                         final String subTitle,
                                         final SendMessageCallback callback) {
        // The resend needs the failed message's old id. Without one the wrapper is returned and
        // the callback is never called.
        CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        if (TextUtils.isEmpty(uiMessage.oldId)) {
            return callbackWrapper;
        }
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                //删除之前的失败消息
                deleteFailedMessageInternal(target, uiMessage);
                //重新创建一条消息
                String msgKey = mLibHandler.GetCliMsgId();
                // Builds a new message with a fresh client id from the UI message's content. The
                // original UIMessage is passed on, so no new attached action is emitted, and its
                // failed flag decides whether a repeat failure is saved again.
                Message message = messageCreator.createMsg(msgKey, target, MsgObject.getMsgObjectFromUI(uiMessage));
                sendMessage(target, message, uiMessage, subTitle, callbackWrapper);
            }
        });

        return callbackWrapper;
    }

    /**
     * 删除数据库中失败的消息
     *
     * @param target   会话
     * @param uiMessage 需要删除的消息
     */
    public void deleteFailedMessage(final ChatTarget target, final UIMessage uiMessage) {
        // Queues deletion of a failed message; messages without the failed flag are left alone.
        runOnWorkThread(new Executable() {

            @Override
            public void run() throws Exception {
                deleteFailedMessageInternal(target, uiMessage);
            }
        });
    }

    /**
     * Deletes a saved failed message by its old id: from the group store for GROUP targets and
     * from the single-chat store for PRIVATE and HELPER. Other types, and messages that are not
     * marked failed, are skipped.
     */
    private void deleteFailedMessageInternal(ChatTarget target, UIMessage uiMessage) throws Exception {
        if (uiMessage.failedMsg) {
            if (target.getConversationType() == ConversationType.GROUP) {
                mLibHandler.DeleteFailedGroupMsg(uiMessage.oldId, target.getGroupId(), target.getGroupType());
            } else if (target.getConversationType() == ConversationType.PRIVATE
                    || target.getConversationType() == ConversationType.HELPER) {
                mLibHandler.DeleteFailedSigMsg(uiMessage.oldId, target.getrCid(), target.getrUid());
            }
        }
    }

    /**
     * 发送普通消息
     *
     * @param target  会话
     * @param msgObject 消息
     * @param callback 发送结果回调
     */
    public CallbackWrapper sendMessage(final ChatTarget target,
                                       final MsgObject msgObject,
                                       final SendMessageCallback callback) {
        // Sends a new message. Only PRIVATE, GROUP and HELPER targets are handled; any other
        // target returns the wrapper with no callback.
        final CallbackWrapper<SendMessageCallback> callbackWrapper = new CallbackWrapper<>(callback);
        // Requires a saved login cid; otherwise NEED_LOGIN is reported and nothing is queued.
        if (!checkLoginParams(callback)) {
            return callbackWrapper;
        }
        if (target.getConversationType() == ConversationType.PRIVATE
                || target.getConversationType() == ConversationType.GROUP
                || target.getConversationType() == ConversationType.HELPER) {
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    // Text longer than 1000 characters is refused with code -1009 and a localized
                    // message, which is sent straight to the callback.
                    if (!TextUtils.isEmpty(msgObject.getContent())
                            && msgObject.getContent().length() > 1000) {
                        ErrorMsg errorMsg = new ErrorMsg();
                        errorMsg.setErrorMsg(mContext.getString(R.string.et_msg_length_limit));
                        errorMsg.setErrorCode(-1009);
                        callback.onErrorMainThread(errorMsg);
                        return;
                    }
                    // Each send asks the service for a new client message id, which later ties the
                    // server's result back to this message.
                    String msgKey = mLibHandler.GetCliMsgId();
                    Message message = messageCreator.createMsg(msgKey, target, msgObject);
                    sendMessage(target, message, null, msgObject.getSubTitle(), callbackWrapper);
                }

            });
        }
        return callbackWrapper;
    }

    /**
     * 发送消息
     *
     * @param target
     * @param localMessage
     */
    private void sendMessage(final ChatTarget target,
                             final Message localMessage,
                             final UIMessage uiMessage,
                             final String subTitle,
                             final CallbackWrapper<SendMessageCallback> callbackWrapper) {
        // Builds the UI message if the caller gave none and announces it as attached. If the
        // message has a local file but no file id, the file is uploaded first; the send then runs
        // on a worker. Exceptions are printed and swallowed.
        try {
            UIMessage uiMsg = uiMessage;
            if (uiMsg == null) {
                uiMsg = messageMapper.transformMessage(localMessage);
                findUserAvatar(uiMsg.sender);
                uiMsg.time = System.currentTimeMillis();
                Group group = CacheUtils.getCachedGroup(target.getGroupId());
                uiMsg.read = true;//自己发送的消息都是已读
                //默认未读人数
                if (target.getConversationType() == ConversationType.GROUP) {
                    // Initial unread count, shown before the server answers. Example: a cached
                    // group with 5 members and type 1 gives max(0, 5 - 2) = 3, and type 0 gives 5
                    // - 1 = 4. An uncached group gives 0, and private and helper chats give 1.
                    if (group != null) {
                        if (group.getType() == 1) {
                            uiMsg.unreadCount = Math.max(0, group.getUser_num() - 2);
                        } else {
                            uiMsg.unreadCount = group.getUser_num() - 1;
                        }
                    } else {
                        uiMsg.unreadCount = 0;
                    }
                } else {
                    uiMsg.unreadCount = 1;
                }
                if (!callbackWrapper.isCanceled()) {
                    // Lets the UI show the message before any upload or network call.
                    callbackWrapper.getCallback()
                            .onMessageActionMainThread(
                                    new MessageAction(MessageAction.MessageStatus.attached),
                                    uiMsg);
                }
            }
            final UIMessage finalUiMsg = uiMsg;
            // Captured before the upload, so a message that was already failed is not saved as
            // failed a second time.
            final boolean failed = uiMsg.failedMsg;
            // A local file without a file id has to be uploaded first; the send then runs after
            // the upload has set the id.
            if (TextUtils.isEmpty(uiMsg.fileId) && uiMsg.file != null) {
                //需要上传
                final IUploadClient uploadClient = getUploadClient();
                if (uploadClient == null) {
                    WLog.e(TAG, "须设置上传实现");
                    // With no upload client, the message stays as shown and no failure callback is
                    // made.
                    return;
                }
                // The upload, and the wait for it, run on another pool thread so the caller's
                // worker is not held.
                runOnWorkThread(new Executable() {
                    @Override
                    public void run() throws Exception {
                        File file = new File(finalUiMsg.file.getPath());
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
                        final boolean[] uploadFailed = {false};
                        uploadClient.upload(file, new UploadCallback() {

                            @Override
                            public void onProgress(int progress) {
                                if (!callbackWrapper.isCanceled()) {
                                    callbackWrapper.getCallback()
                                            .onMessageActionMainThread(
                                                    new MessageAction(progress),
                                                    finalUiMsg);
                                }
                            }

                            @Override
                            public void onSuccess(String fileId, String extra) {
                                setMsgFileId(localMessage, fileId, extra);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onFailed() {
                                if (!callbackWrapper.isCanceled()) {
                                    callbackWrapper.getCallback()
                                            .onMessageActionMainThread(new MessageAction
                                                            (MessageAction.MessageStatus.failed),
                                                    finalUiMsg);
                                }
                                if (!failed) {//原本已是失败的消息，不再次保存
                                    internalSaveFailedMsg(localMessage);
                                }
                                // Set before the latch is released, so the waiting thread sees the
                                // failure and skips the send.
                                uploadFailed[0] = true;
                                countDownLatch.countDown();
                            }
                        });
                        // Blocks this worker until the upload ends. The send below must not run
                        // before onSuccess has written the uploaded file id into localMessage, or it
                        // would serialize the message without its src and id. It is skipped when
                        // the upload failed.
                        countDownLatch.await();
                        if (uploadFailed[0]) {
                            return;
                        }
                        sendMessage(target, localMessage, subTitle, callbackWrapper);
                    }
                });
            } else {
                // Nothing to upload, so the send goes straight to a worker.
                runOnWorkThread(new Executable() {
                    @Override
                    public void run() throws Exception {
                        sendMessage(target, localMessage, subTitle, callbackWrapper);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param target
     * @param localMessage
     * @param subTitle
     * @throws Exception
     */
    private void sendMessage(final ChatTarget target,
                             final Message localMessage,
                             final String subTitle,
                             final CallbackWrapper<SendMessageCallback> callbackWrapper)
            throws Exception {
        // Clears the local file path before the message is serialized, so the path is not sent to
        // the service.
        localMessage.getMsgO().setLocalPath(null);
        // Default result handler for every route; a message with mentions replaces it with a
        // subclass below.
        DefaultSendMessageCallback defaultSendCallback = new DefaultSendMessageCallback(localMessage, callbackWrapper.getCallback());//默认的回调，用来发送成功或失败的回调
        // Routing: PRIVATE uses SendSingleMsg and HELPER uses AskHelperMsg. GROUP uses
        // ReplyHelperMsg for group type 1 and SendGroupMsg for type 0; other group types send
        // nothing.
        if (target.getConversationType() == ConversationType.PRIVATE) {
            mLibHandler.SendSingleMsg(localMessage.getCli_msgid(),
                    target.getrCid(),
                    target.getrUid(),
                    GsonUtil.toJson(localMessage.getMsgO()),
                    subTitle,
                    localMessage.getKind(),
                    defaultSendCallback);

        } else if (target.getConversationType() == ConversationType.HELPER) {
            mLibHandler.AskHelperMsg(localMessage.getCli_msgid(),
                    GsonUtil.toJson(localMessage.getMsgO()), localMessage.getKind(),
                    defaultSendCallback);
        } else if (target.getConversationType() == ConversationType.GROUP) {
            //群组发送消息
            if (localMessage.getKind() == MsgType.TXT_LNK) {
                //@的消息，通知服务器
                ArrayList<MsgDataValue> dataValues = localMessage.getMsgO().getDt();
                // Mention messages are expected to carry their text in the first data value.
                List<Aus> aus = dataValues.get(0).getTxt().getAus();
                if (aus != null && !aus.isEmpty()) {
                    List<User> userList = new ArrayList<>();
                    for (Aus aus1 : aus) {
                        // Mentions of type "1" are collected as users with the login cid. An entry
                        // of type "2" empties the list and stops the scan, so an empty user list
                        // is sent.
                        if ("1".equals(aus1.getT())) {
                            userList.add(new User(SharedPreferencesUtil.getLoginCid(), aus1.getId()));
                        } else if ("2".equals(aus1.getT())) {
                            userList.clear();
                            break;
                        }
                    }
                    final String userJson = IMUtils.parseUserList2Json(userList);
                    // After the usual result handling, a successful send reports the mention list
                    // for the server message id in a separate call, whose result is ignored.
                    defaultSendCallback = new DefaultSendMessageCallback(localMessage, callbackWrapper.getCallback()) {
                        @Override
                        public void onMessageAction(MessageAction action, Message message) {
                            super.onMessageAction(action, message);
                            runOnWorkThread(new Executable() {
                                @Override
                                public void run() throws Exception {
                                    if (action.status == MessageAction.MessageStatus.success) {
                                        ICallback callback = new ICallback.Stub() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError(ErrorMsg error) {
                                            }
                                        };
                                        mLibHandler.SendGroupMsgAtInfo(target.getGroupId(),
                                                target.getGroupType(),
                                                message.getSer_msgid(),
                                                userJson,
                                                callback);
                                    }
                                }

                            });
                        }
                    };
                }

            }
            // Group type 1 is sent through the helper reply call, without a subtitle.
            if (target.getGroupType() == 1) {
                //助手群组
                mLibHandler.ReplyHelperMsg(localMessage.getCli_msgid(),
                        target.getGroupId(),
                        GsonUtil.toJson(localMessage.getMsgO()),
                        localMessage.getKind(),
                        defaultSendCallback);
            } else if (target.getGroupType() == 0) {
                //普通群组
                mLibHandler.SendGroupMsg(localMessage.getCli_msgid(),
                        target.getGroupId(),
                        target.getGroupType(),
                        GsonUtil.toJson(localMessage.getMsgO()),
                        subTitle,
                        localMessage.getKind(), defaultSendCallback);
            }
        }
    }

    /**
     * Writes an uploaded file id into the first data value. IMG sets the image src, VOICE sets the
     * video src and id, and VIDEO sets the media src. Any other kind sets the file id and src,
     * plus the document type when the extra JSON has docType. A message without data values is
     * left unchanged.
     */
    private void setMsgFileId(Message message, String fileId, String extra) {
        ArrayList<MsgDataValue> dataValues = message.getMsgO().getDt();
        if (dataValues == null || dataValues.isEmpty()) {
            return;
        }
        MsgDataValue dataValue = dataValues.get(0);
        if (message.getKind() == MsgType.IMG) {
            dataValue.getImg().setSrc(fileId);
        } else if (message.getKind() == MsgType.VOICE) {
            MsgVideo msgVideo = dataValue.getVideo();
            msgVideo.setSrc(fileId);
            msgVideo.setId(fileId);
        } else if (message.getKind() == MsgType.VIDEO) {
            dataValue.getMedia().setSrc(fileId);
        } else {
            MsgFile file = dataValue.getFile();
            file.setId(fileId);
            file.setSrc(fileId);
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = new JSONObject(extra);
                    if (jsonObject.has("docType")) {
                        file.setDt(jsonObject.getString("docType"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves a message as failed so it can be listed and resent: to the single-chat store when it
     * has a recipient uid, to the group store when it has a group id, and nowhere otherwise. The
     * result of the save is ignored.
     */
    private void internalSaveFailedMsg(final Message message) {
        ICallback callback = new ICallback.Stub() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorMsg error) {
            }
        };
        // Serialized on the calling thread, before the task is queued.
        final String msgContent = GsonUtil.toJson(message.getMsgO());
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (!TextUtils.isEmpty(message.getTo_uid())) {
                    mLibHandler.SaveFailedSigMsg(message.getCli_msgid(),
                            message.getTo_cid(),
                            message.getTo_uid(),
                            msgContent,
                            message.getKind(),
                            callback);
                } else if (!TextUtils.isEmpty(message.getGroup_id())) {
                    mLibHandler.SaveFailedGroupMsg(message.getCli_msgid(),
                            message.getGroup_id(),
                            message.getGroupType(),
                            msgContent,
                            message.getKind(),
                            callback);
                }
            }
        });
    }

    /**
     * 撤回消息
     *
     * @param chatTarget 会话类型
     * @param uiMessage
     * @param callback
     */
    public CallbackWrapper revokeMessage(final ChatTarget chatTarget,
                                         final UIMessage uiMessage,
                                         final Callback callback) {
        // Sends a withdraw notice for the message's server id, built by messageCreator with the
        // sender's name. PRIVATE, HELPER and GROUP each route to their own call, with group type 0
        // kept apart from the other group types. Any other conversation type with group type 1
        // also uses the helper withdraw.
        final String codeId = uiMessage.id;
        final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                ICallback service = new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }
                };
                String msgContent = messageCreator.createWithdrawMsg(chatTarget, uiMessage.sender.getName());
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    mLibHandler.WithdrawSingleMsg(chatTarget.getrCid(),
                            chatTarget.getrUid(),
                            codeId, msgContent,
                            "", service);

                } else if (chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.WithdrawHelperMsg(codeId, msgContent, "",
                            service);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    if (chatTarget.getGroupType() == 0) {
                        mLibHandler.WithdrawGroupMsg(chatTarget.getGroupId(),
                                chatTarget.getGroupType(), codeId, msgContent, "", service);
                    } else {
                        mLibHandler.WithdrawHGroupMsg(chatTarget.getGroupId(), codeId,
                                msgContent, "", service);
                    }
                } else if (chatTarget.getGroupType() == 1) {
                    mLibHandler.WithdrawHelperMsg(codeId, msgContent, "",
                            service);

                }
            }

        });

        return callbackWrapper;
    }

    /**
     * 记录撤回消息
     *
     * @param message 撤回的消息
     */
    public void saveRevokedMessage(ChatTarget chatTarget, UIMessage message) {
        // Records a revoked message on the calling thread, stamped with the current time;
        // queryRevokedMsgList later shows only records younger than 200 seconds.
        RevokedMessageEntity revokedMessageEntity = new RevokedMessageEntity();
        revokedMessageEntity.messageId = message.id;
        revokedMessageEntity.cid = chatTarget.getrCid();
        revokedMessageEntity.uid = chatTarget.getrUid();
        revokedMessageEntity.groupId = chatTarget.getGroupId();
        revokedMessageEntity.content = message.content;
        if (message.atLinkList != null) {
            revokedMessageEntity.atLinkArrayJson = GsonUtil.toJson(message.atLinkList);
        }
        revokedMessageEntity.time = System.currentTimeMillis();
        IMDatabase.getInstance().revokedMsgDao().insertRevokedMsg(revokedMessageEntity);
    }

    /**
     * 获取撤回的消息
     *
     * @param chatTarget 该会话撤回的消息
     */
    public CallbackWrapper queryRevokedMsgList(final ChatTarget chatTarget,
                                               final ResultCallback<List<UIRevokedMessage>> callback) {
        // Returns the chat's revoked messages recorded in the last 200 seconds. HELPER and SYSTEM
        // targets, and chats with no records, get an empty list.
        final CallbackWrapper<ResultCallback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                List<UIRevokedMessage> uiRevokedMessageList = new ArrayList<>();
                List<RevokedMessageEntity> entityList = null;
                RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
                // 200000 ms is 200 seconds, the same window clearOutdatedRevokedMsg uses. Example:
                // a record stamped 150 s ago is returned, and one stamped 250 s ago is not.
                long minTime = System.currentTimeMillis() - 200000L;
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    entityList = revokedMsgDao.loadRevokedMsgByCidUid(chatTarget.getrCid(),
                            chatTarget.getrUid(), minTime);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    entityList = revokedMsgDao.loadRevokedMsgByGroupId(chatTarget.getGroupId(),
                            minTime);
                }
                if (entityList != null && !entityList.isEmpty()) {
                    for (RevokedMessageEntity entity : entityList) {
                        UIRevokedMessage uiRevokedMessage = new UIRevokedMessage();
                        uiRevokedMessage.id = entity.messageId;
                        uiRevokedMessage.revokeTime = entity.time;
                        uiRevokedMessage.content = entity.content;
                        if (!TextUtils.isEmpty(entity.atLinkArrayJson)) {
                            uiRevokedMessage.atLinkList = GsonUtil.getObjects(entity.atLinkArrayJson, AtLink.class);
                        }
                        uiRevokedMessageList.add(uiRevokedMessage);
                    }
                }
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback().onSuccessMainThread(uiRevokedMessageList);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * 清理掉200秒之前的数据
     */
    private void clearOutdatedRevokedMsg() {
        // Runs during prepareDatabase and removes records older than 200 seconds.
        long minTime = System.currentTimeMillis() - 200000L;
        IMDatabase.getInstance().revokedMsgDao().deleteOutdatedRevokedMsgs(minTime);
    }

    /**
     * 删除数据库中撤回的消息
     *
     * @param msgId 需要删除的消息
     */
    public void deleteRevokedMsgById(final String msgId) {
        // Deletes by message id only, whatever chat the record belongs to.
        runOnWorkThread(new Executable() {

            @Override
            public void run() throws Exception {
                RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
                revokedMsgDao.deleteRevokedMsgByMsgIds(Collections.singletonList(msgId));
            }
        });
    }

    /**
     * 获取单个用户的在线状态
     * @param user
     * @param callback
     * @return
     */
    public CallbackWrapper getUserStatus(final User user, final ResultCallback<UiUserStatus> callback) {
        // A null user returns the wrapper without any callback. An empty status list gives null to
        // the callback; otherwise the callback gets the first entry.
        final CallbackWrapper<ResultCallback> callbackWrapper = new CallbackWrapper<>(callback);
        if (user == null) {
            return callbackWrapper;
        }
        return getUserStatus(Collections.singletonList(user), new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> uiUserStatusList) {
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback().onSuccessMainThread(uiUserStatusList.isEmpty() ? null : uiUserStatusList.get(0));
                }
            }

            @Override
            public void onError(ErrorMsg error) {
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback().onErrorMainThread(error);
                }
            }
        });
    }

    /**
     * 获取用户的在线状态
     *
     * @param callback
     * @return
     */
    public CallbackWrapper getUserStatus(final List<? extends User> userList, final ResultCallback<List<UiUserStatus>> callback) {

        // Copies the users into a request object with two zero fields and sends it as JSON; the
        // statuses are mapped to UI objects before delivery.
        final CallbackWrapper<ResultCallback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ArrayList<User> userArrayList = new ArrayList<>(userList);
                GetUserStatusParam param = new GetUserStatusParam(0, 0, userArrayList);
                String jsonUsers = GsonUtil.toJson(param);
                mLibHandler.GetStatus(jsonUsers, new IGetStatusCallback.Stub() {
                    @Override
                    public void onSuccess(List<UserStatus> userStatusList) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(userStatusMapper.transformUserStatus(userStatusList));
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Kick off connected devices
     * 踢出设备登陆
     */
    public CallbackWrapper kickOfflineByType(final int type,
                                             final Callback callback) {

        // Passes the type to SetDevStatus with a fixed second argument of 0.
        final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetDevStatus(type, 0L, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }

                });

            }
        });
        return callbackWrapper;
    }

    /**
     * 设置终端在线状态
     *
     * @param state 在线状态
     * @param callback
     */
    public CallbackWrapper setDevStatus(final int state, final Callback callback) {
        // Uses the same SetStatusChange call that onAppBackgroundChanged makes with 1 and 2.
        final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetStatusChange(state, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(error);
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }


    /**
     * Sets the portrait URI from the cached user's avatar, using the thumbnail url of the file url
     * generator; an empty avatar or "0" leaves it unset. Returns whether the user is cached.
     */
    private boolean findUserAvatar(UserInfo userInfo) {
        UserDetail user = CacheUtils.getCachedUserDetail(userInfo.getCid(), userInfo.getUid());
        String avatar = user != null ? user.getHead_pic() : "";
        if (!TextUtils.isEmpty(avatar) && !"0".equals(avatar)) {
            userInfo.setPortraitUri(Uri.parse(getFileUrlGenerator().getImageThumbnailUrl(avatar)));
        }
        return user != null;
    }


    /**
     * Reads history from the service's local store only.
     */
    public CallbackWrapper getLocalMessageList(final ChatTarget chatTarget,
                                               final String startMsgId,
                                               PageResultCallback<UIMessage> callback) {
        return getMessageList(chatTarget, startMsgId, callback, true);
    }


    /**
     * Reads history through the server sync calls.
     */
    public CallbackWrapper getMessageList(final ChatTarget chatTarget,
                                          final String startMsgId,
                                          PageResultCallback<UIMessage> callback) {
        return getMessageList(chatTarget, startMsgId, callback, false);
    }

    /**
     * Pages of 10 messages from startMsgId; the local reads also pass a fixed "0". PRIVATE and
     * HELPER go to the single-chat calls, GROUP type 0 to the group calls and type 1 to the
     * H-group calls. Other targets make no call, so the callback is never called. The page flag is
     * true when end_flag is 0.
     */
    private CallbackWrapper getMessageList(final ChatTarget chatTarget,
                                           final String startMsgId,
                                           PageResultCallback<UIMessage> callback,
                                           final boolean local) {
        final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ISyncMessageCallback.Stub iSyncMessageCallback = new ISyncMessageCallback.Stub() {
                    @Override
                    public void onSuccess(SyncMessageData data) {
                        // Only the first ChatData of the result is used; missing data becomes an
                        // empty list.
                        ArrayList<ChatData> chatDataList = data.datas;
                        ArrayList<Message> messages = null;
                        if(chatDataList!=null && !chatDataList.isEmpty()){
                            messages = chatDataList.get(0).getDatas();
                        }
                        if(messages == null){
                            messages = new ArrayList<Message>();
                        }
                        List<UIMessage> list = messageMapper.transformMessage(messages);
                        if(!callbackWrapper.isCanceled()){
                            callbackWrapper.getCallback().onSuccessMainThread(list, data.end_flag == 0);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if(!callbackWrapper.isCanceled()){
                            callbackWrapper.getCallback().onErrorMainThread(msg);
                        }
                    }
                };
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.HELPER) {
                    if (!local) {
                        mLibHandler.SyncMultiSingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, 10, iSyncMessageCallback);
                    } else {
                        mLibHandler.GetLocalHistorySingleMsg(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, "0", 10, iSyncMessageCallback);
                    }
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    if (chatTarget.getGroupType() == 0) {
                        if (!local) {
                            mLibHandler.SyncMultiGroupMsg(chatTarget.getGroupType(), chatTarget.getGroupId(), startMsgId, 10, iSyncMessageCallback);
                        } else {
                            mLibHandler.GetLocalHistoryGroupMsg(chatTarget.getGroupId(), chatTarget.getGroupType(), startMsgId, "0", 10, iSyncMessageCallback);
                        }
                    } else if (chatTarget.getGroupType() == 1) {
                        if (!local) {
                            mLibHandler.SyncMultiHGroupMsg(chatTarget.getGroupId(), startMsgId, 10, iSyncMessageCallback);
                        } else {
                            mLibHandler.GetLocalHistoryHGroupMsg(chatTarget.getGroupId(), startMsgId, "0", 10, iSyncMessageCallback);
                        }
                    }
                }
            }
        });
        return callbackWrapper;
    }
    /**
     * Reads the stored session for the target on a worker. When none exists, no callback is made.
     */
    public CallbackWrapper loadSessionByChatTarget(final ChatTarget chatTarget,
                                                   ResultCallback<ConversationItem> callback) {
        final CallbackWrapper<ResultCallback<ConversationItem>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Checked only before the read; the result is delivered without checking again.
                if (callbackWrapper.isCanceled()) {
                    return;
                }
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                SessionEntity sessionEntity = null;
                switch (chatTarget.getConversationType()) {
                    case PRIVATE:
                    case HELPER:
                        sessionEntity = sessionDao.loadSessionByCidUid(chatTarget.getrCid(), chatTarget.getrUid());
                        break;
                    case GROUP:
                        sessionEntity = sessionDao.loadSessionByGroupId(chatTarget.getGroupId());
                        break;
                    case SYSTEM:
                        sessionEntity = sessionDao.loadSessionBySysGroupId(chatTarget.getSysGroupId());
                        break;
                }
                if (sessionEntity != null) {
                    ConversationItem conversationItem = conversationItemMapper.transformSessionEntity(sessionEntity);

                    callbackWrapper.getCallback().onSuccessMainThread(conversationItem);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Reads on the calling thread. PRIVATE and HELPER look up by cid and uid, GROUP by group id
     * and SYSTEM by sys-group id. Other types and misses return null.
     */
    public ConversationItem loadSessionByChatTarget(ChatTarget chatTarget) {
        SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
        SessionEntity sessionEntity = null;
        switch (chatTarget.getConversationType()) {
            case PRIVATE:
            case HELPER:
                sessionEntity = sessionDao.loadSessionByCidUid(chatTarget.getrCid(), chatTarget.getrUid());
                break;
            case GROUP:
                sessionEntity = sessionDao.loadSessionByGroupId(chatTarget.getGroupId());
                break;
            case SYSTEM:
                sessionEntity = sessionDao.loadSessionBySysGroupId(chatTarget.getSysGroupId());
                break;
        }
        if (sessionEntity != null) {
            return conversationItemMapper.transformSessionEntity(sessionEntity);
        } else {
            return null;
        }
    }

    /**
     * Saves a draft only when it differs from the stored one. A target with no stored session goes
     * straight to updateLocalDraft, which may create the session.
     */
    public void updateSessionDraft(final String draft,
                                   final UIMessage draftReplyTarget,
                                   final int draftReplyType, final ChatTarget chatTarget) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ConversationItem conversationItem = loadSessionByChatTarget(chatTarget);
                if (conversationItem != null) {
                    boolean draftChanged = conversationItem.draftChanged(draft, draftReplyTarget, draftReplyType);
                    if (!draftChanged) {
                        return;
                    }
                }
                updateLocalDraft(draft, draftReplyTarget, draftReplyType, chatTarget);
            }
        });
    }

    /**
     * Writes the draft to the local session store. An existing session gets its draft, reply
     * target and time updated. A missing one is created, which for chats needs the other user or
     * the group in cache; otherwise nothing is saved. The reply target is stored as JSON, or ""
     * when null.
     */
    private void updateLocalDraft(String draft,
                                  UIMessage draftReplyTarget,
                                  int draftReplyType, ChatTarget chatTarget) {

        String draftReplyTargetStr = "";
        if (draftReplyTarget == null) {
            draftReplyTargetStr = "";
        } else {
            draftReplyTargetStr = GsonUtil.toJson(draftReplyTarget);
        }
        long timestamp = System.currentTimeMillis();

        // PRIVATE and HELPER need both cid and uid; if either is empty, the call logs and saves
        // nothing.
        if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            if (TextUtils.isEmpty(chatTarget.getrCid())
                    || TextUtils.isEmpty(chatTarget.getrUid())) {

                WLog.e(TAG, "updateSessionDraft cid or uid null...");
                return;
            }
            SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
            SessionEntity sessionEntity = sessionDao.loadSessionByCidUid(chatTarget.getrCid(), chatTarget.getrUid());
            if (sessionEntity == null) {
                sessionEntity = new SessionEntity();
                // A new session's id is the current time in milliseconds, as a string.
                sessionEntity.id = System.currentTimeMillis() + "";
                sessionEntity.sessionType = 1;
                sessionEntity.cid = chatTarget.getrCid();
                sessionEntity.uid = chatTarget.getrUid();
                UserDetail userDetail = CacheUtils.getCachedUserDetail(chatTarget.getrCid(), chatTarget.getrUid());
                if (userDetail == null) {
                    return;
                }
                sessionEntity.title = userDetail.getName();
                if (!TextUtils.isEmpty(userDetail.getHead_pic())) {
                    sessionEntity.imagePath = getFileUrlGenerator().getImageThumbnailUrl(userDetail.getHead_pic());
                }
                sessionEntity.updateTime = System.currentTimeMillis();
                // New sessions start with disturb true, the same value updateDisturbInfo writes
                // when notices are wanted.
                sessionEntity.disturb = true;
                sessionEntity.draft = draft;
                sessionEntity.draftReplyTarget = draftReplyTargetStr;
                sessionEntity.draftReplyType = draftReplyType;
                sessionDao.insertSessions(Collections.singletonList(sessionEntity));
            } else {
                IMDatabase.getInstance().sessionDao().updateDraftByCidUid(draft,
                        draftReplyTargetStr, draftReplyType, timestamp, chatTarget.getrCid(), chatTarget.getrUid());
            }
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            if (TextUtils.isEmpty(chatTarget.getGroupId())) {
                WLog.e(TAG, "updateSessionDraft group id null...");
                return;
            }
            SessionEntity sessionEntity;
            SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
            // group type 1 drafts share the single session stored under cid/uid "3"
            boolean isHGroup = chatTarget.getGroupType() == 1;
            if (isHGroup) {
                sessionEntity = sessionDao.loadSessionByCidUid("3", "3");
            } else {
                sessionEntity = sessionDao.loadSessionByGroupId(chatTarget.getGroupId());
            }
            if (sessionEntity == null) {
                sessionEntity = new SessionEntity();
                sessionEntity.id = System.currentTimeMillis() + "";
                sessionEntity.updateTime = System.currentTimeMillis();
                sessionEntity.disturb = true;

                if (isHGroup) {
                    sessionEntity.sessionType = 3;
                    sessionEntity.cid = "3";
                    sessionEntity.uid = "3";
                } else {

                    sessionEntity.sessionType = 2;

                    Group group = CacheUtils.getCachedGroup(chatTarget.getGroupId());
                    if (group == null) {
                        return;
                    }
                    sessionEntity.title = group.getName();
                    if (!TextUtils.isEmpty(group.getAvatar())) {
                        sessionEntity.imagePath = getFileUrlGenerator().getImageThumbnailUrl(group.getAvatar());
                    }
                    sessionEntity.groupId = chatTarget.getGroupId();
                }

                sessionEntity.draft = draft;
                sessionEntity.draftReplyTarget = draftReplyTargetStr;
                sessionEntity.draftReplyType = draftReplyType;
                sessionDao.insertSessions(Collections.singletonList(sessionEntity));
            } else {
                IMDatabase.getInstance().sessionDao().updateDraftByGroupId(draft,
                        draftReplyTargetStr, draftReplyType, timestamp, chatTarget.getGroupId());
            }
        }

    }

    /**
     * Changes the in-memory do-not-disturb setting at once on the calling thread, then writes the
     * disturb flag to the stored session on a worker. The server is not told.
     */
    public void updateLocalDisturbConfig(final ChatTarget chatTarget,
                                         final boolean disturb) {
        DoNotDisturbUtils.modifyDisturbSetting(chatTarget, disturb);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                switch (chatTarget.getConversationType()) {
                    case PRIVATE:
                    case HELPER:
                        sessionDao.updateDisturbInfoByCidUid(disturb, chatTarget.getrCid(), chatTarget.getrUid());
                        break;
                    case GROUP:
                        sessionDao.updateDisturbInfoByGroupId(disturb, chatTarget.getGroupId());
                        break;
                    case SYSTEM:
                        sessionDao.updateDisturbInfoBySysGroupId(disturb, chatTarget.getSysGroupId());
                        break;
                }
            }
        });

    }


    /**
     * Writes an unread marker to the stored session: true stores 0 unread and false stores 1.
     * Example: opening a chat with true clears the badge, and marking it unread with false shows
     * one.
     */
    public void setReadStatusByChatTarget(final ChatTarget chatTarget, final boolean unReadCount) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                SessionDao sessionDao = IMDatabase.getInstance().sessionDao();
                switch (chatTarget.getConversationType()) {
                    case PRIVATE:
                    case HELPER:
                        sessionDao.updateUnreadCountByCidUid(unReadCount ? 0 : 1, chatTarget.getrCid(), chatTarget.getrUid());
                        break;
                    case GROUP:
                        sessionDao.updateUnreadCountByGroupId(unReadCount ? 0 : 1, chatTarget.getGroupId());
                        break;
                    case SYSTEM:
                        sessionDao.updateUnreadCountBySysGroupId(unReadCount ? 0 : 1, chatTarget.getSysGroupId());
                        break;
                }
            }
        });
    }

    /**
     * Builds a JSON payload with apitype 1, the login user as fuser and the recipients as tusers,
     * then calls TransportTech on the calling thread rather than on a worker. There is no
     * callback, and a RemoteException is only printed.
     */
    public void sendTransportMsgToUsers(final List<User> users, final String msg, final int push, final int persistent) {
        final JSONObject json = new JSONObject();
        try {
            json.put("apitype", 1);
            // Without a login user the payload has no fuser.
            User user = CallbackHandler.getLoginUser();
            if (user != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cid", user.getCid());
                jsonObject.put("uid", user.getUid());
                json.put("fuser", jsonObject);
            }
            JSONArray array = new JSONArray();
            for (User userInfo : users) {
                JSONObject userInfoObj = new JSONObject();
                userInfoObj.put("cid", userInfo.getCid());
                userInfoObj.put("uid", userInfo.getUid());
                array.put(userInfoObj);
            }
            json.put("tusers", array);
            json.put("content", msg);
            json.put("flag", push);
            json.put("push", persistent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mLibHandler.TransportTech(json.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like sendTransportMsgToUsers, but with apitype 2 and a list of group ids; it also runs
     * on the calling thread.
     */
    public void sendTransportMsgToGroups(final List<String> groupIds, final String msg, final int push, final int persistent) {
        final JSONObject json = new JSONObject();
        try {
            json.put("apitype", 2);
            User user = CallbackHandler.getLoginUser();
            if (user != null) {
                JSONObject fuser = new JSONObject();
                fuser.put("cid", user.getCid());
                fuser.put("uid", user.getUid());
                json.put("fuser", fuser);
            }
            JSONArray array = new JSONArray();
            for (String groupId : groupIds) {
                array.put(groupId);
            }
            json.put("group_ids", array);
            json.put("content", msg);
            json.put("flag", push);
            json.put("push", persistent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mLibHandler.TransportTech(json.toString());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /*
       生成频道ID
       */
    public CallbackWrapper<ResultCallback<String>> generateChannelId(ResultCallback<String> callback) {
        // Asks the service for a new channel id and passes it on unchanged.
        final CallbackWrapper<ResultCallback<String>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GenerateChannelId(new IGetChannelIdCallback.Stub() {
                    @Override
                    public void onSuccess(String data) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(data);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(msg);
                        }
                    }
                });

            }
        });
        return callbackWrapper;
    }

    /**
     * Syncs msgCount messages from startMsgId, with 10 as the extra paging argument. An empty or
     * missing result reports an empty list with flag true; otherwise the flag is is_last_page.
     * Exceptions in the mapping are printed and no callback is made.
     */
    public CallbackWrapper getMessageListByNum(final ChatTarget chatTarget,
                                               final String startMsgId, final int msgCount, PageResultCallback<UIMessage> callback) {
        final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ISyncMessageCallback.Stub iSyncMessageCallback = new ISyncMessageCallback.Stub() {
                    @Override
                    public void onSuccess(SyncMessageData data) {
                        try {
                            if (data == null || data.datas == null || data.datas.isEmpty()) {
                                if (!callbackWrapper.isCanceled()) {
                                    callbackWrapper.getCallback().onSuccessMainThread(Collections.<UIMessage>emptyList(), true);
                                }
                                return;
                            }
                            ChatData chatData = data.datas.get(0);
                            List<UIMessage> list = messageMapper.transformMessage(chatData.getDatas());
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread(list, data.is_last_page);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(msg);
                        }
                    }
                };
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.SyncMultiSingleMsgByNum(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, msgCount, 10, iSyncMessageCallback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    if (chatTarget.getGroupType() == 0) {
                        mLibHandler.SyncMultiGroupMsgByNum(chatTarget.getGroupType(), chatTarget.getGroupId(), startMsgId, msgCount, 10, iSyncMessageCallback);
                    } else {
                        mLibHandler.SyncMultiHGroupMsgByNum(chatTarget.getGroupId(), startMsgId, msgCount, 10, iSyncMessageCallback);
                    }
                }
            }
        });
        return callbackWrapper;
    }


    /**
     * Returns the service's unread counts for single chats unchanged.
     */
    @Deprecated
    public CallbackWrapper getSingleChatUnreadCount(ResultCallback<List<SingleChatUnreadCount>> callback) {
        final CallbackWrapper<ResultCallback<List<SingleChatUnreadCount>>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                IGetNoReadSigMsgCallback.Stub iCallback = new IGetNoReadSigMsgCallback.Stub() {
                    @Override
                    public void onSuccess(List<SingleChatUnreadCount> unReadSigList) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(unReadSigList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(msg);
                        }
                    }
                };

                mLibHandler.GetNoReadSigMsg(iCallback);
            }
        });
        return callbackWrapper;
    }


    /**
     * Sets the service's read status for a single chat. The callback may be null and is checked
     * before use.
     */
    private CallbackWrapper setSingleChatReadStatus(final User user,
                                                    final boolean clear_unreadcount, Callback callback) {
        final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetSigMsgReadStatus(user.getCid(), user.getUid(),
                        clear_unreadcount, new ICallback.Stub() {
                            @Override
                            public void onSuccess() {
                                if (!callbackWrapper.isCanceled() && callbackWrapper.getCallback() != null) {
                                    callbackWrapper.getCallback().onSuccessMainThread();
                                }
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                if (!callbackWrapper.isCanceled() && callbackWrapper.getCallback() != null) {
                                    callbackWrapper.getCallback().onErrorMainThread(msg);
                                }
                            }
                        });
            }
        });
        return callbackWrapper;

    }

    /**
     * First queues the local unread marker update, which covers PRIVATE, HELPER, GROUP and SYSTEM,
     * then tells the server by type. Other types, and group types besides 0 and 1, return null
     * after the local change.
     */
    public CallbackWrapper setConversationReadStatus(ChatTarget chatTarget, boolean cls_unreadcount) {
        setReadStatusByChatTarget(chatTarget, cls_unreadcount);
        if (chatTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER) {
            return setCorpSessionReadStatus(null);
        }
        if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            return setSingleChatReadStatus(new User(chatTarget.getrCid(), chatTarget.getrUid()), cls_unreadcount, null);

        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            if (chatTarget.getGroupType() == 0) {
                return setGroupMsgReadStatus(chatTarget.getGroupId(), chatTarget.getGroupType(), cls_unreadcount, null);
            } else if (chatTarget.getGroupType() == 1) {
                return setHGroupMsgReadStatus(chatTarget.getGroupId(), cls_unreadcount, null);
            }
        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            return markSysMsgRead(chatTarget.getSysGroupId(), null);
        }
        return null;
    }

    /**
     * Marks as read, on the server, the session that folds in the other teams' chats.
     */
    private CallbackWrapper setCorpSessionReadStatus(Callback callback) {
        final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetCorpSessionReadStatus(new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(msg);

                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Forwards a remote result to a Callback on the main thread when one is set. It does not look
     * at any wrapper, so for the methods that use it a cancel does not stop delivery.
     */
    private static class DefaultCallback extends ICallback.Stub {

        Callback callback;

        DefaultCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() throws RemoteException {
            if (callback != null) {
                callback.onSuccessMainThread();
            }
        }

        @Override
        public void onError(ErrorMsg msg) throws RemoteException {
            if (callback != null) {
                callback.onErrorMainThread(msg);
            }
        }
    }

    /**
     * 设置会话置顶标志
     *
     * @param chatTarget 会话目标
     * @param isTop      是否置顶
     */
    public CallbackWrapper setConversationTopStatus(ChatTarget chatTarget, boolean isTop) {
        // Sends 1 for top and 0 for not top. GROUP type 0 uses the group call and every other
        // group type the H-group call; unknown types return null.
        if (chatTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER) {
            return setOtherTeamSessionTopStatus(isTop ? 1 : 0, null);
        } else if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            return setSingleChatSessionTopStatus(chatTarget.getrCid(), chatTarget.getrUid(),
                    isTop ? 1 : 0, null);
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            if (chatTarget.getGroupType() == 0) {
                return setGroupChatSessionTopStatus(chatTarget.getGroupId(), isTop ? 1 : 0, null);
            } else {
                return setHGroupChatSessionTopStatus(chatTarget.getGroupId(), isTop ? 1 : 0, null);
            }
        } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
            return setSysMsgSessionTopStatus(chatTarget.getSysGroupId(), isTop ? 1 : 0, null);
        }
        return null;
    }

    /**
     * Creates a group from a name, type and member list sent as JSON with create_source 0. The
     * service's Group becomes a GroupInfo with its id, type, name, module, and task id as the
     * entity id.
     */
    public CallbackWrapper createGroup(final String groupName, final int groupType,
            final List<? extends User> users, ResultCallback<GroupInfo> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                JSONObject param = new JSONObject();
                try {
                    param.put("create_source", 0);
                    param.put("name", groupName); // 组名称
                    param.put("type", groupType);
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < users.size(); i++) {
                        JSONObject user = new JSONObject();
                        user.put("uid", users.get(i).getUid());
                        user.put("cid", users.get(i).getCid());
                        jsonArray.put(i, user);
                    }
                    param.put("users", jsonArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The params are always a JSONObject, so the instrumented toString path is the one
                // taken.
                mLibHandler.CreateGroup(!(param instanceof JSONObject) ? param.toString() : NBSJSONObjectInstrumentation.toString(param),
                        new IGroupCallback.Stub() {
                            @Override
                            public void onSuccess(Group group) {
                                GroupInfo groupInfo = new GroupInfo(group.getGroup_id(),group.getType());
                                groupInfo.groupId=group.getGroup_id();
                                groupInfo.groupName=group.getName();
                                groupInfo.module=group.getModule();
                                groupInfo.entityId=group.getTask_id();
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(groupInfo);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                                }
                            }
                        });
            }
        };

        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 邀请用户加入群组
     *
     * @param groupId  gropuId
     * @param type     群类型
     * @param userList 用户列表
     * @param callback 回调
     */
    public CallbackWrapper inviteToGroup(final String groupId, final int type,
            final List<? extends User> userList, Callback callback) {
        // Invites users to a group: type 0 uses InviteToGroup and type 1 uses InviteToHGroup. Any
        // other type makes no call and no callback. The operation result is not passed on.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                IGroupMemberOperationCallback.Stub stub = new IGroupMemberOperationCallback.Stub() {
                    @Override
                    public void onSuccess(GroupMemberOperationResult result) {
                        if (!callbackWrapper.isCanceled()) {
                            ((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((Callback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                        }
                    }
                };
                switch (type) {
                    case 0:
                        mLibHandler.InviteToGroup(groupId, type, IMUtils.parseUserList2Json(userList), stub);
                        break;
                    case 1:
                        mLibHandler.InviteToHGroup(groupId, IMUtils.parseUserList2Json(userList), stub);
                        break;
                }

            }
        };

        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 退出一个群组
     *
     * @param groupId  需要退出的groupId
     * @param callback 结果的回调
     */
    public CallbackWrapper exitGroup(final String groupId, ResultCallback<Group> callback) {
        // Removes the local session before asking the server, so it stays removed even if the exit
        // fails.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                IMDatabase.getInstance()
                        .sessionDao()
                        .deleteSessionByGroupId(groupId);
                // Always sends group type 0.
                mLibHandler.ExitGroup(groupId, 0, new IGroupCallback.Stub() {
                    @Override
                    public void onSuccess(Group group) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(group);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                        }
                    }
                });
            }
        };

        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 踢出群成员
     *
     * @param groupId  所在群组groupId
     * @param userList 需要踢出的用户列表
     * @param callback 回调
     */
    public CallbackWrapper kickGroupMember(final String groupId, final List<? extends User> userList,
            ResultCallback<GroupMemberOperationResult> callback) {
        // Kicks members from a group with type 0 and passes the operation result on as is.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.KickGroupMember(groupId, 0,
                        IMUtils.parseUserList2Json(userList), new IGroupMemberOperationCallback.Stub() {
                            @Override
                            public void onSuccess(GroupMemberOperationResult result) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                                }
                            }
                        });
            }
        };

        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 修改群组的公告信息
     *
     * @param groupId  群组groupId
     * @param type     类型
     * @param announce 公告内容
     * @param callback 回调
     */
    public CallbackWrapper modifyGroupAnnounce(final String groupId, final int type,
            final String announce, Callback callback) {
        // Sends {"groupinfo":{"announce":...}} to ModifyGroupInfo. The cached group is changed
        // before the request and is not restored if the request fails.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        JSONObject jObjGroup = new JSONObject();
        JSONObject jObjItem = new JSONObject();
        try {
            jObjItem.put("announce", announce);
            jObjGroup.put("groupinfo", jObjItem);
        } catch (JSONException e) {
            e.printStackTrace();
            return callbackWrapper;
        }
        final JSONObject params = jObjGroup;
        Group group = CacheUtils.getCachedGroup(groupId);
        if (group != null) {
            group.setAnnounce(announce);
        }
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ModifyGroupInfo(groupId, type,
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString(params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        };

        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 修改群组的主持人
     *
     * @param groupId  群组groupId
     * @param type     类型
     * @param user     需要设置为主持人的用户
     * @param callback 回调
     */
    public CallbackWrapper modifyGroupHost(final String groupId, final int type, User user,
            Callback callback) {
        // Sends the new host as {"groupinfo":{"host":{"cid","uid"}}}. The cached group's host is
        // changed first, even before the JSON is built, and is kept if the request fails.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        JSONObject jObjGroup = new JSONObject();
        JSONObject jObjItem = new JSONObject();
        Group group = CacheUtils.getCachedGroup(groupId);
        if (group != null) {
            group.setHost_cid(user.getCid());
            group.setHost_uid(user.getUid());
        }
        try {
            JSONObject host = new JSONObject();
            host.put("cid", user.getCid());
            host.put("uid", user.getUid());
            jObjItem.put("host", host);
            jObjGroup.put("groupinfo", jObjItem);
        } catch (JSONException e) {
            e.printStackTrace();
            return callbackWrapper;
        }
        final JSONObject params = jObjGroup;
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ModifyGroupInfo(groupId, type,
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString(params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        };

        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 修改群组名称
     *
     * @param groupId  群组groupId
     * @param type     类型
     * @param groupName  需要设置的群组名称
     * @param callback 回调
     */
    public CallbackWrapper modifyGroupName(final String groupId, final int type,
            final String groupName, Callback callback) {
        // Sends {"groupinfo":{"groupname":...}}. The cached group is renamed before the request
        // and keeps the new name if it fails.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        JSONObject jObjGroup = new JSONObject();
        JSONObject jObjItem = new JSONObject();
        try {
            jObjItem.put("groupname", groupName);
            jObjGroup.put("groupinfo", jObjItem);
        } catch (JSONException e) {
            e.printStackTrace();
            return callbackWrapper;
        }

        Group group = CacheUtils.getCachedGroup(groupId);
        if (group != null) {
            group.setName(groupName);
        }
        final JSONObject params = jObjGroup;
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ModifyGroupInfo(groupId, type,
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString(params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        };

        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 修改群组接收的msg_setting
     *
     * @param groupId  群组groupId
     * @param type     类型
     * @param callback 回调
     */
    public CallbackWrapper modifyGroupMsgSetting(final String groupId, final int type,
            final int msgSetting, Callback callback) {
        // Sends {"groupinfo":{"msg_setting":...}}. The cached group setting is changed before the
        // request and kept if it fails.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        JSONObject jObjGroup = new JSONObject();
        JSONObject jObjItem = new JSONObject();
        try {
            jObjItem.put("msg_setting", msgSetting);
            jObjGroup.put("groupinfo", jObjItem);
        } catch (JSONException e) {
            e.printStackTrace();
            return callbackWrapper;
        }
        Group group = CacheUtils.getCachedGroup(groupId);
        if (group != null) {
            group.setMsg_setting(msgSetting);
        }
        final JSONObject params = jObjGroup;
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ModifyGroupInfo(groupId, type,
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString(params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
            }
        };
        runOnWorkThread(runnable);
        return callbackWrapper;
    }

    /**
     * 获取群组列表
     *
     * @param callback 获取的结果，以回调的形式返回获取的结果
     */
    public CallbackWrapper getGroupList(ResultCallback<List<GroupInfo>> callback) {
        // Syncs type 0 groups, caches each one and maps it to a GroupInfo with a large avatar url,
        // member count, announce, create time and host. The host uses the cached user's details
        // when present, and otherwise only cid and uid.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupList(0, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> list) {
                        List<GroupInfo> infoList = new ArrayList<>();
                        for (Group group : list) {
                            // Caching here lets the modifyGroup methods, draft creation and
                            // message sends read the group later without a request.
                            CacheUtils.cacheGroup(group);
                            GroupInfo groupInfo = new GroupInfo();
                            groupInfo.groupId = group.getGroup_id();
                            groupInfo.module=group.getModule();
                            groupInfo.mask=group.getGroup_mask();
                            groupInfo.entityId=group.getGroup_task_id();
                            groupInfo.type = group.getType();
                            groupInfo.avatar = TextUtils.isEmpty(group.getAvatar()) ? null :
                                    Uri.parse(TalriLiaClient.getFileUrlGenerator()
                                            .getImageLargeUrl(group.getAvatar()));
                            groupInfo.groupName = group.getName();
                            groupInfo.memberCount = group.getUser_num();
                            groupInfo.announce = group.getAnnounce();
                            groupInfo.createTime = group.getCreate_time();
                            UserDetail userDetail = CacheUtils.getCachedUserDetail(group.getHost_cid(),
                                    group.getHost_uid());
                            if (userDetail == null) {
                                groupInfo.host = new UserInfo(group.getHost_cid(),
                                        group.getHost_uid(), null, null);
                            } else {
                                groupInfo.host = UserInfo.fromUserDetail(userDetail);
                            }
                            infoList.add(groupInfo);
                        }
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(infoList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Syncs groups of type 1 and returns the raw Group objects without caching them.
     */
    public CallbackWrapper getHGroupList(ResultCallback<List<Group>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupList(1, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> list) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(list);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * 按数量同步一个群的成员列表
     *
     * @param groupId    群组id
     * @param groupType  如果是群组，则使用0，如果是h群，则使用1
     * @param memInfoMsk 成员信息掩码
     * @param num        数量
     * @param callback   获取的结果，以回调的形式返回获取的结果
     */
    public CallbackWrapper syncGroupMemberByNum(final String groupId, final int groupType,
            final long memInfoMsk,
            final long num,
            ResultCallback<GroupMemberListResult> callback) {
        // Syncs up to num members of a group with the given info mask; the result is passed on
        // unchanged.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupMemberByNum(groupId, groupType, memInfoMsk, num, new IGroupMemberListCallback.Stub() {
                    @Override
                    public void onSuccess(GroupMemberListResult result) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * 获取一个群的成员列表
     *
     * @param groupId   群组id
     * @param groupType 如果是群组，则使用0，如果是h群，则使用1
     * @param callback  获取的结果，以回调的形式返回获取的结果
     */
    public CallbackWrapper getGroupMemberList(final String groupId, final int groupType,
            ResultCallback<List<GroupMember>> callback) {
        // Syncs the full member list with mask 1023. Then, on a new worker, it fetches member
        // details, which blocks, and builds GroupMember items. Members with no detail returned are
        // left out.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupMemberList(groupId, groupType,
                        1023L, new IGroupMemberListCallback.Stub() {
                            @Override
                            public void onSuccess(final GroupMemberListResult result) {
                                // The detail lookup blocks, so it moves off the remote callback
                                // thread.
                                runOnWorkThread(new Executable() {
                                    @Override
                                    public void run() throws Exception {
                                        List<GroupMember> memList = new ArrayList<>();
                                        List<GroupMemberData> members = result.getMemberArrayList();
                                        ArrayMap<String, GroupMemberData> map = new ArrayMap<>();
                                        if (members != null && !members.isEmpty()) {
                                            for (GroupMemberData member : members) {
                                                // The key is cid followed by uid; it is matched
                                                // again below to find each member's role.
                                                map.put(member.getCid() + member.getUid(), member);
                                            }
                                            List<UserDetail> userDetails = internalGetUserInfo(result.getMemberArrayList());
                                            for (UserDetail userDetail : userDetails) {
                                                CacheUtils.cacheUserDetail(userDetail);
                                                User user = userDetail.getUser();
                                                GroupMemberData data = map.get(user.getCid() + user.getUid());
                                                // The role defaults to 1 when no member entry
                                                // matches the detail's user.
                                                int role = data == null ? 1 : data.getRole_type();
                                                GroupMember groupMember = new GroupMember(user.getCid(),
                                                        user.getUid(),
                                                        userDetail.getName(), userDetail.getPinyin(),
                                                        TextUtils.isEmpty(userDetail.getHead_pic()) ? null :
                                                                Uri.parse(
                                                                        TalriLiaClient.getFileUrlGenerator()
                                                                                .getImageLargeUrl(userDetail.getHead_pic())),
                                                        role);
                                                memList.add(groupMember);
                                            }
                                        }
                                        if (!callbackWrapper.isCanceled()) {
                                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(memList);
                                        }

                                    }
                                });
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                                }
                            }
                        });
            }
        });

        return callbackWrapper;
    }

    /**
     * 清空会话及消息记录
     *
     * @param target 需要清除的会话对象
     */
    public void clearChatHistory(final ChatTarget target) {
        // Clears messages for PRIVATE and HELPER by cid and uid, and for GROUP by group id; other
        // types are ignored. No callback.
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                switch (target.getConversationType()) {
                    case PRIVATE:
                    case HELPER:
                        mLibHandler.ClearSigMsg(target.getrCid(), target.getrUid());
                        break;
                    case GROUP:
                        mLibHandler.ClearGroupMsg(target.getGroupId());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 删除群并退出
     *
     * @param groupId 需要退出的groupId
     */
    public void deleteAndExit(String groupId) {
        // Exits the group with an empty callback; exitGroup removes the local session either way.
        exitGroup(groupId, new ResultCallback<Group>() {
            @Override
            public void onSuccess(Group group) {

            }

            @Override
            public void onError(ErrorMsg msg) {

            }
        });
    }

    /**
     * Fetches one group with mask 2047, caches it and maps it to a GroupInfo. An empty list
     * returns with no callback.
     */
    public CallbackWrapper getGroupInfo(int module,
                                        String group_id,
                                        ResultCallback<GroupInfo> callback){
        WLog.d(TAG, "<--- getGroupInfo", new Object[0]);
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {

            @Override
            public void run() throws Exception {
                mLibHandler.GetGroupInfo(module, 2047L, IMUtils.getGroupIdsJson(Collections.singletonList(group_id)),

                        new IGroupListCallback.Stub() {
                            @Override
                            public void onSuccess(List<Group> list) {
                                WLog.d(TalriLiaClient.TAG, "---> getGroupInfo --onSuccess", new Object[0]);
                                System.currentTimeMillis();
                                if(list.isEmpty()){
                                    return;
                                }
                                Group group=list.get(0);
                                CacheUtils.cacheGroup(list.get(0));
                                GroupInfo groupInfo = new GroupInfo();
                                groupInfo.groupId = group.getGroup_id();
                                groupInfo.module=group.getModule();
                                groupInfo.mask=group.getMask();
                                groupInfo.entityId=group.getTask_id();
                                groupInfo.type = group.getType();
                                groupInfo.avatar = TextUtils.isEmpty(group.getAvatar()) ? null :
                                        Uri.parse(TalriLiaClient.getFileUrlGenerator()
                                                .getImageLargeUrl(group.getAvatar()));
                                groupInfo.groupName = group.getName();
                                groupInfo.memberCount = group.getUser_num();
                                groupInfo.announce = group.getAnnounce();
                                groupInfo.createTime = group.getCreate_time();
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(groupInfo);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg msg) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(msg);
                                }
                            }
                        });
            }
        });
        return callbackWrapper;
    }

    /**
     * 是否开启匿名发表
     */
    public boolean isAnonymousEnable(String groupId){
        // True when an Anonymous record is cached for the group, as set by enableAnonymous.
        return CacheUtils.getCachedGroupAnonymous(groupId) != null;
    }

    /**
     * 匿名
     *
     * @param groupId
     * @param resultCallback
     */
    public CallbackWrapper enableAnonymous(final String groupId, ResultCallback<Anonymous> resultCallback) {

        // Gets the group's anonymous settings from the service and caches them before the cancel
        // check, so isAnonymousEnable becomes true even if the caller cancelled.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetAnonymous(groupId, new IGetAnonymousCallback.Stub() {
                    @Override
                    public void onSuccess(Anonymous anonymous) {

                        CacheUtils.cacheGroupAnonymous(groupId, anonymous);

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<Anonymous>) callbackWrapper.getCallback()).onSuccessMainThread(anonymous);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<Anonymous>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }

    /**
     * 关闭匿名
     *
     * @param groupId
     */
    public void disableAnonymous(String groupId) {

        // Only clears the cached record; the service is not told.
        CacheUtils.cacheGroupAnonymous(groupId, null);
    }

    /**
     * 获取有未读消息的组群
     *
     * @param resultCallback
     */
    public CallbackWrapper getNoReadGroupMsg(final int type, ResultCallback<List<Group>> resultCallback) {

        // Lists the groups of the given type that have unread messages.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetNoReadGroupMsg(type, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> groupList) {

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<Group>>)
                                    callbackWrapper.getCallback()).onSuccessMainThread(groupList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<Group>>)
                                    callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }

    /**
     * 设置组群消息已读、未读
     *
     * @param groupId
     * @param type
     * @param resultCallback
     */
    public CallbackWrapper setGroupMsgReadStatus(final String groupId,
            final int type, final boolean clsUnreadCount, ResultCallback<SetGroupMsgReadResult> resultCallback) {

        // Sets a group's read status on the server, passing clsUnreadCount through as given.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                mLibHandler.SetGroupMsgReadStatus(groupId, type, clsUnreadCount, new ISetGroupMsgReadCallback.Stub() {
                    @Override
                    public void onSuccess(SetGroupMsgReadResult result) {

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<SetGroupMsgReadResult>) callbackWrapper.getCallback())
                                    .onSuccessMainThread(result);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<SetGroupMsgReadResult>) callbackWrapper.getCallback())
                                    .onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }

    /**
     * 获取系统消息列表 ----> 按组
     *
     * @param group              系统组id
     * @param startMsgId         起始消息id
     * @param syncReadStatus
     * @param deal_status
     * @param pageResultCallback 页面回调
     */
    public CallbackWrapper getSysMsgByGroup(final long group, final String startMsgId, final long syncReadStatus,
            final long deal_status, PageResultCallback<UISysMessage> pageResultCallback) {

        // Pages 10 system messages of a group from startMsgId. When CONNECTED the server is asked;
        // otherwise the service's local history is read.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(pageResultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                ISyncSysMsgCallback.Stub syncSysMsgCallback = new ISyncSysMsgCallback.Stub() {

                    @Override
                    public void onSuccess(SyncSysMsgResult result) {

                        List<UISysMessage> resultList = messageMapper.transformSysMessage(result.messageList);

                        // The flag is true when the page is empty or the last message's next_id is
                        // "0". Example: a page ending with next_id "0" gives true, and one ending
                        // with "812" gives false.
                        boolean hasMore = result.messageList.isEmpty()
                                || "0".equals(result.messageList.get(result.messageList.size() - 1).getNext_id());

                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UISysMessage>) callbackWrapper.getCallback()).
                                    onSuccessMainThread(resultList, hasMore);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UISysMessage>) callbackWrapper.getCallback()).
                                    onErrorMainThread(errorMsg);
                        }
                    }
                };

                if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                    mLibHandler.SyncOneGroupMultiSysMsg(group, startMsgId, 10L,
                            syncReadStatus, deal_status, syncSysMsgCallback);
                } else {
                    // 本地数据
                    mLibHandler.GetLocalHistorySysMsgByGroup(group, startMsgId, 10L,
                            syncReadStatus, deal_status, syncSysMsgCallback);
                }
            }
        });

        return callbackWrapper;
    }

    /**
     * 获取系统消息列表 ---->  按组&&按类型
     *
     * @param group
     * @param type
     * @param startMsgId
     * @param syncReadStatus
     * @param deal_status
     * @param pageResultCallback
     */
    public CallbackWrapper getSysMsgByGroupAndType(final long group, final int type, final String startMsgId,
            final long syncReadStatus, final long deal_status, PageResultCallback<UISysMessage> pageResultCallback) {

        // Works like getSysMsgByGroup with an added type filter; here the mapping runs only when
        // the wrapper is not cancelled.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(pageResultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                ISyncSysMsgCallback.Stub syncSysMsgCallback = new ISyncSysMsgCallback.Stub() {

                    @Override
                    public void onSuccess(SyncSysMsgResult result) {

                        if (!callbackWrapper.isCanceled()) {
                            List<UISysMessage> resultList = messageMapper.transformSysMessage(result.messageList);

                            boolean hasMore = result.messageList.isEmpty()
                                    || "0".equals(result.messageList.get(result.messageList.size() - 1).getNext_id());

                            ((PageResultCallback<UISysMessage>) callbackWrapper.getCallback()).
                                    onSuccessMainThread(resultList, hasMore);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UISysMessage>) callbackWrapper.getCallback()).
                                    onErrorMainThread(errorMsg);
                        }
                    }
                };

                if (mConnectionStatus == ConnectionStatus.CONNECTED) {
                    mLibHandler.SyncOneGroupMultiSysMsgByType(group, type, startMsgId, 10L,
                            syncReadStatus, deal_status, syncSysMsgCallback);
                } else {
                    mLibHandler.GetLocalHistorySysMsgByGroupType(group, type, startMsgId, 10L,
                            syncReadStatus, deal_status, syncSysMsgCallback);
                }
            }
        });

        return callbackWrapper;
    }

    /**
     * Passes null, which requests the list with an empty id string.
     */
    public void getSysMsgGroupList(ResultCallback<List<UISysGroup>> resultCallback) {
        getSysMsgGroupList(null, resultCallback);
    }

    /**
     * 获得单个系统组的信息
     *
     * @param sysGroupId
     * @param resultCallback
     */
    public CallbackWrapper getSysMsgGroupInfo(long sysGroupId, ResultCallback<UISysGroup> resultCallback) {
        // Asks for the one group and passes on the first result. An empty or null result gives no
        // callback.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        getSysMsgGroupList(Collections.singletonList(sysGroupId), new ResultCallback<List<UISysGroup>>() {

            @Override
            public void onSuccess(List<UISysGroup> result) {
                if (result != null && !result.isEmpty()) {
                    if (!callbackWrapper.isCanceled()) {
                        ((ResultCallback<UISysGroup>) callbackWrapper.getCallback()).onSuccessMainThread(result.get(0));
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

                if (!callbackWrapper.isCanceled()) {
                    ((ResultCallback<UISysGroup>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                }
            }
        });

        return callbackWrapper;
    }

    /**
     * 获得系统组中，组的详细信息
     *
     * @param resultCallback
     */
    public CallbackWrapper getSysMsgGroupList(final List<Long> groupIds, ResultCallback<List<UISysGroup>> resultCallback) {

        // Ids are sent as List.toString, for example [3, 7]; null sends an empty string. Groups
        // are mapped to UI objects before delivery.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                mLibHandler.GetSysMsgGroupList(groupIds == null ? "" : groupIds.toString(),
                        new IGetSysMsgGroupListCallback.Stub() {
                            @Override
                            public void onSuccess(List<SysGroup> sysGroupList) {

                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback<List<UISysGroup>>)
                                            callbackWrapper.getCallback()).onSuccessMainThread(sysGroupMapper.transformSysGroup2UI(sysGroupList));
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {

                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback<List<UISysGroup>>)
                                            callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                                }
                            }
                        });
            }
        });

        return callbackWrapper;
    }

    /**
     * 获得系统组下类型，
     *
     * @param sysgroupid
     * @param resultCallback
     */
    public CallbackWrapper getSysMsgTypeInfoListByGroup(final long sysgroupid, ResultCallback<List<UISysMsgType>> resultCallback) {

        // Sends the id as a one-item list such as [5]. All returned types are indexed by type id,
        // then the result's type ids are looked up in order, and ids with no entry are dropped.
        // Example: allTypes {1, 2, 4} and types [4, 3, 1] give the UI list for 4, then 1.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                mLibHandler.GetSysMsgTypeInfoListByGroup("[" + sysgroupid + "]", new ISysMsgTypeCallback.Stub() {
                    @Override
                    public void onSuccess(SysMsgTypeResult result) {

                        Map<Long, UISysMsgType> sysMsgTypeHashMap = new ArrayMap<>();

                        for (SysType type : result.allTypes) {
                            sysMsgTypeHashMap.put(type.getType(), sysTypeMapper.transformSysTypeData2UI(type));
                        }

                        List<UISysMsgType> uiSysMsgTypeList = new ArrayList<>();

                        for (Long typeId : result.types) {
                            UISysMsgType sysMsgType = sysMsgTypeHashMap.get(typeId);

                            if (sysMsgType != null) {
                                uiSysMsgTypeList.add(sysMsgType);
                            }
                        }

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<UISysMsgType>>) callbackWrapper.getCallback()).onSuccessMainThread(uiSysMsgTypeList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<UISysMsgType>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }

    /**
     * 更新 消息已读
     *
     * @param msgid
     * @param callback
     */
    public CallbackWrapper setSysMsgReadStatusByMsgId(final long systypemsgid, final int type, final String msgid, Callback callback) {

        // Marks one system message read by id; the system type message id and type are passed
        // through.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetSysMsgReadStatusByMsgid(systypemsgid, type, msgid, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {

                        if (!callbackWrapper.isCanceled()) {
                            ((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }

    /**
     * 标记 sysgroupId下所有消息为已读
     *
     * @param sysgroupId
     */
    public CallbackWrapper markSysMsgRead(final long sysgroupId, Callback callback) {

        // Marks every message of a system group read on the server.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetSysMsgReadStatusByGroup(sysgroupId, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {

                        if (!callbackWrapper.isCanceled()) {
                            ((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((Callback) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }

    /**
     * 搜索本地消息
     */
    public CallbackWrapper searchLocalMessage(final ChatTarget chatTarget, final String mid, final String stext, PageResultCallback<UIMessage> resultCallback) {

        // Searches the service's local store for stext from mid, in pages of 10. PRIVATE and
        // HELPER search by cid and uid, and GROUP only with group type 0. Other targets make no
        // call and get no callback. The flag is true when end_flag is 0.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                ISyncMessageCallback.Stub syncMessageCallback = new ISyncMessageCallback.Stub() {

                    @Override
                    public void onSuccess(SyncMessageData data) {

                        ArrayList<Message> dataList = null;
                        if (data.datas != null && !data.datas.isEmpty()) {
                            dataList = data.datas.get(0).getDatas();
                        }

                        if (dataList == null) {
                            dataList = new ArrayList<>();
                        }

                        List<UIMessage> uiMessageList = messageMapper.transformMessage(dataList);

                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).
                                    onSuccessMainThread(uiMessageList, data.end_flag == 0);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).
                                    onErrorMainThread(errorMsg);
                        }
                    }
                };
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.SearchLocalSigMsg(chatTarget.getrCid(), chatTarget.getrUid(),
                            mid, 10L, stext, syncMessageCallback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    // 只有组群类型为0时才搜索
                    if (chatTarget.getGroupType() == 0) {
                        // 本地
                        mLibHandler.SearchLocalGroupMsg(chatTarget.getGroupId(),
                                mid, 10L, stext, syncMessageCallback);
                    }
                }
            }
        });

        return callbackWrapper;

    }

    /**
     * 从数据库中读取本地会话列表
     *
     * @return
     */
    public CallbackWrapper getLocalConversationList(final ResultCallback<List<ConversationItem>> resultCallback) {

        // Reads only the local database on the pool, so it works without a binder. It waits up to
        // two seconds for prepareDatabase's first stage, then delivers whatever was loaded,
        // possibly an empty list, even after an error.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                final List<ConversationItem> conversationItems = new ArrayList<>();
                try {
                    if (mDatabaseLatch != null) {
                        mDatabaseLatch.await(2, TimeUnit.SECONDS);
                    }
                    conversationItems.addAll(loadLocalSessionData());

                    WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + conversationItems.size());

                } catch (Exception e) {

                    WLog.e(TAG, "getLocalConversationList exception: " + CommonUtils.convertException(e));

                } finally {

                    if (!callbackWrapper.isCanceled()) {
                        ((ResultCallback<List<ConversationItem>>) callbackWrapper.getCallback()).onSuccessMainThread(conversationItems);
                    }
                }
            }
        });

        return callbackWrapper;
    }

    /**
     * 获取会话列表
     *
     * @param resultCallback conversation list callback
     * @return
     */
    public CallbackWrapper getConversationList(final ResultCallback<List<ConversationItem>> resultCallback) {
        // Dispatches the COLLECTING status while the server list is loading.
        return getConversationList(resultCallback, true);
    }

    /**
     * 获取会话列表
     *
     * @param resultCallback conversation list callback
     * @param showStatus     表示是否分发连接状态
     * @return
     */
    public CallbackWrapper getConversationList(final ResultCallback<List<ConversationItem>> resultCallback, final boolean showStatus) {

        // When not CONNECTED, the local list is returned. Otherwise the server sessions are
        // fetched, the local ones are loaded on a second worker, and resolveConversationListResult
        // merges the two, which also rewrites the database.
        if (mConnectionStatus != ConnectionStatus.CONNECTED) {
            // 本地
            WLog.d(TAG, "<----- getLocalConversationList - getConversationList");
            return getLocalConversationList(resultCallback);
        }

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        final List<ConversationItem> conversationItems = new ArrayList<>();

        if (showStatus) {
            // Dispatched directly, so StatusListener's lastStatus is unchanged and the real status
            // is dispatched again when the result arrives.
            sStatusListener.dispatchConnectionStatus(ConnectionStatus.COLLECTING);
        }

        // Captures the user so that a result fetched for an earlier login can be recognised below.
        final User currUser = mCurrentUser;

        WLog.d(TAG, "<----- getConversationList");
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                mLibHandler.GetSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(final List<IMSession> imSessionList) {

                        WLog.d(TAG, "-----> getConversationList");

                        if (showStatus) {
                            sStatusListener.dispatchConnectionStatus(mConnectionStatus);
                        }

                        // Copied because the filtering step removes entries.
                        final List<IMSession> sessionList = new ArrayList<>(imSessionList);
                        final List<ConversationItem> localData = conversationItems;

                        runOnWorkThread(new Executable() {
                            @Override
                            public void run() throws Exception {
                                // Waits up to two seconds for the database stage of
                                // prepareDatabase.
                                if (mDatabaseLatch != null) {
                                    mDatabaseLatch.await(2, TimeUnit.SECONDS);
                                }

                                //当切换用户时，直接返回，不执行回调
                                if (mCurrentUser != currUser) return;

                                localData.addAll(loadLocalSessionData());

                                WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + localData.size());

                                resolveConversationListResult(localData, sessionList, callbackWrapper);

                                WLog.d(TAG, "getConversationList -> onSuccess.");
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (showStatus) {
                            sStatusListener.dispatchConnectionStatus(mConnectionStatus);
                        }
                        if (!callbackWrapper.isCanceled()) {
                            //错误码为10003或10005时，返回本地数据列表
                            if (errorMsg.getErrorCode() == 10003 || errorMsg.getErrorCode() == 10005) {
                                // For these two codes the local list is delivered as a success; it
                                // is loaded on the remote callback thread.
                                try {
                                    conversationItems.addAll(loadLocalSessionData());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                ((ResultCallback<List<ConversationItem>>) callbackWrapper.getCallback()).onSuccessMainThread(conversationItems);
                            } else {
                                ((ResultCallback<List<ConversationItem>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                            }
                        }
                    }
                });
            }
        });

        return callbackWrapper;
    }

    /**
     * Filters and retitles the server sessions and merges them with the local ones, which also
     * updates the database. Then it applies the consult draft and the registered customization and
     * delivers the list. A failure on one session is printed and that session is kept as it is.
     */
    private void resolveConversationListResult(List<ConversationItem> conversations,
                                               List<IMSession> data,
                                               CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper) {
        Iterator<IMSession> iterator = data.iterator();
        while (iterator.hasNext()) {
            try {
                IMSession s = iterator.next();
                // Removal rules, in order: group 111; group 3 unless needCustomConsult is set;
                // session types other than 1, 2, 3, 4, 5 and 7; type 1 with a "0" cid or uid; and
                // type 5 unless it comes from cid "10000" and uid "10001".
                if (s.getGroup() == 111)// 分组 111 的会话不显示
                    iterator.remove();
                else if(s.getGroup()==3&&!needCustomConsult){//客户咨询会话
                    iterator.remove();
                } else {
                    int session_type = s.getSession_type();
                    if (session_type != 1 && session_type != 2 && session_type != 3 && session_type != 4 && session_type != 7 && session_type != 5)
                        iterator.remove();

                    else {
                        //屏蔽单聊id为 0 的会话
                        if (session_type == 1 && ("0".equals(s.getFrom_cid()) || "0".equals(s.getFrom_uid()))) {
                            iterator.remove();
                            continue;
                        }


                        // Kept type 5 sessions take a fixed localized title. Their subtitle puts
                        // the name in brackets first, and is set only when the session has a
                        // title.
                        if (session_type == 5) {//其他团队会话
                            if ("10000".equals(s.getFrom_cid()) && "10001".equals(s.getFrom_uid())) {
                                if (!TextUtils.isEmpty(s.getTitle()))
                                    s.setSession_subTitle("[" + s.getName() + "]" + IMUtils.getSessionSubTitle(s));
                                s.setSession_title(mContext.getString(R.string.et_my_other_team));
                            } else {
                                iterator.remove();
                            }
                        } else {
                            // Other kept sessions get their title from the name and their subtitle
                            // from IMUtils, or an empty subtitle when the subtitle was deleted
                            // locally.
                            s.setSession_title(IMUtils.getSessionTitle(s.getName()));

                            if(s.isSubtitle_local_del()){
                                s.setSession_subTitle("");
                            }else{
                                s.setSession_subTitle(IMUtils.getSessionSubTitle(s));
                            }
                        }
                        // The session whose cid and uid are both "10000" gets a localized helper
                        // title and a fixed image, overriding the title set above.
                        if ("10000".equals(s.getFrom_cid()) && "10000".equals(s.getFrom_uid())) {
                            s.setSession_title(mContext.getString(R.string.et_eteams_helper));
                            s.setImg("http://cdn.imapp.example/app/img/logo/logo-72.png");
                        } else if (s.getSession_type() != 1 && s.getSession_type() != 2) {
                            // Type 4 uses the origin url of its avatar; type 3 gets a localized
                            // title and an image on the IM host.
                            if (s.getSession_type() == 4)
                                if(!TextUtils.isEmpty(s.getAvatar()))
                                    s.setImg(TalriLiaClient.getFileUrlGenerator().getImageOriginUrl(s.getAvatar()));
                            if (s.getSession_type() == 3) {
                                s.setSession_title(mContext.getString(R.string.et_eteams_consult_collection));
                                s.setImg(SharedPreferencesUtil.getImHost() + "static/img/headimg/service_group.png");
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 数据库操作
        List<ConversationItem> finalConversations = mergeLocalAndNetData(conversations, conversationItemMapper.transformImSessionList(data));
        /*
         * 客户咨询会话的草稿和更新时间取自本地带草稿的最新客户咨询会话
         */
        if (needCustomConsult) {
            // Only the first session of type 3 takes the newest local consult draft, with its
            // reply target and update time. When there is no such draft, the session is left as it
            // is.
            SessionEntity localSession = loadLatestCustomerConsultSessionWithDraft();

            for (ConversationItem item : finalConversations) {
                if (item.sessionType == 3) {
                    if(localSession!=null){
                        item.draft = localSession.draft;
                        if (!TextUtils.isEmpty(localSession.draftReplyTarget)) {
                            item.draftReplyTarget = GsonUtil.getObject(localSession.draftReplyTarget, UIMessage.class);
                        }
                        item.updateTime = localSession.updateTime;
                    }

                    break;
                }
            }
        }

        // 会话项自定义
        if (conversationItemCustomization != null) {
            // The customization may return a replacement item, which takes the original's place;
            // returning null or the same item keeps the original.
            for (int i = 0; i < finalConversations.size(); i++) {
                ConversationItem finalConversation = finalConversations.get(i);
                ConversationItem old = conversationItemCustomization.customize(finalConversation);
                if (old != null && old != finalConversation) {
                    finalConversations.set(i, old);
                }
            }
        }


        if (!callbackWrapper.isCanceled())
            callbackWrapper.getCallback().onSuccessMainThread(finalConversations);

    }


    /**
     * Loads the stored top-level sessions and maps them to items, on the calling thread.
     */
    private List<ConversationItem> loadLocalSessionData() {
        List<SessionEntity> list = IMDatabase.getInstance().sessionDao().loadTopSessions();
        return conversationItemMapper.transformSessionEntityList(list);
    }

    /**
     * 合并本地和服务器的会话数据
     */
    private List<ConversationItem> mergeLocalAndNetData(List<ConversationItem> localSessions, List<ConversationItem> netSessions) {
        //服务器也有的本地会话，本地记录删除后由服务器数据重新写入
        List<String> deleteOldSessionIds = new ArrayList<>();
        //只在本地存在的会话，标记为已读
        List<String> gotSessionIds = new ArrayList<>();
        // Server sessions are indexed by chat target, so matching relies on ChatTarget's equals
        // and hashCode. Example: local A has draft "hi" and time 200, local B exists, and server A
        // has time 100. A comes from the server with draft "hi" and time 200, B keeps its row with
        // unread 0, and the result holds A and B.
        ArrayMap<ChatTarget, ConversationItem> netMap = new ArrayMap<>();
        for (ConversationItem netSession : netSessions) {
            netMap.put(netSession.chatTarget, netSession);
        }

        ConversationItem netConversationItem;
        for (Iterator<ConversationItem> iterator = localSessions.iterator(); iterator.hasNext(); ) {
            ConversationItem localSession = iterator.next();
            netConversationItem = netMap.get(localSession.chatTarget);
            //服务器也有此会话
            if (netConversationItem != null) {
                //草稿由本地存储，合并到服务器数据中
                iterator.remove();
                // 先删除
                deleteOldSessionIds.add(localSession.id);
                // Drafts live only on the device, so they move from the local row to the server
                // item.
                netConversationItem.draftReplyTarget = localSession.draftReplyTarget;
                netConversationItem.draft = localSession.draft;
                netConversationItem.draftReplyType = localSession.draftReplyType;
                //采用较新的更新时间
                if (netConversationItem.updateTime < localSession.updateTime) {
                    netConversationItem.updateTime = localSession.updateTime;
                }
            } else {
                // A session stored only locally is shown and stored with no unread messages.
                localSession.unreadCount = 0;
                gotSessionIds.add(localSession.id);
            }
        }
        IMDatabase database = IMDatabase.getInstance();
        WLog.d(TAG, "get conversation list insert database: " + database.toString(), new Object[0]);
        SessionDao sessionDao = database.sessionDao();
        // The old rows of matched sessions are deleted and the server rows are inserted in their
        // place.
        sessionDao.deleteSessionByIds(deleteOldSessionIds);
        sessionDao.markSessionsRead(gotSessionIds);
        List<SessionEntity> sessionEntities = conversationItemMapper.transformConversationItemList(netSessions);
        sessionDao.insertSessions(sessionEntities);
        WLog.v(TAG, "insert sessions: " + sessionEntities.toString());

        // Set去重
        Set<ConversationItem> sessionsSet = new HashSet<>(netSessions);
        // The union goes through a HashSet, so duplicates by ConversationItem equality are dropped
        // and the list order is not kept.
        sessionsSet.addAll(localSessions);
        return new ArrayList<>(sessionsSet);
    }

    /**
     * 从数据库加载带有草稿的最新的客户咨询会话，需在工作线程调用
     */
    private SessionEntity loadLatestCustomerConsultSessionWithDraft() {
        // Picks the sub session that has a draft or reply target and the newest update time; on
        // equal times the first one found is kept. Returns null when no sub session has a draft.
        SessionEntity result = null;
        for (SessionEntity e : IMDatabase.getInstance().sessionDao().loadSubSessions()) {
            if (!TextUtils.isEmpty(e.draft) || !TextUtils.isEmpty(e.draftReplyTarget)) {
                if (result != null && result.updateTime >= e.updateTime) continue;
                result = e;
            }
        }
        return result;
    }

    /**
     * 加载带有草稿的最新的客户咨询会话
     */

    public CallbackWrapper loadLatestCustomerConsultSessionWithDraft(ResultCallback<SessionEntity> callback) {
        // Worker version of the lookup above; the entity it delivers may be null.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (!callbackWrapper.isCanceled())
                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(loadLatestCustomerConsultSessionWithDraft());
            }
        });
        return callbackWrapper;
    }


    /**
     * 获取未读消息数量
     */
    public int getUnreadCount() {
        // Sums the unread counts of stored top sessions whose disturb flag is true, skipping the
        // session from cid "10000" and uid "10001". Reads the database on the calling thread.
        int count = 0;
        List<SessionEntity> list = IMDatabase.getInstance().sessionDao().loadTopSessions();
        for (SessionEntity s : list) {
            if (!s.disturb) continue;
            if("10000".equals(s.cid)&&"10001".equals(s.uid))continue;
            count += s.unreadCount;
        }
        return count;
    }


    /**
     * 获取其他团队会话列表
     */
    public CallbackWrapper getOtherTeamSessionList(ResultCallback<List<ConversationItem>> callback) {
        // Lists the other-team sessions. Each gets its name as title and, when it has a title, a
        // bracketed name in front of the subtitle. Nothing is stored locally.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetCorpSessionList(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(List<IMSession> data) {
                        for (IMSession s : data) {
                            s.setSession_title(s.getName());
                            if(!TextUtils.isEmpty(s.getTitle()))
                                s.setSession_subTitle("[" + s.getName() + "]" + IMUtils.getSessionSubTitle(s));

                        }
                        try {


                                List<ConversationItem> conversations = conversationItemMapper.transformImSessionList(data);

                                if (!callbackWrapper.isCanceled())
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(conversations);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled())
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                    }
                });
            }
        });
        return callbackWrapper;
    }



    /**
     * 获取客户咨询的会话列表
     */
    public CallbackWrapper getCustomConsultSessionList(ResultCallback<List<ConversationItem>> callback) {
        // Gets the consult sessions from the server, retitles them and merges them with the stored
        // sub sessions, which also rewrites the database. Mapping failures are printed and no
        // callback is made.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetCustomGroupSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(List<IMSession> data) {
                        for (IMSession s : data) {
                            s.setSession_title(IMUtils.getSessionTitle(s.getName()));
                            s.setSession_subTitle(IMUtils.getSessionSubTitle(s));
                        }
                        try {

                            List<SessionEntity> localSessions = IMDatabase.getInstance().sessionDao().loadSubSessions();
                            List<ConversationItem> localConversations = conversationItemMapper.transformSessionEntityList(localSessions);

                            List<ConversationItem> oldData =
                                    mergeLocalAndNetData(localConversations, conversationItemMapper.transformImSessionList(data));

                            //如果用户取消监听回调
                            if (!callbackWrapper.isCanceled())
                                ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(oldData);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled())
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                    }
                });
            }
        });
        return callbackWrapper;
    }


    /**
     * 删除一个会话
     *
     * @param item 要删除的会话
     */
    public void deleteConversation(final ConversationItem item) {
        // Deletes the local row by id first, then asks the server by type; HELPER uses the
        // single-chat call. No callback reaches the caller.
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                ChatTarget chatTarget = item.chatTarget;
                // 本地删除
                IMDatabase.getInstance().sessionDao().deleteSessionById(item.id);
                if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                    TalriLiaClient.this.deleteSingleChatSession(chatTarget.getrCid(), chatTarget.getrUid(), null);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    if (chatTarget.getGroupType() == 0) {
                        TalriLiaClient.this.deleteGroupChatSession(chatTarget.getGroupId(), null);
                    }
                    if (chatTarget.getGroupType() == 1) {
                        TalriLiaClient.this.deleteHGroupChatSession(chatTarget.getGroupId(), null);
                    }
                } else if (chatTarget.getConversationType() == ConversationType.SYSTEM) {
                    TalriLiaClient.this.deleteSysMsgSession(chatTarget.getSysGroupId(), null);
                }
            }
        });
    }

    /**
     * 删除单聊会话
     */
    private CallbackWrapper deleteSingleChatSession(final String rCid, final String rUid,
                                                    Callback callback) throws Exception {
        // Calls the service directly on the current thread, so it has to run from a worker, as it
        // does in deleteConversation.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);

        mLibHandler.DeleteSingleChatSession(rCid, rUid, new ICallback.Stub() {
            @Override
            public void onSuccess() {
                if (!callbackWrapper.isCanceled())
                    ((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
            }

            @Override
            public void onError(ErrorMsg error) {
                if (!callbackWrapper.isCanceled())
                    ((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
            }
        });

        return callbackWrapper;
    }


    /**
     * 删除群聊会话
     */
    private CallbackWrapper deleteGroupChatSession(final String groupId_appId, Callback callback)
            throws Exception {
        // Calls the service directly on the current thread; deleteConversation reaches it from a
        // worker.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);

        mLibHandler.DeleteGroupChatSession(groupId_appId, new ICallback.Stub() {
            @Override
            public void onSuccess() {
                if (!callbackWrapper.isCanceled())
                    ((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
            }

            @Override
            public void onError(ErrorMsg error) {
                if (!callbackWrapper.isCanceled())
                    ((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
            }
        });

        return callbackWrapper;
    }


    /**
     * 删除系统消息会话
     */
    private CallbackWrapper deleteSysMsgSession(final long groupId, Callback callback)
            throws Exception {
        // Calls the service directly on the current thread; deleteConversation reaches it from a
        // worker.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        mLibHandler.DeleteSysMsgSession(groupId, new ICallback.Stub() {
            @Override
            public void onSuccess() {
                if (!callbackWrapper.isCanceled())
                    ((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
            }

            @Override
            public void onError(ErrorMsg error) {
                if (!callbackWrapper.isCanceled())
                    ((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
            }
        });
        return callbackWrapper;
    }

    /**
     * 强制断开连接
     */
    public void forceDisconnect() {
        // Passes straight to the service. mConnectionStatus changes only through the events the
        // service sends back.
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ForceDisconnect();
            }
        });
    }

    /**
     * true stores an unposted ReconnectRunnable, so postReconnectRunnable sees one pending and
     * posts no more. false clears the field so reconnects can be posted again.
     */
    public void disableReconnect(boolean isDisable) {
        if (isDisable) {
            mReconnectRunnable = new ReconnectRunnable();
        } else {
            mReconnectRunnable = null;
        }
    }

    /**
     * 初始化单聊本地的数据
     *
     * @param targetCid   对方cid
     * @param targetUid   对方uid
     * @param pageSize    每页条数
     * @param msgKindList 要过滤的消息种类
     */
    public CallbackWrapper initLocalSingleMsgData(final String targetCid, final String targetUid,
                                                  final long pageSize, final String msgKindList,
                                                  ResultCallback<InitLocalDataResult> callback) {
        // Prepares paged local history for a single chat with the given page size and kind filter;
        // the result is passed on unchanged.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.InitLocalSingleMsgData(
                        targetCid, targetUid, pageSize, msgKindList,
                        new InitLocalDataResultCallback.Stub() {
                            @Override
                            public void onSuccess(InitLocalDataResult data) {
                                if (!callbackWrapper.isCanceled())
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(data);
                            }

                            @Override
                            public void onError(ErrorMsg error) {
                                if (!callbackWrapper.isCanceled())
                                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                            }
                        });
            }
        });
        return callbackWrapper;
    }


    /**
     * 按页获取指定cid uid的本地单聊记录
     */
    public CallbackWrapper getLocalSingleMsgByPageIndex(final String targetCid, final String targetUid, final long pageIndex,
                                                        ResultCallback<GetLocalChatResult> callback) {
        // Reads one page of the prepared local single-chat history.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetLocalSingleMsgByPageIndex(targetCid, targetUid, pageIndex,
                        new IGetLocalChatCallback.Stub() {
                            @Override
                            public void onSuccess(GetLocalChatResult data) {
                                if (!callbackWrapper.isCanceled())
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(data);
                            }

                            @Override
                            public void onError(ErrorMsg error) {
                                if (!callbackWrapper.isCanceled())
                                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                            }
                        });
            }
        });
        return callbackWrapper;
    }


    /**
     * 初始化群本地的数据
     *
     * @param groupId     群主键
     * @param pageSize    每页条数
     * @param msgKindList 要过滤的消息种类
     */
    public CallbackWrapper initLocalGroupMsgData(final String groupId, final long pageSize,
                                                 final String msgKindList, ResultCallback<InitLocalDataResult> callback) {
        // Prepares paged local history for a group with the given page size and kind filter.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.InitLocalGroupMsgData(
                        groupId, pageSize, msgKindList,
                        new InitLocalDataResultCallback.Stub() {
                            @Override
                            public void onSuccess(InitLocalDataResult data) {
                                if (!callbackWrapper.isCanceled())
                                    ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(data);

                            }

                            @Override
                            public void onError(ErrorMsg error) {
                                if (!callbackWrapper.isCanceled())
                                    ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                            }
                        });
            }
        });
        return callbackWrapper;
    }


    /**
     * 按会话目标初始化本地的聊天数据
     *
     * @param chatTarget  会话目标
     * @param msgKindList 要过滤的消息种类
     * @param pageSize    每页条数
     */
    public CallbackWrapper initLocalHistoryData(final ChatTarget chatTarget, final List<Integer> msgKindList, final int pageSize,
                                                ResultCallback<InitLocalDataResult> callback) {
        // Kinds are sent as List.toString, for example [1, 5], or "" when null. PRIVATE and HELPER
        // use the single-chat call and GROUP the group call; other targets make no call.
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                InitLocalDataResultCallback.Stub callback = new InitLocalDataResultCallback.Stub() {
                    @Override
                    public void onSuccess(InitLocalDataResult data) {
                        if (!callbackWrapper.isCanceled())
                            ((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(data);
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (!callbackWrapper.isCanceled())
                            ((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
                    }
                };
                String kindListStr = msgKindList == null ? "" : msgKindList.toString();
                if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.InitLocalSingleMsgData(chatTarget.getrCid(), chatTarget.getrUid(), pageSize, kindListStr, callback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.InitLocalGroupMsgData(chatTarget.getGroupId(), pageSize, kindListStr, callback);
                }
            }
        });
        return callbackWrapper;
    }

	/**
	 * 获取缓存消息中分页下标为index的消息
	 * @param callback 处理信息回调
	 */
	public CallbackWrapper getChatHistoryByPageIndex(final ChatTarget chatTarget, final int index,
	                                                 final PageResultCallback<UIMessage> callback) {
		// Reads one page of prepared local history. The flag is true when the current page index
		// equals the total page count. Example: page 3 of 3 gives true, and page 2 of 3 gives
		// false.
		final CallbackWrapper callbackWrapper = new CallbackWrapper<PageResultCallback<UIMessage>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGetLocalChatCallback.Stub localCallback = new IGetLocalChatCallback.Stub() {
					@Override
					public void onSuccess(GetLocalChatResult result) {
						List<ChatData> datas = result.getDatas();
						ArrayList<Message> messages = null;
						if (datas != null && !datas.isEmpty()) {
							messages = datas.get(0).getDatas();
						}
						if (messages == null) {
							messages = new ArrayList<Message>();
						}
						List<UIMessage> uiMessageList = messageMapper.transformMessage(messages);
						if (!callbackWrapper.isCanceled()) {
							((PageResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(uiMessageList,
									result.getCur_page_index() == result.getTotal_page());
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((PageResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				};

				if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
						chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.GetLocalSingleMsgByPageIndex(chatTarget.getrCid(), chatTarget.getrUid(),
							index, localCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					mLibHandler.GetLocalGroupMsgByPageIndex(chatTarget.getGroupId(), chatTarget.getGroupType(),
							index, localCallback);
				}
			}
		});

		return callbackWrapper;
	}

	/**
	 * 获取某msg所在分页id
	 */
	public CallbackWrapper getHistoryMsgPageIndexByMsgId(final ChatTarget chatTarget,
	                                                     final String msgId,
	                                                     final ResultCallback<GetPageIndexResult> callback) {
		// Finds which page of the prepared local history holds a message; the group call does not
		// send the group type.
		final CallbackWrapper callbackWrapper =
				new CallbackWrapper<ResultCallback<GetPageIndexResult>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGetPageIndexCallback.Stub pageIndexCallback = new IGetPageIndexCallback.Stub() {
					@Override
					public void onSuccess(GetPageIndexResult result) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled()) {
							((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				};
				if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
						chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.GetLocalSingleMsgPageIndexByMsgid(chatTarget.getrCid(),
							chatTarget.getrUid(), msgId, pageIndexCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					mLibHandler.GetLocalGroupMsgPageIndexByMsgid(chatTarget.getGroupId(),
							msgId, pageIndexCallback);
				}
			}
		});

		return callbackWrapper;
	}

	/**
	 * 获取本地缓存的系统消息
	 * @param callback 处理信息回调
	 */
	@Deprecated
	private CallbackWrapper getLocalHistorySysMsgByGroupType(final long group, final int type,
	                                                        final String startMsgId, final long totalNum,
	                                                        final long syncReadStatus,
	                                                        final long deal_status,
	                                                        final ResultCallback<SyncSysMsgResult> callback) {
		// Reads cached system messages and passes the raw result on.
		final CallbackWrapper callbackWrapper = new CallbackWrapper<ResultCallback<SyncSysMsgResult>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetLocalHistorySysMsgByGroupType(group, type, startMsgId, totalNum, syncReadStatus,
						deal_status, new ISyncSysMsgCallback.Stub() {
							@Override
							public void onSuccess(SyncSysMsgResult result) {
								if (!callbackWrapper.isCanceled()) {
									((ResultCallback) callbackWrapper.getCallback()).onSuccessMainThread(result);
								}
							}

							@Override
							public void onError(ErrorMsg error) {
								if (!callbackWrapper.isCanceled()) {
									((ResultCallback) callbackWrapper.getCallback()).onErrorMainThread(error);
								}
							}
						});
			}
		});

		return callbackWrapper;
	}

	/**
	 * 检查用户是否是群的成员
	 *
	 * @param groupId 群ID
	 * @param groupType 群的类型,  0为普通群 1为跨企业群
	 */
	public CallbackWrapper isGroupMember(final String groupId, final int groupType,
										 final ResultCallback<Boolean> callback) {

		// Asks about one group. Reports true when the returned group with this id has ret 1, and
		// false when it has another ret or is missing.
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<Boolean>>(callback);
		isGroupMember(Collections.singletonList(groupId), groupType, new ResultCallback<List<Group>>() {
			@Override
			public void onSuccess(List<Group> data) {
				if (data != null) {
					for (Group group : data) {
						if (groupId.equals(group.getGroup_id())) {
							if (!wrapper.isCanceled()) {
								((ResultCallback) wrapper.getCallback()).onSuccessMainThread(group.getRet() == 1);
							}
							return;
						}
					}
				}

				if (!wrapper.isCanceled()) {
					((ResultCallback) wrapper.getCallback()).onSuccessMainThread(false);
				}
			}

			@Override
			public void onError(ErrorMsg error) {
				if (!wrapper.isCanceled()) {
					((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
				}
			}
		});

		return wrapper;
	}

	/**
	 * 批量检查用户是否是群的成员
	 */
	public CallbackWrapper isGroupMember(final List<String> groupIdList, final int groupType,
										 final ResultCallback<List<Group>> callback) {

		// Sends the group ids as JSON and passes the returned groups on unchanged.
		final CallbackWrapper wrapper = new CallbackWrapper<>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.IsGroupMember(IMUtils.getGroupIdsJson(groupIdList), groupType, new IGroupListCallback.Stub() {
					@Override
					public void onSuccess(List<Group> groups) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(groups);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return wrapper;
	}

	/**
	 * 修改群头像
	 * @param groupId 群ID
	 * @param groupType 群的类型,  0为普通群 1为跨企业群
	 * @param avatarPath 头像本地路径
	 * @param callback 结果回调
	 */
	public CallbackWrapper modifyGroupAvatar(final String groupId, final int groupType,
											 final String avatarPath, final ResultCallback<String> callback) {
		// Uploads the image, then sets the avatar id on the cached group and on the server.
		// Without an upload client the task returns and no callback is made. The cached group
		// changes before the server answers and keeps the new avatar if the request fails.
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<String>>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IUploadClient uploadClient = getUploadClient();
				if (uploadClient == null) {
					return;
				}

				uploadClient.upload(new File(avatarPath), new UploadCallback() {
					@Override
					public void onFailed() {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(ErrorMsg.FILE_UPLOAD_ERROR);
						}
					}

					@Override
					public void onProgress(int progress) {

					}

					@Override
					public void onSuccess(final String avatarId, String accessPath) {
						// Runs on the upload client's callback thread, which makes the remote call
						// itself.
						try {
							Group group = CacheUtils.getCachedGroup(groupId);
							if (group != null) {
								group.setAvatar(avatarId);
							}

							mLibHandler.ModifyGroupAvatar(groupId, groupType, avatarId, new IGroupCallback.Stub() {
								@Override
								public void onSuccess(Group data) {
									if (!wrapper.isCanceled()) {
										((ResultCallback) wrapper.getCallback()).onSuccessMainThread(avatarId);
									}
								}

								@Override
								public void onError(ErrorMsg error) {
									if (!wrapper.isCanceled()) {
										((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		return wrapper;
	}

	/**
	 * 设置单聊会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setSingleChatSessionTopStatus(final String rcid, final String ruid,
	                                                    final long top_status, final Callback callback) {
		// Sets the top flag of a single chat. The callback may be null and is checked.
		final CallbackWrapper callbackWrapper = new CallbackWrapper<Callback>(callback);

		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSingleChatSessionTopStatus(rcid, ruid, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!callbackWrapper.isCanceled() && callbackWrapper.getCallback() != null) {
							((Callback) callbackWrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!callbackWrapper.isCanceled() && callbackWrapper.getCallback() != null) {
							((Callback) callbackWrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return callbackWrapper;
	}

	/**
	 * 设置群聊会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setGroupChatSessionTopStatus(final String groupId,
														 final long top_status,
														 final Callback callback) {
		// Sets the top flag of a type 0 group chat. The callback may be null and is checked.
		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetGroupChatSessionTopStatus(groupId, top_status, new ICallback.Stub() {
					@Override
					public void onSuccess() {
						if (!wrapper.isCanceled() && wrapper.getCallback() != null) {
							((Callback) wrapper.getCallback()).onSuccessMainThread();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled() && wrapper.getCallback() != null) {
							((Callback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});


		return wrapper;
	}

	/**
	 * 设置系统消息会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setSysMsgSessionTopStatus(final long group,
	                                                 final long top_status,
	                                                 final Callback callback) {

		// Uses DefaultCallback, so cancelling does not stop delivery.
		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSysMsgSessionTopStatus(group, top_status,
						new DefaultCallback((Callback) wrapper.getCallback()));
			}
		});

		return wrapper;
	}

	/**
	 * 设置其他企业文件夹会话的置顶状态
	 * @param callback 设置结果回调
	 */
	private CallbackWrapper setOtherTeamSessionTopStatus(final long top_status,
														 final Callback callback) {
		// Uses DefaultCallback, so cancelling does not stop delivery.
		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetOtherCorpFolderSessionTopStatus(top_status,
						new DefaultCallback((Callback) wrapper.getCallback()));
			}
		});
		return wrapper;
	}

	/**
	 * 将指定id的系统消息标记为未读
	 *
	 * @param callback 处理结果回调
	 */
	public CallbackWrapper setSysMsgUnReadStatusByMsgId(final long group, final int handle_type,
	                                                    final String msgid,
	                                                    final ResultCallback<SysMsgMarkUnReadByMsgIdResult> callback) {
		// Marks one system message unread and passes the service's result on.
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<SysMsgMarkUnReadByMsgIdResult>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetSysMsgUnReadStatusByMsgid(group, handle_type, msgid, new ISysMsgMarkUnReadByMsgIdCallback.Stub() {
					@Override
					public void onSuccess(SysMsgMarkUnReadByMsgIdResult result) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(result);
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});

		return wrapper;
	}

	/**
	 * 上报移动设备信息
	 */
	public void setMobileDevInfo(final String mdevinfo) {
		// Passes the device info string to the service.
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.SetMobileDevInfo(mdevinfo);
			}
		});
	}

	/**
	 * 客户端日志上传
	 * @param filePath 本地日志文件路径
	 * @param logtype 日志类型
	 * @param deviceId 设备ID
	 */
	public void uploadAppLog(final String filePath, final int logtype, final String deviceId) {
		// Reads mCurrentUser when the task runs, so loginIm must have been called first; the 1 is
		// a fixed argument.
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.UploadAppLog(filePath, logtype, mCurrentUser.getCid(), mCurrentUser.getUid(), 1L, deviceId);
			}
		});
	}

	/**
	 * 设置消息已读
	 */
	public void markMessageReadByIds(final ChatTarget chatTarget,
									  final Collection<String> msgIds) {
		// Marks messages read with no callback.
		markMessageReadByIds(chatTarget, msgIds, null);
	}

	/**
	 * 设置消息已读
	 * @param callback 结果回调
	 */
	public CallbackWrapper markMessageReadByIds(final ChatTarget chatTarget,
												 Collection<String> msgIds,
												 Callback callback) {
		// The ids are copied and serialized to a JSON array on the calling thread. PRIVATE, GROUP
		// types 0 and 1, and HELPER each have their own call; other targets make no call. Results
		// go through DefaultCallback, so cancelling does not stop them.
		final CallbackWrapper wrapper = new CallbackWrapper<Callback>(callback);
		final String msgids = IMUtils.list2JsonArray(new ArrayList<>(msgIds));
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				final DefaultCallback aimsCallback = new DefaultCallback((Callback) wrapper.getCallback());
				if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
					mLibHandler.SetSigMsgReadStatusByMsgid(chatTarget.getrCid(), chatTarget.getrUid(),
							msgids, aimsCallback);
				} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
					if (chatTarget.getGroupType() == 0) {
						// The group call returns a result object; this adapter drops it and
						// reports plain success or error.
						mLibHandler.SetGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), msgids,
								new ISetGroupMsgReadCallback.Stub() {
									@Override
									public void onSuccess(SetGroupMsgReadResult result) throws RemoteException {
										aimsCallback.onSuccess();
									}

									@Override
									public void onError(ErrorMsg errorMsg) throws RemoteException {
										aimsCallback.onError(errorMsg);
									}
								});
					} else if (chatTarget.getGroupType() == 1) {
						mLibHandler.SetHGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), msgids, aimsCallback);
					}
				} else if (chatTarget.getConversationType() == ConversationType.HELPER) {
					mLibHandler.SetHelperMsgReadStatusByMsgid(msgids, aimsCallback);
				}
			}
		});

		return wrapper;
	}

	/**
	 * 获取群消息已读人员详情，先返回缓存中的用户信息，
	 * 补全未缓存的用户后再回调一次
	 */
	public CallbackWrapper getGroupMsgReadStatusDetail(final int groupType, final String groupId,
													   final String msgId,
													   final ResultCallback<List<ReadStatus>> callback) {
		// Delivers the read list twice when needed. The first delivery has cached user details
		// filled in and leaves the rest as bare users. After the missing users are fetched on
		// another worker, the list is delivered again with the new details. Group types 0 and 1
		// use their own calls; other types make no call.
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<List<ReadStatus>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				IGroupMsgReadDetailCallback.Stub detailCallback = new IGroupMsgReadDetailCallback.Stub() {
					@Override
					public void onSuccess(GroupMsgReadDetailResult result) {
						try {
							if (wrapper.isCanceled()) {
								return;
							}

							final List<ReadStatus> readStatusList = result.getReadStatusList();
							final List<User> unCachedUsers = new ArrayList<>();
							for (ReadStatus readStatus : readStatusList) {
								User user = readStatus.getUser();
								final UserDetail userDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
								if (userDetail != null) {
									readStatus.setUser(UserInfo.fromUserDetail(userDetail));
								} else {
									unCachedUsers.add(user);
								}
							}

							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(readStatusList);

							// The fetch blocks, so it runs on a new worker instead of the remote
							// callback thread.
							if (!unCachedUsers.isEmpty()) {
								runOnWorkThread(new Executable() {
									@Override
									public void run() throws Exception {
										internalGetUserInfo(unCachedUsers);
										for (ReadStatus readStatus : readStatusList) {
											User user = readStatus.getUser();
											// Entries already turned into UserInfo in the first
											// pass are skipped.
											if (user instanceof UserInfo) {
												continue;
											}
											final UserDetail userDetail = CacheUtils.getCachedUserDetail(user.getCid(), user.getUid());
											if (userDetail != null) {
												readStatus.setUser(UserInfo.fromUserDetail(userDetail));
											}
										}

										if (!wrapper.isCanceled()) {
											((ResultCallback) wrapper.getCallback()).onSuccessMainThread(readStatusList);
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				};

				if (groupType == 0) {
					mLibHandler.GetGroupMsgReadDetailByMsgid(groupId, msgId, detailCallback);
				} else if (groupType == 1) {
					mLibHandler.GetHGroupMsgReadDetailByMsgid(groupId, msgId, detailCallback);
				}

			}
		});
		return wrapper;
	}


	/**
	 * 获取群的管理操作记录
	 * @param group_id 群ID
	 * @param group_type 群类型
	 * @param start_oper_id 遍历起始Operation ID
	 */
	public CallbackWrapper getGroupOperNote(final String group_id,
											final int group_type,
											final long start_oper_id,
	                                        final ResultCallback<List<GroupOp>> callback) {
		// Pages the group's admin operation log from start_oper_id and passes it on unchanged.
		final CallbackWrapper wrapper = new CallbackWrapper<ResultCallback<List<GroupOp>>>(callback);
		runOnWorkThread(new Executable() {
			@Override
			public void run() throws Exception {
				mLibHandler.GetGroupOperNote(group_id, group_type, start_oper_id, new IGetGroupOperNoteCallback.Stub() {
					@Override
					public void onSuccess(final List<GroupOp> data) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onSuccessMainThread(data);
						}
					}

					@Override
					public void onError(final ErrorMsg error) {
						if (!wrapper.isCanceled()) {
							((ResultCallback) wrapper.getCallback()).onErrorMainThread(error);
						}
					}
				});
			}
		});
		return wrapper;
	}

    /**
     * The local setting changes at once to the inverse of preventDisturb. The server gets remind
     * value 1 when preventDisturb is true and 0 otherwise. The stored session's disturb flag is
     * updated only on success.
     */
    public CallbackWrapper setConversationDisturbCfg(ChatTarget target, boolean preventDisturb, Callback callback) {
        DoNotDisturbUtils.modifyDisturbSetting(target, !preventDisturb);
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                long remindValue;
                if (preventDisturb) {
                    remindValue = 1;
                } else {
                    remindValue = 0;
                }
                ICallback.Stub cb = new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        // Stores disturb as the inverse of preventDisturb. Example: preventDisturb
                        // true stores false, which getUnreadCount skips.
                        updateDisturbInfo(target, !preventDisturb);
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                };
                if (target.getConversationType() == ConversationType.PRIVATE
                        || target.getConversationType() == ConversationType.HELPER) {    // 私聊会话或小助手会话
                    mLibHandler.SetSingleMsgRemindCfg(target.getrCid(), target.getrUid(), remindValue, cb);
                } else if (target.getConversationType() == ConversationType.GROUP) {    // 群组会话
                    if (target.getGroupType() == 0) {
                        mLibHandler.SetGroupMsgRemindCfg(target.getGroupId(), target.getGroupType(), remindValue, cb);
                    } else {
                        mLibHandler.SetHGroupMsgRemindCfg(target.getGroupId(), remindValue, cb);
                    }
                } else if (target.getConversationType() == ConversationType.SYSTEM) {    // 系统通知会话
                    // System sessions send type 0 together with the sys-group id.
                    mLibHandler.SetSysMsgRemindCfg(target.getSysGroupId(), 0, remindValue, cb);
                }
            }
        });
        return cw;
    }

    /**
     * On a worker, writes the disturb flag to the stored session that matches the target; other
     * types are ignored.
     */
    private void updateDisturbInfo(final ChatTarget chatTarget, final boolean disturb) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                SessionDao dao = IMDatabase.getInstance().sessionDao();
                switch (chatTarget.getConversationType()) {
                    case HELPER:
                    case PRIVATE:
                        dao.updateDisturbInfoByCidUid(disturb, chatTarget.getrCid(), chatTarget.getrUid());
                        break;
                    case GROUP:
                        dao.updateDisturbInfoByGroupId(disturb, chatTarget.getGroupId());
                        break;
                    case SYSTEM:
                        dao.updateDisturbInfoBySysGroupId(disturb, chatTarget.getSysGroupId());
                        break;
                }
            }
        });
    }

    /**
     * 设置系统通知设置
     *
     * @param group        系统通知group
     * @param type         系统通知type
     * @param disturb      为true时提醒值为0，否则为1
     */
    public CallbackWrapper setSysMsgRemindCfg(long group, int type, boolean disturb, Callback callback) {
        // disturb true sends remind value 0 and false sends 1, whereas setConversationDisturbCfg
        // sends 1 when preventDisturb is true. Nothing is stored locally.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                long remindValue;
                if (disturb) {
                    remindValue = 0;
                } else {
                    remindValue = 1;
                }
                mLibHandler.SetSysMsgRemindCfg(group, type, remindValue, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 获取所有会话列表及其设置
     * 把所有勿扰会话缓存起来以便显示勿扰时的各种红点状态
     *
     * @param callback 数据回调
     */
    public CallbackWrapper getMsgRemindCfg(ResultCallback<List<DisturbSession>> callback) {
        // The do-not-disturb cache is refreshed before the cancel check, so loginIm's call without
        // a callback still updates it.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetMsgRemindCfg(new IGetMsgRemindCfgCallback.Stub() {
                    @Override
                    public void onSuccess(List<DisturbSession> disturbList) {
                        DoNotDisturbUtils.cacheDisturbSetting(disturbList);
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(disturbList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 设置消息提醒时间段，成功后更新本地缓存的时间设置
     *
     * @param callback 数据回调
     */
    public CallbackWrapper setMsgRemindTimeCfg(final int startHour, final int startMinute, final int endHour, final int endMinute, final int disturbType, Callback callback) {
        // The local time window is updated only after the server accepts it.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetMsgRemindTimeCfg(startHour, startMinute, endHour, endMinute, disturbType, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        DoNotDisturbUtils.modifyDisturbTimeSetting(startHour, startMinute, endHour, endMinute, disturbType);
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 设置系统消息子类型扩展属性设置
     *
     * @param group   系统通知group
     * @param type    系统通知type
     * @param entityid 子类型
     * @param remindval    设置属性
     */
    public CallbackWrapper setSigTaskSysMsgRemindCfg(long group, int type, String entityid, long remindval, Callback callback) {
        // Sets the remind value of one entity under a system group and type; nothing is stored
        // locally.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetSigTaskSysMsgRemindCfg(group, type, entityid, remindval, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 获取系统消息子类型扩展属性设置
     *
     * @param group        系统通知group
     * @param type         系统通知type
     * @param entityid       子类型
     * @param callback     数据回调
     */
    public CallbackWrapper getSigTaskSysMsgRemindCfg(long group, int type, String entityid, ResultCallback<SysMsgRemindCfg> callback) {
        // Reads the remind setting of one entity under a system group and type.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetSigTaskSysMsgRemindCfg(group, type, entityid, new IGetSigTaskSysMsgRemindCfgCallback.Stub() {
                    @Override
                    public void onSuccess(SysMsgRemindCfg cfg) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(cfg);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 获取指定项目组会话列表
     *
     * @param jsongroupIdlist 项目组id列表（json）
     * @param callback    回调函数
     */
    public CallbackWrapper getHGroupInfo(final String jsongroupIdlist, ResultCallback<List<Group>> callback) {
        // Passes the caller's JSON id list through unchanged.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetHGroupInfo(jsongroupIdlist, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> groupList) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(groupList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 拉取会话群成员列表
     *
     * @param groupId     群id
     * @param forceupdate 是否强制同步，false[否]，true[是]
     * @param callback    回调函数
     */
    public CallbackWrapper syncHGroupMemberList(final String groupId,final boolean forceupdate
            , ResultCallback<GroupMemberListResult> callback) {
        // forceupdate is passed to the service unchanged, and the result is not mapped.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncHGroupMemberList(groupId, forceupdate, new IGroupMemberListCallback.Stub() {
                    @Override
                    public void onSuccess(GroupMemberListResult groupMemberListResult) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(groupMemberListResult);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 退出项目组会话
     *
     * @param groupId  项目组id
     * @param callback 回调函数
     */
    public CallbackWrapper exitHGroup(final String groupId, Callback callback) {
        // Unlike exitGroup, no local session is removed here.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ExitHGroup(groupId, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 获取会话列表中群聊会话
     *
     * @param callback 数据回调
     */
    public CallbackWrapper getCustomGroupSession( ResultCallback<List<IMSession>> callback) {
        // Returns the raw consult sessions, without the retitling and merging that
        // getCustomConsultSessionList does.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetCustomGroupSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(List<IMSession> sessionList) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(sessionList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 设置会话已读状态
     *
     * @param groupId   项目组id
     * @param clearUnreadCount 是否清除未读数
     * @param callback  回调函数
     */
    private CallbackWrapper setHGroupMsgReadStatus(final String groupId, final boolean clearUnreadCount, ResultCallback<SetGroupMsgReadResult> callback) {
        // Used by setConversationReadStatus for group type 1.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetHGroupMsgReadStatus(groupId, clearUnreadCount, new ISetGroupMsgReadCallback.Stub() {
                    @Override
                    public void onSuccess(SetGroupMsgReadResult setGroupMsgReadResult) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(setGroupMsgReadResult);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 删除指定项目组的会话
     *
     * @param groupId  项目组id
     * @param callback 回调函数
     */
    private CallbackWrapper deleteHGroupChatSession(final String groupId, Callback callback) {
        // Queued through runOnWorkThread even when deleteConversation already runs on a worker.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.DeleteHGroupChatSession(groupId, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled()) {
                            ((Callback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * 项目组会话置顶状态
     *
     * @param groupId    项目组id
     * @param top_status 置顶状态
     * @param callback   回调函数
     */
    private CallbackWrapper setHGroupChatSessionTopStatus(final String groupId, final long top_status, Callback callback) {
        // Sets the top flag of an H-group chat. The callback may be null and is checked.
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetHGroupChatSessionTopStatus(groupId, top_status, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        if (!cw.isCanceled() && cw.getCallback() != null) {
                            ((Callback) cw.getCallback()).onSuccessMainThread();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!cw.isCanceled() && cw.getCallback() != null) {
                            ((Callback) cw.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return cw;
    }

    /**
     * Blocking lookup of user details. It removes users whose uid or cid is "0" from the given
     * list in place, so the list must allow removal when such users are present. With a provider,
     * the provider answers; otherwise it waits with no time limit for SyncUserInfo, and a service
     * error leaves the result empty. Call it from a worker.
     */
    public <T extends User> List<UserDetail> internalGetUserInfo(List<T> users) throws Exception {
        final List<UserDetail> result = new ArrayList<>();
        for (Iterator<T> iterator = users.iterator(); iterator.hasNext(); ) {
            User user = iterator.next();
            if ("0".equals(user.getUid()) || "0".equals(user.getCid())) {
                iterator.remove();
            }
        }
        if (users.isEmpty()) {
            return result;
        }
        if (sUserInfoProvider == null) {
            final CountDownLatch latch = new CountDownLatch(1);
            mLibHandler.SyncUserInfo(IMUtils.parseUserList2Json(users), new ISyncUserInfoCallback.Stub() {
                @Override
                public void onSuccess(List<UserDetail> list) {
                    // Details from the service are cached here; details from the provider are not.
                    CacheUtils.cacheUserDetails(list);
                    result.addAll(list);
                    latch.countDown();
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            result.addAll(sUserInfoProvider.getUserInfo(users));
        }

        return result;
    }

    /**
     * Reads only the cache. The user whose cid and uid are both "10000" gets a localized helper
     * UserInfo with a fixed image. Other users get name, pinyin and a large avatar url, or null
     * when not cached.
     */
    public UserInfo getCachedUserInfo(String cid, String uid) {
        if ("10000".equals(cid) && "10000".equals(uid)) {
            return new UserInfo(cid, uid, mContext.getString(R.string.et_eteams_helper), "eteamsxiaozhushou", Uri.parse("http://cdn.chatapp.example/app/img/logo/logo-72.png"));
        }
        UserDetail userDetail = CacheUtils.getCachedUserDetail(cid, uid);
        if (userDetail != null) {
            return new UserInfo(cid, uid, userDetail.getName(), userDetail.getPinyin(), TextUtils.isEmpty(userDetail.getHead_pic()) ? null : Uri.parse(getFileUrlGenerator().getImageLargeUrl(userDetail.getHead_pic())));
        }
        return null;
    }

    public CallbackWrapper getUserInfo(User user, ResultCallback<UserDetail> callback) {
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        // Calls user.toString first, so a null user throws here.
        WLog.d(TAG, "--> getUserInfo: " + user.toString());
        // Delivers the first detail; an empty or null answer is logged and no callback is made.
        getUserInfo(Collections.singletonList(user), new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> userDetails) {
                if (userDetails == null || userDetails.isEmpty()) {
                    WLog.e(TAG, "getUserInfo return --> userDetails is null or empty!");
                } else {
                    if (!cw.isCanceled()) {
                        ((ResultCallback) cw.getCallback()).onSuccessMainThread(userDetails.get(0));
                    }
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (!cw.isCanceled()) {
                    ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                }
            }
        });

        return cw;
    }

    /**
     * Removes users with "0" ids from the given collection in place before asking. The provider
     * path caches the details; an exception from it is printed and gives no callback.
     */
    public <T extends User> CallbackWrapper getUserInfo(final Collection<T> userList, final ResultCallback<List<UserDetail>> callback) {
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                for (Iterator<T> iterator = userList.iterator(); iterator.hasNext(); ) {
                    User user = iterator.next();
                    if ("0".equals(user.getUid()) || "0".equals(user.getCid())) {
                        iterator.remove();
                    }
                }
                if (sUserInfoProvider == null) {
                    mLibHandler.SyncUserInfo(IMUtils.parseUserList2Json(userList), new ISyncUserInfoCallback.Stub() {
                        @Override
                        public void onSuccess(List<UserDetail> list) {
                            WLog.d(TAG, "--> getUserInfo success! size: " + list.size());
                            CacheUtils.cacheUserDetails(list);
                            if (!cw.isCanceled()) {
                                ((ResultCallback) cw.getCallback()).onSuccessMainThread(list);
                            }
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (!cw.isCanceled()) {
                                ((ResultCallback) cw.getCallback()).onErrorMainThread(errorMsg);
                            }
                        }
                    });
                } else {
                    try {
                        List<UserDetail> userDetails = sUserInfoProvider.getUserInfo(userList);
                        CacheUtils.cacheUserDetails(userDetails);
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(userDetails);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return cw;
    }

    /**
     * Passes on the first company; an empty or null list gives no callback.
     */
    public CallbackWrapper getCorpInfo(String cid, final ResultCallback<CorpInfo> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        getCorpInfo(Collections.singletonList(cid), new ResultCallback<List<CorpInfo>>() {
            @Override
            public void onSuccess(List<CorpInfo> corpInfoList) {
                if (corpInfoList != null && !corpInfoList.isEmpty() && !callbackWrapper.isCanceled()) {
                    ((ResultCallback<CorpInfo>) callbackWrapper.getCallback()).onSuccessMainThread(corpInfoList.get(0));
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                if (!callbackWrapper.isCanceled()) {
                    ((ResultCallback<CorpInfo>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Ids are sent as List.toString, for example [100, 200].
     */
    public CallbackWrapper getCorpInfo(final List<String> cidList, final ResultCallback<List<CorpInfo>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncCorpInfo(cidList.toString(), new ISyncCorpInfoCallback.Stub() {
                    @Override
                    public void onSuccess(List<CorpInfo> corpInfoList) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<CorpInfo>>) callbackWrapper.getCallback()).onSuccessMainThread(corpInfoList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<CorpInfo>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }


    /**
     * Splits the messages into ids sent by the login user and ids from others, skipping failed
     * ones and those without a sender; in HELPER chats the user's own ids are not sent. With no
     * ids there is no request and no callback. PRIVATE, HELPER and GROUP types 0 and 1 each have
     * their own call.
     */
    public CallbackWrapper getMessageReadStatus(final ChatTarget chatTarget, final List<UIMessage> messageList, final ResultCallback<GetMsgReadStatusResult> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                IGetMsgReadStatusCallback.Stub getMsgReadStatusCb = new IGetMsgReadStatusCallback.Stub() {
                    @Override
                    public void onSuccess(GetMsgReadStatusResult result) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<GetMsgReadStatusResult>) callbackWrapper.getCallback()).onSuccessMainThread(result);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<GetMsgReadStatusResult>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                };
                List<String> self_ids = new ArrayList<>();
                List<String> others_ids = new ArrayList<>();
                for (UIMessage uiMessage : messageList) {
                    String message_id = uiMessage.id;
                    if (!uiMessage.failedMsg && uiMessage.sender != null) {
                        if (uiMessage.sender.isLoginUser()) {
                            if (chatTarget.getConversationType() != ConversationType.HELPER) {
                                self_ids.add(message_id);
                            }
                        } else {
                            others_ids.add(message_id);
                        }
                    }
                }

                if (self_ids.isEmpty() && others_ids.isEmpty()) {
                    return;
                }

                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    mLibHandler.GetSigMsgReadStatusByMsgid(chatTarget.getrCid(), chatTarget.getrUid(), GsonUtil.toJson(self_ids),
                            GsonUtil.toJson(others_ids), getMsgReadStatusCb);
                }

                if (chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.GetHelperMsgReadStatusByMsgid(GsonUtil.toJson(self_ids),
                            GsonUtil.toJson(others_ids), getMsgReadStatusCb);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    if (chatTarget.getGroupType() == 0) {
                        mLibHandler.GetGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), GsonUtil.toJson(self_ids),
                                GsonUtil.toJson(others_ids), getMsgReadStatusCb);
                    } else if (chatTarget.getGroupType() == 1) {
                        mLibHandler.GetHGroupMsgReadStatusByMsgid(chatTarget.getGroupId(), GsonUtil.toJson(self_ids),
                                GsonUtil.toJson(others_ids), getMsgReadStatusCb);
                    }
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Searches messages on the server, filtered by the target's group id or by its cid and uid.
     * The flag is true when fewer results than pageSize came back. Example: pageSize 20 with 7
     * results gives true, and with 20 results gives false.
     */
    public CallbackWrapper searchMessage(final String word, final ChatTarget chatTarget, final int pageSize, final int pageNum,
                                                        final PageResultCallback<UIMessage> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SearchMsg(word, pageSize, pageNum, chatTarget.getGroupId(), chatTarget.getrCid(), chatTarget.getrUid(),
                        new ISearchMsgCallback.Stub() {
                            @Override
                            public void onSuccess(SearchMsgResult result) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).onSuccessMainThread(
                                            messageMapper.transformSearchMsgItemList(result.getDatas()), result.getDatas().size() < pageSize);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                                }
                            }
                        });
            }
        });
        return callbackWrapper;
    }

    /**
     * Groups the found sessions by item type, in the order each type first appears. A group is
     * marked hasMore when its type is in the result's page flags. Example: items of types 2, 1, 2
     * with flags [1] give group 2, then group 1 with hasMore.
     */
    public CallbackWrapper searchSession(final int type, final String word, final int pageSize, final int pageNum,
                      final ResultCallback<List<SearchSessionGroup>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SearchSession(type, IMUtils.currentLanguage.name(), word, pageSize, pageNum,
                        new ISearchSessionCallback.Stub() {
                            @Override
                            public void onSuccess(RawSearchSessionResult result) {
                                List<SearchSessionItem> rawList = result.getDatas();
                                int[] flags = result.getPageFlags();

                                Set<Integer> pageFlags = new HashSet<>();
                                if (flags != null && flags.length > 0) {
                                    for (int f : flags) {
                                        pageFlags.add(f);
                                    }
                                }

                                SparseArray<SearchSessionGroup> groups = new SparseArray<>();
                                List<SearchSessionGroup> groupList = new ArrayList<>();
                                if (rawList != null) {
                                    for (SearchSessionItem item : rawList) {
                                        SearchSessionGroup group = groups.get(item.getType());
                                        if (group == null) {
                                            group = new SearchSessionGroup();
                                            groups.put(item.getType(), group);
                                            if (pageFlags.contains(item.getType())) {
                                                group.hasMore = true;
                                            }
                                            group.type = item.getType();
                                            groupList.add(group);
                                        }

                                        group.itemList.add(messageMapper.transformSearchSessionItem(item));
                                    }
                                }

                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback<List<SearchSessionGroup>>) callbackWrapper.getCallback()).onSuccessMainThread(groupList);
                                }
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                if (!callbackWrapper.isCanceled()) {
                                    ((ResultCallback<List<SearchSessionGroup>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                                }
                            }
                        });
            }
        });
        return callbackWrapper;
    }

    /**
     * Sends a friend request with a message; DefaultCallback means cancelling does not stop
     * delivery.
     */
    public CallbackWrapper applyFriend(final User target, final String content, Callback callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.UserApplyFriend(target.getCid(), target.getUid(), content, new DefaultCallback(((Callback) callbackWrapper.getCallback())));
            }
        });
        return callbackWrapper;
    }

    /**
     * A null start sends "0" for both cid and uid. limit and the hasMore flag are passed through.
     */
    public CallbackWrapper getUserFriends(final User start, final int limit, final PageResultCallback<UserRelationData> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                String cid = "0";
                String uid = "0";
                if (start != null) {
                    cid = start.getCid();
                    uid = start.getUid();
                }
                mLibHandler.GetUserFriend(cid, uid, limit, new IGetUserFriendsCallback.Stub() {
                    @Override
                    public void onSuccess(List<UserRelationData> userRelationDataList, boolean hasMore) {
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UserRelationData>) callbackWrapper.getCallback()).onSuccessMainThread(userRelationDataList, hasMore);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UserRelationData>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Searches users by the filter's flag, phone, email, account and company name.
     */
    public CallbackWrapper searchUserFriends(final SearchUserFilter filter, final ResultCallback<List<UserRelationData>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SearchUserInfo(filter.getFlag(), filter.getPhone(), filter.getEmail(), filter.getAccount(), filter.getCorpName(), new ISearchUserFriendsCallback.Stub() {
                    @Override
                    public void onSuccess(List<UserRelationData> userRelationDataList) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<UserRelationData>>) callbackWrapper.getCallback()).onSuccessMainThread(userRelationDataList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<UserRelationData>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Removes a friend; DefaultCallback means cancelling does not stop delivery.
     */
    public CallbackWrapper removeFriend(final User target, Callback callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.UserRemoveFriend(target.getCid(), target.getUid(), new DefaultCallback(((Callback) callbackWrapper.getCallback())));
            }
        });
        return callbackWrapper;
    }

    /**
     * Gets the relation between one user and each user in the list, which is sent as JSON.
     */
    public <T extends User> CallbackWrapper getUserRelation(final User user, final List<T> userList, final ResultCallback<List<UserRelationData>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetFriendRelation(user.getCid(), user.getUid(), IMUtils.parseUserList2Json(userList), new ISearchUserFriendsCallback.Stub() {
                    @Override
                    public void onSuccess(List<UserRelationData> userRelationDataList) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<UserRelationData>>) callbackWrapper.getCallback()).onSuccessMainThread(userRelationDataList);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<UserRelationData>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Forwards several messages as one combined message to up to 20 targets. The source must be
     * PRIVATE, GROUP or HELPER; any other source returns the wrapper with no callback.
     */
    public CallbackWrapper combineForwardMsg(final List<ChatTarget> chatTargetList, final ChatTarget sourceTarget, final List<UIMessage> messageList,
                                             final ResultCallback<List<CombineForwardResult>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        if (sourceTarget.getConversationType() != ConversationType.PRIVATE &&
                sourceTarget.getConversationType() != ConversationType.GROUP &&
                sourceTarget.getConversationType() != ConversationType.HELPER) {
            // 只支持单聊、助手和群组消息合并转发
            return callbackWrapper;
        }

        // Larger lists are only logged here; the loops below use the first 20 targets and the
        // first 100 messages.
        if (chatTargetList.size() > 20) {
            WLog.e(TAG, "不支持20以上聊天对象合并转发");
        }

        if (messageList.size() > 100) {
            WLog.e(TAG, "不支持100条以上消息合并转发");
        }

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                JSONObject jsonObject = new JSONObject();

                // 构造收取记录对象
                JSONArray usersJson = new JSONArray();
                JSONArray groupIdsJson = new JSONArray();
                // PRIVATE and HELPER targets go into users and GROUP targets into group_ids; other
                // types are left out.
                for (int i = 0; i < Math.min(chatTargetList.size(), 20); i++) {
                    ChatTarget chatTarget = chatTargetList.get(i);
                    if (chatTarget.getConversationType() == ConversationType.PRIVATE ||
                            chatTarget.getConversationType() == ConversationType.HELPER) {
                        JSONObject userJson = new JSONObject();
                        userJson.put("cid", chatTarget.getrCid());
                        userJson.put("uid", chatTarget.getrUid());
                        usersJson.put(userJson);
                    } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                        groupIdsJson.put(chatTarget.getGroupId());
                    }
                }
                JSONObject recvObject = new JSONObject();
                recvObject.put("users", usersJson);
                recvObject.put("group_ids", groupIdsJson);
                jsonObject.put("recv_obj", recvObject);

                // 构造来源聊天对象
                JSONObject sourceJson = new JSONObject();
                sourceJson.put("flag", sourceTarget.getConversationType() == ConversationType.GROUP ? 1 : 0);
                if (sourceTarget.getConversationType() == ConversationType.GROUP) {
                    sourceJson.put("flag", 1);
                    sourceJson.put("group_id", sourceTarget.getGroupId());
                } else if (sourceTarget.getConversationType() == ConversationType.PRIVATE || sourceTarget.getConversationType() == ConversationType.HELPER) {
                    sourceJson.put("flag", 0);
                    JSONObject user = new JSONObject();
                    user.put("cid", sourceTarget.getrCid());
                    user.put("uid", sourceTarget.getrUid());
                    sourceJson.put("user", user);
                }
                jsonObject.put("source", sourceJson);

                // The combined message is built from the whole list, while msgids holds only the
                // first 100 ids.
                Msg msg = messageCreator.createCombineMessages(messageList, sourceTarget);
                jsonObject.put("msg", GsonUtil.toJson(msg));

                JSONArray msgidsJson = new JSONArray();
                for (int i = 0; i < Math.min(messageList.size(), 100); i++) {
                    msgidsJson.put(messageList.get(i).id);
                }
                jsonObject.put("msgids", msgidsJson);

                // 构造cli_msgid
                jsonObject.put("cli_msgid", mLibHandler.GetCliMsgId());

                mLibHandler.ForwardMsg(jsonObject.toString(), new IForwardMsgCallback.Stub() {
                    @Override
                    public void onSuccess(CombineForwardMsgResult result) {
                        if (!callbackWrapper.isCanceled()) {
                            // Each notice becomes a result holding its chat target and a UI
                            // message built from the combined message, with the server msgid and
                            // the current time. A flag 0 notice needs a user and a flag 1 notice
                            // needs a group id; others are skipped.
                            List<CombineForwardMsgResult.Source> sources = result.getNotice();
                            List<CombineForwardResult> results = new ArrayList<>();
                            if (sources == null || sources.isEmpty()) {
                                // do nothing
                            } else {
                                for (CombineForwardMsgResult.Source source : sources) {
                                    ChatTarget target = null;
                                    if (source.getFlag() == 0) {
                                        User user = source.getUser();
                                        if (user != null) {
                                            target = ChatTarget.getSingleMsgTarget(user.getCid(), user.getUid());
                                        }
                                    } else if (source.getFlag() == 1) {
                                        if (!TextUtils.isEmpty(source.getGroup_id())) {
                                            target = ChatTarget.getGroupMsgTarget(source.getGroup_id());
                                        }
                                    }
                                    if (target == null) {
                                        continue;
                                    }
                                    CombineForwardResult forwardResult = new CombineForwardResult();
                                    forwardResult.chatTarget = target;
                                    Message message = new Message();
                                    message.setMsgO(msg);
                                    UIMessage uiMessage = messageMapper.transformMessage(message);
                                    uiMessage.id = source.getMsgid();
                                    uiMessage.chatRecordId = source.getMsgid();
                                    uiMessage.time = System.currentTimeMillis();
                                    forwardResult.message = uiMessage;

                                    results.add(forwardResult);
                                }
                            }
                            ((ResultCallback<List<CombineForwardResult>>) callbackWrapper.getCallback()).onSuccessMainThread(results);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<List<CombineForwardResult>>) callbackWrapper.getCallback()).onErrorMainThread(errorMsg);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }


    // size default 10, reverse default false
    public CallbackWrapper getCombineMsg(String msg_id, ChatTarget chatTarget, String puid,
                                                        final PageResultCallback<UIMessage> callback) {
        return getCombineMsg(msg_id, chatTarget, puid, false, 10, callback);
    }

    /**
     * Requests a page of the messages inside a combined message. PRIVATE sources send flag 0 with
     * cid and uid, and GROUP sources send flag 1 with the group id; other types send only the
     * message id.
     */
    public CallbackWrapper getCombineMsg(final String originMsgId, final ChatTarget chatTarget, final String startMsgId, final boolean sort,
                                    final int count, PageResultCallback<UIMessage> callback) {
        final CallbackWrapper callbackWrapper;
        callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                JSONObject jsonObject = new JSONObject();

                JSONObject source = new JSONObject();
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    source.put("flag", 0);
                    JSONObject user = new JSONObject();
                    user.put("cid", chatTarget.getrCid());
                    user.put("uid", chatTarget.getrUid());
                    source.put("user", user);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    source.put("flag", 1);
                    source.put("group_id", chatTarget.getGroupId());
                }
                source.put("msgid", originMsgId);
                jsonObject.put("source", source);

                if (!TextUtils.isEmpty(startMsgId)){
                    try {
                        // The start moves one step past startMsgId in the reading direction.
                        // Example: "500" gives 499 with sort and 501 without; a non-numeric id
                        // sends no start.
                        long start = Long.valueOf(startMsgId);
                        jsonObject.put("start", sort ? start - 1 : start + 1);
                    }catch (Exception e){

                    }
                }

                if (sort) {
                    jsonObject.put("order", 1);
                }

                jsonObject.put("max_num", count);

                mLibHandler.GetCombineMsg(NBSJSONObjectInstrumentation.toString(jsonObject),new IGetPagedMessageCallback.Stub() {
                    @Override
                    public void onSuccess(List<Message> list,boolean isLast) {
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).onSuccessMainThread(messageMapper.transformMessage(list),isLast);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg result) {
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).onErrorMainThread(result);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Parses the service's app key string as JSON into an AvCallKey before delivery.
     */
    public CallbackWrapper<ResultCallback<AvCallKey>> getAvCallKey(ResultCallback<AvCallKey> callback) {
        final CallbackWrapper<ResultCallback<AvCallKey>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetAppKey(0L, new IGetAppKeyCallback.Stub() {
                    @Override
                    public void onSuccess(String appkey) {
                        if (!callbackWrapper.isCanceled()) {
                            AvCallKey item = GsonUtil.getObject(appkey,AvCallKey.class);
                            WLog.d("ChatLogger", "appId: " + item + ", mid: "+item.mid, new Object[0]);
                            callbackWrapper.getCallback().onSuccessMainThread(item);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg result) {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(result);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    /**
     * Defaults to options -1 and 25 messages.
     */
    public CallbackWrapper<PageResultCallback<UIMessage>> getMessageList(ChatTarget chatTarget, final String startMsgId, final String endMsgId, PageResultCallback<UIMessage> callback) {
        return getMessageList(chatTarget, startMsgId, endMsgId, -1, 25, callback);
    }

    /**
     * Turns options into a message-type filter through IMUtils and reads the range between
     * startMsgId and endMsgId. Only PRIVATE and GROUP targets make a call.
     */
    public CallbackWrapper<PageResultCallback<UIMessage>> getMessageList(final ChatTarget chatTarget, final String startMsgId, final String endMsgId, final int options, final int count, PageResultCallback<UIMessage> callback) {
        final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper;
        callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                IGetPagedMessageCallback.Stub res = new IGetPagedMessageCallback.Stub(){

                    @Override
                    public void onSuccess(List<Message> list, boolean isLast) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onSuccessMainThread(messageMapper.transformMessage(list),isLast);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg result) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            callbackWrapper.getCallback().onErrorMainThread(result);
                        }
                    }
                };

                int msgTypes = IMUtils.getFilterMsgType(options);
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    mLibHandler.GetPPChatMsg(chatTarget.getrCid(), chatTarget.getrUid(), startMsgId, endMsgId, msgTypes, count, res);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.GetGroupMsg(chatTarget.getGroupId(), startMsgId, endMsgId, msgTypes, count, res);
                }
            }
        });
        return callbackWrapper;
    }

    /**
     * Receives connection events from the service through DefaultConnectionStatusListener, and
     * from this client directly, and passes them to the registered listeners on the main thread.
     */
    private class StatusListener extends IConnectionStatusListener.Stub {

        private List<ConnectionStatusListener> sConnectionListeners = new ArrayList<>();

        void registerConnectionListener(ConnectionStatusListener listener) {
            sConnectionListeners.add(listener);
        }

        void unregisterConnectionListener(ConnectionStatusListener listener) {
            sConnectionListeners.remove(listener);
        }

        @Override
        public void onChanged(int status) {
            // Maps the service's code to a ConnectionStatus and applies it as a normal status
            // change.
            onStatusChange(ConnectionStatus.getConnectionStatusByCode(status));
        }

        @Override
        public void onKicked(final BeForceLogoutObject forceLoginInfo) {
            // A kick clears the saved login, which stops later relogins; the listeners get the
            // details on the main thread.
            onStatusChange(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
            clearLoginCache();
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!sConnectionListeners.isEmpty()) {
                        BeForceLogoutInfo info = BeForceLogoutInfo.transformBeForceLogoutObject(forceLoginInfo);
                        for (ConnectionStatusListener listener : sConnectionListeners) {
                            listener.onKicked(info);
                        }
                    }
                }
            });

        }

        @Override
        public void onBeKickOutTeam() {
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!sConnectionListeners.isEmpty()) {
                        for (ConnectionStatusListener listener : sConnectionListeners) {
                            listener.onBeKickOutTeam();
                        }
                    }
                }
            });
        }

        /**
         * The last status dispatched, so a repeated status reaches listeners only once.
         */
        private ConnectionStatus lastStatus = ConnectionStatus.DISCONNECTED;

        /**
         * Applies the side effects of a new status, then dispatches it if it differs from the last
         * one. CONNECTED resets the reconnect count. DISCONNECTED or SERVER_INVALID post a delayed
         * reconnect, unless the service still reports a connection; in that case the status is
         * dropped without dispatch.
         */
        private void onStatusChange(final ConnectionStatus connectionStatus) {
            WLog.d(TAG, "--- onStatusChange "+lastStatus.name()+" ---> "+connectionStatus.name(), new Object[0]);
            if (connectionStatus.equals(ConnectionStatus.CONNECTED)){
                //设置重连次数为0
                mReconnectCount = 0;
            } else if(connectionStatus == ConnectionStatus.DISCONNECTED
                    || connectionStatus == ConnectionStatus.SERVER_INVALID) {
                if (isConnected()) {
                    WLog.d(TAG, "onStatusChange -> isConnected true; 无需重连", new Object[0]);
                    return;
                }
                WLog.d(TAG, "onStatusChange -> postReconnectRunnable", new Object[0]);
                postReconnectRunnable();
            }

            if (lastStatus != connectionStatus) {
                lastStatus = connectionStatus;
                dispatchConnectionStatus(lastStatus);
            }
        }

        /**
         * Posts to the main thread without checking lastStatus; getConversationList uses it to
         * show COLLECTING.
         */
        private void dispatchConnectionStatus(final ConnectionStatus status) {
            WLog.d(TAG, "dispatchConnectionStatus: " + status.name(), new Object[0]);
            MainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!sConnectionListeners.isEmpty()) {
                        for (ConnectionStatusListener listener : sConnectionListeners) {
                            listener.onChanged(status);
                        }
                    }
                }
            });
        }
    }

    /**
     * Registered on the service. It forwards each event to the wrapped StatusListener and drops
     * code 3 while this client is already CONNECTING.
     */
    public class DefaultConnectionStatusListener extends IConnectionStatusListener.Stub {

        IpcCallbackProxy<StatusListener> ipcCallbackProxy;

        DefaultConnectionStatusListener(IpcCallbackProxy<StatusListener> callbackProxy) {
            ipcCallbackProxy = callbackProxy;
        }

        @Override
        public void onChanged(int status) {
            if (ipcCallbackProxy != null) {
                // skip a repeated "connecting" code while already connecting
                if (status != 3
                        || mConnectionStatus != ConnectionStatus.CONNECTING) {
                    ipcCallbackProxy.callback.onChanged(status);
                }
            }
        }

        @Override
        public void onKicked(BeForceLogoutObject object) {
            if (ipcCallbackProxy != null) {
                ipcCallbackProxy.callback.onKicked(object);
            }
        }

        @Override
        public void onBeKickOutTeam() {
            if (ipcCallbackProxy != null) {
                ipcCallbackProxy.callback.onBeKickOutTeam();
            }
        }
    }

    /**
     * 注册连接状态监听
     *
     * @param listener A {@link ConnectionStatusListener}，返回参数详见：{@link ConnectionStatus}
     */
    public static void registerConnectionStatusListener(ConnectionStatusListener listener) {
        // Ignored before init, because sStatusListener is created there.
        if (sStatusListener != null) {
            sStatusListener.registerConnectionListener(listener);
        }
    }

    /**
     * 取消注册连接状态监听
     *
     * @param listener A {@link ConnectionStatusListener}
     */
    public static void unregisterConnectionStatusListener(ConnectionStatusListener listener) {
        if (sStatusListener != null) {
            sStatusListener.unregisterConnectionListener(listener);
        }
    }

    /**
     * Turns a send result from the service into a UI message for the caller's callback. On error
     * it saves the local message as failed.
     */
    private class DefaultSendMessageCallback extends ISendMessageCallback.Stub {

        SendMessageCallback callback;
        Message localMessage;

        DefaultSendMessageCallback(Message message, SendMessageCallback cb) {
            localMessage = message;
            callback = cb;
        }

        @Override
        public void onMessageAction(MessageAction action, Message result) {
            // Sent messages are marked read by the sender. The unread count is 1 for a single
            // chat, the cached group's member count minus one for a group, and 0 for an uncached
            // group.
            result.setRead_status(true);
            if (!TextUtils.isEmpty(result.getTo_uid()) && !TextUtils.isEmpty(result.getTo_cid())) {
                result.setUnread_num(1);
            } else if (!TextUtils.isEmpty(result.getGroup_id())) {
                Group group = CacheUtils.getCachedGroup(result.getGroup_id());
                result.setUnread_num(group != null ? group.getUser_num() - 1 : 0);
            }
            // The result takes the local client id and time so the caller can match it with the
            // message shown as attached.
            result.setCli_msgid(localMessage.getCli_msgid());
            result.setMsgtime(localMessage.getMsgtime());
            UIMessage uiMessage = messageMapper.transformMessage(result);

            findUserAvatar(uiMessage.sender);

            if (null != callback)
                callback.onMessageActionMainThread(action, uiMessage);
        }

        @Override
        public void onError(ErrorMsg result) {
            // The caller gets the error first, then a failed action built from the local message.
            if (null != callback)
                callback.onErrorMainThread(result);

            if (null != callback){
                callback.onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.failed),messageMapper.transformMessage(localMessage));
            }

            // The message is always saved as failed, including when it was already a failed one.
            internalSaveFailedMsg(localMessage);
        }
    }

    /**
     * With no binder, it makes a new latch, sets isBinding and starts bindService. With a binder,
     * it only calls IsConnected and logs any failure. The field is cleared in finally so the next
     * rebind can be posted.
     */
    private class BinderReconnectRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (mLibHandler == null) {
                    LogUtils.d("SDK_TAG", "-------> bind WeaverService");
                    Intent intent = new Intent(mContext, WeaverService.class);
                    mBinderLatch = new CountDownLatch(1);
                    isBinding = true;
                    bindStartTime = System.currentTimeMillis();
                    mContext.bindService(intent, mAidlConnection, Context.BIND_AUTO_CREATE);
                    return;
                }
                mLibHandler.IsConnected();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, CommonUtils.convertException(e));
            } finally {
                mBinderReconnectRunnable = null;
            }
        }
    }

    /**
     * Checks the bound service. When connected, it sets CONNECTED if needed; when not, it calls
     * reLoginIm with no callback. With no binder it does nothing. A remote failure leads to a
     * rebind, posted after the field is cleared.
     */
    private class ReconnectRunnable implements Runnable {
        @Override
        public void run() {
            boolean rebind = false;
            try {
                WLog.d(TAG, "ReconnectRunnable#run, mLibHandler is " + (mLibHandler == null ? "null" : "not null"), new Object[0]);
                if (mLibHandler != null) {
                    if (mLibHandler.IsConnected()) {
                        if (mConnectionStatus != ConnectionStatus.CONNECTED) {
                            mConnectionStatus = ConnectionStatus.CONNECTED;
                            sStatusListener.onStatusChange(mConnectionStatus);
                        }
                        WLog.d(TAG, "ReconnectRunnable#run, 已连接无需重连.", new Object[0]);
                    } else {
                        WLog.d(TAG, "ReconnectRunnable#run, mLibHandler is not connected.", new Object[0]);
                        reLoginIm(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                WLog.d(TAG, CommonUtils.convertException(e), new Object[0]);
                rebind = true;
            } finally {
                mReconnectRunnable = null;
            }
            // the remote call failed, so bind the service again
            if (rebind) {
                postBinderReconnectRunnable();
            }
        }
    }

    /**
     * Ignored before init.
     */
    public static void registerOnReceiveMessageListener(OnMessageReceivedListener listener) {
        if (sStatusListener != null) {
            sReceiveMessageListeners.add(listener);
        }
    }

    public static void unregisterOnReceiveMessageListener(OnMessageReceivedListener listener) {
        if (sStatusListener != null) {
            sReceiveMessageListeners.remove(listener);
        }
    }

    /**
     * Returns the registered provider, or the default one built in initSDK.
     */
    public static ILocationThumbnailProvider getLocationThumbnailGenerator() {
        if (sLocationThumbnailGenerator == null) {
            return defaultThumbnailGenerator;
        }
        return sLocationThumbnailGenerator;
    }

    /**
     * Ignored before init.
     */
    public static void registerLocationThumbnailGenerator(ILocationThumbnailProvider generator) {
        if (sStatusListener != null) {
            sLocationThumbnailGenerator = generator;
        }
    }

    /**
     * Sets the generator that getFileUrlGenerator returns; null brings back the default.
     */
    public static void registerDefaultFileUrlGenerator(FileUrlGenerator generator) {
        fileUrlGenerator = generator;
    }

    /**
     * Every avatar and file url built in this class comes from here.
     */
    public static FileUrlGenerator getFileUrlGenerator() {
        if (fileUrlGenerator == null) {
            return defaultFileUrlGenerator;
        } else {
            return fileUrlGenerator;
        }
    }

    /**
     * Applied to each item at the end of resolveConversationListResult; null turns it off.
     */
    public static void registerConversationItemCustomization(ConversationItemCustomization customization) {
        conversationItemCustomization = customization;
    }

    public static void registerIUploadClient(IUploadClient uploadClient) {
        sUploadClient = uploadClient;
    }

    /**
     * Replaces SyncUserInfo as the source of user details; null goes back to the service.
     */
    public static void registerUserInfoProvider(IUserInfoProvider userInfoProvider) {
        sUserInfoProvider = userInfoProvider;
    }

    public static IUploadClient getUploadClient() {
        return sUploadClient;
    }


    /**
     * Controls whether group 3 sessions are kept in the conversation list and given the latest
     * local consult draft.
     */
    public static void needCustomConsult(boolean needCustomConsult) {
        TalriLiaClient.needCustomConsult = needCustomConsult;
    }


    /**
     * The same value as MAX_MSG_ID.
     */
    public static String getMaxMsgId() {
        return "-1";
    }

    public static String getMinMsgId() {
        return "0";
    }


    /**
     * Reads the stored sys group with its i18n text on the calling thread; returns null when it is
     * missing.
     */
    public UISysGroup loadSysGroupById(long type) {
        SysGroupEntityWithI18N sysGroupEntityWithI18N = IMDatabase.getInstance().sysGroupDao().loadSysGroupById(type);
        if (sysGroupEntityWithI18N != null) {
            return sysGroupMapper.transformSysGroupEntity(sysGroupEntityWithI18N);
        }

        return null;
    }

    /**
     * Reads the stored sys type with its i18n text on the calling thread; returns null when it is
     * missing.
     */
    public UISysMsgType loadSysMsgTypeById(long type) {
        SysTypeEntityWithI18n sysTypeEntityWithI18n = IMDatabase.getInstance().sysTypeDao().loadSysType(type);
        if (sysTypeEntityWithI18n != null) {
            return sysTypeMapper.transformSysTypeEntity(sysTypeEntityWithI18n);
        }

        return null;
    }
}

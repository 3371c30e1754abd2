package com.zalmevel.teams.imlib;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.domain.mapper.UserStatusMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.ipc.IpcCallbackProxy;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.net.connect.NetworkManager;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.utils.DeviceUtils;
import com.zalmevel.teams.utils.LogUtils;
import com.zalmevel.teams.utils.ResourcesUtils;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class TalriLiaClient implements NetworkChangedListener {

    private static final String I18N_RESOURCE_ASSET_NAME = "I18N";
    private static final int I18N_RESOURCE_VERSION = 153;
    private static final String MAX_MSG_ID = "-1";
    private static final String MIN_MSG_ID = "0";
    public static final int MSG_PAGE_NUM = 10;
    public static final String SDK_TAG = "SDK_TAG";
    private static final String SYS_GROUP_RESOURCE_ASSET_NAME = "SYS_GROUP";
    private static final int SYS_GROUP_RESOURCE_VERSION = 46;
    public static final String TAG = TalriLiaClient.class.getSimpleName();

    private static ConversationItemCustomization conversationItemCustomization;
    private static boolean needCustomConsult;
    private static IUploadClient sUploadClient;
    private static IUserInfoProvider sUserInfoProvider;

    private Context mContext;
    private ServiceConnection mAidlConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            LogUtils.d(SDK_TAG, "-----> bind WeaverService onServiceConnected! cost "
                    + (System.currentTimeMillis() - bindStartTime) + "ms");
            try {
                mLibHandler = IHandler.Stub.asInterface(binder);
                initReceiver();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isBinding = false;
                mBinderLatch.countDown();
            }
            postReconnectRunnable();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.e(SDK_TAG, "-----> bind WeaverService onServiceDisconnected!");
            isBinding = false;
            // Clearing the handler makes runOnWorkThread take the rebind-and-wait path for later
            // calls.
            mLibHandler = null;
            postBinderReconnectRunnable();
        }
    };
    private IHandler mLibHandler;
    private CountDownLatch mBinderLatch;
    private CountDownLatch mDatabaseLatch;
    private CountDownLatch mCdnConfigLatch;
    private CountDownLatch initImClientLatch;
    private ExecutorService mCachedThreadPool;
    private static StatusListener sStatusListener;
    private static List<OnMessageReceivedListener> sReceiveMessageListeners;
    private ReceiveMessageListener mReceiveMessageListener;
    private static ILocationThumbnailProvider sLocationThumbnailGenerator;

    private User mCurrentUser;

    private int activityCounter;
    private static ILocationThumbnailProvider defaultThumbnailGenerator;
    private static FileUrlGenerator defaultFileUrlGenerator;
    private static FileUrlGenerator fileUrlGenerator;


    private long bindStartTime;
    private int mLoginStatus = 1;
    private boolean isBinding = false;
    private MessageMapper messageMapper;

    private BinderReconnectRunnable mBinderReconnectRunnable;

    private ReconnectRunnable mReconnectRunnable;
    private int mReconnectCount = 0;
    private MessageCreator messageCreator;

    private SysGroupMapper sysGroupMapper;

    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;

    private void onIpcException(Exception e) {
        // A dead binder shows up as the cause of the wrapping exception. In that case the IPC
        // process is killed and rebound from scratch, while other failures are only logged.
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
     * The instance is created on first access to this holder, and JVM class initialisation
     * guarantees that happens only once.
     */
    private static class SingletonHolder {
        static TalriLiaClient sInstance = new TalriLiaClient();
    }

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
        // Full setup happens only in the main process, where the process name equals the package
        // name. Other processes only initialise preferences and AppUtils, so mContext, listeners
        // and mappers stay null there.
        if (TextUtils.equals(currentProcessName, packageName)) {
            if (context instanceof Application) {
                ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // Counts started activities. Going from 0 to 1 marks entering the
                        // foreground and going from 1 to 0 marks leaving it, so switching between
                        // activities fires neither.
                        if (activityCounter == 0) {
                            onAppBackgroundChanged(true);
                        }
                        activityCounter++;
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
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

            mContext = context.getApplicationContext();
            ResourcesUtils.init(mContext);
            mCachedThreadPool = TaskExecutor.getExecutor();
            sStatusListener = new StatusListener();
            sReceiveMessageListeners = new ArrayList<>();
            defaultThumbnailGenerator = new DefaultLocationThumbnailProvider();
            defaultFileUrlGenerator = new DefaultFileUrlGenerator();
            messageMapper = new MessageMapper(mContext);
            conversationItemMapper = new ConversationItemMapper();
            sysTypeMapper = new SysTypeMapper();
            sysGroupMapper = new SysGroupMapper();
            userStatusMapper = new UserStatusMapper();
            // The bind starts immediately on this thread, and the network monitor is set up right
            // after it.
            postBinderReconnectRunnable(true);
            setupReconnectManager();
            mReceiveMessageListener = new ReceiveMessageListener(sReceiveMessageListeners, messageMapper);
            String uid = SharedPreferencesUtil.getLoginUid();
            String cid = SharedPreferencesUtil.getLoginCid();
            String loginName = SharedPreferencesUtil.getLoginName();
            // A MessageCreator is built only when the stored uid, cid and login name are all
            // non-empty. Otherwise it stays null until a login supplies them.
            if (!(TextUtils.isEmpty(uid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(loginName))) {
                messageCreator = new MessageCreator(uid, cid, loginName);
            }
        }
    }
    private ConversationItemMapper conversationItemMapper;
    private SysTypeMapper sysTypeMapper;
    private UserStatusMapper userStatusMapper;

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
                        postReconnectRunnable(true);
                    } else { //设置已连接状态
                        mConnectionStatus = ConnectionStatus.CONNECTED;
                        sStatusListener.onStatusChange(mConnectionStatus);
                    }
                }
                // The service receives 1 for foreground and 2 for background. After a successful
                // call the method returns, so a rebind is posted only when there is no handler or
                // the call failed.
                mLibHandler.SetStatusChange(hasForeground ? 1L : 2L, null);
                return;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        postBinderReconnectRunnable();
    }

    /**
     * Returns false when there is no handler or the query fails. A failure also queues a rebind.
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
     * At most one reconnect task is queued at a time, and mReconnectCount grows only when a task
     * is actually scheduled. A non-immediate reconnect waits 3000 ms.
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
            mReconnectCount++;
        }
    }

    private void postBinderReconnectRunnable() {
        postBinderReconnectRunnable(false);
    }

    /**
     * Only one rebind may be pending: a new one starts only when no bind is in progress and none
     * is queued. With immediate set, the bind runs synchronously on the calling thread; otherwise
     * it is posted with a 2000 ms delay.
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
        // This timer is posted on every call, even when no new bind was started. After 5000 ms it
        // clears isBinding, so a bind whose connection callback never arrives cannot block later
        // rebind attempts for good.
        MainHandler.postDelay(new Runnable() {
            @Override
            public void run() {
                isBinding = false;
            }
        }, 5000L);
    }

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

    @Override
    public void onAvailable(int state) {
        //网络恢复时，仅在 NETWORK_UNAVAILABLE 状态下立即重连
        WLog.d(TAG, "onAvailable(只有 NETWORK_UNAVAILABLE 才会触发重连), Connection Status: "
                + mConnectionStatus);
        // Only a loss recorded by onLost triggers an immediate reconnect here. In any other state
        // the network returning does nothing.
        if (mConnectionStatus == ConnectionStatus.NETWORK_UNAVAILABLE) {
            postReconnectRunnable(true);
        }
    }

    @Override
    public void onLost() {
        //网络中断，主动断开
        WLog.d(TAG, "onLost... 检测到网络丢失");
        // The service is told about the loss first. After that the state moves to
        // NETWORK_UNAVAILABLE, which onAvailable checks, and a delayed reconnect is queued.
        onAppNetworkChange(1L);
        mConnectionStatus = ConnectionStatus.NETWORK_UNAVAILABLE;
        sStatusListener.onStatusChange(mConnectionStatus);
        postReconnectRunnable();
    }

    public static TalriLiaClient getInstance() {
        return SingletonHolder.sInstance;
    }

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
            postBinderReconnectRunnable();
        }
    }

    public ConnectionStatus getConnectionStatus() {
        return mConnectionStatus;
    }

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
                            // Only a DeadObjectException thrown directly by the task triggers a
                            // rebind. Other failures are just logged.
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
            // With no binder, the task first tries to rebind on the worker thread and runs only if
            // a handler appeared in time. Otherwise it calls onIpcDisconnect with null, so no
            // callback is notified.
            mCachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (reconnectIpc()) {
                            runnable.run();
                        } else {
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
     * This blocks the calling worker thread for at most 5 seconds while the bind completes.
     * Success is judged only by whether onServiceConnected managed to set mLibHandler.
     */
    private boolean reconnectIpc() {
        WLog.e(TAG, "binder disconnected, try to reconnect im service");
        postBinderReconnectRunnable(true);
        try {
            mBinderLatch.await(5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mLibHandler != null;
    }

    private void onIpcDisconnect(Object callback) {
        if (callback != null) {
            if (callback instanceof Callback) {
                ((Callback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
            } else if (callback instanceof ResultCallback) {
                ((ResultCallback) callback).onErrorMainThread(ErrorMsg.IPC_DISCONNECT);
            }
        }
    }

    public void setDebug(final boolean isDebug) {
        // Local logging changes at once. The service-side debug flag is set later on a worker
        // thread.
        XLog.init(isDebug ? LogLevel.ALL : LogLevel.NONE);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.setDebug(isDebug);
            }
        });
    }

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

    public void initImClient(String imAppKey, String imTicket, String userAccount, String deviceId) {
        // Defaults to push tag "XM_JP" with an empty push token.
        initImClient(imAppKey, imTicket, userAccount, deviceId, "XM_JP", "");
    }

    public void initImClient(final String appKey, final String appTicket,
                             final String userAccount, final String deviceId,
                             final String pushTag, final String pushToken) {
        WLog.d(TAG, "TalriLiaClient#initImClient, userAccount: " + userAccount);
        final String appVersion = DeviceUtils.getAppVersion(mContext);
        // Credentials are stored before the IPC call so reLoginIm can replay them later without
        // the caller.
        SharedPreferencesUtil.saveImAppKey(appKey);
        SharedPreferencesUtil.saveImTicket(appTicket);
        SharedPreferencesUtil.saveUserAccount(userAccount);
        SharedPreferencesUtil.saveDeviceId(deviceId);
        SharedPreferencesUtil.savePushTag(pushTag);
        SharedPreferencesUtil.savePushToken(pushToken);
        initImClientLatch = new CountDownLatch(1);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                try {
                    WLog.d(TAG, "runOnWorkThread initImClient, appKey: " + appKey);
                    mLibHandler.initImClient(appVersion, deviceId, appKey, appTicket, userAccount,
                            pushTag, pushToken);
                    // Re-applies the stored host, since a host set earlier through setHttpHost is
                    // persisted and must reach the freshly initialised client.
                    mLibHandler.SetHttpHost(SharedPreferencesUtil.getImHost());
                    WLog.d(TAG, "runOnWorkThread initImClient success!");
                } finally {
                    // The latch is counted down in finally, so anyone waiting on it is released
                    // even if the service call throws.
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
        // The wrapper is returned so the caller can cancel. After cancelling, neither result
        // reaches the callback.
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
        SharedPreferencesUtil.saveImHost(host);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetHttpHost(host);
            }
        });
    }

    public void setDatabasePath(final String path) {
        SharedPreferencesUtil.setDataBasePath(path);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetDataBasePath(path);
            }
        });
    }

    public void initEteamsApi(String etmAddress, String etmResAddress) {
        SharedPreferencesUtil.saveSocketResourceHost(etmResAddress);
        SharedPreferencesUtil.saveEteamsNoAuthFileHost(etmAddress);
    }

    private void reLoginIm(LoginCallback callback) {
        WLog.d(TAG, "TalriLiaClient#reLoginIm");
        // Re-login is skipped when no app key or ticket is stored, or when the stored flag forbids
        // it. It reuses the last login status, which starts at 1.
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
        loginIm(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid(), mLoginStatus, callback, true);
    }

    public CallbackWrapper loginIm(String cid, String uid, int status, LoginCallback callback) {
        return loginIm(cid, uid, status, callback, false);
    }

}

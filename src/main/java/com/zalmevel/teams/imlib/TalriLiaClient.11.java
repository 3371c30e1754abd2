package com.zalmevel.teams.imlib;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SysGroupEntityWithI18N;
import com.zalmevel.teams.db.SysTypeEntityWithI18n;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetAppKeyCallback;
import com.zalmevel.teams.imlib.callback.IGetPagedMessageCallback;
import com.zalmevel.teams.imlib.callback.ISendMessageCallback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.ipc.IpcCallbackProxy;
import com.zalmevel.teams.imlib.ipc.WeaverService;
import com.zalmevel.teams.imlib.module.AvCallKey;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.CommonUtils;
import com.zalmevel.teams.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;

public class TalriLiaClient implements NetworkChangedListener {
    public static final String TAG = TalriLiaClient.class.getSimpleName();

    private MessageMapper messageMapper;
    private SysTypeMapper sysTypeMapper;
    private SysGroupMapper sysGroupMapper;
    private Context mContext;
    private IHandler mLibHandler;
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
    private static StatusListener sStatusListener;
    private static IUploadClient sUploadClient;
    private static boolean needCustomConsult;
    private static List<OnMessageReceivedListener> sReceiveMessageListeners;
    private CountDownLatch mBinderLatch;
    private boolean isBinding = false;
    private long bindStartTime;
    private int mReconnectCount = 0;
    private ReconnectRunnable mReconnectRunnable;
    private BinderReconnectRunnable mBinderReconnectRunnable;

    private static ILocationThumbnailProvider sLocationThumbnailGenerator;
    private static ILocationThumbnailProvider defaultThumbnailGenerator;
    private static FileUrlGenerator fileUrlGenerator;
    private static FileUrlGenerator defaultFileUrlGenerator;
    private static ConversationItemCustomization conversationItemCustomization;
    private static IUserInfoProvider sUserInfoProvider;

    /**
     * The holder class is initialized only on first access, and JVM class initialization makes the
     * creation thread-safe.
     */
    private static class SingletonHolder {
        static TalriLiaClient sInstance = new TalriLiaClient();
    }

    /**
     * Returns the wrapper at once. The request is built and sent on a worker thread, and results
     * arrive on the main thread unless the wrapper is canceled.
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
                // Private chats send flag 0 with the peer's cid/uid, and groups send flag 1 with
                // group_id. Other conversation types send only the msgid.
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
                        long start = Long.valueOf(startMsgId);
                        // Skips past the anchor message so it is not returned again: with
                        // startMsgId "1000", a sorted request starts at 999 and an unsorted one at
                        // 1001. A non-numeric id is ignored, and the request goes out without
                        // "start".
                        jsonObject.put("start", sort ? start - 1 : start + 1);
                    }catch (Exception e){

                    }
                }

                // "order" is sent only for sorted requests and left out otherwise.
                if (sort) {
                    jsonObject.put("order", 1);
                }

                jsonObject.put("max_num", count);

                mLibHandler.GetCombineMsg(NBSJSONObjectInstrumentation.toString(jsonObject),new IGetPagedMessageCallback.Stub() {
                    @Override
                    public void onSuccess(List<Message> list,boolean isLast) {
                        // A canceled wrapper only suppresses delivery. The remote request itself
                        // still completes.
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
                            ((ResultCallback<AvCallKey>) callbackWrapper.getCallback()).onSuccessMainThread(item);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg result) {
                        if (!callbackWrapper.isCanceled()) {
                            ((ResultCallback<AvCallKey>) callbackWrapper.getCallback()).onErrorMainThread(result);
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    public CallbackWrapper<PageResultCallback<UIMessage>> getMessageList(ChatTarget chatTarget, final String startMsgId, final String endMsgId, PageResultCallback<UIMessage> callback) {
        // Defaults to options -1 and a page of 25 messages.
        return getMessageList(chatTarget, startMsgId, endMsgId, -1, 25, callback);
    }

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
                            ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).onSuccessMainThread(messageMapper.transformMessage(list),isLast);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg result) throws RemoteException {
                        if (!callbackWrapper.isCanceled()) {
                            ((PageResultCallback<UIMessage>) callbackWrapper.getCallback()).onErrorMainThread(result);
                        }
                    }
                };

                // Only private and group targets issue a request. For any other type the callback
                // is never called.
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

    private class StatusListener extends IConnectionStatusListener.Stub {

        /**
         * These listeners are only iterated on the main thread, inside posted runnables.
         */
        private List<ConnectionStatusListener> sConnectionListeners = new ArrayList<>();

        void registerConnectionListener(ConnectionStatusListener listener) {
            sConnectionListeners.add(listener);
        }

        void unregisterConnectionListener(ConnectionStatusListener listener) {
            sConnectionListeners.remove(listener);
        }

        @Override
        public void onChanged(int status) {
            onStatusChange(ConnectionStatus.getConnectionStatusByCode(status));
        }

        @Override
        public void onKicked(final BeForceLogoutObject forceLoginInfo) {
            // Status is set to kicked and the login cache is cleared before listeners are notified
            // on the main thread.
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

        private ConnectionStatus lastStatus = ConnectionStatus.DISCONNECTED;

        private void onStatusChange(final ConnectionStatus connectionStatus) {
            WLog.d(TAG, "--- onStatusChange "+lastStatus.name()+" ---> "+connectionStatus.name(), new Object[0]);
            // A successful connection resets the reconnect counter.
            if (connectionStatus.equals(ConnectionStatus.CONNECTED)){
                //设置重连次数为0
                mReconnectCount = 0;
            } else if(connectionStatus == ConnectionStatus.DISCONNECTED
                    || connectionStatus == ConnectionStatus.SERVER_INVALID) {
                // The service may report a drop after it has already recovered. In that case this
                // returns before lastStatus is updated, so no reconnect is posted and listeners
                // hear nothing.
                if (isConnected()) {
                    WLog.d(TAG, "onStatusChange -> isConnected true; 无需重连", new Object[0]);
                    return;
                }
                WLog.d(TAG, "onStatusChange -> postReconnectRunnable", new Object[0]);
                postReconnectRunnable();
            }

            // Only real transitions reach listeners, so repeated codes are collapsed. Because
            // lastStatus starts as DISCONNECTED, an initial DISCONNECTED is never dispatched.
            if (lastStatus != connectionStatus) {
                lastStatus = connectionStatus;
                dispatchConnectionStatus(lastStatus);
            }
        }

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

    public class DefaultConnectionStatusListener extends IConnectionStatusListener.Stub {

        IpcCallbackProxy<StatusListener> ipcCallbackProxy;

        DefaultConnectionStatusListener(IpcCallbackProxy<StatusListener> callbackProxy) {
            ipcCallbackProxy = callbackProxy;
        }

        @Override
        public void onChanged(int status) {
            // Without a proxy, every event from the service is dropped.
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
        // Registration before sStatusListener exists is silently ignored, so listeners must be
        // registered after the client is set up.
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

    private class DefaultSendMessageCallback extends ISendMessageCallback.Stub {

        SendMessageCallback callback;
        Message localMessage;

        DefaultSendMessageCallback(Message message, SendMessageCallback cb) {
            localMessage = message;
            callback = cb;
        }

        @Override
        public void onMessageAction(MessageAction action, Message result) {
            result.setRead_status(true);
            // A private message counts as one unread reader. A group message counts every cached
            // member except the sender, so 10 members give 9. A group missing from the cache gives
            // 0.
            if (!TextUtils.isEmpty(result.getTo_uid()) && !TextUtils.isEmpty(result.getTo_cid())) {
                result.setUnread_num(1);
            } else if (!TextUtils.isEmpty(result.getGroup_id())) {
                Group group = CacheUtils.getCachedGroup(result.getGroup_id());
                result.setUnread_num(group != null ? group.getUser_num() - 1 : 0);
            }
            // The server result keeps the client-side id and time of the local message, replacing
            // its own values.
            result.setCli_msgid(localMessage.getCli_msgid());
            result.setMsgtime(localMessage.getMsgtime());
            UIMessage uiMessage = messageMapper.transformMessage(result);

            findUserAvatar(uiMessage.sender);

            // Without a callback the action is still mapped and the sender avatar is looked up,
            // but nothing is delivered.
            if (null != callback)
                callback.onMessageActionMainThread(action, uiMessage);
        }

        @Override
        public void onError(ErrorMsg result) {
            // The error is reported first, then a failed action built from the local message, and
            // the failed message is saved even when there is no callback.
            if (null != callback)
                callback.onErrorMainThread(result);

            if (null != callback){
                callback.onMessageActionMainThread(new MessageAction(MessageAction.MessageStatus.failed),messageMapper.transformMessage(localMessage));
            }

            internalSaveFailedMsg(localMessage);
        }
    }

    private static class DefaultCallback extends ICallback.Stub {
        Callback callback;

        DefaultCallback(Callback cb) {
            callback = cb;
        }

        @Override
        public void onSuccess() throws RemoteException {
            // A null callback is allowed, and the result is then dropped.
            if (callback != null)
                callback.onSuccessMainThread();
        }

        @Override
        public void onError(ErrorMsg result) throws RemoteException {
            if (callback != null)
                callback.onErrorMainThread(result);
        }
    }

    /**
     * Binds WeaverService when there is no handler yet, and otherwise only checks the existing
     * binder.
     */
    private class BinderReconnectRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (mLibHandler == null) {
                    LogUtils.d("SDK_TAG", "-------> bind WeaverService");
                    Intent intent = new Intent(mContext, WeaverService.class);
                    // Each bind attempt gets a fresh latch and start time. bindService only starts
                    // an asynchronous bind, so this returns without waiting for the connection.
                    mBinderLatch = new CountDownLatch(1);
                    isBinding = true;
                    bindStartTime = System.currentTimeMillis();
                    mContext.bindService(intent, mAidlConnection, Context.BIND_AUTO_CREATE);
                    return;
                }
                // Calls the remote side only to check that the binder is still alive. A failure is
                // logged and nothing else happens.
                mLibHandler.IsConnected();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(TAG, CommonUtils.convertException(e));
            } finally {
                // Clearing the field in finally, on every path, lets the next binder reconnect be
                // posted.
                mBinderReconnectRunnable = null;
            }
        }
    }

    private class ReconnectRunnable implements Runnable {
        @Override
        public void run() {
            boolean rebind = false;
            try {
                WLog.d(TAG, "ReconnectRunnable#run, mLibHandler is " + (mLibHandler == null ? "null" : "not null"), new Object[0]);
                // With no handler bound yet, this attempt does nothing and does not rebind.
                if (mLibHandler != null) {
                    if (mLibHandler.IsConnected()) {
                        // The service is connected but the local status says otherwise. Syncing it
                        // here makes listeners see CONNECTED without waiting for a callback from
                        // the service.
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
                // Any remote failure is treated as a dead binder.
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

    public static void registerOnReceiveMessageListener(OnMessageReceivedListener listener) {
        // This is gated on sStatusListener, like connection listeners, so a listener added before
        // setup is lost.
        if (sStatusListener != null) {
            sReceiveMessageListeners.add(listener);
        }
    }

    public static void unregisterOnReceiveMessageListener(OnMessageReceivedListener listener) {
        if (sStatusListener != null) {
            sReceiveMessageListeners.remove(listener);
        }
    }

    public static ILocationThumbnailProvider getLocationThumbnailGenerator() {
        // Falls back to the default generator when none has been registered.
        if (sLocationThumbnailGenerator == null) {
            return defaultThumbnailGenerator;
        }
        return sLocationThumbnailGenerator;
    }

    public static void registerLocationThumbnailGenerator(ILocationThumbnailProvider generator) {
        // A generator registered before setup is ignored, and the default one keeps being used.
        if (sStatusListener != null) {
            sLocationThumbnailGenerator = generator;
        }
    }

    public static void registerDefaultFileUrlGenerator(FileUrlGenerator generator) {
        fileUrlGenerator = generator;
    }

    public static FileUrlGenerator getFileUrlGenerator() {
        // An explicitly registered generator takes precedence over the default one.
        if (fileUrlGenerator == null) {
            return defaultFileUrlGenerator;
        } else {
            return fileUrlGenerator;
        }
    }

    public static void registerConversationItemCustomization(ConversationItemCustomization customization) {
        conversationItemCustomization = customization;
    }

    public static void registerIUploadClient(IUploadClient uploadClient) {
        sUploadClient = uploadClient;
    }

    public static void registerUserInfoProvider(IUserInfoProvider userInfoProvider) {
        sUserInfoProvider = userInfoProvider;
    }

    public static IUploadClient getUploadClient() {
        return sUploadClient;
    }


    public static void needCustomConsult(boolean needCustomConsult) {
        TalriLiaClient.needCustomConsult = needCustomConsult;
    }


    public static String getMaxMsgId() {
        return "-1";
    }

    public static String getMinMsgId() {
        return "0";
    }


    public UISysGroup loadSysGroupById(long type) {
        // This runs the database query on the caller's thread and returns null when there is no
        // row for the id.
        SysGroupEntityWithI18N sysGroupEntityWithI18N = IMDatabase.getInstance().sysGroupDao().loadSysGroupById(type);
        if (sysGroupEntityWithI18N != null) {
            return sysGroupMapper.transformSysGroupEntity(sysGroupEntityWithI18N);
        }

        return null;
    }

    public UISysMsgType loadSysMsgTypeById(long type) {
        // This also queries on the caller's thread and returns null when the type is unknown.
        SysTypeEntityWithI18n sysTypeEntityWithI18n = IMDatabase.getInstance().sysTypeDao().loadSysType(type);
        if (sysTypeEntityWithI18n != null) {
            return sysTypeMapper.transformSysTypeEntity(sysTypeEntityWithI18n);
        }

        return null;
    }
}

package com.zalmevel.teams.imlib;

import androidx.collection.ArrayMap;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.mapper.SysGroupMapper;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.IGetSysMsgGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgTypeCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageData;
import com.zalmevel.teams.imlib.callback.result.SyncSysMsgResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.SysGroup;
import com.zalmevel.teams.imlib.module.SysType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.CommonUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Each public call wraps the caller's callback in a CallbackWrapper, runs the request off the
 * calling thread and forwards the outcome to the main thread unless canceled. mConnectionStatus
 * decides whether some queries go to the server or to local data.
 */
public class TalriLiaClient implements NetworkChangedListener{

    public static final String TAG = TalriLiaClient.class.getSimpleName();

    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;

    private ExecutorService mCachedThreadPool;

    private static StatusListener sStatusListener;

    private MessageMapper messageMapper;

    private SysGroupMapper sysGroupMapper;

    private SysTypeMapper sysTypeMapper;

    private User mCurrentUser;

    private CountDownLatch mDatabaseLatch;

    private IHandler mLibHandler;

    /**
     * 匿名
     *
     * @param groupId
     * @param resultCallback
     */
    public CallbackWrapper enableAnonymous(final String groupId, ResultCallback<Anonymous> resultCallback) {

        // The returned wrapper lets the caller cancel. Every result below checks isCanceled first,
        // so canceled calls get no callback. The work itself is not stopped.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetAnonymous(groupId, new IGetAnonymousCallback.Stub() {
                    @Override
                    public void onSuccess(Anonymous anonymous) {

                        // The anonymous identity is cached before the cancel check, so the cache
                        // is updated even when the caller has canceled.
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

        // Disabling only clears the cached identity for the group by storing null. No request is
        // made.
        CacheUtils.cacheGroupAnonymous(groupId, null);
    }

    /**
     * 获取有未读消息的组群
     *
     * @param resultCallback
     */
    public CallbackWrapper getNoReadGroupMsg(final int type, ResultCallback<List<Group>> resultCallback) {

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);
        // Lists groups with unread messages for the given type. The result is passed through
        // without mapping.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                // clsUnreadCount is forwarded unchanged with the group id and type. The result
                // object goes back to the caller as received.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(pageResultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                ISyncSysMsgCallback.Stub syncSysMsgCallback = new ISyncSysMsgCallback.Stub() {

                    @Override
                    public void onSuccess(SyncSysMsgResult result) {

                        List<UISysMessage> resultList = messageMapper.transformSysMessage(result.messageList);

                        // The second flag is true when the page is empty or the last message's
                        // next_id is "0". The mapped list above is built even if the call is
                        // canceled.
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
                                    onError(errorMsg);
                        }
                    }
                };

                // While connected the page comes from the server sync call, otherwise from local
                // history. Both use a page size of 10 and share one callback, so the caller cannot
                // tell which source answered.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(pageResultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                ISyncSysMsgCallback.Stub syncSysMsgCallback = new ISyncSysMsgCallback.Stub() {

                    @Override
                    public void onSuccess(SyncSysMsgResult result) {

                        if (!callbackWrapper.isCanceled()) {
                            List<UISysMessage> resultList = messageMapper.transformSysMessage(result.messageList);

                            // Same rule as the group-only query: true when the page is empty or
                            // the last message's next_id is "0". Here mapping happens only when
                            // the call is not canceled.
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
                                    onError(errorMsg);
                        }
                    }
                };

                // Same split as the group-only query. Connected reads the server, anything else
                // reads local history, both with 10 messages per page.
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
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        // Asks for a one-element id list and hands back only the first group. If the list comes
        // back null or empty, neither success nor error reaches the caller.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                // A null id list is sent as the empty string. Otherwise List.toString() gives the
                // bracketed form, e.g. a singleton of 5 becomes "[5]" and ids 3 and 8 become "[3,
                // 8]".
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                // Builds the same bracketed text List.toString() would give for one id, e.g. 7
                // becomes "[7]".
                mLibHandler.GetSysMsgTypeInfoListByGroup("[" + sysgroupid + "]", new ISysMsgTypeCallback.Stub() {
                    @Override
                    public void onSuccess(SysMsgTypeResult result) {

                        // Type details are indexed by type id first, so the output can follow the
                        // order of result.types. If allTypes repeats an id, the later entry wins.
                        Map<Long, UISysMsgType> sysMsgTypeHashMap = new ArrayMap<>();

                        // Each type is converted through the mapper once, even if result.types
                        // never refers to it.
                        for (SysType type : result.allTypes) {
                            sysMsgTypeHashMap.put(type.getType(), sysTypeMapper.transformSysTypeData2UI(type));
                        }

                        List<UISysMsgType> uiSysMsgTypeList = new ArrayList<>();

                        // Output order and duplicates follow result.types. Ids with no matching
                        // entry in allTypes are dropped, so the list may be shorter than
                        // result.types.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Marks a single system message, identified by type-message id, type and message
                // id. Success carries no data.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // Marks every system message under the group as read in one request.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                ISyncMessageCallback.Stub syncMessageCallback = new ISyncMessageCallback.Stub() {

                    @Override
                    public void onSuccess(SyncMessageData data) {

                        ArrayList<Message> dataList = null;
                        // Only the first block of data.datas is used. A null or empty result
                        // yields an empty list, never null.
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
                // Private and helper chats search by conversation and user id. Groups are searched
                // only when their group type is 0. Any other target issues no request, so the
                // callback never fires.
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

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        // This task goes straight to the thread pool instead of runOnWorkThread. Its body catches
        // its own exceptions.
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {

                final List<ConversationItem> conversationItems = new ArrayList<>();
                try {
                    // Waits at most 2 seconds for the database latch and ignores whether the wait
                    // timed out. Loading then proceeds either way. A null latch means no wait.
                    if (mDatabaseLatch != null) {
                        mDatabaseLatch.await(2, TimeUnit.SECONDS);
                    }
                    conversationItems.addAll(loadLocalSessionData());

                    WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + conversationItems.size());

                } catch (Exception e) {

                    WLog.e(TAG, "getLocalConversationList exception: " + CommonUtils.convertException(e));

                } finally {

                    // Because this runs in finally, the caller always gets success. After an
                    // exception that is whatever was loaded before the failure, often an empty
                    // list. An error is never reported here.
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

        // Without a live connection the result comes only from the local session data. No
        // COLLECTING status is dispatched on that path.
        if (mConnectionStatus != ConnectionStatus.CONNECTED) {
            // 本地
            WLog.d(TAG, "<----- getLocalConversationList - getConversationList");
            return getLocalConversationList(resultCallback);
        }

        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(resultCallback);

        final List<ConversationItem> conversationItems = new ArrayList<>();

        if (showStatus) {
            // The status listener is static and is used here without a null check. When showStatus
            // is true it must already be set, or this throws.
            sStatusListener.dispatchConnectionStatus(ConnectionStatus.COLLECTING);
        }

        // Remembers which user started the request, so a result arriving after a user switch can
        // be discarded below.
        final User currUser = mCurrentUser;

        WLog.d(TAG, "<----- getConversationList");
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {

                mLibHandler.GetSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(final List<IMSession> imSessionList) {

                        WLog.d(TAG, "-----> getConversationList");

                        // On success the listener is moved back from COLLECTING to the current
                        // connection status, read at the time of the callback.
                        if (showStatus) {
                            sStatusListener.dispatchConnectionStatus(mConnectionStatus);
                        }

                        // The session list is copied before it is handed to a separate task, so
                        // later changes to the list received from the callback do not reach the
                        // merge.
                        final List<IMSession> sessionList = new ArrayList<>(imSessionList);
                        // This is the same list object as conversationItems, so local rows added
                        // below also land in the list the error path would return.
                        final List<ConversationItem> localData = conversationItems;

                        runOnWorkThread(new Executable() {
                            @Override
                            public void run() throws Exception {
                                // Same bounded 2-second wait as the local path, so the merge
                                // cannot block forever on the database.
                                if (mDatabaseLatch != null) {
                                    mDatabaseLatch.await(2, TimeUnit.SECONDS);
                                }

                                //当切换用户时，直接返回，不执行回调
                                if (mCurrentUser != currUser) return;

                                localData.addAll(loadLocalSessionData());

                                WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + localData.size());

                                // Merging local rows with the server sessions and reporting to the
                                // caller are both handled by resolveConversationListResult.
                                resolveConversationListResult(localData, sessionList, callbackWrapper);

                                WLog.d(TAG, "getConversationList -> onSuccess.");
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (!callbackWrapper.isCanceled()) {
                            //错误码为10003或10005时，返回本地数据列表
                            if (errorMsg.getErrorCode() == 10003 || errorMsg.getErrorCode() == 10005) {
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
}

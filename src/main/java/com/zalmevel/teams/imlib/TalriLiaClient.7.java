package com.zalmevel.teams.imlib;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.InitLocalDataResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 消息库API的调度模块
 * <p>
 * 接口使用异步回调方式，在工作线程运行。
 */
public class TalriLiaClient implements NetworkChangedListener {

    public static final String TAG = TalriLiaClient.class.getSimpleName();

    /**
     * 会话项的自定义处理
     */
    private static ConversationItemCustomization conversationItemCustomization;

    private Context mContext;

    /**
     * 是否需要咨询会话
     */
    private static boolean needCustomConsult = false;

    @SuppressWarnings("FieldCanBeLocal")
    private ConversationItemMapper conversationItemMapper;


    private IHandler mLibHandler;
    private ReconnectRunnable mReconnectRunnable;

    /**
     * Filters the server list in place, fills titles and images, then merges it with the local
     * list and persists it. If one session throws, that session stays in the list with whatever
     * fields were set before the exception. The result reaches the main thread only if the wrapper
     * is not canceled.
     */
    private void resolveConversationListResult(List<ConversationItem> conversations,
                                               List<IMSession> data,
                                               CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper) {
        // An explicit iterator is needed because sessions are dropped during the walk. Calling
        // data.remove inside a for-each would throw ConcurrentModificationException.
        Iterator<IMSession> iterator = data.iterator();
        while (iterator.hasNext()) {
            try {
                IMSession s = iterator.next();
                if (s.getGroup() == 111)// 分组 111 的会话不显示
                    iterator.remove();
                else if(s.getGroup()==3&&!needCustomConsult){//客户咨询会话
                    iterator.remove();
                } else {
                    int session_type = s.getSession_type();
                    // Only session types 1, 2, 3, 4, 5 and 7 survive. Every other type is dropped
                    // before any title work.
                    if (session_type != 1 && session_type != 2 && session_type != 3 && session_type != 4 && session_type != 7 && session_type != 5)
                        iterator.remove();

                    else {
                        //屏蔽单聊id为 0 的会话
                        if (session_type == 1 && ("0".equals(s.getFrom_cid()) || "0".equals(s.getFrom_uid()))) {
                            iterator.remove();
                            // Skips the title and image handling below for the dropped single
                            // chat.
                            continue;
                        }


                        // A type 5 session is kept only for the 10000/10001 cid/uid pair. Every
                        // other type 5 row is removed here.
                        if (session_type == 5) {//其他团队会话
                            if ("10000".equals(s.getFrom_cid()) && "10001".equals(s.getFrom_uid())) {
                                if (!TextUtils.isEmpty(s.getTitle()))
                                    s.setSession_subTitle("[" + s.getName() + "]" + IMUtils.getSessionSubTitle(s));
                                s.setSession_title(mContext.getString(R.string.et_my_other_team));
                            } else {
                                iterator.remove();
                            }
                        } else {
                            s.setSession_title(IMUtils.getSessionTitle(s.getName()));

                            if(s.isSubtitle_local_del()){
                                s.setSession_subTitle("");
                            }else{
                                s.setSession_subTitle(IMUtils.getSessionSubTitle(s));
                            }
                        }
                        // This runs after the type branches, so for the 10000/10000 pair it
                        // overrides the title set just above.
                        if ("10000".equals(s.getFrom_cid()) && "10000".equals(s.getFrom_uid())) {
                            s.setSession_title(mContext.getString(R.string.et_eteams_helper));
                            s.setImg("http://cdn.imapp.example/app/img/logo/logo-72.png");
                        } else if (s.getSession_type() != 1 && s.getSession_type() != 2) {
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
            // Loaded once outside the loop. If it is null, the consult item keeps its merged draft
            // and time.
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

                    // Only the first type 3 item takes the local draft and update time.
                    break;
                }
            }
        }

        // 会话项自定义
        if (conversationItemCustomization != null) {
            // An index loop lets set() replace items. A null return, or the same instance, keeps
            // the original item.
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
        // With duplicate chat targets in netSessions, the last one wins the lookup, but all of
        // them are still inserted below.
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
                netConversationItem.draftReplyTarget = localSession.draftReplyTarget;
                netConversationItem.draft = localSession.draft;
                netConversationItem.draftReplyType = localSession.draftReplyType;
                //采用较新的更新时间
                if (netConversationItem.updateTime < localSession.updateTime) {
                    netConversationItem.updateTime = localSession.updateTime;
                }
            } else {
                localSession.unreadCount = 0;
                gotSessionIds.add(localSession.id);
            }
        }
        IMDatabase database = IMDatabase.getInstance();
        WLog.d(TAG, "get conversation list insert database: " + database.toString(), new Object[0]);
        SessionDao sessionDao = database.sessionDao();
        // The deletion must come before the insert so the replaced local rows do not remain next
        // to the server copies.
        sessionDao.deleteSessionByIds(deleteOldSessionIds);
        sessionDao.markSessionsRead(gotSessionIds);
        List<SessionEntity> sessionEntities = conversationItemMapper.transformConversationItemList(netSessions);
        sessionDao.insertSessions(sessionEntities);
        WLog.v(TAG, "insert sessions: " + sessionEntities.toString());

        // Set去重
        Set<ConversationItem> sessionsSet = new HashSet<>(netSessions);
        sessionsSet.addAll(localSessions);
        return new ArrayList<>(sessionsSet);
    }

    /**
     * 从数据库加载带有草稿的最新的客户咨询会话，需在工作线程调用
     */
    private SessionEntity loadLatestCustomerConsultSessionWithDraft() {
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
                        // If mapping throws, the exception is only printed, and the callback gets
                        // neither success nor error.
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
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.ForceDisconnect();
            }
        });
    }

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
                // A null list becomes an empty string. Otherwise List.toString form is sent, for
                // example [1, 2].
                String kindListStr = msgKindList == null ? "" : msgKindList.toString();
                // Conversation types other than private, helper and group make no handler call, so
                // the callback never fires.
                if (chatTarget.getConversationType() == ConversationType.PRIVATE || chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.InitLocalSingleMsgData(chatTarget.getrCid(), chatTarget.getrUid(), pageSize, kindListStr, callback);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    mLibHandler.InitLocalGroupMsgData(chatTarget.getGroupId(), pageSize, kindListStr, callback);
                }
            }
        });
        return callbackWrapper;
    }


}

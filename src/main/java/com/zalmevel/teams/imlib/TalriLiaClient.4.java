package com.zalmevel.teams.imlib;
import android.os.RemoteException;
import android.text.TextUtils;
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
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.teams.imlib.callback.IGetNoReadSigMsgCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncMessageData;
import com.zalmevel.teams.imlib.module.ChatData;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DoNotDisturbUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TalriLiaClient implements NetworkChangedListener {


    public static final String TAG = TalriLiaClient.class.getSimpleName();
    private IHandler mLibHandler;


    public CallbackWrapper getLocalMessageList(final ChatTarget chatTarget,
                                               final String startMsgId,
                                               PageResultCallback<UIMessage> callback) {
        return getMessageList(chatTarget, startMsgId, callback, true);
    }


    public CallbackWrapper getMessageList(final ChatTarget chatTarget,
                                          final String startMsgId,
                                          PageResultCallback<UIMessage> callback) {
        return getMessageList(chatTarget, startMsgId, callback, false);
    }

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
    private ConversationItemMapper conversationItemMapper;
    private MessageMapper messageMapper;
    public CallbackWrapper loadSessionByChatTarget(final ChatTarget chatTarget,
                                                   ResultCallback<ConversationItem> callback) {
        final CallbackWrapper<ResultCallback<ConversationItem>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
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
            ConversationItem conversationItem = conversationItemMapper.transformSessionEntity(sessionEntity);
            return conversationItem;
        } else {
            return null;
        }
    }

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

    public void sendTransportMsgToUsers(final List<User> users, final String msg, final int push, final int persistent) {
        final JSONObject json = new JSONObject();
        try {
            json.put("apitype", 1);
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

}

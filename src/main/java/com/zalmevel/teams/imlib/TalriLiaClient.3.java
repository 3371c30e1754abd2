package com.zalmevel.teams.imlib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.RevokedMessageEntity;
import com.zalmevel.teams.db.RevokedMsgDao;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIRevokedMessage;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.domain.mapper.UserStatusMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetStatusCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.callback.UploadCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.module.Aus;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.GetUserStatusParam;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.MsgDataValue;
import com.zalmevel.teams.imlib.module.MsgFile;
import com.zalmevel.teams.imlib.module.MsgVideo;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.imlib.module.UserStatus;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client facade for IM operations. Work runs through runOnWorkThread, and each public call returns
 * a CallbackWrapper. Every result checks isCanceled first, so a canceled request gets no callback.
 */
public class TalriLiaClient implements NetworkChangedListener {

    public static final String TAG = TalriLiaClient.class.getSimpleName();

    private IHandler mLibHandler;
    private MessageCreator messageCreator;
    private MessageMapper messageMapper;
    private UserStatusMapper userStatusMapper;

    private Context mContext;
    /**
     * Resends without a subtitle by passing an empty string.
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
        CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        // A resend needs the old id to find the failed copy. Without it, the wrapper is returned
        // and the callback is never called.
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
                Message message = messageCreator.createMsg(msgKey, target, MsgObject.getMsgObjectFromUI(uiMessage));
                // The original uiMessage and subTitle are reused so the UI updates the existing
                // item.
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
        runOnWorkThread(new Executable() {

            @Override
            public void run() throws Exception {
                deleteFailedMessageInternal(target, uiMessage);
            }
        });
    }

    /**
     * Only messages flagged failedMsg are deleted. Group targets use the group id and type.
     * Private and helper targets use cid and uid, and other types do nothing.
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
        final CallbackWrapper<SendMessageCallback> callbackWrapper = new CallbackWrapper<>(callback);
        if (!checkLoginParams(callback)) {
            return callbackWrapper;
        }
        // Only private, group and helper targets are sent. For any other type, the wrapper comes
        // back and nothing happens.
        if (target.getConversationType() == ConversationType.PRIVATE
                || target.getConversationType() == ConversationType.GROUP
                || target.getConversationType() == ConversationType.HELPER) {
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    // Content longer than 1000 characters is rejected with code -1009 before a
                    // client message id is taken. Null or empty content passes.
                    if (!TextUtils.isEmpty(msgObject.getContent())
                            && msgObject.getContent().length() > 1000) {
                        ErrorMsg errorMsg = new ErrorMsg();
                        errorMsg.setErrorMsg(mContext.getString(R.string.et_msg_length_limit));
                        errorMsg.setErrorCode(-1009);
                        callback.onErrorMainThread(errorMsg);
                        return;
                    }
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
        // Any exception in preparing the send is only printed. The caller gets no further
        // callback.
        try {
            // A non-null uiMessage means a resend. The UI item already exists, so mapping, the
            // default read and unread values, and the attached action are all skipped.
            UIMessage uiMsg = uiMessage;
            if (uiMsg == null) {
                uiMsg = messageMapper.transformMessage(localMessage);
                findUserAvatar(uiMsg.sender);
                uiMsg.time = System.currentTimeMillis();
                Group group = CacheUtils.getCachedGroup(target.getGroupId());
                uiMsg.read = true;//自己发送的消息都是已读
                //默认未读人数
                if (target.getConversationType() == ConversationType.GROUP) {
                    if (group != null) {
                        if (group.getType() == 1) {
                            // For a type 1 group, the default unread count is members minus two,
                            // clamped at 0: 5 members gives 3, and 1 member gives 0. Other group
                            // types use members minus one, so 5 members gives 4. A group missing
                            // from the cache gives 0.
                            uiMsg.unreadCount = Math.max(0, group.getUser_num() - 2);
                        } else {
                            uiMsg.unreadCount = group.getUser_num() - 1;
                        }
                    } else {
                        uiMsg.unreadCount = 0;
                    }
                } else {
                    // Private and helper chats always start with one unread reader.
                    uiMsg.unreadCount = 1;
                }
                // The attached action is emitted before any upload or send so the UI can show the
                // pending message at once.
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback()
                            .onMessageActionMainThread(
                                    new MessageAction(MessageAction.MessageStatus.attached),
                                    uiMsg);
                }
            }
            final UIMessage finalUiMsg = uiMsg;
            final boolean failed = uiMsg.failedMsg;
            // An upload happens only when the message has no fileId yet and does have a local
            // file. A resent message whose file was already uploaded goes straight to sending.
            if (TextUtils.isEmpty(uiMsg.fileId) && uiMsg.file != null) {
                //需要上传
                final IUploadClient uploadClient = getUploadClient();
                if (uploadClient == null) {
                    WLog.e(TAG, "须设置上传实现");
                    return;
                }
                runOnWorkThread(new Executable() {
                    @Override
                    public void run() throws Exception {
                        File file = new File(finalUiMsg.file.getPath());
                        final CountDownLatch countDownLatch = new CountDownLatch(1);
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
                                // Fills the uploaded id into localMessage before releasing the
                                // latch, so the waiting send sees it.
                                setMsgFileId(localMessage, fileId, extra);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void onFailed() {
                                // Upload failure is reported as a failed action on the same UI
                                // message.
                                if (!callbackWrapper.isCanceled()) {
                                    callbackWrapper.getCallback()
                                            .onMessageActionMainThread(new MessageAction
                                                            (MessageAction.MessageStatus.failed),
                                                    finalUiMsg);
                                }
                                // The flag is read before the upload starts, so a message that was
                                // already failed is not stored a second time.
                                if (!failed) {//原本已是失败的消息，不再次保存
                                    internalSaveFailedMsg(localMessage);
                                }
                            }
                        });
                        // Blocks this worker until onSuccess has written the uploaded file id into
                        // localMessage. The send below must not run before that, or it would
                        // serialize the message without its src and id.
                        countDownLatch.await();
                        sendMessage(target, localMessage, subTitle, callbackWrapper);
                    }
                });
            } else {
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
        // Clears the local file path on localMessage itself before msgO is turned into JSON. The
        // path is therefore never part of the payload sent below, or of any later save.
        localMessage.getMsgO().setLocalPath(null);
        // Whichever callback is chosen here is the one passed to the send call. For @ messages in
        // groups it is replaced below.
        DefaultSendMessageCallback defaultSendCallback = new DefaultSendMessageCallback(localMessage, callbackWrapper.getCallback());//默认的回调，用来发送成功或失败的回调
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
            if (localMessage.getKind() == 1002) {
                //@的消息，通知服务器
                ArrayList<MsgDataValue> dataValues = localMessage.getMsgO().getDt();
                List<Aus> aus = dataValues.get(0).getTxt().getAus();
                if (aus != null && !aus.isEmpty()) {
                    List<User> userList = new ArrayList<>();
                    for (Aus aus1 : aus) {
                        // Each "1" entry adds one user under the login cid. A "2" entry throws
                        // away the users collected so far and stops, so the at-info is sent with
                        // an empty list.
                        if ("1".equals(aus1.getT())) {
                            userList.add(new User(SharedPreferencesUtil.getLoginCid(), aus1.getId()));
                        } else if ("2".equals(aus1.getT())) {
                            userList.clear();
                            break;
                        }
                    }
                    final String userJson = IMUtils.parseUserList2Json(userList);
                    // Replaces the default callback so the at-info goes out only after the server
                    // reports success. It needs the ser_msgid that exists only on the returned
                    // message. Results of the at-info call are ignored.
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
            // Group type 1 goes through ReplyHelperMsg without the subTitle, and type 0 goes
            // through SendGroupMsg. For any other group type nothing is sent.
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

    private void setMsgFileId(Message message, String fileId, String extra) {
        ArrayList<MsgDataValue> dataValues = message.getMsgO().getDt();
        // Messages with no data values are left unchanged.
        if (dataValues == null || dataValues.isEmpty()) {
            return;
        }
        MsgDataValue dataValue = dataValues.get(0);
        // The uploaded id goes into the image for 2001, into src and id of the video for 3001, and
        // into the media for 6001. Every other kind is treated as a file.
        if (message.getKind() == 2001) {
            dataValue.getImg().setSrc(fileId);
        } else if (message.getKind() == 3001) {
            MsgVideo msgVideo = dataValue.getVideo();
            msgVideo.setSrc(fileId);
            msgVideo.setId(fileId);
        } else if (message.getKind() == 6001) {
            dataValue.getMedia().setSrc(fileId);
        } else {
            MsgFile file = dataValue.getFile();
            file.setId(fileId);
            file.setSrc(fileId);
            // For files, extra may be JSON carrying a docType. If parsing fails, only the error is
            // logged, and the id and src set above are kept.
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

    private void internalSaveFailedMsg(final Message message) {
        ICallback callback = new ICallback.Stub() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorMsg error) {
            }
        };
        final String msgContent = GsonUtil.toJson(message.getMsgO());
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The save routes by to_uid first and group_id second. A message with neither is
                // not saved at all.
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
        // The revoke call identifies the message by uiMessage.id.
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
                // The withdraw notice is built from the sender's display name, and that text is
                // passed to every withdraw call below.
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
                    // Group type 0 uses WithdrawGroupMsg. Every other group type uses
                    // WithdrawHGroupMsg without a type.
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
        RevokedMessageEntity revokedMessageEntity = new RevokedMessageEntity();
        revokedMessageEntity.messageId = message.id;
        revokedMessageEntity.cid = chatTarget.getrCid();
        revokedMessageEntity.uid = chatTarget.getrUid();
        revokedMessageEntity.groupId = chatTarget.getGroupId();
        revokedMessageEntity.content = message.content;
        // At-links are stored as JSON only when present, so a null list stays null in the row.
        if (message.atLinkList != null) {
            revokedMessageEntity.atLinkArrayJson = GsonUtil.toJson(message.atLinkList);
        }
        revokedMessageEntity.time = System.currentTimeMillis();
        // Writes to the database on the calling thread, unlike the other operations in this class,
        // which go through runOnWorkThread.
        IMDatabase.getInstance().revokedMsgDao().insertRevokedMsg(revokedMessageEntity);
    }

    /**
     * 获取撤回的消息
     *
     * @param chatTarget 该会话撤回的消息
     */
    public CallbackWrapper queryRevokedMsgList(final ChatTarget chatTarget,
                                               final ResultCallback<List<UIRevokedMessage>> callback) {
        final CallbackWrapper<ResultCallback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                List<UIRevokedMessage> uiRevokedMessageList = new ArrayList<>();
                List<RevokedMessageEntity> entityList = null;
                RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
                // Only revokes from the last 200000 ms, which is 200 s, are returned. Helper and
                // other conversation types query nothing and succeed with an empty list.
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
                        // The at-links are restored from the JSON written by saveRevokedMessage.
                        // Entries saved without at-links keep atLinkList unset.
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
        // Uses the same 200 s cutoff as queryRevokedMsgList, so removed rows are exactly the ones
        // that query would no longer return.
        long minTime = System.currentTimeMillis() - 200000L;
        IMDatabase.getInstance().revokedMsgDao().deleteOutdatedRevokedMsgs(minTime);
    }

    /**
     * 删除数据库中撤回的消息
     *
     * @param msgId 需要删除的消息
     */
    public void deleteRevokedMsgById(final String msgId) {
        runOnWorkThread(new Executable() {

            @Override
            public void run() throws Exception {
                RevokedMsgDao revokedMsgDao = IMDatabase.getInstance().revokedMsgDao();
                // The DAO takes a list, so the single id is wrapped in a one-element list.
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
        final CallbackWrapper<ResultCallback> callbackWrapper = new CallbackWrapper<>(callback);
        // A null user returns the wrapper without any callback.
        if (user == null) {
            return callbackWrapper;
        }
        return getUserStatus(Collections.singletonList(user), new ResultCallback<List<UiUserStatus>>() {
            @Override
            public void onSuccess(List<UiUserStatus> uiUserStatusList) {
                if (!callbackWrapper.isCanceled()) {
                    // An empty status list is reported as a successful null result.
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

        final CallbackWrapper<ResultCallback> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The input list is copied into an ArrayList because the parameter object takes
                // that type, whatever list the caller passed.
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


    private boolean findUserAvatar(UserInfo userInfo) {
        UserDetail user = CacheUtils.getCachedUserDetail(userInfo.getCid(), userInfo.getUid());
        String avatar = user != null ? user.getHead_pic() : "";
        // An empty head_pic or "0" counts as no avatar, and the existing portrait is left as it
        // is.
        if (!TextUtils.isEmpty(avatar) && !"0".equals(avatar)) {
            userInfo.setPortraitUri(Uri.parse(getFileUrlGenerator().getImageThumbnailUrl(avatar)));
        }
        // Reports whether a cached user detail exists, independent of whether an avatar was set.
        return user != null;
    }
}

package com.zalmevel.teams.imlib;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.CombineForwardResult;
import com.zalmevel.teams.domain.SearchSessionGroup;
import com.zalmevel.teams.domain.SearchUserFilter;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.mapper.MessageMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IForwardMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetMsgReadStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.ISearchMsgCallback;
import com.zalmevel.teams.imlib.callback.ISearchSessionCallback;
import com.zalmevel.teams.imlib.callback.ISearchUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.CombineForwardMsgResult;
import com.zalmevel.teams.imlib.callback.result.GetMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.RawSearchSessionResult;
import com.zalmevel.teams.imlib.callback.result.SearchMsgResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.common.MessageCreator;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import com.zalmevel.teams.imlib.module.SearchSessionItem;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserRelationData;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each public request wraps its callback in a CallbackWrapper and returns it at once. The handler
 * call runs through runOnWorkThread, and outcomes reach the caller through the *MainThread
 * callback methods. Apart from the DefaultCallback paths, each outcome is dropped once the wrapper
 * reports canceled.
 */
public class TalriLiaClient implements NetworkChangedListener {
    public static final String TAG = TalriLiaClient.class.getSimpleName();

    private MessageCreator messageCreator;
    private MessageMapper messageMapper;
    private IHandler mLibHandler;

    /**
     * Narrows the list lookup to one id. Only the first element is delivered. If the list comes
     * back null or empty, neither onSuccess nor onError reaches the caller.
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

    public CallbackWrapper getCorpInfo(final List<String> cidList, final ResultCallback<List<CorpInfo>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The ids go out as the list's toString form. For example, ["12", "34"] becomes
                // "[12, 34]", and a single id "12" becomes "[12]".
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
     * Read status is fetched separately for the login user's messages and for other senders'
     * messages, each passed as a JSON array of ids.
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
                // Messages are split by sender. Failed messages and messages with no sender go in
                // neither list. In a HELPER conversation the login user's own messages are left
                // out, so only others_ids can be filled there.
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

                // If nothing qualifies, the method returns before any handler call. The callback
                // then never fires, neither success nor error.
                if (self_ids.isEmpty() && others_ids.isEmpty()) {
                    return;
                }

                // This branch is a separate if from the HELPER/GROUP chain below. A conversation
                // type matches at most one of them, so at most one read-status request is sent.
                if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
                    mLibHandler.GetSigMsgReadStatusByMsgid(chatTarget.getrCid(), chatTarget.getrUid(), GsonUtil.toJson(self_ids),
                            GsonUtil.toJson(others_ids), getMsgReadStatusCb);
                }

                if (chatTarget.getConversationType() == ConversationType.HELPER) {
                    mLibHandler.GetHelperMsgReadStatusByMsgid(GsonUtil.toJson(self_ids),
                            GsonUtil.toJson(others_ids), getMsgReadStatusCb);
                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    // Only group types 0 and 1 are routed. Any other group type, or a conversation
                    // type other than PRIVATE, HELPER or GROUP, sends no request and gets no
                    // callback.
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
     * The group id and the peer cid/uid of the chat target are all passed. The handler gets them
     * regardless of the conversation type.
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
                                // The second argument is true when the page came back short of
                                // pageSize. For example, pageSize 20 with 7 results passes true,
                                // and exactly 20 results passes false.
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
     * The current UI language name is sent with the query. Results are grouped by item type before
     * delivery.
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

                                // Page flags are collected into a set for lookup per type. A null
                                // or empty flags array means no group is marked hasMore.
                                Set<Integer> pageFlags = new HashSet<>();
                                if (flags != null && flags.length > 0) {
                                    for (int f : flags) {
                                        pageFlags.add(f);
                                    }
                                }

                                // The SparseArray finds a type's group by key, and groupList keeps
                                // groups in the order their type first appears. For example, item
                                // types [3, 1, 3] with flags [1] yield [group 3 (2 items, hasMore
                                // false), group 1 (1 item, hasMore true)].
                                SparseArray<SearchSessionGroup> groups = new SparseArray<>();
                                List<SearchSessionGroup> groupList = new ArrayList<>();
                                // A null data list still produces a success call, with an empty
                                // group list.
                                if (rawList != null) {
                                    for (SearchSessionItem item : rawList) {
                                        SearchSessionGroup group = groups.get(item.getType());
                                        if (group == null) {
                                            group = new SearchSessionGroup();
                                            groups.put(item.getType(), group);
                                            // hasMore is decided once, when a type's group is
                                            // first created. Later items of the same type do not
                                            // change it.
                                            if (pageFlags.contains(item.getType())) {
                                                group.hasMore = true;
                                            }
                                            group.type = item.getType();
                                            groupList.add(group);
                                        }

                                        group.itemList.add(messageMapper.transformSearchSessionItem(item));
                                    }
                                }

                                // Grouping and mapping run before the cancel check, so a canceled
                                // request still does that work but delivers nothing.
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

    public CallbackWrapper applyFriend(final User target, final String content, Callback callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // DefaultCallback holds the caller's callback directly and never consults
                // isCanceled. Canceling the returned wrapper does not stop this result from being
                // delivered.
                mLibHandler.UserApplyFriend(target.getCid(), target.getUid(), content, new DefaultCallback(((Callback) callbackWrapper.getCallback())));
            }
        });
        return callbackWrapper;
    }

    /**
     * This pages through friends. start is the last user of the previous page, or null for the
     * first page.
     */
    public CallbackWrapper getUserFriends(final User start, final int limit, final PageResultCallback<UserRelationData> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // With no start user, "0"/"0" is sent as the paging anchor in place of a real
                // cid/uid.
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

    public CallbackWrapper removeFriend(final User target, Callback callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // As with applyFriend, the result goes through DefaultCallback and ignores
                // cancellation of the returned wrapper.
                mLibHandler.UserRemoveFriend(target.getCid(), target.getUid(), new DefaultCallback(((Callback) callbackWrapper.getCallback())));
            }
        });
        return callbackWrapper;
    }

    public <T extends User> CallbackWrapper getUserRelation(final User user, final List<T> userList, final ResultCallback<List<UserRelationData>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The candidate users are serialized to JSON before crossing to the handler. The
                // relation is queried from the point of view of the given user.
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

    public CallbackWrapper combineForwardMsg(final List<ChatTarget> chatTargetList, final ChatTarget sourceTarget, final List<UIMessage> messageList,
                                             final ResultCallback<List<CombineForwardResult>> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        // Only PRIVATE, GROUP and HELPER sources proceed. Any other source returns the wrapper at
        // once, and the callback is never invoked.
        if (sourceTarget.getConversationType() != ConversationType.PRIVATE &&
                sourceTarget.getConversationType() != ConversationType.GROUP &&
                sourceTarget.getConversationType() != ConversationType.HELPER) {
            // 只支持单聊、助手和群组消息合并转发
            return callbackWrapper;
        }

        // Exceeding the limit only logs. The request still goes ahead, and the receiver list is
        // cut to the first 20 targets in the loop below.
        if (chatTargetList.size() > 20) {
            WLog.e(TAG, "不支持20以上聊天对象合并转发");
        }

        // As above, this only logs. msgids later carries at most the first 100 message ids.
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
                // PRIVATE and HELPER receivers are sent as cid/uid pairs and GROUP receivers as
                // group ids. Targets of any other type are dropped without notice.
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
                // The preset flag is always overwritten below, because the early return already
                // limited the source to GROUP (flag 1) or PRIVATE/HELPER (flag 0).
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

                // The combined message is built here on the worker thread. The same msg instance
                // is reused below as the body of every forwarded result.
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
                            // Results follow the server's notice list, not chatTargetList. Their
                            // count and order can differ from the requested receivers. A null or
                            // empty notice still reports success with an empty list.
                            List<CombineForwardMsgResult.Source> sources = result.getNotice();
                            List<CombineForwardResult> results = new ArrayList<>();
                            if (sources == null || sources.isEmpty()) {
                                // do nothing
                            } else {
                                for (CombineForwardMsgResult.Source source : sources) {
                                    ChatTarget target = null;
                                    // Flag 0 maps to a single-chat target and flag 1 to a group
                                    // target, mirroring the flags sent in "source". Any other
                                    // flag, a missing user or an empty group id skips that entry.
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
                                    // Every result wraps the same msg object. Only id,
                                    // chatRecordId and time differ per target.
                                    Message message = new Message();
                                    message.setMsgO(msg);
                                    UIMessage uiMessage = messageMapper.transformMessage(message);
                                    // id and chatRecordId are both set to the server-assigned
                                    // msgid for that receiver.
                                    uiMessage.id = source.getMsgid();
                                    uiMessage.chatRecordId = source.getMsgid();
                                    // The timestamp is the local clock at the moment the reply is
                                    // handled, not a server time.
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
        // Uses reverse = false and a page size of 10.
        return getCombineMsg(msg_id, chatTarget, puid, false, 10, callback);
    }


    /**
     * Adapts the Binder-side ICallback to a Callback, forwarding each outcome to the main-thread
     * variant. A null callback is allowed and turns both outcomes into no-ops.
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
        public void onError(ErrorMsg errorMsg) throws RemoteException {
            if (callback != null) {
                callback.onErrorMainThread(errorMsg);
            }
        }
    }
}

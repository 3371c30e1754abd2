package com.zalmevel.teams.imlib;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.IGetSigTaskSysMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import com.zalmevel.teams.utils.DoNotDisturbUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Client facade over the IHandler. Each asynchronous method returns its CallbackWrapper at once,
 * makes the handler call inside runOnWorkThread and delivers results through the main-thread
 * callback methods. Canceling the wrapper only stops that delivery; the request and any cache or
 * database side effects still happen.
 */
public class TalriLiaClient implements NetworkChangedListener {
    public static final String TAG = TalriLiaClient.class.getSimpleName();
    private Context mContext;

    private IHandler mLibHandler;
    /**
     * Static, so one provider serves every instance. When it is set, it replaces the SyncUserInfo
     * call in both user-info paths.
     */
    private static IUserInfoProvider sUserInfoProvider;

    public CallbackWrapper setConversationDisturbCfg(ChatTarget target, boolean preventDisturb, Callback callback) {
        // The local cache takes the new value before the request is sent, and the error path below
        // does not touch it again. The flag is inverted here: preventDisturb=true stores false.
        DoNotDisturbUtils.modifyDisturbSetting(target, !preventDisturb);
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // The two flags run opposite ways: preventDisturb=true sends remind value 1 and
                // passes false to the cache and the database. setSysMsgRemindCfg follows the same
                // mapping from its disturb flag, so disturb=false there also sends 1.
                long remindValue;
                if (preventDisturb) {
                    remindValue = 1;
                } else {
                    remindValue = 0;
                }
                ICallback.Stub cb = new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        // Database rows change only once the server accepts the setting. This runs
                        // even when the wrapper has been canceled, because cancellation suppresses
                        // only the caller's callback.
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
                // A conversation type outside these four sends no request, so cb never fires and
                // the returned wrapper never reports back.
                if (target.getConversationType() == ConversationType.PRIVATE
                        || target.getConversationType() == ConversationType.HELPER) {    // 私聊会话或小助手会话
                    mLibHandler.SetSingleMsgRemindCfg(target.getrCid(), target.getrUid(), remindValue, cb);
                } else if (target.getConversationType() == ConversationType.GROUP) {    // 群组会话
                    // Group type 0 goes to the plain group call along with its type. Any other
                    // value goes to the H-group call, which takes no type.
                    if (target.getGroupType() == 0) {
                        mLibHandler.SetGroupMsgRemindCfg(target.getGroupId(), target.getGroupType(), remindValue, cb);
                    } else {
                        mLibHandler.SetHGroupMsgRemindCfg(target.getGroupId(), remindValue, cb);
                    }
                } else if (target.getConversationType() == ConversationType.SYSTEM) {    // 系统通知会话
                    // System conversations always use type 0 here; setSysMsgRemindCfg is the entry
                    // point for other types.
                    mLibHandler.SetSysMsgRemindCfg(target.getSysGroupId(), 0, remindValue, cb);
                }
            }
        });
        return cw;
    }

    private void updateDisturbInfo(final ChatTarget chatTarget, final boolean disturb) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                SessionDao dao = IMDatabase.getInstance().sessionDao();
                // Conversation types without a case leave the table unchanged.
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
        // Unlike setConversationDisturbCfg, this touches neither the local cache nor the database;
        // only the server setting changes.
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
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetMsgRemindCfg(new IGetMsgRemindCfgCallback.Stub() {
                    @Override
                    public void onSuccess(List<DisturbSession> disturbList) {
                        // The disturb cache is refreshed before the cancel check, so it updates
                        // even when nobody is waiting for the result.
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
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetMsgRemindTimeCfg(startHour, startMinute, endHour, endMinute, disturbType, new ICallback.Stub() {
                    @Override
                    public void onSuccess() {
                        // The local time setting changes only after success, and it changes even
                        // when the wrapper was canceled.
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
        // The id list is forwarded as the JSON string given; nothing here parses or checks it.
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
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SetHGroupChatSessionTopStatus(groupId, top_status, new ICallback.Stub() {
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
     * Blocking lookup for callers that need the details inline. It removes every entry whose uid
     * or cid is "0" from the caller's list, so that list must allow removal. It returns an empty
     * list when nothing is left. Without a provider, failure and interruption also yield an empty
     * list rather than an exception, while provider exceptions are thrown to the caller.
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
            // The count is one because exactly one of onSuccess or onError is expected to release
            // it. If the handler never calls back, await never returns and the calling thread
            // stays blocked.
            final CountDownLatch latch = new CountDownLatch(1);
            mLibHandler.SyncUserInfo(IMUtils.parseUserList2Json(users), new ISyncUserInfoCallback.Stub() {
                @Override
                public void onSuccess(List<UserDetail> list) {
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
                // The interrupt is swallowed here, so the caller gets whatever the list holds at
                // this moment, usually nothing. The thread's interrupt flag stays cleared.
                e.printStackTrace();
            }
        } else {
            result.addAll(sUserInfoProvider.getUserInfo(users));
        }

        return result;
    }

    public UserInfo getCachedUserInfo(String cid, String uid) {
        // When both ids equal "10000", a fixed entry is built from resources without a cache
        // lookup.
        if ("10000".equals(cid) && "10000".equals(uid)) {
            return new UserInfo(cid, uid, mContext.getString(R.string.et_eteams_helper), "eteamsxiaozhushou", Uri.parse("http://cdn.chatapp.example/app/img/logo/logo-72.png"));
        }
        UserDetail userDetail = CacheUtils.getCachedUserDetail(cid, uid);
        if (userDetail != null) {
            // An empty head_pic gives a null avatar Uri instead of a URL built from an empty path.
            return new UserInfo(cid, uid, userDetail.getName(), userDetail.getPinyin(), TextUtils.isEmpty(userDetail.getHead_pic()) ? null : Uri.parse(getFileUrlGenerator().getImageLargeUrl(userDetail.getHead_pic())));
        }
        // Only the cache is consulted. A miss returns null and starts no fetch.
        return null;
    }

    /**
     * Single-user form of the collection lookup. A null or empty result is only logged, so in that
     * case the caller receives neither success nor error.
     */
    public CallbackWrapper getUserInfo(User user, ResultCallback<UserDetail> callback) {
        final CallbackWrapper cw = new CallbackWrapper<>(callback);
        WLog.d(TAG, "--> getUserInfo: " + user.toString());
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
     * Entries whose uid or cid is "0" are removed from the caller's collection in place, so the
     * collection must be mutable. Unlike internalGetUserInfo there is no empty check, and an
     * emptied collection is still sent.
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
                            // Details are cached before the cancel check, so later
                            // getCachedUserInfo calls see them even if this request was canceled.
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
                        // The provider runs on the work thread here and its results are cached,
                        // which the provider path of internalGetUserInfo does not do.
                        List<UserDetail> userDetails = sUserInfoProvider.getUserInfo(userList);
                        CacheUtils.cacheUserDetails(userDetails);
                        if (!cw.isCanceled()) {
                            ((ResultCallback) cw.getCallback()).onSuccessMainThread(userDetails);
                        }
                    } catch (Exception e) {
                        // A provider exception is only printed, so neither success nor error
                        // reaches the caller.
                        e.printStackTrace();
                    }
                }
            }
        });
        return cw;
    }

}

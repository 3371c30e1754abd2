package com.zalmevel.teams.imlib;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberListResult;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupMemberData;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CacheUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public operation returns a CallbackWrapper at once and queues the real work with
 * runOnWorkThread. The inline result stubs check isCanceled only when a result arrives, so
 * cancelling suppresses delivery but does not stop a request that has already been sent.
 */
public class TalriLiaClient implements NetworkChangedListener {

    public static final String TAG = TalriLiaClient.class.getSimpleName();
    private IHandler mLibHandler;

    /**
     * This adapter is used by the modify* methods. Unlike the inline stubs, it never consults
     * CallbackWrapper.isCanceled, so a cancelled wrapper still gets its result. A null callback is
     * accepted and the result is then dropped.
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
        // Returns null for conversation types with no top-status request here, so callers must
        // handle a null wrapper. Every branch passes a null callback, so the wrapper returned on
        // success never reports a result.
        if (chatTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER) {
            return setOtherTeamSessionTopStatus(isTop ? 1 : 0, null);
        } else if (chatTarget.getConversationType() == ConversationType.PRIVATE
                || chatTarget.getConversationType() == ConversationType.HELPER) {
            return setSingleChatSessionTopStatus(chatTarget.getrCid(), chatTarget.getrUid(),
                    isTop ? 1 : 0, null);
        } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
            // Group type 0 is the ordinary group call; any other value goes to the H-group
            // variant.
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
     * The caller receives a GroupInfo built only from the new group's id, type, name, module and
     * task id. Other fields keep their defaults.
     */
    public CallbackWrapper createGroup(final String groupName, final int groupType,
            final List<? extends User> users, ResultCallback<GroupInfo> callback) {
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                JSONObject param = new JSONObject();
                // A JSON failure here is only logged. The request is still sent with whatever
                // fields were added before the failure. users must not be null; an empty list is
                // sent as "users": [].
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
                mLibHandler.CreateGroup(!(param instanceof JSONObject) ? param.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) param),
                        new IGroupCallback.Stub() {
                            @Override
                            public void onSuccess(Group group) {
                                GroupInfo groupInfo = new GroupInfo(group.getGroup_id(),group.getType());
                                // The constructor already receives the group id. This assignment
                                // sets the same value again, so removing either one has no effect
                                // as long as the constructor keeps that field.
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
        // Only group type 0 (ordinary) and 1 (H-group) send a request. For any other type, run
        // does nothing and neither callback is ever called.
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
                        // The H-group call takes no type argument, so type is used only to choose
                        // the branch.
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
        // The local session row is deleted before the server is asked to leave the group. If
        // ExitGroup fails, the session is still gone locally.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        Executable runnable = new Executable() {
            @Override
            public void run() throws Exception {
                IMDatabase.getInstance()
                        .sessionDao()
                        .deleteSessionByGroupId(groupId);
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
        // The group type is always passed as 0, so this path only targets ordinary groups.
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
        // If the JSON cannot be built, the wrapper is returned with no request and no callback,
        // and the cache is left unchanged. Otherwise the cached Group is updated before the
        // request runs, so it shows the new announcement even if the server rejects it.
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
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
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
        // The cached Group gets the new host before the JSON is built. Even the early return on a
        // JSONException therefore leaves the cache changed. user must not be null, because it is
        // dereferenced here on the caller's thread.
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
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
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
        // The cache is touched only after the JSON has been built. It is still updated before the
        // request's outcome is known.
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
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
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
        // The msg_setting value is sent and cached unchanged. Its valid range is decided by the
        // server, not checked here.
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
                        !(params instanceof JSONObject) ? params.toString() : NBSJSONObjectInstrumentation.toString((JSONObject) params), new DefaultCallback((Callback) callbackWrapper.getCallback()));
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
        // Every returned group is written to CacheUtils before the callback runs, even if the
        // wrapper was cancelled. Later cache readers such as isAnonymousEnable and the modify*
        // methods depend on this.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupList(0, new IGroupListCallback.Stub() {
                    @Override
                    public void onSuccess(List<Group> list) {
                        List<GroupInfo> infoList = new ArrayList<>();
                        for (Group group : list) {
                            CacheUtils.cacheGroup(group);
                            GroupInfo groupInfo = new GroupInfo();
                            groupInfo.groupId = group.getGroup_id();
                            groupInfo.module=group.getModule();
                            groupInfo.mask=group.getGroup_mask();
                            groupInfo.entityId=group.getGroup_task_id();
                            groupInfo.type = group.getType();
                            // An empty avatar becomes null instead of a URL built from an empty
                            // path.
                            groupInfo.avatar = TextUtils.isEmpty(group.getAvatar()) ? null :
                                    Uri.parse(TalriLiaClient.getFileUrlGenerator()
                                            .getImageLargeUrl(group.getAvatar()));
                            groupInfo.groupName = group.getName();
                            groupInfo.memberCount = group.getUser_num();
                            groupInfo.announce = group.getAnnounce();
                            groupInfo.createTime = group.getCreate_time();
                            UserDetail userDetail = CacheUtils.getCachedUserDetail(group.getHost_cid(),
                                    group.getHost_uid());
                            // If the host's details are not cached yet, host becomes a UserInfo
                            // holding only cid and uid, with null name and avatar. No fetch is
                            // started for the missing details.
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
     * Unlike getGroupList, this returns the raw Group objects and does not cache them.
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
        // This passes the request straight through. The memInfoMsk and num values are forwarded
        // without any checks.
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
        // The member list is turned into GroupMember objects with user details. The result is
        // never null; an empty or null member list gives an empty list.
        final CallbackWrapper callbackWrapper = new CallbackWrapper<>(callback);

        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.SyncGroupMemberList(groupId, groupType,
                        1023L, new IGroupMemberListCallback.Stub() {
                            @Override
                            public void onSuccess(final GroupMemberListResult result) {
                                // The mapping step is handed back to runOnWorkThread, so the
                                // user-detail lookups and cache writes do not run inside the
                                // stub's callback.
                                runOnWorkThread(new Executable() {
                                    @Override
                                    public void run() throws Exception {
                                        List<GroupMember> memList = new ArrayList<>();
                                        List<GroupMemberData> members = result.getMemberArrayList();
                                        ArrayMap<String, GroupMemberData> map = new ArrayMap<>();
                                        if (members != null && !members.isEmpty()) {
                                            for (GroupMemberData member : members) {
                                                // The key is the cid and uid strings joined with
                                                // nothing between them. For example, cid "5" and uid
                                                // "12" give the key "512". The lookup below must
                                                // build its key the same way.
                                                map.put(member.getCid() + member.getUid(), member);
                                            }
                                            // Only users for whom internalGetUserInfo returns
                                            // details appear in the result. A member with no
                                            // details is left out of memList, not added with blank
                                            // fields.
                                            List<UserDetail> userDetails = internalGetUserInfo(result.getMemberArrayList());
                                            for (UserDetail userDetail : userDetails) {
                                                CacheUtils.cacheUserDetail(userDetail);
                                                User user = userDetail.getUser();
                                                GroupMemberData data = map.get(user.getCid() + user.getUid());
                                                // If no member entry matches the user, role defaults
                                                // to 1.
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
        // Only PRIVATE, HELPER and GROUP conversations are cleared; every other type is ignored
        // without notice. The caller is never told whether the clear finished.
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                // A null target or a null conversation type throws here, on the work thread, not
                // on the caller's thread.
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
        // Both results are discarded. Because exitGroup deletes the local session first, the
        // session is removed even if the server call fails.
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
     * The request carries a single group id, and only the first returned group is used. Unlike
     * getGroupList, no host is filled in. The mask and entity id come from getMask and getTask_id
     * instead of the group_-prefixed getters used in getGroupList.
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
                                // The group is cached before the cancellation check, so the cache
                                // is refreshed even when the caller has cancelled.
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
        // This only checks whether an anonymous entry exists in the cache; the entry's value is
        // not read. It returns false for a group whose data has not been cached yet.
        return CacheUtils.getCachedGroupAnonymous(groupId) != null;
    }

}

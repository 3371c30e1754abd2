/*
 * Wraps the native IM engine in one process-wide client and turns Java calls into engine requests.
 * setup prepares CallbackHandler, builds a device description and initializes the engine. It then
 * registers this object's IMPublicCallback with the engine by name as the single entry for
 * results. Most request methods follow the same three steps: draw a fresh seqId, register the
 * caller's callback with CallbackHandler under that seqId and a string tag, then forward the
 * arguments to IMEngine and return its boolean. Raw result strings come back through
 * IMPublicCallback and go to CallbackHandler for dispatch. Message-id arguments may carry the
 * MAX_MSG_ID or MIN_MSG_ID sentinels, which transformExtremeValue swaps for the engine's own
 * limits before forwarding.
 */
package com.zalmevel.teams.imlib;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.IpcLoginCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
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
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.DisturbSession;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupOp;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.LoginDeviceInfo;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.SingleChatUnreadCount;
import com.zalmevel.teams.imlib.module.SysGroup;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;
import com.zalmevel.teams.imlib.module.SysType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.imlib.module.UserRelationData;
import com.zalmevel.teams.imlib.module.UserStatus;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.utils.LogUtils;
import com.zalmevel.teams.utils.PositiveRandom;
import com.zalmevel.teams.utils.RomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Single shared client reached through getInstance. All of its state is the engine handle, the
 * random source for seqIds and the two static listeners, so any thread calling through the same
 * instance shares the same engine and callback registry.
 */
public class NativeClient {

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference before the constructor's writes to nativeObj and
     * mRandom are visible.
     */
    private static volatile NativeClient client = null;
    /**
     * Set once in the constructor from IMEngine.getInstance() and used by every engine-backed
     * method here. Nothing reassigns it afterwards.
     */
    private IMEngine nativeObj = null;
    /**
     * Read only by GetSeqId to draw candidate request ids.
     */
    private PositiveRandom mRandom;

    /**
     * Sentinel for the newest message. transformExtremeValue compares with equals, so only the
     * exact string "-1" is replaced by GetMaxMsgId(). Values such as "-01" or " -1" are forwarded
     * unchanged.
     */
    public static final String MAX_MSG_ID = "-1";
    /**
     * Sentinel for the oldest message, replaced by GetMinMsgId() in transformExtremeValue. Only
     * the exact string "0" matches, so a real id that happens to be "0" can't be sent through the
     * converting methods as-is.
     */
    public static final String MIN_MSG_ID = "0";

    /**
     * Static, so the listener outlives any particular caller. It is written through the instance
     * setter and read through the static getter, which substitutes a FakeConnectStatusListener
     * when nothing has been set.
     */
    private static IConnectionStatusListener mIConnectionStatusListener;
    /**
     * Same pattern as the connection listener: set through setReceiveMessageListener and read
     * through getReceiveMessageListener, which falls back to a FakeMessageListener when the field
     * is null.
     */
    private static IReceiveMessageListener mIReceiveMessageListener;

    private static final String TAG = NativeClient.class.getSimpleName();

    /**
     * Private so getInstance is the only way to build the client. It captures the engine singleton
     * and creates the PositiveRandom used for seqIds.
     */
    private NativeClient() {
        this.nativeObj = IMEngine.getInstance();
        mRandom = new PositiveRandom();
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock on the class object, stops two threads that both saw null from each constructing a
     * client. Only the first thread to take the lock creates it.
     */
    public static NativeClient getInstance() {
        if (null == client) {
            synchronized (NativeClient.class) {
                if (null == client) {
                    client = new NativeClient();
                }
            }
        }
        return client;
    }

    /**
     * Runs four steps in a fixed order: CallbackHandler.init, directory and ROM preparation,
     * InitImClient, then SetPublicCallback and SetDataBasePath. Each engine step after
     * InitImClient runs only when the previous one returned true, so the result is false from the
     * first failed step. Steps that already succeeded are not undone. The two push ids go into the
     * device JSON built by getExtraInfo.
     */
    public boolean setup(Context context, String urlHost, String devId, String appKey,
                  String appName, String channel, String baiduPushId, String oppoPushId) {
        // CallbackHandler is initialized with the context before the engine is started or told
        // where to deliver results. Any result delivered through IMPublicCallback after this point
        // therefore finds the handler ready.
        CallbackHandler.init(context);
        WLog.d(TAG, "NativeClient#initImClient, appKey: " + appKey + ", thread: " + Thread.currentThread().getName());

        // Makes sure the app directory exists, because its path is handed to the engine as the log
        // path and later as the database path. The mkdirs result is not checked, so a failure to
        // create it only shows up if the engine itself reports failure.
        File flPath = new File(AppUtils.getAppDir());
        if (!flPath.exists()) {
            flPath.mkdirs();
        }
        String sPath = flPath.getPath();
        WLog.i(TAG, "init log path = " + sPath);
        // Maps the ROM name to a phone-type string for the engine. The comparisons are exact and
        // case-sensitive: "miui" and "coloros" are matched in lower case, "EMUI" in upper case.
        // For example "coloros" gives "OPPO", while "MIUI", null or any unknown value falls
        // through to "ANDROID". RomUtils.getRomInfo() is called again in each branch that gets
        // tested.
        String dsPhoneType = "ANDROID";
        if ("miui".equals(RomUtils.getRomInfo())) {
            dsPhoneType = "MIUI";
        } else if ("EMUI".equals(RomUtils.getRomInfo())) {
            dsPhoneType = "EMUI";
        } else if ("vivo".equals(RomUtils.getRomInfo())) {
            dsPhoneType = "VIVO";
        } else if ("coloros".equals(RomUtils.getRomInfo())) {
            dsPhoneType = "OPPO";
        } else {
            dsPhoneType = "ANDROID";
        }
        // The engine receives the host, a fixed 1L, the device id, the device JSON, the app key
        // and name, the phone type, the log directory and the channel. Its boolean decides whether
        // the later setup steps run at all.
        boolean nRet = nativeObj.InitImClient(urlHost, 1L, devId, getExtraInfo(baiduPushId, oppoPushId), appKey, appName, dsPhoneType, sPath, channel);
        WLog.i(TAG, "InitImClient:" + nRet);

        if (nRet) {
            // Registers this object together with the method name "IMPublicCallback" as a string.
            // Renaming that method or changing its single String parameter would break delivery of
            // every result, with no compile-time error.
            nRet = nativeObj.SetPublicCallback(this, "IMPublicCallback");
            WLog.i(TAG, "SetPublicCallback:" + nRet);
        }

        if (nRet) {
            // Points the engine's database at the same app directory used for logs. This step runs
            // only after the public callback was accepted.
            nRet = nativeObj.SetDataBasePath(AppUtils.getAppDir());
            WLog.i(TAG, "SetDataBasePath:" + nRet);
        }

        // Logs the combined result, which is the value of the last step attempted.
        WLog.i(TAG, "init:" + nRet);

        return nRet;
    }

    /**
     * Lets callers move the database later without repeating setup. It is synchronous: no seqId,
     * no callback, only the engine's boolean.
     */
    public boolean SetDataBasePath(String path) {
        WLog.d(TAG, "native set db path: " + path);
        return nativeObj.SetDataBasePath(path);
    }

    /**
     * Builds the JSON device description sent with InitImClient, UpdateExtends and SetDevStatus.
     * The name, OS type and release come from android.os.Build; the push id goes into the
     * LoginDeviceInfo constructor and the second argument becomes devToken. GsonUtil.toJson turns
     * the object into the string the engine expects.
     */
    private String getExtraInfo(String baiduPushId, String devToken) {
        String vdName = Build.MODEL;
        // Prefixes the manufacturer only when the model text doesn't already contain it, with a
        // case-sensitive check. For example, manufacturer "Acme" and model "X1" give "Acme-X1",
        // while model "Acme X1" stays "Acme X1".
        if (!Build.MODEL.contains(Build.MANUFACTURER)) {
            vdName = Build.MANUFACTURER + "-" + Build.MODEL;
        }
        // The OS-type field is filled with Build.MODEL, the same raw model string, not an OS name.
        String vdOsType = Build.MODEL;
        String vdOsVersion = android.os.Build.VERSION.RELEASE;
        LoginDeviceInfo info = new LoginDeviceInfo(vdName, vdOsType, vdOsVersion, baiduPushId);
        // The second argument is stored as devToken after construction. setup and updatePushConfig
        // pass their oppoPushId here, while SetDevStatus passes "".
        info.devToken = devToken;
        return GsonUtil.toJson(info);
    }

    /**
     * Resends the device JSON with new push ids through UpdateExtends. It rebuilds the whole
     * description, so the device name and OS fields are refreshed too. The callback is registered
     * under "UpdateExtends" before the engine call.
     */
    public boolean updatePushConfig(String baiduPushId, String oppoPushId, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "UpdateExtends", result);
        return nativeObj.UpdateExtends(seqId, getExtraInfo(baiduPushId, oppoPushId));
    }

    // 生成一个未被占用的seqId,用于注册回调
    public long GetSeqId() {
        long rndNum = 0;
        do {
            rndNum = mRandom.nextNonNegative();
        } while (!CallbackHandler.validateSeqId(rndNum));

        return rndNum;
    }

    /**
     * Synchronized on the instance, like GetMaxMsgId and GetMinMsgId, so these three engine id
     * queries never run at the same time through this client.
     */
    public synchronized String GetCliMsgId() {
        //生产cli_msgid
        return nativeObj.GetCliMsgId();
    }

    /**
     * Supplies the real value behind MAX_MSG_ID. transformExtremeValue calls it whenever a request
     * carries "-1", so each such request makes one synchronized engine call here.
     */
    public synchronized String GetMaxMsgId() {
        return nativeObj.GetMaxMsgId();
    }

    /**
     * Supplies the real value behind MIN_MSG_ID, called from transformExtremeValue for an exact
     * "0".
     */
    public synchronized String GetMinMsgId() {
        return nativeObj.GetMinMsgId();
    }

    /**
     * Forwards the summary URL straight to the engine and returns its answer; the initial false is
     * always overwritten.
     */
    public boolean SetConfigSummaryUrl(String commcfgSummaryUrl) {
        boolean prepare = false;
        prepare = nativeObj.SetConfigSummaryUrl(commcfgSummaryUrl);
        return prepare;
    }

    /**
     * 判断IM服务是否连接成功
     *
     * @return true：连接成功
     */
    public boolean IsConnected() {
        // Direct synchronous query with no seqId or callback, so it reflects whatever the engine
        // reports at the moment of the call.
        boolean nRet = nativeObj.IsConnected();
        return nRet;
    }

    // 通知SDK网络变化。网络类型、代理服务器、代理端口、代理用户名、代理密码、网络超时时长
    public boolean OnAppNetworkChange(long network_type, String proxy, String proxy_port, String proxy_user_name, String proxy_password, long socket_timeout) {
        // A seqId is drawn and passed to the engine, but no callback is registered for it here.
        // The only outcome the caller sees is the returned boolean.
        long seq_id = GetSeqId();
        boolean nRet = nativeObj.OnAppNetworkChange(network_type, seq_id, proxy, proxy_port, proxy_user_name, proxy_password, socket_timeout);
        return nRet;
    }

    /**
     * 是否开启SDK调试
     */
    public boolean setDebug(boolean btrue) {
        // Switches engine logging on or off and logs the engine's acceptance. The value returned
        // is that acceptance, not the new logging state.
        boolean nRet = nativeObj.ShowLog(btrue);
        WLog.i(TAG, "setDebug:" + nRet);

        return nRet;
    }

    //设置IM服务器地址
    public boolean SetImServerAddr(String im_server_addr, String url_prefix) {
        boolean nRet = false;
        // The engine's boolean both chooses the log line (verbose on success, error on failure)
        // and is returned unchanged.
        nRet = nativeObj.SetImServerAddr(im_server_addr, url_prefix);

        if (nRet) {
            WLog.v(TAG, "IM服务器地址设置成功");
        } else {
            WLog.e(TAG, "IM服务器地址设置失败");
        }
        return nRet;
    }

    //设置HTTP服务器
    public boolean SetHttpHost(String http_host) {
        boolean nRet = false;
        // Synchronous: no seqId is drawn and the result is only the engine's boolean.
        nRet = nativeObj.SetHttpHost(http_host);
        return nRet;
    }

    //获取用户在线状态
    public boolean GetStatus(final String userids, ResultCallback<List<UserStatus>> result) {
        // The user id list is forwarded as one string, unparsed. The statuses arrive later through
        // CallbackHandler to a callback typed for List<UserStatus>, registered under "GetStatus".
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetStatus", result);
        boolean nRet = nativeObj.GetStatus(seqId, userids);
        return nRet;
    }

    //设置用户在线状态
    public boolean SetDevStatus(final long status, final long dev_type, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetDevStatus", result);
        // Sends the device JSON along with the status. It is built with empty push ids, so both
        // the push id and devToken fields are "" in this request.
        return nativeObj.SetDevStatus(seqId, status, dev_type, getExtraInfo("", ""));
    }

    public boolean SetStatusChange(final long status_change, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetStatusChange", result);
        // Plain pass-through of the status-change flag, with the callback registered under
        // "SetStatusChange" before the engine is asked.
        return nativeObj.SetStatusChange(seqId, status_change);
    }

    /**
     * 登录
     *
     * @param gcid            应用唯一标识
     * @param uid             IM用户ID
     * @param e_uid           IM企业调试ID
     * @param msg_area_id     群聊消息拉取区域ID
     * @param ticket          临时ticket
     * @param status_key      状态key
     * @param userEventHandle 登录回调接口
     */
    public void LoginIm(final String gcid, String uid, String e_uid,
                        final long msg_area_id, String ticket, String status_key, IpcLoginCallback userEventHandle) {
        // Rejects the call only when gcid, uid and e_uid are all empty. A single non-empty value
        // is enough: for example gcid "" and uid "" with e_uid "x" proceeds.
        if (TextUtils.isEmpty(gcid) && TextUtils.isEmpty(uid) && TextUtils.isEmpty(e_uid))
            throw new IllegalArgumentException("gcid 或 uid 或 uid 参数异常");

        long seqId = GetSeqId();
        // The callback is registered and the login user is recorded in CallbackHandler before the
        // engine request, so both are already in place when the login result comes back through
        // IMPublicCallback.
        CallbackHandler.registerCallback(seqId, "LoginIm", userEventHandle);
        CallbackHandler.setLoginUser(new User(uid, e_uid));
        // Parses the ticket for other-company data before logging in; the flag it stores is set
        // whatever the login outcome.
        hasOtherCorp(ticket);
        // The engine's boolean is only logged, never returned; callers learn the result solely
        // through userEventHandle.
        boolean nRet = nativeObj.LoginIm(seqId, gcid, uid, e_uid, msg_area_id, ticket, status_key);
        WLog.i(TAG, "LoginIm:" + nRet + ", thread: " + Thread.currentThread().getName());
    }

    /**
     * Writes true to SharedPreferencesUtil only when the text parses as a JSON object whose "data"
     * member is an object containing "users". For example {"data":{"users":[]}} gives true and
     * {"data":{}} gives false. A non-object "data", malformed text or null lands in the catch and
     * also ends with false, so the flag is written on every path.
     */
    private void hasOtherCorp(String accountInfo) {
        try {
            JSONObject jsonObject = new JSONObject(accountInfo);
            if (jsonObject.has("data") && jsonObject.getJSONObject("data").has("users")) {
                SharedPreferencesUtil.setHasOtherCorp(true);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SharedPreferencesUtil.setHasOtherCorp(false);
    }

    // 用户注销IM
    public boolean LogoutIm() {
        // Draws a seqId for the engine but registers no callback, so the caller sees only the
        // returned boolean.
        long seqId = GetSeqId();
        boolean nRet = nativeObj.LogoutIm(seqId);
        WLog.i(TAG, "LogoutIm:" + nRet);
        return nRet;
    }

    //强制用户重连
    public boolean ForceLoginIm() {
        // Same shape as LogoutIm: a seqId goes to the engine, no callback is registered, and the
        // boolean is both logged and returned.
        long seqId = GetSeqId();
        boolean nRet = nativeObj.ForceLoginIm(seqId);
        WLog.i(TAG, "ForceLoginIm:" + nRet);
        return nRet;
    }

    public boolean sendSingleMsg(final String target, final String sub_target, final String msg_type, final String request_sert,
                                 String msg_content, final int msg_content_type, ResultCallback<Message> result) {
        // Registers under "sendSingleMsg" with a ResultCallback<Message>, so the reply for a sent
        // message is expected to be a Message.
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "sendSingleMsg", result);
        // A null body is replaced by "" so the engine always receives a string; the callback was
        // already registered, so the request proceeds either way.
        if (msg_content == null)
            msg_content = "";

        return nativeObj.SendSingleMsg(seqId, target, sub_target, msg_type, request_sert, msg_content, msg_content_type);
    }

    //拉取单人聊天记录
    public boolean SyncMultiSingleMsg(final String target, final String sub_target,
                                      final String start_msgid, final long req_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncMultiSingleMsg", result);
        // Converts a sentinel start id before logging and forwarding. For example "-1" becomes the
        // value of GetMaxMsgId(), while a concrete id such as "12345" passes through unchanged.
        String transMsgId = transformExtremeValue(start_msgid);
        LogUtils.d(TAG, "-------> SyncMultiSingleMsg, start_msgid: " + transMsgId + ", num: " + req_num + ", seqId: " + seqId);
        return nativeObj.SyncMultiSingleMsg(seqId, target, sub_target, transMsgId, req_num);
    }

    /**
     * 根据范围拉取单聊历史记录
     *
     * @param target       拉取用户ld
     * @param sub_target   拉取开放应用标识
     * @param start_msgid  开始消息ID
     * @param end_msgid    结束消息ID
     * @param req_num      需求条数信息
     * @param result       回调接口
     * @return
     */
    public boolean SyncRangeSingleMsgRetByPage(final String target, final String sub_target, String start_msgid,
                                               String end_msgid, final long req_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncRangeSingleMsgRetByPage", result);
        // Both bounds are converted independently. Passing start "0" and end "-1" asks for the
        // range from the engine's minimum id to its maximum id, limited by req_num.
        start_msgid = transformExtremeValue(start_msgid);
        end_msgid = transformExtremeValue(end_msgid);

        return nativeObj.SyncRangeSingleMsgRetByPage(seqId, target, sub_target, start_msgid, end_msgid, req_num);
    }

    //获取单人消息未读列表
    public boolean GetNoReadSigMsg(ResultCallback<ArrayList<SingleChatUnreadCount>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetNoReadSigMsg", result);
        // No filter arguments: the engine is asked for every unread single-chat count, delivered
        // as an ArrayList<SingleChatUnreadCount>.
        return nativeObj.GetNoReadSigMsg(seqId);
    }

    //设置单人消息会话已读
    public boolean SetSigMsgReadStatus(final String uid, final String e_uid, final boolean need_set_read_status, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSigMsgReadStatus", result);
        // The boolean flag is forwarded as is; whether it marks read or only queries is left to
        // the engine.
        return nativeObj.SetSigMsgReadStatus(seqId, uid, e_uid, need_set_read_status);
    }

    /**
     * 创建聊天组
     *
     * @param summary
     * @param result
     * @return
     */
    public boolean CreateGroup(String summary, ResultCallback<Group> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "CreateGroup", result);
        // The summary string is forwarded unchanged, and the created Group arrives through the
        // callback.
        return nativeObj.CreateGroup(seqId, summary);
    }

    /**
     * 联系人组中加入新人
     *
     * @param target
     * @param group_type
     * @param members
     * @param result
     * @return
     */
    public boolean InviteToGroup(String target, int group_type, String members, ResultCallback<GroupMemberOperationResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "InviteToGroup", result);
        // members is forwarded as one string. The per-member outcome comes back as a
        // GroupMemberOperationResult, the same result type KickGroupMember uses.
        boolean nRet = nativeObj.InviteToGroup(seqId, target, group_type, members);
        return nRet;
    }

    /**
     * 退出指定的群
     *
     * @param target
     * @param group_type
     * @param result
     * @return
     */
    public boolean ExitGroup(String target, int group_type, ResultCallback<Group> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "ExitGroup", result);
        // The callback expects a Group, not a plain success flag, so the reply is meant to carry
        // group data.
        boolean nRet = nativeObj.ExitGroup(seqId, target, group_type);
        return nRet;
    }

    /**
     * 指定成员踢出群
     *
     * @param target
     * @param group_type
     * @param members
     * @param result
     * @return
     */
    public boolean KickGroupMember(String target, int group_type, String members, ResultCallback<GroupMemberOperationResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "KickGroupMember", result);
        // Mirror of InviteToGroup with the same argument and result shapes, registered under
        // "KickGroupMember".
        boolean nRet = nativeObj.KickGroupMember(seqId, target, group_type, members);
        return nRet;
    }

    /**
     * 修改群名称
     *
     * @param target
     * @param group_type
     * @param summary
     * @param result
     * @return
     */
    public boolean ModifyGroupInfo(String target, int group_type, String summary, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "ModifyGroupInfo", result);
        // Only the summary text is sent with the group id and type; the reply is a bare Callback
        // with no typed result.
        return nativeObj.ModifyGroupInfo(seqId, target, group_type, summary);
    }

    /**
     * 拉取群列表
     *
     * @param group_version
     * @param result
     * @return
     */
    public boolean SyncGroupList(final int group_version, ResultCallback<ArrayList<Group>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncGroupList", result);
        // group_version goes to the engine unchanged; the reply is the full ArrayList<Group>.
        return nativeObj.SyncGroupList(seqId, group_version);
    }

    /**
     * 拉取群成员列表
     *
     * @param target
     * @param group_type
     * @param req_member_type
     * @param req_num
     * @param result
     * @return
     */
    public boolean SyncGroupMemberByNum(final String target, final int group_type,
                                        final long req_member_type, final long req_num, ResultCallback<GroupMemberListResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncGroupMemberByNum", result);
        // Two numeric filters, member type and count, are forwarded without checks, so zero or
        // negative values reach the engine unchanged.
        return nativeObj.SyncGroupMemberByNum(seqId, target, group_type, req_member_type, req_num);
    }

    /**
     * 拉取群成员列表
     *
     * @param target
     * @param group_type
     * @param group_version
     * @param result
     * @return
     */
    public boolean SyncGroupMemberList(String target, int group_type, long group_version, ResultCallback<GroupMemberListResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncGroupMemberList", result);
        // Same result type as SyncGroupMemberByNum, but selected by group_version instead of a
        // count.
        return nativeObj.SyncGroupMemberList(seqId, target, group_type, group_version);
    }

    /**
     * 获取群信息(获取id被邀请的群名称)
     *
     * @param group_type
     * @param owner_version
     * @param target
     * @param result
     * @return
     */
    public boolean GetGroupInfo(int group_type, long owner_version, String target, ResultCallback<ArrayList<Group>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetGroupInfo", result);
        WLog.d(TAG, "native getGroupInfo");
        // The argument order sent to the engine, type then version then target, differs from
        // neither caller-side naming; reordering these would silently swap meanings.
        return nativeObj.GetGroupInfo(seqId, group_type, owner_version, target);
    }

    public boolean GetAnonymous(String uid, ResultCallback<Anonymous> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetAnonymous", result);
        // Wraps the single uid in a one-element JSON array before sending. For example "u1" is
        // sent as ["u1"].
        JSONArray json = new JSONArray();
        json.put(uid);
        return nativeObj.GetAnonymous(seqId, json.toString());
    }

    //发送群消息
    public boolean sendGroupMsg(final String target, final String sub_target, final int group_type, final String msg_type,
                                String msg_content, final int msg_content_type, ResultCallback<Message> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "sendGroupMsg", result);
        // Same null-to-empty rule as sendSingleMsg, applied after the callback has been
        // registered.
        if (msg_content == null)
            msg_content = "";
        return nativeObj.SendGroupMsg(seqId, target, sub_target, group_type, msg_type, msg_content, msg_content_type);
    }

    //拉取群消息
    public boolean SyncMultiGroupMsg(final int group_type, final String target, final String start_msg_id,
                                     final long req_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncMultiGroupMsg", result);
        // The converted start id is what gets logged, so the log shows the real id rather than the
        // sentinel.
        String transMsgId = transformExtremeValue(start_msg_id);
        WLog.d(TAG, "SyncMultiGroupMsg request... seq id: " + seqId + ", start msg id: " + transMsgId + ", thread: " + Thread.currentThread().getName());
        return nativeObj.SyncMultiGroupMsg(seqId, group_type, target, transMsgId, req_num);
    }

    // 获取群聊未读列表
    public boolean GetNoReadGroupMsg(final int group_type, ResultCallback<ArrayList<Group>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetNoReadGroupMsg", result);
        // Only the group type filters the unread list; results come back as an ArrayList<Group>.
        return nativeObj.GetNoReadGroupMsg(seqId, group_type);
    }

    //设置群消息已读通知
    public boolean SetGroupMsgReadStatus(final String target, final int group_type, final boolean need_set_read_status, ResultCallback<SetGroupMsgReadResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetGroupMsgReadStatus", result);
        // Returns a typed SetGroupMsgReadResult, unlike the single-chat version, which uses a bare
        // Callback.
        return nativeObj.SetGroupMsgReadStatus(seqId, target, group_type, need_set_read_status);
    }

    /**
     * 拉取某个群下面所有系统消息
     *
     * @param group_id
     * @param msg_id
     * @param msg_num
     * @param IsDescending
     * @param send_status
     * @param result
     * @return
     */
    public boolean SyncOneGroupMultiSysMsg(final long group_id, String msg_id,
                                           final long msg_num, final long IsDescending, final long send_status, ResultCallback<SyncSysMsgResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncOneGroupMultiSysMsg", result);
        // Only msg_id is checked for sentinels. group_id, msg_num, IsDescending and send_status
        // are numbers forwarded unchanged.
        msg_id = transformExtremeValue(msg_id);
        return nativeObj.SyncOneGroupMultiSysMsg(seqId, group_id, msg_id, msg_num, IsDescending, send_status);
    }

    /**
     * 拉取某个群下面的某个类型系统消息
     *
     * @param group_id
     * @param msg_type
     * @param msg_id
     * @param msg_num
     * @param IsDescending
     * @param send_status
     * @param result
     * @return
     */
    public boolean SyncOneGroupMultiSysMsgByType(final long group_id, final long msg_type, String msg_id,
                                                 final long msg_num, final long IsDescending, final long send_status, ResultCallback<SyncSysMsgResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncOneGroupMultiSysMsgByType", result);
        // Same conversion as SyncOneGroupMultiSysMsg, with the extra msg_type filter placed
        // between group_id and msg_id in the engine call.
        msg_id = transformExtremeValue(msg_id);
        return nativeObj.SyncOneGroupMultiSysMsgByType(seqId, group_id, msg_type, msg_id, msg_num, IsDescending, send_status);
    }

    /**
     * Returns GetMaxMsgId() for an exact "-1", GetMinMsgId() for an exact "0", and the input
     * otherwise. A null argument makes both equals checks false and comes back as null.
     */
    private String transformExtremeValue(String msgId) {
        if (MAX_MSG_ID.equals(msgId)) {
            msgId = GetMaxMsgId();
        } else if (MIN_MSG_ID.equals(msgId)) {
            msgId = GetMinMsgId();
        }
        return msgId;
    }

    /**
     * 拉取多个群下面的某条消息
     *
     * @param msg_id
     * @param result
     * @return
     */
    public boolean SyncMultiGroupOneSysMsgByMsgid(final String msg_id, ResultCallback<SyncSysMsgResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncMultiGroupOneSysMsgByMsgid", result);
        // msg_id is not run through transformExtremeValue here, so "-1" or "0" reach the engine
        // literally.
        return nativeObj.SyncMultiGroupOneSysMsgByMsgid(seqId, msg_id);
    }

    /**
     * 获取系统消息组信息
     *
     * @param msg_type
     * @param result
     * @return
     */
    public boolean GetSysMsgGroupList(String msg_type, ResultCallback<List<SysGroup>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetSysMsgGroupList", result);
        // The type filter is a String here, while the related SetSysMsg* methods take a numeric
        // msg_type.
        return nativeObj.GetSysMsgGroupList(seqId, msg_type);
    }

    // 拉取系统消息类型信息列表
    public boolean GetSysMsgTypeList(String type, ResultCallback<List<SysType>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetSysMsgTypeList", result);
        // Pass-through with the result typed as List<SysType>.
        return nativeObj.GetSysMsgTypeList(seqId, type);
    }

    //根据group_id获取此群组下面所有类型未读消息
    public boolean GetSysMsgTypeInfoListByGroup(final String group_id, ResultCallback<SysMsgTypeResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetSysMsgTypeInfoListByGroup", result);
        // group_id is a String here, although the read-status setters below take it as a long.
        return nativeObj.GetSysMsgTypeInfoListByGroup(seqId, group_id);
    }

    //设置某个系统消息已读状态
    public boolean SetSysMsgReadStatusByMsgid(final long group_id, final int msg_type, final String msg_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSysMsgReadStatusByMsgid", result);
        // No sentinel conversion: msg_id is forwarded exactly as given.
        return nativeObj.SetSysMsgReadStatusByMsgid(seqId, group_id, msg_type, msg_id);
    }

    //设置某个群组下面所有系统消息为已读状态
    public boolean SetSysMsgReadStatusByGroup(final long group_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSysMsgReadStatusByGroup", result);
        // Marks by group only, with no message id.
        return nativeObj.SetSysMsgReadStatusByGroup(seqId, group_id);
    }

    /**
     * @param target       检索用户ID
     * @param sub_target   检索开放应用ID
     * @param cli_msgid    消息ID（客户端）
     * @param offset       消息条目（偏移量）
     * @param search_msg   消息检索关键字
     * @param result       回调接口
     * @return
     */
    public boolean SearchLocalSigMsg(final String target, final String sub_target, String cli_msgid,
                                     final long offset, final String search_msg, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SearchLocalSigMsg", result);
        // The client message id doubles as the search anchor, so "-1" or "0" start the search from
        // the engine's maximum or minimum id.
        cli_msgid = transformExtremeValue(cli_msgid);
        return nativeObj.SearchLocalSigMsg(seqId, target, sub_target, cli_msgid, offset, search_msg);
    }

    // 检索聊天组本地消息记录
    public boolean SearchLocalGroupMsg(final String target, String cli_msgid,
                                       final long offset, final String search_msg, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SearchLocalGroupMsg", result);
        // Same anchor conversion as SearchLocalSigMsg, without a sub_target.
        cli_msgid = transformExtremeValue(cli_msgid);
        return nativeObj.SearchLocalGroupMsg(seqId, target, cli_msgid, offset, search_msg);
    }

    //根据条数拉取单人聊天记录
    public boolean SyncMultiSingleMsgByNum(final String target, final String sub_target, String start_msgid,
                                           final long offset, final long req_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        // Registered under "SyncMultiSingleMsgByNum" but forwarded to the engine's
        // SyncMultiSingleMsgByPage. The tag and the engine method name differ, which matters when
        // matching tags in CallbackHandler.
        CallbackHandler.registerCallback(seqId, "SyncMultiSingleMsgByNum", result);
        start_msgid = transformExtremeValue(start_msgid);
        return nativeObj.SyncMultiSingleMsgByPage(seqId, target, sub_target, start_msgid, offset, req_num);
    }

    //根据条数拉取群聊天记录
    public boolean SyncMultiGroupMsgByNum(final int group_type, final String target, String req_msgid,
                                          final long req_num_offset, final long req_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        // Same tag and engine mismatch as the single-chat variant: the tag is
        // "SyncMultiGroupMsgByNum" while the engine call is SyncMultiGroupMsgByPage.
        CallbackHandler.registerCallback(seqId, "SyncMultiGroupMsgByNum", result);
        req_msgid = transformExtremeValue(req_msgid);
        return nativeObj.SyncMultiGroupMsgByPage(seqId, group_type, target, req_msgid, req_num_offset, req_num);
    }

    //清空群聊天记录
    public boolean ClearGroupMsg(final String target) {
        GetSeqId();
        // Clearing runs synchronously in the engine; no callback is registered and the boolean is
        // the whole result.
        return nativeObj.ClearGroupMsg(target);
    }

    //清空单人聊天记录
    public boolean ClearSigMsg(final String target, final String sub_target) {
        GetSeqId();
        // Synchronous like ClearGroupMsg; both target and sub_target select the conversation.
        return nativeObj.ClearSigMsg(target, sub_target);
    }

    // 获取会话列表
    public boolean GetSession(ResultCallback<List<IMSession>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetSession", result);
        // Unpaged: the whole session list is expected in one List<IMSession>.
        return nativeObj.GetSession(seqId);
    }

    // 分页获取会话列表
    public boolean GetSessionByPage(long page_index, long page_size, long refresh_all_msg_id, ResultCallback<List<IMSession>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetSessionByPage", result);
        // Paging values are forwarded unchecked, and refresh_all_msg_id travels with them as a
        // third long.
        boolean nRet = nativeObj.GetSessionByPage(seqId, page_index, page_size, refresh_all_msg_id);
        return nRet;
    }

    /**
     * 获取其他企业未读消息列表
     *
     * @param result
     * @return
     */
    public boolean GetCorpSessionList(ResultCallback<List<IMSession>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetCorpSessionList", result);
        // Same result type as GetSession, registered under its own tag so the two replies don't
        // share a callback.
        boolean nRet = nativeObj.GetCorpSessionList(seqId);
        return nRet;
    }

    //删除单人聊天会话
    public boolean DeleteSingleChatSession(final String uid, final String u_time, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "DeleteSingleChatSession", result);
        // u_time is passed as a String along with the uid.
        return nativeObj.DeleteSingleChatSession(seqId, uid, u_time);
    }

    //删除群聊天会话
    public boolean DeleteGroupChatSession(final String u_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "DeleteGroupChatSession", result);
        // Only the group id identifies the session to delete.
        return nativeObj.DeleteGroupChatSession(seqId, u_id);
    }

    //删除系群系统消息会话
    public boolean DeleteSysMsgSession(final long group_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "DeleteSysMsgSession", result);
        // System-message sessions are keyed by a numeric group id.
        return nativeObj.DeleteSysMsgSession(seqId, group_id);
    }

    //强制断开连接
    public boolean ForceDisconnect() {
        GetSeqId();
        // Synchronous: no callback is registered and the engine's boolean is returned directly.
        boolean nRet = nativeObj.ForceDisconnect();
        return nRet;
    }

    /**
     * 根据范围拉取群聊记录
     *
     * @param target        消息来源ID(群ID)
     * @param group_type    分组类型
     * @param start_msg_id  开始消息ID
     * @param last_msg_id   结束消息ID
     * @param last_msg_num  消息条数
     * @param result        回调接口
     * @return
     */
    public boolean SyncRangeGroupMsgRetByPage(final String target, final int group_type, String start_msg_id,
                                              String last_msg_id, final long last_msg_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncRangeGroupMsgRetByPage", result);
        // Both ends are converted, as in SyncRangeSingleMsgRetByPage; last_msg_num caps the count.
        start_msg_id = transformExtremeValue(start_msg_id);
        last_msg_id = transformExtremeValue(last_msg_id);
        return nativeObj.SyncRangeGroupMsgRetByPage(seqId, target, group_type, start_msg_id, last_msg_id, last_msg_num);
    }

    //根据msg_id拉取单个用户私聊本地初始化信息
    public boolean InitLocalSingleMsgData(final String uid, final String e_uid, final long page_size,
                                          final String cli_msgid, ResultCallback<InitLocalDataResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "InitLocalSingleMsgData", result);
        // cli_msgid is forwarded without sentinel conversion, so "-1" and "0" keep their literal
        // meaning here.
        boolean nRet = nativeObj.InitLocalSingleMsgData(seqId, uid, e_uid, page_size, cli_msgid);
        return nRet;
    }

    //根据页数拉取单个用户私聊本地数据
    public boolean GetLocalSingleMsgByPageIndex(final String uid, final String e_uid,
                                                final long page_index, ResultCallback<GetLocalChatResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalSingleMsgByPageIndex", result);
        // page_index is not range-checked before it reaches the engine.
        return nativeObj.GetLocalSingleMsgByPageIndex(seqId, uid, e_uid, page_index);
    }

    //根据msg_id拉取单个用户群聊本地初始化信息
    public boolean InitLocalGroupMsgData(final String group_id, final long page_size,
                                         final String cli_msgid, ResultCallback<InitLocalDataResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "InitLocalGroupMsgData", result);
        // Group counterpart of InitLocalSingleMsgData; cli_msgid is again not converted.
        return nativeObj.InitLocalGroupMsgData(seqId, group_id, page_size, cli_msgid);
    }

    //根据页数获取单个用户群聊本地数据
    public boolean GetLocalGroupMsgByPageIndex(final String group_id, final int group_type,
                                               final long page_index, ResultCallback<GetLocalChatResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalGroupMsgByPageIndex", result);
        // Needs group_type in addition to the id, unlike InitLocalGroupMsgData.
        return nativeObj.GetLocalGroupMsgByPageIndex(seqId, group_id, group_type, page_index);
    }

    //根据msg_id从本地获取聊天记录所在页索引
    public boolean GetLocalSingleMsgPageIndexByMsgid(final String uid, final String e_uid,
                                                     final String msg_id, ResultCallback<GetPageIndexResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalSingleMsgPageIndexByMsgid", result);
        // Resolves which local page holds msg_id; the answer arrives as a GetPageIndexResult.
        return nativeObj.GetLocalSingleMsgPageIndexByMsgid(seqId, uid, e_uid, msg_id);
    }

    //根据msg_id从本地获取群聊记录所在页索引
    public boolean GetLocalGroupMsgPageIndexByMsgid(final String group_id,
                                                    final String msg_id, ResultCallback<GetPageIndexResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalGroupMsgPageIndexByMsgid", result);
        // Group counterpart of GetLocalSingleMsgPageIndexByMsgid, keyed by group id only.
        return nativeObj.GetLocalGroupMsgPageIndexByMsgid(seqId, group_id, msg_id);
    }

    /**
     * 根据范围拉取本地单聊记录
     *
     * @param target        消息来源ID
     * @param sub_target    子消息来源ID(开放应用ID)
     * @param start_msgid   开始消息ID
     * @param end_msgid     结束消息ID
     * @param msg_num       消息条目
     * @param result        回调接口
     * @return
     */
    public boolean GetLocalHistorySingleMsg(final String target, final String sub_target, String start_msgid,
                                            String end_msgid, final long msg_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalHistorySingleMsg", result);
        // Both bounds are converted before the local query, matching the server-range variant.
        start_msgid = transformExtremeValue(start_msgid);
        end_msgid = transformExtremeValue(end_msgid);
        return nativeObj.GetLocalHistorySingleMsg(seqId, target, sub_target, start_msgid, end_msgid, msg_num);
    }

    //根据范围拉取本地群聊记录
    public boolean GetLocalHistoryGroupMsg(final String target, final int target_type, String start_seq_id,
                                           String last_msg_id, final long last_msg_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalHistoryGroupMsg", result);
        // start_seq_id is treated as a message id for sentinel purposes, the same way as
        // last_msg_id.
        start_seq_id = transformExtremeValue(start_seq_id);
        last_msg_id = transformExtremeValue(last_msg_id);
        return nativeObj.GetLocalHistoryGroupMsg(seqId, target, target_type, start_seq_id, last_msg_id, last_msg_num);
    }

    //根据范围拉取某个群下面的系统消息
    public boolean GetLocalHistorySysMsgByGroup(final long group_id, String start_msg_id,
                                                final long last_msg_num, final long IsDescending, final long msg_type, ResultCallback<SyncSysMsgResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalHistorySysMsgByGroup", result);
        // Only start_msg_id is converted; the msg_type filter is the last engine argument.
        start_msg_id = transformExtremeValue(start_msg_id);
        return nativeObj.GetLocalHistorySysMsgByGroup(seqId, group_id, start_msg_id, last_msg_num, IsDescending, msg_type);
    }

    //拉取某个群下某一类型的系统消息
    public boolean GetLocalHistorySysMsgByGroupType(final long group_id, final int msg_type, String msg_id,
                                                    final long last_msg_num, final long IsDescending, final long send_status, ResultCallback<SyncSysMsgResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalHistorySysMsgByGroupType", result);
        // msg_type is an int here but a long in GetLocalHistorySysMsgByGroup; both forward their
        // value unchanged.
        msg_id = transformExtremeValue(msg_id);
        return nativeObj.GetLocalHistorySysMsgByGroupType(seqId, group_id, msg_type, msg_id, last_msg_num, IsDescending, send_status);
    }

    //消息撤回通知(撤回原始消息)
    public boolean WithdrawSingleMsg(final String target, final String sub_target, final String del_msgid, final String send_type, final String sign, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "WithdrawSingleMsg", result);
        // Withdraw arguments, including send_type and sign, are forwarded as strings without
        // checks.
        return nativeObj.WithdrawSingleMsg(seqId, target, sub_target, del_msgid, send_type, sign);
    }

    //群消息撤回通知(撤回原始消息)
    public boolean WithdrawGroupMsg(final String target, final int target_type, final String del_msgid, final String send_type, final String sign, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "WithdrawGroupMsg", result);
        // Group variant: target_type takes the place of sub_target.
        return nativeObj.WithdrawGroupMsg(seqId, target, target_type, del_msgid, send_type, sign);
    }

    /**
     * 判断是否群成员
     *
     * @param group_id
     * @param group_type
     * @param result
     * @return
     */
    public boolean IsGroupMember(final String group_id, final int group_type, ResultCallback<ArrayList<Group>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "IsGroupMember", result);
        // The membership answer is typed as ArrayList<Group>, not as a boolean.
        return nativeObj.IsGroupMember(seqId, group_id, group_type);
    }

    //修改群头像
    public boolean ModifyGroupAvatar(final String group_id, final int group_type, final String file_info, ResultCallback<Group> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "ModifyGroupAvatar", result);
        // file_info is forwarded as an opaque string; the updated Group comes back in the
        // callback.
        return nativeObj.ModifyGroupAvatar(seqId, group_id, group_type, file_info);
    }

    /**
     * 设置单人聊天会话置顶
     *
     * @param sigChatId 置顶会话的ID
     * @param lastMsgId 置顶会话的最新消息id
     * @param status    置顶状态，0为非置顶，1为置顶
     * @param result
     * @return
     */
    public boolean SetSingleChatSessionTopStatus(final String sigChatId, final String lastMsgId,
                                                 final long status, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSingleChatSessionTopStatus", result);
        // The three inputs are forwarded as given; status is not limited to 0 or 1 here.
        boolean nRet = nativeObj.SetSingleChatSessionTopStatus(seqId, sigChatId, lastMsgId, status);
        return nRet;
    }

    /**
     * 设置群聊会话置顶
     *
     * @param groupId  群ID
     * @param status   置顶状态
     * @param result
     * @return
     */
    public boolean SetGroupChatSessionTopStatus(final String groupId, final long status, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetGroupChatSessionTopStatus", result);
        // Group top status needs no last message id, unlike the single-chat version.
        return nativeObj.SetGroupChatSessionTopStatus(seqId, groupId, status);
    }

    /**
     * 设置系统消息会话置顶
     *
     * @param groupId    系统消息组ID
     * @param status     状态
     * @param result     操作结果
     * @return
     */
    public boolean SetSysMsgSessionTopStatus(final long groupId, final long status, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSysMsgSessionTopStatus", result);
        // groupId is a long because system-message groups are numeric here.
        return nativeObj.SetSysMsgSessionTopStatus(seqId, groupId, status);
    }

    /**
     * 设置其他企业文件夹会话置顶
     *
     * @param status 状态
     * @param result 操作结果
     * @return
     */
    public boolean SetOtherCorpFolderSessionTopStatus(final long status, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetOtherCorpFolderSessionTopStatus", result);
        // Carries no id: the status applies to the single other-company folder session.
        return nativeObj.SetOtherCorpFolderSessionTopStatus(seqId, status);
    }

    /**
     * 根据消息id设置系统消息标记为已读&未读
     *
     * @param group_id     系统消息组id
     * @param msg_type     系统消息类型
     * @param msg_id       系统消息id
     * @param result       操作结果
     * @return
     */
    public boolean SetSysMsgUnReadStatusByMsgid(final long group_id, final int msg_type,
                                                final String msg_id, ResultCallback<SysMsgMarkUnReadByMsgIdResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSysMsgUnReadStatusByMsgid", result);
        // The reply is typed as SysMsgMarkUnReadByMsgIdResult, unlike SetSysMsgReadStatusByMsgid,
        // which returns a bare Callback.
        return nativeObj.SetSysMsgUnReadStatusByMsgid(seqId, group_id, msg_type, msg_id);
    }

    /**
     * 设置手机设备基本信息
     *
     * @param dev_info 手机设备基本信息
     * @return
     */
    public boolean SetMobileDevInfo(String dev_info) {
        long seqId = GetSeqId();
        // A seqId goes to the engine but no callback is registered, so only the boolean is
        // visible.
        return nativeObj.SetMobileDevInfo(seqId, dev_info);
    }

    /**
     * SDK上报应用自定义日志
     *
     * @param file_type   日志文件类型
     * @param file_date   要上报的日志文件日期
     * @param file_name   文件索引ID
     * @param description 文件描述
     * @param file_size   文件大小
     * @param version     日志文件版本
     * @return
     */
    public boolean UploadAppLog(final String file_type, final long file_date, String file_name,
                                final String description, final long file_size, final String version) {
        long seqId = GetSeqId();
        // Same no-callback pattern: upload progress or failure is not reported through this
        // method.
        return nativeObj.UploadAppLog(seqId, file_type, file_date, file_name, description, file_size, version);
    }

    /**
     * 根据消息ID及读取状态设置单人消息会话已读
     *
     * @param uid       用户ID
     * @param e_uid     应用ID
     * @param msg_id    消息ID
     * @param result
     * @return
     */
    public boolean SetSigMsgReadStatusByMsgid(final String uid, final String e_uid, final String msg_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSigMsgReadStatusByMsgid", result);
        // Forwards uid, e_uid and msg_id with a bare Callback for the outcome.
        return nativeObj.SetSigMsgReadStatusByMsgid(seqId, uid, e_uid, msg_id);
    }

    /**
     * 根据消息id获取单人聊天的消息已读状态
     *
     * @param uid       用户ID
     * @param e_uid     应用ID
     * @param cli_msgid 客户端消息ID
     * @param msg_id    服务端消息ID
     * @param result
     * @return
     */
    public boolean GetSigMsgReadStatusByMsgid(final String uid, final String e_uid,
                                              final String cli_msgid, final String msg_id, ResultCallback<GetMsgReadStatusResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetSigMsgReadStatusByMsgid", result);
        // Sends both client and server message ids so the engine can locate the message.
        return nativeObj.GetSigMsgReadStatusByMsgid(seqId, uid, e_uid, cli_msgid, msg_id);
    }

    /**
     * 设置群消息已读通知，根据消息ID清除已读数
     *
     * @param group_id 群号
     * @param msg_id   消息ID
     * @param result   回调接口
     * @return
     */
    public boolean SetGroupMsgReadStatusByMsgid(final String group_id, final String msg_id, ResultCallback<SetGroupMsgReadResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetGroupMsgReadStatusByMsgid", result);
        // Clears read counts up to msg_id and returns a SetGroupMsgReadResult, the same type as
        // SetGroupMsgReadStatus.
        return nativeObj.SetGroupMsgReadStatusByMsgid(seqId, group_id, msg_id);
    }

    /**
     * 根据消息id获取聊天组的消息已读状态
     *
     * @param group_id  群号
     * @param cli_msgid 客户端消息ID
     * @param msg_id    服务端消息ID
     * @param result    回调接口
     * @return
     */
    public boolean GetGroupMsgReadStatusByMsgid(final String group_id,
                                                final String cli_msgid, final String msg_id, ResultCallback<GetMsgReadStatusResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetGroupMsgReadStatusByMsgid", result);
        // Group counterpart of GetSigMsgReadStatusByMsgid, with the same two-id lookup.
        return nativeObj.GetGroupMsgReadStatusByMsgid(seqId, group_id, cli_msgid, msg_id);
    }

    /**
     * 根据消息id获取群聊已读详情列表
     *
     * @param group_id 群号
     * @param msg_id   服务端消息ID
     * @param result   回调接口
     * @return
     */
    public boolean GetGroupMsgReadDetailByMsgid(final String group_id, final String msg_id, ResultCallback<GroupMsgReadDetailResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetGroupMsgReadDetailByMsgid", result);
        // The detail list comes back as a GroupMsgReadDetailResult.
        return nativeObj.GetGroupMsgReadDetailByMsgid(seqId, group_id, msg_id);
    }

    /**
     * 获取群操作记录
     *
     * @param group_id      群id
     * @param group_type    群类型
     * @param msg_id        开始消息ID
     * @param result        回调接口
     * @return
     */
    public boolean GetGroupOperNote(final String group_id, final int group_type, final long msg_id, ResultCallback<List<GroupOp>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetGroupOperNote", result);
        // msg_id is a long here, unlike the string ids used elsewhere, so the sentinels don't
        // apply.
        return nativeObj.GetGroupOperNote(seqId, group_id, group_type, msg_id);
    }

    /**
     * 设置单聊消息提醒
     *
     * @param uid       单聊ID
     * @param ee_uid    单聊ID
     * @param remindCfg 单聊配置参数
     * @param result    回调接口
     * @return
     */
    public boolean SetSingleMsgRemindCfg(final String uid, final String ee_uid, final long remindCfg, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSingleMsgRemindCfg", result);
        // remindCfg is forwarded as one long without masking.
        return nativeObj.SetSingleMsgRemindCfg(seqId, uid, ee_uid, remindCfg);
    }

    /**
     * 设置群聊消息提醒
     *
     * @param group_id     群ID
     * @param mb_version   群成员唯一标识
     * @param remind_type  提醒类型：0->默认，1->提醒，2->不提醒
     * @param result       回调接口
     * @return
     */
    public boolean SetGroupMsgRemindCfg(final String group_id, final long mb_version, final long remind_type, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetGroupMsgRemindCfg", result);
        // mb_version and remind_type are passed through as given.
        return nativeObj.SetGroupMsgRemindCfg(seqId, group_id, mb_version, remind_type);
    }

    /**
     * 设置系统消息提醒
     *
     * @param group_id  group_id
     * @param msg_type  消息类型 0表示整组消息提醒信息设置，非零表示某类消息提醒信息设置
     * @param remindCfg msg_type=0为整组消息提醒信息设置; 其他为相应类型消息提醒信息设置 BIT[0]:是否显示消息详情 0:否， 1:是; BIT[1-2]:提醒类型 0:不提醒 1:正常提醒
     * @param result    回调接口
     * @return
     */
    public boolean SetSysMsgRemindCfg(final long group_id, final int msg_type, final long remindCfg, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSysMsgRemindCfg", result);
        // Bits in remindCfg are not checked or masked before sending.
        return nativeObj.SetSysMsgRemindCfg(seqId, group_id, msg_type, remindCfg);
    }

    /**
     * 获取消息提醒配置
     *
     * @param result 回调接口
     * @return
     */
    public boolean GetMsgRemindCfg(ResultCallback<List<DisturbSession>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetMsgRemindCfg", result);
        // No arguments: returns every remind setting as a List<DisturbSession>.
        return nativeObj.GetMsgRemindCfg(seqId);
    }

    /**
     * 设置消息免打扰时间
     *
     * @param remindCfg   免打扰时间配置
     * @param start_hour  开始时间（hour）
     * @param start_min   开始时间（min）
     * @param end_hour  结束时间（hour）
     * @param end_min  结束时间（min）
     * @param result 回调接口
     * @return
     */
    public boolean SetMsgRemindTimeCfg(final long remindCfg,
                                       final long start_hour, final long start_min, final long end_hour, final long end_min, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetMsgRemindTimeCfg", result);
        // The hours and minutes are not range-checked, so values such as 25 or 61 reach the engine
        // unchanged.
        return nativeObj.SetMsgRemindTimeCfg(seqId, remindCfg, start_hour, start_min, end_hour, end_min);
    }

    /**
     * 设置超时任务提醒配置
     *
     * @param group_id     group_id
     * @param status       0不提醒，1提醒
     * @param range_start  超时范围开始ID
     * @param range_end    超时范围结束ID
     * @param result 回调接口
     * @return
     */
    public boolean SetSigTaskSysMsgRemindCfg(final long group_id, final int status,
                                             final String range_start, final long range_end, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetSigTaskSysMsgRemindCfg", result);
        // range_start is a String while range_end is a long.
        return nativeObj.SetSigTaskSysMsgRemindCfg(seqId, group_id, status, range_start, range_end);
    }

    /**
     * 获取超时任务提醒接口
     *
     * @param group_id 组ID
     * @param status   类型
     * @param range_start   比较范围大小
     * @param result   回调接口
     * @return
     */
    public boolean GetSigTaskSysMsgRemindCfg(final long group_id, final int status,
                                             final String range_start, ResultCallback<SysMsgRemindCfg> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetSigTaskSysMsgRemindCfg", result);
        // Reads back the configuration written by SetSigTaskSysMsgRemindCfg as a SysMsgRemindCfg.
        return nativeObj.GetSigTaskSysMsgRemindCfg(seqId, group_id, status, range_start);
    }

    /**
     * 拉取协作群消息
     *
     * @param group_id      协作群ID
     * @param req_msgid     需求消息ID
     * @param req_num_offset      偏移量(-1向前移动获取req_num条, 1向后移动获取req_num条)
     * @param req_num       加载数量
     * @param result        回调接口
     * @return
     */
    public boolean SyncMultiHGroupMsgByNum(final String group_id, String req_msgid,
                                           final long req_num_offset, final long req_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncMultiHGroupMsgByNum", result);
        // Calls the engine's SyncMultiHGroupMsgByPage while registering under
        // "SyncMultiHGroupMsgByNum", the same tag and engine split as the other ByNum methods.
        req_msgid = transformExtremeValue(req_msgid);
        return nativeObj.SyncMultiHGroupMsgByPage(seqId, group_id, req_msgid, req_num_offset, req_num);
    }

    /**
     * 根据区间范围拉取协作群消息
     *
     * @param group_id      协作群ID
     * @param start_msg_id  需求消息log_id范围开始ID
     * @param last_msg_id   需求消息log_id范围结束ID
     * @param last_msg_num  需求条数
     * @param result        回调接口
     * @return
     */
    public boolean SyncRangeHGroupMsgRetByPage(final String group_id, String start_msg_id,
                                               String last_msg_id, final long last_msg_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncRangeHGroupMsgRetByPage", result);
        // Both bounds are converted, so "0" to "-1" spans the engine's whole id range.
        start_msg_id = transformExtremeValue(start_msg_id);
        last_msg_id = transformExtremeValue(last_msg_id);
        return nativeObj.SyncRangeHGroupMsgRetByPage(seqId, group_id, start_msg_id, last_msg_id, last_msg_num);
    }

    /**
     * 获取指定协作群信息
     *
     * @param group_id  群ID
     * @param result    回调接口
     * @return
     */
    public boolean GetHGroupInfo(final String group_id, ResultCallback<ArrayList<Group>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetHGroupInfo", result);
        // The group info is returned as an ArrayList<Group> even though a single id is requested.
        return nativeObj.GetHGroupInfo(seqId, group_id);
    }

    /**
     * 管理员回复任务
     *
     * @param target       发送目标ID
     * @param request_sert 操作码
     * @param msg_id       任务id
     * @param msg_type     任务类型
     * @param result       回调接口
     * @return
     */
    public boolean ReplyHelperMsg(final String target, final String request_sert, String msg_id, final int msg_type, ResultCallback<Message> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "ReplyHelperMsg", result);
        // msg_id is forwarded without sentinel conversion.
        return nativeObj.ReplyHelperMsg(seqId, target, request_sert, msg_id, msg_type);
    }

    /**
     * 用户求助管理员
     *
     * @param target       发送目标ID
     * @param msg_id       任务id
     * @param msg_type     任务类型
     * @param result       回调接口
     * @return
     */
    public boolean AskHelperMsg(final String target, final String msg_id, final int msg_type, ResultCallback<Message> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "AskHelperMsg", result);
        // Like ReplyHelperMsg but with no operation code.
        return nativeObj.AskHelperMsg(seqId, target, msg_id, msg_type);
    }

    /**
     * 拉取协作群成员
     *
     * @param group_id  组ID
     * @param readable_status 是否可读
     * @param result    回调接口
     * @return
     */
    public boolean SyncHGroupMemberList(String group_id, final boolean readable_status, ResultCallback<GroupMemberListResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncHGroupMemberList", result);
        // readable_status is forwarded as a boolean filter.
        return nativeObj.SyncHGroupMemberList(seqId, group_id, readable_status);
    }

    /**
     * 拉取协作群消息
     *
     * @param group_id  协作群ID
     * @param req_msgid 需求消息ID
     * @param req_num   需求条数
     * @param result    回调接口
     * @return
     */
    public boolean SyncMultiHGroupMsg(String group_id, String req_msgid, long req_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncMultiHGroupMsg", result);
        // The unpaged counterpart of SyncMultiHGroupMsgByNum, with the same req_msgid conversion.
        req_msgid = transformExtremeValue(req_msgid);
        return nativeObj.SyncMultiHGroupMsg(seqId, group_id, req_msgid, req_num);
    }

    /**
     * 退出协作群
     *
     * @param group_id  协作群id
     * @param result    回调接口
     * @return
     */
    public boolean ExitHGroup(final String group_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "ExitHGroup", result);
        // Only the group id is needed; the outcome is a bare Callback.
        return nativeObj.ExitHGroup(seqId, group_id);
    }

    /**
     * 获取协作群及系统消息列表
     *
     * @param result    回调接口
     * @return
     */
    public boolean GetCustomGroupSession(ResultCallback<List<IMSession>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetCustomGroupSession", result);
        // Shares its List<IMSession> result type with GetSession and GetCorpSessionList.
        return nativeObj.GetCustomGroupSession(seqId);
    }

    /**
     * 设置协作群已读状态
     *
     * @param group_id              协作群id
     * @param need_set_read_status  是否设置已读，false未读、true已读
     * @param result    回调接口
     * @return
     */
    public boolean SetHGroupMsgReadStatus(final String group_id, final boolean need_set_read_status, ResultCallback<SetGroupMsgReadResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetHGroupMsgReadStatus", result);
        // Returns SetGroupMsgReadResult like the ordinary group version.
        return nativeObj.SetHGroupMsgReadStatus(seqId, group_id, need_set_read_status);
    }

    /**
     * 协作群邀请成员
     *
     * @param group_id  协作群id
     * @param refer_id  成员id,逗号分隔
     * @param result    回调接口
     * @return
     */
    public boolean InviteToHGroup(final String group_id, final String refer_id, ResultCallback<GroupMemberOperationResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "InviteToHGroup", result);
        // refer_id carries the comma-separated member list as one string.
        return nativeObj.InviteToHGroup(seqId, group_id, refer_id);
    }

    /**
     * 删除协作群会话
     *
     * @param group_id  协作群id
     * @param result    回调接口
     * @return
     */
    public boolean DeleteHGroupChatSession(final String group_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "DeleteHGroupChatSession", result);
        // Deletes only the session entry through the engine; the outcome is a bare Callback.
        return nativeObj.DeleteHGroupChatSession(seqId, group_id);
    }

    /**
     * 设置协作群提示
     *
     * @param group_id  协作群id
     * @param remind_type    是否消息提醒，设置0表示默认值，设置1表示提醒、2 不提醒 -- 0,1,2
     * @param result    回调接口
     * @return
     */
    public boolean SetHGroupMsgRemindCfg(final String group_id, final long remind_type, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetHGroupMsgRemindCfg", result);
        // remind_type is forwarded unchecked.
        return nativeObj.SetHGroupMsgRemindCfg(seqId, group_id, remind_type);
    }

    /**
     * 设置协作群置顶
     *
     * @param group_id  组id
     * @param status    0取消置顶，1置顶
     * @param result    回调接口
     * @return
     */
    public boolean SetHGroupChatSessionTopStatus(final String group_id,
                                                 final long status, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetHGroupChatSessionTopStatus", result);
        // status is forwarded without checks.
        return nativeObj.SetHGroupChatSessionTopStatus(seqId, group_id, status);
    }

    /**
     * 获取协作群本地消息
     *
     * @param group_id          组ID
     * @param start_msg_id      开始消息ID
     * @param last_msg_id       结束消息ID
     * @param last_msg_num      需求条数
     * @param result            回调接口
     * @return
     */
    public boolean GetLocalHistoryHGroupMsg(final String group_id, String start_msg_id,
                                            String last_msg_id, long last_msg_num, ResultCallback<SyncMessageData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetLocalHistoryHGroupMsg", result);
        // Both bounds are converted before the local query.
        start_msg_id = transformExtremeValue(start_msg_id);
        last_msg_id = transformExtremeValue(last_msg_id);
        return nativeObj.GetLocalHistoryHGroupMsg(seqId, group_id, start_msg_id, last_msg_id, last_msg_num);
    }

    /**
     * 拉取用户基本信息
     *
     * @param ids               用户ids
     * @param result            回调接口
     * @return
     */
    public boolean SyncUserInfo(String ids, ResultCallback<List<UserDetail>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncUserInfo", result);
        // ids are forwarded as one string.
        return nativeObj.SyncUserInfo(seqId, ids);
    }

    /**
     * 获取企业信息
     *
     * @param corp_ids          企业ids
     * @param result            回调接口
     * @return
     */
    public boolean SyncCorpInfo(String corp_ids, ResultCallback<List<CorpInfo>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SyncCorpInfo", result);
        // corp_ids are passed through as one string.
        return nativeObj.SyncCorpInfo(seqId, corp_ids);
    }

    /**
     * 根据消息ID设置已读状态
     *
     * @param group_id          组ID
     * @param cli_msgid         客户端消息ID
     * @param result            回调接口
     * @return
     */
    public boolean SetHGroupMsgReadStatusByMsgid(final String group_id, final String cli_msgid, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetHGroupMsgReadStatusByMsgid", result);
        // Only the client id is used, unlike the getter below, which also takes the server id.
        return nativeObj.SetHGroupMsgReadStatusByMsgid(seqId, group_id, cli_msgid);
    }

    /**
     * 根据消息ID获取已读状态
     *
     * @param group_id          组ID
     * @param cli_msgid         客户端消息ID
     * @param server_msgid      服务端消息ID
     * @param result            回调接口
     * @return
     */
    public boolean GetHGroupMsgReadStatusByMsgid(final String group_id, final String cli_msgid,
                                                 final String server_msgid, ResultCallback<GetMsgReadStatusResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetHGroupMsgReadStatusByMsgid", result);
        // Needs both ids, following the other Get*ReadStatusByMsgid methods.
        return nativeObj.GetHGroupMsgReadStatusByMsgid(seqId, group_id, cli_msgid, server_msgid);
    }

    /**
     * 根据消息ID获取已读详情
     *
     * @param group_id          组ID
     * @param msg_id            服务端消息ID
     * @param result            回调接口
     * @return
     */
    public boolean GetHGroupMsgReadDetailByMsgid(final String group_id, final String msg_id, ResultCallback<GroupMsgReadDetailResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetHGroupMsgReadDetailByMsgid", result);
        // Returns the same detail type as GetGroupMsgReadDetailByMsgid.
        return nativeObj.GetHGroupMsgReadDetailByMsgid(seqId, group_id, msg_id);
    }

    /**
     * 设置消息任务已读状态
     *
     * @param cli_msgid         消息ID
     * @param result            回调接口
     * @return
     */
    public boolean SetHelperMsgReadStatusByMsgid(final String cli_msgid, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetHelperMsgReadStatusByMsgid", result);
        // Keyed by the client message id alone.
        return nativeObj.SetHelperMsgReadStatusByMsgid(seqId, cli_msgid);
    }

    /**
     * 根据消息ID获取已读状态
     *
     * @param group_id  组ID
     * @param cli_msgid 客户端消息ID
     * @param result    回调接口
     * @return
     */
    public boolean GetHelperMsgReadStatusByMsgid(final String group_id, final String cli_msgid, ResultCallback<GetMsgReadStatusResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetHelperMsgReadStatusByMsgid", result);
        // The lookup uses group_id plus the client id.
        return nativeObj.GetHelperMsgReadStatusByMsgid(seqId, group_id, cli_msgid);
    }

    /**
     * 消息撤回通知(撤回原始消息)
     *
     * @param target       发送目标ID
     * @param request_sert 操作码
     * @param del_msgid    撤回消息ID
     * @param result            回调接口
     * @return
     */
    public boolean WithdrawHelperMsg(final String target, final String request_sert, final String del_msgid, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "WithdrawHelperMsg", result);
        // The operation code comes before the message id in the engine call.
        return nativeObj.WithdrawHelperMsg(seqId, target, request_sert, del_msgid);
    }

    /**
     * 协作群消息撤回
     *
     * @param target       协作群id
     * @param del_msgid    撤回消息id
     * @param send_type    发送结果：0为单发，1为群发，2为系统消息
     * @param sign         消息来源类型
     * @param result       回调结果
     * @return
     */
    public boolean WithdrawHGroupMsg(final String target, final String del_msgid, final String send_type,
                                     final String sign, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "WithdrawHGroupMsg", result);
        // There is no group_type here: the helper-group id alone selects the group.
        return nativeObj.WithdrawHGroupMsg(seqId, target, del_msgid, send_type, sign);
    }

    /**
     * 群消息艾特
     *
     * @param target  群ID
     * @param ee_uids 用户IDs
     * @param msg_id  消息ID
     * @param result  回调结果
     * @return
     */
    public boolean SendGroupMsgAtInfo(final String target, final int group_type, final String ee_uids,
                                      final String msg_id, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SendGroupMsgAtInfo", result);
        // The @-mention list travels as one string of user ids, tied to msg_id.
        return nativeObj.SendGroupMsgAtInfo(seqId, target, group_type, ee_uids, msg_id);
    }

    /**
     * 消息保存草稿
     *
     * @param target    聊天框ID
     * @param content   聊天内容
     * @param content_u 特殊场景所需格式内容
     * @param summary   多语言类型值
     * @param msg_time  草稿时间
     * @param result    回调播报
     * @return
     */
    public boolean SaveFailedSigMsg(final String target, String content, String content_u, final String summary,
                                    final long msg_time, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SaveFailedSigMsg", result);
        // Draft content is forwarded without null replacement, unlike sendSingleMsg.
        return nativeObj.SaveFailedSigMsg(seqId, target, content, content_u, summary, msg_time);
    }

    /**
     * 存储群草稿信息
     *
     * @param target    聊天框ID
     * @param content   聊天内容
     * @param group_id  聊天框ID
     * @param summary   聊天内容的设置值
     * @param msg_time  草稿时间
     * @param result    回调函数
     * @return
     */
    public boolean SaveFailedGroupMsg(final String target, String content, final int group_id,
                                      final String summary, final long msg_time, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SaveFailedGroupMsg", result);
        // The int group_id argument sits between content and summary in the engine call.
        return nativeObj.SaveFailedGroupMsg(seqId, target, content, group_id, summary, msg_time);
    }

    /**
     * 删除草稿
     *
     * @param target    聊天用户ID
     * @param sub_target  聊天用户子ID
     * @param summary   草稿所属标识填 ""
     * @return
     */
    public boolean DeleteFailedSigMsg(final String target, final String sub_target, final String summary) {
        long seqId = GetSeqId();
        // Synchronous from the caller's side: a seqId is sent, but no callback is registered.
        return nativeObj.DeleteFailedSigMsg(seqId, target, sub_target, summary);
    }

    /**
     * 删除群草稿
     *
     * @param target    聊天用户ID
     * @param summary   草稿所属标识填 ""
     * @param msg_time  草稿时间
     * @return
     */
    public boolean DeleteFailedGroupMsg(final String target, final String summary, final long msg_time) {
        long seqId = GetSeqId();
        // Same no-callback pattern as DeleteFailedSigMsg, with msg_time selecting the draft.
        return nativeObj.DeleteFailedGroupMsg(seqId, target, summary, msg_time);
    }

    //设置其他企业会话已读
    public boolean SetCorpSessionReadStatus(Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetCorpSessionReadStatus", result);
        // No arguments: the flag applies to all other-company sessions at once.
        return nativeObj.SetCorpSessionReadStatus(seqId);
    }

    /**
     * 消息检索接口
     *
     * @param searchCriteria 检索关键字
     * @param chatId           聊天框ID
     * @param chatId2        聊天框子ID
     * @return
     */
    public boolean SearchMsg(String searchCriteria, long chatId, long chatId2, String type,
                             String msgId, String msgVer, ResultCallback<SearchMsgResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SearchMsg", result);
        // chatId and chatId2 are longs here while most chat ids elsewhere are strings.
        return nativeObj.SearchMsg(seqId, searchCriteria, chatId, chatId2, type, msgId, msgVer);
    }

    /**
     * 会话检索接口
     *
     * @param page_size      页面条数
     * @param searchCriteria 检索关键字
     * @param str_type       消息来源类型，例:"0"(聊天)
     * @param page_index     页面索引
     * @param session_mask   过滤掩码
     * @return
     */
    public boolean SearchSession(long page_size, String searchCriteria, String str_type,
                                 long page_index, long session_mask, ResultCallback<RawSearchSessionResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SearchSession", result);
        // session_mask is forwarded as a raw long.
        return nativeObj.SearchSession(seqId, page_size, searchCriteria, str_type, page_index, session_mask);
    }

    /**
     * 对ice进行推/拉
     *
     * @param opto 0 表示拉,1 表示推
     */
    public boolean TransportTech(String opto) {
        long seqId = GetSeqId();
        // The single string selects pull or push, and no callback is registered.
        return nativeObj.TransportTech(seqId, opto);
    }

    public boolean GenerateChannelId(ResultCallback<String> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GenerateChannelId", result);
        // The generated id arrives as a plain String in the callback.
        return nativeObj.GenerateChannelId(seqId);
    }

    /**
     * 单人申请为好友接口
     *
     * @param targetId    申请人ID
     * @param username    向申请人发送申请消息中的创建标识
     * @param commandCode 命令码
     * @param result      操作结果
     */
    public boolean UserApplyFriend(final String targetId, final String username,
                                   final String commandCode, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "UserApplyFriend", result);
        // All four values are forwarded unchanged.
        return nativeObj.UserApplyFriend(seqId, targetId, username, commandCode);
    }

    /**
     * 单人回复好友申请接口
     *
     * @param target         申请人ID
     * @param extra          向申请人发送申请消息中的创建标识
     * @param commandCode    命令码
     * @param userEventHandle 操作结果
     */
    public boolean UserReplyFriend(final String msgId,
                                   final String target, final String extra, long extraVer,
                                   final String commandCode, Callback userEventHandle) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "UserReplyFriend", userEventHandle);
        // msgId and extraVer identify the request being answered.
        return nativeObj.UserReplyFriend(seqId, msgId, target, extra, extraVer, commandCode);
    }

    /**
     * 拉取好友列表
     *
     * @param type   0 所有 1拉取企业内好友 2跨企业好友 3 对外联系人好友
     * @param result 操作结果
     */

    public boolean GetUserFriend(String type, String extra, int status, PageResultCallback<UserRelationData> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetUserFriend", result);
        // The only method here besides GetCombineMsg and the two message pullers to use
        // PageResultCallback, so results are paged.
        return nativeObj.GetUserFriend(seqId, type, extra, status);
    }

    public boolean SearchUserInfo(long page_size, String page_index, String str_type, String searchCriteria,
                                  String searchRange, ResultCallback<List<UserRelationData>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SearchUserInfo", result);
        // page_index is a String here, though other paging methods use longs.
        return nativeObj.SearchUserInfo(seqId, page_size, page_index, str_type, searchCriteria, searchRange);
    }

    public boolean UserRemoveFriend(final String type, final String extra, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "UserRemoveFriend", result);
        // type and extra identify the friend to remove.
        return nativeObj.UserRemoveFriend(seqId, type, extra);
    }

    public boolean GetFriendRelation(String type, String extra, String userId, ResultCallback<List<UserRelationData>> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetFriendRelation", result);
        // userId is passed last to the engine.
        return nativeObj.GetFriendRelation(seqId, type, extra, userId);
    }

    public boolean SetGroupOnOff(String group_id,
                                 long onoff, long set_apply, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SetGroupOnOff", result);
        // onoff and set_apply are forwarded as longs.
        return nativeObj.SetGroupOnOff(seqId, group_id, onoff, set_apply);
    }

    public boolean SearchGlobalGroup(String type, String extra, String name, long status, ResultCallback<Group> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "SearchGlobalGroup", result);
        // A single Group is expected in the callback, not a list.
        return nativeObj.SearchGlobalGroup(seqId, type, extra, name, status);
    }

    public boolean JoinGroup(String group_id, String reason, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "JoinGroup", result);
        // The reason text is sent with the join request.
        return nativeObj.JoinGroup(seqId, group_id, reason);
    }

    public boolean GroupApplyReply(String msg_id, long status,
                                   String group_id, String ext_msg, String msg_ver, String command_code, Callback result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GroupApplyReply", result);
        // The seven values are forwarded in the same order they arrive.
        return nativeObj.GroupApplyReply(seqId, msg_id, status, group_id, ext_msg, msg_ver, command_code);
    }

    /**
     * 单人/群转发聊天记录
     *
     * @param commandCode 命令码
     */
    public boolean ForwardMsg(String commandCode, ResultCallback<CombineForwardMsgResult> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "ForwardMsg", result);
        // Only the command code is sent; the combined result comes back as a
        // CombineForwardMsgResult.
        return nativeObj.ForwardMsg(seqId, commandCode);
    }

    /**
     * 拉取合并转发的聊天记录
     *
     * @param cli_msgid_list ";"分割的消息定位ID
     */
    public boolean GetCombineMsg(String cli_msgid_list, PageResultCallback<Message> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetCombineMsg", result);
        // The list string is not split here; the engine receives it whole.
        return nativeObj.GetCombineMsg(seqId, cli_msgid_list);
    }

    public boolean GetAppKey(long type, ResultCallback<String> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetAppKey", result);
        // The key arrives as a String through the callback.
        return nativeObj.GetAppKey(seqId, type);
    }

    public boolean GetPPChatMsg(final String target, final String version, String msg_id,
                                String msg_ver, long msg_num, long msg_num_offset, PageResultCallback<Message> result) {

        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetPPChatMsg", result);
        // Both msg_id and msg_ver go through the sentinel conversion, so a version of "-1" or "0"
        // is also replaced by the engine's max or min message id.
        msg_id = transformExtremeValue(msg_id);
        msg_ver = transformExtremeValue(msg_ver);
        LogUtils.d(TAG, "GetPPChatMsg " + msg_id + "~" + msg_ver);
        return nativeObj.GetPPChatMsg(seqId, target, version, msg_id, msg_ver, msg_num, msg_num_offset);
    }

    public boolean GetGroupMsg(String group_id, String msg_id,
                               String msg_ver,
                               long msg_num, long msg_num_offset, PageResultCallback<Message> result) {
        long seqId = GetSeqId();
        CallbackHandler.registerCallback(seqId, "GetGroupMsg", result);
        // Same double conversion as GetPPChatMsg; the log shows the converted pair.
        msg_id = transformExtremeValue(msg_id);
        msg_ver = transformExtremeValue(msg_ver);
        LogUtils.d(TAG, "GetGroupMsg " + msg_id + "~" + msg_ver);
        return nativeObj.GetGroupMsg(seqId, group_id, msg_id, msg_ver, msg_num, msg_num_offset);
    }

    // IM消息回调
    public void IMPublicCallback(String result) {
        // Every engine result funnels through here to CallbackHandler.handle. Exceptions are
        // caught and printed, so a failure while handling one result does not propagate back into
        // the engine's calling thread.
        try {
            CallbackHandler.handle(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setConnectionStatusListener(IConnectionStatusListener connectionStatusListener) {
        // Writes the static field from an instance method, so the listener is shared by every
        // caller of this class.
        mIConnectionStatusListener = connectionStatusListener;
    }

    public static IConnectionStatusListener getConnectionStatusListener() {
        // The getter never returns null: when nothing has been set, or null was set, it stores and
        // returns a FakeConnectStatusListener.
        if (mIConnectionStatusListener == null) {
            mIConnectionStatusListener = new FakeConnectStatusListener();
        }
        return mIConnectionStatusListener;
    }

    public void setReceiveMessageListener(IReceiveMessageListener mIReceiveMessageListener) {
        // Assigns through the class name because the parameter shadows the static field.
        NativeClient.mIReceiveMessageListener = mIReceiveMessageListener;
    }

    public static IReceiveMessageListener getReceiveMessageListener() {
        // Like the connection getter, it lazily stores a FakeMessageListener, so callers always
        // get a non-null listener.
        if (mIReceiveMessageListener == null) {
            mIReceiveMessageListener = new FakeMessageListener();
        }
        return mIReceiveMessageListener;
    }
}

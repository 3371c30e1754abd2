/*
 * Stand-in for the IM engine (com.zalmevel.teams.im.core.IMEngine), the native library of the
 * teams IM client. No native library exists here, so this stand-in does the engine's work over
 * HTTP against the configured IM host (SetHttpHost, e.g. http://127.0.0.1:PORT/):
 *
 *   request:  POST <host>imApi/engine/<Method>
 *             body {"seqid": <seq id>, "cid": <login cid>, "uid": <login uid>, "args": [<the other
 *             arguments in order>]}
 *   reply:    a JSON array (or one object) of engine callbacks, each like
 *             {"imcbtype": 1100, "imcbseqid": <seq id>, "ret": {"ret": 0, "ret_msg": ""}, ...}
 *             in the form the app's callback parsers read; a callback without imcbseqid gets the
 *             request's seq id.
 *   pushes:   after a successful login (imcbtype 1000, ret 0) the engine long-polls
 *             GET <host>imApi/engine/poll?cid=..&uid=.. for a JSON array of notifications
 *             (new messages 1102/1809, read states, session changes ...).
 *
 * Every callback goes to the object and method given to SetPublicCallback as one JSON string.
 * Losing the host reports imcbtype 1600 (disconnected), getting it back 1601 (connected); a login
 * that cannot reach the host is answered with imcbtype 1000 and an error.
 */
package com.zalmevel.teams.im.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class IMEngine {

    private static final IMEngine INSTANCE = new IMEngine();
    private static final int TYPE_LOGIN = 1000;
    private static final int TYPE_DISCONNECTED = 1600;
    private static final int TYPE_CONNECTED = 1601;

    private final ExecutorService requests = Executors.newSingleThreadExecutor();
    private final AtomicLong cliMsgId = new AtomicLong(System.currentTimeMillis() * 1000);
    private volatile Object callbackTarget;
    private volatile Method callbackMethod;
    private volatile String httpHost;
    private volatile String imServerAddr;
    private volatile String dataBasePath;
    private volatile String configSummaryUrl;
    private volatile boolean showLog;
    private volatile String devId;
    private volatile String extra;
    private volatile String appKey;
    private volatile String loginCid;
    private volatile String loginUid;
    private volatile Object[] lastLogin;
    private volatile boolean connected;
    private volatile Thread pollThread;

    public static IMEngine getInstance() {
        return INSTANCE;
    }

    // ------------------------------------------------------------------ settings

    public boolean InitImClient(String urlHost, long clientType, String devId, String extra, String appKey,
                                String appName, String phoneType, String logPath, String channel) {
        this.devId = devId;
        this.extra = extra;
        this.appKey = appKey;
        if (httpHost == null && urlHost != null && urlHost.startsWith("http")) {
            httpHost = withSlash(urlHost);
        }
        return true;
    }

    public boolean SetPublicCallback(Object target, String methodName) {
        try {
            callbackMethod = target.getClass().getMethod(methodName, String.class);
            callbackTarget = target;
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    public boolean SetDataBasePath(String path) {
        dataBasePath = path;
        return path != null;
    }

    public boolean SetHttpHost(String host) {
        if (host == null || host.isEmpty()) {
            return false;
        }
        httpHost = withSlash(host);
        return true;
    }

    public boolean SetImServerAddr(String addr, String urlPrefix) {
        imServerAddr = addr;
        return addr != null;
    }

    public boolean SetConfigSummaryUrl(String url) {
        configSummaryUrl = url;
        return true;
    }

    public boolean ShowLog(boolean show) {
        showLog = show;
        return true;
    }

    public String GetCliMsgId() {
        return String.valueOf(cliMsgId.incrementAndGet());
    }

    public String GetMaxMsgId() {
        return String.valueOf(Long.MAX_VALUE);
    }

    public String GetMinMsgId() {
        return "0";
    }

    public boolean IsConnected() {
        return connected;
    }

    // ------------------------------------------------------------------ login

    public boolean LoginIm(final long seqId, String gcid, String cid, String uid, long msgAreaId, String ticket,
                           String statusKey) {
        loginCid = cid;
        loginUid = uid;
        lastLogin = new Object[]{gcid, cid, uid, msgAreaId, ticket, statusKey};
        return send("LoginIm", seqId, true, lastLogin);
    }

    public boolean ForceLoginIm(long seqId) {
        Object[] login = lastLogin;
        return login != null && send("LoginIm", seqId, true, login);
    }

    public boolean LogoutIm(long seqId) {
        boolean sent = send("LogoutIm", seqId, false, new Object[0]);
        stopPolling();
        connected = false;
        lastLogin = null;
        return sent;
    }

    public boolean ForceDisconnect() {
        stopPolling();
        if (connected) {
            connected = false;
            deliver(status(TYPE_DISCONNECTED));
        }
        return true;
    }

    public boolean OnAppNetworkChange(long networkType, long seqId, String proxy, String proxyPort,
                                      String proxyUser, String proxyPassword, long socketTimeout) {
        if (lastLogin != null && pollThread == null) {
            startPolling();
        }
        return true;
    }

    public boolean ClearGroupMsg(String target) {
        return send("ClearGroupMsg", 0, false, new Object[]{target});
    }

    public boolean ClearSigMsg(String target, String subTarget) {
        return send("ClearSigMsg", 0, false, new Object[]{target, subTarget});
    }

    // ------------------------------------------------------------------ requests

    public boolean AskHelperMsg(long seqId, String a1, String a2, int a3) {
        return request("AskHelperMsg", seqId, a1, a2, a3);
    }

    public boolean CreateGroup(long seqId, String a1) {
        return request("CreateGroup", seqId, a1);
    }

    public boolean DeleteFailedGroupMsg(long seqId, String a1, String a2, long a3) {
        return request("DeleteFailedGroupMsg", seqId, a1, a2, a3);
    }

    public boolean DeleteFailedSigMsg(long seqId, String a1, String a2, String a3) {
        return request("DeleteFailedSigMsg", seqId, a1, a2, a3);
    }

    public boolean DeleteGroupChatSession(long seqId, String a1) {
        return request("DeleteGroupChatSession", seqId, a1);
    }

    public boolean DeleteHGroupChatSession(long seqId, String a1) {
        return request("DeleteHGroupChatSession", seqId, a1);
    }

    public boolean DeleteSingleChatSession(long seqId, String a1, String a2) {
        return request("DeleteSingleChatSession", seqId, a1, a2);
    }

    public boolean DeleteSysMsgSession(long seqId, long a1) {
        return request("DeleteSysMsgSession", seqId, a1);
    }

    public boolean ExitGroup(long seqId, String a1, int a2) {
        return request("ExitGroup", seqId, a1, a2);
    }

    public boolean ExitHGroup(long seqId, String a1) {
        return request("ExitHGroup", seqId, a1);
    }

    public boolean ForwardMsg(long seqId, String a1) {
        return request("ForwardMsg", seqId, a1);
    }

    public boolean GenerateChannelId(long seqId) {
        return request("GenerateChannelId", seqId);
    }

    public boolean GetAnonymous(long seqId, String a1) {
        return request("GetAnonymous", seqId, a1);
    }

    public boolean GetAppKey(long seqId, long a1) {
        return request("GetAppKey", seqId, a1);
    }

    public boolean GetCombineMsg(long seqId, String a1) {
        return request("GetCombineMsg", seqId, a1);
    }

    public boolean GetCorpSessionList(long seqId) {
        return request("GetCorpSessionList", seqId);
    }

    public boolean GetCustomGroupSession(long seqId) {
        return request("GetCustomGroupSession", seqId);
    }

    public boolean GetFriendRelation(long seqId, String a1, String a2, String a3) {
        return request("GetFriendRelation", seqId, a1, a2, a3);
    }

    public boolean GetGroupInfo(long seqId, int a1, long a2, String a3) {
        return request("GetGroupInfo", seqId, a1, a2, a3);
    }

    public boolean GetGroupMsg(long seqId, String a1, String a2, String a3, long a4, long a5) {
        return request("GetGroupMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean GetGroupMsgReadDetailByMsgid(long seqId, String a1, String a2) {
        return request("GetGroupMsgReadDetailByMsgid", seqId, a1, a2);
    }

    public boolean GetGroupMsgReadStatusByMsgid(long seqId, String a1, String a2, String a3) {
        return request("GetGroupMsgReadStatusByMsgid", seqId, a1, a2, a3);
    }

    public boolean GetGroupOperNote(long seqId, String a1, int a2, long a3) {
        return request("GetGroupOperNote", seqId, a1, a2, a3);
    }

    public boolean GetHGroupInfo(long seqId, String a1) {
        return request("GetHGroupInfo", seqId, a1);
    }

    public boolean GetHGroupMsgReadDetailByMsgid(long seqId, String a1, String a2) {
        return request("GetHGroupMsgReadDetailByMsgid", seqId, a1, a2);
    }

    public boolean GetHGroupMsgReadStatusByMsgid(long seqId, String a1, String a2, String a3) {
        return request("GetHGroupMsgReadStatusByMsgid", seqId, a1, a2, a3);
    }

    public boolean GetHelperMsgReadStatusByMsgid(long seqId, String a1, String a2) {
        return request("GetHelperMsgReadStatusByMsgid", seqId, a1, a2);
    }

    public boolean GetLocalGroupMsgByPageIndex(long seqId, String a1, int a2, long a3) {
        return request("GetLocalGroupMsgByPageIndex", seqId, a1, a2, a3);
    }

    public boolean GetLocalGroupMsgPageIndexByMsgid(long seqId, String a1, String a2) {
        return request("GetLocalGroupMsgPageIndexByMsgid", seqId, a1, a2);
    }

    public boolean GetLocalHistoryGroupMsg(long seqId, String a1, int a2, String a3, String a4, long a5) {
        return request("GetLocalHistoryGroupMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean GetLocalHistoryHGroupMsg(long seqId, String a1, String a2, String a3, long a4) {
        return request("GetLocalHistoryHGroupMsg", seqId, a1, a2, a3, a4);
    }

    public boolean GetLocalHistorySingleMsg(long seqId, String a1, String a2, String a3, String a4, long a5) {
        return request("GetLocalHistorySingleMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean GetLocalHistorySysMsgByGroup(long seqId, long a1, String a2, long a3, long a4, long a5) {
        return request("GetLocalHistorySysMsgByGroup", seqId, a1, a2, a3, a4, a5);
    }

    public boolean GetLocalHistorySysMsgByGroupType(long seqId, long a1, int a2, String a3, long a4, long a5, long a6) {
        return request("GetLocalHistorySysMsgByGroupType", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean GetLocalSingleMsgByPageIndex(long seqId, String a1, String a2, long a3) {
        return request("GetLocalSingleMsgByPageIndex", seqId, a1, a2, a3);
    }

    public boolean GetLocalSingleMsgPageIndexByMsgid(long seqId, String a1, String a2, String a3) {
        return request("GetLocalSingleMsgPageIndexByMsgid", seqId, a1, a2, a3);
    }

    public boolean GetMsgRemindCfg(long seqId) {
        return request("GetMsgRemindCfg", seqId);
    }

    public boolean GetNoReadGroupMsg(long seqId, int a1) {
        return request("GetNoReadGroupMsg", seqId, a1);
    }

    public boolean GetNoReadSigMsg(long seqId) {
        return request("GetNoReadSigMsg", seqId);
    }

    public boolean GetPPChatMsg(long seqId, String a1, String a2, String a3, String a4, long a5, long a6) {
        return request("GetPPChatMsg", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean GetSession(long seqId) {
        return request("GetSession", seqId);
    }

    public boolean GetSessionByPage(long seqId, long a1, long a2, long a3) {
        return request("GetSessionByPage", seqId, a1, a2, a3);
    }

    public boolean GetSigMsgReadStatusByMsgid(long seqId, String a1, String a2, String a3, String a4) {
        return request("GetSigMsgReadStatusByMsgid", seqId, a1, a2, a3, a4);
    }

    public boolean GetSigTaskSysMsgRemindCfg(long seqId, long a1, int a2, String a3) {
        return request("GetSigTaskSysMsgRemindCfg", seqId, a1, a2, a3);
    }

    public boolean GetStatus(long seqId, String a1) {
        return request("GetStatus", seqId, a1);
    }

    public boolean GetSysMsgGroupList(long seqId, String a1) {
        return request("GetSysMsgGroupList", seqId, a1);
    }

    public boolean GetSysMsgTypeInfoListByGroup(long seqId, String a1) {
        return request("GetSysMsgTypeInfoListByGroup", seqId, a1);
    }

    public boolean GetSysMsgTypeList(long seqId, String a1) {
        return request("GetSysMsgTypeList", seqId, a1);
    }

    public boolean GetUserFriend(long seqId, String a1, String a2, int a3) {
        return request("GetUserFriend", seqId, a1, a2, a3);
    }

    public boolean GroupApplyReply(long seqId, String a1, long a2, String a3, String a4, String a5, String a6) {
        return request("GroupApplyReply", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean InitLocalGroupMsgData(long seqId, String a1, long a2, String a3) {
        return request("InitLocalGroupMsgData", seqId, a1, a2, a3);
    }

    public boolean InitLocalSingleMsgData(long seqId, String a1, String a2, long a3, String a4) {
        return request("InitLocalSingleMsgData", seqId, a1, a2, a3, a4);
    }

    public boolean InviteToGroup(long seqId, String a1, int a2, String a3) {
        return request("InviteToGroup", seqId, a1, a2, a3);
    }

    public boolean InviteToHGroup(long seqId, String a1, String a2) {
        return request("InviteToHGroup", seqId, a1, a2);
    }

    public boolean IsGroupMember(long seqId, String a1, int a2) {
        return request("IsGroupMember", seqId, a1, a2);
    }

    public boolean JoinGroup(long seqId, String a1, String a2) {
        return request("JoinGroup", seqId, a1, a2);
    }

    public boolean KickGroupMember(long seqId, String a1, int a2, String a3) {
        return request("KickGroupMember", seqId, a1, a2, a3);
    }

    public boolean ModifyGroupAvatar(long seqId, String a1, int a2, String a3) {
        return request("ModifyGroupAvatar", seqId, a1, a2, a3);
    }

    public boolean ModifyGroupInfo(long seqId, String a1, int a2, String a3) {
        return request("ModifyGroupInfo", seqId, a1, a2, a3);
    }

    public boolean ReplyHelperMsg(long seqId, String a1, String a2, String a3, int a4) {
        return request("ReplyHelperMsg", seqId, a1, a2, a3, a4);
    }

    public boolean SaveFailedGroupMsg(long seqId, String a1, String a2, int a3, String a4, long a5) {
        return request("SaveFailedGroupMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SaveFailedSigMsg(long seqId, String a1, String a2, String a3, String a4, long a5) {
        return request("SaveFailedSigMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SearchGlobalGroup(long seqId, String a1, String a2, String a3, long a4) {
        return request("SearchGlobalGroup", seqId, a1, a2, a3, a4);
    }

    public boolean SearchLocalGroupMsg(long seqId, String a1, String a2, long a3, String a4) {
        return request("SearchLocalGroupMsg", seqId, a1, a2, a3, a4);
    }

    public boolean SearchLocalSigMsg(long seqId, String a1, String a2, String a3, long a4, String a5) {
        return request("SearchLocalSigMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SearchMsg(long seqId, String a1, long a2, long a3, String a4, String a5, String a6) {
        return request("SearchMsg", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean SearchSession(long seqId, long a1, String a2, String a3, long a4, long a5) {
        return request("SearchSession", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SearchUserInfo(long seqId, long a1, String a2, String a3, String a4, String a5) {
        return request("SearchUserInfo", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SendGroupMsg(long seqId, String a1, String a2, int a3, String a4, String a5, int a6) {
        return request("SendGroupMsg", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean SendGroupMsgAtInfo(long seqId, String a1, int a2, String a3, String a4) {
        return request("SendGroupMsgAtInfo", seqId, a1, a2, a3, a4);
    }

    public boolean SendSingleMsg(long seqId, String a1, String a2, String a3, String a4, String a5, int a6) {
        return request("SendSingleMsg", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean SetCorpSessionReadStatus(long seqId) {
        return request("SetCorpSessionReadStatus", seqId);
    }

    public boolean SetDevStatus(long seqId, long a1, long a2, String a3) {
        return request("SetDevStatus", seqId, a1, a2, a3);
    }

    public boolean SetGroupChatSessionTopStatus(long seqId, String a1, long a2) {
        return request("SetGroupChatSessionTopStatus", seqId, a1, a2);
    }

    public boolean SetGroupMsgReadStatus(long seqId, String a1, int a2, boolean a3) {
        return request("SetGroupMsgReadStatus", seqId, a1, a2, a3);
    }

    public boolean SetGroupMsgReadStatusByMsgid(long seqId, String a1, String a2) {
        return request("SetGroupMsgReadStatusByMsgid", seqId, a1, a2);
    }

    public boolean SetGroupMsgRemindCfg(long seqId, String a1, long a2, long a3) {
        return request("SetGroupMsgRemindCfg", seqId, a1, a2, a3);
    }

    public boolean SetGroupOnOff(long seqId, String a1, long a2, long a3) {
        return request("SetGroupOnOff", seqId, a1, a2, a3);
    }

    public boolean SetHGroupChatSessionTopStatus(long seqId, String a1, long a2) {
        return request("SetHGroupChatSessionTopStatus", seqId, a1, a2);
    }

    public boolean SetHGroupMsgReadStatus(long seqId, String a1, boolean a2) {
        return request("SetHGroupMsgReadStatus", seqId, a1, a2);
    }

    public boolean SetHGroupMsgReadStatusByMsgid(long seqId, String a1, String a2) {
        return request("SetHGroupMsgReadStatusByMsgid", seqId, a1, a2);
    }

    public boolean SetHGroupMsgRemindCfg(long seqId, String a1, long a2) {
        return request("SetHGroupMsgRemindCfg", seqId, a1, a2);
    }

    public boolean SetHelperMsgReadStatusByMsgid(long seqId, String a1) {
        return request("SetHelperMsgReadStatusByMsgid", seqId, a1);
    }

    public boolean SetMobileDevInfo(long seqId, String a1) {
        return request("SetMobileDevInfo", seqId, a1);
    }

    public boolean SetMsgRemindTimeCfg(long seqId, long a1, long a2, long a3, long a4, long a5) {
        return request("SetMsgRemindTimeCfg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SetOtherCorpFolderSessionTopStatus(long seqId, long a1) {
        return request("SetOtherCorpFolderSessionTopStatus", seqId, a1);
    }

    public boolean SetSigMsgReadStatus(long seqId, String a1, String a2, boolean a3) {
        return request("SetSigMsgReadStatus", seqId, a1, a2, a3);
    }

    public boolean SetSigMsgReadStatusByMsgid(long seqId, String a1, String a2, String a3) {
        return request("SetSigMsgReadStatusByMsgid", seqId, a1, a2, a3);
    }

    public boolean SetSigTaskSysMsgRemindCfg(long seqId, long a1, int a2, String a3, long a4) {
        return request("SetSigTaskSysMsgRemindCfg", seqId, a1, a2, a3, a4);
    }

    public boolean SetSingleChatSessionTopStatus(long seqId, String a1, String a2, long a3) {
        return request("SetSingleChatSessionTopStatus", seqId, a1, a2, a3);
    }

    public boolean SetSingleMsgRemindCfg(long seqId, String a1, String a2, long a3) {
        return request("SetSingleMsgRemindCfg", seqId, a1, a2, a3);
    }

    public boolean SetStatusChange(long seqId, long a1) {
        return request("SetStatusChange", seqId, a1);
    }

    public boolean SetSysMsgReadStatusByGroup(long seqId, long a1) {
        return request("SetSysMsgReadStatusByGroup", seqId, a1);
    }

    public boolean SetSysMsgReadStatusByMsgid(long seqId, long a1, int a2, String a3) {
        return request("SetSysMsgReadStatusByMsgid", seqId, a1, a2, a3);
    }

    public boolean SetSysMsgRemindCfg(long seqId, long a1, int a2, long a3) {
        return request("SetSysMsgRemindCfg", seqId, a1, a2, a3);
    }

    public boolean SetSysMsgSessionTopStatus(long seqId, long a1, long a2) {
        return request("SetSysMsgSessionTopStatus", seqId, a1, a2);
    }

    public boolean SetSysMsgUnReadStatusByMsgid(long seqId, long a1, int a2, String a3) {
        return request("SetSysMsgUnReadStatusByMsgid", seqId, a1, a2, a3);
    }

    public boolean SyncCorpInfo(long seqId, String a1) {
        return request("SyncCorpInfo", seqId, a1);
    }

    public boolean SyncGroupList(long seqId, int a1) {
        return request("SyncGroupList", seqId, a1);
    }

    public boolean SyncGroupMemberByNum(long seqId, String a1, int a2, long a3, long a4) {
        return request("SyncGroupMemberByNum", seqId, a1, a2, a3, a4);
    }

    public boolean SyncGroupMemberList(long seqId, String a1, int a2, long a3) {
        return request("SyncGroupMemberList", seqId, a1, a2, a3);
    }

    public boolean SyncHGroupMemberList(long seqId, String a1, boolean a2) {
        return request("SyncHGroupMemberList", seqId, a1, a2);
    }

    public boolean SyncMultiGroupMsg(long seqId, int a1, String a2, String a3, long a4) {
        return request("SyncMultiGroupMsg", seqId, a1, a2, a3, a4);
    }

    public boolean SyncMultiGroupMsgByPage(long seqId, int a1, String a2, String a3, long a4, long a5) {
        return request("SyncMultiGroupMsgByPage", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SyncMultiGroupOneSysMsgByMsgid(long seqId, String a1) {
        return request("SyncMultiGroupOneSysMsgByMsgid", seqId, a1);
    }

    public boolean SyncMultiHGroupMsg(long seqId, String a1, String a2, long a3) {
        return request("SyncMultiHGroupMsg", seqId, a1, a2, a3);
    }

    public boolean SyncMultiHGroupMsgByPage(long seqId, String a1, String a2, long a3, long a4) {
        return request("SyncMultiHGroupMsgByPage", seqId, a1, a2, a3, a4);
    }

    public boolean SyncMultiSingleMsg(long seqId, String a1, String a2, String a3, long a4) {
        return request("SyncMultiSingleMsg", seqId, a1, a2, a3, a4);
    }

    public boolean SyncMultiSingleMsgByPage(long seqId, String a1, String a2, String a3, long a4, long a5) {
        return request("SyncMultiSingleMsgByPage", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SyncOneGroupMultiSysMsg(long seqId, long a1, String a2, long a3, long a4, long a5) {
        return request("SyncOneGroupMultiSysMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SyncOneGroupMultiSysMsgByType(long seqId, long a1, long a2, String a3, long a4, long a5, long a6) {
        return request("SyncOneGroupMultiSysMsgByType", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean SyncRangeGroupMsgRetByPage(long seqId, String a1, int a2, String a3, String a4, long a5) {
        return request("SyncRangeGroupMsgRetByPage", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SyncRangeHGroupMsgRetByPage(long seqId, String a1, String a2, String a3, long a4) {
        return request("SyncRangeHGroupMsgRetByPage", seqId, a1, a2, a3, a4);
    }

    public boolean SyncRangeSingleMsgRetByPage(long seqId, String a1, String a2, String a3, String a4, long a5) {
        return request("SyncRangeSingleMsgRetByPage", seqId, a1, a2, a3, a4, a5);
    }

    public boolean SyncUserInfo(long seqId, String a1) {
        return request("SyncUserInfo", seqId, a1);
    }

    public boolean TransportTech(long seqId, String a1) {
        return request("TransportTech", seqId, a1);
    }

    public boolean UpdateExtends(long seqId, String a1) {
        return request("UpdateExtends", seqId, a1);
    }

    public boolean UploadAppLog(long seqId, String a1, long a2, String a3, String a4, long a5, String a6) {
        return request("UploadAppLog", seqId, a1, a2, a3, a4, a5, a6);
    }

    public boolean UserApplyFriend(long seqId, String a1, String a2, String a3) {
        return request("UserApplyFriend", seqId, a1, a2, a3);
    }

    public boolean UserRemoveFriend(long seqId, String a1, String a2) {
        return request("UserRemoveFriend", seqId, a1, a2);
    }

    public boolean UserReplyFriend(long seqId, String a1, String a2, String a3, long a4, String a5) {
        return request("UserReplyFriend", seqId, a1, a2, a3, a4, a5);
    }

    public boolean WithdrawGroupMsg(long seqId, String a1, int a2, String a3, String a4, String a5) {
        return request("WithdrawGroupMsg", seqId, a1, a2, a3, a4, a5);
    }

    public boolean WithdrawHGroupMsg(long seqId, String a1, String a2, String a3, String a4) {
        return request("WithdrawHGroupMsg", seqId, a1, a2, a3, a4);
    }

    public boolean WithdrawHelperMsg(long seqId, String a1, String a2, String a3) {
        return request("WithdrawHelperMsg", seqId, a1, a2, a3);
    }

    public boolean WithdrawSingleMsg(long seqId, String a1, String a2, String a3, String a4, String a5) {
        return request("WithdrawSingleMsg", seqId, a1, a2, a3, a4, a5);
    }

    private boolean request(String method, long seqId, Object... args) {
        return send(method, seqId, false, args);
    }

    private boolean send(final String method, final long seqId, final boolean login, final Object[] args) {
        if (httpHost == null) {
            return false;
        }
        requests.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("seqid", seqId);
                    body.put("cid", loginCid);
                    body.put("uid", loginUid);
                    body.put("devid", devId);
                    JSONArray array = new JSONArray();
                    for (Object arg : args) {
                        array.put(arg == null ? JSONObject.NULL : arg);
                    }
                    body.put("args", array);
                    String reply = http("POST", httpHost + "imApi/engine/" + method, body.toString());
                    boolean loggedIn = false;
                    for (JSONObject callback : callbacks(reply)) {
                        if (!callback.has("imcbseqid") && seqId != 0) {
                            callback.put("imcbseqid", seqId);
                        }
                        if (login && callback.optInt("imcbtype") == TYPE_LOGIN
                                && callback.optJSONObject("ret") != null
                                && callback.optJSONObject("ret").optInt("ret", -1) == 0) {
                            loggedIn = true;
                        }
                        deliver(callback.toString());
                    }
                    if (loggedIn) {
                        connected = true;
                        deliver(status(TYPE_CONNECTED));
                        startPolling();
                    }
                } catch (IOException | JSONException e) {
                    if (login) {
                        deliver(error(TYPE_LOGIN, seqId, e));
                    } else if (connected) {
                        connected = false;
                        deliver(status(TYPE_DISCONNECTED));
                    }
                }
            }
        });
        return true;
    }

    // ------------------------------------------------------------------ pushes

    private synchronized void startPolling() {
        if (pollThread != null) {
            return;
        }
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (pollThread == Thread.currentThread()) {
                    try {
                        String url = httpHost + "imApi/engine/poll?cid=" + enc(loginCid) + "&uid=" + enc(loginUid);
                        String reply = http("GET", url, null);
                        if (!connected) {
                            connected = true;
                            deliver(status(TYPE_CONNECTED));
                        }
                        for (JSONObject callback : callbacks(reply)) {
                            deliver(callback.toString());
                        }
                    } catch (IOException | JSONException e) {
                        if (connected) {
                            connected = false;
                            deliver(status(TYPE_DISCONNECTED));
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException interrupted) {
                            return;
                        }
                    }
                }
            }
        }, "IMEngine-poll");
        thread.setDaemon(true);
        pollThread = thread;
        thread.start();
    }

    private synchronized void stopPolling() {
        Thread thread = pollThread;
        pollThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    // ------------------------------------------------------------------ helpers

    private void deliver(String json) {
        Object target = callbackTarget;
        Method method = callbackMethod;
        if (target == null || method == null) {
            return;
        }
        try {
            method.invoke(target, json);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    private static String status(int type) {
        return "{\"imcbtype\":" + type + ",\"ret\":{\"ret\":0}}";
    }

    private static String error(int type, long seqId, Exception e) {
        try {
            JSONObject ret = new JSONObject();
            ret.put("ret", -1);
            ret.put("ret_msg", String.valueOf(e.getMessage()));
            JSONObject json = new JSONObject();
            json.put("imcbtype", type);
            json.put("imcbseqid", seqId);
            json.put("ret", ret);
            return json.toString();
        } catch (JSONException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    private static java.util.List<JSONObject> callbacks(String reply) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        String text = reply == null ? "" : reply.trim();
        if (text.isEmpty()) {
            return list;
        }
        if (text.startsWith("[")) {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
        } else {
            list.add(new JSONObject(text));
        }
        return list;
    }

    private static String enc(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String withSlash(String host) {
        return host.endsWith("/") ? host : host + "/";
    }

    private static String http(String method, String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(40000);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Routes asynchronous IM callback messages, delivered as JSON strings, to parser objects chosen by
 * their numeric "imcbtype" code. init fills a static table from code to CallbackParser and loads
 * error texts from an asset file; handle then parses each incoming string, looks up its code and
 * passes the JSON object to the matching parser. Separately, registerCallback, getCallback,
 * validateSeqId and unregisterCallback keep a class-locked registry of callback objects by long
 * id, with a caller tag for logging. init must run before handle and getErrorMsgFromCode, or every
 * lookup finds nothing.
 */
package com.zalmevel.teams.imlib;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callbackparser.GenerateChannelIdParser;
import com.zalmevel.teams.imlib.callbackparser.GetAnonymousParser;
import com.zalmevel.teams.imlib.callbackparser.GetAppKeyParser;
import com.zalmevel.teams.imlib.callbackparser.GetGroupMsgReadStatusByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.GetLocalDataCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.GetMsgReadStatusByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.GetPagedMessageParser;
import com.zalmevel.teams.imlib.callbackparser.InitLocalDataCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.NotifySdkConnectStatusChange;
import com.zalmevel.teams.imlib.callbackparser.NotifyTransportTechParser;
import com.zalmevel.teams.imlib.callbackparser.SearchMsgParser;
import com.zalmevel.teams.imlib.callbackparser.SessionUnreadCountChangedParser;
import com.zalmevel.teams.imlib.callbackparser.SimpleCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.SyncMsgMultiPageParser;
import com.zalmevel.teams.imlib.callbackparser.SyncMultiSingleMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.friends.GetUserFriendsParser;
import com.zalmevel.teams.imlib.callbackparser.friends.NotifyUserRemoveFriend;
import com.zalmevel.teams.imlib.callbackparser.groupchat.CreateGroupCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetGroupInfoCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetGroupMsgReadDetailByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetGroupOperNoteCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetNoReadGroupMsgCountCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.GetPageIndexCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.InviteToGroupCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.IsGroupMemberCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.KickGroupMemberCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.ModifyGroupAvatarCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.ModifyGroupInfoCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyBeKickGroupParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyExitGroupParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupAvatarParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupChatMsgParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupInfoChangeParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupMsgBlockedParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupMsgReadStatusParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyGroupSettingOnOff;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifyInviteToGroupParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.NotifySetGroupMsgReadStatusByMsgIdParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SendGroupChatMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SetGroupMsgReadStatusCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupChatCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupListCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupMemberByNumCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.groupchat.SyncGroupMemberListCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.BeForceLogoutParser;
import com.zalmevel.teams.imlib.callbackparser.login.GetStatusCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.LoginCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.LogoutCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.login.NotifyBeKickTeamParser;
import com.zalmevel.teams.imlib.callbackparser.login.NotifyStatusChangeParser;
import com.zalmevel.teams.imlib.callbackparser.login.UploadAppLogCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.remind.GetMsgRemindCfgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.remind.NotifyGroupChatRemindCfgChanged;
import com.zalmevel.teams.imlib.callbackparser.remind.NotifySingleChatRemindCfgChanged;
import com.zalmevel.teams.imlib.callbackparser.remind.NotifySysMsgCfgChanged;
import com.zalmevel.teams.imlib.callbackparser.remind.SingleTaskSysMsgRemindCfgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.session.GetOtherTeamSessionParser;
import com.zalmevel.teams.imlib.callbackparser.session.GetSessionCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.session.NotifyGroupChatSessionTop;
import com.zalmevel.teams.imlib.callbackparser.session.NotifyOtherTeamInnerSessionUpdate;
import com.zalmevel.teams.imlib.callbackparser.session.NotifySingleChatSessionTop;
import com.zalmevel.teams.imlib.callbackparser.session.NotifySysMsgSessionTop;
import com.zalmevel.teams.imlib.callbackparser.singlechat.GetNoReadSingleMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifyHelperChatMsgParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifySingleChatMarkReadByMsgIdParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifySingleChatMarkReadParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.NotifySingleChatMsgParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.SendSingleChatMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.singlechat.SetSigMsgReadStatusCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.GetSysMsgGroupListCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.GetSysMsgTypeInfoListByGroupCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySysMsgMarkUnReadByMsgId;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySysMsgReadStatusChangedParser;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySystemMsgModifyParser;
import com.zalmevel.teams.imlib.callbackparser.sys.NotifySystemMsgParser;
import com.zalmevel.teams.imlib.callbackparser.sys.SetSysMsgUnReadStatusByMsgIdCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.sys.SyncSysMsgCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.userinfo.SyncCorpInfoCallbackParser;
import com.zalmevel.teams.imlib.callbackparser.userinfo.SyncUserInfoParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异步回调处理类
 *
 */
public class CallbackHandler {
    /**
     * Log tag for every message this class writes; the simple class name, "CallbackHandler".
     */
    public final static String TAG = CallbackHandler.class.getSimpleName();

    /**
     * Maps each imcbtype code to its parser. One parser instance often serves several codes, e.g.
     * 1100, 1101, 1309 and 1800 all reach the same SendSingleChatMsgCallbackParser. Filled only by
     * init; handle only reads it.
     */
    private final static HashMap<Integer, CallbackParser> parserArrayMap = new HashMap<>();

    /**
     * Error code to display text, filled from error_code.json by getErrorCodeFromJson and read by
     * getErrorMsgFromCode.
     */
    private final static SparseArray<String> errorMap = new SparseArray<>();

    /**
     * Callback objects by id. Only the synchronized static methods below touch this map and the
     * tag map beside it, and they update both together for the same id.
     */
    private final static LongSparseArray<Object> mIpcCallbackProxyMap = new LongSparseArray<>();
    /**
     * Caller tag for each id in mIpcCallbackProxyMap, kept only so register and unregister can log
     * who owned the id.
     */
    private final static ArrayMap<Long, String> mIpcCallbackTagMap = new ArrayMap<>();

    /**
     * Logged-in user as last given to setLoginUser; null until then. Not guarded by the class lock
     * the callback registry uses.
     */
    private static User sLoginUser;

    /**
     * Loads the error texts first, then builds the code table. A second call puts fresh parser
     * instances under the same keys, replacing the old ones. Codes that no line here puts in the
     * table, and codes put with null, are treated alike by handle: it logs a missing-parser error.
     */
    public static void init(Context context) {
        getErrorCodeFromJson(context);
        // Generic parser shared by every code below that has no dedicated parser, for example
        // 1011, 1118, 1202, 1409 and 1502 to 1507.
        CallbackParser commonParcel = new SimpleCallbackParser();
        // One login parser instance handles both 1000 and 1004.
        CallbackParser loginCallbackParser = new LoginCallbackParser();
        parserArrayMap.put(1000, loginCallbackParser);
        parserArrayMap.put(1001, new LogoutCallbackParser());
        parserArrayMap.put(1002, new GetStatusCallbackParser());
        parserArrayMap.put(1003, new NotifyStatusChangeParser());
        parserArrayMap.put(1004, loginCallbackParser);
        parserArrayMap.put(1005, new BeForceLogoutParser());
        parserArrayMap.put(1006, new NotifyBeKickTeamParser());
        parserArrayMap.put(1009, new UploadAppLogCallbackParser());
        parserArrayMap.put(1011, commonParcel);
        parserArrayMap.put(1016, commonParcel);

        // Codes from 1100 up are wired to single-chat parsers; several instances created in this
        // block are reused later for 13xx and 18xx codes.
        CallbackParser mSendSingleChatMsgCallbackParser = new SendSingleChatMsgCallbackParser();
        parserArrayMap.put(1100, mSendSingleChatMsgCallbackParser);
        parserArrayMap.put(1101, mSendSingleChatMsgCallbackParser);
        CallbackParser mNotifySingleChatMsgParser = new NotifySingleChatMsgParser();
        // Code 1102 gets its own new instance. The local mNotifySingleChatMsgParser is the one
        // reused for 1119 and 1829.
        parserArrayMap.put(1102, new NotifySingleChatMsgParser());
        // This sync parser serves 1103, 1104, 1110 and 1120.
        CallbackParser mSyncMultiSingleMsgCallbackParser = new SyncMultiSingleMsgCallbackParser();
        parserArrayMap.put(1103, mSyncMultiSingleMsgCallbackParser);
        parserArrayMap.put(1104, mSyncMultiSingleMsgCallbackParser);
        parserArrayMap.put(1105, new GetNoReadSingleMsgCallbackParser());
        parserArrayMap.put(1106, new SetSigMsgReadStatusCallbackParser());
        parserArrayMap.put(1107, new NotifySingleChatMarkReadParser());
        CallbackParser mSendGroupChatMsgCallbackParser = new SendGroupChatMsgCallbackParser();
        parserArrayMap.put(1108, mSendGroupChatMsgCallbackParser);
        parserArrayMap.put(1110, mSyncMultiSingleMsgCallbackParser);
        // Built with false; 1111, 1312 and 1313 use this instance, while 1806 and 1807 use the
        // separate instance built with true.
        CallbackParser mSyncMsgMultiPageCallbackParser = new SyncMsgMultiPageParser(false);
        parserArrayMap.put(1111, mSyncMsgMultiPageCallbackParser);
        CallbackParser mInitLocalDataCallbackParser = new InitLocalDataCallbackParser();
        parserArrayMap.put(1114, mInitLocalDataCallbackParser);
        CallbackParser mGetLocalDataCallbackParser = new GetLocalDataCallbackParser();
        parserArrayMap.put(1115, mGetLocalDataCallbackParser);
        CallbackParser mGetPageIndexCallbackParser = new GetPageIndexCallbackParser();
        parserArrayMap.put(1116, mGetPageIndexCallbackParser);
        parserArrayMap.put(1118, commonParcel);
        parserArrayMap.put(1119, mNotifySingleChatMsgParser);
        parserArrayMap.put(1120, mSyncMultiSingleMsgCallbackParser);
        parserArrayMap.put(1121, commonParcel);
        CallbackParser mGetMsgReadStatusByMsgIdCallbackParser = new GetMsgReadStatusByMsgIdCallbackParser();
        parserArrayMap.put(1122, mGetMsgReadStatusByMsgIdCallbackParser);
        parserArrayMap.put(1123, new NotifySingleChatMarkReadByMsgIdParser());
        parserArrayMap.put(1127, commonParcel);
        CallbackParser mGetPagedMessageParser = new GetPagedMessageParser();
        parserArrayMap.put(1129, mGetPagedMessageParser);

        // Codes from 1200 up go to group-management parsers as named.
        parserArrayMap.put(1200, new CreateGroupCallbackParser());
        CallbackParser mInviteToGroupCallbackParser = new InviteToGroupCallbackParser();
        parserArrayMap.put(1201, mInviteToGroupCallbackParser);
        parserArrayMap.put(1202, commonParcel);
        parserArrayMap.put(1203, new KickGroupMemberCallbackParser());
        parserArrayMap.put(1204, new ModifyGroupInfoCallbackParser());
        CallbackParser mSyncGroupListCallbackParser = new SyncGroupListCallbackParser();
        parserArrayMap.put(1205, mSyncGroupListCallbackParser);
        CallbackParser mSyncGroupMemberListCallbackParser = new SyncGroupMemberListCallbackParser();
        parserArrayMap.put(1206, mSyncGroupMemberListCallbackParser);
        parserArrayMap.put(1207, new SyncGroupMemberByNumCallbackParser());
        CallbackParser mGetGroupInfoCallbackParser = new GetGroupInfoCallbackParser();
        parserArrayMap.put(1208, mGetGroupInfoCallbackParser);
        parserArrayMap.put(1209, new NotifyGroupInfoChangeParser());
        // One invite-notification instance for both 1210 and 1211.
        CallbackParser notifyInviteToGroupParser = new NotifyInviteToGroupParser();
        parserArrayMap.put(1210, notifyInviteToGroupParser);
        parserArrayMap.put(1211, notifyInviteToGroupParser);
        parserArrayMap.put(1212, new NotifyExitGroupParser());
        // One kick-notification instance for both 1213 and 1214.
        CallbackParser notifyBeKickGroupParser = new NotifyBeKickGroupParser();
        parserArrayMap.put(1213, notifyBeKickGroupParser);
        parserArrayMap.put(1214, notifyBeKickGroupParser);
        parserArrayMap.put(1217, new IsGroupMemberCallbackParser());
        parserArrayMap.put(1218, new ModifyGroupAvatarCallbackParser());
        parserArrayMap.put(1219, new NotifyGroupAvatarParser());
        parserArrayMap.put(1220, new GetGroupOperNoteCallbackParser());
        // Keys 1221 to 1224 are present but map to null, so handle logs them as having no parser.
        parserArrayMap.put(1221, null);
        parserArrayMap.put(1222, null);
        parserArrayMap.put(1223, null);
        parserArrayMap.put(1224, null);

        // Codes from 1300 up reuse the group-send parser for 1300 and 1302, and reuse single-chat
        // instances for 1309, 1314, 1315 and 1316.
        parserArrayMap.put(1300, mSendGroupChatMsgCallbackParser);
        parserArrayMap.put(1301, commonParcel);
        parserArrayMap.put(1302, mSendGroupChatMsgCallbackParser);
        CallbackParser mNotifyGroupChatMsgParser = new NotifyGroupChatMsgParser();
        parserArrayMap.put(1303, mNotifyGroupChatMsgParser);
        // This group sync instance is shared by 1304, 1305, 1311, 1320, 1804 and 1812.
        CallbackParser mSyncGroupChatCallbackParser = new SyncGroupChatCallbackParser();
        parserArrayMap.put(1304, mSyncGroupChatCallbackParser);
        parserArrayMap.put(1305, mSyncGroupChatCallbackParser);
        parserArrayMap.put(1306, new GetNoReadGroupMsgCountCallbackParser());
        CallbackParser mSetGroupMsgReadStatusCallbackParser = new SetGroupMsgReadStatusCallbackParser();
        parserArrayMap.put(1307, mSetGroupMsgReadStatusCallbackParser);
        // Read-status notification built with false for 1308; 1821 gets an instance built with
        // true.
        parserArrayMap.put(1308, new NotifyGroupMsgReadStatusParser(false));
        parserArrayMap.put(1309, mSendSingleChatMsgCallbackParser);
        parserArrayMap.put(1310, null);
        parserArrayMap.put(1311, mSyncGroupChatCallbackParser);
        parserArrayMap.put(1312, mSyncMsgMultiPageCallbackParser);
        parserArrayMap.put(1313, mSyncMsgMultiPageCallbackParser);
        parserArrayMap.put(1314, mInitLocalDataCallbackParser);
        parserArrayMap.put(1315, mGetLocalDataCallbackParser);
        parserArrayMap.put(1316, mGetPageIndexCallbackParser);
        parserArrayMap.put(1317, null);
        parserArrayMap.put(1318, commonParcel);
        parserArrayMap.put(1319, mNotifyGroupChatMsgParser);
        parserArrayMap.put(1320, mSyncGroupChatCallbackParser);
        parserArrayMap.put(1321, null);
        CallbackParser mGetGroupMsgReadStatusByMsgIdCallbackParser = new GetGroupMsgReadStatusByMsgIdCallbackParser();
        parserArrayMap.put(1322, mGetGroupMsgReadStatusByMsgIdCallbackParser);
        CallbackParser mGetGroupMsgReadDetailByMsgIdCallbackParser = new GetGroupMsgReadDetailByMsgIdCallbackParser();
        parserArrayMap.put(1323, mGetGroupMsgReadDetailByMsgIdCallbackParser);
        parserArrayMap.put(1324, new NotifySetGroupMsgReadStatusByMsgIdParser());
        parserArrayMap.put(1325, null);
        parserArrayMap.put(1326, null);
        parserArrayMap.put(1327, null);
        parserArrayMap.put(1330, new NotifyGroupMsgBlockedParser());
        parserArrayMap.put(1331, commonParcel);
        parserArrayMap.put(1333, mGetPagedMessageParser);

        // Codes from 1400 up go to system-message parsers; one sync instance serves 1406, 1407,
        // 1408, 1422 and 1423.
        parserArrayMap.put(1404, new NotifySystemMsgModifyParser());
        parserArrayMap.put(1405, new NotifySystemMsgParser());
        CallbackParser mGetSysMsgCallbackParser = new SyncSysMsgCallbackParser();
        parserArrayMap.put(1406, mGetSysMsgCallbackParser);
        parserArrayMap.put(1407, mGetSysMsgCallbackParser);
        parserArrayMap.put(1408, mGetSysMsgCallbackParser);
        parserArrayMap.put(1409, commonParcel);
        parserArrayMap.put(1410, commonParcel);
        parserArrayMap.put(1411, commonParcel);
        parserArrayMap.put(1412, new NotifySysMsgReadStatusChangedParser());
        parserArrayMap.put(1415, new GetSysMsgGroupListCallbackParser());
        parserArrayMap.put(1418, new GetSysMsgTypeInfoListByGroupCallbackParser());
        parserArrayMap.put(1419, new SessionUnreadCountChangedParser());
        parserArrayMap.put(1422, mGetSysMsgCallbackParser);
        parserArrayMap.put(1423, mGetSysMsgCallbackParser);
        parserArrayMap.put(1424, new SetSysMsgUnReadStatusByMsgIdCallbackParser());
        parserArrayMap.put(1425, new NotifySysMsgMarkUnReadByMsgId());

        // Session parser shared by 1500, 1501 and 1512.
        CallbackParser mGetSyncMsgCallbackParser1 = new GetSessionCallbackParser();
        parserArrayMap.put(1500, mGetSyncMsgCallbackParser1);
        parserArrayMap.put(1501, mGetSyncMsgCallbackParser1);
        parserArrayMap.put(1502, commonParcel);
        parserArrayMap.put(1503, commonParcel);
        parserArrayMap.put(1504, commonParcel);
        parserArrayMap.put(1505, commonParcel);
        parserArrayMap.put(1506, commonParcel);
        parserArrayMap.put(1507, commonParcel);
        // Single-chat pin notification shared by 1508 and 1519; the group one built next serves
        // 1509 and 1822.
        CallbackParser mNotifySingleChatSessionTop = new NotifySingleChatSessionTop();
        parserArrayMap.put(1508, mNotifySingleChatSessionTop);
        CallbackParser mNotifyGroupChatSessionTop = new NotifyGroupChatSessionTop();
        parserArrayMap.put(1509, mNotifyGroupChatSessionTop);
        parserArrayMap.put(1510, new NotifySysMsgSessionTop());
        parserArrayMap.put(1512, mGetSyncMsgCallbackParser1);
        parserArrayMap.put(1514, new GetOtherTeamSessionParser());
        parserArrayMap.put(1515, new NotifyOtherTeamInnerSessionUpdate());
        parserArrayMap.put(1516, commonParcel);
        parserArrayMap.put(1517, commonParcel);
        parserArrayMap.put(1519, mNotifySingleChatSessionTop);
        // Each connection code gets its own parser with a fixed status: 1600 and 1602 carry
        // DISCONNECTED, 1601 carries CONNECTED.
        parserArrayMap.put(1600, new NotifySdkConnectStatusChange(ConnectionStatus.DISCONNECTED));
        parserArrayMap.put(1601, new NotifySdkConnectStatusChange(ConnectionStatus.CONNECTED));
        parserArrayMap.put(1602, new NotifySdkConnectStatusChange(ConnectionStatus.DISCONNECTED));

        // Codes from 1700 up are reminder-configuration parsers; 1709 and 1710 each get a separate
        // instance of the same class.
        parserArrayMap.put(1700, commonParcel);
        parserArrayMap.put(1701, commonParcel);
        parserArrayMap.put(1702, commonParcel);
        parserArrayMap.put(1703, new NotifySingleChatRemindCfgChanged());
        parserArrayMap.put(1704, new NotifyGroupChatRemindCfgChanged());
        parserArrayMap.put(1705, new NotifySysMsgCfgChanged());
        parserArrayMap.put(1706, new GetMsgRemindCfgCallbackParser());
        parserArrayMap.put(1707, commonParcel);
        parserArrayMap.put(1708, null);
        parserArrayMap.put(1709, new SingleTaskSysMsgRemindCfgCallbackParser());
        parserArrayMap.put(1710, new SingleTaskSysMsgRemindCfgCallbackParser());
        parserArrayMap.put(1711, null);

        // Codes from 1800 up mostly reuse instances from the blocks above, e.g. 1800 the
        // single-chat send parser, 1801 the group-chat send parser, 1810 the group-info parser.
        parserArrayMap.put(1800, mSendSingleChatMsgCallbackParser);
        parserArrayMap.put(1801, mSendGroupChatMsgCallbackParser);
        parserArrayMap.put(1802, new NotifyHelperChatMsgParser());
        parserArrayMap.put(1803, mSyncGroupMemberListCallbackParser);
        parserArrayMap.put(1804, mSyncGroupChatCallbackParser);
        parserArrayMap.put(1805, null);
        // Instance built with true, used only for 1806 and 1807.
        CallbackParser mSyncMsgMultiPageFlaggedCallbackParser = new SyncMsgMultiPageParser(true);
        parserArrayMap.put(1806, mSyncMsgMultiPageFlaggedCallbackParser);
        parserArrayMap.put(1807, mSyncMsgMultiPageFlaggedCallbackParser);
        parserArrayMap.put(1808, commonParcel);
        parserArrayMap.put(1809, mNotifyGroupChatMsgParser);
        parserArrayMap.put(1810, mGetGroupInfoCallbackParser);
        parserArrayMap.put(1811, null);
        parserArrayMap.put(1812, mSyncGroupChatCallbackParser);
        parserArrayMap.put(1813, null);
        parserArrayMap.put(1814, mInviteToGroupCallbackParser);
        parserArrayMap.put(1817, mSetGroupMsgReadStatusCallbackParser);
        parserArrayMap.put(1818, commonParcel);
        parserArrayMap.put(1819, commonParcel);
        parserArrayMap.put(1820, commonParcel);
        parserArrayMap.put(1821, new NotifyGroupMsgReadStatusParser(true));
        parserArrayMap.put(1822, mNotifyGroupChatSessionTop);
        parserArrayMap.put(1824, commonParcel);
        parserArrayMap.put(1825, commonParcel);
        parserArrayMap.put(1826, null);
        parserArrayMap.put(1827, mGetGroupMsgReadStatusByMsgIdCallbackParser);
        parserArrayMap.put(1828, mGetGroupMsgReadDetailByMsgIdCallbackParser);
        parserArrayMap.put(1829, mNotifySingleChatMsgParser);
        parserArrayMap.put(1831, mGetMsgReadStatusByMsgIdCallbackParser);

        // CombineForwardMsgParser and SearchSessionParser are referenced without an import, so
        // they resolve from this same package.
        parserArrayMap.put(1833, new CombineForwardMsgParser());
        parserArrayMap.put(1834, mGetPagedMessageParser);
        parserArrayMap.put(1835, commonParcel);
        parserArrayMap.put(1836, new NotifyTransportTechParser());

        // User and corporate info, anonymous and app-key parsers for the 1900 block.
        CallbackParser mSyncUserInfoParser = new SyncUserInfoParser();
        parserArrayMap.put(1900, mSyncUserInfoParser);
        parserArrayMap.put(1903, new SyncCorpInfoCallbackParser());
        parserArrayMap.put(1904, new GetAnonymousParser());
        parserArrayMap.put(1905, new GetAppKeyParser());

        parserArrayMap.put(2004, new GenerateChannelIdParser());

        // Codes from 2100 up are friend operations; the friends parser serves 2102, 2103 and 2106.
        parserArrayMap.put(2100, commonParcel);
        parserArrayMap.put(2101, commonParcel);
        CallbackParser mGetUserFriendsParser = new GetUserFriendsParser();
        parserArrayMap.put(2102, mGetUserFriendsParser); // 查询所有好友
        parserArrayMap.put(2103, mGetUserFriendsParser);
        parserArrayMap.put(2104, commonParcel);
        parserArrayMap.put(2105, new NotifyUserRemoveFriend()); // 被删除好友
        parserArrayMap.put(2106, mGetUserFriendsParser);

        parserArrayMap.put(2200, new SearchMsgParser()); // 消息搜索
        parserArrayMap.put(2201, new SearchSessionParser()); // 会话搜索

        // Keys 1229 to 1233 appear nowhere earlier, so these lines add entries rather than replace
        // any; the sync-group-list instance is shared with 1205.
        parserArrayMap.put(1229, commonParcel);
        parserArrayMap.put(1230, new NotifyGroupSettingOnOff());
        parserArrayMap.put(1231, mSyncGroupListCallbackParser);
        parserArrayMap.put(1232, commonParcel);
        parserArrayMap.put(1233, commonParcel);
    }

    /**
     * Processes one callback string on the calling thread. Every failure is caught here, so a bad
     * payload never reaches the caller and later calls keep working.
     */
    public static void handle(String result) {
        // Null and empty strings are dropped without logging.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            // JSON without an imcbtype field is dropped silently, unlike a known code that has no
            // parser, which is logged below.
            if (!jsonObj.has("imcbtype")) {
                return;
            }
            // A value that cannot be read as an int makes getInt throw a JSONException, caught
            // below.
            final int cmdKey = jsonObj.getInt("imcbtype");
            // The int is boxed for the HashMap lookup. An absent key and a key stored with null
            // both give null here.
            CallbackParser callbackParser = parserArrayMap.get(cmdKey);
            if (callbackParser != null) {
                // The parser receives the whole object, imcbtype included.
                callbackParser.parse(jsonObj);
            } else {
                // Logs the code and the full raw string, e.g. "回调码：1221" for one of the keys
                // stored as null.
                LogUtils.e(TAG, String.format(Locale.getDefault(), "找不到 CallbackParser，回调码：%s, json: \n%s", cmdKey, result));
            }

        } catch (JSONException e) {
            // Malformed JSON or a non-int code ends up here and is only printed.
            e.printStackTrace();
        } catch (RemoteException e) {
            // This catch compiles only because CallbackParser.parse declares RemoteException,
            // since JSONObject does not throw it.
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception from a parser, unchecked ones included, is also only printed.
            e.printStackTrace();
        }
    }

    /**
     * Plain static assignment; null is accepted and clears the stored user.
     */
    public static void setLoginUser(User loginUser) {
        sLoginUser = loginUser;
    }

    public static User getLoginUser() {
        return sLoginUser;
    }

    /**
     * Returns null when the id was never registered, has been unregistered, or was registered with
     * a null callback.
     */
    public static synchronized Object getCallback(long callbackId) {
        return mIpcCallbackProxyMap.get(callbackId);
    }

    /**
     * True means no callback is stored under the id, so it is free to use. Example: after
     * registerCallback(7, tag, cb) this returns false for 7 until unregisterCallback(7). A
     * callback registered as null leaves the id looking free.
     */
    public static synchronized boolean validateSeqId(long callbackId) {
        return mIpcCallbackProxyMap.get(callbackId) == null;
    }

    /**
     * Overwrites any callback and tag already stored under the same id. Synchronized on the class,
     * as are unregisterCallback, getCallback and validateSeqId.
     */
    public static synchronized void registerCallback(long callbackId, String caller, Object callback) {
        // Proxy and tag are written together under the class lock, so any reader that also takes
        // the lock sees both or neither.
        mIpcCallbackProxyMap.put(callbackId, callback);
        mIpcCallbackTagMap.put(callbackId, caller);
        // The logged size counts callbacks still registered, which helps spot ids never
        // unregistered.
        LogUtils.d(TAG, String.format(Locale.getDefault(), "---- registerCallback, tag: %s, size: %d ----", caller, mIpcCallbackProxyMap.size()));
    }

    /**
     * Removing an id that is not registered changes nothing; the tag is then null and is logged as
     * "null".
     */
    public synchronized static void unregisterCallback(long callbackId) {
        mIpcCallbackProxyMap.delete(callbackId);
        // ArrayMap.remove returns the removed tag, reused only for the log line.
        String callerTag = mIpcCallbackTagMap.remove(callbackId);
        LogUtils.d(TAG, String.format(Locale.getDefault(), "---- unregisterCallback, tag: %s, size: %d ----", callerTag, mIpcCallbackProxyMap.size()));
    }

    /**
     * 从 error_code.json 中读取错误码对应的提示内容
     */
    private static void getErrorCodeFromJson(Context context) {
        // Reads the asset that maps error codes to messages. If it cannot be opened or read, the
        // IOException is printed and errorMap stays empty, so getErrorMsgFromCode returns null for
        // every code.
        AssetManager asset = context.getAssets();
        InputStream in;
        try {
            in = asset.open("error_code.json");
            // The buffer is sized from available(), and the whole asset is read in one read call
            // into that buffer.
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            // Asset bytes are decoded as UTF-8, so the messages may contain non-ASCII text.
            String result = new String(buffer, "utf-8");
            in.close();

            Gson gson = new Gson();

            // An anonymous TypeToken subclass keeps the generic type List<ErrorMsg>, which erasure
            // would otherwise lose, so Gson can build ErrorMsg elements.
            Type listType = new TypeToken<List<ErrorMsg>>() {
            }.getType();
            // Parses the text through the NBSGsonInstrumentation wrapper, which takes the Gson
            // instance, the text and the target type.
            List<ErrorMsg> errorCode = NBSGsonInstrumentation.fromJson(gson, result, listType);
            for (ErrorMsg errorMsg : errorCode) {
                // Entries with code 0 or an empty message are skipped. When a code appears twice,
                // the later entry overwrites the earlier one in the SparseArray.
                if (errorMsg.getErrorCode() != 0 && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                    errorMap.put(errorMsg.getErrorCode(), errorMsg.getErrorMsg());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for any code not loaded, for code 0 (it is never stored), and for every code if
     * init has not run or the asset failed to load.
     */
    public static String getErrorMsgFromCode(int errorCode) {
        return errorMap.get(errorCode);
    }
}

package com.zalmevel.teams.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.IConnectionStatusListener;
import com.zalmevel.teams.imlib.IReceiveMessageListener;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IForwardMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetAnonymousCallback;
import com.zalmevel.teams.imlib.callback.IGetAppKeyCallback;
import com.zalmevel.teams.imlib.callback.IGetChannelIdCallback;
import com.zalmevel.teams.imlib.callback.IGetGroupOperNoteCallback;
import com.zalmevel.teams.imlib.callback.IGetLocalChatCallback;
import com.zalmevel.teams.imlib.callback.IGetMsgReadStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetNoReadSigMsgCallback;
import com.zalmevel.teams.imlib.callback.IGetPageIndexCallback;
import com.zalmevel.teams.imlib.callback.IGetPagedMessageCallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.IGetSigTaskSysMsgRemindCfgCallback;
import com.zalmevel.teams.imlib.callback.IGetStatusCallback;
import com.zalmevel.teams.imlib.callback.IGetSysMsgGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGetUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.IGroupCallback;
import com.zalmevel.teams.imlib.callback.IGroupListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberListCallback;
import com.zalmevel.teams.imlib.callback.IGroupMemberOperationCallback;
import com.zalmevel.teams.imlib.callback.IGroupMsgReadDetailCallback;
import com.zalmevel.teams.imlib.callback.ILoginCallback;
import com.zalmevel.teams.imlib.callback.ISearchMsgCallback;
import com.zalmevel.teams.imlib.callback.ISearchSessionCallback;
import com.zalmevel.teams.imlib.callback.ISearchUserFriendsCallback;
import com.zalmevel.teams.imlib.callback.ISendMessageCallback;
import com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback;
import com.zalmevel.teams.imlib.callback.ISyncCorpInfoCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.ISyncSysMsgCallback;
import com.zalmevel.teams.imlib.callback.ISyncUserInfoCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgMarkUnReadByMsgIdCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgTypeCallback;
import com.zalmevel.teams.imlib.callback.InitLocalDataResultCallback;

/**
 * Requests the client sends to the IM service (WeaverService). Each request names its callback, which the service calls back across processes.
 */
public interface IHandler extends IInterface {
    boolean IsConnected() throws RemoteException;

    void SetStatusChange(long status_change, ICallback callback) throws RemoteException;

    void setConnectionStatusListener(IConnectionStatusListener callback) throws RemoteException;

    void setReceiveMessageListener(IReceiveMessageListener callback) throws RemoteException;

    void setDebug(boolean btrue) throws RemoteException;

    void OnAppNetworkChange(long network_type, String proxy, String proxy_port, String proxy_user_name, String proxy_password, long socket_timeout) throws RemoteException;

    void initImClient(String appVersion, String deviceId, String appKey, String appTicket, String userAccount, String pushTag, String pushToken) throws RemoteException;

    void SetHttpHost(String http_host) throws RemoteException;

    void updatePushConfig(String baiduPushId, String oppoPushId, ICallback callback) throws RemoteException;

    void SetDataBasePath(String path) throws RemoteException;

    void LoginIm(String gcid, String uid, String e_uid, int msg_area_id, String ticket, String status_key, ILoginCallback callback) throws RemoteException;

    void LogoutIm() throws RemoteException;

    void ForceLoginIm() throws RemoteException;

    String GetCliMsgId() throws RemoteException;

    void DeleteFailedGroupMsg(String target, String summary, int msg_time) throws RemoteException;

    void DeleteFailedSigMsg(String target, String sub_target, String summary) throws RemoteException;

    void SendSingleMsg(String target, String sub_target, String msg_type, String request_sert, String msg_content, int msg_content_type, ISendMessageCallback callback) throws RemoteException;

    void AskHelperMsg(String target, String msg_id, int msg_type, ISendMessageCallback callback) throws RemoteException;

    void SendGroupMsgAtInfo(String target, int group_type, String ee_uids, String msg_id, ICallback callback) throws RemoteException;

    void ReplyHelperMsg(String target, String request_sert, String msg_id, int msg_type, ISendMessageCallback callback) throws RemoteException;

    void SendGroupMsg(String target, String sub_target, int group_type, String msg_type, String msg_content, int msg_content_type, ISendMessageCallback callback) throws RemoteException;

    void SaveFailedSigMsg(String target, String content, String content_u, String summary, int msg_time, ICallback callback) throws RemoteException;

    void SaveFailedGroupMsg(String target, String content, int group_id, String summary, int msg_time, ICallback callback) throws RemoteException;

    void WithdrawSingleMsg(String target, String sub_target, String del_msgid, String send_type, String sign, ICallback callback) throws RemoteException;

    void WithdrawHelperMsg(String target, String request_sert, String del_msgid, ICallback callback) throws RemoteException;

    void WithdrawGroupMsg(String target, int target_type, String del_msgid, String send_type, String sign, ICallback callback) throws RemoteException;

    void WithdrawHGroupMsg(String target, String del_msgid, String send_type, String sign, ICallback callback) throws RemoteException;

    void GetStatus(String userids, IGetStatusCallback callback) throws RemoteException;

    void SetDevStatus(int status, long dev_type, ICallback callback) throws RemoteException;

    void SyncMultiSingleMsg(String target, String sub_target, String start_msgid, int req_num, ISyncMessageCallback callback) throws RemoteException;

    void GetLocalHistorySingleMsg(String target, String sub_target, String start_msgid, String end_msgid, int msg_num, ISyncMessageCallback callback) throws RemoteException;

    void SyncMultiGroupMsg(int group_type, String target, String start_msg_id, int req_num, ISyncMessageCallback callback) throws RemoteException;

    void GetLocalHistoryGroupMsg(String target, int target_type, String start_seq_id, String last_msg_id, int last_msg_num, ISyncMessageCallback callback) throws RemoteException;

    void SyncMultiHGroupMsg(String group_id, String req_msgid, int req_num, ISyncMessageCallback callback) throws RemoteException;

    void GetLocalHistoryHGroupMsg(String group_id, String start_msg_id, String last_msg_id, int last_msg_num, ISyncMessageCallback callback) throws RemoteException;

    void TransportTech(String opto) throws RemoteException;

    void GenerateChannelId(IGetChannelIdCallback callback) throws RemoteException;

    void SyncMultiSingleMsgByNum(String target, String sub_target, String start_msgid, int offset, int req_num, ISyncMessageCallback callback) throws RemoteException;

    void SyncMultiGroupMsgByNum(int group_type, String target, String req_msgid, int req_num_offset, int req_num, ISyncMessageCallback callback) throws RemoteException;

    void SyncMultiHGroupMsgByNum(String group_id, String req_msgid, int req_num_offset, int req_num, ISyncMessageCallback callback) throws RemoteException;

    void GetNoReadSigMsg(IGetNoReadSigMsgCallback callback) throws RemoteException;

    void SetSigMsgReadStatus(String uid, String e_uid, boolean need_set_read_status, ICallback callback) throws RemoteException;

    void SetCorpSessionReadStatus(ICallback callback) throws RemoteException;

    void CreateGroup(String summary, IGroupCallback callback) throws RemoteException;

    void InviteToGroup(String target, int group_type, String members, IGroupMemberOperationCallback callback) throws RemoteException;

    void InviteToHGroup(String group_id, String refer_id, IGroupMemberOperationCallback callback) throws RemoteException;

    void ExitGroup(String target, int group_type, IGroupCallback callback) throws RemoteException;

    void KickGroupMember(String target, int group_type, String members, IGroupMemberOperationCallback callback) throws RemoteException;

    void ModifyGroupInfo(String target, int group_type, String summary, ICallback callback) throws RemoteException;

    void SyncGroupList(int group_version, IGroupListCallback callback) throws RemoteException;

    void SyncGroupMemberByNum(String target, int group_type, long req_member_type, long req_num, IGroupMemberListCallback callback) throws RemoteException;

    void SyncGroupMemberList(String target, int group_type, long group_version, IGroupMemberListCallback callback) throws RemoteException;

    void ClearSigMsg(String target, String sub_target) throws RemoteException;

    void ClearGroupMsg(String target) throws RemoteException;

    void GetGroupInfo(int group_type, long owner_version, String target, IGroupListCallback callback) throws RemoteException;

    void GetAnonymous(String uid, IGetAnonymousCallback callback) throws RemoteException;

    void GetNoReadGroupMsg(int group_type, IGroupListCallback callback) throws RemoteException;

    void SetGroupMsgReadStatus(String target, int group_type, boolean need_set_read_status, ISetGroupMsgReadCallback callback) throws RemoteException;

    void SyncOneGroupMultiSysMsg(long group_id, String msg_id, long msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) throws RemoteException;

    void GetLocalHistorySysMsgByGroup(long group_id, String start_msg_id, long last_msg_num, long IsDescending, long msg_type, ISyncSysMsgCallback callback) throws RemoteException;

    void SyncOneGroupMultiSysMsgByType(long group_id, int msg_type, String msg_id, long msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) throws RemoteException;

    void GetLocalHistorySysMsgByGroupType(long group_id, int msg_type, String msg_id, long last_msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) throws RemoteException;

    void GetSysMsgGroupList(String msg_type, IGetSysMsgGroupListCallback callback) throws RemoteException;

    void GetSysMsgTypeInfoListByGroup(String group_id, ISysMsgTypeCallback callback) throws RemoteException;

    void SetSysMsgReadStatusByMsgid(long group_id, int msg_type, String msg_id, ICallback callback) throws RemoteException;

    void SetSysMsgReadStatusByGroup(long group_id, ICallback callback) throws RemoteException;

    void SearchLocalSigMsg(String target, String sub_target, String cli_msgid, long offset, String search_msg, ISyncMessageCallback callback) throws RemoteException;

    void SearchLocalGroupMsg(String target, String cli_msgid, long offset, String search_msg, ISyncMessageCallback callback) throws RemoteException;

    void GetSession(IGetSessionsCallback callback) throws RemoteException;

    void GetCorpSessionList(IGetSessionsCallback callback) throws RemoteException;

    void GetCustomGroupSession(IGetSessionsCallback callback) throws RemoteException;

    void DeleteSingleChatSession(String uid, String u_time, ICallback callback) throws RemoteException;

    void DeleteGroupChatSession(String u_id, ICallback callback) throws RemoteException;

    void DeleteSysMsgSession(long group_id, ICallback callback) throws RemoteException;

    void ForceDisconnect() throws RemoteException;

    void InitLocalSingleMsgData(String uid, String e_uid, long page_size, String cli_msgid, InitLocalDataResultCallback callback) throws RemoteException;

    void GetLocalSingleMsgByPageIndex(String uid, String e_uid, long page_index, IGetLocalChatCallback callback) throws RemoteException;

    void InitLocalGroupMsgData(String group_id, long page_size, String cli_msgid, InitLocalDataResultCallback callback) throws RemoteException;

    void GetLocalGroupMsgByPageIndex(String group_id, int group_type, int page_index, IGetLocalChatCallback callback) throws RemoteException;

    void GetLocalSingleMsgPageIndexByMsgid(String uid, String e_uid, String msg_id, IGetPageIndexCallback callback) throws RemoteException;

    void GetLocalGroupMsgPageIndexByMsgid(String group_id, String msg_id, IGetPageIndexCallback callback) throws RemoteException;

    void IsGroupMember(String group_id, int group_type, IGroupListCallback callback) throws RemoteException;

    void ModifyGroupAvatar(String group_id, int group_type, String file_info, IGroupCallback callback) throws RemoteException;

    void SetSingleChatSessionTopStatus(String sigChatId, String lastMsgId, long status, ICallback callback) throws RemoteException;

    void SetGroupChatSessionTopStatus(String groupId, long status, ICallback callback) throws RemoteException;

    void SetSysMsgSessionTopStatus(long groupId, long status, ICallback callback) throws RemoteException;

    void SetOtherCorpFolderSessionTopStatus(long status, ICallback callback) throws RemoteException;

    void SetSysMsgUnReadStatusByMsgid(long group_id, int msg_type, String msg_id, ISysMsgMarkUnReadByMsgIdCallback callback) throws RemoteException;

    void SetMobileDevInfo(String dev_info) throws RemoteException;

    void UploadAppLog(String file_type, int file_date, String file_name, String description, long file_size, String version) throws RemoteException;

    void SetSigMsgReadStatusByMsgid(String uid, String e_uid, String msg_id, ICallback callback) throws RemoteException;

    void SetGroupMsgReadStatusByMsgid(String group_id, String msg_id, ISetGroupMsgReadCallback callback) throws RemoteException;

    void SetHGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, ICallback callback) throws RemoteException;

    void SetHelperMsgReadStatusByMsgid(String cli_msgid, ICallback callback) throws RemoteException;

    void GetGroupMsgReadDetailByMsgid(String group_id, String msg_id, IGroupMsgReadDetailCallback callback) throws RemoteException;

    void GetHGroupMsgReadDetailByMsgid(String group_id, String msg_id, IGroupMsgReadDetailCallback callback) throws RemoteException;

    void GetGroupOperNote(String group_id, int group_type, long msg_id, IGetGroupOperNoteCallback callback) throws RemoteException;

    void SetSingleMsgRemindCfg(String uid, String ee_uid, long remindCfg, ICallback callback) throws RemoteException;

    void SetGroupMsgRemindCfg(String group_id, int mb_version, long remind_type, ICallback callback) throws RemoteException;

    void SetHGroupMsgRemindCfg(String group_id, long remind_type, ICallback callback) throws RemoteException;

    void SetSysMsgRemindCfg(long group_id, int msg_type, long remindCfg, ICallback callback) throws RemoteException;

    void GetMsgRemindCfg(IGetMsgRemindCfgCallback callback) throws RemoteException;

    void SetMsgRemindTimeCfg(int remindCfg, int start_hour, int start_min, int end_hour, int end_min, ICallback callback) throws RemoteException;

    void SetSigTaskSysMsgRemindCfg(long group_id, int status, String range_start, long range_end, ICallback callback) throws RemoteException;

    void GetSigTaskSysMsgRemindCfg(long group_id, int status, String range_start, IGetSigTaskSysMsgRemindCfgCallback callback) throws RemoteException;

    void GetHGroupInfo(String group_id, IGroupListCallback callback) throws RemoteException;

    void SyncHGroupMemberList(String group_id, boolean readable_status, IGroupMemberListCallback callback) throws RemoteException;

    void ExitHGroup(String group_id, ICallback callback) throws RemoteException;

    void SetHGroupMsgReadStatus(String group_id, boolean need_set_read_status, ISetGroupMsgReadCallback callback) throws RemoteException;

    void DeleteHGroupChatSession(String group_id, ICallback callback) throws RemoteException;

    void SetHGroupChatSessionTopStatus(String group_id, long status, ICallback callback) throws RemoteException;

    void SyncUserInfo(String ids, ISyncUserInfoCallback callback) throws RemoteException;

    void SyncCorpInfo(String corp_ids, ISyncCorpInfoCallback callback) throws RemoteException;

    void GetSigMsgReadStatusByMsgid(String uid, String e_uid, String cli_msgid, String msg_id, IGetMsgReadStatusCallback callback) throws RemoteException;

    void GetHelperMsgReadStatusByMsgid(String group_id, String cli_msgid, IGetMsgReadStatusCallback callback) throws RemoteException;

    void GetGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, String msg_id, IGetMsgReadStatusCallback callback) throws RemoteException;

    void GetHGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, String server_msgid, IGetMsgReadStatusCallback callback) throws RemoteException;

    void SearchMsg(String searchCriteria, int chatId, int chatId2, String type, String msgId, String msgVer, ISearchMsgCallback callback) throws RemoteException;

    void SearchSession(int page_size, String searchCriteria, String str_type, int page_index, int session_mask, ISearchSessionCallback callback) throws RemoteException;

    void UserApplyFriend(String targetId, String username, String commandCode, ICallback callback) throws RemoteException;

    void GetUserFriend(String type, String extra, int status, IGetUserFriendsCallback callback) throws RemoteException;

    void UserRemoveFriend(String type, String extra, ICallback callback) throws RemoteException;

    void GetFriendRelation(String type, String extra, String userId, ISearchUserFriendsCallback callback) throws RemoteException;

    void ForwardMsg(String commandCode, IForwardMsgCallback callback) throws RemoteException;

    void GetCombineMsg(String cli_msgid_list, IGetPagedMessageCallback callback) throws RemoteException;

    void GetAppKey(long type, IGetAppKeyCallback callback) throws RemoteException;

    void GetPPChatMsg(String target, String version, String msg_id, String msg_ver, int msg_num, int msg_num_offset, IGetPagedMessageCallback callback) throws RemoteException;

    void GetGroupMsg(String group_id, String msg_id, String msg_ver, int msg_num, int msg_num_offset, IGetPagedMessageCallback callback) throws RemoteException;

    void SearchUserInfo(long page_size, String page_index, String str_type, String searchCriteria, String searchRange, ISearchUserFriendsCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IHandler {

        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.IHandler";

        static final int TRANSACTION_IsConnected_0 = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_SetStatusChange_1 = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setConnectionStatusListener_2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setReceiveMessageListener_3 = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_setDebug_4 = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_OnAppNetworkChange_5 = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_initImClient_6 = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_SetHttpHost_7 = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_updatePushConfig_8 = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_SetDataBasePath_9 = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_LoginIm_10 = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_LogoutIm_11 = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_ForceLoginIm_12 = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_GetCliMsgId_13 = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_DeleteFailedGroupMsg_14 = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_DeleteFailedSigMsg_15 = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_SendSingleMsg_16 = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_AskHelperMsg_17 = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_SendGroupMsgAtInfo_18 = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_ReplyHelperMsg_19 = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_SendGroupMsg_20 = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_SaveFailedSigMsg_21 = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_SaveFailedGroupMsg_22 = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_WithdrawSingleMsg_23 = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_WithdrawHelperMsg_24 = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_WithdrawGroupMsg_25 = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_WithdrawHGroupMsg_26 = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_GetStatus_27 = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_SetDevStatus_28 = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_SyncMultiSingleMsg_29 = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_GetLocalHistorySingleMsg_30 = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_SyncMultiGroupMsg_31 = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_GetLocalHistoryGroupMsg_32 = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_SyncMultiHGroupMsg_33 = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_GetLocalHistoryHGroupMsg_34 = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_TransportTech_35 = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_GenerateChannelId_36 = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_SyncMultiSingleMsgByNum_37 = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_SyncMultiGroupMsgByNum_38 = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_SyncMultiHGroupMsgByNum_39 = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_GetNoReadSigMsg_40 = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_SetSigMsgReadStatus_41 = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_SetCorpSessionReadStatus_42 = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_CreateGroup_43 = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_InviteToGroup_44 = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_InviteToHGroup_45 = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_ExitGroup_46 = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_KickGroupMember_47 = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_ModifyGroupInfo_48 = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_SyncGroupList_49 = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_SyncGroupMemberByNum_50 = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_SyncGroupMemberList_51 = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_ClearSigMsg_52 = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_ClearGroupMsg_53 = IBinder.FIRST_CALL_TRANSACTION + 53;
        static final int TRANSACTION_GetGroupInfo_54 = IBinder.FIRST_CALL_TRANSACTION + 54;
        static final int TRANSACTION_GetAnonymous_55 = IBinder.FIRST_CALL_TRANSACTION + 55;
        static final int TRANSACTION_GetNoReadGroupMsg_56 = IBinder.FIRST_CALL_TRANSACTION + 56;
        static final int TRANSACTION_SetGroupMsgReadStatus_57 = IBinder.FIRST_CALL_TRANSACTION + 57;
        static final int TRANSACTION_SyncOneGroupMultiSysMsg_58 = IBinder.FIRST_CALL_TRANSACTION + 58;
        static final int TRANSACTION_GetLocalHistorySysMsgByGroup_59 = IBinder.FIRST_CALL_TRANSACTION + 59;
        static final int TRANSACTION_SyncOneGroupMultiSysMsgByType_60 = IBinder.FIRST_CALL_TRANSACTION + 60;
        static final int TRANSACTION_GetLocalHistorySysMsgByGroupType_61 = IBinder.FIRST_CALL_TRANSACTION + 61;
        static final int TRANSACTION_GetSysMsgGroupList_62 = IBinder.FIRST_CALL_TRANSACTION + 62;
        static final int TRANSACTION_GetSysMsgTypeInfoListByGroup_63 = IBinder.FIRST_CALL_TRANSACTION + 63;
        static final int TRANSACTION_SetSysMsgReadStatusByMsgid_64 = IBinder.FIRST_CALL_TRANSACTION + 64;
        static final int TRANSACTION_SetSysMsgReadStatusByGroup_65 = IBinder.FIRST_CALL_TRANSACTION + 65;
        static final int TRANSACTION_SearchLocalSigMsg_66 = IBinder.FIRST_CALL_TRANSACTION + 66;
        static final int TRANSACTION_SearchLocalGroupMsg_67 = IBinder.FIRST_CALL_TRANSACTION + 67;
        static final int TRANSACTION_GetSession_68 = IBinder.FIRST_CALL_TRANSACTION + 68;
        static final int TRANSACTION_GetCorpSessionList_69 = IBinder.FIRST_CALL_TRANSACTION + 69;
        static final int TRANSACTION_GetCustomGroupSession_70 = IBinder.FIRST_CALL_TRANSACTION + 70;
        static final int TRANSACTION_DeleteSingleChatSession_71 = IBinder.FIRST_CALL_TRANSACTION + 71;
        static final int TRANSACTION_DeleteGroupChatSession_72 = IBinder.FIRST_CALL_TRANSACTION + 72;
        static final int TRANSACTION_DeleteSysMsgSession_73 = IBinder.FIRST_CALL_TRANSACTION + 73;
        static final int TRANSACTION_ForceDisconnect_74 = IBinder.FIRST_CALL_TRANSACTION + 74;
        static final int TRANSACTION_InitLocalSingleMsgData_75 = IBinder.FIRST_CALL_TRANSACTION + 75;
        static final int TRANSACTION_GetLocalSingleMsgByPageIndex_76 = IBinder.FIRST_CALL_TRANSACTION + 76;
        static final int TRANSACTION_InitLocalGroupMsgData_77 = IBinder.FIRST_CALL_TRANSACTION + 77;
        static final int TRANSACTION_GetLocalGroupMsgByPageIndex_78 = IBinder.FIRST_CALL_TRANSACTION + 78;
        static final int TRANSACTION_GetLocalSingleMsgPageIndexByMsgid_79 = IBinder.FIRST_CALL_TRANSACTION + 79;
        static final int TRANSACTION_GetLocalGroupMsgPageIndexByMsgid_80 = IBinder.FIRST_CALL_TRANSACTION + 80;
        static final int TRANSACTION_IsGroupMember_81 = IBinder.FIRST_CALL_TRANSACTION + 81;
        static final int TRANSACTION_ModifyGroupAvatar_82 = IBinder.FIRST_CALL_TRANSACTION + 82;
        static final int TRANSACTION_SetSingleChatSessionTopStatus_83 = IBinder.FIRST_CALL_TRANSACTION + 83;
        static final int TRANSACTION_SetGroupChatSessionTopStatus_84 = IBinder.FIRST_CALL_TRANSACTION + 84;
        static final int TRANSACTION_SetSysMsgSessionTopStatus_85 = IBinder.FIRST_CALL_TRANSACTION + 85;
        static final int TRANSACTION_SetOtherCorpFolderSessionTopStatus_86 = IBinder.FIRST_CALL_TRANSACTION + 86;
        static final int TRANSACTION_SetSysMsgUnReadStatusByMsgid_87 = IBinder.FIRST_CALL_TRANSACTION + 87;
        static final int TRANSACTION_SetMobileDevInfo_88 = IBinder.FIRST_CALL_TRANSACTION + 88;
        static final int TRANSACTION_UploadAppLog_89 = IBinder.FIRST_CALL_TRANSACTION + 89;
        static final int TRANSACTION_SetSigMsgReadStatusByMsgid_90 = IBinder.FIRST_CALL_TRANSACTION + 90;
        static final int TRANSACTION_SetGroupMsgReadStatusByMsgid_91 = IBinder.FIRST_CALL_TRANSACTION + 91;
        static final int TRANSACTION_SetHGroupMsgReadStatusByMsgid_92 = IBinder.FIRST_CALL_TRANSACTION + 92;
        static final int TRANSACTION_SetHelperMsgReadStatusByMsgid_93 = IBinder.FIRST_CALL_TRANSACTION + 93;
        static final int TRANSACTION_GetGroupMsgReadDetailByMsgid_94 = IBinder.FIRST_CALL_TRANSACTION + 94;
        static final int TRANSACTION_GetHGroupMsgReadDetailByMsgid_95 = IBinder.FIRST_CALL_TRANSACTION + 95;
        static final int TRANSACTION_GetGroupOperNote_96 = IBinder.FIRST_CALL_TRANSACTION + 96;
        static final int TRANSACTION_SetSingleMsgRemindCfg_97 = IBinder.FIRST_CALL_TRANSACTION + 97;
        static final int TRANSACTION_SetGroupMsgRemindCfg_98 = IBinder.FIRST_CALL_TRANSACTION + 98;
        static final int TRANSACTION_SetHGroupMsgRemindCfg_99 = IBinder.FIRST_CALL_TRANSACTION + 99;
        static final int TRANSACTION_SetSysMsgRemindCfg_100 = IBinder.FIRST_CALL_TRANSACTION + 100;
        static final int TRANSACTION_GetMsgRemindCfg_101 = IBinder.FIRST_CALL_TRANSACTION + 101;
        static final int TRANSACTION_SetMsgRemindTimeCfg_102 = IBinder.FIRST_CALL_TRANSACTION + 102;
        static final int TRANSACTION_SetSigTaskSysMsgRemindCfg_103 = IBinder.FIRST_CALL_TRANSACTION + 103;
        static final int TRANSACTION_GetSigTaskSysMsgRemindCfg_104 = IBinder.FIRST_CALL_TRANSACTION + 104;
        static final int TRANSACTION_GetHGroupInfo_105 = IBinder.FIRST_CALL_TRANSACTION + 105;
        static final int TRANSACTION_SyncHGroupMemberList_106 = IBinder.FIRST_CALL_TRANSACTION + 106;
        static final int TRANSACTION_ExitHGroup_107 = IBinder.FIRST_CALL_TRANSACTION + 107;
        static final int TRANSACTION_SetHGroupMsgReadStatus_108 = IBinder.FIRST_CALL_TRANSACTION + 108;
        static final int TRANSACTION_DeleteHGroupChatSession_109 = IBinder.FIRST_CALL_TRANSACTION + 109;
        static final int TRANSACTION_SetHGroupChatSessionTopStatus_110 = IBinder.FIRST_CALL_TRANSACTION + 110;
        static final int TRANSACTION_SyncUserInfo_111 = IBinder.FIRST_CALL_TRANSACTION + 111;
        static final int TRANSACTION_SyncCorpInfo_112 = IBinder.FIRST_CALL_TRANSACTION + 112;
        static final int TRANSACTION_GetSigMsgReadStatusByMsgid_113 = IBinder.FIRST_CALL_TRANSACTION + 113;
        static final int TRANSACTION_GetHelperMsgReadStatusByMsgid_114 = IBinder.FIRST_CALL_TRANSACTION + 114;
        static final int TRANSACTION_GetGroupMsgReadStatusByMsgid_115 = IBinder.FIRST_CALL_TRANSACTION + 115;
        static final int TRANSACTION_GetHGroupMsgReadStatusByMsgid_116 = IBinder.FIRST_CALL_TRANSACTION + 116;
        static final int TRANSACTION_SearchMsg_117 = IBinder.FIRST_CALL_TRANSACTION + 117;
        static final int TRANSACTION_SearchSession_118 = IBinder.FIRST_CALL_TRANSACTION + 118;
        static final int TRANSACTION_UserApplyFriend_119 = IBinder.FIRST_CALL_TRANSACTION + 119;
        static final int TRANSACTION_GetUserFriend_120 = IBinder.FIRST_CALL_TRANSACTION + 120;
        static final int TRANSACTION_UserRemoveFriend_121 = IBinder.FIRST_CALL_TRANSACTION + 121;
        static final int TRANSACTION_GetFriendRelation_122 = IBinder.FIRST_CALL_TRANSACTION + 122;
        static final int TRANSACTION_ForwardMsg_123 = IBinder.FIRST_CALL_TRANSACTION + 123;
        static final int TRANSACTION_GetCombineMsg_124 = IBinder.FIRST_CALL_TRANSACTION + 124;
        static final int TRANSACTION_GetAppKey_125 = IBinder.FIRST_CALL_TRANSACTION + 125;
        static final int TRANSACTION_GetPPChatMsg_126 = IBinder.FIRST_CALL_TRANSACTION + 126;
        static final int TRANSACTION_GetGroupMsg_127 = IBinder.FIRST_CALL_TRANSACTION + 127;
        static final int TRANSACTION_SearchUserInfo_128 = IBinder.FIRST_CALL_TRANSACTION + 128;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IHandler) {
                return (IHandler) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @SuppressWarnings("unchecked")
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_IsConnected_0: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.IsConnected();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_SetStatusChange_1: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetStatusChange(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setConnectionStatusListener_2: {
                    data.enforceInterface(DESCRIPTOR);
                    IConnectionStatusListener _arg0 = IConnectionStatusListener.Stub.asInterface(data.readStrongBinder());
                    this.setConnectionStatusListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setReceiveMessageListener_3: {
                    data.enforceInterface(DESCRIPTOR);
                    IReceiveMessageListener _arg0 = IReceiveMessageListener.Stub.asInterface(data.readStrongBinder());
                    this.setReceiveMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDebug_4: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (data.readInt() != 0);
                    this.setDebug(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_OnAppNetworkChange_5: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    long _arg5 = data.readLong();
                    this.OnAppNetworkChange(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initImClient_6: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    String _arg6 = data.readString();
                    this.initImClient(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetHttpHost_7: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.SetHttpHost(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updatePushConfig_8: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.updatePushConfig(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetDataBasePath_9: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.SetDataBasePath(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_LoginIm_10: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    ILoginCallback _arg6 = ILoginCallback.Stub.asInterface(data.readStrongBinder());
                    this.LoginIm(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_LogoutIm_11: {
                    data.enforceInterface(DESCRIPTOR);
                    this.LogoutIm();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ForceLoginIm_12: {
                    data.enforceInterface(DESCRIPTOR);
                    this.ForceLoginIm();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetCliMsgId_13: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.GetCliMsgId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_DeleteFailedGroupMsg_14: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.DeleteFailedGroupMsg(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DeleteFailedSigMsg_15: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.DeleteFailedSigMsg(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SendSingleMsg_16: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    int _arg5 = data.readInt();
                    ISendMessageCallback _arg6 = ISendMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SendSingleMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_AskHelperMsg_17: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    ISendMessageCallback _arg3 = ISendMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.AskHelperMsg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SendGroupMsgAtInfo_18: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    ICallback _arg4 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SendGroupMsgAtInfo(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ReplyHelperMsg_19: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    ISendMessageCallback _arg4 = ISendMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.ReplyHelperMsg(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SendGroupMsg_20: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    int _arg5 = data.readInt();
                    ISendMessageCallback _arg6 = ISendMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SendGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SaveFailedSigMsg_21: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    ICallback _arg5 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SaveFailedSigMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SaveFailedGroupMsg_22: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    ICallback _arg5 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SaveFailedGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_WithdrawSingleMsg_23: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    ICallback _arg5 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.WithdrawSingleMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_WithdrawHelperMsg_24: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.WithdrawHelperMsg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_WithdrawGroupMsg_25: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    ICallback _arg5 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.WithdrawGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_WithdrawHGroupMsg_26: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    ICallback _arg4 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.WithdrawHGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetStatus_27: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IGetStatusCallback _arg1 = IGetStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetStatus(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetDevStatus_28: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetDevStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncMultiSingleMsg_29: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    ISyncMessageCallback _arg4 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncMultiSingleMsg(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalHistorySingleMsg_30: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    ISyncMessageCallback _arg5 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalHistorySingleMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncMultiGroupMsg_31: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    ISyncMessageCallback _arg4 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncMultiGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalHistoryGroupMsg_32: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    ISyncMessageCallback _arg5 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalHistoryGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncMultiHGroupMsg_33: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    ISyncMessageCallback _arg3 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncMultiHGroupMsg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalHistoryHGroupMsg_34: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    ISyncMessageCallback _arg4 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalHistoryHGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_TransportTech_35: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.TransportTech(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GenerateChannelId_36: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetChannelIdCallback _arg0 = IGetChannelIdCallback.Stub.asInterface(data.readStrongBinder());
                    this.GenerateChannelId(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncMultiSingleMsgByNum_37: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    ISyncMessageCallback _arg5 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncMultiSingleMsgByNum(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncMultiGroupMsgByNum_38: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    ISyncMessageCallback _arg5 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncMultiGroupMsgByNum(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncMultiHGroupMsgByNum_39: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    ISyncMessageCallback _arg4 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncMultiHGroupMsgByNum(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetNoReadSigMsg_40: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetNoReadSigMsgCallback _arg0 = IGetNoReadSigMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetNoReadSigMsg(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSigMsgReadStatus_41: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    boolean _arg2 = (data.readInt() != 0);
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSigMsgReadStatus(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetCorpSessionReadStatus_42: {
                    data.enforceInterface(DESCRIPTOR);
                    ICallback _arg0 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetCorpSessionReadStatus(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_CreateGroup_43: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IGroupCallback _arg1 = IGroupCallback.Stub.asInterface(data.readStrongBinder());
                    this.CreateGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_InviteToGroup_44: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    IGroupMemberOperationCallback _arg3 = IGroupMemberOperationCallback.Stub.asInterface(data.readStrongBinder());
                    this.InviteToGroup(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_InviteToHGroup_45: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IGroupMemberOperationCallback _arg2 = IGroupMemberOperationCallback.Stub.asInterface(data.readStrongBinder());
                    this.InviteToHGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ExitGroup_46: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    IGroupCallback _arg2 = IGroupCallback.Stub.asInterface(data.readStrongBinder());
                    this.ExitGroup(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_KickGroupMember_47: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    IGroupMemberOperationCallback _arg3 = IGroupMemberOperationCallback.Stub.asInterface(data.readStrongBinder());
                    this.KickGroupMember(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ModifyGroupInfo_48: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.ModifyGroupInfo(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncGroupList_49: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IGroupListCallback _arg1 = IGroupListCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncGroupList(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncGroupMemberByNum_50: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    long _arg3 = data.readLong();
                    IGroupMemberListCallback _arg4 = IGroupMemberListCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncGroupMemberByNum(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncGroupMemberList_51: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    IGroupMemberListCallback _arg3 = IGroupMemberListCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncGroupMemberList(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ClearSigMsg_52: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.ClearSigMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ClearGroupMsg_53: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.ClearGroupMsg(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetGroupInfo_54: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    long _arg1 = data.readLong();
                    String _arg2 = data.readString();
                    IGroupListCallback _arg3 = IGroupListCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetGroupInfo(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetAnonymous_55: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IGetAnonymousCallback _arg1 = IGetAnonymousCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetAnonymous(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetNoReadGroupMsg_56: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    IGroupListCallback _arg1 = IGroupListCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetNoReadGroupMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetGroupMsgReadStatus_57: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    boolean _arg2 = (data.readInt() != 0);
                    ISetGroupMsgReadCallback _arg3 = ISetGroupMsgReadCallback.Stub.asInterface(data.readStrongBinder());
                    this.SetGroupMsgReadStatus(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncOneGroupMultiSysMsg_58: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    long _arg3 = data.readLong();
                    long _arg4 = data.readLong();
                    ISyncSysMsgCallback _arg5 = ISyncSysMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncOneGroupMultiSysMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalHistorySysMsgByGroup_59: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    long _arg3 = data.readLong();
                    long _arg4 = data.readLong();
                    ISyncSysMsgCallback _arg5 = ISyncSysMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalHistorySysMsgByGroup(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncOneGroupMultiSysMsgByType_60: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    long _arg3 = data.readLong();
                    long _arg4 = data.readLong();
                    long _arg5 = data.readLong();
                    ISyncSysMsgCallback _arg6 = ISyncSysMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncOneGroupMultiSysMsgByType(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalHistorySysMsgByGroupType_61: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    long _arg3 = data.readLong();
                    long _arg4 = data.readLong();
                    long _arg5 = data.readLong();
                    ISyncSysMsgCallback _arg6 = ISyncSysMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalHistorySysMsgByGroupType(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetSysMsgGroupList_62: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IGetSysMsgGroupListCallback _arg1 = IGetSysMsgGroupListCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetSysMsgGroupList(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetSysMsgTypeInfoListByGroup_63: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ISysMsgTypeCallback _arg1 = ISysMsgTypeCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetSysMsgTypeInfoListByGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSysMsgReadStatusByMsgid_64: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSysMsgReadStatusByMsgid(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSysMsgReadStatusByGroup_65: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSysMsgReadStatusByGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SearchLocalSigMsg_66: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    long _arg3 = data.readLong();
                    String _arg4 = data.readString();
                    ISyncMessageCallback _arg5 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SearchLocalSigMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SearchLocalGroupMsg_67: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    String _arg3 = data.readString();
                    ISyncMessageCallback _arg4 = ISyncMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.SearchLocalGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetSession_68: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetSessionsCallback _arg0 = IGetSessionsCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetCorpSessionList_69: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetSessionsCallback _arg0 = IGetSessionsCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetCorpSessionList(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetCustomGroupSession_70: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetSessionsCallback _arg0 = IGetSessionsCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetCustomGroupSession(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DeleteSingleChatSession_71: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.DeleteSingleChatSession(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DeleteGroupChatSession_72: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.DeleteGroupChatSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DeleteSysMsgSession_73: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.DeleteSysMsgSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ForceDisconnect_74: {
                    data.enforceInterface(DESCRIPTOR);
                    this.ForceDisconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_InitLocalSingleMsgData_75: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    String _arg3 = data.readString();
                    InitLocalDataResultCallback _arg4 = InitLocalDataResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.InitLocalSingleMsgData(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalSingleMsgByPageIndex_76: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    IGetLocalChatCallback _arg3 = IGetLocalChatCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalSingleMsgByPageIndex(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_InitLocalGroupMsgData_77: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    String _arg2 = data.readString();
                    InitLocalDataResultCallback _arg3 = InitLocalDataResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.InitLocalGroupMsgData(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalGroupMsgByPageIndex_78: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    IGetLocalChatCallback _arg3 = IGetLocalChatCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalGroupMsgByPageIndex(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalSingleMsgPageIndexByMsgid_79: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    IGetPageIndexCallback _arg3 = IGetPageIndexCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalSingleMsgPageIndexByMsgid(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetLocalGroupMsgPageIndexByMsgid_80: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IGetPageIndexCallback _arg2 = IGetPageIndexCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetLocalGroupMsgPageIndexByMsgid(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_IsGroupMember_81: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    IGroupListCallback _arg2 = IGroupListCallback.Stub.asInterface(data.readStrongBinder());
                    this.IsGroupMember(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ModifyGroupAvatar_82: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    IGroupCallback _arg3 = IGroupCallback.Stub.asInterface(data.readStrongBinder());
                    this.ModifyGroupAvatar(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSingleChatSessionTopStatus_83: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSingleChatSessionTopStatus(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetGroupChatSessionTopStatus_84: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetGroupChatSessionTopStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSysMsgSessionTopStatus_85: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    long _arg1 = data.readLong();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSysMsgSessionTopStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetOtherCorpFolderSessionTopStatus_86: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetOtherCorpFolderSessionTopStatus(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSysMsgUnReadStatusByMsgid_87: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    ISysMsgMarkUnReadByMsgIdCallback _arg3 = ISysMsgMarkUnReadByMsgIdCallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSysMsgUnReadStatusByMsgid(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetMobileDevInfo_88: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.SetMobileDevInfo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_UploadAppLog_89: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    long _arg4 = data.readLong();
                    String _arg5 = data.readString();
                    this.UploadAppLog(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSigMsgReadStatusByMsgid_90: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSigMsgReadStatusByMsgid(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetGroupMsgReadStatusByMsgid_91: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    ISetGroupMsgReadCallback _arg2 = ISetGroupMsgReadCallback.Stub.asInterface(data.readStrongBinder());
                    this.SetGroupMsgReadStatusByMsgid(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetHGroupMsgReadStatusByMsgid_92: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetHGroupMsgReadStatusByMsgid(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetHelperMsgReadStatusByMsgid_93: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetHelperMsgReadStatusByMsgid(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetGroupMsgReadDetailByMsgid_94: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IGroupMsgReadDetailCallback _arg2 = IGroupMsgReadDetailCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetGroupMsgReadDetailByMsgid(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetHGroupMsgReadDetailByMsgid_95: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IGroupMsgReadDetailCallback _arg2 = IGroupMsgReadDetailCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetHGroupMsgReadDetailByMsgid(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetGroupOperNote_96: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    IGetGroupOperNoteCallback _arg3 = IGetGroupOperNoteCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetGroupOperNote(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSingleMsgRemindCfg_97: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    long _arg2 = data.readLong();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSingleMsgRemindCfg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetGroupMsgRemindCfg_98: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetGroupMsgRemindCfg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetHGroupMsgRemindCfg_99: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetHGroupMsgRemindCfg(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSysMsgRemindCfg_100: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    long _arg2 = data.readLong();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSysMsgRemindCfg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetMsgRemindCfg_101: {
                    data.enforceInterface(DESCRIPTOR);
                    IGetMsgRemindCfgCallback _arg0 = IGetMsgRemindCfgCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetMsgRemindCfg(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetMsgRemindTimeCfg_102: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    ICallback _arg5 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetMsgRemindTimeCfg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetSigTaskSysMsgRemindCfg_103: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    long _arg3 = data.readLong();
                    ICallback _arg4 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetSigTaskSysMsgRemindCfg(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetSigTaskSysMsgRemindCfg_104: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    IGetSigTaskSysMsgRemindCfgCallback _arg3 = IGetSigTaskSysMsgRemindCfgCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetSigTaskSysMsgRemindCfg(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetHGroupInfo_105: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IGroupListCallback _arg1 = IGroupListCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetHGroupInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncHGroupMemberList_106: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = (data.readInt() != 0);
                    IGroupMemberListCallback _arg2 = IGroupMemberListCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncHGroupMemberList(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ExitHGroup_107: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.ExitHGroup(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetHGroupMsgReadStatus_108: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    boolean _arg1 = (data.readInt() != 0);
                    ISetGroupMsgReadCallback _arg2 = ISetGroupMsgReadCallback.Stub.asInterface(data.readStrongBinder());
                    this.SetHGroupMsgReadStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_DeleteHGroupChatSession_109: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ICallback _arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.DeleteHGroupChatSession(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SetHGroupChatSessionTopStatus_110: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    long _arg1 = data.readLong();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.SetHGroupChatSessionTopStatus(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncUserInfo_111: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ISyncUserInfoCallback _arg1 = ISyncUserInfoCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncUserInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SyncCorpInfo_112: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    ISyncCorpInfoCallback _arg1 = ISyncCorpInfoCallback.Stub.asInterface(data.readStrongBinder());
                    this.SyncCorpInfo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetSigMsgReadStatusByMsgid_113: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    IGetMsgReadStatusCallback _arg4 = IGetMsgReadStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetSigMsgReadStatusByMsgid(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetHelperMsgReadStatusByMsgid_114: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IGetMsgReadStatusCallback _arg2 = IGetMsgReadStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetHelperMsgReadStatusByMsgid(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetGroupMsgReadStatusByMsgid_115: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    IGetMsgReadStatusCallback _arg3 = IGetMsgReadStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetGroupMsgReadStatusByMsgid(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetHGroupMsgReadStatusByMsgid_116: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    IGetMsgReadStatusCallback _arg3 = IGetMsgReadStatusCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetHGroupMsgReadStatusByMsgid(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SearchMsg_117: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    String _arg5 = data.readString();
                    ISearchMsgCallback _arg6 = ISearchMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.SearchMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SearchSession_118: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    ISearchSessionCallback _arg5 = ISearchSessionCallback.Stub.asInterface(data.readStrongBinder());
                    this.SearchSession(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_UserApplyFriend_119: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    ICallback _arg3 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.UserApplyFriend(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetUserFriend_120: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    IGetUserFriendsCallback _arg3 = IGetUserFriendsCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetUserFriend(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_UserRemoveFriend_121: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    ICallback _arg2 = ICallback.Stub.asInterface(data.readStrongBinder());
                    this.UserRemoveFriend(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetFriendRelation_122: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    ISearchUserFriendsCallback _arg3 = ISearchUserFriendsCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetFriendRelation(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ForwardMsg_123: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IForwardMsgCallback _arg1 = IForwardMsgCallback.Stub.asInterface(data.readStrongBinder());
                    this.ForwardMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetCombineMsg_124: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IGetPagedMessageCallback _arg1 = IGetPagedMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetCombineMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetAppKey_125: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    IGetAppKeyCallback _arg1 = IGetAppKeyCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetAppKey(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetPPChatMsg_126: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    int _arg4 = data.readInt();
                    int _arg5 = data.readInt();
                    IGetPagedMessageCallback _arg6 = IGetPagedMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetPPChatMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GetGroupMsg_127: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    int _arg3 = data.readInt();
                    int _arg4 = data.readInt();
                    IGetPagedMessageCallback _arg5 = IGetPagedMessageCallback.Stub.asInterface(data.readStrongBinder());
                    this.GetGroupMsg(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SearchUserInfo_128: {
                    data.enforceInterface(DESCRIPTOR);
                    long _arg0 = data.readLong();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    String _arg3 = data.readString();
                    String _arg4 = data.readString();
                    ISearchUserFriendsCallback _arg5 = ISearchUserFriendsCallback.Stub.asInterface(data.readStrongBinder());
                    this.SearchUserInfo(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHandler {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @SuppressWarnings("unchecked")
            @Override
            public boolean IsConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_IsConnected_0, _data, _reply, 0);
                    _reply.readException();
                    return (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetStatusChange(long status_change, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(status_change);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetStatusChange_1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setConnectionStatusListener(IConnectionStatusListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setConnectionStatusListener_2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setReceiveMessageListener(IReceiveMessageListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setReceiveMessageListener_3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void setDebug(boolean btrue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(btrue ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setDebug_4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void OnAppNetworkChange(long network_type, String proxy, String proxy_port, String proxy_user_name, String proxy_password, long socket_timeout) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(network_type);
                    _data.writeString(proxy);
                    _data.writeString(proxy_port);
                    _data.writeString(proxy_user_name);
                    _data.writeString(proxy_password);
                    _data.writeLong(socket_timeout);
                    mRemote.transact(Stub.TRANSACTION_OnAppNetworkChange_5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void initImClient(String appVersion, String deviceId, String appKey, String appTicket, String userAccount, String pushTag, String pushToken) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(appVersion);
                    _data.writeString(deviceId);
                    _data.writeString(appKey);
                    _data.writeString(appTicket);
                    _data.writeString(userAccount);
                    _data.writeString(pushTag);
                    _data.writeString(pushToken);
                    mRemote.transact(Stub.TRANSACTION_initImClient_6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetHttpHost(String http_host) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(http_host);
                    mRemote.transact(Stub.TRANSACTION_SetHttpHost_7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void updatePushConfig(String baiduPushId, String oppoPushId, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(baiduPushId);
                    _data.writeString(oppoPushId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_updatePushConfig_8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetDataBasePath(String path) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    mRemote.transact(Stub.TRANSACTION_SetDataBasePath_9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void LoginIm(String gcid, String uid, String e_uid, int msg_area_id, String ticket, String status_key, ILoginCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(gcid);
                    _data.writeString(uid);
                    _data.writeString(e_uid);
                    _data.writeInt(msg_area_id);
                    _data.writeString(ticket);
                    _data.writeString(status_key);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_LoginIm_10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void LogoutIm() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_LogoutIm_11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ForceLoginIm() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_ForceLoginIm_12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public String GetCliMsgId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_GetCliMsgId_13, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void DeleteFailedGroupMsg(String target, String summary, int msg_time) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(summary);
                    _data.writeInt(msg_time);
                    mRemote.transact(Stub.TRANSACTION_DeleteFailedGroupMsg_14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void DeleteFailedSigMsg(String target, String sub_target, String summary) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeString(summary);
                    mRemote.transact(Stub.TRANSACTION_DeleteFailedSigMsg_15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SendSingleMsg(String target, String sub_target, String msg_type, String request_sert, String msg_content, int msg_content_type, ISendMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeString(msg_type);
                    _data.writeString(request_sert);
                    _data.writeString(msg_content);
                    _data.writeInt(msg_content_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SendSingleMsg_16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void AskHelperMsg(String target, String msg_id, int msg_type, ISendMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(msg_id);
                    _data.writeInt(msg_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_AskHelperMsg_17, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SendGroupMsgAtInfo(String target, int group_type, String ee_uids, String msg_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeString(ee_uids);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SendGroupMsgAtInfo_18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ReplyHelperMsg(String target, String request_sert, String msg_id, int msg_type, ISendMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(request_sert);
                    _data.writeString(msg_id);
                    _data.writeInt(msg_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_ReplyHelperMsg_19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SendGroupMsg(String target, String sub_target, int group_type, String msg_type, String msg_content, int msg_content_type, ISendMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeInt(group_type);
                    _data.writeString(msg_type);
                    _data.writeString(msg_content);
                    _data.writeInt(msg_content_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SendGroupMsg_20, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SaveFailedSigMsg(String target, String content, String content_u, String summary, int msg_time, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(content);
                    _data.writeString(content_u);
                    _data.writeString(summary);
                    _data.writeInt(msg_time);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SaveFailedSigMsg_21, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SaveFailedGroupMsg(String target, String content, int group_id, String summary, int msg_time, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(content);
                    _data.writeInt(group_id);
                    _data.writeString(summary);
                    _data.writeInt(msg_time);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SaveFailedGroupMsg_22, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void WithdrawSingleMsg(String target, String sub_target, String del_msgid, String send_type, String sign, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeString(del_msgid);
                    _data.writeString(send_type);
                    _data.writeString(sign);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_WithdrawSingleMsg_23, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void WithdrawHelperMsg(String target, String request_sert, String del_msgid, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(request_sert);
                    _data.writeString(del_msgid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_WithdrawHelperMsg_24, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void WithdrawGroupMsg(String target, int target_type, String del_msgid, String send_type, String sign, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(target_type);
                    _data.writeString(del_msgid);
                    _data.writeString(send_type);
                    _data.writeString(sign);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_WithdrawGroupMsg_25, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void WithdrawHGroupMsg(String target, String del_msgid, String send_type, String sign, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(del_msgid);
                    _data.writeString(send_type);
                    _data.writeString(sign);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_WithdrawHGroupMsg_26, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetStatus(String userids, IGetStatusCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(userids);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetStatus_27, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetDevStatus(int status, long dev_type, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(status);
                    _data.writeLong(dev_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetDevStatus_28, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncMultiSingleMsg(String target, String sub_target, String start_msgid, int req_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeString(start_msgid);
                    _data.writeInt(req_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncMultiSingleMsg_29, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalHistorySingleMsg(String target, String sub_target, String start_msgid, String end_msgid, int msg_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeString(start_msgid);
                    _data.writeString(end_msgid);
                    _data.writeInt(msg_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalHistorySingleMsg_30, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncMultiGroupMsg(int group_type, String target, String start_msg_id, int req_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(group_type);
                    _data.writeString(target);
                    _data.writeString(start_msg_id);
                    _data.writeInt(req_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncMultiGroupMsg_31, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalHistoryGroupMsg(String target, int target_type, String start_seq_id, String last_msg_id, int last_msg_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(target_type);
                    _data.writeString(start_seq_id);
                    _data.writeString(last_msg_id);
                    _data.writeInt(last_msg_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalHistoryGroupMsg_32, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncMultiHGroupMsg(String group_id, String req_msgid, int req_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(req_msgid);
                    _data.writeInt(req_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncMultiHGroupMsg_33, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalHistoryHGroupMsg(String group_id, String start_msg_id, String last_msg_id, int last_msg_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(start_msg_id);
                    _data.writeString(last_msg_id);
                    _data.writeInt(last_msg_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalHistoryHGroupMsg_34, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void TransportTech(String opto) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(opto);
                    mRemote.transact(Stub.TRANSACTION_TransportTech_35, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GenerateChannelId(IGetChannelIdCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GenerateChannelId_36, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncMultiSingleMsgByNum(String target, String sub_target, String start_msgid, int offset, int req_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeString(start_msgid);
                    _data.writeInt(offset);
                    _data.writeInt(req_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncMultiSingleMsgByNum_37, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncMultiGroupMsgByNum(int group_type, String target, String req_msgid, int req_num_offset, int req_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(group_type);
                    _data.writeString(target);
                    _data.writeString(req_msgid);
                    _data.writeInt(req_num_offset);
                    _data.writeInt(req_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncMultiGroupMsgByNum_38, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncMultiHGroupMsgByNum(String group_id, String req_msgid, int req_num_offset, int req_num, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(req_msgid);
                    _data.writeInt(req_num_offset);
                    _data.writeInt(req_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncMultiHGroupMsgByNum_39, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetNoReadSigMsg(IGetNoReadSigMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetNoReadSigMsg_40, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSigMsgReadStatus(String uid, String e_uid, boolean need_set_read_status, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(e_uid);
                    _data.writeInt(need_set_read_status ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSigMsgReadStatus_41, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetCorpSessionReadStatus(ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetCorpSessionReadStatus_42, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void CreateGroup(String summary, IGroupCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(summary);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_CreateGroup_43, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void InviteToGroup(String target, int group_type, String members, IGroupMemberOperationCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeString(members);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_InviteToGroup_44, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void InviteToHGroup(String group_id, String refer_id, IGroupMemberOperationCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(refer_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_InviteToHGroup_45, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ExitGroup(String target, int group_type, IGroupCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_ExitGroup_46, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void KickGroupMember(String target, int group_type, String members, IGroupMemberOperationCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeString(members);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_KickGroupMember_47, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ModifyGroupInfo(String target, int group_type, String summary, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeString(summary);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_ModifyGroupInfo_48, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncGroupList(int group_version, IGroupListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(group_version);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncGroupList_49, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncGroupMemberByNum(String target, int group_type, long req_member_type, long req_num, IGroupMemberListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeLong(req_member_type);
                    _data.writeLong(req_num);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncGroupMemberByNum_50, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncGroupMemberList(String target, int group_type, long group_version, IGroupMemberListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeLong(group_version);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncGroupMemberList_51, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ClearSigMsg(String target, String sub_target) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    mRemote.transact(Stub.TRANSACTION_ClearSigMsg_52, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ClearGroupMsg(String target) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    mRemote.transact(Stub.TRANSACTION_ClearGroupMsg_53, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetGroupInfo(int group_type, long owner_version, String target, IGroupListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(group_type);
                    _data.writeLong(owner_version);
                    _data.writeString(target);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetGroupInfo_54, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetAnonymous(String uid, IGetAnonymousCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetAnonymous_55, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetNoReadGroupMsg(int group_type, IGroupListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(group_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetNoReadGroupMsg_56, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetGroupMsgReadStatus(String target, int group_type, boolean need_set_read_status, ISetGroupMsgReadCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeInt(group_type);
                    _data.writeInt(need_set_read_status ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetGroupMsgReadStatus_57, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncOneGroupMultiSysMsg(long group_id, String msg_id, long msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeString(msg_id);
                    _data.writeLong(msg_num);
                    _data.writeLong(IsDescending);
                    _data.writeLong(send_status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncOneGroupMultiSysMsg_58, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalHistorySysMsgByGroup(long group_id, String start_msg_id, long last_msg_num, long IsDescending, long msg_type, ISyncSysMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeString(start_msg_id);
                    _data.writeLong(last_msg_num);
                    _data.writeLong(IsDescending);
                    _data.writeLong(msg_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalHistorySysMsgByGroup_59, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncOneGroupMultiSysMsgByType(long group_id, int msg_type, String msg_id, long msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeInt(msg_type);
                    _data.writeString(msg_id);
                    _data.writeLong(msg_num);
                    _data.writeLong(IsDescending);
                    _data.writeLong(send_status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncOneGroupMultiSysMsgByType_60, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalHistorySysMsgByGroupType(long group_id, int msg_type, String msg_id, long last_msg_num, long IsDescending, long send_status, ISyncSysMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeInt(msg_type);
                    _data.writeString(msg_id);
                    _data.writeLong(last_msg_num);
                    _data.writeLong(IsDescending);
                    _data.writeLong(send_status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalHistorySysMsgByGroupType_61, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetSysMsgGroupList(String msg_type, IGetSysMsgGroupListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetSysMsgGroupList_62, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetSysMsgTypeInfoListByGroup(String group_id, ISysMsgTypeCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetSysMsgTypeInfoListByGroup_63, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSysMsgReadStatusByMsgid(long group_id, int msg_type, String msg_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeInt(msg_type);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSysMsgReadStatusByMsgid_64, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSysMsgReadStatusByGroup(long group_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSysMsgReadStatusByGroup_65, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SearchLocalSigMsg(String target, String sub_target, String cli_msgid, long offset, String search_msg, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(sub_target);
                    _data.writeString(cli_msgid);
                    _data.writeLong(offset);
                    _data.writeString(search_msg);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SearchLocalSigMsg_66, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SearchLocalGroupMsg(String target, String cli_msgid, long offset, String search_msg, ISyncMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(cli_msgid);
                    _data.writeLong(offset);
                    _data.writeString(search_msg);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SearchLocalGroupMsg_67, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetSession(IGetSessionsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetSession_68, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetCorpSessionList(IGetSessionsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetCorpSessionList_69, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetCustomGroupSession(IGetSessionsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetCustomGroupSession_70, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void DeleteSingleChatSession(String uid, String u_time, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(u_time);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_DeleteSingleChatSession_71, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void DeleteGroupChatSession(String u_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(u_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_DeleteGroupChatSession_72, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void DeleteSysMsgSession(long group_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_DeleteSysMsgSession_73, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ForceDisconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_ForceDisconnect_74, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void InitLocalSingleMsgData(String uid, String e_uid, long page_size, String cli_msgid, InitLocalDataResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(e_uid);
                    _data.writeLong(page_size);
                    _data.writeString(cli_msgid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_InitLocalSingleMsgData_75, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalSingleMsgByPageIndex(String uid, String e_uid, long page_index, IGetLocalChatCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(e_uid);
                    _data.writeLong(page_index);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalSingleMsgByPageIndex_76, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void InitLocalGroupMsgData(String group_id, long page_size, String cli_msgid, InitLocalDataResultCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeLong(page_size);
                    _data.writeString(cli_msgid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_InitLocalGroupMsgData_77, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalGroupMsgByPageIndex(String group_id, int group_type, int page_index, IGetLocalChatCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeInt(group_type);
                    _data.writeInt(page_index);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalGroupMsgByPageIndex_78, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalSingleMsgPageIndexByMsgid(String uid, String e_uid, String msg_id, IGetPageIndexCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(e_uid);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalSingleMsgPageIndexByMsgid_79, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetLocalGroupMsgPageIndexByMsgid(String group_id, String msg_id, IGetPageIndexCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetLocalGroupMsgPageIndexByMsgid_80, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void IsGroupMember(String group_id, int group_type, IGroupListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeInt(group_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_IsGroupMember_81, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ModifyGroupAvatar(String group_id, int group_type, String file_info, IGroupCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeInt(group_type);
                    _data.writeString(file_info);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_ModifyGroupAvatar_82, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSingleChatSessionTopStatus(String sigChatId, String lastMsgId, long status, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sigChatId);
                    _data.writeString(lastMsgId);
                    _data.writeLong(status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSingleChatSessionTopStatus_83, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetGroupChatSessionTopStatus(String groupId, long status, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupId);
                    _data.writeLong(status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetGroupChatSessionTopStatus_84, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSysMsgSessionTopStatus(long groupId, long status, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(groupId);
                    _data.writeLong(status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSysMsgSessionTopStatus_85, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetOtherCorpFolderSessionTopStatus(long status, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetOtherCorpFolderSessionTopStatus_86, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSysMsgUnReadStatusByMsgid(long group_id, int msg_type, String msg_id, ISysMsgMarkUnReadByMsgIdCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeInt(msg_type);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSysMsgUnReadStatusByMsgid_87, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetMobileDevInfo(String dev_info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(dev_info);
                    mRemote.transact(Stub.TRANSACTION_SetMobileDevInfo_88, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void UploadAppLog(String file_type, int file_date, String file_name, String description, long file_size, String version) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(file_type);
                    _data.writeInt(file_date);
                    _data.writeString(file_name);
                    _data.writeString(description);
                    _data.writeLong(file_size);
                    _data.writeString(version);
                    mRemote.transact(Stub.TRANSACTION_UploadAppLog_89, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSigMsgReadStatusByMsgid(String uid, String e_uid, String msg_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(e_uid);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSigMsgReadStatusByMsgid_90, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetGroupMsgReadStatusByMsgid(String group_id, String msg_id, ISetGroupMsgReadCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetGroupMsgReadStatusByMsgid_91, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetHGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(cli_msgid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetHGroupMsgReadStatusByMsgid_92, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetHelperMsgReadStatusByMsgid(String cli_msgid, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cli_msgid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetHelperMsgReadStatusByMsgid_93, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetGroupMsgReadDetailByMsgid(String group_id, String msg_id, IGroupMsgReadDetailCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetGroupMsgReadDetailByMsgid_94, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetHGroupMsgReadDetailByMsgid(String group_id, String msg_id, IGroupMsgReadDetailCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetHGroupMsgReadDetailByMsgid_95, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetGroupOperNote(String group_id, int group_type, long msg_id, IGetGroupOperNoteCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeInt(group_type);
                    _data.writeLong(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetGroupOperNote_96, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSingleMsgRemindCfg(String uid, String ee_uid, long remindCfg, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(ee_uid);
                    _data.writeLong(remindCfg);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSingleMsgRemindCfg_97, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetGroupMsgRemindCfg(String group_id, int mb_version, long remind_type, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeInt(mb_version);
                    _data.writeLong(remind_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetGroupMsgRemindCfg_98, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetHGroupMsgRemindCfg(String group_id, long remind_type, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeLong(remind_type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetHGroupMsgRemindCfg_99, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSysMsgRemindCfg(long group_id, int msg_type, long remindCfg, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeInt(msg_type);
                    _data.writeLong(remindCfg);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSysMsgRemindCfg_100, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetMsgRemindCfg(IGetMsgRemindCfgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetMsgRemindCfg_101, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetMsgRemindTimeCfg(int remindCfg, int start_hour, int start_min, int end_hour, int end_min, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(remindCfg);
                    _data.writeInt(start_hour);
                    _data.writeInt(start_min);
                    _data.writeInt(end_hour);
                    _data.writeInt(end_min);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetMsgRemindTimeCfg_102, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetSigTaskSysMsgRemindCfg(long group_id, int status, String range_start, long range_end, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeInt(status);
                    _data.writeString(range_start);
                    _data.writeLong(range_end);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetSigTaskSysMsgRemindCfg_103, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetSigTaskSysMsgRemindCfg(long group_id, int status, String range_start, IGetSigTaskSysMsgRemindCfgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(group_id);
                    _data.writeInt(status);
                    _data.writeString(range_start);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetSigTaskSysMsgRemindCfg_104, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetHGroupInfo(String group_id, IGroupListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetHGroupInfo_105, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncHGroupMemberList(String group_id, boolean readable_status, IGroupMemberListCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeInt(readable_status ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncHGroupMemberList_106, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ExitHGroup(String group_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_ExitHGroup_107, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetHGroupMsgReadStatus(String group_id, boolean need_set_read_status, ISetGroupMsgReadCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeInt(need_set_read_status ? 1 : 0);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetHGroupMsgReadStatus_108, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void DeleteHGroupChatSession(String group_id, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_DeleteHGroupChatSession_109, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SetHGroupChatSessionTopStatus(String group_id, long status, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeLong(status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SetHGroupChatSessionTopStatus_110, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncUserInfo(String ids, ISyncUserInfoCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(ids);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncUserInfo_111, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SyncCorpInfo(String corp_ids, ISyncCorpInfoCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(corp_ids);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SyncCorpInfo_112, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetSigMsgReadStatusByMsgid(String uid, String e_uid, String cli_msgid, String msg_id, IGetMsgReadStatusCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uid);
                    _data.writeString(e_uid);
                    _data.writeString(cli_msgid);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetSigMsgReadStatusByMsgid_113, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetHelperMsgReadStatusByMsgid(String group_id, String cli_msgid, IGetMsgReadStatusCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(cli_msgid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetHelperMsgReadStatusByMsgid_114, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, String msg_id, IGetMsgReadStatusCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(cli_msgid);
                    _data.writeString(msg_id);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetGroupMsgReadStatusByMsgid_115, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetHGroupMsgReadStatusByMsgid(String group_id, String cli_msgid, String server_msgid, IGetMsgReadStatusCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(cli_msgid);
                    _data.writeString(server_msgid);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetHGroupMsgReadStatusByMsgid_116, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SearchMsg(String searchCriteria, int chatId, int chatId2, String type, String msgId, String msgVer, ISearchMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(searchCriteria);
                    _data.writeInt(chatId);
                    _data.writeInt(chatId2);
                    _data.writeString(type);
                    _data.writeString(msgId);
                    _data.writeString(msgVer);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SearchMsg_117, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SearchSession(int page_size, String searchCriteria, String str_type, int page_index, int session_mask, ISearchSessionCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(page_size);
                    _data.writeString(searchCriteria);
                    _data.writeString(str_type);
                    _data.writeInt(page_index);
                    _data.writeInt(session_mask);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SearchSession_118, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void UserApplyFriend(String targetId, String username, String commandCode, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(targetId);
                    _data.writeString(username);
                    _data.writeString(commandCode);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_UserApplyFriend_119, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetUserFriend(String type, String extra, int status, IGetUserFriendsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(extra);
                    _data.writeInt(status);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetUserFriend_120, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void UserRemoveFriend(String type, String extra, ICallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(extra);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_UserRemoveFriend_121, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetFriendRelation(String type, String extra, String userId, ISearchUserFriendsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(extra);
                    _data.writeString(userId);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetFriendRelation_122, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void ForwardMsg(String commandCode, IForwardMsgCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(commandCode);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_ForwardMsg_123, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetCombineMsg(String cli_msgid_list, IGetPagedMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(cli_msgid_list);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetCombineMsg_124, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetAppKey(long type, IGetAppKeyCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(type);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetAppKey_125, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetPPChatMsg(String target, String version, String msg_id, String msg_ver, int msg_num, int msg_num_offset, IGetPagedMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(target);
                    _data.writeString(version);
                    _data.writeString(msg_id);
                    _data.writeString(msg_ver);
                    _data.writeInt(msg_num);
                    _data.writeInt(msg_num_offset);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetPPChatMsg_126, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void GetGroupMsg(String group_id, String msg_id, String msg_ver, int msg_num, int msg_num_offset, IGetPagedMessageCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(group_id);
                    _data.writeString(msg_id);
                    _data.writeString(msg_ver);
                    _data.writeInt(msg_num);
                    _data.writeInt(msg_num_offset);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_GetGroupMsg_127, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public void SearchUserInfo(long page_size, String page_index, String str_type, String searchCriteria, String searchRange, ISearchUserFriendsCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeLong(page_size);
                    _data.writeString(page_index);
                    _data.writeString(str_type);
                    _data.writeString(searchCriteria);
                    _data.writeString(searchRange);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_SearchUserInfo_128, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }
}

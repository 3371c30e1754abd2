/*
 * Maps each instant-messaging request, push notification and result callback to one int code,
 * grouped into numeric blocks: login near 1000, single chat 1100, groups 1200, group messages
 * 1300, system messages 1400, sessions 1500, SDK connection 1600, reminders 1700, helper and
 * personal or external groups 1800, user info 1900, caches 2000, friends 2100 and search 2200.
 * Declaration order is not numeric order, and some codes sit in another block's section, such as
 * 1512 and 1833 to 1836, so look codes up by value. As interface fields these are compile-time
 * constants inlined into every class that reads them, so changing a value means recompiling those
 * classes.
 */
package com.zalmevel.teams.constant;

/**
 * 即时通讯api 与 回调之间的映射关系
 * 
 *
 */
public interface IMCallbackType {
    

    // ****************************登录相关*******************************
    /**
     * 登录信息
     */
    public static final int CODE_LOGIN = 1000;
    /**
     * 注销
     */
    public static final int CODE_LOGOUT = 1001;
    /**
     * 获取NetStream状态
     */
    public static final int CODE_GET_STATUS = 1002;
    /**
     * 状态变化通知
     */
    public static final int CODE_NOTIFY_STATUS_CHANGE = 1003;
    /**
     * 强制退出
     */
    public static final int CODE_FORCE_LOGIN = 1004;
    /**
     * SDK收到被踢通知
     */
    public static final int CODE_NOTIFY_BE_FORCE_LOGOUT = 1005;
    /**
     * SDK收到被踢通知
     */
    public static final int CODE_NOTIFY_BE_KICK_TEAM = 1006;
    /**
     * SDK收到被其他客户端踢下线 kExitClient
     */
    public static final int CODE_NOTIFY_BE_FORCE_LOGOUT_BY_OTHER_CLIENT = 1014;
    /**
     * 设置状态变化
     */
    public static final int CODE_SET_STATUS_CHANGE = 1010;
    /**
     * 设置设备状态
     */
    public static final int CODE_SET_DEV_STATUS = 1011;
    /**
     * 获取离线状态
     */
    public static final int CODE_GET_OFFLINE_TYPE = 1012;
    /**
     * 上传应用日志
     */
    public static final int CODE_UPLOAD_APP_LOG = 1009;
    /**
     * 设置移动设备信息
     */
    public static final int CODE_SET_MOBILE_DEV_INFO = 1008;
    /**
     * 获取sdk信息
     */
    public static final int CODE_GET_SDK_INFO = 1007;
    /**
     * 团队内部http返回所有用户信息
     */
    public static final int CODE_GET_TEAM_USERLIST_BY_HTTP = 1015;
    /**
     * 更新extend
     */
    public static final int CODE_UPDATE_EXTENDS = 1016;

    /**
     * sdk连接服务器通知
     */
    public static final int CODE_NOTIFY_SERVER_ERROR = 1013;

    /**
     * SDK离线
     */
    public static final int CODE_SDK_OFFLINE = 1600;
    /**
     * SDK重连成功
     */
    public static final int CODE_SDK_RECONNECT_SUCCESS = 1601;
    /**
     * SDK重连失败
     */
    public static final int CODE_SDK_RECONNECT_FAIL = 1602;

    // ****************************个人、外部群即时通讯消息相关******************
    /**
     * 收到服务器请求助手相关消息
     */
    public static final int CODE_ASK_HELPER_MSG = 1800;
    /**
     * 回复助手相关消息
     */
    public static final int CODE_REPLY_HELPER_MSG = 1801;
    /*
     * 收到团队助手相关消息
     */
    public static final int CODE_NOTIFY_ASSISTANT_MSG = 1802;
    /**
     * 同步群成员列表
     */
    public static final int CODE_SYNC_HGROUP_MEMBER_LIST = 1803;
    /**
     * 群消息
     */
    public static final int CODE_SYNC_MULTI_HGROUP_MSG = 1804;
    /**
     * 通过msgkind同步群消息
     */
    public static final int CODE_SYNC_MULTI_HGROUP_MSG_BY_MSGKIND = 1805;
    /**
     * 分页同步群消息
     */
    public static final int CODE_SYNC_MULTI_HGROUP_MSG_BY_PAGE = 1806;
    /**
     * 分页同步群消息
     */
    public static final int CODE_SYNC_RANGE_HGROUP_MSG_RET_BY_PAGE = 1807;
    /**
     * 个人、外部群即时通讯--退出群
     */
    public static final int CODE_EXIT_HGROUP = 1808;
    /**
     * 群聊消息
     */
    public static final int CODE_NOTIFY_HGROUP_CHAT_MSG = 1809;
    /**
     * 获取群基本信息
     */
    public static final int CODE_GET_HGROUP_INFO = 1810;
    /**
     * 同步群成员数量
     */
    public static final int CODE_SYNC_HGROUP_MEMBER_BY_NUM = 1811;
    /**
     * 获取本地某个会话消息
     */
    public static final int CODE_GET_LOCAL_HISTORY_HGROUP_MSG = 1812;
    /**
     * 踢人
     */
    public static final int CODE_KICK_HGROUP_MEMBER = 1813;
    /**
     * 邀请加入群
     */
    public static final int CODE_INVITE_TO_HGROUP = 1814;
    /**
     * 修改群信息
     */
    public static final int CODE_MODIFY_HGROUP_INFO = 1815;
    /**
     * 标记群聊消息已读
     */
    public static final int CODE_SET_HGROUP_MSG_READ_STATUS = 1817;
    /**
     * 获取用户自定义信息
     */
    public static final int CODE_GET_CUSTOM_INFO = 1823;
    /**
     * 设置自定助手群聊消息已读
     */
    public static final int CODE_SET_CUSTOM_ASK_FOLDER_READ_STATUS = 1816;
    /**
     * 设置群会话置顶
     */
    public static final int CODE_SET_HGROUP_CHAT_SESSION_TOP_STATUS = 1819;
    /**
     * 删除会话
     */
    public static final int CODE_DELETE_HGROUP_CHAT_SESSION = 1818;
    /**
     * 设置消息提醒类型(特定会话群聊)
     */
    public static final int CODE_SET_HGROUP_MSG_REMIND_CFG = 1820;
    /**
     * 推动群聊会话已读
     */
    public static final int CODE_NOTIFY_HGROUP_CHAT_MARK_READ = 1821;
    /**
     * 推动群聊会话置顶发生变化
     */
    public static final int CODE_NOTIFY_HGROUP_CHAT_TOP_CHANGED = 1822;
    /**
     * 撤回助手消息
     */
    public static final int CODE_WITHDRAW_HELPER_MSG = 1824;
    /**
     * 撤回角色群消息
     */
    public static final int CODE_WITHDRAW_HGROUP_MSG = 1825;
    /**
     * 标为已读、未读
     */
    public static final int CODE_SET_HGROUP_MSG_READ_STATUS_BY_MSG_ID = 1826;

    /**
     * 获取个人、角色群聊消息已读状态
     */
    public static final int CODE_GET_HGROUP_MSG_READ_STATUS_BY_MSG_ID = 1827;

    /**
     * 获取个人、角色群聊消息已读状态详情
     */
    public static final int CODE_GET_HGROUP_MSG_READ_DETAIL_BY_MSG_ID = 1828;

    /**
     * 助手消息撤回通知
     */
    public static final int CODE_HELPER_MSG_WITHDRAW_NOTICE = 1829;

    /**
     * 获取助手消息已读状态
     */
    public static final int CODE_GET_HELPER_MSG_READ_STATUS_BY_MSG_ID = 1831;

    // ****************************群即时通讯消息相关***************************
    /**
     * 获取已存在群列表
     */
    public static final int CODE_GET_LOCAL_GROUP_LIST = 1222;
    /**
     * 获取已存在群列表1
     */
    public static final int CODE_GET_LOCAL_GROUP_LIST1 = 1223;
    /**
     * 发送群消息
     */
    public static final int CODE_SEND_GROUP_CHAT_MSG = 1300;
    /**
     * 发送群消息@信息
     */
    public static final int CODE_SEND_GROUP_MSG_AT_INFO = 1301;
    /**
     * 转发群消息
     */
    public static final int CODE_FORWARD_GROUP_MSG = 1302;
    /**
     * 群消息
     */
    public static final int CODE_SYNC_MULTI_GROUP_ONE_MSG = 1304;
    /**
     * 群消息
     */
    public static final int CODE_NOTIFY_GROUP_CHAT_MSG = 1303;
    /**
     * 同步多个群最新消息内容
     */
    public static final int CODE_SYNC_MULTI_GROUP_MSG = 1305;
    /**
     * 获取群未读消息列表
     */
    public static final int CODE_GET_NO_READ_GROUP_MSG = 1306;
    /**
     * 设置离线消息读取状态
     */
    public static final int CODE_SET_GROUP_MSG_READ_STATUS = 1307;
    /**
     * 标记群聊消息已读
     */
    public static final int CODE_NOTIFY_GROUP_CHAT_MARK_READ = 1308;
    /**
     * 群消息转发至多个用户的单聊会话中
     */
    public static final int CODE_FORWARD_GROUP_MSG_TO_USER = 1309;
    /**
     * 本地分页获取指定消息类型的历史群消息
     */
    public static final int CODE_GET_LOCAL_HISTORY_GROUP_MSG_BY_MSGKIND = 1310;
    /**
     * 搜索群组聊天信息
     */
    public static final int CODE_SEARCH_LOCAL_GROUP_MSG = 1311;
    /**
     * 分页同步群消息
     */
    public static final int CODE_SYNC_MULTI_GROUP_MSG_BY_PAGE = 1312;
    /**
     * 同步某个范围内的消息详细信息
     */
    public static final int CODE_SYNC_MESSAGE_LIST_BY_RANGE = 1313;
    /**
     * 初始化集团群聊天信息
     */
    public static final int CODE_INIT_LOCAL_GROUP_MSG_DATA = 1314;
    /**
     * 分页获取集团群聊天信息
     */
    public static final int CODE_GET_LOCAL_GROUP_MSG_BY_PAGE_INDEX = 1315;
    /**
     * 获取会话分页索引
     */
    public static final int CODE_GET_LOCAL_GROUP_MSG_PAGE_INDEX_BY_MSGID = 1316;
    /**
     * 通过消息类型同步指定群聊消息
     */
    public static final int CODE_SYNC_MULTI_GROUP_MSG_BY_MSGKIND = 1317;
    /**
     * 撤回群消息
     */
    public static final int CODE_WITHDRAW_GROUP_MSG = 1318;
    /**
     * 离线用户接收群聊消息撤回通知
     */
    public static final int CODE_NOTIFY_GROUP_CHAT_REVOKE = 1319;
    /**
     * 本地分页获取历史群消息
     */
    public static final int CODE_GET_LOCAL_HISTORY_GROUP_MSG = 1320;
    /**
     * 标为已读、未读
     */
    public static final int CODE_SET_GROUP_MSG_READ_STATUS_BY_MSG_ID = 1321;

    /**
     * 获取群聊消息已读状态
     */
    public static final int CODE_GET_GROUP_MSG_READ_STATUS_BY_MSG_ID = 1322;

    /**
     * 获取群聊消息已读状态详情
     */
    public static final int CODE_GET_GROUP_MSG_READ_DETAIL_BY_MSG_ID = 1323;

    /**
     * 推动群聊会话已读
     */
    public static final int CODE_NOTIFY_GROUP_CHAT_MARK_READ_BY_MSGID = 1324;
    /**
     * 保存群聊草稿信息
     */
    public static final int CODE_SAVE_GROUP_DRAFT_MSG = 1325;

    /**
     * 获取群聊草稿信息
     */
    public static final int CODE_GET_GROUP_DRAFT_MSG = 1326;

    /**
     * 获取指定ID历史消息
     */
    public static final int CODE_GET_LOCAL_HISTORY_SYS_MSG_BY_MSGID = 1327;
    /**
     * 群消息发送失败
     */
    public static final int CODE_NOTIFY_GROUP_MSG_BLOCKED = 1330;

    /**
     * 保存失败群消息
     */
    public static final int CODE_SAVE_FAILED_GROUP_MSG = 1331;

    /**
     * 删除失败群消息
     */
    public static final int CODE_DELETE_FAILED_GROUP_MSG = 1332;
    /**
     * 获取群聊消息发配置情况
     */
    public static final int CODE_GET_TYPED_GROUP_CHAT = 1333;

    /**
     * 合并转发消息
     */
    public static final int CODE_COMBINE_AND_FORWARD_MSG = 1833;

    /**
     * 获取合并转发消息
     */
    public static final int CODE_GET_COMBINE_MSG = 1834;

    /**
     * 传送技术
     */
    public static final int CODE_TRANSPORT_TECH = 1835;
    
    /**
     * 传送技术，通知直接连接外网的用户
     */
    public static final int CODE_NOTIFY_TRANSPORT_TECH = 1836;

    /**
     * 获取通过角色创建的与自己的群聊会话信息列表
     */
    public static final int CODE_GET_CUSTOM_GROUP_SESSION = 1512;

    // ****************************群即时通讯群列表相关**************************
    /**
     * 创建群
     */
    public static final int CODE_CREATE_GROUP = 1200;
    /**
     * 邀请加入群请求
     */
    public static final int CODE_INVITE_TO_GROUP = 1201;
    /**
     * 收到被踢出群通知
     */
    public static final int CODE_NOTIFY_BE_KICK_GROUP = 1213;
    /**
     * 退出群
     */
    public static final int CODE_EXIT_GROUP = 1202;
    /**
     * 踢出群请求
     */
    public static final int CODE_KICK_GROUP_MEMBER = 1203;
    /**
     * 更新群信息
     */
    public static final int CODE_MODIFY_GROUP_INFO = 1204;
    /**
     * 同步群列表
     */
    public static final int CODE_SYNC_GROUP_LIST = 1205;
    /**
     * 同步群列表1
     */
    public static final int CODE_SYNC_GROUP_LIST1 = 1224;
    /**
     * 同步群成员
     */
    public static final int CODE_SYNC_GROUP_MEMBER_LIST = 1206;
    /**
     * 根据数目同步群成员
     */
    public static final int CODE_SYNC_GROUP_MEMBER_BY_NUM = 1207;
    /**
     * 获取群基本信息
     */
    public static final int CODE_GET_GROUP_INFO = 1208;
    /**
     * 群信息变动推送
     */
    public static final int CODE_NOTIFY_GROUP_INFO = 1209;
    /**
     * 被邀请加入群通知
     */
    public static final int CODE_NOTIFY_INVITE_GROUP = 1210;
    /**
     * 被加入群
     */
    public static final int CODE_NOTIFY_CREATE_INVITE_GROUP = 1211;
    /**
     * 退出群
     */
    public static final int CODE_NOTIFY_EXIT_GROUP = 1212;
    /**
     * 被踢出群
     */
    public static final int CODE_NOTIFY_OTHER_BE_KICK_GROUP = 1214;
    /**
     * 根据群名称搜索群
     */
    public static final int CODE_SEARCH_GROUP_BY_NAME = 1215;
    /**
     * 根据群ID搜索群
     */
    public static final int CODE_SEARCH_GROUP_BY_GROUP_ID = 1216;
    /**
     * 向客户端推送群邀请确认消息
     */
    public static final int NOTIFY_GROUP_APPLY_REPLY = 1234;
    /**
     * 请求加入群回调
     */
    public static final int CODE_JOIN_GROUP = 1232;
    /**
     * 群邀请回复
     */
    public static final int CODE_GROUP_APPLY_REPLY = 1233;
    /**
     * 用户是否是群成员
     */
    public static final int CODE_IS_GROUP_MEMBER = 1217;
    /**
     * 修改群头像
     */
    public static final int CODE_MODIFY_GROUP_AVATAR = 1218;
    /**
     * 推送修改后的群头像
     */
    public static final int CODE_NOTIFY_GROUP_AVATAR = 1219;
    /**
     * 获取群操作历史
     */
    public static final int CODE_GET_GROUP_OPER_NOTE = 1220;
    /**
     * 获取群操作历史
     */
    public static final int CODE_GET_GROUP_OPER_NOTE_REL = 1221;

    /**
     * 搜索全局群组
     */
    public static final int CODE_SEARCH_GLOBAL_GROUP = 1231;
    /**
     * 设置群开关状态
     */
    public static final int CODE_SET_GROUP_ON_OFF = 1229;
    /**
     * 推送群开关状态变化
     */
    public static final int NOTIFY_SET_GROUP_ON_OFF = 1230;

    /**
     * 清除群组相关数据缓存
     */
    public static final int CODE_CLEAR_GROUP_LIST_CACHE = 2002;
    /**
     * 清除群成员数据相关缓存
     */
    public static final int CODE_CLEAR_GROUP_MEMBER_LIST_CACHE = 2003;

    // ****************************会话相关****************************************
    /**
     * 收到单聊消息
     */
    public static final int CODE_NOTIFY_SINGLE_CHAT_MSG = 1102;
    /**
     * 发送单聊消息
     */
    public static final int CODE_SEND_SINGLE_CHAT_MSG = 1100;
    /**
     * 请求获取新消息
     */
    public static final int CODE_GET_NO_READ_SINGLE_MSG = 1105;
    /**
     * 新单聊消息变多终同步过来的消息回调
     */
    public static final int CODE_SYNC_MULTIUSER_ONE_SINGLE_MSG = 1103;
    /**
     * 同步单聊消息
     */
    public static final int CODE_SYNC_MULTI_SINGLE_MSG = 1104;
    /**
     * 同步单聊消息根据消息区间
     */
    public static final int CODE_SYNC_RANGE_SINGLE_MSG_RET_BY_PAGE = 1113;
    /**
     * 设置单聊已读
     */
    public static final int CODE_SET_SINGLE_MSG_READ_STATUS = 1106;
    /**
     * 标记单聊消息已读
     */
    public static final int CODE_NOTIFY_SINGLE_CHAT_MARK_READ = 1107;
    /**
     * 转发单聊消息结果回调
     */
    public static final int CODE_FORWARD_SINGLE_CHAT_MSG = 1101;
    /**
     * 发送单聊消息给多个用户
     */
    public static final int CODE_SEND_SINGLE_MSG_TO_MULTIUSER = 1112;
    /**
     * 同步多个单聊消息(根据页码同步)
     */
    public static final int CODE_SYNC_MULTI_SINGLE_MSG_BY_PAGE = 1111;
    /**
     * 搜索离线的单聊消息
     */
    public static final int CODE_SEARCH_LOCAL_SINGLE_MSG = 1110;
    /**
     * 转发单聊消息到群,真正的群转发结果回调是 CODE_FORWARD_GROUP_MSG
     */
    public static final int CODE_FORWARD_SINGLE_MSG_TO_GROUP = 1108;
    /**
     * 本地分页获取指定消息类型的和某个人聊天信息
     */
    public static final int CODE_GET_LOCAL_HISTORY_SIGMSG_BY_MSGKIND = 1109;
    /**
     * 初始化个人聊天信息
     */
    public static final int CODE_INIT_LOCAL_SINGLE_MSG_DATA = 1114;
    /**
     * 分页获取个人聊天信息
     */
    public static final int CODE_GET_LOCAL_SINGLE_MSG_BY_PAGE_INDEX = 1115;
    /**
     * 获取会话分页索引
     */
    public static final int CODE_GET_LOCAL_SINGLE_MSG_PAGE_INDEX_BY_MSG_ID = 1116;
    /**
     * 通过消息类型同步指定单聊消息
     */
    public static final int CODE_SYNC_MULTI_SINGLE_MSG_BY_MSGKIND = 1117;
    /**
     * 撤回单人消息
     */
    public static final int CODE_WITHDRAW_SINGLE_MSG = 1118;
    /**
     * 离线用户接收单人撤回消息通知
     */
    public static final int CODE_NOTIFY_SINGLE_CHAT_REVOKE = 1119;
    /**
     * 本地分页获取历史单人消息
     */
    public static final int CODE_GET_LOCAL_HISTORY_SINGLE_MSG = 1120;
    /**
     * 标为已读、未读
     */
    public static final int CODE_SET_SIGMSG_READ_STATUS_BY_MSG_ID = 1121;

    /**
     * 获取单人消息回执状态
     */
    public static final int CODE_GET_SIGMSG_READ_STATUS_BY_MSG_ID = 1122;
    /**
     * 推送单人消息回执状态变化
     */
    public static final int CODE_NOTIFY_SINGLE_CHAT_MARK_READ_BY_MSGID = 1123;
    /**
     * 保存单条单人草稿信息
     */
    public static final int CODE_SAVE_SINGLE_DRAFT_MSG = 1124;
    /**
     * 获取单条单人草稿信息
     */
    public static final int CODE_GET_SINGLE_DRAFT_MSG = 1125;
    /**
     * 保存失败单聊消息
     */
    public static final int CODE_SAVE_FAILED_SIG_MSG = 1127;
    /**
     * 删除失败单聊消息
     */
    public static final int CODE_DELETE_FAILED_SIG_MSG = 1128;
    /**
     * 获取单聊消息传送技术配置情况
     */
    public static final int CODE_GET_TYPED_SIG_MSG = 1129;

    /**
     * 消息会话模块
     */
    /**
     * 获取所有会话
     */
    public static final int CODE_GET_SESSION = 1500;
    /**
     * 分页获取会话
     */
    public static final int CODE_GET_SESSION_BY_PAGE = 1501;
    /**
     * 删除单聊会话回调
     */
    public static final int CODE_DELETE_SINGLE_CHAT_SESSION = 1502;
    /**
     * 删除群聊会话回调
     */
    public static final int CODE_DELETE_GROUP_CHAT_SESSION = 1503;
    /**
     * 删除系统消息会话回调
     */
    public static final int CODE_DELETE_SYS_MSG_SESSION = 1504;
    /**
     * 设置单聊置顶状态
     */
    public static final int CODE_SET_SINGLE_CHAT_SESSION_TOP_STATUS = 1505;
    /**
     * 设置群聊置顶状态
     */
    public static final int CODE_SET_GROUP_CHAT_SESSION_TOP_STATUS = 1506;
    /**
     * 设置系统消息置顶状态
     */
    public static final int CODE_SET_SYS_MSG_SESSION_TOP_STATUS = 1507;
    /**
     * 推送会话置顶状态
     */
    public static final int CODE_NOTIFY_SINGLE_CHAT_SESSION_TOP = 1508;
    /**
     * Group-chat entry of the top-status trio. The set codes 1505, 1506 and 1507 and the push
     * codes 1508, 1509 and 1510 follow the same single, group, system-message order, so each push
     * sits three above its set code: 1506 + 3 = 1509. The other-team pair keeps the same spacing,
     * 1516 to set and 1519 to push. The personal-group equivalents are numbered in the 1800 block
     * instead, 1819 to set the top status and 1822 for the push, so a handler for top-status
     * changes has to look in both ranges.
     */
    public static final int CODE_NOTIFY_GROUP_CHAT_SESSION_TOP = 1509;
    /**
     * System-message entry of the same trio, 1507 + 3 = 1510. The number 1512 for role-created
     * group sessions is declared up in the group-message section, and the other-team session codes
     * resume at 1514, so the values just above 1510 are spread over two places in this interface.
     * The 1500 range is also used by ImErrorCode, where 1500 to 1507 are parameter and message
     * errors; for example 1503 is kMsgIdRepeat there and CODE_DELETE_GROUP_CHAT_SESSION here, so a
     * bare int means nothing unless it is known which table it came from.
     */
    public static final int CODE_NOTIFY_SYS_MSG_SESSION_TOP = 1510;

    /**
     * 自己有关联的其他团队组织的会话信息
     */
    public static final int CODE_GET_OTHER_TEAM_SESSION = 1514;
    /**
     * 通知有团队内部会话创建或变化
     */
    public static final int CODE_NOTIFY_OTHER_TEAM_INNER_SESSION = 1515;
    /**
     * 通知有团队间会话置顶状态变化
     */
    public static final int CODE_NOTIFY_OTHER_TEAM_OUTER_SESSION = 1518;
    /**
     * 设置其他团队会话置顶状态
     */
    public static final int CODE_SET_OTHER_TEAM_SESSION_TOP_STATUS = 1516;
    /**
     * 设置团队间会话为已读
     */
    public static final int CODE_SET_OTHER_TEAM_SESSION_READ_STATUS = 1517;
    /**
     * 推送其他团队会话置顶状态
     */
    public static final int CODE_NOTIFY_OTHER_TEAM_SESSION_TOP_STATUS = 1519;

    // *****************************消息模块消息定义*****************************
    /**
     * 发送系统消息
     */
    public static final int CODE_SEND_SYS_MSG = 1400;
    /**
     * 发送系统消息带任务Id
     */
    public static final int CODE_SEND_SYS_MSG_WITH_TASK_ID = 1401;
    /**
     * 同步一个群消息
     */
    public static final int CODE_SYNC_ONE_GROUP_MULTI_SYS_MSG = 1406;
    /**
     * Declared right after 1406 and before 1402 to 1405, so the system-message block is not
     * written in numeric order and the highest value cannot be read off its last line; the block
     * here reaches 1429 with CODE_NOTIFY_PUB_MSG. The by-type variant takes the number right after
     * its plain form, the same scheme as 1422 and 1423 below. Because these are compile-time
     * constants, a switch that lists two of them with the same value fails to compile, and an if
     * chain would silently match only the first, so any new code needs a value checked against the
     * whole interface.
     */
    public static final int CODE_SYNC_ONE_GROUP_MULTI_SYS_MSG_BY_TYPE = 1407;

    /**
     * 修改消息
     */
    public static final int CODE_MODIFY_SYS_MSG = 1402;
    /**
     * 修改消息带任务Id
     */
    public static final int CODE_MODIFY_SYS_MSG_WITH_TASK_ID = 1403;
    /**
     * 收到系统消息推送
     */
    public static final int CODE_NOTIFY_SYS_MSG = 1405;
    /**
     * 修改系统消息推送
     */
    public static final int CODE_NOTIFY_SYS_MSG_MODIFY = 1404;
    /**
     * 同步多个群某条消息
     */
    public static final int CODE_SYNC_MULTI_GROUP_ONE_SYS_MSG_BY_MSGID = 1408;
    /**
     * 设置某个群某种类型的消息已读
     */
    public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_GROUP_TYPE = 1410;
    /**
     * 设置某个群所有类型的消息已读
     */
    public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_GROUP = 1409;
    /**
     * 设置某条系统消息已读
     */
    public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_MSG_ID = 1411;

    /**
     * 标记已读推送
     */
    public static final int CODE_NOTIFY_SYS_MSG_MARK_READ = 1412;
    /**
     * 获取群群信息
     */
    public static final int CODE_GET_SYS_MSG_GROUP_LIST = 1415;
    /**
     * 群所有消息类型
     */
    @Deprecated
    public static final int CODE_GET_SYS_MSG_TYPE_LIST = 1416;
    /**
     * 获取指定类型消息列表
     */
    @Deprecated
    public static final int CODE_GET_SYS_MSG_TYPE_LIST_BY_GROUP = 1417;
    /**
     * 获取指定类型消息列表含类型ID和业务类型
     */
    public static final int CODE_GET_SYS_MSG_TYPE_INFO_LIST_BY_GROUP = 1418;
    /**
     * 会话有消息变化的通知
     */
    public static final int CODE_NOTIFY_SESSION_UNREAD_COUNT_CHANGED = 1419;

    /**
     * 系统消息撤回通知
     */
    public static final int CODE_NOTIFY_SYS_MSG_REVOKE = 1420;

    /**
     * Batch form of 1411, which marks one system message read; 1427,
     * CODE_NOTIFY_SYS_MSG_BATCH_MARK_READ, is the batch push declared further down, just as 1412
     * is the single-message push. Read and unread marking use separate numbers throughout: 1411
     * and 1421 set messages read, 1424 and 1426 set them unread, and 1412, 1425 and 1427 are the
     * matching pushes. Code that tracks unread counts therefore has to react to all three push
     * codes, and to 1419, which reports that a session's unread count changed.
     */
    public static final int CODE_SET_SYS_MSG_READ_STATUS_BY_BATCH_MSG_ID = 1421;

    /**
     * Local history lookup for a whole group, numbered directly before its by-type variant 1423.
     * The same group, then group-and-type order is used by the read-status setters, where 1409
     * covers a whole group and 1410 a group and one message type, and by the sync pair 1406 and
     * 1407. History by message ID for system messages is 1327,
     * CODE_GET_LOCAL_HISTORY_SYS_MSG_BY_MSGID, which sits in the group-message section rather than
     * in this block.
     */
    public static final int CODE_GET_LOCAL_HISTORY_SYS_MSG_BY_GROUP = 1422;

    /**
     * Narrows 1422 by adding a message type, following 1422 as 1410 follows 1409. With 1421 above,
     * these three codes fill the gap between the single-message read setter 1411 and the unread
     * setters from 1424, so all values from 1419 to 1429 are taken in this block.
     */
    public static final int CODE_GET_LOCAL_HISTORY_SYS_MSG_BY_GROUP_TYPE = 1423;

    /**
     * 标记消息未读
     */
    public static final int CODE_SET_SYS_MSG_UNREAD_STATUS_BY_MSG_ID = 1424;
    /**
     * 标记未读推送
     */
    public static final int CODE_NOTIFY_SYS_MSG_MARK_UNREAD = 1425;
    /**
     * 通过消息ID集合标记消息未读
     */
    public static final int CODE_SET_SYS_MSG_UNREAD_STATUS_BY_MSG_ID_LIST = 1426;
    /**
     * 批量标记已读推送
     */
    public static final int CODE_NOTIFY_SYS_MSG_BATCH_MARK_READ = 1427;
    /**
     * 发送通用消息
     */
    public static final int CODE_SEND_COMM_MSG = 1428;
    /**
     * 推送给订阅者的消息
     */
    public static final int CODE_NOTIFY_PUB_MSG = 1429;

    // ****************************用户信息相关*************************************
    /**
     * 同步用户信息
     */
    public static final int CODE_SYNC_USER_INFO = 1900;
    /**
     * 根据团队ID同步用户信息列表
     */
    public static final int CODE_SYNC_USER_INFO_LIST_BY_CID = 1901;
    /**
     * 根据团队ID分页同步用户信息列表
     */
    public static final int CODE_SYNC_USER_INFO_LIST_BY_CID_FOR_PAGE = 1902;
    /**
     * 同步团队信息
     */
    public static final int CODE_SYNC_CORP_INFO = 1903;

    /**
     * 其他方式登录
     */
    public static final int CODE_GET_ANONYMOUS = 1904;

    /**
     * Last of the user-information block, which runs 1900 to 1905 in plain numeric order, after
     * the other-login code 1904; 1906 is the first value in this block not used anywhere in this
     * interface. Unlike the system-message and session blocks, this one can be extended by simply
     * taking the next number, and the cache-clearing codes that follow start a separate range at
     * 2000.
     */
    public static final int CODE_GET_APP_KEY = 1905;
    /**
     * 清除本地缓存接口
     */
    public static final int CODE_CLEAR_ALL_CACHE = 2000;
    /**
     * Cache-clearing codes are split across the file: 2000 and 2001 are here, while 2002 for group
     * lists and 2003 for group members are declared in the group-list section, and 2004 for
     * channel IDs follows below. A new code in this range must be checked against both places;
     * 2005 is the first value above them not used in this interface.
     */
    public static final int CODE_CLEAR_SESSION_LIST_CACHE = 2001;

    /**
     * 生成频道ID
     */
    public static final int CODE_GENERATE_CHANNEL_ID = 2004;

    /**
     * 获取提醒方式(单聊)
     */
    public static final int CODE_GET_MSG_REMIND_CFG = 1706;

    // ****************************消息提醒*************************************
    /**
     * 设置单人消息提醒类型
     */
    public static final int CODE_SET_SINGLE_MSG_REMIND_CFG = 1700;
    /**
     * 设置群聊消息提醒类型
     */
    public static final int CODE_SET_GROUP_MSG_REMIND_CFG = 1701;
    /**
     * 设置系统消息提醒类型
     */
    public static final int CODE_SET_SYS_MSG_REMIND_CFG = 1702;
    /**
     * 推送单人消息提醒类型
     */
    public static final int CODE_NOTIFY_SINGLE_CHAT_REMIND_CFG = 1703;
    /**
     * 推送群聊消息提醒类型
     */
    public static final int CODE_NOTIFY_GROUP_CHAT_REMIND_CFG = 1704;
    /**
     * 推送系统消息提醒类型
     */
    public static final int CODE_NOTIFY_SYS_MSG_REMIND_CFG = 1705;

    /**
     * 设置消息提醒时间策略
     */
    public static final int CODE_SET_MSG_REMIND_TIME_CFG = 1707;
    /**
     * 推动时间提醒时间策略变化
     */
    public static final int CODE_NOTIFY_MSG_REMIND_TIME_CFG = 1708;
    /**
     * 设置签到任务、系统消息提醒类型
     */
    public static final int CODE_SET_SIGTASK_SYS_MSG_REMIND_CFG = 1709;
    /**
     * 获取签到任务、系统消息提醒类型
     */
    public static final int CODE_GET_SIGTASK_SYS_MSG_REMIND_CFG = 1710;

    /**
     * 推送个人、角色群聊提醒策略变化
     */
    public static final int CODE_NOTIFY_HGROUP_CHAT_REMIND_CFG = 1711;

    // ************************** 好友模块协议起始字 *********************************
    /**
     * 用户之间申请好友关系
     */
    public static final int CODE_USER_APPLY_FRIEND = 2100;
    /**
     * 用户回复请求关系
     */
    public static final int CODE_USER_REPLY_FRIEND = 2101;
    /**
     * 获取用户好友
     */
    public static final int CODE_GET_USER_FRIEND = 2102;
    /**
     * 搜索好友
     */
    public static final int CODE_SEARCH_USER_INFO = 2103;
    /**
     * 好友关系移除
     */
    public static final int CODE_USER_REMOVE_FRIEND = 2104;
    /**
     * 好友关系移除通知
     */
    public static final int NOTIFY_USER_REMOVE_FRIEND = 2105;
    /**
     * 返回好友关系状态
     */
    public static final int CODE_GET_FRIEND_RELATION = 2106;

    // ************************** 全文搜索起始字 *********************************
    /**
     * 全文搜索
     */
    public static final int CODE_SEARCH_MSG = 2200;

    /**
     * Second and last code of the full-text search block that starts at 2200 with CODE_SEARCH_MSG,
     * and the highest value in this interface. The hundreds digit marks the block throughout, 2100
     * to 2106 for friends and 2000 to 2004 for caches, including the codes that sit in another
     * section's text, such as 1512 among group messages or 1833 to 1836, whose hundreds digit
     * places them in the 1800 block.
     */
    public static final int CODE_SEARCH_SESSION = 2201;
}

/*
 * Lists the int result codes a call can report, with 0 as success and the rest grouped by
 * hundreds: general and storage failures near 1000, login 1100, groups 1200, database and sync
 * 1300, configuration loading 1400, parameters and messages 1500, friends 1550, robots 1600,
 * invoices 1660 and MongoDB 11000. Several values, such as 1000, 1200, 1300 and 1600, also name
 * callback codes in IMCallbackType, so a number is only meaningful together with the table it came
 * from.
 */
package com.zalmevel.teams.constant;

/**
 * Interface fields are implicitly public static final, so a class implementing this interface can
 * use every code without qualification.
 */
public interface ImErrorCode {
	/**
	 * kTrue is 1 and is not a success code; success is 0, held by both kSuccessful and
	 * kIntSuccessful, so comparing a result with kTrue treats a successful 0 as failure.
	 */
	public static final int kTrue = 1;
	public static final int kSuccessful = 0;
	/**
	 * Same value as kSuccessful, so either name works in a success check.
	 */
	public static final int kIntSuccessful = 0;

	// Redis错误
	public static final int kRedisBackError = 1001;
	/**
	 * Declared after 1001 though it is lower; the file does not keep numeric order, so search by
	 * value before picking a new number.
	 */
	public static final int kRedisSessionError = 1000;
	// 协议包错误
	public static final int kPkgHeaderError = 1002;
	public static final int kInPkgError = 1003;
	public static final int kOutPkgError = 1004;
	// mysql
	public static final int kMysqlError = 1300;

	/**
	 * Redis codes are scattered by number: 1000, 1001, 1029 to 1032 and 1034 all name Redis
	 * failures, grouped only by where they are written.
	 */
	public static final int kRedisDBError = 1029;
	public static final int kRedisConnError = 1030;

	// 其他错误
	public static final int kRequestCountEmpty = 1009;
	public static final int kTooMuchRequestCount = 1005;
	public static final int kSaveToLDBFailed = 1006;
	public static final int kLDBNotFound = 1007;
	public static final int kLDBResultValueEmpty = 1008;
	public static final int kLDBRangeGetListFailed = 1010;
	public static final int kRequestCountIllegal = 1015;
	public static final int kRequestMsgLenTooLong = 1011;
	public static final int kInvalidOrder = 1012;
	public static final int kLDBInnerError = 1019;
	public static final int kLDBDecodePkgError = 1022;
	public static final int kMongoSessionError = 1023;
	public static final int kMongoBackError = 1024;

	public static final int kMongoDBError = 1026;
	public static final int kMongoDBMsgExist = 1027;

	public static final int kMongoDBDataNotExist = 1028;
	public static final int kRedisDBStructError = 1032;

	public static final int kRpcLDBFailed = 1013;
	public static final int kServerInnerError = 1014;
	public static final int kParamError = 1016;
	public static final int kServerUnAvailable = 1017;

	public static final int kSendToPushError = 1018;

	public static final int kProtoBufParseError = 1020;
	public static final int kProtoBufSerializeError = 1021;
	public static final int kConnectClosed = 1025;
	public static final int kRedisReplyError = 1031;
	public static final int kUserCenterError = 1035;
	public static final int kServerNoSupport = 1036;

	public static final int kDBInsertError = 1301;
	public static final int kDBQueryError = 1302;
	public static final int kDataEmpty = 1303;
	public static final int kMustToDB = 1306;
	public static final int kRedisReplyNilError = 1034;
	public static final int kDataError = 1309;
	// 同步返回码
	public static final int kDBDeleteError = 1304;
	public static final int kDBUpdateError = 1305;
	public static final int kDBUserNotExist = 1307;
	public static final int kDBUserInfoError = 1308;
	public static final int kDBNOOPERATE = 1310;
	public static final int kDataIsExist = 1311;
	public static final int kDataIsNotExist = 1312;
	public static final int kDataSizeLimit = 1313;
	// 登录返回码
	public static final int kLoginTokenError = 1100;
	public static final int kLoginTokenExpired = 1101;
	public static final int kLoginAccountNotMatch = 1102;
	public static final int kLoginInfoLogined = 1103;
	public static final int kLoginAppKeyError = 1104;
	public static final int kLoginCorpNotExist = 1105;
	public static final int kLoginUserNotExist = 1106;
	public static final int kLoginUserDisable = 1107;
	public static final int kLoginUserForceLogout = 1108;
	// 用户没有登录
	public static final int kLoginUserNotLogin = 1109;
	public static final int kLoginDevForceLogout = 1110;
	// 用户不在线
	public static final int kUserStatusError = 1111;
	// 群聊返回码
	public static final int kGroupInviteUserNumMaxLimit = 1200;

	public static final int kGroupGetNumMaxLimit = 1201;
	public static final int kGroupNoInfoUpdate = 1202;
	public static final int kGroupKickUserNumMaxLimit = 1203;
	public static final int kGroupStatusBackUserEmpty = 1204;
	public static final int kGroupSyncGroupNumMaxLimit = 1205;
	public static final int kGroupSyncMsgNumMaxLimit = 1206;
	public static final int kGroupUserEmpty = 1207;
	public static final int kGroupNotGroupUser = 1208;
	public static final int kGroupInfoNotExist = 1209;
	// 无权限不能操作群
	public static final int kNoPermission = 1210;
	public static final int kGroupUserNumLimit = 1211;
	public static final int kGroupUserExisted = 1212;
	public static final int kGroupUserSelfPass = 1213;
	public static final int kGroupMsgReaded = 1214;
	// 创建群的信息超过配置文件的限制
	public static final int kGroupInfoError = 1215;
	public static final int kGroupVipNotExist = 1216;
	// 群信息为暂未确认，不能发送消息
	public static final int kGroupJoinSure = 1217;
	public static final int kGroupInviteError = 1218;
	public static final int kGroupKickError = 1219;
	public static final int kGroupAdminMaxNumber = 1220;
	// 群聊公告信息限制，群聊应该可能只允许一条群聊信息
	public static final int kGroupAnnouceConttentLimit = 1221;
	public static final int kGroupAnnouceConttentRepeat = 1222;
	/**
	 * Declared among group codes, but 1503 belongs numerically with 1500 to 1507 below.
	 */
	public static final int kMsgIdRepeat = 1503;

	// 机器人相关错误
	public static final int kRobotParamInvalid = 1600;
	public static final int kGroupRobotNoExist = 1601;
	public static final int kGroupRobotExist = 1602;
	public static final int kGroupRobotMax = 1603;
	public static final int kGroupRobotNoPower = 1604;
	public static final int kRobotNumMax = 1605;

	public static final int kHaveNotUserData = 1502;
	public static final int kParamTypeInvalid = 1501;
	public static final int kMaskInvalid = 1500;

	public static final int kMsgTypeUndefined = 1504;
	public static final int kMsgWithdrawTimeout = 1505;
	public static final int kMsgWithdrawNoOneSelf = 1506;
	public static final int kMsgEditTimout = 1507;

	public static final int kLoadCfgFileNotExist = 1400;

	public static final int kLoadCfgOpenFailed = 1401;
	public static final int kLoadCfgLogFailed = 1402;
	public static final int kLoadCfgDaemonFailed = 1403;
	public static final int kLoadCfgSystemFailed = 1404;
	public static final int kLoadCfgUdpCmdFailed = 1406;
	public static final int kLoadCfgDbpFailed = 1407;
	public static final int kLoadCfgStatusProxyFailed = 1408;
	public static final int kLoadCfgLevelDBFailed = 1409;
	public static final int kLoadCfgLoginFailed = 1410;
	public static final int kLoadCfgDataFailed = 1411;
	public static final int kLoadCfgPPChatFailed = 1412;
	public static final int kLoadCfgMsgDispatcherFailed = 1413;
	public static final int kLoadCfgPushFailed = 1414;
	public static final int kLoadCfgRedisFailed = 1415;
	public static final int kLoadCfgStatusFailed = 1416;
	public static final int kLoadCfgSysMsgFailed = 1417;
	public static final int kLoadCfgGroupFailed = 1418;
	public static final int kLoadCfgCacheFailed = 1419;
	public static final int kLoadCfgMongoFailed = 1421;
	public static final int kLoadCfgLoginMutexFailed = 1422;
	public static final int kLoadCfgDBStoreFailed = 1423;
	public static final int kLoadCfgThirdPartyFailed = 1420;
	/**
	 * Written among the 1400 configuration codes, yet 1033 falls in the 1000 range beside 1032 and
	 * 1034.
	 */
	public static final int kDBStoreConError = 1033;
	public static final int kLoadCfgHelperFailed = 1425;
	public static final int kLoadCfgUserCenterFailed = 1424;
	public static final int kLoadConnectorFaied = 1426;
	public static final int kLoadRobotInfoFailed = 1427;
	public static final int kLoadRocketMqInfoFailed = 1428;
	/**
	 * Friend codes run 1550 to 1554 and are declared out of order, 1552 first.
	 */
	public static final int kFriendAlready = 1552;
	public static final int kFriendApplyRepeat = 1550;
	public static final int kFriendErrorJudgeFailed = 1551;
	public static final int kFriendInBlackList = 1553;
	public static final int kFriendNotInFriendList = 1554;
	// 开票信息不存在
	public static final int kInvoiceNotExist = 1660;

	/**
	 * 11000 is the number MongoDB reports for a duplicate-key write, so a driver's error code can
	 * be compared with it directly; 11001 also lies outside every other range here.
	 */
	public static final int kMongodbDuplicateKeyError = 11000;
	public static final int kMongodbSessionNoChange = 11001;

}

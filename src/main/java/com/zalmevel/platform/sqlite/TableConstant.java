/*
 * Holds the SQLite table names used by the data layer, one grouped list of organisation tables,
 * and SQLite column type names; there are no methods or state. Several constant names differ from
 * the table name they hold, so find a table by its string value, not by the constant's name.
 */
package com.zalmevel.platform.sqlite;

public class TableConstant {
	
	/**
	 * HR_RESOURCE is a different table from HrmResource; SQLTransaction queries it by baseUserId
	 * for name, position, image URL and telephone.
	 */
	public static final String HR_RESOUCE = "HR_RESOURCE";
	public static final String HRM_RESOURCE = "HrmResource";
	public static final String HRM_COMPANY = "HrmCompany";
	public static final String HRM_DEPARTMENT = "HrmDepartment";
	public static final String HRM_SUB_COMPANY = "HrmSubCompany";
	public static final String HRM_GROUP = "HrmGroup";
	public static final String HRM_GROUP_MEMBER = "HrmGroupMember";
	public static final String AtMsgData = "AtMsgData";

	public static final String HrmAllUser = "HrmAllUser";
	public static final String WorkDetailData="WorkDetailData";
	public static final String WorkCenterListData="WorkCenterListData";
	public static final String RCT_USER = "RCT_USER";
	public static final String RCT_GROUP = "RCT_GROUP";
	public static final String RCT_SESSION = "RCT_SESSION";
	public static final String DingWork="DingWork";
	/**
	 * The stored table name is DingReply, not DingWorkReply.
	 */
	public static final String DingWorkReply="DingReply";
	/**
	 * 当前会话界面所有会话的id
	 */
	public static final String RCT_MESSAGE_ID = "RCT_MESSAGE_ID";
	/**
	 * 工作流类型
	 */
	public static final String PUSHSET = "WorkFlowType";
	/**
	 * 基础公告类型
	 */
	public static final String Pushblic_Notic = "PushblicNotic";
	/**
	 * 历史账号
	 */
	public static final String Account_History = "AcountHistory";
	/**
	 * 微整合消息存储数据
	 */
	public static final String MESSAGE_RECORD = "MessageRecord";
	/**
	 * 微会话缓存数据
	 */
	public static final String RCT_Conversation = "RCT_CONVERSATION";
	/**
	 * 微信消息缓存
	 */
	public static final String RCT_Message = "RCT_MESSAGE";
	/**
	 * 微信消息接收状态
	 */
	public static final String ReciverMsgStatus = "ReciverMsgStatus";
	/**
	 * 消息已读未读状态
	 */
	public static final String MessageReadStatus = "MsgReadStatus";
	/**
	 * 最近一周的微信通讯录
	 */
	public static final String RECENT_CONTACT = "RecentContact";
	/**
	 * 已离职的微信联系人
	 */
	public static final String QUIT_MEMBER = "QuitMembers";
	public static final String E_SEARCH_HISTOTY = "E_Search_History";

	/**
	 * SQLTransaction reads this table newest first by recodeId and updates its HeaderURL together
	 * with HrmResource's.
	 */
	public static final String RECENTBROWSE = "RecentBrowse";
	/**
	 * 基础流程状态
	 */
	public static final String FlowStatus = "FlowStatus";
	/**
	 * 数据存储表
	 */
	public static final String Sync_Data = "SyncData";
	/**
	 * 最近同步时间的表
	 */
	public static final String SYNC_INFO = "SyncInfo";
	/**
	 * 微会话行程同步信息
	 */
	public static final String SCHEDULEDATA = "SCHEDULEDATA";
	/**
	 * 微会话行程类型
	 */
	public static final String SCHEDULETYPE = "WorkPlanType";
	/**
	 * 微会话
	 */
	public static final String HrmRecent = "HrmResourceRecent";


	public static final String WEAVER_USER_TABLE = "WEAVER_USER";
	public static final String WEAVER_DEPT_TABLE = "WEAVER_DEPT";
	public static final String WEAVER_USER_DEPT_TABLE = "WEAVER_USER_DEPT";
	
	/**
	 * Eight tables: the six Hrm organisation tables plus SCHEDULETYPE and PUSHSET, whose table
	 * names are WorkPlanType and WorkFlowType.
	 */
	public static final String[] HR_TABLE_NAMES = new String[]{HRM_RESOURCE
		, HRM_DEPARTMENT
		, HRM_SUB_COMPANY
		, HRM_GROUP
		, HRM_COMPANY
		, HRM_GROUP_MEMBER
		, SCHEDULETYPE
		, PUSHSET};
	
	/**
	 * Text Filed type
	 */
	public static final String FILED_TYPE_TEXT = "text";
	/**
	 * SQLite type names for column definitions. Under SQLite affinity rules, datetime gets NUMERIC
	 * affinity, while text, real and integer map to their own affinities.
	 */
	public static final String FILED_TYPE_DATETIME = "datetime";
	public static final String FILED_TYPE_REAL = "real";
	public static final String FILED_TYPE_INTEGER = "integer";
}

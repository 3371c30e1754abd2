/*
 * Builds a per-user database through EM_DBHelper and defines the columns and indexes of the tables
 * it holds. checkSHUDB creates the user's database if exist reports none and otherwise opens it,
 * passing the same version value either way. It then runs initSHUDB to build ten tables, and last
 * opens the encrypted database when the application config enables sync. Each table builder fills
 * a HashMap from column name to SQL type, mostly text, and hands it to EM_DBHelper; a few add a
 * numeric or defaulted column or indexes. The public builders for _temp tables run only when a
 * caller invokes them, not from initSHUDB.
 */
package com.zalmevel.platform.sqlite;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.sqlcipher.DBCipherManager;

public class EM_DataBase {

    /**
     * Passed unchanged to both createDatabase and openDatabase, so the create and open paths see
     * the same version.
     */
    private final static int viersion = 33;

    /**
     *
     * @explain:判断用户数据库是否存在，不存在就创建
     */
    public static void checkSHUDB(Context context, String user_id) {

        // Whether to create or open depends only on exist for this user_id. initSHUDB runs on both
        // paths, so table setup is repeated on every check.
        if (!EM_DBHelper.getEMDBHelper().exist(context, user_id)) {

            EM_DBHelper.getEMDBHelper()
                    .createDatabase(context, user_id, viersion);

        } else {

            EM_DBHelper.getEMDBHelper().openDatabase(context, user_id, viersion);

        }

        // 初始化数据库
        initSHUDB(context);

        // 开启同步时打开加密数据库
        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) {

            // Runs only after the plain database is set up, and only when config is non-null and
            // enable_sync is true; with sync off the encrypted database is not touched here.
            DBCipherManager.getInstance(context).openOrCreateCipherDB(context, user_id);

        }

    }

    /**
     *
     * @explain:初始化表单
     */
    public static void initSHUDB(Context context) {

        // 存储代办消息的表
        createDingWork();
        // 代办消息回复表
        createDingWorkReply();

        // 接收存放消息是否已读
        createReciverMsgStatus();

        // 存放消息@人的信息
        createAtMsgData();

        // 存放所有人员信息
        createHrAllUser();

        // 存放部分人员信息
        createHrResouce();

        // 最近联系人
        createRecent();

        // 通讯录最近查看的人员
        createRecentBrowse();

        // 易搜最新列表显示
        createEsearchHistory();

        // 本地日程
        createScheduleData();
    }

    // 本地日程: the calendar events of the user (AddCalActivity, CalUtil), calId the phone calendar's event
    private static void createScheduleData() {

        // All 17 fields, including id and calId, are text, so ordering by the date fields compares
        // strings rather than numbers.
        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"id", "title", "startdate", "enddate", "createdate", "creatorid", "creator", "notes",
                "urgentlevel", "touser", "scheduletype", "alarmtype", "alarmstart", "alarmend", "canFinish", "canEdit",
                "calId"};

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("SCHEDULEDATA", map);

    }

    // 易搜最新列表显示表
    private static void createEsearchHistory() {

        Map<String, String> map = new HashMap<String, String>();

        String[] fields = {"msgid", // 表的关键字
                "answer_amount", // 问题的梳理
                "answer_url",// 回复后点击的url
                "question",// 咨询的问题
                "icon_url",// 显示小头像的URL
                "alert_title", // 消息通知下栏显示的title
                "extra1", "extra2", "extra3", "extra4"
        };

        for (int i = 0; i < fields.length; i++) {

            map.put(fields[i], "text");

        }

        // Unlike the other tables here, this one is built with creadTable, and msgid is passed as
        // a separate argument instead of going through an autoincrement-key builder.
        EM_DBHelper.getEMDBHelper().creadTable("E_Search_History", "msgid", map);

    }

    /**
     *
     * @explain:保存用户账号历史登录信息
     */
    private static void createAccoutHistory() {

        Map<String, String> map = new HashMap<String, String>();

        // Same table name and the same six text columns as CommonSqlHelper's TEXT_FILEDS, but this
        // table lives in the per-user database.
        String[] fields = {"dpue", "kogh", "ojgated", "time", "extra1", "extra2"};

        for (int i = 0; i < fields.length; i++) {

            map.put(fields[i], "text");

        }

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("AcountHistory", map);

    }

    /**
     *
     * @explain:存放所有人员信息
     */
    private static void createHrAllUser() {

        Map<String, String> map = new HashMap<String, String>();

        String[] fields = {"userId", "user_type", "user_name", "simple_pinyin_name", // 人员简拼
                "user_avatar", // 头像
                "full_pinyin_name", // 人员全拼
                "gender", // 性别
                "status", // 在职，试用
                "work_cond_txt", // 统一识别符
                "work_cond_icon", // 老板，财务等
                "extra1", "extra2", "extra3", "extra4"};

        for (int i = 0; i < fields.length; i++) {

            map.put(fields[i], "text");

        }

        // The userId index is added right after the table is created. HrmAllUser_temp below uses
        // the identical field list and index, so the two tables keep matching columns.
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmAllUser", map);
        // 添加索引
        EM_DBHelper.getEMDBHelper().createIndex("HrmAllUser", "userId");

    }

    // 存放更新服务器的人员时的临时表
    public static void createHrmAllUserTemp() {

        Map<String, String> map = new HashMap<String, String>();

        // Field for field the same list as createHrAllUser; a change to one list should be made to
        // the other so the tables stay compatible.
        String[] fields = {"userId", "user_type", "user_name", "simple_pinyin_name", // 人员简拼
                "user_avatar", // 头像
                "full_pinyin_name", // 人员全拼
                "gender", // 性别
                "status", // 在职，试用
                "work_cond_txt", // 统一识别符
                "work_cond_icon", // 老板，财务等
                "extra1", "extra2", "extra3", "extra4"};

        for (int i = 0; i < fields.length; i++) {

            map.put(fields[i], "text");

        }

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmAllUser_temp", map);
        // 添加索引
        EM_DBHelper.getEMDBHelper().createIndex("HrmAllUser_temp", "userId");

    }

    // 通讯录最近查看的人员 (the work-centre contacts' recent list, newest recodeId first): the ID of each person
    // opened or picked, or his whole HrmResource row (people picked in the legacy form)
    private static void createRecentBrowse() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"DepartmentID", "DepartmentName", "email", "HeaderURL", "ID", "managerID", "managerName",
                "mobile", "Name", "PYName", "FullPYName", "statusName", "SubCompanyID", "SubCompanyName", "tel", "title",
                "selected", "loginid", "showorder", "SelectedOrder", "locationName", "mobilecall", "selectdNum"};

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        // Uses the IfNotExist builder, unlike its neighbours. selectdNum is text here, while
        // HrmResource_temp declares it integer default 0.
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKeyIfNotExist("RecentBrowse", map);

    }

    // 最近联系人
    private static void createRecent() {

        Map<String, String> map = new HashMap<String, String>();

        // These 20 fields are exactly the first 20 of HR_RESOURCE's list, with the same spellings,
        // including extral.
        String[] strs = {"corpid", "id", "total_count", "parentId", "name", "deptId", "isPerson",
                "baseUserId", "tenantId", "userId", "baseUserName", "position", "show_color",
                "show_name",

                "imageurl",

                "englishName", "telephone", "extral", "extra2", "extra3",};

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmResourceRecent", map);

    }

    private static void createHrResouce() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"corpid", "id", "total_count", "parentId", "name", "deptId", "isPerson",
                "baseUserId", "tenantId", "userId", "baseUserName", "position", "show_color",
                "show_name",

                "imageurl",

                "englishName", "telephone", "extral", "extra2", "extra3",

                "mobile_prefix", "hrm_name_simple_pingyin", "hrm_name_full_pingyin",
                "base_name_simple_pingyin",

                "email",

        };

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        // showorder is added after the loop as real, so ordering by it is numeric: 9 sorts before
        // 10, whereas as text "10" would sort before "9".
        map.put("showorder", "real");

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HR_RESOURCE", map);

    }

    // 存放更新服务器重要人员的表
    public static void createHrResouceTemp() {

        Map<String, String> map = new HashMap<String, String>();

        // Same 25 text fields as HR_RESOURCE, and showorder is again real, so rows copied between
        // the two tables keep the same types.
        String[] strs = {"corpid", "id", "total_count", "parentId", "name", "deptId", "isPerson",
                "baseUserId", "tenantId", "userId", "baseUserName", "position", "show_color",
                "show_name",

                "imageurl",

                "englishName", "telephone", "extral", "extra2", "extra3",

                "mobile_prefix", "hrm_name_simple_pingyin", "hrm_name_full_pingyin",
                "base_name_simple_pingyin",

                "email",

        };

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        map.put("showorder", "real");

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HR_RESOURCE_temp", map);

    }

    // 缓存新的@消息
    private static void createAtMsgData() {

        Map<String, String> map = new HashMap<String, String>();

        // All five columns are text, and the two extra columns are left for later use.
        String[] strs = {"At_Msg_UUID", "target_Id", "Send_User_id", "extra1", "extra2"};

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("AtMsgData", map);

    }

    // 监听消息是否已读
    private static void createReciverMsgStatus() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"Read_User_id", "Reciver_Msg_UUID", "extra1", "extra2"};

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("ReciverMsgStatus", map);

    }

    // 存放代办回复的消息
    private static void createDingWorkReply() {

        Map<String, String> map = new HashMap<String, String>();

        // reply_date is text like every other column here, so comparisons on it are string
        // comparisons.
        String[] strs = {"servicer_dingId", "reply_user_id", "reply_date", "reply_content", "extra1",
                "extra2"};

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("DingReply", map);

    }

    // 存储代办消息
    private static void createDingWork() {

        Map<String, String> map = new HashMap<String, String>();

        // Eleven text columns; the first spare column is spelled extral, as in the HR_RESOURCE
        // lists.
        String[] strs = {"conversationid", "ding_confirm", "ding_content", "ding_sendId", "ding_time",
                "ding_reciver", "messageId", "service_ding_msgId", "extral", "extra2", "extra3"};

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("DingWork", map);

    }

    public static void createHrmResourceTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"DepartmentID",
                "DepartmentName",
                "email",
                "HeaderURL",
                "ID",
                "managerID",
                "managerName",
                "mobile",
                "Name",
                "PYName",
                "FullPYName",
                "statusName",
                "SubCompanyID",
                "SubCompanyName",
                "tel",
                "title",
                "selected", // 是否选中
                "loginid",
                "showorder", // 控制显示
                "SelectedOrder",
                "locationName",
                "mobilecall",
        };

        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        // 被选中的数目
        map.put("selectdNum", "integer default 0");

        // HrmResource_temp and HrmResource get the same map, so in both tables any row inserted
        // without selectdNum gets 0. Its 22 other fields are text, showorder included.
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmResource_temp", map);
        // The live table is made (empty) before the first sync too, so that the sync's carry-over of the
        // selection from it (SQLTransaction.updateLastPeopleStatus) has a table to read.
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmResource", map);

        // The six indexes are added only to HrmResource_temp; this method adds none to the live
        // HrmResource table.
        EM_DBHelper
                .getEMDBHelper()
                .createIndex(
                        "HrmResource_temp",
                        "ID",
                        "loginid",
                        "selected",
                        "SubCompanyID",
                        "DepartmentID",
                        "FullPYName");

    }

    public static void createHrmDepartmentTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"ID",
                "Name",
                "SubCompanyID",
                "SubCompanyName",
                "supDepartmentID",
                "supDepartmentName",
                "showorder"
        };
        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmDepartment_temp", map);
        // SubCompanyID and supDepartmentID are passed to one createIndex call. showorder is text
        // here, unlike HR_RESOURCE's real, so ordering by it compares strings.
        EM_DBHelper.getEMDBHelper().createIndex("HrmDepartment_temp", "SubCompanyID",
                "supDepartmentID");

    }

    public static void createHrmSubCompanyTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"ID",
                "Name",
                "supSubCompanyID",
                "supSubCompanyName",
                "companyID",
                "showorder",
        };
        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmSubCompany_temp", map);
        // Only supSubCompanyID is indexed, and showorder is again text.
        EM_DBHelper.getEMDBHelper().createIndex("HrmSubCompany_temp", "supSubCompanyID");

    }

    public static void createHrmGroupTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"ID",
                "Name",
                "groupType",
                "UserID",
        };
        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmGroup_temp", map);

    }

    public static void createHrmGroupMemberTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"GroupID",
                "UserID",
        };
        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmGroupMember_temp", map);

    }

    public static void createHrmCompanyTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"ID",
                "Name",
        };
        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("HrmCompany_temp", map);

    }

    // 存放日程类型临时表
    public static void createScheduleTypeTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"name",
                "color",
        };
        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        // id is added after the loop as integer, which makes it the only non-text column of
        // WorkPlanType_temp.
        map.put("id", "integer");
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("WorkPlanType_temp", map);

    }

    // 临时存储公共设置的数据
    public static void createPustSetTemp() {

        Map<String, String> map = new HashMap<String, String>();

        String[] strs = {"id",
                "isParent",
                "checked",
                "name",
                "parent",
        };
        for (int i = 0; i < strs.length; i++) {

            map.put(strs[i], "text");

        }

        // dsporder is the only integer column, so ordering by it is numeric, while isParent and
        // checked stay text.
        map.put("dsporder", "integer");
        EM_DBHelper.getEMDBHelper().creadTableAutoincrementKey("WorkFlowType_temp", map);

    }

    private static void createReadMsg() {

    }

}

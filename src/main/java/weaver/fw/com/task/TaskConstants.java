/*
 * Holds integer codes for the task code: task_type values (1 timed reminder, 2 location upload)
 * and the report types passed to TaskInfoManager.deal. Several codes share numbers across groups,
 * so compare them only within one group.
 */
package weaver.fw.com.task;

public class TaskConstants {
    /**
     * 定时提醒
     */
    public static final int REPORT_ACTIVE = 1;
    /**
     * 位置定时上报
     */
    public static final int UPLOAD_LOCATION = 2;
    /**
     * 登录成功
     */
    public static final int REPORT_TYPE_LOGIN = 2;

    public static final int REPORT_TYPE_RELOGIN = 3;
    /**
     * 弹窗请求
     */
    public static final int REQUEST_POP_MSG = 4;
    /**
     * 定时提醒
     */
    public static final int REPORT_TYPE_TIMING = 1;

    public static final int REPORT_TYPE_SENDMESSAGE = 4;
    /**
     * 打开URL
     */
    public static final int REPORT_TYPE_OPENLINK = 5;

    public static final int REPORT_STEPS_MSG = 3;
}

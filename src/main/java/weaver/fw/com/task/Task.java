/*
 * Holds one entry of the server's task list. TaskInfoUtil.getSingleTask fills it with Gson,
 * matching JSON keys to these field names as spelled. It then sets report_type and, when a
 * time_setting object is present, timeSetting and OtherParam. TaskInfoManager.deal reads the
 * enable_* flags and task_type to decide whether a request runs and which one.
 */
package weaver.fw.com.task;

import org.json.JSONObject;

public class Task {
    /**
     * 任务id
     */
    private String task_id;
    /**
     * 任务类型1：定时提醒类型 2:位置上传
     */
    private int task_type;

    private int task_cycle;

    /**
     * Holds codes that TaskInfoUtil.isAcceptSendMessage understands: 1 passes at any time, 2
     * checks the configured windows, and any other value fails.
     */
    private int task_time_type;

    /**
     * getSingleTask fills this from the time_setting object's JSON text, not from a key of this
     * name; its time_list array holds the start/end windows.
     */
    private String timeSetting;
    /**
     * 任务状态 0关闭，1开启
     */
    private int enable_relogin = 0;
    /**
     * Each enable flag counts as on only when it is exactly 1; deal checks login, relogin, sendmsg
     * and openlink against the matching report type.
     */
    private int enable_login = 0;
    private int enable_openlink = 0;
    private int enable_sendmsg = 0;
    private int enable_timimg = 0;
    /**
     * 任务开始时间
     */
    private String task_starttime;
    private String task_endtime;

    private int location_map_type;

    /**
     * getSingleTask overwrites this with the report type that was passed to deal, whatever the
     * JSON held.
     */
    private int report_type;

    /**
     * When time_setting is present, getSingleTask replaces this with the otherparam object of the
     * first window that contains the current time, or null if none does.
     */
    private JSONObject OtherParam;

    public JSONObject getOtherParam() {
        return OtherParam;
    }

    public void setOtherParam(JSONObject otherParam) {
        OtherParam = otherParam;
    }

    /**
     * Gson calls this no-arg constructor, so the zero defaults of the enable_* fields remain for
     * keys that are missing from the JSON.
     */
    public Task() {
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public int getTask_type() {
        return task_type;
    }

    public void setTask_type(int task_type) {
        this.task_type = task_type;
    }

    public int getTask_cycle() {
        return task_cycle;
    }

    public void setTask_cycle(int task_cycle) {
        this.task_cycle = task_cycle;
    }

    public int getTask_time_type() {
        return task_time_type;
    }

    public void setTask_time_type(int task_time_type) {
        this.task_time_type = task_time_type;
    }

    public String getTimeSetting() {
        return timeSetting;
    }

    public void setTimeSetting(String timeSetting) {
        this.timeSetting = timeSetting;
    }

    public int getEnable_relogin() {
        return enable_relogin;
    }

    public void setEnable_relogin(int enable_relogin) {
        this.enable_relogin = enable_relogin;
    }

    public int getEnable_login() {
        return enable_login;
    }

    public void setEnable_login(int enable_login) {
        this.enable_login = enable_login;
    }

    public int getEnable_openlink() {
        return enable_openlink;
    }

    public void setEnable_openlink(int enable_openlink) {
        this.enable_openlink = enable_openlink;
    }

    public int getEnable_sendmsg() {
        return enable_sendmsg;
    }

    public void setEnable_sendmsg(int enable_sendmsg) {
        this.enable_sendmsg = enable_sendmsg;
    }

    public int getEnable_timimg() {
        return enable_timimg;
    }

    public void setEnable_timimg(int enable_timimg) {
        this.enable_timimg = enable_timimg;
    }

    public String getTask_starttime() {
        return task_starttime;
    }

    public void setTask_starttime(String task_starttime) {
        this.task_starttime = task_starttime;
    }

    public String getTask_endtime() {
        return task_endtime;
    }

    public void setTask_endtime(String task_endtime) {
        this.task_endtime = task_endtime;
    }

    public int getLocation_map_type() {
        return location_map_type;
    }

    public void setLocation_map_type(int location_map_type) {
        this.location_map_type = location_map_type;
    }

    public int getReport_type() {
        return report_type;
    }

    public void setReport_type(int report_type) {
        this.report_type = report_type;
    }
}

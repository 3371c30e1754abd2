/*
 * Keeps the process-wide task list taken from the server's task configuration response and
 * dispatches its entries. init stores the list and the main cycle; it starts the EService service
 * when tasks exist, and otherwise stops the service if it is running. deal walks the stored list
 * for one report type, builds a Task for each entry, and calls the matching request's run()
 * directly on the calling thread when that entry's flag for the report type is 1. All state lives
 * in the singleton, so deal does nothing until init has stored a non-empty list.
 */
package weaver.fw.com.task;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.task.request.ReportActiveRequest;
import weaver.fw.com.task.request.UploadLocationRequest;
import weaver.fw.com.util.ServiceUtil;

public class TaskInfoManager {

    /**
     * This is replaced on every init and set to null by clearData; a null or empty array makes
     * hasTaskInfoList false.
     */
    public JSONArray tasklistArr;

    private int main_task_cycle;

    private TaskInfoManager() {
    }

    private static TaskInfoManager instance;

    /**
     * Creates the singleton lazily under a class lock, and checks again inside the lock so two
     * threads cannot both create it.
     */
    public static TaskInfoManager getInstance() {
        if (instance == null) {
            synchronized (TaskInfoManager.class) {
                if (instance == null) {
                    instance = new TaskInfoManager();
                }
            }
        }
        return instance;
    }

    private Context context;

    public void init(Context context, JSONObject result) {
        try {
            // Every call resets the flag, the cycle and the list first, so an error response or a
            // missing list leaves no stale tasks behind.
            EService.isMainTaskUpdate = false;
            this.context = context;
            main_task_cycle = 0;
            tasklistArr = null;
            // Only errcode "0" counts as success; optString returns "" for an absent key, so a
            // missing errcode is treated as failure.
            if (result != null && "0".equals(result.optString("errcode"))) {
                // Falls back to 300 only when the key is missing or not numeric; an explicit 0
                // stays 0.
                main_task_cycle = result.optInt("main_task_cycle", 300);
                JSONArray array = result.optJSONArray("tasklist");
                if (array != null && array.length() > 0) {
                    tasklistArr = array;
                    Intent service = new Intent(context, EService.class);
                    // From Android O a background start needs startForegroundService, and the
                    // started service must then call startForeground promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(service);
                    } else {
                        context.startService(service);
                    }
                } else {
                    // With no tasks the service is stopped, but only when the system reports it as
                    // running.
                    if (ServiceUtil.isServiceRunning(context, "com.zalmevel.platform.service.EService")){
                        EService.stopEService();
                    }
                }
            } else {
                if (ServiceUtil.isServiceRunning(context, "com.zalmevel.platform.service.EService")){
                    EService.stopEService();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getMain_task_cycle() {
        return main_task_cycle;
    }

    public boolean hasTaskInfoList() {
        return tasklistArr != null && tasklistArr.length() > 0;
    }

    public JSONArray getTasklistArr() {
        return tasklistArr;
    }

    /**
     * Returns a whole number from 1 to max-1: with max 10, Math.random()*9 truncates to 0..8, and
     * adding 1 gives 1..9; a max of 1 always gives 1.
     */
    public static int getRandomDelayPeriod(int max) {
        return (int) (Math.random() * (max - 1)) + 1;
    }

    public void deal(Context context, int reportType) {
        try {
            if (hasTaskInfoList()) {
                for (int i = 0; i < tasklistArr.length(); i++) {
                    JSONObject jsonObject = tasklistArr.optJSONObject(i);
                    // A non-object entry yields a null jsonObject; getSingleTask then fails inside
                    // its own try and returns null, so the entry is skipped.
                    Task task = TaskInfoUtil.getSingleTask(jsonObject, reportType);
                    if (task != null) {
                        // judge enable
                        boolean enable = false;
                        // Only the login, relogin, send-message and open-link types map to a flag;
                        // any other type, such as REPORT_TYPE_TIMING (1), leaves enable false and
                        // nothing runs.
                        if (reportType == TaskConstants.REPORT_TYPE_LOGIN) {
                            enable = task.getEnable_login() == 1;
                        } else if (reportType == TaskConstants.REPORT_TYPE_RELOGIN) {
                            enable = task.getEnable_relogin() == 1;
                        } else if (reportType == TaskConstants.REPORT_TYPE_SENDMESSAGE) {
                            enable = task.getEnable_sendmsg() == 1;
                        } else if (reportType == TaskConstants.REPORT_TYPE_OPENLINK) {
                            enable = task.getEnable_openlink() == 1;
                        }
                        if (enable) {
                            int task_type = task.getTask_type();
                            // task_type values other than 1 and 2 match no case and are ignored.
                            switch (task_type) {
                                case TaskConstants.REPORT_ACTIVE:
                                    LogUtils.showErrorLog("task", "REPORT_ACTIVE");
                                    new ReportActiveRequest(context, task).run();
                                    break;
                                case TaskConstants.UPLOAD_LOCATION:
                                    LogUtils.showErrorLog("task", "UPLOAD_LOCATION");
                                    new UploadLocationRequest(context, task).run();
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here ends the loop, so the remaining entries are not processed.
            e.printStackTrace();
        }
    }

    /**
     * After this call deal does nothing until init stores a list again.
     */
    public void clearData() {
        if (tasklistArr != null) tasklistArr = null;
    }
}

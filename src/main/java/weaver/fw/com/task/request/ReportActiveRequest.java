package weaver.fw.com.task.request;

import android.content.Context;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.LogUtils;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.task.Task;
import weaver.fw.com.task.TaskInfoUtil;

/**
 * Reports to the server that the client is active, for a task of type REPORT_ACTIVE; the answer
 * is acted on by TaskInfoUtil.dealTaskResult. The request runs on a thread of its own.
 */
public class ReportActiveRequest implements Runnable {

    /** The path, under the server address, that takes the reports of the tasks. */
    public static final String REPORT_PATH = "/api/task/client/report";

    protected final Context context;
    protected final Task task;

    public ReportActiveRequest(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public void run() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = buildParams();
                    if (params == null) {
                        return;
                    }
                    String url = WeaverApplication.application.getServerAddress() + REPORT_PATH;
                    JSONObject result = OkHttpHelper.getInstance(context).postJsonObjectAndGetJson(url, params);
                    onReported();
                    if (result != null) {
                        TaskInfoUtil.dealTaskResult(context, result);
                    }
                } catch (Exception e) {
                    LogUtils.showErrorLog("task", "report failed: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * The body of the report: the task, the kind of report and the client.
     */
    protected JSONObject buildParams() throws Exception {
        JSONObject params = new JSONObject();
        params.put("task_id", task.getTask_id());
        params.put("task_type", task.getTask_type());
        params.put("report_type", task.getReport_type());
        params.put("client_info", TaskInfoUtil.setClient_info());
        if (task.getOtherParam() != null) {
            params.put("otherparam", task.getOtherParam());
        }
        return params;
    }

    protected void onReported() {
    }
}

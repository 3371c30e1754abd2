/*
 * Fetches the token for process-center silent approval. It sends a GET to the workflow
 * batch-operation token path on the configured application server and returns the "data" field of
 * the JSON reply. Any exception is logged and turned into an empty string, so callers test for ""
 * instead of catching.
 */
package com.valtenor.api.processcenter;

import org.json.JSONObject;
import android.content.Context;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;

public class RemoteApi {

    /**
     * 获取流程中心静默审批token
     */
    public static String getProcessCenterSilentApprovalToken(Context context) {
        String url = Constants.application_server_address + "/api/workflow/workflowBatchOperation/token";
        String result = "";
        try {
            OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(context);
            JSONObject json = okHttpHelper.getAndGetJson(url);
            result = ActivityUtil.getDataFromJson(json, "data");

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ValteNor", "RemoteApi getProcessCenterSilentApprovalToken e.toString() ==> " + e.getMessage());
            result = "";
        }
        return result;
    }

}

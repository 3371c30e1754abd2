/*
 * Wraps GrowingIO analytics for the app: init starts the SDK with a fixed configuration and
 * registers app-wide variables describing the OS, hardware and package, and each gioTrack method
 * builds a JSONObject of optional attributes and sends it as a named event. The only shared state
 * is a static init flag and the application Context. Every track method returns
 * GrowingIO.getInstance() whether or not an event was sent, and a JSONException is printed and
 * swallowed instead of reaching the caller.
 */
package com.welreria.tongxing.track;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.zalmevel.platform.util.StringUtils;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点业务代理
 *
 * GrowingIO
 */
public class TrackDelegate {
    /**
     * Set only at the very end of init, so while it is false every call to init starts the SDK
     * again.
     */
    private static boolean hasInited = false;

    /**
     * Holds the application Context rather than the caller's, so it does not tie the SDK to an
     * Activity's lifetime; it is assigned on the first completed pass through init.
     */
    private static Context appContext;

    /**
     * 初始化GrowingIO埋点SDK
     *
     * @param context
     */
    public static void init(Context context) {
        if (hasInited) return;
        // The cast on the next statement needs the Application object, which is why the
        // application Context is taken instead of the one passed in.
        appContext = context.getApplicationContext();
        GrowingIO.startWithConfiguration((Application) appContext, new Configuration()
                .setUploadExceptionEnable(true)     //上传异常信息
                .setDebugMode(false)                //关闭Debug模式
                .setTestMode(false)                 //关闭测试模式
                .setHarmonyEnable(true)             //开启鸿蒙支持
                .setChannel("http://appstore.example/apps/channel"));       //渠道信息

        // 注册APP全局属性
        try {
            // These variables are registered once at app level rather than added to each event.
            JSONObject variableObj = new JSONObject();
            variableObj.put("global_variable_os_platform", "Android");                              //系统平台
            // SDK_INT is the integer API level (for example 30), while RELEASE on the next line is
            // the user-visible version string.
            variableObj.put("global_variable_os_version", Build.VERSION.SDK_INT);                               //系统版本号
            variableObj.put("global_variable_os_android_business_version", Build.VERSION.RELEASE);  //Android业务版本
            variableObj.put("global_variable_os_android_patch_version", Build.VERSION.INCREMENTAL); //Android补丁版本
            variableObj.put("global_variable_hardware_brand", Build.BRAND);                   //硬件品牌
            variableObj.put("global_variable_hardware_model", Build.MODEL);                   //硬件机型
            // Arrays.toString flattens the ABI array into one string such as "[arm64-v8a,
            // armeabi-v7a]", since the value is stored as text.
            variableObj.put("global_variable_hardware_support_cpu_abi", Arrays.toString(Build.SUPPORTED_ABIS)); //设备支持的CPU abi
            // Flavor and build type are fixed literals here and are not read from the build
            // configuration.
            variableObj.put("global_variable_app_flavor", "envPIsPrd");            //APP渠道
            variableObj.put("global_variable_app_buildType", "release");   //APP构建类型 debug/release
            // getPackageInfo returns null when the package lookup fails, and in that case the
            // bundle id and version keys are simply omitted.
            PackageInfo packageInfo = getPackageInfo(appContext);
            if (packageInfo != null) {
                variableObj.put("global_variable_app_bundleId", packageInfo.packageName);       //APP包名
                variableObj.put("global_variable_app_version", packageInfo.versionName);        //APP版本
            }
            // Reached only if every put above succeeded; a JSONException skips registration, but
            // init still marks itself done below.
            GrowingIO.getInstance().setAppVariable(variableObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        hasInited = true;
    }

    /**
     * APM Http 客户端异常埋点
     *
     * @param featurePageName 客户端请求页面名称
     * @param causeErrUrl     触发异常的api地址
     * @param dataFromApi     有异常返回数据记录
     * @param errDataKey      异常数据key
     * @param description     对问题的描述
     * @param featureExpand   扩展属性
     */
    public static GrowingIO gioTrackHttpNullErr(String featurePageName, String causeErrUrl, String dataFromApi, String errDataKey, String description, Map<String, Object> featureExpand) {
        // Both the page name and the URL must be non-empty; otherwise nothing is tracked and the
        // bare instance is returned.
        if (!TextUtils.isEmpty(featurePageName) && !TextUtils.isEmpty(causeErrUrl)) {
            try {
                JSONObject variableObj = new JSONObject();
                variableObj.put("apm_variable_cause_err_url", causeErrUrl); //发生的异常url 必填
                // The optional fields are added only when non-empty, so a missing field is absent
                // from the event rather than sent as an empty string.
                if (!TextUtils.isEmpty(dataFromApi))
                    variableObj.put("apm_variable_data_from_api", dataFromApi); //发生次异常的返回数据记录
                if (!TextUtils.isEmpty(errDataKey))
                    variableObj.put("apm_variable_err_data_key", errDataKey); //发生次异常的返回数据异常字段key
                if (!TextUtils.isEmpty(description))
                    variableObj.put("apm_variable_description", description); //对问题的描述

                // Extra entries are copied after the fixed keys, so a map key equal to one of them
                // overrides it. For example, {"apm_variable_description":"x","k":null} replaces
                // the description with "x" and leaves k out.
                if (featureExpand != null && !featureExpand.isEmpty()){
                    for (String key : featureExpand.keySet()) {
                        // Null values are skipped because JSONObject.put with null removes the key
                        // instead of storing it.
                        if (featureExpand.get(key) != null) {
                            variableObj.put(key, featureExpand.get(key));
                        }
                    }
                }

                // The page name itself becomes the event name, so each page reports under its own
                // event.
                return GrowingIO.getInstance().track(featurePageName, variableObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return GrowingIO.getInstance();
    }

    /**
     * Looks up this app's own package with flags 0, which is enough for packageName and
     * versionName; a NameNotFoundException is printed and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 待办单据详情 埋点
     */
    public static GrowingIO gioTrackBacklogH5Detail(String userCode, String systemCode, String doctypeCode, String docNo) {
        // Each of the four identifiers is added only when StringUtils.isNotEmptyOrStringNull
        // accepts it, and the event is still sent with an empty object if none qualify.
        try {
            JSONObject variableObj = new JSONObject();
            if (StringUtils.isNotEmptyOrStringNull(userCode))
                variableObj.put("feature_variable_user_code", userCode);
            if (StringUtils.isNotEmptyOrStringNull(systemCode))
                variableObj.put("feature_variable_backlog_systemcode", systemCode);
            if (StringUtils.isNotEmptyOrStringNull(doctypeCode))
                variableObj.put("feature_variable_backlog_doctypecode", doctypeCode);
            if (StringUtils.isNotEmptyOrStringNull(docNo))
                variableObj.put("feature_variable_backlog_docno", docNo);

            return GrowingIO.getInstance().track("feature_name_backlog_detail", variableObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GrowingIO.getInstance();
    }

    /**
     * 待办单据 同意提交 埋点
     */
    public static GrowingIO gioTrackBacklogAgree(String userCode, String systemCode, String doctypeCode, String docNo) {
        // Builds the same attributes as the detail event and differs only in the event name.
        try {
            JSONObject variableObj = new JSONObject();
            if (StringUtils.isNotEmptyOrStringNull(userCode))
                variableObj.put("feature_variable_user_code", userCode);
            if (StringUtils.isNotEmptyOrStringNull(systemCode))
                variableObj.put("feature_variable_backlog_systemcode", systemCode);
            if (StringUtils.isNotEmptyOrStringNull(doctypeCode))
                variableObj.put("feature_variable_backlog_doctypecode", doctypeCode);
            if (StringUtils.isNotEmptyOrStringNull(docNo))
                variableObj.put("feature_variable_backlog_docno", docNo);
            return GrowingIO.getInstance().track("feature_name_backlog_agree", variableObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GrowingIO.getInstance();
    }

    /**
     * 代办单据 拒绝提交 埋点
     */
    public static GrowingIO gioTrackBacklogRefuse(String userCode, String systemCode, String doctypeCode, String docNo) {
        // Matches the agree event except for the event name "feature_name_backlog_refuse".
        try {
            JSONObject variableObj = new JSONObject();
            if (StringUtils.isNotEmptyOrStringNull(userCode))
                variableObj.put("feature_variable_user_code", userCode);
            if (StringUtils.isNotEmptyOrStringNull(systemCode))
                variableObj.put("feature_variable_backlog_systemcode", systemCode);
            if (StringUtils.isNotEmptyOrStringNull(doctypeCode))
                variableObj.put("feature_variable_backlog_doctypecode", doctypeCode);
            if (StringUtils.isNotEmptyOrStringNull(docNo))
                variableObj.put("feature_variable_backlog_docno", docNo);
            return GrowingIO.getInstance().track("feature_name_backlog_refuse", variableObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GrowingIO.getInstance();
    }

    /**
     * 待办单据 同意批量 埋点
     *
     * @param batchSubmitCount 本次批量同意提交数量
     */
    public static GrowingIO gioTrackBacklogBatchAgree(String userCode, int batchSubmitCount) {
        try {
            JSONObject variableObj = new JSONObject();
            if (StringUtils.isNotEmptyOrStringNull(userCode))
                variableObj.put("feature_variable_user_code", userCode);
            // The count is attached only when positive. For example, a count of 0 still sends the
            // event, carrying at most the user code.
            if (batchSubmitCount > 0)
                variableObj.put("feature_variable_backlog_batchSubmitCount", batchSubmitCount);

            return GrowingIO.getInstance().track("feature_name_backlog_batchAgree", variableObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GrowingIO.getInstance();
    }

    /**
     * 待办单据 批量拒绝提交 埋点
     *
     * @param batchSubmitCount 本次批量提交数量
     */
    public static GrowingIO gioTrackBacklogBatchRefuse(String userCode, int batchSubmitCount) {
        // Identical to the batch agree event except for the event name.
        try {
            JSONObject variableObj = new JSONObject();
            if (StringUtils.isNotEmptyOrStringNull(userCode))
                variableObj.put("feature_variable_user_code", userCode);
            if (batchSubmitCount > 0)
                variableObj.put("feature_variable_backlog_batchSubmitCount", batchSubmitCount);

            return GrowingIO.getInstance().track("feature_name_backlog_batchRefuse", variableObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GrowingIO.getInstance();
    }

}

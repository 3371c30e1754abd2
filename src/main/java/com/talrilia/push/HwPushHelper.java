/*
 * Handles Huawei push on Android in two independent paths. One turns the extras of a push-launch
 * intent into a PushAction for the PushActionManager singleton. It builds the action from
 * targetId, targetType and an optional JSON push_link, and starts it at once only when the app
 * runs with a live XMPP connection. The other fetches the HMS push token on a background thread. A
 * non-empty token is stored on PushManager and flagged for upload in shared preferences.
 */
package com.talrilia.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.xmpp.XmppConnection;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;

public class HwPushHelper {
    public static final String TAG = "HwPush";


    public static void getHwPushIntentData(Intent intent, Context context) {
        try {
            LogUtils.showErrorLog(TAG, "start getHwPushIntentData "+context.getClass().getSimpleName());
            if (null != intent) {
                LogUtils.showErrorLog(TAG, "receive data from push, msgId = "
                        + intent.getStringExtra("_push_msgid") + ", cmd = "
                        + intent.getStringExtra("_push_cmd_type") + ", notifyId = "
                        + intent.getIntExtra("_push_notifyid", -1));
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    LogUtils.showErrorLog(TAG, "receive data from bundle = "+ extras.toString());
                    // Return early unless push_link is present or both targetId and targetType
                    // are. For example, extras holding only targetId skip init.
                    if(!extras.containsKey("push_link") && (!extras.containsKey("targetId") || !extras.containsKey("targetType"))){
                        LogUtils.showErrorLog(TAG, "not need PushActionManager init ");
                        return;
                    }
                    for (String key : extras.keySet()) {
                        String content = "";
                        try {
                            // _push_notifyid holds an int, as the getIntExtra call above assumes,
                            // so it is appended to a string. Any non-string value under another
                            // key makes getString throw. That error is caught so the loop
                            // continues, logging an empty content for that key.
                            if (key.contains("_push_notifyid")) {
                                content = content + extras.getInt(key);
                            } else {
                                content = extras.getString(key);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        LogUtils.showErrorLog(TAG, "receive data from push, key = " + key + ", content = " + content);
                    }
                    String push_link = extras.getString("push_link", "");
                    PushAction pushAction = new PushAction();
                    // Missing ids default to empty strings, so an action is still built when only
                    // push_link arrived.
                    pushAction.setTargetId(extras.getString("targetId", ""));
                    pushAction.setTargetType(extras.getString("targetType", ""));
                    if (!TextUtils.isEmpty(push_link)) {
                        Gson gson = GsonUtil.getGson();
                        // Malformed JSON throws here and falls to the outer catch, so init is
                        // never reached for that intent.
                        PushAction.PushLink pushLink = gson.fromJson(push_link, PushAction.PushLink.class);
                        pushAction.setPush_link(pushLink);
                    }
                    // init runs before the running-app check, so the action is registered even
                    // when it is not started here.
                    PushActionManager.getInstance().init(pushAction);
                    LogUtils.showErrorLog(TAG, "PushActionManager init 唤醒app "+pushAction.toString());
                    // All three conditions must hold before setFront and startPushAction run.
                    // Otherwise only init has happened in this method.
                    if(ActivityUtil.isAppRunning() && XmppConnection.isConnected() && XmppConnection.getConnection()!= null){
                        PushActionManager.getInstance().setFront(true);
                        PushActionManager.getInstance().startPushAction(context);
                    }
                }
            } else {
                LogUtils.showErrorLog(TAG, "intent is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getToken(final Context context) {
        Log.i(TAG, "get token: begin");
        // 创建一个新线程
        new Thread() {
            @Override
            public void run() {
                try {
                    // 读取appId
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    Log.i(TAG, "get HuaWeiPush APPid:" + appId);
                    // 输入token标识"HCM"
                    String tokenScope = "HCM";
                    // getToken blocks, which is why this runs on a new thread rather than the
                    // caller's. The scope string is HCM.
                    String token = HmsInstanceId.getInstance(context).getToken(appId, tokenScope);
                    HmsMessaging.getInstance(context).setAutoInitEnabled(true);
                    if (!TextUtils.isEmpty(token)) {
                        Log.i(TAG, "get token: success");
                        // commit writes synchronously, which is acceptable on this worker thread.
                        // An empty token leaves the field and the flag untouched.
                        PushManager.getInstance().huaWeiToken = token;
                        //标记需要上传token
                        WeaverApplication.mPref.edit().putBoolean("isUploadToken", true).commit();
                    }
                } catch (Exception e) {
                    // Any failure, including a missing app_id, is only logged. No token is stored
                    // and no upload is flagged.
                    Log.i(TAG, "getToken failed, " + e);
                }
            }
        }.start();
    }
}

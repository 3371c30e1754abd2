/*
 * Wraps the Alipay SDK for two flows: intercepting H5 payment URLs and running invoice
 * authorization. payUrlInterceptResolve lets PayTask judge a URL and, once a result arrives, loads
 * the returned URL into the given WebView on the UI thread. invoiceInfoAuthExec runs OpenAuthTask
 * with the invoice business type. On success it packs the result Bundle into JSON under
 * "setInvoiceList" and passes it to the callback; on failure it shows a toast.
 */
package com.zalmevel.platform.delegate;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.jsbridge.CallBackFunction;
import com.zalmevel.platform.util.LogUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LibPayDelegate {

    /**
     * 支付路由跳转用
     */
    public static boolean payUrlInterceptResolve(final Activity activity,  String url, boolean payShowLoading, final WebView loadUrlWebView) {

        final PayTask task = new PayTask(activity);
        // The SDK's boolean is returned unchanged. The callback fires only when the SDK reports a
        // result, which is why the WebView load is posted to the UI thread.
        boolean isIntercepted = task.payInterceptorWithUrl(url, payShowLoading, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {

                final String url = result.getReturnUrl();
                // An empty return URL leaves the WebView untouched, and a finishing or destroyed
                // activity is skipped so a torn-down view is never loaded.
                if (!TextUtils.isEmpty(url)) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 支付结果解析完成，加载返回的地址
                                loadUrlWebView.loadUrl(url);
                            }
                        });
                    }
                }
            }
        });

        return isIntercepted;
    }

    /**
     * @param activity 当前Activity
     * @param authInfo 授权传入参数
     * @param showLoading
     * @param afterExecCallback
     */
    public static void invoiceInfoAuthExec(final Activity activity, Map<String, String> authInfo,boolean showLoading,final CallBackFunction afterExecCallback){
        // h5发票授权认证
        OpenAuthTask authTask = new OpenAuthTask(activity);
        OpenAuthTask.Callback callback =  new OpenAuthTask.Callback() {
            @Override
            public void onResult(final int endCode, String memo, Bundle result) {
                if (endCode == 9000) {
                    JSONObject json = new JSONObject();
                    Iterator it = result.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        try {
                            // Each Bundle entry is copied as a String; a non-String value reads as
                            // null, and JSONObject.put with null drops that key. Example:
                            // {auth_code:"x"} becomes {"setInvoiceList":{"auth_code":"x"}}.
                            json.put(key, result.getString(key));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject js = new JSONObject();
                    try {
                        js.put("setInvoiceList",json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // js is always a JSONObject, so the instrumented toString branch is the one
                    // taken, both for the log and for the callback payload.
                    LogUtils.e("fapiao",  js instanceof JSONObject?NBSJSONObjectInstrumentation.toString(js ) :js.toString() );
                    afterExecCallback.onCallBack( js instanceof JSONObject?NBSJSONObjectInstrumentation.toString(js ) :js.toString() );
                } else {
                    // 其他状态值则为授权失败
                    String info = String.format("endCode=%d;memo=%s", endCode, memo);
                    // On failure afterExecCallback is never called; the user only sees the end
                    // code and memo in a toast.
                    LogUtils.e("fapiao", info);
                    Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
                }

            }
        };
        // authInfo 为授权传入参数
        // 能力方提供的type 为字符串：alipaysdk，完全一致
        String type = "alipaysdk";
        // bizType 能力方提供，为固定类型。不用修改，照抄
        authTask.execute( type, OpenAuthTask.BizType.Invoice, authInfo,
                callback, showLoading);
    }



}

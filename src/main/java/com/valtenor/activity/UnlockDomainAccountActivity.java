/*
 * Lets the user ask the server to unlock their domain account with one button. The button click
 * runs unlockDomainAccount, which hands a Callable to EMobileTask.doAsync; the Callable builds the
 * request URL, performs a GET that returns JSON, logs it and returns it, and the JSONObject
 * callback then shows the server's msg field as a toast. The Exception callback only logs, so the
 * user sees no message for it. The back control finishes the activity, and the lifecycle overrides
 * wrap each superclass call in tracing calls.
 */
package com.valtenor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 解锁域账号
 */
public class UnlockDomainAccountActivity extends BaseActivity{
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that creation, including layout inflation, falls
        // inside the span that activityCreateEndIns closes at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_domain_account);
        setStatusBarColorBg(getResources().getColor(R.color.white));
        // initView runs after setContentView because its findViewById lookups need the inflated
        // layout; before it they would return null and setOnClickListener would throw.
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        this.findViewById(R.id.unlock_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click work is the single call between the enter and exit tracing calls.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.btn_unlock_domain_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                unlockDomainAccount();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void unlockDomainAccount() {
        // The two empty strings and the two booleans are passed to doAsync as given; the Callable
        // result goes to the JSONObject callback.
        EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The endpoint is a relative path carrying action=unlock; getAuthUrl turns it into
                // the URL that the OkHttp helper requests.
                String url = WeaverUtil.getAuthUrl(UnlockDomainAccountActivity.this, "/mobilemode/apps/hrm/UserController.jsp?action=unlock");
                OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(UnlockDomainAccountActivity.this);
                JSONObject jsonObject = okHttpHelper.getAndGetJson(url);
                // The instanceof test is false only when jsonObject is null, so String.valueOf
                // then logs the text null instead of calling toString on a null reference.
                LogUtils.d("ValteNor", "解锁域账号 jsonObject ==> " + (jsonObject instanceof JSONObject
                        ? NBSJSONObjectInstrumentation.toString(jsonObject) : String.valueOf(jsonObject)));

                return jsonObject;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                // A null result produces no toast at all.
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    // Whatever the code ("00000", empty or anything else), the branch reads msg
                    // and toasts it, so the text shown comes from the server's msg field.
                    if ("00000".equals(code)) {
                        String message = ActivityUtil.getDataFromJson(pCallbackValue, "msg");
                        ActivityUtil.DisplayToast(UnlockDomainAccountActivity.this, message);
                    } else if ("".equals(code)) {
                        String message = ActivityUtil.getDataFromJson(pCallbackValue, "msg");
                        ActivityUtil.DisplayToast(UnlockDomainAccountActivity.this, message);
                    } else {
                        String message = ActivityUtil.getDataFromJson(pCallbackValue, "msg");
                        ActivityUtil.DisplayToast(UnlockDomainAccountActivity.this, message);
                    }
                }

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // Only logged; nothing appears on screen.
                LogUtils.e("ValteNor", "解锁域账号 异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        }, false, true);
    }

    /**
     * All keys go to BaseActivity unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override calls the begin hook before super and the end hook after it, so
        // the traced span covers the superclass work; onStop has no end hook.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

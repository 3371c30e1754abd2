/*
 * Password screen: each entry opens WebViewActivity with a "url" and a "title" extra. The boolean
 * extra "isFromMine" picks the mode: the change-password mode shows the change entry and hides the
 * forgot entry, and forgot mode does the reverse. Every lifecycle override brackets its super call
 * with tracing calls.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.WebViewActivity;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * 找回密码或修改密码界面
 */
public class FindPassActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Defaults to false and is set only from the launching intent, so a missing extra means
     * forgot-password mode.
     */
    private boolean isFromMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so layout inflation and listener setup fall inside
        // the trace that activityCreateEndIns closes at the end of this method.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpass);
        TextView textTitle = (TextView) findViewById(R.id.text_detail_top_middle);
        Intent intent = getIntent();
        // With no intent the flag keeps its default false, so the screen opens in forgot-password
        // mode.
        if (intent != null) {
            isFromMine = intent.getBooleanExtra("isFromMine", false);
        }
        // The click handler runs between onClickEventEnter and onClickEventExit, so starting the
        // web page is counted as part of the click.
        findViewById(R.id.xiugaimima).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent();
                intent.setClass(FindPassActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.example");
                intent.putExtra("title", "修改密码");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Uses the same account URL as the change entry and differs only in title; its visibility
        // is never set here, so the layout decides it.
        findViewById(R.id.setpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent();
                intent.setClass(FindPassActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://account.example");
                intent.putExtra("title", "设置密码找回方式");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Unlike the other two entries, this one points to a separate host's unlogged
        // forgot-password page.
        findViewById(R.id.findpass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent();
                intent.setClass(FindPassActivity.this, WebViewActivity.class);
                intent.putExtra("url", "https://sso.example/iam/mobile/unlogged/forgotPwd.do");
                intent.putExtra("title", "找回密码");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Listeners are attached to both entries in either mode, so visibility alone decides which
        // one the user can reach; for example, isFromMine true shows xiugaimima and hides
        // findpass.
        if (isFromMine) {
            textTitle.setText("修改域账号密码");
            findViewById(R.id.xiugaimima).setVisibility(View.VISIBLE);
            findViewById(R.id.findpass).setVisibility(View.GONE);
        } else {
            textTitle.setText("忘记密码");
            findViewById(R.id.xiugaimima).setVisibility(View.GONE);
            findViewById(R.id.findpass).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.top_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Closing this activity returns to whatever screen launched it.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end calls wrap super.onRestart so the span covers only the base class restart
        // work.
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
        // The state monitor hears of the start before the base class runs, and the start-end call
        // follows it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Stop only notifies the state monitor, with no matching end call after super.onStop.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

/*
 * Shows a read-only detail screen for a saved text, with a fixed "details" title. The source label
 * and the text body come from the launching intent's "show_source" and "content" extras. The
 * remaining lifecycle overrides only surround the superclass calls with the tracing agent's hooks.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class CollectTextDetailActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Filled from the "show_source" extra and shown in tv_show.
     */
    private String show_source;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_text_layout);
        Intent intent = getIntent();
        show_source = intent.getStringExtra("show_source");
        content = intent.getStringExtra("content");
        // Must run after setContentView, since initView looks up views of the inflated layout by
        // id.
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Writes the two intent values straight into their TextViews without checking them. A missing
     * extra passes null to setText.
     */
    private void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this,"details"));
        ((TextView)findViewById(R.id.tv_show)).setText(show_source);
        ((TextView)findViewById(R.id.tv_text)).setText(content);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defers to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart and resume are timed by begin and end hooks placed around the superclass call.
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
        // The state monitor hears about the start before the superclass runs, and the start-end
        // hook fires after it.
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

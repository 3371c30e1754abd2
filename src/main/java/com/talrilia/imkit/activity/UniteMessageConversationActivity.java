/*
 * Hosts a UniteMessageConversationFragment, declared in the layout, under a title read from the
 * launching intent's data URI. While the activity exists, it keeps a local broadcast receiver
 * registered for the "com.rongim.unreadNum" action. The receiver is added in onCreate and removed
 * in onDestroy, through the same stored context. The back key and the back arrow both simply
 * finish the screen. The other lifecycle overrides wrap the superclass calls in the
 * instrumentation agent's hooks.
 */
package com.talrilia.imkit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.talrilia.imkit.fragment.UniteMessageConversationFragment;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

public class UniteMessageConversationActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private UniteMessageConversationFragment conversationFragment;
    private UnReadCountBroadeCast unReadCountReciver;
    private Context context;

    private TextView tv_title;
    private View head_layout;
    private TextView num_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Kept in a field so that registering and unregistering the receiver use the same context.
        context=this;
        IntentFilter filter=new IntentFilter("com.rongim.unreadNum");
        unReadCountReciver = new UnReadCountBroadeCast();
        // Registration happens before the layout is set, so the receiver is already in place when
        // the view is built.
        LocalBroadcastManager.getInstance(context).registerReceiver(unReadCountReciver,filter);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.unite_activty_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        head_layout = findViewById(R.id.head_layout);
        num_text = (TextView) findViewById(R.id.num_text);
        // initData writes into tv_title, so it must run after the view lookups above.
        initData(intent);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // The fragment comes from the layout, so this lookup works only after setContentView.
        conversationFragment = (UniteMessageConversationFragment) getSupportFragmentManager().findFragmentById(R.id.fr_fragment);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData(Intent intent) {
        String title = null;
        try{
            // Example: a URI query of title=Team shows "Team". A missing parameter gives null.
            // Missing data throws on getData(), which is caught, so the title stays null and shows
            // empty.
            title = intent.getData().getQueryParameter("title");
        }catch (Exception e){
            e.printStackTrace();
        }
        tv_title.setText(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly and consumes the event, so the superclass's back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens without the receiver having been created.
        if(unReadCountReciver!=null) {
             LocalBroadcastManager.getInstance(context).unregisterReceiver(unReadCountReciver);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    private class UnReadCountBroadeCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}

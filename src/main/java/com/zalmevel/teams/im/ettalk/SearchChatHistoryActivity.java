/*
 * Hosts SearchChatHistoryFragment inside the ToolbarActivity layout. onCreate sets the search
 * title and swaps a new fragment into fragment_layout. The up arrow is routed to onBackPressed,
 * and the other lifecycle overrides only bracket the superclass calls with NBS tracing hooks.
 */
package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.imkit.fragment.SearchChatHistoryFragment;

public class SearchChatHistoryActivity extends ToolbarActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Keeps the instance created in onCreate. No other code in this class reads it.
     */
    private SearchChatHistoryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle(R.string.et_search);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace clears whatever the container already holds. After recreation, a restored
        // fragment is therefore swapped for the new instance made here, and commit applies the
        // change asynchronously.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_layout,
                        fragment = SearchChatHistoryFragment.newInstance(true))
                .commit();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // The up arrow acts as the back key. The item is still passed to the superclass, and that
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        boolean onOptionsItemSelected = super.onOptionsItemSelected(item);
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return onOptionsItemSelected;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the following lifecycle overrides only surround the superclass call with NBS begin
     * and end hooks.
     */
    @Override
    protected void onRestart() {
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
        // The stop is reported before super.onStop, with no matching end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

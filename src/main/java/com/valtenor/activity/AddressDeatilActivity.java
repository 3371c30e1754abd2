/*
 * Hosts one of several address-book fragments, chosen from the launch intent, and passes the
 * launch options on to it. The "currIndex" extra selects the fragment. It is then forwarded
 * through the inherited bundle together with the operator id, the selection-mode flags, the title
 * and the ordering flag. When a screen started from here returns RESULT_OK with "sureClose" set,
 * the same result goes to this activity's caller and this screen closes as well. A confirmed
 * choice can therefore unwind several screens at once.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.valtenor.base.BaseFragmentActivity;
import com.valtenor.fragment.AddressDetailFragment;
import com.valtenor.fragment.AddressDetailSignFragment;
import com.valtenor.fragment.GroupFragment;
import com.valtenor.fragment.OrganizationFragment;

public class AddressDeatilActivity extends BaseFragmentActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    public BaseViewPagerFragment getFragment() {
        // A missing extra gives null, which matches none of the codes and falls through to the
        // general address detail fragment.
        String index = getIntent().getStringExtra("currIndex");
        if ("-4".equals(index)) {//群组
            return GroupFragment.newInstance();
        } else if ("-5".equals(index)) {//组织架构
            return OrganizationFragment.newInstance();
        } else if ("-6".equals(index)) {//手签人员的添加
            // Codes -6 and -7 open the same fragment; any difference between them reaches it only
            // through the "currIndex" value copied in setBundleParams.
            return AddressDetailSignFragment.newInstance();
        } else if ("-7".equals(index)) {//手签人员的添加
            return AddressDetailSignFragment.newInstance();
        } else {
            return AddressDetailFragment.newInstance();
        }
    }

    @Override
    public void setBundleParams() {
        super.setBundleParams();
        if (getIntent() != null) {
            // Each key mirrors its intent extra; a missing string is stored as null and a missing
            // boolean as false.
            bundle.putString("currIndex", getIntent().getStringExtra("currIndex"));
            bundle.putString("operaterId", getIntent().getStringExtra("operaterId"));
            bundle.putBoolean("isSelectMode", getIntent().getBooleanExtra("isSelectMode", false));
            bundle.putBoolean("isSingleSelecte", getIntent().getBooleanExtra("isSingleSelecte", false));
            bundle.putString("title", getIntent().getStringExtra("title"));
            bundle.putBoolean("shouldOrder", getIntent().getBooleanExtra("shouldOrder", false));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed result that asks to close is passed up unchanged; anything else,
        // including a cancel or a null intent, gets the normal handling.
        if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("sureClose", false)) {
            setResult(resultCode, data);
            // The child's data intent is reused as is, so the caller receives exactly what the
            // child returned.
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the framework calls in the monitoring agent's hooks.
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

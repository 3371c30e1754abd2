/*
 * Opens a contact picker for chat by overriding hooks of BaseFragmentActivity. getFragment builds
 * a group picker when the intent's isSelectGroup extra is true and an address picker otherwise.
 * setBundleParams copies the intent's selection options into the inherited bundle. While the
 * default resources are still loading, onCreate shows a toast and closes the screen, and
 * getFragment returns null. finish clears the shared SelectPeopleFilterManager data whenever the
 * screen closes.
 */
package com.valtenor.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.valtenor.base.BaseFragmentActivity;
import com.valtenor.fragment.AddressFragment;
import com.valtenor.fragment.SelectGroupFragment;
import com.valtenor.utils.SelectPeopleFilterManager;

import java.util.ArrayList;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Description：聊天，选择联系人Activity
 */
public class ChatSelectPeopleActivity extends BaseFragmentActivity {

    public static int selectOrderIndex;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // 默认资源没有下载完成，不能打开此页面
        if (WeaverUtil.isHResouceFirstNotLoaded()) {
            ActivityUtil.DisplayToast(ChatSelectPeopleActivity.this, this.getResources().getString(R.string.resourse_is_loading));
            finish();
            // The instrumentation end hook is also called on the early-return path, so the trace
            // is closed in both cases.
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public BaseViewPagerFragment getFragment() {
        BaseViewPagerFragment fragment = null;
        // Same resource check as onCreate; returning null means no picker fragment is built.
        if (WeaverUtil.isHResouceFirstNotLoaded()) {
            return fragment;
        }

        if (getIntent().getBooleanExtra("isSelectGroup", false)) {
            fragment = SelectGroupFragment.newInstance();
        } else {
            fragment = AddressFragment.newInstance();
        }
        // Stores operationStatus "2" in shared preferences each time a picker fragment is created;
        // commit writes synchronously.
        WeaverApplication.mPref.edit().putString("operationStatus", "2").commit();
        return fragment;
    }

    @Override
    public void setBundleParams() {
        // The superclass runs first, so any entry it sets under the same keys is overwritten by
        // the puts below.
        super.setBundleParams();
        // Null when the caller passes no "selectedIDs" extra; the null is stored as it is.
        ArrayList<String> mselectMemberList = getIntent().getStringArrayListExtra("selectedIDs");
        bundle.putStringArrayList("selectedIDs", mselectMemberList);
        // Always marks the fragment as being in select mode, whatever the intent contains.
        bundle.putBoolean("isSelectMode", true);

        bundle.putString("targetId", getIntent().getStringExtra("targetId"));
        // These boolean extras default to false when the caller omits them.
        bundle.putBoolean("shouldGetSelectedData", getIntent().getBooleanExtra("shouldGetSelectedData", false));
        bundle.putBoolean("isSingleSelecte", getIntent().getBooleanExtra("isSingleSelecte", false));
        bundle.putSerializable("ConversationType", getIntent().getSerializableExtra("ConversationType"));
        // A missing title or targetId extra is stored as null.
        bundle.putString("title", getIntent().getStringExtra("title"));

        bundle.putBoolean("shouldOrder", getIntent().getBooleanExtra("shouldOrder", false));
    }

    @Override
    public void finish() {
        // Runs after super.finish on every close, including the early exit from onCreate, so the
        // next picker starts without the previous selection filters.
        super.finish();
        //选完人返回是后,清空选人的共享数据
        SelectPeopleFilterManager.getInstance().clearData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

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
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

/*
 * Shows the device-binding screen by hosting one BindDeviceFragment inside the layout_bind_device
 * frame, under a header whose color can come from a Menu passed in the launching intent. onCreate
 * reads workcode and cardNo from shared preferences and gets the device id, applies the menu color
 * and wires the back button. It then either adds a new fragment through operateBindDevice or keeps
 * the one the fragment manager restored after recreation. The header back button and the hardware
 * back key both go through finish, which plays the right-slide exit that mirrors the left-slide
 * entry set in onCreate.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.valtenor.fragment.BindDeviceFragment;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Description：绑定设备
 */
public class BindDeviceActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Filled once in onCreate; a missing preference key yields an empty string rather than null.
     */
    private String workcode, cardNo, deviceId;
    /**
     * Deserialized from the "menu" extra and stays null when the intent lacks it, in which case
     * the header keeps the color from the layout.
     */
    public Menu menu;                           // 菜单选项
    private BindDeviceFragment bindFragment;
    private FragmentTransaction ft;
    private FrameLayout layout_bind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // Left-slide entry animation, paired with the right-slide exit applied in finish.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        setContentView(R.layout.activity_bind_device);

        workcode = WeaverApplication.mPref.getString("workcode", "");
        cardNo = WeaverApplication.mPref.getString("cardNo", "");
        deviceId = WeaverUtil.getDeviceId(this);

        Intent intent = getIntent();
        if (intent != null) {
            menu = (Menu) intent.getSerializableExtra("menu");
        }

        // Any exception while coloring the header or the status bar is printed and swallowed, so a
        // bad menu value does not stop the screen from opening.
        try {
            if (menu != null) {
                findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must run before the branch below, because both paths use layout_bind, which initView
        // assigns.
        initView();
        // After a configuration change the fragment manager has already re-added the earlier
        // fragment to the container, so adding another here would stack a second copy on top of
        // it.
        BindDeviceFragment restored = (BindDeviceFragment) getSupportFragmentManager()
                .findFragmentById(R.id.layout_bind_device);
        if (restored == null) {
            operateBindDevice();
        } else {
            layout_bind.setVisibility(View.VISIBLE);
            bindFragment = restored;
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // operateBindDevice dereferences this field, so calling it before initView would throw a
        // NullPointerException.
        layout_bind = (FrameLayout) findViewById(R.id.layout_bind_device);
    }

    /**
     * 操作绑定
     */
    public void operateBindDevice() {

        layout_bind.setVisibility(View.VISIBLE);

        ft = getSupportFragmentManager().beginTransaction();
        bindFragment = (BindDeviceFragment) BindDeviceFragment.newInstance();
        ft.add(R.id.layout_bind_device, bindFragment);
        // Commits even if the activity state was already saved, accepting that the add can be lost
        // if the activity is later restored from that state.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the right-slide transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down counts; held-key repeats (repeat count above zero) go to the
        // superclass instead of calling finish again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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

/*
 * Lets the user choose between time mode and map mode on a dialog-styled screen. The current value
 * is read from mPref under the key isTimeMode, defaulting to true. Tapping either row only changes
 * the local flag and repaints the highlight through changSetting. The value is written back only
 * by the confirm button; cancel and back close without saving.
 */
package com.valtenor.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class MapPreferencesActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    /**
     * 是否是时间模式
     */
    private boolean isTimeMode;

    private View time_layout;
    private View map_layout;
    private View sure;
    private View cancel;

    private TextView time_text;
    private TextView map_text;
    private View time_image;
    private View map_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The dialog style is set after super.onCreate but before setContentView, so the layout is
        // inflated with that theme.
        setTheme(R.style.MyDialogStyle);
        setContentView(R.layout.activity_map_preferences_layout);

        // A missing key counts as time mode.
        isTimeMode = WeaverApplication.mPref.getBoolean("isTimeMode", true);
        initView();

        changSetting();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        time_layout = findViewById(R.id.time_layout);
        time_layout.setOnClickListener(this);
        map_layout = findViewById(R.id.map_layout);
        map_layout.setOnClickListener(this);
        sure = findViewById(R.id.sure);
        sure.setOnClickListener(this);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        time_text = (TextView) findViewById(R.id.time_text);
        map_text = (TextView) findViewById(R.id.map_text);
        time_image = findViewById(R.id.time_image);
        map_image = findViewById(R.id.map_image);
    }

    private void changSetting() {
        // The active option gets the blue #157DD6 text and a visible marker; the other uses
        // cureblack and its marker turns INVISIBLE, keeping its space so the row layout does not
        // shift.
        if (isTimeMode) {
            time_text.setTextColor(Color.parseColor("#157DD6"));
            map_text.setTextColor(getResources().getColor(R.color.cureblack));
            time_image.setVisibility(View.VISIBLE);
            map_image.setVisibility(View.INVISIBLE);
        } else {
            time_text.setTextColor(getResources().getColor(R.color.cureblack));
            map_text.setTextColor(Color.parseColor("#157DD6"));
            time_image.setVisibility(View.INVISIBLE);
            map_image.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int clickId = v.getId();
        if (clickId == R.id.time_layout) {//时间模式
            // The rows only update the in-memory flag; nothing is stored until confirm.
            isTimeMode = true;
            changSetting();
        } else if (clickId == R.id.map_layout) {//地图模式
            isTimeMode = false;
            changSetting();
        } else if (clickId == R.id.sure) {//确定
            // commit writes synchronously before the screen closes, so the next read of isTimeMode
            // sees the new value.
            WeaverApplication.mPref.edit().putBoolean("isTimeMode", isTimeMode).commit();
            finish();
        } else if (clickId == R.id.cancel) {//取消
            finish();
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back discards the pending choice like cancel and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean canUseStatueBar() {
        // Returns false to the base class's status-bar hook for this dialog-styled screen.
        return false;
    }

    @Override
    protected void onRestart() {
        // These lifecycle overrides only wrap the base calls with instrumentation hooks.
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

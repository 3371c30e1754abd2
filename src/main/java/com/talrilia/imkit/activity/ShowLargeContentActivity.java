/*
 * Shows one string from the launching intent's "content" extra full-screen in a selectable,
 * watermark-capable text view, and closes on a tap. Flags in WeaverApplication.config decide
 * rotation, screenshot blocking, the watermark overlay and whether copying is allowed. When config
 * is null, each of these falls back to portrait, no blocking, no watermark and copying allowed.
 * The touch listener decides between tap and long press, and a posted runnable sets gravity once
 * the text has been laid out. The remaining lifecycle overrides only wrap the superclass calls in
 * the instrumentation agent's begin and end hooks.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.widget.WaterTextView;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class ShowLargeContentActivity extends FragmentActivity {
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opens before any setup and is closed by activityCreateEndIns at the end of
        // onCreate, so the measured span covers everything in between.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent=getIntent();
        if(WeaverApplication.config!=null&&WeaverApplication.config.enable_autogiration){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot){
            // FLAG_SECURE keeps this window's content out of screenshots and screen recordings. It
            // is added before setContentView so the text is never shown unprotected.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // A missing extra yields null, which the text view shows as empty.
        String content = intent.getStringExtra("content");
        final WaterTextView textView = new WaterTextView(this);
        textView.setPadding(50,0,50,0);
        textView.setText(content);
        textView.setTextIsSelectable(true);
        textView.setTextColor(getResources().getColor(R.color.cureblack));
        textView.setBackgroundColor(getResources().getColor(R.color.white));
        TextFontUtil.setTextFont(25,textView);
        if(WeaverApplication.config!=null&&WeaverApplication.config.watermarkData!=null){
            // The watermark is drawn above the text rather than under it.
            textView.isWaterOnTop(true);
            textView.setWarterMart(WeaverApplication.config.watermarkData,WeaverApplication.config.watermarkData.enable_msg_window);
        }
        // Tap versus long press is decided by timing DOWN to UP. With copying disabled the DOWN is
        // consumed too, so the TextView never starts a selection or copy menu for the gesture.
        textView.setOnTouchListener(new View.OnTouchListener() {
            // firClick holds the DOWN time truncated to int, and secClick is reused for the
            // elapsed milliseconds at UP. Both are reset to 0 after every UP.
            int firClick = 0;
            int secClick = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        firClick = (int) System.currentTimeMillis();
                        // Returning false lets the TextView's own handling see the DOWN, which it
                        // needs to start a selection.
                        return WeaverApplication.config!=null&&WeaverApplication.config.msg_no_copy;
                    case MotionEvent.ACTION_UP:
                        secClick = (int) (System.currentTimeMillis() - firClick);
                        // Example: a touch held for 350 ms counts as a long press. With copying
                        // allowed, returning false lets the TextView show its selection; with
                        // msg_no_copy set, the event is consumed and nothing is selected.
                        if (secClick > 100) {//判断是否为长按，大于100毫秒算长按
                            if(WeaverApplication.config!=null&&WeaverApplication.config.msg_no_copy){
                                secClick = firClick = 0;
                                return true;
                            }else{
                                secClick = firClick = 0;
                                return false;
                            }
                        }
                        secClick = firClick = 0;
                        int selectionStart = textView.getSelectionStart();
                        int selectionEnd = textView.getSelectionEnd();
                        int length = selectionEnd - selectionStart;
                        // This condition is the same as length == 0, meaning no text is selected.
                        // A quick tap with nothing selected closes the screen.
                        if (length <= 0 && length >= 0) {
                            finish();
                            return true;
                        }else{
                            // Example: with characters 3 to 10 selected, length is 7. If copying
                            // is allowed, returning false lets the tap clear the selection instead
                            // of closing the screen.
                            if(WeaverApplication.config!=null&&WeaverApplication.config.msg_no_copy){
                                finish();
                                return true;
                            }else{
                                return false;
                            }
                        }
                }
                // Other actions, such as MOVE or CANCEL, pass through unconsumed.
                return false;
            }
        });

        setContentView(textView);
        // The line count is known only after layout, so gravity is set in a posted runnable. A
        // single line is centred; several lines are left-aligned and centred vertically.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView != null) {
                    if (textView.getLineCount() == 1) {
                        textView.setGravity(Gravity.CENTER);
                    } else {
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    }
                }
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
}

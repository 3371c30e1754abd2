/*
 * Shows one map marker's details in a sheet that slides in from the bottom: address, time and
 * remark text from the launching intent, plus a row of thumbnails built from a comma-separated
 * attachmentIds extra. Each thumbnail is loaded by ImageLoader from a URL derived from
 * Constants.serverAdd, and tapping it opens the loader's cached file for that URL. Touching the
 * dismiss view closes the sheet, and the overridden finish plays the slide-out animation.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * 地图标记详细
 */
public class MapMarkDetailActivity extends BaseActivity implements View.OnTouchListener {

    public NBSTraceUnit _nbs_trace;

    private View diss_view;

    /**
     * 详细地址
     */
    private TextView address_text;

    /**
     * 添加的图片
     */
    private LinearLayout add_image_layout;

    /**
     * 添加日志的时间
     */
    private TextView time_text;

    /**
     * 添加日志的内容
     */
    private TextView content_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_remark_detail_layout);
        // The enter animation is applied here, while finish applies the matching exit pair.
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
        address_text = (TextView) findViewById(R.id.address_text);
        // Scrolling movement lets long address, time or remark text scroll inside its own view.
        address_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        time_text = (TextView) findViewById(R.id.time_text);
        time_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        content_text = (TextView) findViewById(R.id.content_text);
        content_text.setMovementMethod(ScrollingMovementMethod.getInstance());
        diss_view = findViewById(R.id.diss_view);
        diss_view.setOnTouchListener(this);
        add_image_layout = (LinearLayout) findViewById(R.id.add_image_layout);
        // One LayoutParams, a fixed thumbnail width by the full row height, is shared by every
        // added image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.map_grid_image_height), LinearLayout.LayoutParams.MATCH_PARENT);

        Intent intent = getIntent();
        // With a null intent the texts stay empty and the image row stays visible.
        if (intent != null) {
            address_text.setText(intent.getStringExtra("address"));
            time_text.setText(intent.getStringExtra("time"));
            content_text.setText(intent.getStringExtra("remark"));
            String attachmentIds = intent.getStringExtra("attachmentIds");
            if (!ActivityUtil.isNull(attachmentIds)) {
                // split drops trailing empty pieces, so "a,b," gives two ids, but "a,,b" still
                // yields an empty id in the middle.
                String[] attachmentIdArr = attachmentIds.split(",");
                final int padding = getResources().getDimensionPixelSize(R.dimen.map_image_pading);
                for (int i = 0; i < attachmentIdArr.length; i++) {
                    ImageView ImageFile = new ImageView(MapMarkDetailActivity.this);
                    ImageFile.setPadding(padding, padding, padding, padding);
                    ImageFile.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each "client" in the server address becomes "downloadpic", then thumbnail=1
                    // and the attachment id are appended; the final imageUrl is captured by the
                    // click listener below.
                    final String imageUrl = Constants.serverAdd.replace("client", "downloadpic") + "?thumbnail=1&fileid=" + attachmentIdArr[i];
                    ImageLoader.getInstance(MapMarkDetailActivity.this).DisplayImage(imageUrl, ImageFile, false, R.drawable.blog_photo_failure);
                    add_image_layout.addView(ImageFile, params);

                    ImageFile.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // The path comes from the loader's file cache for this same URL rather
                            // than from a new download.
                            ActivityUtil.openPicture(MapMarkDetailActivity.this, ImageLoader.getInstance(MapMarkDetailActivity.this).getFileCache().getSavePath(imageUrl));
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            } else {
                // Without attachment ids the whole image scroll view is hidden.
                findViewById(R.id.scroll_view).setVisibility(View.GONE);
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it replaces the default transition.
        super.finish();
        overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out1);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event on the dismiss view, including the first down event, closes the sheet;
        // returning false leaves the event unconsumed.
        finish();
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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

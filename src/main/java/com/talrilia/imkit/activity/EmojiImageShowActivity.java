/*
 * Shows a full-screen preview of an emoji image message passed in the launching Intent, sliding in
 * on open and sliding out on close. initView makes a tap on either the image or the back control
 * finish the screen. It then reads the image type from the message's extra JSON and the path from
 * its content, prefixing the server address to relative paths. GIFs load through Glide with a
 * listener that substitutes a broken-GIF drawable on failure; other types load plainly.
 */
package com.talrilia.imkit.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.luck.picture.lib.photoview.PhotoView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.message.GifEmojiMessage;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * [表情图片预览界面]
 */
public class EmojiImageShowActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    private GifEmojiMessage message;// [表情消息]

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // This overrides the entry animation, so the screen slides in from the right; both close
        // handlers use the matching right-slide exit.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.emoji_show_layout);
        Intent intent = getIntent();
        // If the extra is absent, message is null: initView then only wires the close handlers and
        // the image view stays empty.
        message = intent.getParcelableExtra("message");
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * [初始化视图]
     */
    private void initView() {
        PhotoView iv_image = findViewById(R.id.iv_image);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                // This is called right after finish() so that the close uses the right-slide
                // animation instead of the default one.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (message != null) {
            // imgType stays null if the extra is missing or not valid JSON. The exception is only
            // printed, and the image then takes the non-GIF branch.
            String imgType = null;
            try {
                JSONObject extra = new JSONObject(message.getExtra());
                imgType = ActivityUtil.getDataFromJson(extra, "imgType");// 图片类型
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imgPath = message.getContent();// [图片路径]
            // The "http" prefix check also admits "https" URLs. A relative path such as
            // "/emoji/a.gif" gets the server address prepended.
            if (!imgPath.startsWith("http")) {
                imgPath = WeaverApplication.application.getServerAddressNoEmp() + imgPath;
            }
            // Calling equalsIgnoreCase on the literal tolerates a null imgType. "GIF" and "gif"
            // both match, while null or any other type uses the plain load.
            if ("gif".equalsIgnoreCase(imgType)) {// [是否为Gif图]
                Glide.with(this).load(imgPath).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        iv_image.setImageResource(R.drawable.broken_gif);
                        // Returning true marks the failure as handled, so Glide does not apply its
                        // own error handling and the broken_gif drawable set here stays shown.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into iv_image as
                        // usual.
                        return false;
                    }
                }).into(iv_image);
            } else {
                Glide.with(this).load(imgPath).into(iv_image);
            }
        }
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

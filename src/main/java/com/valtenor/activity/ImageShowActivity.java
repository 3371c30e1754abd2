/*
 * Shows one local image file full screen, taking its path from the "content" intent extra, with a
 * close button and a rotate button. When the image loader reports success, it attaches pinch-zoom
 * handling and, after layout, stores the image's on-screen size in realWidth and realHeight. Each
 * tap on rotate turns the image another quarter turn, picked by a tap counter taken modulo 4. For
 * images taller than wide, each turn also scales the image so it spans the screen width while
 * sideways. The rotate handler reads the size fields, which stay 0 until loading completes, so
 * turns made before then only rotate.
 */
package com.valtenor.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.Config;
import com.zalmevel.platform.util.Constants;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.photoview.PhotoViewAttacher;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.weaverlibrary.R;

public class ImageShowActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    private ImageView    image;
    private ProgressBar  loading;
    private RelativeLayout top;

    private TextView     close;
    private ImageView rotate;
    private AnimationSet animationSet;
    /**
     * Counts rotate taps and is never reset. Its value modulo 4 picks the quarter turn, so taps 1,
     * 2, 3, 4, 5 give steps 1, 2, 3, 0, 1.
     */
    private int clickSize = 0;
    /**
     * On-screen pixel size of the drawable after the image matrix scaling. It stays 0 until the
     * posted measurement runs, so the portrait check realHeight > realWidth is false before the
     * image loads.
     */
    private int realWidth = 0;
    private int realHeight = 0;
    /**
     * Five animations are built once and reused. Animation 0 spins the rotate button a full turn.
     * Animations 1 to 4 cover the quarters 0→90, 90→180, 180→270 and 270→360, so each tap
     * continues from the angle the previous tap left the image at.
     */
    RotateAnimation rotateAnim0;
    RotateAnimation rotateAnim1;
    RotateAnimation rotateAnim2;
    RotateAnimation rotateAnim3;
    RotateAnimation rotateAnim4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_detail_fragment);

        // All rotations pivot on the view's own centre, given as 0.5 relative to self, and each
        // lasts 500 ms.
        rotateAnim0 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim0.setDuration(500);

        rotateAnim1 = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim1.setDuration(500);

        rotateAnim2 = new RotateAnimation(90, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim2.setDuration(500);

        rotateAnim3 = new RotateAnimation(180, 270, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim3.setDuration(500);

        rotateAnim4 = new RotateAnimation(270, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim4.setDuration(500);

        image = (ImageView) findViewById(R.id.image);

        loading = (ProgressBar) findViewById(R.id.loading);

        // The progress bar is hidden here, and no code in this class shows it again.
        loading.setVisibility(View.GONE);

        top = (RelativeLayout)findViewById(R.id.top);

        top.setVisibility(View.VISIBLE);

        // The configuration object is shared and static. It is created with defaults when missing
        // so that reading navcolor below cannot hit a null.
        if (Constants.config == null) {

            Constants.config = new Config();
        }

        top.setBackgroundColor(Constants.config.navcolor);

        close = (TextView) findViewById(R.id.close);

        rotate = (ImageView) findViewById(R.id.rotate);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        try {

            String content = getIntent().getStringExtra("content");
            ImageLoader.getInstance().displayImage("file:///" + content, image,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // The attacher is created only after the bitmap is in place, so zoom
                            // handling wraps the loaded drawable. Both tap callbacks are empty, so
                            // taps on or outside the photo do nothing.
                            PhotoViewAttacher attacher = new PhotoViewAttacher(image);

                            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                                @Override
                                public void onPhotoTap(View view, float x, float y) {



                                }

                                @Override
                                public void onOutsidePhotoTap() {



                                }
                            });

                            // Posting defers the measurement until after the view has been laid
                            // out. Only then does the image matrix hold the scale used to fit the
                            // drawable into the view.
                            image.post(new Runnable() {
                                public void run() {
                                    //Get the drawable's size
                                    int width = image.getDrawable().getBounds().width();
                                    int height = image.getDrawable().getBounds().height();

                                    Matrix m = image.getImageMatrix();
                                    // Matrix.getValues fills nine entries, so ten is enough room.
                                    float[] values = new float[10];
                                    m.getValues(values);
                                    //Image in the real scale
                                    float x_scale = values[Matrix.MSCALE_X];
                                    float y_scale = values[Matrix.MSCALE_Y];
                                    // Example: a 1000×2000 drawable under a 0.54 matrix scale
                                    // gives 540×1080. That is taller than wide, so later rotations
                                    // also add a scale.
                                    realWidth = (int) (width * x_scale);
                                    realHeight = (int) (height * y_scale);
                                }
                            });


                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });

        } catch (Exception e) {

            e.printStackTrace();
        }
        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);

                clickSize += 1;
                if (clickSize % 4 == 1) {
                    // A new set is built on every tap. With true, the rotation and any scale share
                    // one interpolator and run together.
                    animationSet = new AnimationSet(true);//保证下面两个动画同时执行
                    animationSet.addAnimation(rotateAnim1);
                    // Only portrait images are rescaled. Landscape or square images, or ones not
                    // yet measured, just rotate.
                    if(realHeight>realWidth){
                        //获取image的尺寸
                        int imageWidth = image.getWidth();
                        int imageHeight= image.getHeight();

                        //获取屏幕尺寸
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels ;

                        // After a quarter turn the view's height lies along the screen's width, so
                        // screenWidth / imageHeight makes the sideways image exactly span the
                        // screen. Example: a 1080-wide screen and a 1920-high view give w =
                        // 0.5625.
                        Float w=Float.parseFloat(screenWidth+"")/Float.parseFloat(imageHeight+"");
                        Float h=Float.parseFloat(screenHeight+"")/Float.parseFloat(imageWidth+"");
                        // Step 1 moves the image from upright to sideways, so the scale grows from
                        // 1 to w at the same pace as the rotation.
                        ScaleAnimation scale = new ScaleAnimation(1, w,1, w,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(500);
                        animationSet.addAnimation(scale);
                    }
                    image.startAnimation(animationSet);
                    // Keeps the end transform after the set finishes, so the image rests at its
                    // new angle and scale until the next tap's set replaces it.
                    animationSet.setFillAfter(true);
                } else if (clickSize % 4 == 2) {
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(rotateAnim2);
                    if(realHeight>realWidth){
                        //获取image的尺寸
                        int imageWidth = image.getWidth();
                        int imageHeight= image.getHeight();

                        //获取屏幕尺寸
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels ;

                        Float w=Float.parseFloat(screenWidth+"")/Float.parseFloat(imageHeight+"");
                        Float h=Float.parseFloat(screenHeight+"")/Float.parseFloat(imageWidth+"");
                        // Step 2 goes from sideways back to upside-down upright, so the scale
                        // returns from w to 1.
                        ScaleAnimation scale = new ScaleAnimation(w, 1, w, 1,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(500);
                        animationSet.addAnimation(scale);
                    }
                    image.startAnimation(animationSet);
                    animationSet.setFillAfter(true);
                } else if (clickSize % 4 == 3) {
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(rotateAnim3);
                    if(realHeight>realWidth){
                        //获取image的尺寸
                        int imageWidth = image.getWidth();
                        int imageHeight= image.getHeight();

                        //获取屏幕尺寸
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels ;

                        Float w=Float.parseFloat(screenWidth+"")/Float.parseFloat(imageHeight+"");
                        Float h=Float.parseFloat(screenHeight+"")/Float.parseFloat(imageWidth+"");
                        // Step 3 turns the image sideways again, so as in step 1 the scale grows
                        // from 1 to w.
                        ScaleAnimation scale = new ScaleAnimation(1, w,1, w,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(500);
                        animationSet.addAnimation(scale);
                    }
                    image.startAnimation(animationSet);
                    animationSet.setFillAfter(true);
                } else if (clickSize % 4 == 0) {
                    animationSet = new AnimationSet(true);
                    animationSet.addAnimation(rotateAnim4);
                    if(realHeight>realWidth){
                        //获取image的尺寸
                        int imageWidth = image.getWidth();
                        int imageHeight= image.getHeight();

                        //获取屏幕尺寸
                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        int screenWidth = metrics.widthPixels;
                        int screenHeight = metrics.heightPixels ;

                        Float w=Float.parseFloat(screenWidth+"")/Float.parseFloat(imageHeight+"");
                        Float h=Float.parseFloat(screenHeight+"")/Float.parseFloat(imageWidth+"");
                        // Step 4 ends upright at 360 degrees, so the scale returns from w to 1.
                        // The sequence then starts over with step 1 from 0 degrees.
                        ScaleAnimation scale = new ScaleAnimation(w, 1,w, 1,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(500);
                        animationSet.addAnimation(scale);
                    }
                    image.startAnimation(animationSet);
                    animationSet.setFillAfter(true);
                } else {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Spins the rotate button a full turn on every handled tap as visual feedback. It
                // ends where it started, so its fill-after state looks unchanged.
                rotate.startAnimation(rotateAnim0);
                rotateAnim0.setFillAfter(true);
                NBSActionInstrumentation.onClickEventExit();

            }
        });
        // Closes the creation trace started at the top of onCreate. It must stay the last step so
        // the trace covers all of setup.
        NBSAppInstrumentation.activityCreateEndIns();

    }



    /**
     * Only delegates to the default finish, which the close button calls.
     */
    @Override
    public void finish() {

        super.finish();
    }

    /**
     * Key handling is left to the base activity, so back closes the screen as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in begin and end instrumentation calls,
        // keeping the order begin, super, end.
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
        // Reports the start to the application state monitor before the base class handles
        // onStart.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop before the base class handles onStop, matching the start report above.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

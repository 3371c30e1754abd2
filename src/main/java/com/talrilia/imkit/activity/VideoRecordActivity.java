package com.talrilia.imkit.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.SizeUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.bean.Bimp;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LocationManager;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.TopMenuManager;
import com.talrilia.common.FileUtils;
import com.talrilia.common.WVCameraTool;
import com.talrilia.imkit.widget.RoundProgressView;
import com.wonderkiln.camerakit.Size;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.CameraParamUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.TimeManager;
import weaver.fw.com.weaverlibrary.R;

/**
 * Acts as the MediaRecorder error listener and as the single click listener for every button, and
 * onClick tells them apart by view id. The touch listeners on the shoot button and the preview,
 * the sensor listener, the Timer task and the camera picture callback are inner classes that read
 * and write the same fields declared below.
 */
public class VideoRecordActivity extends BaseActivity implements MediaRecorder.OnErrorListener,View.OnClickListener{
    /**
     * Intent extra key for a fallback location string. Whenever locating or reverse geocoding
     * gives no usable address, addWater emits this string in place of its own JSON. The watermark
     * step parses it with new JSONObject, so it must hold JSON object text with an address key for
     * the address to appear.
     */
    public static final String RECENT_LOCATION = "recentLocation";
    /**
     * Intent extra key for the watermark flag. Its value is read once into isWatermask, which
     * decides whether the picture callback calls addWater or resizePic and whether
     * updateImgPreView does anything.
     */
    public static final String WATER_MASK = "watermark";
    public NBSTraceUnit _nbs_trace;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mediaPlayer;
    private RelativeLayout rl_progress;
    private RoundProgressView roundProgressBar;
    private Timer mTimer;
    private Button shoot_next;
    /**
     * Value from the intent that is only copied back into the result intent when the activity was
     * started from the web and returns a photo.
     */
    String fieldid;
    private TextView finish_photos;
    private TextView choose_from_album;
    private ImageView cancel_button, shoot_button, save_button,iv_change_camera ;
    /**
     * isContinuity selects the multi-photo mode, in which the shoot button only takes stills and
     * each kept photo goes into Bimp.selectedMap. shotAlbum shows the pick-from-album button
     * whenever the screen is idle.
     */
    boolean isContinuity, shotAlbum;
    /**
     * False while the shoot button is held and true once it is released. The delayed start task
     * and the Timer task both check it, so an early release keeps a recording from starting and
     * stops further progress updates.
     */
    private boolean isDone;
    /**
     * When false, the surface callbacks leave the camera alone and record() opens the camera
     * itself. The shown code never assigns it after this initialiser, so the surface callbacks
     * open and release the camera.
     */
    private boolean isOpenCamera = true;
    private boolean yasuo;
    private OnRecordFinishListener mOnRecordFinishListener;
    /**
     * Longest recording in milliseconds, and also the progress bar maximum. The Timer adds 200 per
     * tick and codeTimer compares with ==, so the value must stay a multiple of 200; 10200 is
     * reached exactly on the 51st tick.
     */
    private int mRecordMaxTime = 10200;
    /**
     * Milliseconds counted by the Timer, in steps of 200. The first tick fires at once, so a
     * running recording reads 200 right away. Callers treat a value above 200 as a kept video and
     * anything else as a photo.
     */
    private int mTimeCount;
    /**
     * Target MP4 for the current recording, replaced by createRecordDir on each record() call. It
     * stays set after a recording is discarded, so the cancel and photo paths can delete the file
     * through it.
     */
    private File mVecordFile = null;
    /**
     * Camera id passed to Camera.open and CamcorderProfile. Id 1 also gets a 270 degree recorder
     * orientation hint instead of 90. switchCameraLogic writes it after opening, and the cancel,
     * next, save and album paths reopen this same id.
     */
    private int cameraPosition = 0;
    private ImageView iv_back;
    /**
     * Gate for finishActivity. onSaveInstanceState clears it and onResume sets it again, so a
     * playback message handled after state was saved does not restart the media player.
     */
    private boolean isFinish = true;
    private int count;// 最大可传照片数
    /**
     * Orders camera sizes by width only. getPreviewSize and getPictureSize sort the camera's own
     * list with it before they scan.
     */
    private CameraSizeComparator sizeComparator = new CameraSizeComparator();
    /**
     * Screen height divided by width. It is compared against camera width/height because camera
     * sizes are listed in landscape. It defaults to 16:9 and is overwritten by getScreenProp in
     * onCreate before the surface opens the camera.
     */
    private float screenProp = 1.7777778f;
    boolean isFromWeb = false;
    /**
     * Follows the id opened by the switch button, 0 or 1. resizePic and the watermark step use it
     * to pick the rotation sign, and resizePic mirrors the bitmap horizontally when it is 1.
     */
    private int currentCamera = 0;
    private boolean isWatermask = false;
    /**
     * Copied from the RECENT_LOCATION extra and may be null. When it is null, a location failure
     * ends the watermark stream with an error instead of a fallback.
     */
    private String recentLocation;
    /**
     * Path of the last photo taken. The picture callback sets it to the raw file in watermark mode
     * and to resizePic's output otherwise, and the watermark success handler then replaces it with
     * the saved watermarked file. The next, save and finish buttons read it.
     */
    private String picfilepath;
    /**
     * Shows the watermarked bitmap over the preview. updateImgPreView fades the SurfaceView out
     * behind it and back in again.
     */
    private ImageView img_preview;

    /**
     * Reads the mode extras, wires the views and touch handlers, and registers the accelerometer.
     * The camera is not opened here: CustomCallBack opens it once the surface exists, because
     * setPreviewDisplay needs a created surface.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView or the platform throws, so the
        // title is removed and the full-screen flag set first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_video_record_layout);
        mSurfaceView = findViewById(R.id.surfaceview);
        isFromWeb = getIntent().getBooleanExtra("isFromWeb", false);
        isContinuity = getIntent().getBooleanExtra("isContinuity", false);
        shotAlbum = getIntent().getBooleanExtra("shotAlbum", false);
        yasuo = getIntent().getBooleanExtra("yasuo", true);
        // Upper limit of photos in continuity mode, 9 by default. It caps Bimp.selectedMap and is
        // the denominator in the finish label.
        count = getIntent().getIntExtra("count", 9);
        isWatermask = getIntent().getBooleanExtra(WATER_MASK, false);
        recentLocation = getIntent().getStringExtra(RECENT_LOCATION);
        // One MediaPlayer serves the whole activity. finishActivity loops the recorded file
        // through it, the reset paths call reset on it before reopening the camera, and finish
        // releases it.
        mediaPlayer = new MediaPlayer();
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new CustomCallBack());
        // The push-buffers type is required for camera preview on very old platform versions and
        // is ignored on newer ones.
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        fieldid = getIntent().getStringExtra("fieldid");
        iv_change_camera = findViewById(R.id.iv_change_camera);
        img_preview = findViewById(R.id.img_preview);
        // The switch button appears only when the device has at least two cameras, because the
        // switch logic opens ids 0 and 1.
        if (Camera.getNumberOfCameras() >= 2)
        {
            iv_change_camera.setVisibility(View.VISIBLE);
            iv_change_camera.setOnClickListener(this);
        } else
        {
            iv_change_camera.setVisibility(View.INVISIBLE);
        }
		// Must run before the surface opens the camera, since initCamera passes screenProp to the
		// size pickers.
		getScreenProp();
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rl_progress = findViewById(R.id.rl_progress);
        cancel_button = findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);
        save_button = findViewById(R.id.save_button);
        save_button.setOnClickListener(this);
        shoot_next = findViewById(R.id.shoot_next);
        choose_from_album = findViewById(R.id.choose_from_album);
        shoot_next.setOnClickListener(this);
        choose_from_album.setOnClickListener(this);
        if (shotAlbum) {
            choose_from_album.setVisibility(View.VISIBLE);
        }else{
            choose_from_album.setVisibility(View.GONE);
        }
        // 小视频进度条
        roundProgressBar = findViewById(R.id.roundProgressBar);
        // The maximum is in milliseconds, so setProgress(mTimeCount) maps the timer straight onto
        // the ring.
        roundProgressBar.setMax(mRecordMaxTime);
        finish_photos = findViewById(R.id.finish_photos);
        finish_photos.setText(LanguageUtil.getText(this, "accomplish"));
        finish_photos.setOnClickListener(this);
        shoot_button = findViewById(R.id.shoot_button);
        // Continuity mode: every press ends in a still photo and never in a recording, so
        // ACTION_DOWN only hides controls and ACTION_UP does the capture.
        if (isContinuity) {// 拍照
            shoot_button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    iv_back.setVisibility(View.GONE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_change_camera.setVisibility(View.GONE);
                        roundProgressBar.setVisibility(View.GONE);
                        isDone = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isDone = true;
                        finish_photos.setVisibility(View.VISIBLE);
                        // The label counts the photo being taken. With 2 photos already in
                        // Bimp.selectedMap and count 9 it reads (3/9).
                        if (Bimp.selectedMap == null || Bimp.selectedMap.size() == 0) {
                            finish_photos.setText(getString(R.string.accomplish)
										+ "(1/" + count + ")");
						} else {
                            finish_photos.setText(getString(R.string.accomplish)
										+ "(" + (Bimp.selectedMap.size() + 1) + "/" + count + ")");
                        }
                        // Removing delayRunnable keeps a pending recording start from running
                        // after the release.
                        handler.removeCallbacks(delayRunnable);
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);
                        shoot_button.setVisibility(View.GONE);
                        choose_from_album.setVisibility(View.GONE);
                        cancel_button.setVisibility(View.VISIBLE);
                        if (isContinuity) {
                            // Next is offered only while room remains after this photo. With count
                            // 9 and 8 already stored, 8 + 1 < 9 is false, so only finish stays.
                            if (Bimp.selectedMap.size() + 1 < count) {
                                shoot_next.setVisibility(View.VISIBLE);
                            } else {
                                choose_from_album.setVisibility(View.GONE);
                                shoot_next.setVisibility(View.GONE);
                            }
                        } else {
                            save_button.setVisibility(View.VISIBLE);
                        }
						// Clears timer and recorder state and deletes the record file before the
						// still is taken, so a photo never leaves a half-written MP4 behind.
						// takePicture requires a running preview; its failures are only printed
						// and the screen stays in the review state.
						if (mTimer != null) {
							mTimer.cancel();
						}
						mTimeCount = 0;// 计时置零
						stopRecord();
						releaseRecord();
                        if (getmVecordFile() != null) {
                            getmVecordFile().delete();
                        }

                        if (mCamera != null) {
                            try {
                                mCamera.takePicture(null, null, new MyPictureCallback());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
				}
                    return true;
                }
            });
        } else {
            // Default mode: holding records a video and a tap takes a photo. Every press runs the
            // ACTION_DOWN branch first, so a recording is always requested and the release decides
            // what to keep.
            shoot_button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    iv_back.setVisibility(View.GONE);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);
                        isDone = false;
                        // Web callers only get photos. No recording is started, mTimeCount stays
                        // 0, and the release always takes the photo branch.
                        if (!isFromWeb) {
                            // The finish listener fires only when codeTimer reaches
                            // mRecordMaxTime; message 1 then loops the file through
                            // finishActivity.
                            record(new OnRecordFinishListener() {
                                @Override
                                public void onRecordFinish() {
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        isDone = true;
                        handler.removeCallbacks(delayRunnable);
                        iv_change_camera.setVisibility(View.INVISIBLE);
                        roundProgressBar.setVisibility(View.GONE);
                        shoot_button.setVisibility(View.GONE);
                        choose_from_album.setVisibility(View.GONE);
                        cancel_button.setVisibility(View.VISIBLE);

                        if (isContinuity) {
                            shoot_next.setVisibility(View.VISIBLE);
                        } else {
                            save_button.setVisibility(View.VISIBLE);
                        }
                        // The video is kept only if the Timer has ticked twice. Trace: press at 0
                        // ms, delayRunnable starts recording at 200 ms and the first tick sets
                        // 200, then the second tick at about 400 ms sets 400. A release before
                        // that second tick leaves 200, so the clip is deleted and a photo is taken
                        // instead.
                        if (getTimeCount() > 200 && !isFromWeb) {
                            // stop() ends the recording and frees the camera, and message 1 then
                            // has finishActivity loop the new file on the preview surface.
                            stop();
                            handler.sendEmptyMessage(1);
                        } else {
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimeCount = 0;// 计时置零
                            stopRecord();
                            releaseRecord();
                            if (getmVecordFile() != null) {
                                getmVecordFile().delete();
                            }

                            if (mCamera != null) {
                                try {
                                    mCamera.takePicture(null, null, new MyPictureCallback());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return true;
                }

            });
        }
        // The accelerometer keeps angle current, and angle decides the rotation of each photo. It
        // is unregistered in onDestroy.
        registerSensorManager(this);
        // The hold-to-record tip appears only in the mode where holding actually records.
        if (!isFromWeb && !isContinuity) {
            Toast toast = Toast.makeText(this, LanguageUtil.getText(this,
                    "video_recoder_tips"), Toast.LENGTH_SHORT);
            View view = toast.getView();
            view.setBackgroundColor(Color.TRANSPARENT);
            toast.setView(view);
            toast.setGravity(Gravity.BOTTOM, 0, 300);
            toast.show();
        }
        //曝光
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the preview sets one focus and metering area around the touch point and
                // starts auto focus. Returning false leaves the touch event unconsumed.
                if (mCamera == null) {
                    return false;
                }
                final int FOCUS_AREA_SIZE = 100;
                // Maps the touch point into the camera area space, -1000..1000. A tap at half the
                // view width gives 0.5 * 2000 - 1000 = 0. Each axis divides by its own view size.
                int areaX = (int) (event.getX() / mSurfaceView.getWidth() * 2000) - 1000;
                int areaY = (int) (event.getY() / mSurfaceView.getHeight() * 2000) - 1000;

                // Clamps the ±100 box to the camera coordinate range. A tap in the top-left corner
                // gives areaX -1000, so left becomes max(-1100, -1000) = -1000 and right becomes
                // -900.
                int left = Math.max(areaX - FOCUS_AREA_SIZE, -1000);
                int top = Math.max(areaY - FOCUS_AREA_SIZE, -1000);
                int right = Math.min(areaX + FOCUS_AREA_SIZE, 1000);
                int bottom = Math.min(areaY + FOCUS_AREA_SIZE, 1000);

                Rect focusRect = new Rect(left, top, right, bottom);
                // 1000 is the highest weight a Camera.Area accepts.
                Camera.Area focusArea = new Camera.Area(focusRect, 1000);

                List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                List<Camera.Area> focuseAreas = new ArrayList<Camera.Area>();
                Camera.Parameters params = mCamera.getParameters();
                // Both lists are filled only when the camera reports support for metering areas;
                // otherwise both stay empty.
                if (params.getMaxNumMeteringAreas() > 0) {
                    meteringAreas.add(focusArea);
                    focuseAreas.add(focusArea);// 指定要聚焦的区域
                }
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                params.setFocusAreas(focuseAreas);
                params.setMeteringAreas(meteringAreas);

                try {
                    // Cancelling first stops an auto focus that is still running before the
                    // parameters change. Any failure in this block is dropped.
                    mCamera.cancelAutoFocus();
                    mCamera.setParameters(params);
                    // 调用聚焦
                    mCamera.autoFocus(autoFocusCallback);
                } catch (Exception e) {
                }
                return false;
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean canUseStatueBar() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Focuses at pt, given in camera area coordinates, then repeats once after 300 ms. The new
     * Handler binds to the calling thread's Looper, so this must be called from a thread that has
     * one, such as the main thread.
     */
    public void onCameraFocus(final Point pt) {
        onFocus(pt, autoFocusCallback);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onFocus(pt, autoFocusCallback);
            }
        }, 300);
    }

    /**
     * Ignores the focus result. It only fills the autoFocus callback argument for the tap and
     * onFocus paths.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    /**
     * Either the register or the unregister method may obtain it lazily, so both work no matter
     * which runs first.
     */
    private SensorManager sm = null;

    public void registerSensorManager(Context context) {
        if (sm == null) {
            sm = (SensorManager) context.getSystemService(SENSOR_SERVICE);
        }
        sm.registerListener(sensorEventListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void unregisterSensorManager(Context context) {
        if (sm == null) {
            sm = (SensorManager) context.getSystemService(SENSOR_SERVICE);
        }
        sm.unregisterListener(sensorEventListener);
    }

    private int angle;  //获得手机方向
    /**
     * Keeps angle current from the accelerometer's x and y values and ignores every other sensor
     * type.
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (Sensor.TYPE_ACCELEROMETER != event.sensor.getType()) {
                return;
            }
            float[] values = event.values;
            angle = getSensorAngle(values[0], values[1]);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    };

    /**
     * Turns gravity along x and y into 0, 90, 180 or 270 by the dominant axis, with a 3 m/s² dead
     * zone. Held upright, y is near 9.8 and the result is 0. On its side with x near 9.8 it is
     * 270, and x near -9.8 gives 90. Lying flat, both values are small and it falls back to 0.
     */
    public static int getSensorAngle(float x, float y) {
        if (Math.abs(x) > Math.abs(y)) {
            if (x > 3) {
                return 270;
            } else if (x < -3) {
                return 90;
            }
        } else {
            if (y > 3) {
                return 0;
            } else if (y < -3) {
                return 180;
            }
        }
        return 0;
    }

    /**
     * Rescales a saved photo to at most 1024 pixels wide, rotates it by the device angle, mirrors
     * it for camera 1 and saves it through saveBitmap. Returns null for an empty or missing path,
     * or when decoding yields nothing.
     */
    public String resizePic(String result) {
        if (StringUtils.isEmpty(result) || !FileUtils.hasFile(result)) {
            return null;
        }

        try {
            ExifInterface exif = new ExifInterface(result);
            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            Integer.parseInt(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取图片原始尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        System.gc();
        Bitmap srcBmp = NBSBitmapFactoryInstrumentation.decodeFile(result, options);
        // The target width is the original width capped at 1024, so small photos are never scaled
        // up.
        int maxWidth = 1024;
        if (options.outWidth <= 1024) {
            maxWidth = options.outWidth;
        }
        if (options.outWidth > 0 && maxWidth > 0) {
            int w = options.outWidth;
            //缩放系数
            int scale = 1;
            // Halves while half the width would still exceed the target, doubling the sample size
            // each time. Trace for 4000 pixels: 2000 > 1024, so w becomes 2000 and scale 2; 1000
            // is not above 1024, so the loop stops and sx = 1024 / 2000 = 0.512.
            while ((w / 2) > maxWidth) {
                w /= 2;
                scale *= 2;
            }
            float sx = maxWidth * 1.0f / w;

            // Real decode using the sample size. RGB_565 takes two bytes per pixel, half of
            // ARGB_8888.
            options.inJustDecodeBounds = false;

            options.inDither = false;
            options.inSampleSize = scale;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inTempStorage = new byte[100 * 1024];

            // Recycles any bitmap left from the bounds pass before decoding again.
            if (srcBmp != null) {
                srcBmp.recycle();
            }
            srcBmp = NBSBitmapFactoryInstrumentation.decodeFile(result, options);
            if (srcBmp != null) {
                //旋转图片
                Matrix m = new Matrix();
                // The scale goes first, so sx acts on the decoded width. Back camera: angle 0
                // gives 90 and angle 270 gives 0. For camera 1 the unary minus binds before the
                // modulo, so angle 0 gives -90.
                m.postScale(sx, sx);
                if (currentCamera == 0) {
                    int temp = (angle + 90) % 360;
                    m.postRotate(temp);
                } else {
                    int temp = -(angle + 90) % 360;
                    m.postRotate(temp);
                }
                // filter true smooths the scaled pixels; the result replaces srcBmp.
                srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), m, true);
                if (currentCamera == 1) {
                    srcBmp = turnCurrentLayer(srcBmp, -1, 1);
                }
                String path = saveBitmap(srcBmp);
                return path;
            }
        }
        return null;
    }

    /**
     * 开启定位，获取地址后添加水印
     */
    private void addWater(final byte[] data) {
        // Start time for the logged location and total durations.
        final long start = System.currentTimeMillis();
        LogUtils.showErrorLog("addWater","start = "+start);
        // No subscribeOn is set, so this body runs on the subscribing thread and only starts a
        // one-shot location request whose result arrives in the listener. It emits a JSON string
        // with latitude, longitude and address, or recentLocation, or an error.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                final LocationManager.LocationType locationType = LocationManager.LocationType.AMap;
                LocationManager.getInstance()
                        .initContext(VideoRecordActivity.this)
                        .setLocationType(locationType)
                        .setOnceLocation(true)
                        .getCurrentLocation(new LocationManager.LocationListener<AMapLocation, Exception>() {
                            @Override
                            public void onSuccess(AMapLocation location) {
                                final JSONObject locationResult = new JSONObject();
                                try {
                                    long end = System.currentTimeMillis();
                                    LogUtils.showErrorLog("addWater","end = "+end);
                                    LogUtils.showErrorLog("addWater","定位耗时 = "+(end - start));
                                    // The address comes from the location itself, or else from
                                    // city, district, road and POI name joined without separators.
                                    if (location != null) {//定位成功
                                        double lat = location.getLatitude();
                                        double lon = location.getLongitude();
                                        String add;
                                        if (StringUtils.isNotEmpty(location.getAddress())) {
                                            add = location.getAddress();
                                        } else {
                                            add = location.getCity() + location.getDistrict()
                                                    + location.getRoad() + location.getPoiName();
                                        }
                                        // A latitude of exactly 0 is treated as no fix and falls
                                        // back to recentLocation.
                                        if (location.getLatitude() != 0) {
                                            locationResult.put("latitude", lat);
                                            locationResult.put("longitude", lon);
                                            // With an address in hand, the JSON is emitted
                                            // directly. Without one, the failure details go to a
                                            // log file and a reverse geocode within 200 meters of
                                            // the same coordinates is started.
                                            if (!TextUtils.isEmpty(add)) {
                                                locationResult.put("address", add);
                                                emitter.onNext(!(locationResult instanceof JSONObject) ? locationResult.toString() : NBSJSONObjectInstrumentation.toString(locationResult));
                                                emitter.onComplete();
                                            } else {//定位失败
                                                StringBuffer sb = new StringBuffer();
                                                sb.append("定位失败" + "\n");
                                                sb.append(" 错误码:" + location.getErrorCode() + "\n");
                                                sb.append(" 错误信息:" + location.getErrorInfo() + "\n");
                                                sb.append(" 错误描述:" + location.getLocationDetail() + "\n");
                                                sb.append("数据:location_address=" + add + "\n");
                                                sb.append(" latitude=" + lat + " longitude = " + lon + "\n");
                                                LogUtils.writeLog2File("video/water", sb.toString());
                                                GeocodeSearch geocodeSearch = new GeocodeSearch(VideoRecordActivity.this);
                                                LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
                                                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                                                final long queary = System.currentTimeMillis();
                                                LogUtils.showErrorLog("addWater","逆地理编码开始 = "+queary);
                                                geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                                                    @Override
                                                    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                                                        try {
                                                            if (rCode == 1000) {//逆地理编码成功
                                                                long unquary = System.currentTimeMillis();
                                                                LogUtils.showErrorLog("addWater","逆地理编码结束耗时 = "+(unquary - queary));
                                                                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                                                                String formatAddress = regeocodeAddress.getFormatAddress();
                                                                // A formatted address fills the address key and the
                                                                // same JSON is emitted. An empty address or a failed
                                                                // search falls back to recentLocation and then to an
                                                                // error.
                                                                if (!TextUtils.isEmpty(formatAddress)) {
                                                                    locationResult.put("address", formatAddress);
                                                                    emitter.onNext(!(locationResult instanceof JSONObject) ? locationResult.toString() : NBSJSONObjectInstrumentation.toString(locationResult));
                                                                    emitter.onComplete();
                                                                } else {
                                                                    if (!TextUtils.isEmpty(recentLocation)) {
                                                                        emitter.onNext(recentLocation);
                                                                        emitter.onComplete();
                                                                    } else {
                                                                        emitter.onError(new Exception("定位失败"));
                                                                    }
                                                                }
                                                            } else {//逆地理编码失败
                                                                if (!TextUtils.isEmpty(recentLocation)) {
                                                                    emitter.onNext(recentLocation);
                                                                    emitter.onComplete();
                                                                } else {
                                                                    emitter.onError(new Exception("定位失败"));
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                                                    }
                                                });
                                                geocodeSearch.getFromLocationAsyn(query);
                                            }
                                        } else {
                                            if (!TextUtils.isEmpty(recentLocation)) {
                                                emitter.onNext(recentLocation);
                                                emitter.onComplete();
                                            } else {
                                                emitter.onError(new Exception("定位失败"));
                                            }
                                        }
                                    } else {//定位失败
                                        if (!TextUtils.isEmpty(recentLocation)) {
                                            emitter.onNext(recentLocation);
                                            emitter.onComplete();
                                        } else {
                                            // With no fallback, the error message is JSON text
                                            // holding errCode 5007 and a note, and the
                                            // subscriber's onFail shows it as a toast.
                                            JSONObject errorJson = new JSONObject();
                                            errorJson.put("errCode", 5007);
                                            errorJson.put("notes", "get LocationAddress Failed");
                                            emitter.onError(new Exception(!(errorJson instanceof JSONObject) ? errorJson.toString() : NBSJSONObjectInstrumentation.toString(errorJson)));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (!TextUtils.isEmpty(recentLocation)) {
                                        emitter.onNext(recentLocation);
                                        emitter.onComplete();
                                    } else {
                                        emitter.onError(new Exception("定位失败"));
                                    }
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                LogUtils.showErrorLog("addWater", e!=null?e.getMessage():"reason is null");
                                if (!TextUtils.isEmpty(recentLocation)) {
                                    //如果有上一次的地址,就不用弹窗,直接触发成功
                                    emitter.onNext(recentLocation);
                                    emitter.onComplete();
                                } else {
                                    if (null == e)
                                        e = new Exception("reason is null");
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        }).observeOn(Schedulers.io())
        .map(new Function<String, Bitmap>() {
            @Override
            public Bitmap apply(String s) throws Exception {
                long st = System.currentTimeMillis();
                LogUtils.showErrorLog("addWater","图片操作 开始= "+st);
                // Picks a rotation from angle, then replaces any result that is a multiple of 180
                // with 90. Back camera: angle 0 gives 90 and keeps it, angle 90 gives 180 and
                // becomes 90, and angle 270 gives 0 and becomes 90.
                int direction;
                Matrix matrix = new Matrix();
                if (currentCamera == 0) {
                    int temp = (angle + 90) % 360;
                    direction = temp;
                    matrix.setRotate(temp);
                } else {
                    int temp = -(angle + 90) % 360;
                    direction = temp;
                    matrix.setRotate(temp);
                }
                //对图片进行旋转
                Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                if (Math.abs(direction) % 180 == 0) {
                    matrix.setRotate(90);
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);
                Bitmap.Config config = bitmap.getConfig();
                if (config == null) {
                    config = Bitmap.Config.ARGB_8888;
                }
                Bitmap mbitmap = bitmap;
                int mbitmapWidth = mbitmap.getWidth();//原图片宽度
                int mbitmapHeight = mbitmap.getHeight();//原图片高度
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                // times is the photo width over the screen width and sizes everything drawn below:
                // scale is half of times when times exceeds 1, else 0.5. A 3000-pixel photo on a
                // 1080-pixel screen gives times of about 2.78 and scale of about 1.39, so the 50
                // dp left offset is multiplied by 1.39.
                float times = mbitmapWidth/screenWidth;
                LogUtils.writeLog2File("video/record", "mBitmapWidth= " + mbitmapWidth + " mBitmapHeight= " + mbitmapHeight + "\n"
                        + "screenWidth = " + screenWidth + " times = "+times);
                // Any exception while drawing is printed and the bitmap is returned as far as it
                // got, so a failure yields a photo with a partial watermark or none, not a stream
                // error.
                try {
                    Canvas canvasTemp = new Canvas(mbitmap);
                    canvasTemp.drawBitmap(mbitmap, 0, 0, null);
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                    p.setDither(true);
                    p.setFilterBitmap(true);
                    float scale = times>1?times/2:0.5f;
                    int offset_x = (int) (SizeUtils.dp2px(50)*scale);//最左侧开始坐标
                    int offset_y = (int) (SizeUtils.dp2px(150)*scale);
                    int leftPadding = (int) (SizeUtils.dp2px(20)*scale);//竖线和文字之间的距离
                    int iconTopPadding = (int) (SizeUtils.dp2px(30)*scale);//图标和上边的距离
                    int mLineH = (int) (SizeUtils.dp2px(110)*scale);//竖线的头部高度
                    //时间
                    Date d = new Date(TimeManager.getInstance().getServiceTimeSync());
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                    sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT-8"));
                    String time = sdf.format(d);
                    p.setColor(Color.WHITE);
                    p.setTextSize(SizeUtils.sp2px(40) * scale);//大小
                    Rect bounds = new Rect();
                    p.getTextBounds(time, 0, time.length(), bounds);
                    int width_time = (int) p.measureText(time);
                    // Line height is ascent plus descent, and the name and address rows are placed
                    // from it.
                    float textHeight = -p.ascent() + p.descent();
                    int height_time = (int) textHeight;
                    canvasTemp.drawText(time, offset_x, offset_y, p);

                    //日期
                    SimpleDateFormat sdf_date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                    sdf_date.setTimeZone(TimeZone.getTimeZone("Etc/GMT-8"));
                    String date = sdf_date.format(d);
                    Calendar nowTime = Calendar.getInstance(TimeZone.getTimeZone("Etc/GMT-8"));
                    nowTime.setTime(d);
                    String week = ActivityUtil.getWeekString(VideoRecordActivity.this, nowTime, 0);
                    date = date + "  " + week;
                    p.setTextSize(SizeUtils.sp2px(30) * scale);
                    // The date shares the time's baseline and starts to the right of the measured
                    // time width plus the padding.
                    int time_date = width_time+offset_x+leftPadding;//日期的x坐标
                    canvasTemp.drawText(date, time_date, offset_y, p);

                    //姓名  日期的下一行
                    Bitmap custom_pos = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.raw.water_person);//图标
                    canvasTemp.drawBitmap(custom_pos, offset_x, offset_y + textHeight - SizeUtils.dp2px(5), p);
                    int image_width = custom_pos.getWidth();
                    int image_height = custom_pos.getHeight();
                    // Default name used when no contact info is set or reading it throws.
                    String userName = "未知姓名";
                    try {
                        if (WeaverApplication.config.contacts != null) {
                            userName = WeaverApplication.config.contacts.userName;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        userName = "未知姓名";
                    }
                    p.setColor(Color.WHITE);
                    p.setTextSize(SizeUtils.sp2px(30) * scale);//大小
                    int name_width = offset_x + image_width+leftPadding;//图标宽+偏移参数
                    canvasTemp.drawText(userName, name_width, offset_y + height_time + image_height - SizeUtils.dp2px(10), p);


                    //地址  姓名下面
                    Bitmap custom_message = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.raw.water_pos);//图标
                    canvasTemp.drawBitmap(custom_message, offset_x, offset_y + height_time + image_height+iconTopPadding, p);
                    int message_width = custom_message.getWidth();
                    int message_height = custom_message.getHeight();
                    String address;
                    // s is either the JSON built above or recentLocation. Non-empty s is parsed as
                    // a JSON object, so text that is not JSON throws and lands in the catch below.
                    if (!TextUtils.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);//传过来的位置信息
                        address = jsonObject.optString("address");
                    } else {
                        address = "未知地点";
                    }
                    //经纬度 竖线+地址+经纬度
                    p.setColor(Color.WHITE);
                    p.setTextSize(SizeUtils.sp2px(30) * scale);
                    int address_width = offset_x + message_width + leftPadding;//图标宽+偏移参数
                    int offset_address_y = (offset_y + height_time + image_height) + iconTopPadding - SizeUtils.dp2px(5);
                    TextPaint addressTP = new TextPaint();
                    addressTP.setTextSize(SizeUtils.sp2px(30) * scale);//字体大小
                    addressTP.setColor(Color.WHITE);
                    // The address wraps within the width left between its start x and the photo's
                    // right edge.
                    int textWidth = mbitmapWidth - address_width;
                    StaticLayout addressL = new StaticLayout(address, addressTP, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.5F, true);
                    canvasTemp.save();
                    canvasTemp.translate(address_width, offset_address_y);
                    addressL.draw(canvasTemp);
                    canvasTemp.restore();
                    int allLegth = 0;
                    // With the coordinate setting on, a longitude and latitude line is drawn under
                    // the address, and the block is counted one icon height plus one text line
                    // taller.
                    if (WeaverApplication.config != null && WeaverApplication.config.chooseimage_watermark_latitude) {
                        JSONObject jsonObject = new JSONObject(s);//传过来的位置信息
                        String latitude = ActivityUtil.getDataFromJson(jsonObject, "latitude");
                        String longitude = ActivityUtil.getDataFromJson(jsonObject, "longitude");
                        TextPaint lonAndLaTP = new TextPaint();
                        lonAndLaTP.setTextSize(SizeUtils.sp2px(30) * scale);//字体大小
                        lonAndLaTP.setColor(Color.WHITE);
                        String lonAndLatStr = LanguageUtil.getText(VideoRecordActivity.this, "longitude") + ":  " + longitude + "  " + LanguageUtil.getText(VideoRecordActivity.this, "latitude") + ":  " + latitude;
                        StaticLayout lonAndLaL = new StaticLayout(lonAndLatStr, lonAndLaTP, textWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.5F, true);
                        canvasTemp.save();
                        canvasTemp.translate(address_width, iconTopPadding + offset_address_y + height_time);
                        lonAndLaL.draw(canvasTemp);
                        canvasTemp.restore();
                        allLegth = ((addressL.getLineCount() + 2) * message_height + height_time);
                    } else {
                        allLegth = ((addressL.getLineCount() + 1) * message_height);
                    }

                    // bottomY estimates where the text block ends from the address line count and
                    // the icon heights; the line and band below reach 10 dp past it.
                    int bottomY = offset_address_y+allLegth;
                    //竖线
                    p.setColor(Color.parseColor("#FFFFFF"));
                    p.setStrokeWidth(SizeUtils.sp2px(1));
                    canvasTemp.drawLine(iconTopPadding, mLineH, iconTopPadding, bottomY+SizeUtils.dp2px(10), p);
                    p.setColor(Color.parseColor("#8F8F8F"));
                    p.setAlpha(75);
                    int top = mLineH -40;
                    int bot = bottomY + SizeUtils.dp2px(10)+ 40;

                    canvasTemp.drawRect(new Rect(0, top, mbitmapWidth, bot), p);
                    canvasTemp.save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                long et = System.currentTimeMillis();
                LogUtils.showErrorLog("addWater","图片操作 结束耗时= "+(et - st));
                // Returns the rotated bitmap that the canvas drew on; mbitmap is the same object.
                return bitmap;

            }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseObserver<Bitmap>(this, LanguageUtil.getText(this, "generating_watermark")) {
            // Saves the watermarked bitmap through saveBitmap, which replaces picfilepath, shows
            // it in img_preview, and passes 0, the value of View.VISIBLE, so the preview fades in
            // over the camera surface.
            @Override
            public void onSuccess(Bitmap bitmap) {
                long end = System.currentTimeMillis();
                LogUtils.showErrorLog("addWater","总耗时 = "+(end - start));
                if (bitmap != null) {
                    picfilepath = saveBitmap(bitmap);
                    img_preview.setImageBitmap(bitmap);
                    updateImgPreView(0);
                }
            }

            @Override
            public void onFail(Throwable e) {
                String msg = e != null ? e.getMessage() : "reason is null";
                LogUtils.showErrorLog("onFail",e!=null?e.getMessage():"reason is null");
                ActivityUtil.DisplayShortToast(VideoRecordActivity.this, msg);
            }
        });
    }

    /**
     * 更新预览
     */
    private void updateImgPreView(int visibility) {
        // Acts only in watermark mode. VISIBLE shows the image and fades the camera surface to
        // transparent over 800 ms; any other value fades the surface back in over 500 ms and hides
        // the image when that fade ends.
        try {
            if (isWatermask) {
                if (visibility == View.VISIBLE) {
                    img_preview.setVisibility(View.VISIBLE);
                    mSurfaceView.animate().alpha(0).setDuration(800).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    }).start();
                } else {
                    mSurfaceView.animate().alpha(1).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            img_preview.setVisibility(View.GONE);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the capture Uri from WVCameraTool and returns
     * its absolute path. Returns null when the Uri or the bitmap is null; after a write error it
     * still returns the Uri path.
     */
    public String saveBitmap(Bitmap bitmap) {
        Uri uri = WVCameraTool.getInstance(this).getCaptrueUri();
        if (uri != null && bitmap != null) {
            File imgFile = new File(uri.getPath());
            String result_path = uri.getPath();
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(imgFile);
                bos = new BufferedOutputStream(fos);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                // The flush comes before the finally close so the buffered bytes reach the file
                // before the path is returned.
                bos.flush();
                result_path = imgFile.getAbsolutePath();
                return result_path;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result_path;
        }
        return null;
    }

    /**
     * Bound to the Looper of the thread that constructs the activity. Messages 1 and 200 start
     * looped playback of the recording, and 100 refreshes the finish label after an album pick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://视频录制结束
                case 200:
                    finishActivity();
                    break;
                case 100://选择图片时，更新右上角图片数量
                    // Shows selected/count until the limit is reached, then the plain label. With
                    // count 9, three picks read (3/9) and nine picks show no numbers.
                    if (count != Bimp.selectedMap.size()) {
                        finish_photos.setText(getString(R.string.accomplish) + "(" + Bimp.selectedMap.size() + "/" + count + ")");
                    } else {
                        finish_photos.setText(getString(R.string.accomplish));
                    }
                    break;
            }
        }
    };

    /**
     * Loops the recording on the preview surface. stop() first frees the recorder and camera, then
     * the player is reset, pointed at the file and the holder, prepared synchronously and started.
     * A missing file or a player error is only printed.
     */
    private void finishActivity() {
        if (isFinish) {
            stop();
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(getmVecordFile().toString());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDisplay(mSurfaceHolder);
                mediaPlayer.prepare();
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back and the full-selection paths end here. The recorder and camera are freed, the player is
     * stopped if playing, released and set to null, and then the activity finishes.
     */
    @Override
    public void finish() {
        stop();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.finish();
    }

    /**
     * Ties the camera's lifetime to the surface: the camera opens when the surface is created and
     * is freed when it is destroyed, so leaving the screen and coming back reopens the camera id
     * in cameraPosition.
     */
    private class CustomCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            //启动相机预览
            if (!isOpenCamera) {
                return;
            }
            try {
                initCamera(cameraPosition);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!isOpenCamera) {
                return;
            }
            freeCameraResource();
        }

    }

    /**
     * Dispatches by view id. Cancel, next, save and the album result all return to the same idle
     * state: camera reopened, shoot button back, and review buttons hidden.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int resId = v.getId();
        if (resId == R.id.cancel_button) {// 取消录制
            // Cancel discards the current capture. The record file is deleted and the player is
            // reset, which stops any looping playback, before the camera is reopened.
            mTimeCount = 0;// 计时置零
            File file = getmVecordFile();
            if (file != null && file.exists()) {
                // 删除存储的录像文件
                file.delete();
            }
            try {
                mediaPlayer.reset();
                initCamera(cameraPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv_change_camera.setVisibility(View.VISIBLE);
            cancel_button.clearAnimation();
            cancel_button.setVisibility(View.GONE);
            rl_progress.setVisibility(View.VISIBLE);
            if (isContinuity) {
                shoot_next.setVisibility(View.GONE);
            } else {
                save_button.setVisibility(View.GONE);
            }
            shoot_button.setVisibility(View.VISIBLE);
            if (shotAlbum) {
                choose_from_album.setVisibility(View.VISIBLE);
            }
            roundProgressBar.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            // Only continuity mode keeps the finish label, refreshed to the stored count.
            // picfilepath is cleared there so finish does not add the discarded photo.
            if (!isContinuity) {
                finish_photos.setVisibility(View.GONE);
            } else {
            //连续拍照
                if (Bimp.selectedMap == null || Bimp.selectedMap.size() == 0) {
                    finish_photos.setText(getString(R.string.accomplish));
                } else {
                    finish_photos.setText(getString(R.string.accomplish) + "(" + Bimp.selectedMap.size() + "/" + count + ")");
                }
                picfilepath = null;
            }
            updateImgPreView(View.GONE);
        } else if (resId == R.id.iv_back) {
            // In continuity mode, Back empties the shared selection so nothing partial reaches the
            // caller.
            updateImgPreView(View.GONE);
            if (isContinuity) {
                Bimp.selectedMap.clear();
            }
            stop();
            finish();
        } else if (resId == R.id.choose_from_album) {
            int barColor = 0;
            try {
                barColor = TopMenuManager.getManager().getTitleColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int barColor2 = 0;
            try {
                barColor2 = TopMenuManager.getManager().getBackGroundColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Single image pick. The result comes back in onActivityResult under request code
            // 2009. Colours fall back to 0 when the menu manager throws.
            // served pictureselector lacks setNoScreen/setTitleTextColor/setFontSizeStyle: see PictureSelectorCompat
            com.talrilia.imkit.utils.PictureSelectorCompat.style(VideoRecordActivity.this,
                    PictureSelector.create(VideoRecordActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .enableCrop(false)// 是否裁剪 true or false
                    .freeStyleCropEnabled(true)//裁剪框可拖动
                    .isCamera(false), false, barColor2, barColor)
                    .forResult(2009);
        } else if (resId == R.id.shoot_next) {
            // In continuity mode, Next adds the photo under review and resets for another shot; in
            // other modes it behaves like save and ends the activity.
            updateImgPreView(View.GONE);
            if (isContinuity) {
                EMobileTask.doAsync(VideoRecordActivity.this, null, LanguageUtil.getText(VideoRecordActivity.this, "processing"), new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        Bitmap bitmap = null;
                        try {
                            // Builds the bitmap only while room remains and a photo path exists;
                            // otherwise the callback receives null.
                            if (Bimp.selectedMap.size() < count && StringUtils.isNotEmpty(picfilepath)) {
                                bitmap = Bimp.revitionImageSize(picfilepath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                }, new Callback<Bitmap>() {
                    @Override
                    public void onCallback(Bitmap bitmap) {
                        try {
                            //少于限制数量  能拍照
                            if (Bimp.selectedMap.size() < count) {
                                if (bitmap != null) {
                                    Bimp.selectedMap.put(picfilepath, bitmap);
                                }
                            } else {
                                setResult(RESULT_OK);
                                stop();
                                finish();
                            }
                            try {
                                mediaPlayer.reset();
                                initCamera(cameraPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!isContinuity) {
                                finish_photos.setVisibility(View.GONE);
                            }
                            iv_change_camera.setVisibility(View.VISIBLE);
                            cancel_button.clearAnimation();
                            cancel_button.setVisibility(View.GONE);
                            rl_progress.setVisibility(View.VISIBLE);
                            if (isContinuity) {
                                shoot_next.setVisibility(View.GONE);
                            } else {
                                save_button.setVisibility(View.GONE);
                            }
                            shoot_button.setVisibility(View.VISIBLE);
                            if (shotAlbum) {
                                choose_from_album.setVisibility(View.VISIBLE);
                            }
                            roundProgressBar.setVisibility(View.GONE);
                            iv_back.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception exception) {

                    }
                }, false, true);
            } else {
                // Result priority: a kept video (count above 200) returns its file Uri, a web
                // caller gets a file Uri for picfilepath plus fieldid, and otherwise the selection
                // is replaced by this single photo with no result code set.
                if (getTimeCount() > 200) {
                    Uri uri = Uri.fromFile(getmVecordFile());
                    setResult(RESULT_OK, new Intent().setData(uri));
                } else if (isFromWeb) {
                    Uri uri = Uri.parse("file://" + picfilepath);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.putExtra("fieldid", fieldid);
                    setResult(RESULT_OK, intent);
                } else {
                    try {
                        Bimp.selectedMap.clear();
                        Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        } else if (resId == R.id.save_button) {
            updateImgPreView(View.GONE);
            if (isContinuity) {
                // Same flow as next, except that a null bitmap below the limit shows a failure
                // toast and the finish label is always hidden afterwards.
                EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "processing"), new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() {
                        Bitmap bitmap = null;
                        try {
                            // Unlike next, picfilepath is not checked for empty here. A failure to
                            // build the bitmap is printed and yields null.
                            if (Bimp.selectedMap.size() < count) {
                                bitmap = Bimp.revitionImageSize(picfilepath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return bitmap;
                    }
                }, new Callback<Bitmap>() {
                    @Override
                    public void onCallback(Bitmap bitmap) {
                        try {
                            //少于限制数量  能拍照
                            if (Bimp.selectedMap.size() < count) {
                                if (bitmap != null) {
                                    Bimp.selectedMap.put(picfilepath, bitmap);
                                } else {
                                    Toast.makeText(VideoRecordActivity.this, LanguageUtil.getText(VideoRecordActivity.this, "common_msg_take_photo_failure"), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                setResult(RESULT_OK);
                                stop();
                                finish();
                            }
                            try {
                                mediaPlayer.reset();
                                initCamera(cameraPosition);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            finish_photos.setVisibility(View.GONE);
                            iv_change_camera.setVisibility(View.VISIBLE);
                            cancel_button.clearAnimation();
                            cancel_button.setVisibility(View.GONE);
                            rl_progress.setVisibility(View.VISIBLE);
                            if (isContinuity) {
                                shoot_next.setVisibility(View.GONE);
                            } else {
                                save_button.setVisibility(View.GONE);
                            }
                            shoot_button.setVisibility(View.VISIBLE);
                            if (shotAlbum) {
                                choose_from_album.setVisibility(View.VISIBLE);
                            }
                            roundProgressBar.setVisibility(View.GONE);
                            iv_back.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception exception) {

                    }
                }, false, true);
            } else {
                if (getTimeCount() > 200) {
                    Uri uri = Uri.fromFile(getmVecordFile());
                    setResult(RESULT_OK, new Intent().setData(uri));
                } else if (isFromWeb) {
                    Uri uri = Uri.parse("file://" + picfilepath);
                    Intent intent = new Intent();
                    intent.setData(uri);
                    intent.putExtra("fieldid", fieldid);
                    setResult(RESULT_OK, intent);
                } else {
                    try {
                        Bimp.selectedMap.clear();
                        Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                finish();
            }
        } else if (resId == R.id.finish_photos) {
            // In continuity mode, Finish adds the photo under review if there is one, returns
            // RESULT_OK and closes; with no photo under review it closes without setting a result.
            // Other modes reuse the save button's handler.
            if (isContinuity) {
                try {
                    if (StringUtils.isNotEmpty(picfilepath)) {
                        updateImgPreView(View.GONE);
                        Bimp.selectedMap.put(picfilepath, Bimp.revitionImageSize(picfilepath));
                        setResult(RESULT_OK);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stop();
                finish();
            } else {
                save_button.performClick();
            }
        } else if (resId == R.id.iv_change_camera) {
            //切换前后摄像头
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Walks the camera list only to confirm that a camera with the wanted facing exists.
            // The id opened is always 0 or 1, not the index found: from id 1 it opens 0, and from
            // any other id it opens 1.
            int cameraCount = Camera.getNumberOfCameras();//得到摄像头的个数
            for (int i = 0; i < cameraCount; i++) {
                try {
                    Camera.getCameraInfo(i, cameraInfo);//得到每一个摄像头的信息
                    if (cameraPosition == 1) {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                            switchCameraLogic(0, 90);
                            currentCamera = 0;
                            break;
                        }
                    } else {
                        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {//代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                            switchCameraLogic(1, 90);
                            currentCamera = 1;
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the search, including Camera.open throwing inside
                    // switchCameraLogic.
                    e.printStackTrace();
                    break;
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Frees the current camera, opens the given id, and sets the preview size from a 1000 width
     * floor and the picture size from a 1200 width floor, both close to the screen ratio. It then
     * attaches the surface, starts preview and stores the id. Camera.open throws when the id
     * cannot be opened, and that exception reaches the caller.
     */
    private void switchCameraLogic(int cameraPosition, int orientation) {
        freeCameraResource();
        mCamera = Camera.open(cameraPosition);

        List<Camera.Size> supportedPreviewSizes = null;
        List<Camera.Size> supportedPictureSizes = null;
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
            supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            supportedPictureSizes = parameters.getSupportedPictureSizes();
            Camera.Size previewSize = getPreviewSize(supportedPreviewSizes, 1000, screenProp);
            Camera.Size pictureSize = getPictureSize(supportedPictureSizes, 1200, screenProp);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            if (cameraPosition == 0 && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                //前置摄像头不需要持续聚焦
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(orientation);
            mCamera.setPreviewDisplay(mSurfaceHolder);//SurfaceView
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCamera.cancelAutoFocus();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // startPreview sits outside the try, so an IOException from setPreviewDisplay is printed
        // and preview still starts.
        mCamera.startPreview();//启动相机的预览功能
        this.cameraPosition = cameraPosition;
    }

    /**
     * Sets a portrait hint, auto focus, and a picture size taken from the high-quality recording
     * profile of camera id 1.
     */
    private void setCameraParams() {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.set("orientation", "portrait");
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            CamcorderProfile profile = CamcorderProfile.get(1, CamcorderProfile.QUALITY_HIGH);
            parameters.setPictureSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mCamera.setParameters(parameters);
        }
    }

    private void showCameraPermission() {
        Toast.makeText(this, LanguageUtil.getText(this, "no_cammer_permission"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the given camera for preview. Any held camera is freed first, and a failed open shows
     * the permission toast and returns without throwing. The preview size comes from
     * getPreviewSize with a 1000 width floor, the picture size from CameraParamUtil according to
     * the watermark flag, and the display orientation is fixed at 90 for this portrait screen. The
     * declared IOException comes from setPreviewDisplay.
     */
    private void initCamera(int cameraPosition) throws IOException {
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            mCamera = Camera.open(cameraPosition);
        } catch (Exception e) {
            e.printStackTrace();
            freeCameraResource();
        }
        if (mCamera == null) {
            showCameraPermission();
            return;
        }

        List<Camera.Size> supportedPreviewSizes = null;
        List<Camera.Size> supportedPictureSizes = null;
        Camera.Parameters parameters;
        parameters = mCamera.getParameters();
        supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        supportedPictureSizes = parameters.getSupportedPictureSizes();

        Camera.Size previewSize = getPreviewSize(supportedPreviewSizes, 1000, screenProp);
        Camera.Size pictureSize = getPictureSize(supportedPictureSizes, 1200, screenProp);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Size size = CameraParamUtil.getCaptureResolution(isWatermask, mCamera);
        parameters.setPictureSize(size.getWidth(), size.getHeight());
        if (cameraPosition == 0 && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            //前置摄像头不需要持续聚焦
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(90);//旋转90度
        mCamera.setPreviewDisplay(mSurfaceHolder);// 通过SurfaceView显示取景画面

        mCamera.startPreview();// 开始预览
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            mCamera.cancelAutoFocus();//有些需要取消聚焦
        }
    }


    /**
     * Sorts the list in place by width, then returns the first size wider than minWidth whose
     * width/height is within 0.2 of screenRatio. If none qualifies, it returns the size with the
     * closest ratio. Example with screenRatio 2.0: 1280x720 is 1.78 and misses by 0.22, while
     * 1440x720 is exactly 2.0 and is taken.
     */
    public Camera.Size getPreviewSize(List<Camera.Size> pictureSizes, int minWidth, float screenRatio) {
        //从列表中找到第一个宽度大于最小宽度且比例接近屏幕的尺寸
        Collections.sort(pictureSizes, sizeComparator);
        int i = 0;
        for (Camera.Size s : pictureSizes) {
            if (s.width > minWidth && equalRate(s, screenRatio)) {
                break;
            }
            i++;
        }
        if (i == pictureSizes.size()) {
            return getBestSize(pictureSizes, screenRatio);
        }
        return pictureSizes.get(i);
    }

    /**
     * Same selection as getPreviewSize, called with a 1200 width floor; it also sorts the caller's
     * list in place.
     */
    public Camera.Size getPictureSize(List<Camera.Size> pictureSizes, int minWidth, float screenRatio) {
        Collections.sort(pictureSizes, sizeComparator);
        int i = 0;
        for (Camera.Size s : pictureSizes) {
            if (s.width > minWidth && equalRate(s, screenRatio)) {
                break;
            }
            i++;
        }
        if (i == pictureSizes.size()) {
            return getBestSize(pictureSizes, screenRatio);
        }
        return pictureSizes.get(i);
    }

    /**
     * 获取最适合的尺寸
     */
    private Camera.Size getBestSize(List<Camera.Size> pictureSizes, float screenRatio) {
        // The smallest absolute ratio difference wins. The starting gap of 100 makes the first
        // size a candidate, and the strict < keeps the earlier, narrower size on ties.
        float previewDisparity = 100;
        int index = 0;
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size s = pictureSizes.get(i);
            float prop = (float) s.width / (float) s.height;
            if (Math.abs(screenRatio - prop) < previewDisparity) {
                previewDisparity = Math.abs(screenRatio - prop);
                index = i;
            }
        }
        return pictureSizes.get(index);
    }

    /**
     * Compares by width alone. Collections.sort is stable, so sizes of equal width keep the
     * camera's order.
     */
    private class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width == rhs.width) {
                return 0;
            } else if (lhs.width > rhs.width) {
                return 1;
            } else {
                return -1;
            }
        }

    }

    /**
     * Returns the index of the size whose width equals the device width, or the middle index when
     * none matches; seven sizes with no match give 3.
     */
    private int getPictureSize(List<Camera.Size> pictureSizes) {
        int width = MessageUtils.getDeviceSize(this).x;
        int index = -1;
        for (int i = 0; i < pictureSizes.size(); i++) {
            Camera.Size s = pictureSizes.get(i);
            int disparity = Math.abs(width - s.width);
            if (disparity == 0) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            index = pictureSizes.size() / 2;
        }
        return index;
    }

    /**
     * Converts the display's Surface.ROTATION_* constant to degrees; any other value maps to 0.
     */
    private int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }


    /**
     * 释放摄像头资源
     */
    private void freeCameraResource() {
        // Stops preview and releases the camera in separate try blocks, so a failing stopPreview
        // still lets the release run. mCamera is set to null only when release succeeds.
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mCamera.release();
                mCamera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建录像文件存放的文件夹
     */
    private void createRecordDir() {
        // Creates the record folder under the app's directory on external storage and names the
        // next file after the current time to the second, so two recordings started within the
        // same second share one name.
        File file = new File(Environment
                .getExternalStorageDirectory()
                + "/Android/data/"
                + this.getPackageName()
                + "/videorecord/");
        if (!file.exists()) {
            file.mkdirs();
        }
        //为录像文件建立一个命名规则(当前的时间)
        String time;
        try {
            Date currentTime = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            time = formatter.format(currentTime);
            mVecordFile = new File(file, time + ".mp4");
        } catch (Exception e) {
        }
    }

    /**
     * 初始化录像实例
     */
    private void initRecord() {

        // MediaRecorder requires this order: camera unlock and setCamera, then sources, then
        // output format, then encoders and size, then output file, then prepare, then start.
        // Failures are logged and release the recorder, so no timer is started.
        try {
            // One MediaRecorder is reused and reset each time. unlock hands the camera to the
            // recorder, and releaseRecord locks it again.
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            mMediaRecorder.reset();
            if (mCamera != null) {
                mCamera.unlock();
                mMediaRecorder.setCamera(mCamera);
            }

            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            //这两项需要放在setOutputFormat之前
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            CamcorderProfile profile = CamcorderProfile.hasProfile(cameraPosition, 5)
                    ? CamcorderProfile.get(cameraPosition, 5)
                    : CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_HIGH);
            if ("SM-N9009".equals(URLEncoder.encode(Build.MODEL))
                    && CamcorderProfile.hasProfile(cameraPosition, CamcorderProfile.QUALITY_1080P)) {
                profile = CamcorderProfile.get(cameraPosition, CamcorderProfile.QUALITY_1080P);
            }
            // Video size and bit rate come from the chosen profile. The orientation hint rotates
            // playback by 270 degrees for id 1 and 90 otherwise, matching the portrait preview.
            mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
            mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mMediaRecorder.setOrientationHint(cameraPosition == 1 ? 270 : 90);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // Writes to mVecordFile, so createRecordDir must run first; record() does that before
            // posting the start task.
            mMediaRecorder.setOutputFile(mVecordFile.getAbsolutePath());
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecord();
            return;
        }
        try {
            // Start errors are logged and release the recorder, so the timer is not started.
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseRecord();
        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseRecord();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecord();
        }
    }

    /**
     * 获取合适的Camera.Size
     */
    private Camera.Size getBestPreviewSize(int maxWidth, int maxHeight, Camera.Parameters parameters) {
        // Returns the supported preview size with the largest area that fits within maxWidth x
        // maxHeight, or null when none fits.
        Camera.Size bestSize = null;
        List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
        for (Camera.Size s : sizeList) {
            if (s.width <= maxWidth && s.height <= maxHeight) {
                if (bestSize == null) {
                    bestSize = s;
                } else {
                    int bestArea = bestSize.width * bestSize.height;
                    int newArea = s.width * s.height;
                    if (newArea > bestArea)
                        bestSize = s;
                }
            }
        }
        return bestSize;
    }

    /**
     * Starts the hold-to-record sequence: it stores the finish listener, picks a fresh file name
     * and posts delayRunnable to run 200 ms later. A release within those 200 ms removes the
     * runnable, so a short tap never touches the recorder.
     */
    public void record(OnRecordFinishListener finishListener) {
        mOnRecordFinishListener = finishListener;
        //创建录像文件夹
        createRecordDir();

        try {
            if (!isOpenCamera) {
                initCamera(cameraPosition);
            }
            delayRunnable = new delayRunnable();
            //延迟200毫秒开始录制
            handler.postDelayed(delayRunnable, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread once the 200 ms delay ends. If the button is still held, it starts
     * the recorder and, only when initRecord left a recorder in place, the timer. If the button
     * was released, it only zeroes the count.
     */
    class delayRunnable implements Runnable {
        @Override
        public void run() {
            if (!isDone) {
                roundProgressBar.setVisibility(View.VISIBLE);
                try {
                    initRecord();//初始化开启录像
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mMediaRecorder != null) {
                    codeTimer();//开始计时
                }
            } else {
                mTimeCount = 0;// 计时置零
            }
        }
    }

    /**
     * Holds the latest posted start task so the release handlers can remove it with
     * removeCallbacks.
     */
    private delayRunnable delayRunnable;

    /**
     * 录像计时
     */
    private void codeTimer() {
        // Starts a fresh Timer with a 200 ms period and no initial delay. Its task runs on the
        // Timer's own thread: it adds 200 to mTimeCount and updates the progress while the button
        // is held. At exactly mRecordMaxTime it switches to the main thread to show the review
        // buttons, stop recording and call the finish listener.
        mTimeCount = 0;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                mTimeCount += 200;//每200毫秒走一次
                if (!isDone) {// 松开停止录制，不再执行进度条
                    roundProgressBar.setProgress(mTimeCount);
                    if (mTimeCount == mRecordMaxTime) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rl_progress.setVisibility(View.GONE);
                                cancel_button.setVisibility(View.VISIBLE);
                                if (isContinuity) {
                                    shoot_next.setVisibility(View.VISIBLE);
                                } else {
                                    save_button.setVisibility(View.VISIBLE);
                                }
                                AnimationSet animationSet = new AnimationSet(true);
                                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                                        0.5f, Animation.RELATIVE_TO_SELF, 0f,
                                        Animation.RELATIVE_TO_SELF, 0f,
                                        Animation.RELATIVE_TO_SELF, 0f);
                                animationSet.addAnimation(translateAnimation);
                                animationSet.setFillAfter(true);
                                // The cancel button is shifted right by half its width and slides
                                // in from a further half width, and fillAfter keeps it at its end
                                // position.
                                cancel_button.offsetLeftAndRight(cancel_button.getWidth() / 2);
                                cancel_button.startAnimation(animationSet);
                                stop();
                                if (mOnRecordFinishListener != null) {
                                    mOnRecordFinishListener.onRecordFinish();
                                }
                            }
                        });
                    }
                }
            }
        }, 0, 200);//每200毫秒走一次
    }

    /**
     * Order matters: the recorder is stopped and released, which relocks the camera, before the
     * camera itself is released.
     */
    public void stop() {
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }

    /**
     * Resets the progress and cancels the Timer, then detaches the listeners and preview surface
     * before stopping. MediaRecorder.stop throws a RuntimeException when no valid data was
     * recorded, such as right after start; that exception is printed and ignored.
     */
    public void stopRecord() {
        roundProgressBar.setProgress(0);
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            try {
                mMediaRecorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the recorder and relocks the camera that initRecord unlocked. mMediaRecorder is set
     * to null even when release fails, so the next initRecord builds a new recorder.
     */
    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
                mCamera.lock();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaRecorder = null;
    }

    /**
     * Elapsed recording time in milliseconds, read by the release handler and the buttons to tell
     * a video from a photo.
     */
    public int getTimeCount() {
        return mTimeCount;
    }

    public File getmVecordFile() {
        return mVecordFile;
    }

    /**
     * On a recorder error the recorder is reset. Nothing is shown, and the Timer keeps running
     * until release or the limit.
     */
    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        try {
            if (mr != null) {
                mr.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the main thread when the timer reaches mRecordMaxTime.
     */
    public interface OnRecordFinishListener {
        public void onRecordFinish();
    }

    /**
     * Re-enables playback in finishActivity after onSaveInstanceState disabled it.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        isFinish = true;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Contract for reporting a finished shot with its path and a seconds value, or a failure.
     */
    public interface OnShootCompletionListener {
        public void OnShootSuccess(String path, int second);

        public void OnShootFailure();
    }

    /**
     * Stops recording and frees the camera as soon as state is saved, and blocks playback until
     * onResume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isFinish = false;
        stop();
    }

    /**
     * Builds a ±300 focus box around oldPoint in camera coordinates, clamps it to -1000..1000 with
     * weight 100, and starts auto focus. Example point (900, -900): left 600, right 1200 clamped
     * to 1000, top -1200 clamped to -1000, bottom -600. Returns false if the parameters cannot be
     * read or set, and skips the box when the camera supports no focus areas.
     */
    protected boolean onFocus(Point oldPoint, Camera.AutoFocusCallback callback) {
        if (mCamera == null) return false;
        Camera.Parameters parameters = null;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return focus(callback);
            }
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            int left = oldPoint.x - 300;
            int top = oldPoint.y - 300;
            int right = oldPoint.x + 300;
            int bottom = oldPoint.y + 300;
            left = left < -1000 ? -1000 : left;
            top = top < -1000 ? -1000 : top;
            right = right > 1000 ? 1000 : right;
            bottom = bottom > 1000 ? 1000 : bottom;
            areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
            parameters.setFocusAreas(areas);
            try {
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return focus(callback);
    }

    /**
     * Starts auto focus on the current camera, returning false instead of throwing when the camera
     * rejects the call.
     */
    private boolean focus(Camera.AutoFocusCallback callback) {
        try {
            mCamera.autoFocus(callback);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Sets screenProp to height over width of the default display; a 1080 x 2340 portrait display
	 * gives about 2.17. Any failure leaves the 16:9 default.
	 */
	private void getScreenProp(){
		try{
			float screenHeight = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
			float screenWidth = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
			screenProp = screenHeight / screenWidth;
		}catch(Exception e){
		}
	}

	/**
	 * Accepts a size whose width/height lies within 0.2 of rate. 1920x1080 is 1.78, which is 0.22
	 * away from 2.0, so it fails for a 2.0 screen but passes for 1.9.
	 */
	private boolean equalRate(Camera.Size s, float rate) {
		float r = (float) (s.width) / (float) (s.height);
		if (Math.abs(r - rate) <= 0.2) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Handles the album pick sent with request code 2009. Each returned item's path is the crop
     * path, else the compressed path, else the original path, and it is stored in Bimp.selectedMap
     * with a bitmap that is null if building it failed. The camera is reopened and the idle screen
     * restored once per item, then message 100 refreshes the count label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2009:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    if (selectList == null || selectList.size() == 0) {
                        return;
                    }
                    JSONArray resultJson = new JSONArray();
                    for (int i = 0; i < selectList.size(); i++) {
                        String path = "";
                        if (selectList.get(i).isCut()) {
                            path = selectList.get(i).getCutPath();
                        } else if (selectList.get(i).isCompressed()) {
                            path = selectList.get(i).getCompressPath();
                        } else {
                            path = selectList.get(i).getPath();
                        }

                        Bitmap bitmap = null;
                        try {
                            bitmap = Bimp.revitionImageSize(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        Bimp.selectedMap.put(path, bitmap);
                        try {
                            mediaPlayer.reset();
                            initCamera(cameraPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        iv_change_camera.setVisibility(View.VISIBLE);
                        cancel_button.clearAnimation();
                        cancel_button.setVisibility(View.GONE);
                        rl_progress.setVisibility(View.VISIBLE);
                        if (isContinuity) {
                            shoot_next.setVisibility(View.GONE);
                        } else {
                            save_button.setVisibility(View.GONE);
                        }
                        shoot_button.setVisibility(View.VISIBLE);
                        if (shotAlbum) {
                            choose_from_album.setVisibility(View.VISIBLE);
                        }
                        roundProgressBar.setVisibility(View.GONE);
                        iv_back.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(100);
                    }
                    break;
            }
        }
    }

    /**
     * Stops the accelerometer updates registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterSensorManager(this);
    }

    /**
     * 镜像翻转Bitmap
     *
     * @param bitmap 要翻转的Bitmap
     * @param kx     X方向
     * @param ky     Y方向
     */
    public static Bitmap turnCurrentLayer(Bitmap bitmap, float kx, float ky) {
        // Returns a copy of bitmap scaled by kx and ky; kx -1 with ky 1 mirrors it left to right,
        // as resizePic does for camera 1.
        Bitmap layer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        // 此时 layer 会是空的, 因为没有复制 bitmap 里面的内容
        int width = layer.getWidth();
        int height = layer.getHeight();
        Canvas canvas = new Canvas(layer);
        Matrix matrix = new Matrix();
        matrix.postScale(kx, ky);//镜像翻转
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        canvas.drawBitmap(dstbmp, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), null);
        return dstbmp;
    }


    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Reports the start to the performance instrumentation and otherwise defers to the superclass,
     * as onRestart and onStop do.
     */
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


    /**
     * Receives the JPEG bytes from takePicture. It writes them unchanged to a time-named file
     * under the device root path, stops the preview, and then either starts the watermark pipeline
     * or rescales the file synchronously with resizePic. A failure before that branch leaves
     * picfilepath unchanged.
     */
    private final class MyPictureCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            try {
                final File picture = new File(ActivityUtil.getDeviceRootPath());
                if (!picture.exists()) {
                    picture.mkdirs();
                }
                File picturefile = new File(picture.getPath(), System.currentTimeMillis() + ".jpg");
                //输出到sd卡
                FileOutputStream outStream = new FileOutputStream(picturefile);
                outStream.write(data);
                outStream.close();
                try {
                    mCamera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In watermark mode, picfilepath first points at the raw file, and addWater's
                // success handler later swaps in the watermarked copy. addWater works from the
                // in-memory bytes, not from the file.
                if (isWatermask) {
                    picfilepath = picturefile.getPath();
                    //带水印逻辑
                    addWater(data);
                } else {
                    picfilepath = resizePic(picturefile.getPath());
                }
                try {
                    // Asks the media scanner to index a fixed path on external storage; a failure
                    // here is only printed.
                    MediaScannerConnection.scanFile(VideoRecordActivity.this, new String[]{Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeiXin"}, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

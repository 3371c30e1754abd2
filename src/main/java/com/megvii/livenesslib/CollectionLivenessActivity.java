/*
 * Runs a face-capture screen that opens a camera (the front one when the device has it) and feeds
 * every preview frame to a liveness Detector, whose per-frame callback checks eye and mouth
 * occlusion and then face quality. The first frame with no quality errors stops the preview,
 * writes a cropped image from FaceQualityUtil to external storage and shows a bottom bar: "retake"
 * pauses frame handling through isWaitting for 2.5 s and restarts detection, while "complete"
 * uploads the image and then registers its returned media id. Lifecycle order matters: init builds
 * the views and helpers that initData needs, onResume opens the camera, and
 * onSurfaceTextureAvailable starts the preview and registers the listener. Every exit reports back
 * through setResult with an "isSuccess" extra plus failure counters the caller passed in.
 */
package com.megvii.livenesslib;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceIDDataStruct;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.megvii.livenesslib.util.ConUtil;
import com.megvii.livenesslib.util.DialogUtil;
import com.megvii.livenesslib.util.ICamera;
import com.megvii.livenesslib.util.IDetection;
import com.megvii.livenesslib.util.IFile;
import com.megvii.livenesslib.util.Screen;
import com.megvii.livenesslib.util.SensorUtil;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.WaveView;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements four callbacks on one object: raw preview frames, Detector events (frame, success,
 * failure), TextureView surface lifecycle, and a click handler that only opens the quit
 * confirmation.
 */
public class CollectionLivenessActivity extends BaseFaceActivity implements Camera.PreviewCallback, Detector.DetectionListener,
        TextureView.SurfaceTextureListener, View.OnClickListener{
    private TextureView camerapreview; //摄像头预览界面

    /**
     * Assigned in onResume from mICamera.openCamera and nulled in onPause; faceInfoChecker and
     * handleResult call stopPreview through it to freeze the picture.
     */
    private Camera mCamera;//照相机

    /**
     * Built in initData with a 20 s action timeout; it only starts reporting after
     * onSurfaceTextureAvailable sets this activity as its listener.
     */
    private Detector mDetector;
    private ProgressBar mProgressBar;
    private RelativeLayout rootView; //根布局
    private FaceMask mFaceMask;
    private TextView promptText; //上方的文字提示
    private TextView timeOutText;
    private Handler mainHandler;
    private View headViewLinear;
    private LinearLayout timeOutLinear;
    private DialogUtil mDialogUtil; //弹出对话框工具类
    /**
     * Owns the ordered list mDetectionSteps and the step animation views; mCurStep indexes into
     * that list.
     */
    private IDetection mIDetection;

    private IFile mIFile;
    private ICamera mICamera; //相机功能类
    /**
     * Timestamp string taken once in init and used as the log key when a detection failure is
     * saved.
     */
    private String mSession;
    /**
     * Path of the "image_best" file written in onDetectionSuccess; both handleResult callbacks
     * delete it, so it stays empty until a detection succeeds.
     */
    String filePath = "";

    /**
     * Path of the "image_env" file, written by onDetectionSuccess or getEnvFile and deleted
     * together with filePath.
     */
    String env_filePath = "";
    private AnimatorSet mAnimatorSet;
    /**
     * Current water level of waveView, starting at 0.2; frHandler only ever raises it, up to 1.
     */
    float degress = 0.2f;
    private WaveView waveView;
    /**
     * Both failure counts arrive as intent extras and go back out incremented, so the caller can
     * carry them across launches of this screen.
     */
    private int vertifyFailedCount;
    private int liveFailedCount;
    private TextView loading;
    private View loading_layout;
    /**
     * Request body created in handleStart with an empty "imgs" array; the verification task in
     * handleResult reads its "result" object.
     */
    private JSONObject jsonObject;
    private SensorUtil sensorUtil;
    /**
     * Makes handleStart run once per resume; onResume clears it.
     */
    private boolean isHandleStart;

    /**
     * Delta string copied from the detector's data struct on each successful action.
     */
    private String delta="";

    /**
     * 第一步 辅助类 人脸质量评估
     */
    private FaceQualityManager mFaceQualityManager;
    /**
     * 第一步 辅助类 获取人脸镜像，做提交资料使用
     */
    private FaceQualityUtil faceQualityUtil;
    /**
     * 退出确认对话框
     */
    private AlertDialog dialog;
    /**
     * 第一步 布尔值 是否有前置摄像头
     */
    private boolean hasFontCammer = true;
    /**
     * 第一步 导航线性布局对象
     */
    private View collection_bottom;
    /**
     * 第一步 导航重新采集
     */
    private View re_collection;
    /**
     * 第一步 导航完成
     */
    private View complete_text;
    /**
     * 第一步 是否已经拍摄标准像
     */
    private boolean hasCollectionImage;
    /**
     * 标准像本地路径
     */
    private String collectionFilePath;
    /**
     * 第一步 左上角emp姓名
     */
    private TextView person_msg;
    /**
     * Posted once by handleStart: rebuilds the step list, resets the detector, and then shows the
     * first step with a 10 ms delay. onPause removes it if it is still pending.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            initDetecteSession();
            if (mIDetection.mDetectionSteps != null)
                changeType(mIDetection.mDetectionSteps.get(0), 10);
        }
    };
    /**
     * Counts frames since the last prompt change; prompts are rewritten only when it passes 10, so
     * the text changes at most about once every 11 frames instead of flickering per frame.
     */
    private int mFailFrame = 0;
    /**
     * Number of completed actions. initDetecteSession resets it to 0, and each onDetectionSuccess
     * advances it.
     */
    private int mCurStep = 0;
    /**
     * 是否暂停检测，重新采集等待期间为true
     */
    private boolean isWaitting;
    /**
     * 错误信息
     */
    private String errmsg;
    /**
     * 摄像头高度
     */
    private int cammerHeight;

    /**
     * The camera check has to set hasFontCammer before init and initData run, and init must come
     * first because initData uses mIDetection and mDialogUtil, which init creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.face_collection_layout);
        faceQualityUtil = new FaceQualityUtil();
        /**
         * 检查摄像头
         */
        try {
            // Counts the cameras that come before the first front-facing one; if the count reaches
            // the total, none faces front.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            int count = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
                count++;
            }
            // Example: back camera at index 0 and front at 1 gives count 1 against 2 cameras, so a
            // front camera exists; a single back camera gives 1 == 1, which clears hasFontCammer
            // and shows a toast.
            if (count == Camera.getNumberOfCameras()) {
                hasFontCammer = false;
                ActivityUtil.DisplayToast(this,getString(R.string.open_cammer_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If querying the cameras throws, the code assumes a front camera and carries on.
            hasFontCammer = true;
        }
        init();
        initData();
    }

    /**
     * Builds the quit dialog on first use and reuses it. The negative button adds no action of its
     * own, and the positive one returns isSuccess false with isCancle true.
     */
    @Override
    public void onClick(View view) {
        if(dialog==null){
            dialog = new AlertDialog(this);
            dialog.builder();
            dialog.setMsg(getString(R.string.quit_face_collection));
            dialog.setTitle(getString(R.string.tip));
            dialog.setCancelable(false);
            dialog.setNegativeButton(getString(R.string.cancle), new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                }
            });
            dialog.setPositiveButton(getString(R.string.sure),new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent();
                    intent.putExtra("isSuccess",false);
                    intent.putExtra("isCancle",true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        }
        dialog.show();
    }

    /**
     * Binds the views and wires the two bottom-bar actions; the fields assigned here are used by
     * every later callback.
     */
    private void init() {
        person_msg = (TextView)findViewById(R.id.person_msg);
        // The user name is read inside try, so a missing config or contacts object leaves the
        // label as it is instead of stopping setup.
        try {
            person_msg.setText(WeaverApplication.config.contacts.userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        collection_bottom = findViewById(R.id.collection_bottom);
        re_collection = findViewById(R.id.re_collection);
        re_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retake: clears the captured state and restarts the preview that faceInfoChecker
                // stopped.
                try {
                    // While this is true, onPreviewFrame drops every frame, so nothing is
                    // evaluated before the wait below ends.
                    isWaitting = true;
                    promptText.setText("");
                    // Clearing this lets the next frame that passes quality capture a new image.
                    hasCollectionImage = false;
                    collection_bottom.setVisibility(View.GONE);
                    mICamera.startPreview(camerapreview.getSurfaceTexture());
                    // The background call only sleeps 2.5 s and returns false; the result callback
                    // then calls actionDetect again and clears isWaitting, which gives the user
                    // time to reposition.
                    EMobileTask.doAsync(CollectionLivenessActivity.this, null, getString(R.string.uploading), new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            try {
                                Thread.sleep(2500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean aBoolean) {
                            mICamera.actionDetect(CollectionLivenessActivity.this);
                            isWaitting = false;
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Complete: uploads the captured file and registers it in two requests.
        complete_text = findViewById(R.id.complete_text);
        complete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptText.setText(R.string.uploading_face);
                EMobileTask.doAsync(CollectionLivenessActivity.this, null, getString(R.string.uploading), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        try {
                            // Step one posts the image file to the media upload endpoint; only
                            // errcode "0" leads to step two, which passes the returned media_id to
                            // the face formation endpoint.
                            String requestUrl = WeaverApplication.config.contacts.server + "/api/media/upload?type=image&from=face";
                            File file = new File(collectionFilePath);
                            JSONObject jsonObject = OkHttpHelper.getInstance(CollectionLivenessActivity.this).uploadImage(requestUrl, file, null, null);
                            String code = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                            if ("0".equals(code)) {
                                String media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                                String url = WeaverApplication.config.contacts.server + "/api/face/formation?avatar_mediaid=" + media_id;
                                JSONObject loginJson = OkHttpHelper.getInstance(CollectionLivenessActivity.this).getAndGetJson(url);
                                code = ActivityUtil.getDataFromJson(loginJson, "errcode");
                                if ("0".equals(code)) {
                                    try{
                                        // The local file is deleted only after both requests
                                        // return "0", so after a failure it is still there for
                                        // another attempt.
                                        new File(collectionFilePath).delete();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    return true;
                                } else {
                                    // errmsg joins the code and message; for example code 5 with
                                    // message "bad" gives "(5):bad", which the result callback
                                    // shows as a toast.
                                    errmsg = "(" + code + "):" + ActivityUtil.getDataFromJson(loginJson, "errmsg");
                                }
                            } else {
                                errmsg = "(" + code + "):" + ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                            }
                        } catch (Exception e) {
                            // Rethrowing sends network or parsing exceptions to the error
                            // callback, which shows them with ExceptionWorkAndToast.
                            throw e;
                        }
                        return false;
                    }
                }, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        // On success the screen returns isSuccess true and closes; on failure it
                        // stays open so the user can upload again or retake.
                        if(aBoolean){
                            promptText.setText(R.string.upload_success);
                            ActivityUtil.DisplayToast(CollectionLivenessActivity.this,getString(R.string.upload_success));
                            Intent intent= new Intent();
                            intent.putExtra("isSuccess",true);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else{
                            promptText.setText(R.string.upload_failure);
                            ActivityUtil.DisplayToast(CollectionLivenessActivity.this,errmsg);
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        promptText.setText(R.string.upload_failure);
                        ExceptionWorkAndToast.ExceptionToast(CollectionLivenessActivity.this,e);
                    }
                },false,true);
            }
        });
        // Counts carried over from earlier attempts; missing extras default to 0.
        Intent intent = getIntent();
        vertifyFailedCount = intent.getIntExtra("vertifyFailedCount", 0);
        liveFailedCount = intent.getIntExtra("liveFailedCount", 0);
        loading_layout = findViewById(R.id.loading_layout);
        loading = (TextView) findViewById(R.id.loading);
        waveView = (WaveView) findViewById(R.id.waveView);
        List<Animator> animatorList = new ArrayList<Animator>();
        // Shifts the wave phase from 0 to 1 every 1000 ms at a constant rate, repeating forever;
        // water height is set separately through setWaterLevelRatio.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animatorList.add(waveShiftAnim);
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animatorList);
        waveView.setShowWave(true);
        if (null != mAnimatorSet) {
            mAnimatorSet.start();
        }
        // The close control stays hidden on this screen.
        findViewById(R.id.close).setVisibility(View.INVISIBLE);
        sensorUtil = new SensorUtil(CollectionLivenessActivity.this);
        Screen.initialize(this);
        // Session key for failure logs, formatted from the current time.
        mSession = ConUtil.getFormatterTime(System.currentTimeMillis());
        mainHandler = new Handler();
        mIFile = new IFile();
        mDialogUtil = new DialogUtil(this);
        rootView = (RelativeLayout) findViewById(R.id.liveness_layout_rootRel);
        mIDetection = new IDetection(this, rootView);
        mFaceMask = (FaceMask) findViewById(R.id.liveness_layout_facemask);
        mICamera = new ICamera();
        promptText = (TextView) findViewById(R.id.liveness_layout_promptText);
        camerapreview = (TextureView) findViewById(R.id.liveness_layout_textureview);
        // The preview starts only once the texture exists, through onSurfaceTextureAvailable.
        camerapreview.setSurfaceTextureListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.liveness_layout_progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);
        headViewLinear = findViewById(R.id.liveness_layout_bottom_tips_head);
        headViewLinear.setVisibility(View.VISIBLE);
        timeOutLinear = (LinearLayout) findViewById(R.id.detection_step_timeoutLinear);
        timeOutText = (TextView) findViewById(R.id.detection_step_timeout);
    }

    /**
     * The back key opens the same confirmation as onClick and returns true so the default finish
     * does not run. Both paths share the dialog field, so whichever builds it first decides the
     * negative button's label.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(dialog==null){
                dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setMsg(getString(R.string.quit_face_collection));
                dialog.setTitle(getString(R.string.tip));
                dialog.setCancelable(false);
                dialog.setNegativeButton(getString(R.string.pl_cancel), new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    }
                });
                dialog.setPositiveButton(getString(R.string.sure),new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent();
                        intent.putExtra("isSuccess",false);
                        intent.putExtra("isCancle",true);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears the preview callback before stopping and releasing, so no frame is delivered to a
     * released camera; nulling the field makes repeated calls do nothing.
     */
    private void freeCameraResource() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets up the detection views and the Detector with a 20000 ms (20 s) action timeout.
     */
    private void initData() {
        mIDetection.viewsInit();
        DetectionConfig config = new DetectionConfig.Builder()
                .setDetectionTimeout(20000)//20s活体超时检测
                .build();
        mDetector = new Detector(this, config);
        // If the model fails to load, a dialog is shown but setup continues.
        if (!mDetector.init(this, ConUtil.readModel(this), "")) {
            mDialogUtil.showDialog(getString(R.string.check_failed));
        }

        // Step animations are prepared on a separate thread so onCreate can return without waiting
        // for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIDetection.animationInit();
            }
        }).start();

    }

    /**
     * Resets the handleStart guard and opens the camera; if opening fails, only a dialog is shown
     * and the detection fields stay unset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isHandleStart = false;
        //打开摄像头
        mCamera = mICamera.openCamera(this);
        if (mCamera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Picks the camera info that matches the facing chosen in onCreate, so the mask is
            // mirrored only for a front camera.
            if (hasFontCammer) {
                getCameraInfoByFacing(Camera.CameraInfo.CAMERA_FACING_FRONT, info);
            } else {
                getCameraInfoByFacing(Camera.CameraInfo.CAMERA_FACING_BACK, info);
            }
            mFaceMask.setFrontal(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            // The preview and the face mask get the same layout params so the overlay lines up
            // with the image; the height is kept for cropping in getBestImage.
            RelativeLayout.LayoutParams layoutParams = mICamera.getLayoutParam();
            camerapreview.setLayoutParams(layoutParams);
            mFaceMask.setLayoutParams(layoutParams);
            // A new quality manager on each resume, with both constructor thresholds and the
            // maximum face-size ratio set to 0.5.
            mFaceQualityManager = new FaceQualityManager(0.5f,0.5f);
            mFaceQualityManager.faceMaxSizeRatioThreshold = 0.5f;
            mIDetection.mCurShowIndex = -1;
            cammerHeight = layoutParams.height;
        } else {
            mDialogUtil.showDialog(getString(R.string.open_cammer_failed));
        }
    }

    /**
     * Fills info with the first camera of the requested facing. If none matches, info is left
     * holding the last camera queried, and with zero cameras it is left unchanged.
     */
    private void getCameraInfoByFacing(int facing, Camera.CameraInfo info) {
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return;
            }
        }
    }

    /**
     * Slides the tips header out and the first step view in, shows the countdown row when the
     * slide ends, and schedules the session start.
     */
    private void handleStart() {
        if (isHandleStart)
            return;
        isHandleStart = true;
        Animation rightIn = AnimationUtils.loadAnimation(CollectionLivenessActivity.this, R.anim.liveness_rightin);
        Animation leftOut = AnimationUtils.loadAnimation(CollectionLivenessActivity.this, R.anim.liveness_leftout);
        headViewLinear.startAnimation(leftOut);
        mIDetection.mAnimViews[0].setVisibility(View.VISIBLE);
        mIDetection.mAnimViews[0].startAnimation(rightIn);
        leftOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                timeOutLinear.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Posting runs initDetecteSession on the handler's looper after the animations have been
        // started.
        mainHandler.post(mTimeoutRunnable);
        try {
            // Starts a fresh request body with an empty "imgs" array for this attempt.
            jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("imgs",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until mICamera has an open camera. Otherwise it rebuilds the steps (shuffled
     * and mirrored according to the app config flags, both false when there is no config), resets
     * the detector and starts the first action, so the step list must not be empty.
     */
    private void initDetecteSession() {
        if (mICamera.mCamera == null)
            return;
        mProgressBar.setVisibility(View.INVISIBLE);
        boolean shuffle = false;
        boolean is_mirror_flip = false;
        if(WeaverApplication.config!=null){
            shuffle = WeaverApplication.config.face_random;
            is_mirror_flip = WeaverApplication.config.face_pos_yaw;
        }
        mIDetection.detectionTypeInit(shuffle, is_mirror_flip);
        mCurStep = 0;
        mDetector.reset();
        mDetector.changeDetectionType(mIDetection.mDetectionSteps.get(0));
    }

    /**
     * Passes each preview frame to the detector with a rotation derived from the camera angle:
     * front uses 360 minus the angle, back uses 180 minus it; for example an angle of 270 on the
     * front camera gives 90.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if(isWaitting){
            return;
        }
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (hasFontCammer) {
            mDetector.doDetection(data, previewSize.width, previewSize.height, 360 - mICamera.getCameraAngle(this));
        } else {
            mDetector.doDetection(data, previewSize.width, previewSize.height, 180 - mICamera.getCameraAngle(this));
        }
    }

    /**
     * Reads "image_env" from the detector and writes it under Android/data/<package>/rlsb, named
     * with a timestamp plus millis. A failed read returns early, and write errors are swallowed.
     */
    private void getEnvFile() {
        byte[] image;
        try {
            image = mDetector.getFaceIDDataStruct().images.get("image_env");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long time = System.currentTimeMillis();
            String timeNow = format1.format(new Date());


            String mFileTime = "crash-" + timeNow + "-" + time + "_image_env.png";
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + this.getPackageName() + File.separator + "rlsb" + File.separator;

            env_filePath = path + mFileTime;

            // Files are written only when external storage is mounted, but env_filePath is
            // assigned either way.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(env_filePath);
                try {
                    fos.write(image);
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs after each completed action: writes the "image_best" and "image_env" images to the rlsb
     * folder, then advances to the next step or finishes. Its return value tells the detector what
     * to detect next.
     */
    @Override
    public Detector.DetectionType onDetectionSuccess(DetectionFrame frame){
        FaceIDDataStruct struct = mDetector.getFaceIDDataStruct();
        HashMap<String, byte[]> images = struct.images;
        delta = struct.delta;
        byte[] image_best = images.get("image_best");

        try {
            DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long time = System.currentTimeMillis();
            String timeNow = format1.format(new Date());
            String mFileTime = "crash-" + timeNow + "-" + time + ".png";
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + this.getPackageName() + File.separator + "rlsb" + File.separator;

            filePath = path + mFileTime;

            // As in getEnvFile, filePath is assigned even when storage is not mounted and nothing
            // gets written.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(filePath);
                try {
                    fos.write(image_best);
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
        }
        // The labeled block lets a failed read of image_env skip only this write and not the step
        // handling below.
        envImage:
        {
            byte[] image_env;
            try {
                image_env = images.get("image_env");
            } catch (Exception e) {
                e.printStackTrace();
                break envImage;
            }
            try {
                DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                long time = System.currentTimeMillis();
                String timeNow = format1.format(new Date());
                String mFileTime = "crash-" + timeNow + "-" + time + "_image_env.png";
                String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + this.getPackageName() + File.separator + "rlsb" + File.separator;

                env_filePath = path + mFileTime;

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File folder = new File(path);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(env_filePath);
                    try {
                        fos.write(image_env);
                    } finally {
                        fos.close();
                    }
                }
            } catch (Exception e) {
            }
        }
        // Example: with 3 steps, the third success brings mCurStep to 3 >= 3, so handleResult runs
        // and DONE is returned; before that, the next step is shown with a 10 ms delay and
        // returned.
        mCurStep++;
        mFaceMask.setFaceInfo(null);
        if (mCurStep >= mIDetection.mDetectionSteps.size()) {
            mProgressBar.setVisibility(View.INVISIBLE);
            handleResult(R.string.verify_success, true);
        } else {
            changeType(mIDetection.mDetectionSteps.get(mCurStep), 10);
        }
        return mCurStep >= mIDetection.mDetectionSteps.size() ? Detector.DetectionType.DONE : mIDetection.mDetectionSteps.get(mCurStep);
    }

    /**
     * Saves the failure type to the session log on a background thread, then picks a message for
     * the three known types, or the generic one for any other, and ends the screen through
     * handleResult.
     */
    @Override
    public void onDetectionFailed(final Detector.DetectionFailedType failedType) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIFile.saveLog(mSession, failedType.name());
            }
        }).start();
        int msg = R.string.liveness_detection_failed;
        switch (failedType) {
            case TIMEOUT:
                msg = R.string.liveness_detection_failed_timeout;
                break;
            case ACTIONBLEND:
                msg = R.string.liveness_detection_failed_action_blend;
                break;
            case NOTVIDEO:
                msg = R.string.liveness_detection_failed_not_video;
                break;
            default:
                break;
        }
        handleResult(msg, false);
    }

    /**
     * Frames are checked only while the sensor reports the phone as upright; otherwise the prompt
     * asks the user to hold the phone that way, and no occlusion or quality check runs.
     */
    @Override
    public void onFrameDetected(long callTime, DetectionFrame frame) {
        if (sensorUtil.isVertical()) {
            /**
             * 检查人脸遮挡
             */
            faceOcclusion(frame);

            // The detector's callTime is shown as seconds in the countdown; for example 12500
            // shows "12".
            handleNotPass(callTime);
            mFaceMask.setFaceInfo(frame);
        }else{
            promptText.setText(R.string.hold_phone);
        }
    }

    /**
     * Counts the frame, then returns early when an eye (checked first) or the mouth scores above
     * 0.5 occlusion, so occluded frames never reach the quality check. A null frame or face info
     * goes straight to the quality manager.
     */
    private void faceOcclusion(DetectionFrame frame){
            mFailFrame ++;
            if(frame!=null){
                FaceInfo faceInfo = frame.getFaceInfo();
                /**
                 * 首先判断人脸遮挡问题
                 * 先判断眼睛遮挡，再判断嘴巴遮挡
                 */
                if(faceInfo!=null){
                    if( faceInfo.eyeLeftOcclusion > 0.5 || faceInfo.eyeRightOcclusion > 0.5){
                        if(mFailFrame>10){
                            mFailFrame = 0;
                            promptText.setText(R.string.cover_with_out_hand);
                        }
                        return;
                    } else if(faceInfo.mouthOcclusion > 0.5 ){
                        if(mFailFrame>10){
                            mFailFrame = 0;
                            promptText.setText(R.string.cover_with_out_mouse);
                        }
                        return;
                    }
                }
            }
            faceInfoChecker(mFaceQualityManager.feedFrame(frame),frame);
    }
    /**
     * An empty or null error list means the frame passed. The first such frame captures the
     * standard image once; after that, passing frames change nothing until retake clears
     * hasCollectionImage.
     */
    public void faceInfoChecker(List<FaceQualityManager.FaceQualityErrorType> errorTypes, DetectionFrame frame){
        String strResult="";
        if(errorTypes==null || errorTypes.size() == 0){
            if(!hasCollectionImage){
                hasCollectionImage = true;
                // Stopping the preview freezes the captured pose behind the bottom bar; retake
                // restarts it.
                if(mCamera!=null)
                    mCamera.stopPreview();
                collection_bottom.setVisibility(View.VISIBLE);
//            TODO 如果取得图片失败呢?是否需要重新采集图片?
                try {
                    // faceQuality is run on the passing frame before getBestImage crops it using
                    // the preview height, and the result is read from dataFull.
                    faceQualityUtil.faceQuality(frame);
                    faceQualityUtil.getBestImage(cammerHeight);
                    byte[] dataFull = faceQualityUtil.dataFull;
                    DateFormat format1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    long time = System.currentTimeMillis();
                    String timeNow = format1.format(new Date());
                    String mFileTime = "crash-" + timeNow + "-" + time + "_image_env.png";
                    String path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Android" + File.separator + "data" + File.separator + this.getPackageName() + File.separator + "rlsb" + File.separator;
                    // The path is recorded before the mounted check; the complete button uploads
                    // whatever file this path names.
                    collectionFilePath = path + mFileTime;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        File folder = new File(path);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(collectionFilePath);
                        try {
                            fos.write(dataFull);
                        } finally {
                            fos.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Only the first reported error picks the prompt. Not-found, off-position and
            // incomplete all ask the user to show their face, and an unlisted type leaves the
            // prompt empty.
            FaceQualityManager.FaceQualityErrorType errorType = errorTypes.get(0);
            if (FaceQualityManager.FaceQualityErrorType.FACE_NOT_FOUND == errorType) {
                strResult = getString(R.string.see_your_face);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED == errorType) {
                strResult = getString(R.string.see_your_face);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY == errorType) {
                strResult = getString(R.string.see_your_face);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK == errorType) {
                strResult = getString(R.string.lighter);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT == errorType) {
                strResult = getString(R.string.dark);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL == errorType) {
                strResult = getString(R.string.closer);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE == errorType) {
                strResult = getString(R.string.away);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY == errorType) {
                strResult = getString(R.string.Backlight);
            } else if (FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT == errorType) {
                strResult = getString(R.string.center);
            }
            // The prompt is changed only after more than 10 frames, and the counter is shared with
            // faceOcclusion.
            if(mFailFrame>10){
                mFailFrame=0;
                promptText.setText(strResult);
            }
        }
    }

    /**
     * On failure the incremented liveFailedCount is returned with isSuccess false and the screen
     * closes; a toast appears only from the fourth failure on (count > 3). On success the preview
     * stops and the verifying wave and text are shown while verification runs.
     */
    private void handleResult(int msg, boolean issuccess) {
        String msgString = getResources().getString(msg);
        if (!issuccess) {
            Intent intent = new Intent();
            intent.putExtra("liveFailedCount", ++liveFailedCount);
            intent.putExtra("isSuccess", false);
            setResult(RESULT_OK, intent);
            finish();
            if (liveFailedCount > 3) {
                ActivityUtil.DisplayToast(this, msgString);
            }
        } else {
            mCamera.stopPreview();
            waveView.setVisibility(View.VISIBLE);
            waveView.setWaterLevelRatio(degress);
            loading_layout.setVisibility(View.VISIBLE);
            loading.setText(R.string.in_verification);
            // Created on the calling thread to receive progress: a non-101 message carries a level
            // string, applied only if it lies between the current level and 1, so the wave never
            // drops; 101 switches the text to the welcome line.
            Handler frHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what != 101) {
                        float level = NumberUtils.toFloat(msg.obj.toString(), 0f);
                        if (level >= degress && level <= 1) {
                            degress = level;
                            waveView.setWaterLevelRatio(degress);
                        }
                    } else {
                        String userName = "";
                        try {
                            userName = WeaverApplication.config.contacts.userName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String str = userName + " " + getString(R.string.welcome_back);
                        loading.setText(str);
                    }
                }
            };

            EMobileTask.doAsync(CollectionLivenessActivity.this, null, null, new Callable<String>() {
                @Override
                public String call() throws Exception {
                    try {
                        /**
                         * 是否上传图片以及用于检测的图片成功
                         */
                        if (StringUtils.isEmpty(null) || StringUtils.isEmpty(null)) {
                            return getString(R.string.image_upload_failure);
                        }
                        if (jsonObject == null)
                            return getString(R.string.failed_to_get_data_form_server);
                        // Verification passes only when the body has a "result" object whose
                        // "status" is "1"; any other status counts as a failed verification.
                        if (jsonObject != null && jsonObject.has("result")) {
                            JSONObject faceVertify = jsonObject.getJSONObject("result");
                            String code = ActivityUtil.getDataFromJson(faceVertify, "status");
                            if ("1".equals(code)) {
                                // Steps the level from 0.2 by 0.01 every 8 ms, about 80 messages
                                // or roughly 0.65 s; float drift can make the last value exceed 1,
                                // and the handler's range check then ignores it. After the welcome
                                // message it waits 600 ms and returns "" to mean success.
                                float f = 0.2f;
                                while (f <= 1.0f) {
                                    f = (float) (f + 0.01);
                                    Message message = new Message();
                                    message.what = 100;
                                    message.obj = "" + f;
                                    frHandler.sendMessage(message);
                                    Thread.sleep(8);
                                }
                                Message message = new Message();
                                message.what = 101;
                                frHandler.sendMessage(message);
                                Thread.sleep(600);
                                return "";
                            } else {
                                // The failure count goes up before the message is chosen; the
                                // server's "description" wins, and the default text is used when
                                // it is empty.
                                vertifyFailedCount++;
                                String message = ActivityUtil.getDataFromJson(faceVertify, "description");
                                if (StringUtils.isEmpty(message)) {
                                    return getString(R.string.face_verification_failed);
                                } else {
                                    return message;
                                }
                            }
                        } else {
                            return getString(R.string.face_verification_failed);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            }, new Callback<String>() {
                // Both temporary images are deleted whatever the outcome. An empty message means
                // success; otherwise isSuccess false and the updated vertifyFailedCount go back to
                // the caller.
                @Override
                public void onCallback(String message) {
                    try {
                        File file = new File(filePath);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        File file = new File(env_filePath);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    if ("".equals(message)) {
                        intent.putExtra("isSuccess", true);
                    } else {
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                        if (vertifyFailedCount > 1) { //验证失败超过一次时给出提示
                            ActivityUtil.DisplayToast(CollectionLivenessActivity.this, message);
                        }

                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }, new Callback<Exception>() {
                // On an exception the same files are deleted, the error is shown, and the screen
                // closes without setting a result of its own here.
                @Override
                public void onCallback(Exception e) {
                    try {
                        File file = new File(filePath);
                        file.delete();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        File file = new File(env_filePath);
                        file.delete();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                    ExceptionWorkAndToast.ExceptionToast(CollectionLivenessActivity.this, e);
                    finish();
                }
            });
        }

    }

    /**
     * Switches the displayed step after the given delay and clears the face overlay so the
     * previous outline is not left on screen.
     */
    public void changeType(Detector.DetectionType type, long delay) {
        mIDetection.changeType(type, delay);
        mFaceMask.setFaceInfo(null);
    }

    /**
     * Non-positive times are ignored; posting to mainHandler, which init created on the main
     * thread, keeps the text update on that thread.
     */
    public void handleNotPass(final long Time) {
        if (Time > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    timeOutText.setText(Time / 1000 + "");
                }
            });

        }
    }

    /**
     * True only between surface available and destroyed; doPreview checks it because the camera
     * cannot preview without a texture.
     */
    private boolean mHasSurface = false;

    /**
     * Order matters: the preview starts first, then the listener is set so detector callbacks have
     * a target, and only then is detection started through actionDetect.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mHasSurface = true;
        doPreview();
        mDetector.setDetectionListener(this);
        mICamera.actionDetect(this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mHasSurface = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Starts the camera preview on the view's texture; a failure is caught and shown as a toast.
     */
    private void doPreview() {
        if (!mHasSurface)
            return;
        try {
            mICamera.startPreview(camerapreview.getSurfaceTexture());
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtil.DisplayToast(this, "打开相机失败");
        }

    }

    /**
     * Leaving the screen ends the capture: pending handler work, including mTimeoutRunnable, is
     * dropped, the camera is closed, and the screen finishes with isSuccess false.
     */
    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacksAndMessages(null);
        mICamera.closeCamera();
        mCamera = null;
        Intent intent = new Intent();
        intent.putExtra("isSuccess", false);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Releases the detector, the dialog helper, the detection views and the orientation sensor;
     * the detector is checked for null, while the other helpers are always created in init.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDetector != null)
            mDetector.release();
        mDialogUtil.onDestory();
        mIDetection.onDestroy();
        sensorUtil.release();
    }

    /**
     * 不使用状态栏
     */
    @Override
    public boolean canUseStatueBar() {
        // Returning false keeps this screen from using the status bar.
        return false;
    }
}

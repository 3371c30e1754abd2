/*
 * Runs a camera face liveness check and then sends one captured face image to a server for
 * verification, reporting the outcome to the calling activity through setResult. Preview frames go
 * from onPreviewFrame into the Detector, whose callbacks onFrameDetected, onDetectionSuccess and
 * onDetectionFailed drive the screen. Frames are first screened for occlusion and face quality,
 * and the first acceptable frame starts the action steps. Each passed step advances mCurStep; once
 * all steps have passed, the frame is saved and handleResult posts it with the detector's delta.
 * The surface must become available before preview starts and the detector listener is set, and
 * onPause closes the camera and finishes the activity.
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
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.widget.WaveView;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * The activity itself is the camera preview callback, detector listener, texture listener and
 * click listener, so one object owns the camera, the detector session, the temporary image files
 * and the returned result.
 */
public class LivenessActivity2 extends BaseFaceActivity implements Camera.PreviewCallback,
        Detector.DetectionListener, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Path of the best-frame image written in onDetectionSuccess; it is reassigned on every passed
     * step and deleted by both completion callbacks of handleResult.
     */
    String filePath = "";
    /**
     * Path of the environment image written by getEnvFile; it is set even when external storage is
     * not mounted and nothing is written.
     */
    String env_filePath ="";
    /**
     * Current water level of the wave view during verification; it starts at 0.2 and handler
     * messages can only raise it, never above 1.0.
     */
    float degress = 0.2f;
    private WaveView waveView;
    private AnimatorSet mAnimatorSet;
    /**
     * Liveness failure count read from the launch Intent, raised by one per failure in
     * handleResult and returned in the result so the caller can carry it across launches.
     */
    private int liveFailedCount;
    /**
     * Server verification failure count, handled like liveFailedCount but raised only when the
     * server answers with a non-zero errcode.
     */
    private int vertifyFailedCount;
    private View loading_layout;
    private TextView loading;
    private View headViewLinear;
    private LinearLayout timeOutLinear;
    private TextView timeOutText;
    /**
     * Becomes false only when the cameras were listed and none faces front; it then selects
     * back-camera info in onResume and a different rotation in onPreviewFrame.
     */
    private boolean hasFontCammer = true;
    private JSONObject jsonObject;
    private RelativeLayout rootView;
    private ProgressBar mProgressBar;
    private TextView promptText;
    private Detector mDetector;
    private FaceQualityManager mFaceQualityManager;
    private Camera mCamera;
    private TextureView camerapreview;
    private DialogUtil mDialogUtil;
    private IFile mIFile;
    private IDetection mIDetection;
    private ICamera mICamera;
    private FaceMask mFaceMask;
    /**
     * Exit confirmation dialog, built lazily once and shared by the close button and the back key.
     */
    private AlertDialog dialog;

    /**
     * Frame counter that throttles prompt text: a prompt is written only when the count exceeds
     * 10, and then the count resets, so at most one prompt appears per eleven frames.
     */
    private int mFailFrame = 0;
    private Handler mainHandler;
    private boolean isHandleStart;
    /**
     * Posted by handleStart; it rebuilds the detection session and shows the first step with
     * timeout 10. onPause removes it if it is still pending.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            initDetecteSession();
            if (mIDetection.mDetectionSteps != null) {
                changeType(mIDetection.mDetectionSteps.get(0), 10);
            }
        }
    };
    /**
     * Index into mDetectionSteps of the step in progress; it equals the list size once every step
     * has passed and is raised once more after the image is captured.
     */
    private int mCurStep = 0;
    /**
     * Timestamp string from ConUtil, used as the log session name when a detection failure is
     * saved.
     */
    private String mSession;
    private boolean mHasSurface = false;

    private String errmsg;
    /**
     * Delta from the detector's FaceIDDataStruct, refreshed on every passed step and sent as the
     * "delta" parameter of the verify request.
     */
    private String delta = "";
    private SensorUtil sensorUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing hooks wrap the lifecycle method; they do not change the detection flow.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveness_layout);
        faceQualityUtil = new FaceQualityUtil();
        // The loop leaves i equal to numCameras only when no camera faces front; for example, two
        // back cameras end the loop with i at 2, and zero cameras give 0 at once, so both cases
        // show the toast.
        try{
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            int i = 0;
            for (i = 0; i < numCameras; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    break;
                }
            }
            if(i==numCameras){
                hasFontCammer = false;
                ActivityUtil.DisplayToast(LivenessActivity2.this,getString(R.string.open_cammer_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasFontCammer = true;
        }
        // init must run before initData, because initData uses mIDetection and mDialogUtil, which
        // init creates.
        init();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The dialog is built once; later clicks only show it again.
        if (null == dialog) {
            dialog = new AlertDialog(this);
            dialog.builder();
            dialog.setMsg(getString(R.string.exit));
            dialog.setTitle(getString(R.string.tip));
            dialog.setCancelable(false);
            // 取消
            dialog.setNegativeButton(getString(R.string.rc_dialog_cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // 确定
            dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Intent intent = new Intent();
                    intent.putExtra("isSuccess", false);
                    intent.putExtra("isCancle", true);
                    LivenessActivity2.this.setResult(RESULT_OK, intent);
                    LivenessActivity2.this.finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        dialog.show();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 控件初始化
     */
    private void init() {
        Intent intent = getIntent();
        // Both counters default to 0 when the Intent does not carry them, as on a first launch.
        vertifyFailedCount = intent.getIntExtra("vertifyFailedCount",0);
        liveFailedCount = intent.getIntExtra("liveFailedCount",0);
        loading_layout = findViewById(R.id.loading_layout);
        loading = (TextView) findViewById(R.id.loading);
        waveView = (WaveView) findViewById(R.id.waveView);
        List<Animator> animators = new ArrayList<>();

        // Animates waveShiftRatio from 0 to 1 each second, linearly and forever, so the wave
        // scrolls steadily; the water level is set separately from degress.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        waterLevelAnim.setRepeatCount(ValueAnimator.INFINITE);
        waterLevelAnim.setDuration(1000);
        waterLevelAnim.setInterpolator(new LinearInterpolator());
        animators.add(waterLevelAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);

        waveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
        findViewById(R.id.close).setOnClickListener(this);
        sensorUtil = new SensorUtil(this);
        Screen.initialize(this);
        mSession = ConUtil.getFormatterTime(System.currentTimeMillis());
        // A Handler built with no Looper binds to the current thread's looper, here the main one
        // because init runs from onCreate; the timeout runnable and countdown text go through it.
        mainHandler = new Handler();
        mIFile = new IFile();
        mDialogUtil = new DialogUtil(this);
        rootView = (RelativeLayout) findViewById(R.id.liveness_layout_rootRel);
        // IDetection builds its step views inside rootView and must exist before initData calls
        // viewsInit.
        mIDetection = new IDetection(this, rootView);

        mFaceMask = (FaceMask) findViewById(R.id.liveness_layout_facemask);
        mICamera = new ICamera();


        promptText = (TextView) findViewById(R.id.liveness_layout_promptText);
        camerapreview = (TextureView) findViewById(R.id.liveness_layout_textureview);
        // Registering the activity here means preview, the detector listener and actionDetect are
        // started only in onSurfaceTextureAvailable.
        camerapreview.setSurfaceTextureListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.liveness_layout_progressbar);
        mProgressBar.setVisibility(View.INVISIBLE);

        headViewLinear = findViewById(R.id.liveness_layout_bottom_tips_head);
        // The head tips start visible and handleStart slides them out when detection begins.
        headViewLinear.setVisibility(View.VISIBLE);
        timeOutLinear = (LinearLayout) findViewById(R.id.detection_step_timeoutLinear);
        timeOutText = (TextView) findViewById(R.id.detection_step_timeout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null == dialog) {
                dialog = new AlertDialog(this);
                dialog.builder();
                dialog.setMsg(getString(R.string.exit));
                dialog.setTitle(getString(R.string.tip));
                dialog.setCancelable(false);
                // 取消
                dialog.setNegativeButton(getString(R.string.rc_dialog_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // 确定
                dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("isCancle", true);
                        LivenessActivity2.this.setResult(RESULT_OK, intent);
                        LivenessActivity2.this.finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            dialog.show();
            return true;
        }
        // Any other key keeps its default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detector初始化
     */
    private void initData() {
        // Views are set up before the detector is created, so the step views exist when steps are
        // changed.
        mIDetection.viewsInit();
        //设置检测超时
        DetectionConfig detectionConfig = new DetectionConfig.Builder().setDetectionTimeout(20 * 1000).build();
        mDetector = new Detector(LivenessActivity2.this, detectionConfig);
        // A failed model init only shows a dialog; the flow goes on and no result is set here.
        boolean init_result = mDetector.init(LivenessActivity2.this, ConUtil.readModel(LivenessActivity2.this), "");
        if (!init_result) {
            mDialogUtil.showDialog(getString(R.string.check_failed));
        }

        // animationInit runs on its own thread so loading the step animations does not hold up
        // onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIDetection.animationInit();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        isHandleStart = false;
        // A null camera means opening failed; only a dialog is shown and the quality manager is
        // left unset.
        mCamera = mICamera.openCamera(LivenessActivity2.this);
        if (mCamera != null) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();
            // The camera info fetched here must match the camera ICamera opened, since it decides
            // whether the mask is drawn as frontal.
            if (hasFontCammer) {
                Camera.getCameraInfo(findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT), info);
            } else {
                Camera.getCameraInfo(findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK), info);
            }
            mFaceMask.setFrontal(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            RelativeLayout.LayoutParams layout_param = mICamera.getLayoutParam();
            camerapreview.setLayoutParams(layout_param);
            mFaceMask.setLayoutParams(layout_param);
            // A new quality manager per resume, so no quality state carries over from an earlier
            // session; its error lists feed faceInfoChecker.
            mFaceQualityManager = new FaceQualityManager(0.5f, 0.5f);
            mFaceQualityManager.faceMaxSizeRatioThreshold = 0.5f;
            // -1 marks that no step view is shown yet.
            mIDetection.mCurShowIndex = -1;
            // The preview height is kept for getBestImage when the final image is cut out.
            cammerHeight = layout_param.height;
        } else {
            mDialogUtil.showDialog(getString(R.string.open_cammer_failed));
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Returns the index of the first camera with the given facing; with no match it falls back to
     * 0, for example when the device has no back camera.
     */
    private int findCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Created in onCreate and used only in faceInfoChecker to pick and encode the final image.
     */
    private FaceQualityUtil faceQualityUtil;
    private int cammerHeight;

    /**
     * 进入动画和启动检测
     */
    private void handleStart() {
        if (isHandleStart) {
            return;
        }
        isHandleStart = true;
        Animation rightIn =
                AnimationUtils.loadAnimation(this, R.anim.liveness_rightin);
        Animation leftOut =
                AnimationUtils.loadAnimation(this, R.anim.liveness_leftout);
        // The head tips slide out while the first step view slides in, and the countdown row
        // appears only when the slide-out ends.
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
        // Posting rather than calling runs the session setup as a later message on the main
        // looper, which onPause can still cancel.
        mainHandler.post(mTimeoutRunnable);
        try{
            // A fresh JSON object with an empty imgs array is built on each start.
            jsonObject =new JSONObject();
            JSONArray jsonArray =new JSONArray();
            jsonObject.put("imgs",jsonArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns early without a camera, leaving mDetectionSteps unbuilt; mTimeoutRunnable checks
     * that list for null for this reason.
     */
    private void initDetecteSession() {
        if (mICamera.mCamera == null) {
            return;
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        boolean needEye = false;
        boolean needMouth = false;
        // Both flags stay false when the application config is null; detectionTypeInit builds
        // mDetectionSteps from them.
        if(WeaverApplication.config!=null){
            needEye = WeaverApplication.config.face_random;
            needMouth = WeaverApplication.config.face_pos_yaw;
        }
        mIDetection.detectionTypeInit(needEye,needMouth);
        // The step index and detector are reset before the first step type is set, so results from
        // an earlier session cannot advance the new one.
        mCurStep = 0;
        mDetector.reset();
        mDetector.changeDetectionType(mIDetection.mDetectionSteps.get(0));
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();

        if(hasFontCammer){
            mDetector.doDetection(bytes, size.width, size.height,
                    360 - mICamera.getCameraAngle(LivenessActivity2.this));
        }else{
            mDetector.doDetection(bytes, size.width, size.height,
                    180 - mICamera.getCameraAngle(LivenessActivity2.this));
        }
    }

    /**
     * Reads the image_env bytes from the detector's data and writes them into the rlsb folder
     * under the app's external data directory. If the lookup throws, it returns with no file;
     * write errors are caught with no effect on the flow.
     */
    private void getEnvFile(){
        byte[] imgData = new byte[0];
        try {
            FaceIDDataStruct faceIDDataStruct = mDetector.getFaceIDDataStruct();
            HashMap<String, byte[]> images = faceIDDataStruct.images;
            imgData = images.get("image_env");
        }catch(Exception e){
            e.printStackTrace();
            return;
        }
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long currentTimeMillis = System.currentTimeMillis();

            // Names follow "crash-" plus a yyyy-MM-dd-HH-mm-ss time, the millisecond clock and
            // "_image_env.png", so each call writes a new file.
            String textTheDate = "crash-"+formatter.format(new Date())+"-"+currentTimeMillis+"_image_env.png";

            String du=Environment.getExternalStorageDirectory().getPath()+File.separator+"Android"+File.separator+"data"+File.separator+getPackageName()+File.separator+"rlsb"+File.separator;
            env_filePath = du + textTheDate;

            String sdStatus=Environment.getExternalStorageState();
            if(sdStatus.equals(Environment.MEDIA_MOUNTED)){
                File file = new File(du);
                if(!file.exists()){
                    file.mkdirs();
                }
                FileOutputStream fos=new FileOutputStream(env_filePath);
                try {
                    fos.write(imgData);
                } finally {
                    fos.close();
                }
            }
        }catch(Exception e){

        }
    }

    @Override
    public Detector.DetectionType onDetectionSuccess(DetectionFrame v) {
        FaceIDDataStruct faceIDDataStruct = mDetector.getFaceIDDataStruct();
        HashMap<String, byte[]> images = faceIDDataStruct.images;
        // Each passed step overwrites delta, so the value sent to the server comes from the last
        // step.
        delta = faceIDDataStruct.delta;
        byte[] imgData = images.get("image_best");
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long currentTimeMillis = System.currentTimeMillis();

            String textTheDate = "crash-"+formatter.format(new Date())+"-"+currentTimeMillis+".png";

            String du=Environment.getExternalStorageDirectory().getPath()+File.separator+"Android"+File.separator+"data"+File.separator+getPackageName()+File.separator+"rlsb"+File.separator;
            filePath = du +textTheDate;

            String sdStatus=Environment.getExternalStorageState();
            if(sdStatus.equals(Environment.MEDIA_MOUNTED)){
                File file = new File(du );
                if(!file.exists()){
                    file.mkdirs();
                }
                FileOutputStream fos=new FileOutputStream(filePath);
                try {
                    fos.write(imgData);
                } finally {
                    fos.close();
                }
            }
        }catch(Exception e){

        }
        getEnvFile();
        // With three steps, the third success makes mCurStep 3, which is not less than 3, so DONE
        // is returned and faceInfoChecker runs with a null list to capture the image.
        mCurStep++;
        mFaceMask.setFaceInfo(null);
        if (mCurStep >= mIDetection.mDetectionSteps.size()) {
            mProgressBar.setVisibility(View.INVISIBLE);
            // A null error list counts as acceptable, so this call goes straight to the capture
            // branch.
            faceInfoChecker(null, v);
        } else {
            changeType(mIDetection.mDetectionSteps.get(mCurStep), 10);
        }
        return mCurStep >= mIDetection.mDetectionSteps.size() ?
                Detector.DetectionType.DONE : mIDetection.mDetectionSteps.get(mCurStep);
    }

    @Override
    public void onDetectionFailed(final Detector.DetectionFailedType type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIFile.saveLog(mSession, type.name());
            }
        }).start();
        int failedStr = R.string.liveness_detection_failed;
        switch (type) {
            case ACTIONBLEND:
                failedStr = R.string.liveness_detection_failed_action_blend;
                break;
            case NOTVIDEO:
                failedStr = R.string.liveness_detection_failed_not_video;
                break;
            case TIMEOUT:
                failedStr = R.string.liveness_detection_failed_timeout;
                break;
        }
        handleResult(failedStr,false);
    }

    @Override
    public void onFrameDetected(long remainTime, DetectionFrame detectionFrame) {
        if (sensorUtil.isVertical() || sensorUtil.isSensorFault()) {
            faceOcclusion(detectionFrame);
            // 提示文字
            handleNotPass(remainTime);
            //画框
            mFaceMask.setFaceInfo(detectionFrame);
        } else {
            promptText.setText(R.string.hold_phone);
        }
    }
    /**
     * Increments mFailFrame on every frame. If an eye or the mouth is more than 0.5 occluded, that
     * frame skips the quality check, so it cannot start the action steps.
     */
    private void faceOcclusion(DetectionFrame detectionFrame){
        mFailFrame++;
        if(detectionFrame!=null){
            FaceInfo faceInfo = detectionFrame.getFaceInfo();
            if (faceInfo != null) {
                if (faceInfo.eyeLeftOcclusion > 0.5 || faceInfo.eyeRightOcclusion > 0.5) {//左右眼有遮挡
                    if (mFailFrame > 10) {
                        mFailFrame = 0;
                        promptText.setText(R.string.cover_with_out_hand);
                    }
                    return;
                } else if (faceInfo.mouthOcclusion > 0.5) {//嘴巴有遮挡
                    if (mFailFrame > 10) {
                        mFailFrame = 0;
                        promptText.setText(R.string.cover_with_out_mouse);
                    }
                    return;
                }
            }
        }

        // An empty or null error list from the quality manager means the frame is acceptable: it
        // starts the action steps, and capture waits until they have all passed.
        faceInfoChecker(mFaceQualityManager.feedFrame(detectionFrame),detectionFrame);

    }
    private String collectionFilePath;
    private boolean hasCollectionImage;
    /**
     * Only the first quality error is shown. Several errors share the same message, and an error
     * without a match gives an empty string. The text is still throttled by mFailFrame, which only
     * faceOcclusion raises.
     */
    public void faceInfoChecker(List<FaceQualityManager.FaceQualityErrorType> errorType,DetectionFrame frame) {
        if (errorType != null && errorType.size() != 0) {
            FaceQualityManager.FaceQualityErrorType error = errorType.get(0);
            String errorStr = error == FaceQualityManager.FaceQualityErrorType
                    .FACE_NOT_FOUND ? getString(R.string.see_your_face)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED
                    ? getString(R.string.see_your_face)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY
                    ? getString(R.string.see_your_face)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK
                    ? getString(R.string.lighter)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT
                    ? getString(R.string.dark)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL
                    ? getString(R.string.closer)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE
                    ? getString(R.string.away)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY
                    ? getString(R.string.Backlight)
                    : error == FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT
                    ? getString(R.string.center)
                    : "";
            if (mFailFrame > 10) {
                mFailFrame = 0;
                promptText.setText(errorStr);
            }
        }else {
            // The first acceptable frame starts the intro and the detection session.
            if(!isHandleStart){
                handleStart();
            }
            //保存图片 并调用接口进行人脸比对
            if(!hasCollectionImage && mIDetection.mDetectionSteps != null
                    && mCurStep >= mIDetection.mDetectionSteps.size()){
                hasCollectionImage = true;
                if(mCamera!=null){
                    // Stopping the preview here ends the flow of frames, so no further detector
                    // callbacks arrive during the upload.
                    mCamera.stopPreview();
                }
                try {
                    // faceQuality and then getBestImage must run in this order before dataFull is
                    // read; those bytes become the uploaded file. Only IOException is caught, so
                    // the step still proceeds to handleResult.
                    faceQualityUtil.faceQuality(frame);
                    faceQualityUtil.getBestImage(cammerHeight);
                    byte[] imgData = faceQualityUtil.dataFull;

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    long currentTimeMillis = System.currentTimeMillis();

                    String textTheDate = "crash-"+formatter.format(new Date())+"-"+currentTimeMillis+"_image_env.png";

                    String du=Environment.getExternalStorageDirectory().getPath()+File.separator+"Android"+File.separator+"data"+File.separator+getPackageName()+File.separator+"rlsb"+File.separator;
                    collectionFilePath = du + textTheDate;

                    String sdStatus=Environment.getExternalStorageState();
                    if(sdStatus.equals(Environment.MEDIA_MOUNTED)){
                        File file = new File(du);
                        if(!file.exists()){
                            file.mkdirs();
                        }
                        FileOutputStream fos=new FileOutputStream(collectionFilePath);
                        try {
                            fos.write(imgData);
                        } finally {
                            fos.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mCurStep++;
                mFaceMask.setFaceInfo(null);
                // Success starts server verification with the file at collectionFilePath.
                handleResult(R.string.verify_success,true);
            }
        }

    }

    /**
     * On failure it raises liveFailedCount, returns it with isSuccess false and finishes; the
     * toast appears only once the count exceeds 3, so the fourth failure is the first one shown.
     * On success it shows the wave and uploads the image.
     */
    private void handleResult(int errorType,boolean isSuccess) {
        String msg = getResources().getString(errorType);
        if(!isSuccess) {
            Intent intent = new Intent();

            liveFailedCount+=1;
            intent.putExtra("liveFailedCount",liveFailedCount);
            intent.putExtra("isSuccess", false);
            setResult(RESULT_OK, intent);
            finish();
            if (liveFailedCount > 3) {
                ActivityUtil.DisplayToast(this, msg);
            }
            return;
        }
        mCamera.stopPreview();
        waveView.setVisibility(View.VISIBLE);
        waveView.setWaterLevelRatio(degress);
        loading_layout.setVisibility(View.VISIBLE);
        loading.setText(R.string.in_verification);

        // Message 101 shows the welcome text. Any other message parses obj as a float and raises
        // the water level only if the value lies between degress and 1.0, so the level never
        // falls; for example, 1.0 fills it.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
               if(msg.what == 101) {
                   String userName ="";
                   try{
                       userName = WeaverApplication.config.contacts.userName;
                   }catch (Exception e){
                       e.printStackTrace();
                   }

                   String welcomeStr = userName +" "+getString(R.string.welcome_back);
                   loading.setText(welcomeStr);
               }else{
                   float f = NumberUtils.toFloat(msg.obj.toString(),0.0f);
                   if(f>=degress && f<=1.0f){
                       degress = f;
                       waveView.setWaterLevelRatio(degress);
                   }
               }
            }
        };
        // The Callable returns an empty string when errcode is "0" and an error text otherwise;
        // the first Callback treats the empty string as success, and the second receives any
        // exception the Callable throws again.
        EMobileTask.doAsync(this, null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                try  {
                    String server = WeaverApplication.config.contacts.server;
                    String url = server+"/api/face/verify";
                    Map<String,String> params = new HashMap<>();
                    params.put("delta",delta);
                    // The captured image file is passed in both file positions, with delta as the
                    // only form parameter.
                    JSONObject jsonObject = OkHttpHelper.getInstance(LivenessActivity2.this).verfyFace(url, new File(collectionFilePath), new File(collectionFilePath), params);

                    String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                    // On errcode "0" the wave is filled, then the welcome message is sent, and the
                    // short sleeps give the handler time to show both before the task returns.
                    if("0".equals(errcode)){
                        Message startMsg = new Message();
                        startMsg.what = 100;
                        startMsg.obj = 1.0f;
                        handler.sendMessage(startMsg);
                        Thread.sleep(10L);

                        Message welcomeMsg = new Message();
                        welcomeMsg.what = 101;
                        handler.sendMessage(welcomeMsg);
                        Thread.sleep(600L);
                        return "";
                    }else{
                        // The error text is errmsg plus ":" plus the code; errmsg "x" with errcode
                        // "5" gives "x:5".
                        errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg")+":"+errcode;
                        vertifyFailedCount +=1;
                        return errmsg;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }, new Callback<String>() {

            @Override
            public void onCallback(String result) {
                // All three temporary images are deleted whatever the outcome, each in its own try
                // so one failure does not skip the others.
                try{
                    new File(filePath).delete();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    new File(env_filePath).delete();
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    new File(collectionFilePath).delete();
                }catch (Exception e){
                    e.printStackTrace();
                }

                Intent intent = new Intent();
                // Success sets only isSuccess true; a rejection also returns vertifyFailedCount
                // and shows the server text.
                if("".equals(result)){
                    intent.putExtra("isSuccess",true);
                }else{
                    intent.putExtra("isSuccess",false);
                    intent.putExtra("vertifyFailedCount",vertifyFailedCount);
                    ActivityUtil.DisplayToast(LivenessActivity2.this,result);
                }
                LivenessActivity2.this.setResult(RESULT_OK,intent);
                LivenessActivity2.this.finish();
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception e) {
                // An exception deletes the same files, shows a toast and returns isSuccess false
                // without changing either counter.
                try{
                    new File(filePath).delete();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                try{
                    new File(env_filePath).delete();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                try{
                    new File(collectionFilePath).delete();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                ExceptionWorkAndToast.ExceptionToast(LivenessActivity2.this, e);

                Intent intent = new Intent();
                intent.putExtra("isSuccess",false);
                LivenessActivity2.this.setResult(RESULT_OK,intent);
                LivenessActivity2.this.finish();
            }
        });
    }

    /**
     * Switches the shown step and its timeout through IDetection and clears the face box so no
     * stale frame is drawn over the new step.
     */
    public void changeType(Detector.DetectionType type, long timeout) {
        mIDetection.changeType(type, timeout);
        mFaceMask.setFaceInfo(null);
    }

    /**
     * Shows whole seconds left, for example 12500 ms as "12"; zero or negative time leaves the
     * text unchanged.
     */
    public void handleNotPass(final long remainTime) {
        if (remainTime > 0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    timeOutText.setText("" + remainTime / 1000);
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mHasSurface = true;
        doPreview();
        mDetector.setDetectionListener(this);
        mICamera.actionDetect(LivenessActivity2.this);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Clearing the flag stops doPreview from starting preview on a texture that is gone.
        mHasSurface = false;
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Preview can start only with a live surface; a failure is shown as a toast and detection
     * simply receives no frames.
     */
    private void doPreview() {
        if (!mHasSurface) {
            return;
        }
        try {
            mICamera.startPreview(camerapreview.getSurfaceTexture());
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtil.DisplayToast(this, "打开相机失败");

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mainHandler.removeCallbacksAndMessages(null);
        mICamera.closeCamera();
        mCamera = null;
        Intent intent = new Intent();
        intent.putExtra("isSuccess",false);
        this.setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDetector != null) {
            mDetector.release();
        }
        mDialogUtil.onDestory();
        mIDetection.onDestroy();
        sensorUtil.release();
    }

    @Override
    public boolean canUseStatueBar() {
        return false;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

    public NBSTraceUnit _nbs_trace;

}

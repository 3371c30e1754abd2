/*
 * Wraps the Baidu liveness screen with server-side face verification and an exit that must be
 * confirmed. When liveness completes, handleResult picks the top-scored crop image and source
 * image, writes both to PNG files, posts them to the verify endpoint and deletes the files. Each
 * path here that finishes the activity sets RESULT_OK with an isSuccess extra. Failure counters
 * read from the launching intent are incremented and sent back, so the caller can carry them
 * across attempts. Back and the face_back view share one lazily built dialog, whose confirm button
 * finishes with isCancle true.
 */
package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.R;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;

public class BaiduLivenessActivity extends FaceLivenessActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Built on first use by either the face_back click or the Back key and reused after that, so
     * both show the same dialog.
     */
    private AlertDialog dialog;
    /**
     * Starts from the vertifyFailedCount extra (default 0). It is incremented when verify returns
     * an errcode other than 0 and is sent back only in that failure case.
     */
    private int vertifyFailedCount;
    /**
     * Starts from the liveFailedCount extra (default 0). It is incremented and sent back only when
     * liveness times out.
     */
    private int liveFailedCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        findViewById(R.id.face_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (dialog == null){
                    dialog = new AlertDialog(BaiduLivenessActivity.this);
                    dialog.builder();
                    dialog.setMsg(LanguageUtil.getText(BaiduLivenessActivity.this, "exit"));
                    dialog.setTitle(LanguageUtil.getText(BaiduLivenessActivity.this, "tip"));
                    dialog.setCancelable(false);
                    // The cancel button only records the click for instrumentation. Confirm
                    // returns isSuccess false with isCancle true, so the caller can tell a user
                    // exit from a failed check.
                    dialog.setNegativeButton(LanguageUtil.getText(BaiduLivenessActivity.this, "cancle"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    dialog.setPositiveButton(LanguageUtil.getText(BaiduLivenessActivity.this, "sure"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            Intent intent = new Intent();
                            intent.putExtra("isSuccess", false);
                            intent.putExtra("isCancle", true);
                            setResult(RESULT_OK, intent);
                            finish();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
                dialog.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        Intent intent = getIntent();
        // Because the counts arrive with the launching intent, a caller that passes the returned
        // values back keeps a running total. For example, an incoming liveFailedCount of 2 comes
        // back as 3 after the next timeout.
        vertifyFailedCount = intent.getIntExtra("vertifyFailedCount",0);
        liveFailedCount = intent.getIntExtra("liveFailedCount",0);
        if (WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot&&
                !WeaverApplication.application.mPref.getBoolean("isLogOut",false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap, int base64SrcType) {
        super.onLivenessCompletion(status, message, base64ImageCropMap, base64ImageSrcMap, base64SrcType);
        // Verification starts only for an OK status with mIsCompletion set. The camera preview is
        // stopped first, so the camera is idle while the request runs.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            if (mCamera != null) {
                mCamera.stopPreview();
            }
            handleResult(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            String timeout = getApplication().getResources().getString(weaver.fw.com.weaverlibrary.R.string.liveness_detection_failed_timeout);
            ActivityUtil.DisplayToast(BaiduLivenessActivity.this, timeout);
            Intent intent = new Intent();
            // Incremented before it is put into the result, so the caller receives a count that
            // includes this timeout.
            liveFailedCount++;
            intent.putExtra("liveFailedCount",liveFailedCount);
            intent.putExtra("isSuccess", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void handleResult(final HashMap<String, ImageInfo> base64ImageCropMap,final HashMap<String, ImageInfo> base64ImageSrcMap) {
        // call() runs in the background and returns an empty string on success or an error text on
        // failure. The first callback turns that into the result intent; the second receives any
        // exception thrown from call().
        EMobileTask.doAsync(this,
                null, LanguageUtil.getText(this, "in_verification"),
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        // Orders entries by the number after the second underscore in the key,
                        // largest first, so index 0 after sorting holds the highest value. For
                        // example, keys x_y_0.9 and x_y_0.7 sort with 0.9 first. A key with fewer
                        // than three parts, or a third part that is not a number, throws and ends
                        // the task through the exception callback.
                        Comparator<Map.Entry<String,ImageInfo>> comparator = new Comparator<Map.Entry<String, ImageInfo>>()
                        {
                            @Override
                            public int compare(Map.Entry<String, ImageInfo> o1,
                                               Map.Entry<String, ImageInfo> o2)
                            {
                                //由大到小排列
                                Float key1 = Float.valueOf(o1.getKey().split("_")[2]);
                                Float key2 = Float.valueOf(o2.getKey().split("_")[2]);
                                return  key2.compareTo(key1);
                            }
                        };
                        // Stays empty when the crop map is null or empty. Otherwise the top
                        // entry's base64 is written to the bdcollectionface folder under the fixed
                        // name imageCrop.png.
                        String imageCropPath = "";
                        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
                            List<Map.Entry<String, ImageInfo>> imageCropList = new ArrayList<>(base64ImageCropMap.entrySet());
                            Collections.sort(imageCropList, comparator);
                            String imageCropBase64 = imageCropList.get(0).getValue().getBase64();
                            imageCropPath = ActivityUtil.getPathFromBase64(BaiduLivenessActivity.this,
                                    imageCropBase64, "bdcollectionface", "imageCrop.png");
                        }
                        // The source map goes through the same selection and is written under the
                        // fixed name imageSrcMap.png.
                        String imageSrcPath = "";
                        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
                            List<Map.Entry<String, ImageInfo>> imageSrcList = new ArrayList<>(base64ImageSrcMap.entrySet());
                            Collections.sort(imageSrcList, comparator);
                            String imageSrcBase64 = imageSrcList.get(0).getValue().getBase64();
                            imageSrcPath = ActivityUtil.getPathFromBase64(BaiduLivenessActivity.this,
                                    imageSrcBase64, "bdcollectionface", "imageSrcMap.png");
                        }
                        String requestUrl = WeaverApplication.application.config.contacts.server + "/api/face/verify";// 接口
                        Map<String, String> param = new HashMap<>();
                        param.put("delta",System.currentTimeMillis()+"");
                        JSONObject result;
                        // The finally block deletes both PNG files whether verfyFace returns or
                        // throws.
                        try {
                            result = OkHttpHelper.getInstance(BaiduLivenessActivity.this).verfyFace(requestUrl,
                                    new File(imageSrcPath), new File(imageCropPath), param);
                        } finally {
                            //删除本地保存的图片
                            new File(imageCropPath).delete();
                            new File(imageSrcPath).delete();
                        }
                        String errCode = ActivityUtil.getDataFromJson(result, "errcode");
                        // Only errcode 0 counts as success and yields the empty string. Otherwise
                        // the counter rises and the text becomes errmsg:errcode; for example,
                        // errmsg bad with errcode 5 gives bad:5.
                        if ("0".equals(errCode)) {
                            return "";
                        } else {
                            String errMsg = ActivityUtil.getDataFromJson(result, "errmsg");
                            vertifyFailedCount++;
                            return errMsg+":"+errCode;
                        }
                    }
                }, new Callback<String>() {
                    @Override
                    public void onCallback(String result) {
                        Intent intent = new Intent();
                        // An empty result means success. Any error text leads to isSuccess false
                        // plus the updated vertifyFailedCount; the text itself is neither shown
                        // nor put into the intent.
                        if (StringUtils.isEmpty(result)){
                            intent.putExtra("isSuccess", true);
                        }else {
                            intent.putExtra("vertifyFailedCount", vertifyFailedCount);
                            intent.putExtra("isSuccess", false);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        // After the exception toast the screen still finishes with isSuccess
                        // false, but carries neither failure counter.
                        ExceptionWorkAndToast.ExceptionToast(BaiduLivenessActivity.this, result);
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess",false);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, false, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the base class never receives it and the exit dialog
        // decides whether to leave. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (dialog == null){
                dialog = new AlertDialog(BaiduLivenessActivity.this);
                dialog.builder();
                dialog.setMsg(LanguageUtil.getText(BaiduLivenessActivity.this, "exit"));
                dialog.setTitle(LanguageUtil.getText(BaiduLivenessActivity.this, "tip"));
                dialog.setCancelable(false);
                dialog.setNegativeButton(LanguageUtil.getText(BaiduLivenessActivity.this, "cancle"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                dialog.setPositiveButton(LanguageUtil.getText(BaiduLivenessActivity.this, "sure"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent();
                        intent.putExtra("isSuccess", false);
                        intent.putExtra("isCancle", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            dialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onRestart() {
        // NBS instrumentation brackets each lifecycle callback around its super call, and
        // BaiduFaceDetectActivity adds the same calls around this one.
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

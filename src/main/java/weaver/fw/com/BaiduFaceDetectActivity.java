/*
 * Face-capture screen built on BaiduLivenessActivity. When detection reports a finished capture,
 * the camera is paused and a bottom bar offers upload or retake. Upload runs as an EMobileTask
 * background call: it writes the captured base64 image to a PNG, posts it to the media upload
 * endpoint, then sends the returned media id to the face formation endpoint. On success it shows a
 * toast and finishes with isSuccess true. A server error code is kept in errmsg and shown by the
 * result callback, a timeout finishes with isSuccess false, and retake clears the capture and
 * restarts the preview.
 */
package weaver.fw.com;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.VolumeUtils;
import com.baidu.idl.face.platform.model.ImageInfo;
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
import com.talrilia.common.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class BaiduFaceDetectActivity extends BaiduLivenessActivity {
    public NBSTraceUnit _nbs_trace;
    private View collection_bottom;
    private TextView complete_text;
    private TextView re_collection;
    /**
     * Set inside the background call when either endpoint returns an errcode other than 0, and
     * read by the result callback when that call returns false.
     */
    private String errmsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        try {
            // Clears the bdcollectionface folder under the app's external cache path before a new
            // capture; the upload passes the same folder name to getPathFromBase64. A failure here
            // is only printed, so the screen still opens.
            String all_path = Environment.getExternalStorageDirectory() +
                    "/Android/data/" + this.getPackageName() + "/cache/file/" + "bdcollectionface/";
            FileUtils.deleteFilesByDirectory(new File(all_path));
        }catch (Exception e){
            e.printStackTrace();
        }

        // The upload and retake labels come from LanguageUtil by key, not from string resources.
        collection_bottom = findViewById(R.id.collection_bottom);
        complete_text = findViewById(R.id.complete_text);
        re_collection = findViewById(R.id.re_collection);
        complete_text.setText(LanguageUtil.getText(this, "upload"));
        re_collection.setText(LanguageUtil.getText(this, "recordings"));
        complete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // mBmpStr holds the captured image as base64. It is empty before a capture and
                // after a retake, so in those cases the upload is refused with a toast.
                if(StringUtils.isEmpty(mBmpStr)){
                    ActivityUtil.DisplayToast(BaiduFaceDetectActivity.this, LanguageUtil.getText(BaiduFaceDetectActivity.this, "face_connection_error"));
                }else {
                    // Runs call() off the click handler and shows the uploading string while it
                    // works. The Boolean it returns goes to the first callback; an exception goes
                    // to the second.
                    EMobileTask.doAsync(BaiduFaceDetectActivity.this,
                            null, getApplication().getResources().getString(R.string.uploading),
                            new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            try {
                                // Each attempt writes a new PNG named after the current time in
                                // milliseconds, so repeated uploads use different file names.
                                String path = ActivityUtil.getPathFromBase64(BaiduFaceDetectActivity.this, mBmpStr,
                                        "bdcollectionface", System.currentTimeMillis() + ".png");
                                String requestUrl = WeaverApplication.application.config.contacts.server + "/api/media/upload?type=image&from=face";
                                JSONObject result = OkHttpHelper.getInstance(BaiduFaceDetectActivity.this)
                                        .uploadImage(requestUrl, new File(path), null, null);
                                String errCode = ActivityUtil.getDataFromJson(result, "errcode");
                                // Only the string 0 counts as success. Any other value, null
                                // included, takes the else branch and fills errmsg.
                                if ("0".equals(errCode)) {
                                    String mediaId = ActivityUtil.getDataFromJson(result, "media_id");
                                    // The media id from the upload response is the only parameter
                                    // of the formation request, so this second call runs only
                                    // after the first one succeeds.
                                    String formationUrl = WeaverApplication.application.config.contacts.server
                                            + "/api/face/formation?avatar_mediaid=" + mediaId;
                                    JSONObject formationResult = OkHttpHelper.getInstance(BaiduFaceDetectActivity.this)
                                            .getAndGetJson(formationUrl);
                                    String formationCode = ActivityUtil.getDataFromJson(formationResult, "errcode");
                                    if ("0".equals(formationCode)) {
                                        try {
                                            // The temporary PNG is deleted only once both requests
                                            // succeed. A failed delete is printed and does not
                                            // change the true result.
                                            new File(path).delete();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    } else {
                                        String errMsg = ActivityUtil.getDataFromJson(formationResult, "errmsg");
                                        // Worked example: a formation errcode of 12 with errmsg
                                        // bad gives errmsg (12):bad.
                                        errmsg = "(" + formationCode + "):" + errMsg;
                                    }
                                } else {
                                    String errMsg = ActivityUtil.getDataFromJson(result, "errmsg");
                                    errmsg = "(" + errCode + "):" + errMsg;
                                }
                            } catch (Exception e) {
                                // An exception is passed on to the task's exception callback,
                                // which shows the real error.
                                e.printStackTrace();
                                throw e;
                            }
                            // Reached when either errcode was not 0; the result callback then
                            // shows errmsg.
                            return false;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean result) {
                            // call() returns only true or false, so unboxing result here does not
                            // meet null.
                            if (result) {
                                String uploadSuccess = getApplication().getResources().getString(R.string.upload_success);
                                ActivityUtil.DisplayToast(BaiduFaceDetectActivity.this, uploadSuccess);
                                Intent intent = new Intent();
                                intent.putExtra("isSuccess", true);
                                // RESULT_OK is used for both outcomes of this screen, and callers
                                // read the isSuccess extra to tell them apart.
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                ActivityUtil.DisplayToast(BaiduFaceDetectActivity.this, errmsg);
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception result) {
                            ExceptionWorkAndToast.ExceptionToast(BaiduFaceDetectActivity.this, result);
                        }
                    }, false, true);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        re_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // With mBmpStr cleared, the upload button refuses until a new capture fills it
                // again. startPreview restarts the camera preview that pause() stopped.
                mBmpStr = "";
                collection_bottom.setVisibility(View.GONE);
                startPreview();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // FLAG_SECURE blocks screenshots only when the config asks for it and the isLogOut
        // preference is false. The parent onCreate applies the same check.
        if (WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot&&
                !WeaverApplication.application.mPref.getBoolean("isLogOut",false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
        // An OK status counts only while mIsCompletion is set. pause() clears that flag, and the
        // capture then waits on the bottom bar for upload or retake.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            pause();
            collection_bottom.setVisibility(View.VISIBLE);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            String timeout = getApplication().getResources().getString(R.string.liveness_detection_failed_timeout);
            ActivityUtil.DisplayToast(BaiduFaceDetectActivity.this, timeout);
            Intent intent = new Intent();
            intent.putExtra("isSuccess", false);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Stops capture after a finished detection. It resets the detect strategy when one exists,
     * unregisters the volume receiver and sets it to null, clears mIsCompletion and stops the
     * camera preview.
     */
    private void pause(){
        if (mIDetectStrategy != null) {
            mIDetectStrategy.reset();
        }
        VolumeUtils.unRegisterVolumeReceiver(BaiduFaceDetectActivity.this, mVolumeReceiver);
        mVolumeReceiver = null;
        mIsCompletion = false;
        stopPreview();
    }

    private void showMessageDialog() {
        onPause();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes to BaiduLivenessActivity.onKeyDown, so Back opens the parent's exit-confirmation
        // dialog instead of closing the screen at once.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps its super call in NBS begin and end calls, and the
        // parent's override adds the same wrapping again.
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

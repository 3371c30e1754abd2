/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform.ui): the camera screen of the liveness
 * check. It shows the SDK's layout (merged into the app's resources) and the camera preview; without face
 * frames within the time limit the run ends with DetectRemindCodeTimeout, as the SDK does. A finished detection
 * keeps its best image (mBmpStr): the source image of the highest quality, keyed "<name>_<index>_<score>". */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;
import java.util.Map;

public class FaceLivenessActivity extends Activity {
    /** how long the check waits for a face, in milliseconds */
    public static final long TIME_LIMIT = 15000;

    protected boolean mIsCompletion = false;
    protected Camera mCamera;
    protected String mBmpStr;
    protected IDetectStrategy mIDetectStrategy;
    protected BroadcastReceiver mVolumeReceiver;
    private final Handler handler = new Handler();
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            HashMap<String, ImageInfo> empty = new HashMap<>();
            onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", empty, empty, 0);
            onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", empty, empty);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        R.resolve(this);
        setContentView(getResources().getIdentifier("bd_face_liveness_layout", "layout", getPackageName()));
        mIDetectStrategy = new IDetectStrategy();
        startPreview();
    }

    /** opens the front camera's preview and starts the time limit; a device without a camera gives no frames */
    protected void startPreview() {
        try {
            if (mCamera == null) {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }
            mCamera.startPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIME_LIMIT);
    }

    protected void stopPreview() {
        handler.removeCallbacks(timeout);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int base64SrcType) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }

    public void onDetectCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap,
                                   HashMap<String, ImageInfo> base64ImageSrcMap) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
        HashMap<String, ImageInfo> images = base64ImageSrcMap != null && !base64ImageSrcMap.isEmpty() ? base64ImageSrcMap : base64ImageCropMap;
        if (mIsCompletion && images != null && !images.isEmpty()) {
            Map.Entry<String, ImageInfo> best = null;
            for (Map.Entry<String, ImageInfo> e : images.entrySet()) {
                if (best == null || Float.parseFloat(e.getKey().split("_")[2]) > Float.parseFloat(best.getKey().split("_")[2])) {
                    best = e;
                }
            }
            mBmpStr = best.getValue().getBase64();
        }
    }

    @Override
    protected void onDestroy() {
        stopPreview();
        super.onDestroy();
    }

    /** the running detection; reset starts it over */
    public class IDetectStrategy {
        public void reset() {
            mIsCompletion = false;
            handler.removeCallbacks(timeout);
            handler.postDelayed(timeout, TIME_LIMIT);
        }
    }
}

/*
 * Stand-in for the Megvii (Face++) liveness detection SDK. The real SDK detects faces with a native
 * library under a licence; here no licence can be had (the licence server always refuses), so
 * Detector.init() fails as the SDK does without one. A detector that was initialised reports frames
 * without a face and fails with TIMEOUT when the step runs out of time.
 */
package com.megvii.livenessdetection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

public class Detector {

    public enum DetectionType {
        NONE, DONE, AIMLESS, BLINK, MOUTH, POS_PITCH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT,
        POS_PITCH_UP, POS_PITCH_DOWN
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, FACENOTCONTINUOUS, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS,
        MASK, TOOMANYFACE
    }

    public interface DetectionListener {
        DetectionType onDetectionSuccess(DetectionFrame validFrame);

        void onDetectionFailed(DetectionFailedType type);

        void onFrameDetected(long timeout, DetectionFrame detectionFrame);
    }

    private final Context context;
    private final DetectionConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DetectionListener listener;
    private DetectionType currentType = DetectionType.NONE;
    private boolean initialized;
    private long stepStart;
    private final FaceIDDataStruct dataStruct = new FaceIDDataStruct();

    public Detector(Context context, DetectionConfig config) {
        this.context = context;
        this.config = config == null ? new DetectionConfig.Builder().build() : config;
    }

    /** Succeeds only with the detection model and a valid cached licence. */
    public synchronized boolean init(Context context, byte[] model, String extra) {
        initialized = model != null && model.length > 0
                && new LivenessLicenseManager(context).checkCachedLicense() > 0;
        return initialized;
    }

    public synchronized void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    public synchronized void reset() {
        currentType = DetectionType.NONE;
        dataStruct.delta = null;
        dataStruct.images.clear();
    }

    public synchronized void changeDetectionType(DetectionType type) {
        currentType = type;
        stepStart = System.currentTimeMillis();
    }

    /**
     * Feeds one NV21 preview frame. Returns false when the detector isn't initialised or no step
     * is running. No face is found here; the step fails with TIMEOUT once its time is up.
     */
    public synchronized boolean doDetection(byte[] data, int width, int height, int rotation) {
        if (!initialized || listener == null || currentType == DetectionType.NONE || currentType == DetectionType.DONE) {
            return false;
        }
        final DetectionListener l = listener;
        final long remain = config.timeout - (System.currentTimeMillis() - stepStart);
        final DetectionFrame frame = new DetectionFrame(data, width, height, rotation, null);
        if (remain <= 0) {
            currentType = DetectionType.NONE;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onDetectionFailed(DetectionFailedType.TIMEOUT);
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onFrameDetected(remain, frame);
                }
            });
        }
        return true;
    }

    public synchronized FaceIDDataStruct getFaceIDDataStruct() {
        return dataStruct;
    }

    public synchronized void release() {
        initialized = false;
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}

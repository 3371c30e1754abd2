/*
 * Stand-in for the Megvii (Face++) liveness detection SDK. The real SDK detects faces with a native
 * library under a licence; here no licence can be had (the licence server always refuses), so
 * Detector.init() fails as the SDK does without one. A detector that was initialised reports frames
 * without a face and fails with TIMEOUT when the step runs out of time.
 */
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.bean.FaceInfo;

import java.util.ArrayList;
import java.util.List;

/** Judges whether the face in a frame is good enough to capture. */
public class FaceQualityManager {

    public enum FaceQualityErrorType {
        NONE, FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    public float faceMaxSizeRatioThreshold = 0.4f;
    public float faceMinSizeRatioThreshold = 0.1f;
    public float maxBrightnessThreshold = 250f;
    public float minBrightnessThreshold = 70f;
    public float blurThreshold = 0.15f;
    private final float maxYaw;
    private final float maxPitch;

    /** integrity and centre: how far (0-1) the face may turn away before it counts as deviated. */
    public FaceQualityManager(float integrity, float center) {
        this.maxYaw = integrity;
        this.maxPitch = center;
    }

    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> errors = new ArrayList<FaceQualityErrorType>();
        FaceInfo face = frame == null ? null : frame.getFaceInfo();
        if (face == null || face.position == null) {
            errors.add(FaceQualityErrorType.FACE_NOT_FOUND);
            return errors;
        }
        if (Math.abs(face.yaw) > maxYaw || Math.abs(face.pitch) > maxPitch) {
            errors.add(FaceQualityErrorType.FACE_POS_DEVIATED);
        }
        if (face.position.left < 0 || face.position.top < 0 || face.position.right > 1 || face.position.bottom > 1) {
            errors.add(FaceQualityErrorType.FACE_NONINTEGRITY);
        }
        if (face.brightness < minBrightnessThreshold) {
            errors.add(FaceQualityErrorType.FACE_TOO_DARK);
        } else if (face.brightness > maxBrightnessThreshold) {
            errors.add(FaceQualityErrorType.FACE_TOO_BRIGHT);
        }
        float size = face.position.width();
        if (size < faceMinSizeRatioThreshold) {
            errors.add(FaceQualityErrorType.FACE_TOO_SMALL);
        } else if (size > faceMaxSizeRatioThreshold) {
            errors.add(FaceQualityErrorType.FACE_TOO_LARGE);
        }
        if (face.gaussianBlur > blurThreshold) {
            errors.add(FaceQualityErrorType.FACE_TOO_BLURRY);
        }
        return errors;
    }
}

/*
 * Stand-in for the Megvii (Face++) liveness detection SDK. The real SDK detects faces with a native
 * library under a licence; here no licence can be had (the licence server always refuses), so
 * Detector.init() fails as the SDK does without one. A detector that was initialised reports frames
 * without a face and fails with TIMEOUT when the step runs out of time.
 */
package com.megvii.livenessdetection.bean;

import android.graphics.RectF;

/** What the detector found of a face in one frame; occlusions run from 0 (free) to 1 (covered). */
public class FaceInfo {
    public RectF position;
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
    public float brightness;
    public float gaussianBlur;
    public float yaw;
    public float pitch;
}

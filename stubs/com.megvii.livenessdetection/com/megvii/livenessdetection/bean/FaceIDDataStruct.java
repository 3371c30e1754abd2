/*
 * Stand-in for the Megvii (Face++) liveness detection SDK. The real SDK detects faces with a native
 * library under a licence; here no licence can be had (the licence server always refuses), so
 * Detector.init() fails as the SDK does without one. A detector that was initialised reports frames
 * without a face and fails with TIMEOUT when the step runs out of time.
 */
package com.megvii.livenessdetection.bean;

import java.util.HashMap;

/** The detector's result: the delta token for the verify call and the captured images by name. */
public class FaceIDDataStruct {
    public String delta;
    public HashMap<String, byte[]> images = new HashMap<String, byte[]>();
}

/*
 * Stand-in for the Megvii (Face++) liveness detection SDK. The real SDK detects faces with a native
 * library under a licence; here no licence can be had (the licence server always refuses), so
 * Detector.init() fails as the SDK does without one. A detector that was initialised reports frames
 * without a face and fails with TIMEOUT when the step runs out of time.
 */
package com.megvii.livenessdetection;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;

import com.megvii.livenessdetection.bean.FaceInfo;

import java.io.ByteArrayOutputStream;

/** One camera frame (NV21) as the detector saw it, with the face found in it, if any. */
public class DetectionFrame {
    private final byte[] yuv;
    private final int width;
    private final int height;
    private final int rotation;
    private final FaceInfo faceInfo;

    public DetectionFrame(byte[] yuv, int width, int height, int rotation, FaceInfo faceInfo) {
        this.yuv = yuv;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.faceInfo = faceInfo;
    }

    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public boolean hasFace() {
        return faceInfo != null;
    }

    /** The face rectangle in ratios (0-1) of the image, or null without a face. */
    public RectF getFacePos() {
        return faceInfo == null ? null : faceInfo.position;
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    /** The frame as a JPEG of the given quality. */
    public byte[] getImageData(int quality) {
        YuvImage image = new YuvImage(yuv, android.graphics.ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), quality, out);
        return out.toByteArray();
    }
}

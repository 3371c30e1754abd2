package weaver.fw.com.util;

import android.hardware.Camera;

import com.wonderkiln.camerakit.Size;

import java.util.List;

/**
 * Picks the picture size of the camera: the largest it supports, or with a watermark to draw the
 * largest whose long side is at most WATERMARK_MAX_SIDE.
 */
public class CameraParamUtil {

    private static final int WATERMARK_MAX_SIDE = 1920;

    public static Size getCaptureResolution(boolean isWatermark, Camera camera) {
        List<Camera.Size> sizes = camera.getParameters().getSupportedPictureSizes();
        Camera.Size best = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
            if (isWatermark && Math.max(size.width, size.height) > WATERMARK_MAX_SIDE) {
                continue;
            }
            if (best == null || size.width * size.height > best.width * best.height) {
                best = size;
            }
        }
        if (best == null) {
            best = smallest;
        }
        return new Size(best.width, best.height);
    }
}

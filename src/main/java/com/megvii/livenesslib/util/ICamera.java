package com.megvii.livenesslib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/** Opens the front camera (the back one when there is none) and feeds its preview to the detector. */
public class ICamera {
    public Camera mCamera;
    public int cameraWidth;
    public int cameraHeight;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public Camera openCamera(Activity activity) {
        try {
            cameraId = findCamera();
            if (cameraId < 0) {
                return null;
            }
            mCamera = Camera.open(cameraId);
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = nearestSize(params.getSupportedPreviewSizes(), 640, 480);
            if (size != null) {
                cameraWidth = size.width;
                cameraHeight = size.height;
                params.setPreviewSize(cameraWidth, cameraHeight);
                mCamera.setParameters(params);
            } else {
                Camera.Size current = params.getPreviewSize();
                cameraWidth = current.width;
                cameraHeight = current.height;
            }
            mCamera.setDisplayOrientation(getCameraAngle(activity));
            return mCamera;
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            return null;
        }
    }

    private static int findCamera() {
        int count = Camera.getNumberOfCameras();
        int back = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
            back = i;
        }
        return back;
    }

    private static Camera.Size nearestSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (Math.abs(s.width * s.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = s;
            }
        }
        return best;
    }

    /** The preview fills the screen width, keeping the camera's (portrait) aspect ratio. */
    public RelativeLayout.LayoutParams getLayoutParam() {
        int width = Screen.mWidth;
        int height = cameraHeight == 0 ? width : width * cameraWidth / cameraHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return params;
    }

    public void startPreview(SurfaceTexture surfaceTexture) throws IOException {
        if (mCamera != null) {
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
        }
    }

    public void actionDetect(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void closeCamera() {
        if (mCamera != null) {
            try {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mCamera = null;
        }
    }

    /** Degrees the preview must turn to stand upright on the current display. */
    public int getCameraAngle(Context context) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId < 0 ? 0 : cameraId, info);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}

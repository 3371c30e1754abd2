package com.welreria.tongxing.qrcodeandscanning.component.zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welreria.tongxing.qrcodeandscanning.component.zxing.camera.CameraManager;

import java.io.ByteArrayOutputStream;

/**
 * Camera scan screen: shows the preview in the layout given by ZXingCodeUtils.setFragmentArgs
 * (its first SurfaceView, or one added in front), decodes preview frames with ZXing until a code
 * is found and hands its text and picture to the AnalyzeCallback.
 */
public class ZXingCaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "ZXingCaptureFragment";

    private ZXingCodeUtils.AnalyzeCallback analyzeCallback;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private boolean found;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();

    public void setAnalyzeCallback(ZXingCodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    public ZXingCodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? -1 : getArguments().getInt(ZXingCodeUtils.LAYOUT_ID, -1);
        View root = layoutId != -1 ? inflater.inflate(layoutId, container, false) : null;
        surfaceView = findSurface(root);
        if (surfaceView == null) {
            surfaceView = new SurfaceView(inflater.getContext());
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(surfaceView, 0, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                FrameLayout frame = new FrameLayout(inflater.getContext());
                frame.addView(surfaceView);
                if (root != null) {
                    frame.addView(root);
                }
                root = frame;
            }
        }
        return root;
    }

    private static SurfaceView findSurface(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurface(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        found = false;
        decodeThread = new HandlerThread("zxing-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            startCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CameraManager manager = CameraManager.get();
        if (manager != null) {
            manager.closeDriver();
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
            decodeHandler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
    }

    private void startCamera(SurfaceHolder holder) {
        try {
            CameraManager manager = CameraManager.get();
            manager.openDriver(holder);
            manager.startPreview();
            manager.requestPreviewFrame(this);
        } catch (Exception e) {
            Log.e(TAG, "camera failed", e);
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        final Handler handler = decodeHandler;
        if (handler == null || found || data == null) {
            return;
        }
        final Camera.Size size = camera.getParameters().getPreviewSize();
        handler.post(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
            }
        });
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
        if (result == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraManager manager = CameraManager.get();
                    if (manager != null && isResumed()) {
                        manager.requestPreviewFrame(ZXingCaptureFragment.this);
                    }
                }
            });
            return;
        }
        final String text = result.getText();
        final Bitmap bitmap = toBitmap(data, width, height);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (found) {
                    return;
                }
                found = true;
                if (analyzeCallback != null) {
                    analyzeCallback.onAnalyzeSuccess(bitmap, text);
                }
            }
        });
    }

    private static Bitmap toBitmap(byte[] nv21, int width, int height) {
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 80, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }
}

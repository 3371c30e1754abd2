package com.megvii.livenesslib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.megvii.livenessdetection.DetectionFrame;

import java.io.ByteArrayOutputStream;

/** Keeps the frame that passed the quality check and turns it into the JPEG that is uploaded. */
public class FaceQualityUtil {
    /** The JPEG made by getBestImage. */
    public byte[] dataFull;
    private DetectionFrame frame;

    public void faceQuality(DetectionFrame frame) {
        this.frame = frame;
    }

    /** The kept frame, turned upright and scaled to the given height (kept as is when height <= 0). */
    public void getBestImage(int height) {
        dataFull = null;
        if (frame == null) {
            return;
        }
        byte[] jpeg = frame.getImageData(90);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.getRotation());
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (height > 0 && upright.getHeight() != height) {
            int width = Math.max(1, upright.getWidth() * height / upright.getHeight());
            upright = Bitmap.createScaledBitmap(upright, width, height, true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        upright.compress(Bitmap.CompressFormat.JPEG, 90, out);
        dataFull = out.toByteArray();
    }
}

package com.nj.wellsign.young.quill;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.UUID;

/** Turns bitmaps by multiples of 90 degrees and names the picture file of an image annotation. */
public class BitmapRotator {
    /** A new bitmap turned clockwise by angle degrees; 0 (mod 360) or a null bitmap returns it as is. */
    public static Bitmap rotate(Bitmap bitmap, int angle) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The picture file name of the annotation with this uuid. */
    public static String toFileName(UUID uuid) {
        return uuid.toString() + ".jpg";
    }
}

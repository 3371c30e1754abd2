package com.valtenor.utils;

import android.graphics.Bitmap;

/** Picture helpers of the workflow form. */
public class ImageUtil {

    /** The bitmap scaled to width x height (at least 1 x 1). */
    public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }
}

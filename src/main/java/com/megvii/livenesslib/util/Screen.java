package com.megvii.livenesslib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** The screen size, read once by the liveness screens. */
public class Screen {
    public static int mWidth;
    public static int mHeight;
    public static float mDensity;

    public static void initialize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        mDensity = dm.density;
    }
}

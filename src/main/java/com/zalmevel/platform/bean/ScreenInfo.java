package com.zalmevel.platform.bean;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size and density of the activity's display.
 */
public class ScreenInfo {

    private final int widthPixels;
    private final int heightPixels;
    private final float density;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;
        density = metrics.density;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public float getDensity() {
        return density;
    }
}

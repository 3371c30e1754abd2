/*
 * Wraps two display calls behind checks on BuildInfo.sdkVersion; below each threshold the method
 * does nothing.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.util;

import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import com.nj.wellsign.young.verticalScreen.hq.version.BuildInfo;

public class DisplayCompat {
    public static void getRealMetrics(Display display, DisplayMetrics displayMetrics) {
        // Below JELLY_BEAN_MR1, displayMetrics is left exactly as passed in.
        if (BuildInfo.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        }
    }

    public static void setLayerTypeCompat(View view, int layerType, Paint paint) {
        // Strictly greater than HONEYCOMB, so the call runs only from the next level up.
        if (BuildInfo.sdkVersion > Build.VERSION_CODES.HONEYCOMB) {
            view.setLayerType(layerType, paint);
        }
    }
}

package com.zalmevel.teams.imkit.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion with the device density.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

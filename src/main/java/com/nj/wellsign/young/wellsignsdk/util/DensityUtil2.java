package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;

/**
 * Converts density-independent pixels to pixels with the display density of the context,
 * rounding to the nearest pixel.
 */
public class DensityUtil2 {
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}

/*
 * Measures the screen once at construction and answers size, orientation and tablet questions from
 * stored values. The constructor reads the physical pixel size in a way chosen by platform level,
 * falls back to the resource metrics, then classifies the device by its diagonal in inches.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class ScreenInfo2 {
    private Context context;
    private boolean isTablet;
    private DisplayMetrics metrics;
    private int realHeight;
    private int realWidth;

    public ScreenInfo2(Context context) {
        this.context = context;
        this.metrics = context.getResources().getDisplayMetrics();
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        boolean hasRealSize = false;
        // Below HONEYCOMB_MR2 no branch runs, and the size comes from the resource metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
                try {
                    // Exactly HONEYCOMB_MR2 reads the size by reflection; any failure leaves
                    // hasRealSize false.
                    Method method = Display.class.getMethod("getRealWidth", new Class[0]);
                    Method method2 = Display.class.getMethod("getRealHeight", new Class[0]);
                    this.realWidth = ((Integer) method.invoke(defaultDisplay, new Object[0])).intValue();
                    this.realHeight = ((Integer) method2.invoke(defaultDisplay, new Object[0])).intValue();
                    hasRealSize = true;
                } catch (Exception e) {
                    // fall back to the display metrics below
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    Method method3 = Display.class.getMethod("getRawWidth", new Class[0]);
                    Method method4 = Display.class.getMethod("getRawHeight", new Class[0]);
                    this.realWidth = ((Integer) method3.invoke(defaultDisplay, new Object[0])).intValue();
                    this.realHeight = ((Integer) method4.invoke(defaultDisplay, new Object[0])).intValue();
                    hasRealSize = true;
                } catch (Exception e) {
                    // fall back to the display metrics below
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Fills a copy made with setTo, so the object getDisplayMetrics returned is not
                // changed; hasRealSize stays false, and the filled copy supplies realWidth and
                // realHeight below.
                DisplayMetrics realMetrics = new DisplayMetrics();
                realMetrics.setTo(this.metrics);
                this.metrics = realMetrics;
                DisplayCompat.getRealMetrics(defaultDisplay, this.metrics);
            }
        }
        if (!hasRealSize) {
            this.realWidth = this.metrics.widthPixels;
            this.realHeight = this.metrics.heightPixels;
        }
        // Screen diagonal in inches decides whether the device counts as a tablet.
        float sqrt = ((float) Math.sqrt(Math.pow((double) getLargerSide(), 2.0d) + Math.pow((double) getSmallerSide(), 2.0d))) / ((float) this.metrics.densityDpi);
        // Under 7 inches, or from 7 up to 8 inches below 160 dpi, counts as a phone: 4.59 is a
        // phone, and 7.5 inches is a tablet at 160 dpi but not at 120.
        if (sqrt < 7.0f || (sqrt >= 7.0f && sqrt < 8.0f && this.metrics.densityDpi < 160)) {
            this.isTablet = false;
        } else {
            this.isTablet = true;
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest, e.g. 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5 px; negative results truncate toward zero.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public int getScreenWidth() {
        return this.metrics.widthPixels;
    }

    public int getScreenHeight() {
        return this.metrics.heightPixels;
    }

    public boolean isLandscape() {
        return getScreenWidth() > getScreenHeight();
    }

    public int getLargerSide() {
        if (isLandscape()) {
            return Math.max(this.realWidth, this.realHeight);
        }
        return Math.min(this.realWidth, this.realHeight);
    }

    public int getSmallerSide() {
        if (isLandscape()) {
            return Math.min(this.realWidth, this.realHeight);
        }
        return Math.max(this.realWidth, this.realHeight);
    }

    public boolean isTablet() {
        return this.isTablet;
    }
}

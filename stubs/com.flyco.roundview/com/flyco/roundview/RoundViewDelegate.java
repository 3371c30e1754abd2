/*
 * Stand-in for FlycoRoundView (com.flyco.roundview): draws a view's background as a rounded
 * rectangle with a fill, a pressed fill and a stroke. Layout attributes rv_* are read when the
 * app declares them.
 */
package com.flyco.roundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundViewDelegate {

    private final View view;
    private final Context context;
    private int backgroundColor = Color.TRANSPARENT;
    private int backgroundPressColor = Integer.MAX_VALUE;
    private int cornerRadius;
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private boolean isRadiusHalfHeight;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        String[] names = {"rv_backgroundColor", "rv_backgroundPressColor", "rv_cornerRadius",
                "rv_strokeWidth", "rv_strokeColor", "rv_isRadiusHalfHeight"};
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            ids[i] = context.getResources().getIdentifier(names[i], "attr", context.getPackageName());
            if (ids[i] == 0) {
                return;
            }
        }
        // obtainStyledAttributes needs the ids in ascending order.
        int[] sorted = ids.clone();
        java.util.Arrays.sort(sorted);
        TypedArray ta = context.obtainStyledAttributes(attrs, sorted);
        try {
            backgroundColor = ta.getColor(indexOf(sorted, ids[0]), Color.TRANSPARENT);
            backgroundPressColor = ta.getColor(indexOf(sorted, ids[1]), Integer.MAX_VALUE);
            cornerRadius = ta.getDimensionPixelSize(indexOf(sorted, ids[2]), 0);
            strokeWidth = ta.getDimensionPixelSize(indexOf(sorted, ids[3]), 0);
            strokeColor = ta.getColor(indexOf(sorted, ids[4]), Color.TRANSPARENT);
            isRadiusHalfHeight = ta.getBoolean(indexOf(sorted, ids[5]), false);
        } finally {
            ta.recycle();
        }
    }

    private static int indexOf(int[] array, int value) {
        return java.util.Arrays.binarySearch(array, value);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        setBgSelector();
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = dp2px(cornerRadius);
        setBgSelector();
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = dp2px(strokeWidth);
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public void setIsRadiusHalfHeight(boolean isRadiusHalfHeight) {
        this.isRadiusHalfHeight = isRadiusHalfHeight;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    private int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        int radius = isRadiusHalfHeight ? view.getHeight() / 2 : cornerRadius;
        drawable.setCornerRadius(radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public void setBgSelector() {
        StateListDrawable bg = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE) {
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
        }
        bg.addState(new int[]{}, shape(backgroundColor));
        view.setBackground(bg);
    }
}

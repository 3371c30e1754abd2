package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/** The right button of the title bar: a text button, or three dots ("more") in point mode, in the theme colour. */
public class RightPointView extends androidx.appcompat.widget.AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pointMode = true;
    private int imageRes;

    public RightPointView(Context context) {
        this(context, null);
    }

    public RightPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    public void setPointMode(boolean pointMode) {
        this.pointMode = pointMode;
        invalidate();
    }

    public void setColor(String color) {
        try {
            int c = Color.parseColor(color.startsWith("0x") ? "#" + color.substring(2) : color);
            paint.setColor(c);
            setTextColor(c);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** shows an image instead of the dots (none for an id below 1, as callers pass -1) */
    public void setImageResource(int resId) {
        imageRes = resId;
        pointMode = false;
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId > 0 ? resId : 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointMode && imageRes == 0 && (getText() == null || getText().length() == 0)) {
            float r = 2.5f * getResources().getDisplayMetrics().density;
            float cy = getHeight() / 2f, cx = getWidth() / 2f;
            for (int i = -1; i <= 1; i++) canvas.drawCircle(cx + i * 4 * r, cy, r, paint);
        }
    }
}

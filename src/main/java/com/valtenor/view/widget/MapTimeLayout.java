package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * A row of the sign-in timeline: a vertical line down the left edge with a dot, in the colour of the
 * kind of sign-in, beside the row's content.
 */
public class MapTimeLayout extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private int circleColor = Color.parseColor("#3F9FE0");

    public MapTimeLayout(Context context) {
        this(context, null);
    }

    public MapTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(dp);
    }

    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = 12 * dp;
        canvas.drawLine(x, 0, x, getHeight(), linePaint);
        paint.setColor(circleColor);
        canvas.drawCircle(x, 20 * dp, 5 * dp, paint);
    }
}

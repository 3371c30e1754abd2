package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** The "back" arrow of the title bar, drawn in the theme's button colour. */
public class LeftArrowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LeftArrowView(Context context) {
        this(context, null);
    }

    public LeftArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
    }

    /** "#RRGGBB" or "0xRRGGBB" */
    public void setColor(String color) {
        try {
            paint.setColor(Color.parseColor(color.startsWith("0x") ? "#" + color.substring(2) : color));
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 24 dp square unless the layout gives it a size, like the other headers' back icons */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        Path p = new Path();
        p.moveTo(w * 0.65f, h * 0.2f);
        p.lineTo(w * 0.3f, h * 0.5f);
        p.lineTo(w * 0.65f, h * 0.8f);
        canvas.drawPath(p, paint);
    }
}

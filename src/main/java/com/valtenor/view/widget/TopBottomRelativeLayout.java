/*
 * A LinearLayout that draws two light-gray horizontal lines across its full width from onDraw, one
 * 3 pixels below its top edge and one 3 pixels above its bottom edge.
 */
package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上下线布局
 *
 */
public class TopBottomRelativeLayout extends LinearLayout {
    private Paint paint = new Paint();
    public TopBottomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#c5c5c5"));
        // Paint's default stroke width is 0, so this gives a 1-pixel line.
        paint.setStrokeWidth(paint.getStrokeWidth() + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 3, this.getWidth(), 3, paint);
        // Mirrors the top line: for a 48-pixel-high layout it runs at y = 45.
        canvas.drawLine(0, this.getHeight()- 3, this.getWidth(), this.getHeight() - 3, paint);
    }
}

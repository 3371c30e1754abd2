/*
 * A LinearLayout that draws one light-gray line across its full width from onDraw, 3 pixels below
 * its top edge, using a 1-pixel anti-aliased stroke.
 */
package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 上线布局
 *
 */
public class TopCalLineayLayout extends LinearLayout {
    private Paint paint = new Paint();
    public TopCalLineayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#c5c5c5"));
        // Raises the default width of 0 to 1 pixel.
        paint.setStrokeWidth(paint.getStrokeWidth() + 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 3, this.getWidth(), 3, paint);
    }
}

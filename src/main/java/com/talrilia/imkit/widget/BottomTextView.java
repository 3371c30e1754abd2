package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/** A tab label that draws a line under itself while selected (setNeedDraw). */
public class BottomTextView extends androidx.appcompat.widget.AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean needDraw;

    public BottomTextView(Context context) {
        this(context, null);
    }

    public BottomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setNeedDraw(boolean needDraw) {
        this.needDraw = needDraw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDraw) {
            paint.setColor(getCurrentTextColor());
            float y = getHeight() - paint.getStrokeWidth() / 2;
            canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        }
    }
}

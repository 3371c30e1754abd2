package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (the video record button). */
public class RoundProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public RoundProgressView(Context context) {
        this(context, null);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public synchronized void setMax(int max) { this.max = Math.max(1, max); }
    public synchronized int getProgress() { return progress; }

    public synchronized void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float s = paint.getStrokeWidth();
        RectF r = new RectF(s, s, getWidth() - s, getHeight() - s);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(r, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#2F88FF"));
        canvas.drawArc(r, -90, 360f * progress / max, false, paint);
    }
}

package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled with a wave up to a level (0..1), for the progress of the face check.
 */
public class WaveView extends View {

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Path wave = new Path();
    private float waterLevelRatio;
    private boolean showWave;
    private float shift;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(Color.argb(0x88, 0x2b, 0x7c, 0xe9));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.rgb(0x2b, 0x7c, 0xe9));
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /** The level, from 0 (empty) to 1 (full). */
    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = Math.max(0f, Math.min(1f, waterLevelRatio));
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = Math.min(w, h) / 2f;
        if (showWave) {
            clip.reset();
            clip.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clip);
            float level = h * (1 - waterLevelRatio);
            float amplitude = h * 0.04f;
            wave.reset();
            wave.moveTo(0, h);
            for (int x = 0; x <= w; x += 4) {
                wave.lineTo(x, level + (float) (amplitude * Math.sin(2 * Math.PI * x / w + shift)));
            }
            wave.lineTo(w, h);
            wave.close();
            canvas.drawPath(wave, wavePaint);
            canvas.restore();
            shift += 0.15f;
            postInvalidateDelayed(40);
        }
        canvas.drawCircle(w / 2f, h / 2f, radius - 2, borderPaint);
    }
}

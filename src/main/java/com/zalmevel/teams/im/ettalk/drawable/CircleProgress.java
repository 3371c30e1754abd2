package com.zalmevel.teams.im.ettalk.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Loading progress of an image: a ring or a filled fan that grows with the drawable's level
 * (0..10000), with the percentage in the middle.
 */
public class CircleProgress extends Drawable {

    public enum CircleStyle {
        RING, FAN
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CircleStyle style = CircleStyle.RING;

    private CircleProgress() {
        backgroundPaint.setColor(0x66000000);
        progressPaint.setColor(0xCCFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        int level = getLevel();
        if (level <= 0 || level >= 10000) {
            return;
        }
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 6f;
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        float sweep = 360f * level / 10000f;
        if (style == CircleStyle.FAN) {
            progressPaint.setStyle(Paint.Style.FILL);
            canvas.drawArc(oval, -90, sweep, true, progressPaint);
        } else {
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(radius / 5);
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
        textPaint.setTextSize(radius / 2);
        canvas.drawText(level / 100 + "%", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        progressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        progressPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private final CircleProgress progress = new CircleProgress();

        public Builder setTextColor(int color) {
            progress.textPaint.setColor(color);
            return this;
        }

        public Builder setStyle(CircleStyle style) {
            progress.style = style;
            return this;
        }

        public CircleProgress build() {
            return progress;
        }
    }
}

package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The saturation (left to right) and value (top to bottom) square of one hue; a touch picks the
 * colour at that point and reports it with its hex text.
 */
public class SatValPicker extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color, String hexString);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorSelectedListener onColorSelectedListener;
    private float hue;
    private float saturation = 1f;
    private float value = 1f;
    private boolean canUpdateHexVal = true;

    public SatValPicker(Context context) {
        this(context, null);
    }

    public SatValPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(3);
        markPaint.setColor(Color.WHITE);
    }

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }

    public boolean isCanUpdateHexVal() {
        return canUpdateHexVal;
    }

    public void setCanUpdateHexVal(boolean canUpdateHexVal) {
        this.canUpdateHexVal = canUpdateHexVal;
    }

    /** Shows the square of the hue and reports the colour at the chosen point. */
    public void refreshSatValPicker(float hue) {
        this.hue = hue;
        invalidate();
        notifyColor();
    }

    /** Moves the chosen point; notify reports the new colour. */
    public void setSaturationAndValue(float saturation, float value, boolean notify) {
        this.saturation = clamp(saturation);
        this.value = clamp(value);
        invalidate();
        if (notify) {
            notifyColor();
        }
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{hue, saturation, value});
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    private void notifyColor() {
        if (onColorSelectedListener != null) {
            int color = getColor();
            onColorSelectedListener.onColorSelected(color, String.format("#%06X", 0xFFFFFF & color));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hue, 1f, 1f});
        paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        canvas.drawCircle(saturation * w, (1 - value) * h, 12, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        saturation = clamp(event.getX() / getWidth());
        value = clamp(1 - event.getY() / getHeight());
        invalidate();
        notifyColor();
        return true;
    }
}

package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A seek bar over the hues 0..360 (drawn as a rainbow); setHue reports the hue to the listener.
 */
public class HuePicker extends AppCompatSeekBar {

    public interface OnHuePickedListener {
        void onPicked(float hue);
    }

    private OnHuePickedListener onHuePickedListener;

    public HuePicker(Context context) {
        this(context, null);
    }

    public HuePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] colors = new int[7];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        }
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
        setMax(360);
    }

    public void setOnHuePickedListener(OnHuePickedListener onHuePickedListener) {
        this.onHuePickedListener = onHuePickedListener;
    }

    public void setHue(float hue) {
        if (onHuePickedListener != null) {
            onHuePickedListener.onPicked(hue);
        }
    }
}

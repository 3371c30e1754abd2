package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

/** A label on a rounded rectangle (for example the type tag of a saved message). */
public class RaduisTextView extends androidx.appcompat.widget.AppCompatTextView {
    private final GradientDrawable bg = new GradientDrawable();

    public RaduisTextView(Context context) {
        this(context, null);
    }

    public RaduisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        bg.setColor(Color.parseColor("#2F88FF"));
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setBackgroungColor(String color) {
        try {
            bg.setColor(Color.parseColor(color));
            setBackground(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

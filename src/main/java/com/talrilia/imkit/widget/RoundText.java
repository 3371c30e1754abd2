package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

/** A round text avatar: a short name on a coloured circle (when a person has no portrait). */
public class RoundText extends androidx.appcompat.widget.AppCompatTextView {
    private final GradientDrawable bg = new GradientDrawable();

    public RoundText(Context context) {
        this(context, null);
    }

    public RoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#2F88FF"));
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
    }

    /** "#RRGGBB"; an unreadable colour keeps the current one */
    public void setBackgroundColor(String color) {
        try {
            bg.setColor(Color.parseColor(color));
            setBackground(bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTextSize(int sp) {
        super.setTextSize(sp);
    }
}

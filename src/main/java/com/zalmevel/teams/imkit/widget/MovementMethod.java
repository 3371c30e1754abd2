package com.zalmevel.teams.imkit.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that also feeds the message view's gesture detector, so a double tap on a link
 * still opens the text preview.
 */
public class MovementMethod extends LinkMovementMethod {

    private final GestureDetector gestureDetector;

    public MovementMethod(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean handled = gestureDetector != null && gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(widget, buffer, event) || handled;
    }
}

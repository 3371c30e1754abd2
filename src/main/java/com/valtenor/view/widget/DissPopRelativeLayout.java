package com.valtenor.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/** The root of the workflow opinion popup: a tap outside its content view closes the popup. */
public class DissPopRelativeLayout extends RelativeLayout {
    private View contentView;
    private PopupWindow pop;

    public DissPopRelativeLayout(Context context) {
        super(context);
    }

    public DissPopRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setPop(PopupWindow pop) {
        this.pop = pop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pop != null && contentView != null) {
            Rect rect = new Rect();
            contentView.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pop.dismiss();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

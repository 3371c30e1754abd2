package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button that can be dragged about the screen (kept inside it, below the top margin
 * and above the bottom margin) and that snaps to the nearer side when let go; a tap clicks it.
 * yCorrection is the height above the view's parent (status and title bars) taken off the raw
 * touch position.
 */
public class FloatButton extends AppCompatImageView {

    private int screenWidth;
    private int screenHeight;
    private int topMagin;
    private int bottomMagin;
    private int yCorrection;
    private float downRawX;
    private float downRawY;
    private boolean dragging;
    private final int touchSlop;

    public FloatButton(Context context) {
        this(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setTopMagin(int topMagin) {
        this.topMagin = topMagin;
    }

    public void setBottomMagin(int bottomMagin) {
        this.bottomMagin = bottomMagin;
    }

    public void setyCorrection(int yCorrection) {
        this.yCorrection = yCorrection;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && (Math.abs(event.getRawX() - downRawX) > touchSlop || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    float x = event.getRawX() - getWidth() / 2f;
                    float y = event.getRawY() - yCorrection - getHeight() / 2f;
                    int maxX = (screenWidth > 0 ? screenWidth : ((android.view.View) getParent()).getWidth()) - getWidth();
                    int maxY = (screenHeight > 0 ? screenHeight : ((android.view.View) getParent()).getHeight()) - bottomMagin - getHeight();
                    setX(Math.max(0, Math.min(x, maxX)));
                    setY(Math.max(topMagin, Math.min(y, Math.max(topMagin, maxY))));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int width = screenWidth > 0 ? screenWidth : ((android.view.View) getParent()).getWidth();
                    animate().x(getX() + getWidth() / 2f < width / 2f ? 0 : width - getWidth()).setDuration(200).start();
                } else {
                    performClick();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

package com.valtenor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The scroll area of the workflow opinion popup. While shouldChileScroll is set, touches go to the inner
 * scrolling child; setNeedToBottom scrolls to the end after the next layout; every touch is reported to
 * the click-scroll listener.
 */
public class FullBottomScrollView extends ScrollView {

    public interface setOnClickScrollListener {
        void onClickScrollListener(MotionEvent event);
    }

    private boolean shouldChileScroll;
    private boolean needToBottom;
    private setOnClickScrollListener clickScrollListener;

    public FullBottomScrollView(Context context) {
        super(context);
    }

    public FullBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isShouldChileScroll() {
        return shouldChileScroll;
    }

    public void setShouldChileScroll(boolean shouldChileScroll) {
        this.shouldChileScroll = shouldChileScroll;
    }

    public void setNeedToBottom(boolean needToBottom) {
        this.needToBottom = needToBottom;
        requestLayout();
    }

    public void setClickScrollListener(setOnClickScrollListener listener) {
        this.clickScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (clickScrollListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            clickScrollListener.onClickScrollListener(ev);
        }
        return !shouldChileScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (needToBottom) {
            needToBottom = false;
            fullScroll(FOCUS_DOWN);
        }
    }
}

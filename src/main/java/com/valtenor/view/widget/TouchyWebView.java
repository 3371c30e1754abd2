/*
 * A WebView that, on every touch event it handles, tells its ancestors they may intercept the
 * gesture again, so an enclosing scrolling container can still take over. All three constructors
 * run init, which builds a gesture detector and removes the fading edge.
 */
package com.valtenor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * webview的scroll处理冲突问题
 */
public class TouchyWebView extends WebView {
    private Context context;
    private GestureDetector mGestureDetector;
    public View parent;
    private boolean shouldTouchToParent;
    private int maxHeight;

    public TouchyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchyWebView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        mGestureDetector = new GestureDetector(context,
                new YScrollDetector());
        // A length of 0 turns off the faded edge drawn at the scroll boundaries.
        setFadingEdgeLength(0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears any earlier request that ancestors not intercept, on every event, before the
        // WebView handles it.
        requestDisallowInterceptTouchEvent(false);
        return super.onTouchEvent(event);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1,MotionEvent e2, float distanceX, float distanceY) {
            // distanceY is the previous y minus the current y, so it is positive when the finger
            // moves up; only that direction reports the scroll as consumed.
            if (distanceY > 0)
                return true;
            else
                return false;
        }
    }
}

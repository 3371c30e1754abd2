package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose paging by swipe can be turned off (setSlidePaging), so tabs change only by
 * tapping them.
 */
public class SlidePagingConfigViewPage extends ViewPager {

    private boolean slidePaging = true;

    public SlidePagingConfigViewPage(Context context) {
        super(context);
    }

    public SlidePagingConfigViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidePaging(boolean slidePaging) {
        this.slidePaging = slidePaging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return slidePaging && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slidePaging && super.onTouchEvent(ev);
    }
}

package com.valtenor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The tab strip of the find pages (BaseFindPageFragment keeps a reference to it). */
public class PagerSlidingTabStripForFind extends HorizontalScrollView {
    public PagerSlidingTabStripForFind(Context context) {
        super(context);
    }

    public PagerSlidingTabStripForFind(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

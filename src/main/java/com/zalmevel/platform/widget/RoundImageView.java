package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round image view of the platform screens: the same view as weaver.fw.com.provider.RoundImageView.
 */
public class RoundImageView extends weaver.fw.com.provider.RoundImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.valtenor.saic.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The base of TagFlowLayout (search history tags): the same wrapping row layout as
 * com.valtenor.saic.view.FlowLayout.
 */
public class FlowLayout extends com.valtenor.saic.view.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

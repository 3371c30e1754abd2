package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid of pictures under date headers: the header of the first visible item stays drawn at the top while the
 * grid scrolls (StickyGridHeadersSimpleAdapter gives the headers).
 */
public class StickyGridHeadersGridView extends GridView {
    private StickyGridHeadersSimpleAdapter headers;
    private View headerView;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headers = adapter instanceof StickyGridHeadersSimpleAdapter ? (StickyGridHeadersSimpleAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headers == null || headers.getCount() == 0) return;
        int first = getFirstVisiblePosition();
        headerView = headers.getHeaderView(first, headerView, (ViewGroup) getParent());
        if (headerView == null) return;
        int w = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        headerView.measure(w, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerView.layout(0, 0, getWidth(), headerView.getMeasuredHeight());
        headerView.draw(canvas);
    }
}

package com.zalmevel.teams.imkit.widget;

import android.content.Context;

/**
 * A linear layout manager whose scrolling can be switched off, e.g. while a menu is open.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    private boolean scrollable = true;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable && super.canScrollHorizontally();
    }
}

/*
 * Stand-in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): what a
 * SwipeMenuItemClickListener learns about a tapped menu button, and the way to close its menu.
 */
package com.yanzhenjie.recyclerview.swipe;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuBridge {

    private final SwipeMenuRecyclerView mRecyclerView;
    private final RecyclerView.ViewHolder mHolder;
    private final int mPosition;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView, RecyclerView.ViewHolder holder, int position) {
        mRecyclerView = recyclerView;
        mHolder = holder;
        mPosition = position;
    }

    /** Index of the tapped button in its menu, in the order the creator added them. */
    public int getPosition() {
        return mPosition;
    }

    /** Adapter position of the row whose menu was tapped. */
    public int getAdapterPosition() {
        return mHolder.getAdapterPosition();
    }

    /** Slides the row back over its menu. */
    public void closeMenu() {
        mRecyclerView.closeMenu(mHolder);
    }
}

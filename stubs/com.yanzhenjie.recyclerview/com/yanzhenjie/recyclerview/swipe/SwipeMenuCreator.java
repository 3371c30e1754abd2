/*
 * Stand-in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): fills the
 * menus of a row when the user starts swiping it.
 */
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {

    /**
     * Called when a row is touched; items added to leftMenu show on a swipe to the right, items
     * added to rightMenu on a swipe to the left. viewType is the adapter's view type of the row.
     */
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}

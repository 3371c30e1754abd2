/*
 * Stand-in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe): the
 * buttons of one side of a row's swipe menu, in the order they were added.
 */
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<>();

    SwipeMenu() {
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }

    /** Sum of the item widths: how far the row slides to show the whole menu. */
    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : mItems) {
            width += item.getWidth();
        }
        return width;
    }

    boolean hasItems() {
        return getWidth() > 0;
    }
}

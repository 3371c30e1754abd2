package com.valtenor.view.widget;

/**
 * What a SwipeListView tells its owner: a tap on the front view of a row (the list position, headers
 * included).
 */
public abstract class BaseSwipeListViewListener {
    public abstract void onClickFrontView(int position);
}

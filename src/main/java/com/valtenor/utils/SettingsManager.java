package com.valtenor.utils;

import com.valtenor.view.widget.SwipeListView;

/**
 * The swipe settings shared by the contact, workflow and sign-in lists: rows open to the left to show
 * their back view.
 */
public class SettingsManager {
    private static SettingsManager instance;

    private int swipeMode = SwipeListView.SWIPE_MODE_LEFT;
    private int swipeActionLeft = SwipeListView.SWIPE_ACTION_REVEAL;
    private int swipeActionRight = SwipeListView.SWIPE_ACTION_REVEAL;
    /** dp of the front view left visible when a row is open. */
    private float swipeOffsetLeft = 120f;
    private float swipeOffsetRight = 0f;
    private long swipeAnimationTime = 200;
    private boolean swipeOpenOnLongPress = false;

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }

    public int getSwipeMode() {
        return swipeMode;
    }

    public int getSwipeActionLeft() {
        return swipeActionLeft;
    }

    public int getSwipeActionRight() {
        return swipeActionRight;
    }

    public float getSwipeOffsetLeft() {
        return swipeOffsetLeft;
    }

    public float getSwipeOffsetRight() {
        return swipeOffsetRight;
    }

    public long getSwipeAnimationTime() {
        return swipeAnimationTime;
    }

    public boolean isSwipeOpenOnLongPress() {
        return swipeOpenOnLongPress;
    }
}

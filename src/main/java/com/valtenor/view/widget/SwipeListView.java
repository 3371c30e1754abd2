package com.valtenor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;

import weaver.fw.com.weaverlibrary.R;

/**
 * The pull-to-refresh, load-more list of the work centre whose rows can also be swiped open: the front
 * view of a row (R.id.front) slides aside. Taps on a row go to the BaseSwipeListViewListener.
 */
public class SwipeListView extends PullRefreshAndBottomLoadListView {
    public static final int SWIPE_MODE_DEFAULT = -1;
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;
    public static final int SWIPE_MODE_RIGHT = 2;
    public static final int SWIPE_MODE_LEFT = 3;
    public static final int SWIPE_ACTION_REVEAL = 0;
    public static final int SWIPE_ACTION_DISMISS = 1;
    public static final int SWIPE_ACTION_CHOICE = 2;
    public static final int SWIPE_ACTION_NONE = 3;

    private final SwipeListViewTouchListener touchListener;
    private BaseSwipeListViewListener swipeListViewListener;
    private SwipeListViewTouchListener.LongPressedListener longPressedListener;
    /** Where the front view stops for rows opened to the left on wide lists; 0 uses offsetLeft. */
    private int offsetLeft2;
    private float offsetLeft;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchListener = new SwipeListViewTouchListener(this, R.id.front);
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (swipeListViewListener != null && !touchListener.isSwiping()) {
                    touchListener.close();
                    swipeListViewListener.onClickFrontView(position);
                }
            }
        });
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                touchListener.onLongPress(position);
                if (longPressedListener != null) {
                    longPressedListener.longPressed();
                    return true;
                }
                return touchListener.openOnLongPress;
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        swipeListViewListener = listener;
    }

    public void setLongPressedListener(SwipeListViewTouchListener.LongPressedListener listener) {
        longPressedListener = listener;
    }

    public void setSwipeMode(int swipeMode) {
        touchListener.swipeMode = swipeMode;
    }

    public void setSwipeActionLeft(int action) {
        touchListener.actionLeft = action;
    }

    public void setSwipeActionRight(int action) {
        touchListener.actionRight = action;
    }

    public void setOffsetLeft(float offsetLeft) {
        this.offsetLeft = offsetLeft;
        touchListener.offsetLeft = offsetLeft2 > 0 ? offsetLeft2 : offsetLeft;
    }

    public void setOffsetLeft2(int offsetLeft2) {
        this.offsetLeft2 = offsetLeft2;
        touchListener.offsetLeft = offsetLeft2 > 0 ? offsetLeft2 : offsetLeft;
    }

    public void setOffsetRight(float offsetRight) {
        touchListener.offsetRight = offsetRight;
    }

    public void setAnimationTime(long animationTime) {
        if (animationTime > 0) touchListener.animationTime = animationTime;
    }

    public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
        touchListener.openOnLongPress = openOnLongPress;
    }

    /** Adds a view to the top of the list, above the rows, as a header. */
    public void addHeadChild(View child) {
        addHeaderView(child);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchListener.onTouch(this, ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}

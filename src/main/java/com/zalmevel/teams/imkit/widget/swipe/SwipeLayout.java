package com.zalmevel.teams.imkit.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that slides sideways to reveal a menu behind it. The surface is the last child; the menu
 * view is given with setDrag. Only the left and right edges are supported.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Right
    }

    public enum ShowMode {
        /** The menu stays in place under the surface. */
        LayDown,
        /** The menu moves in with the surface. */
        PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface OnLayout {
        void onLayout(SwipeLayout view);
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final List<OnLayout> layoutListeners = new ArrayList<>();
    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private View menuView;
    private boolean swipeEnabled = true;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return swipeEnabled && child == getSurfaceView() && menuView != null;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return menuWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int width = menuWidth();
                if (dragEdge == DragEdge.Right) {
                    return Math.max(-width, Math.min(0, left));
                }
                return Math.max(0, Math.min(width, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (showMode == ShowMode.PullOut && menuView != null) {
                    int base = dragEdge == DragEdge.Right ? getWidth() : -menuWidth();
                    menuView.offsetLeftAndRight(base + left - menuView.getLeft());
                }
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onUpdate(SwipeLayout.this, left, top);
                }
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                    listener.onHandRelease(SwipeLayout.this, xvel, yvel);
                }
                int left = releasedChild.getLeft();
                boolean shouldOpen = Math.abs(left) > menuWidth() / 2;
                if (shouldOpen) {
                    open(true, true);
                } else {
                    close(true, true);
                }
            }
        });
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int menuWidth() {
        return menuView == null ? 0 : menuView.getWidth();
    }

    public void setDrag(DragEdge edge, View child) {
        dragEdge = edge;
        menuView = child;
        requestLayout();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    public void addOnLayoutListener(OnLayout listener) {
        layoutListeners.add(listener);
    }

    public void removeOnLayoutListener(OnLayout listener) {
        layoutListeners.remove(listener);
    }

    public boolean isOpen() {
        return open;
    }

    public void open(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null || menuView == null) {
            return;
        }
        if (notify && !open) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartOpen(this);
            }
        }
        int target = dragEdge == DragEdge.Right ? -menuWidth() : menuWidth();
        moveSurface(surface, target, smooth);
        open = true;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onOpen(this);
            }
        }
    }

    public void close(boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (notify && open) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onStartClose(this);
            }
        }
        moveSurface(surface, 0, smooth);
        open = false;
        if (notify) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onClose(this);
            }
        }
    }

    public void close() {
        close(true, true);
    }

    private void moveSurface(View surface, int left, boolean smooth) {
        if (smooth && dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            surface.offsetLeftAndRight(left - surface.getLeft());
            if (showMode == ShowMode.PullOut && menuView != null) {
                int base = dragEdge == DragEdge.Right ? getWidth() : -menuWidth();
                menuView.offsetLeftAndRight(base + left - menuView.getLeft());
            }
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onUpdate(this, left, surface.getTop());
            }
            invalidate();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (menuView != null) {
            int width = menuView.getMeasuredWidth();
            int menuLeft = dragEdge == DragEdge.Right ? getWidth() - width : 0;
            if (showMode == ShowMode.PullOut && !open) {
                menuLeft = dragEdge == DragEdge.Right ? getWidth() : -width;
            }
            menuView.layout(menuLeft, 0, menuLeft + width, menuView.getMeasuredHeight());
        }
        View surface = getSurfaceView();
        if (surface != null && open && menuView != null) {
            surface.offsetLeftAndRight((dragEdge == DragEdge.Right ? -menuWidth() : menuWidth()) - surface.getLeft());
        }
        for (OnLayout listener : new ArrayList<>(layoutListeners)) {
            listener.onLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}

package com.valtenor.view.widget;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Moves the front view (R.id.front) of a touched row sideways. A row dragged or flung far enough opens,
 * leaving the offset of the front view in sight; a tap elsewhere closes the open row.
 */
public class SwipeListViewTouchListener implements View.OnTouchListener {

    public interface LongPressedListener {
        void longPressed();
    }

    private final ListView listView;
    private final int frontId;
    private final int slop;
    private final int minFling;
    int swipeMode = SwipeListView.SWIPE_MODE_LEFT;
    int actionLeft = SwipeListView.SWIPE_ACTION_REVEAL;
    int actionRight = SwipeListView.SWIPE_ACTION_REVEAL;
    float offsetLeft;
    float offsetRight;
    long animationTime = 200;
    boolean openOnLongPress;
    private float downX, downY;
    private boolean swiping;
    private View frontView;
    private View openFront;
    private VelocityTracker velocity;

    public SwipeListViewTouchListener(ListView listView, int frontId) {
        this.listView = listView;
        this.frontId = frontId;
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity() * 4;
    }

    boolean isSwiping() {
        return swiping;
    }

    /** Opens (or closes) the row under a long press when the settings ask for it. */
    void onLongPress(int position) {
        if (!openOnLongPress) return;
        View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
        View front = row == null ? null : row.findViewById(frontId);
        if (front == null) return;
        if (front == openFront) {
            close();
        } else {
            open(front, swipeMode != SwipeListView.SWIPE_MODE_RIGHT);
        }
    }

    private void open(View front, boolean toLeft) {
        close();
        float width = listView.getWidth();
        float dx = toLeft ? -(width - offsetLeft) : (width - offsetRight);
        front.animate().translationX(dx).setDuration(animationTime).start();
        openFront = front;
    }

    public void close() {
        if (openFront != null) {
            openFront.animate().translationX(0).setDuration(animationTime).start();
            openFront = null;
        }
    }

    private boolean allowed(float dx) {
        if (swipeMode == SwipeListView.SWIPE_MODE_NONE) return false;
        if (dx < 0) return swipeMode != SwipeListView.SWIPE_MODE_RIGHT;
        return swipeMode != SwipeListView.SWIPE_MODE_LEFT;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                swiping = false;
                downX = event.getRawX();
                downY = event.getRawY();
                int pos = listView.pointToPosition((int) event.getX(), (int) event.getY());
                View row = pos == AbsListView.INVALID_POSITION ? null
                        : listView.getChildAt(pos - listView.getFirstVisiblePosition());
                frontView = row == null ? null : row.findViewById(frontId);
                if (openFront != null && openFront != frontView) close();
                velocity = VelocityTracker.obtain();
                velocity.addMovement(event);
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (frontView == null || velocity == null) return false;
                velocity.addMovement(event);
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!swiping && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy) * 2 && allowed(dx)) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                }
                if (swiping) {
                    frontView.setTranslationX(dx);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean was = swiping;
                if (swiping && frontView != null && velocity != null) {
                    velocity.addMovement(event);
                    velocity.computeCurrentVelocity(1000);
                    float dx = event.getRawX() - downX;
                    boolean fling = Math.abs(velocity.getXVelocity()) > minFling;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && (Math.abs(dx) > listView.getWidth() / 3f || fling) && allowed(dx)) {
                        open(frontView, dx < 0);
                    } else {
                        frontView.animate().translationX(0).setDuration(animationTime).start();
                    }
                }
                if (velocity != null) {
                    velocity.recycle();
                    velocity = null;
                }
                swiping = false;
                frontView = null;
                return was;
            }
            default:
                return false;
        }
    }
}

package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import weaver.fw.com.weaverlibrary.R;

/**
 * A list that refreshes when pulled down at its top (once it has an OnRefreshListener; a list
 * without one takes no pull): an indicator atop the header shows "pull",
 * "release" and "refreshing"; releasing past the indicator's height (or onRefresh) asks the
 * OnRefreshListener for new rows, and onRefreshComplete hides the indicator again. Views added to
 * headView stand full-width under the indicator.
 */
public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Gets the list's scrolling as an OnScrollListener would. */
    public interface ListViewScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    public final LinearLayout headView;
    private final LinearLayout indicator;
    private final TextView headText;
    private final ProgressBar headProgress;
    private final int headHeight;

    private OnRefreshListener refreshListener;
    private ListViewScrollListener scrollListener;
    private int state = STATE_DONE;
    private float startY = -1;
    private int firstVisibleItem;

    public RefreshableListView(Context context) {
        this(context, null);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        headHeight = (int) (56 * density);
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.VERTICAL);
        indicator = new LinearLayout(context);
        indicator.setGravity(Gravity.CENTER);
        headProgress = new ProgressBar(context);
        headProgress.setLayoutParams(new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        headText = new TextView(context);
        headText.setPadding((int) (8 * density), 0, 0, 0);
        indicator.addView(headProgress);
        indicator.addView(headText);
        headView.addView(indicator, LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        addHeaderView(headView, null, false);
        super.setOnScrollListener(this);
        showState();
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setListViewScrollListener(ListViewScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /** Shows the header as refreshing. */
    public void onRefreshStart() {
        state = STATE_REFRESHING;
        headView.setPadding(0, 0, 0, 0);
        showState();
    }

    /** Asks the listener for new rows. */
    public void onRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** The new rows are in: the indicator goes away. */
    public void onRefreshComplete() {
        state = STATE_DONE;
        headView.setPadding(0, 0, 0, 0);
        showState();
    }

    /** Ends a pull that was left half way (e.g. when the screen comes back). */
    public void upEvent() {
        startY = -1;
        if (state == STATE_PULL || state == STATE_RELEASE) {
            onRefreshComplete();
        }
    }

    private void showState() {
        indicator.setVisibility(state == STATE_DONE ? View.GONE : View.VISIBLE);
        headProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        int text;
        switch (state) {
            case STATE_RELEASE:
                text = R.string.refresh_release;
                break;
            case STATE_REFRESHING:
                text = R.string.refresh_loading;
                break;
            default:
                text = R.string.refresh_pull;
                break;
        }
        headText.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = firstVisibleItem == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == STATE_REFRESHING || refreshListener == null) {
                    break;
                }
                if (startY < 0 && firstVisibleItem == 0) {
                    startY = ev.getY();
                }
                if (startY >= 0) {
                    int pulled = (int) ((ev.getY() - startY) / 2);
                    if (pulled > 0) {
                        headView.setPadding(0, pulled - headHeight, 0, 0);
                        state = pulled >= headHeight ? STATE_RELEASE : STATE_PULL;
                        showState();
                    } else if (state != STATE_DONE) {
                        onRefreshComplete();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_RELEASE) {
                    onRefreshStart();
                    onRefresh();
                } else if (state == STATE_PULL) {
                    onRefreshComplete();
                }
                startY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}

package com.zalmevel.platform.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.zalmevel.platform.adapter.SwipeBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * A pull-to-refresh list that also loads the next page when scrolled to its end, while hasNext:
 * through an OnLoadMoreListener (which loads and adds the rows itself, then calls
 * loadMoreCompleted or clears isLoading), or an
 * OnLoadMoreDataListener whose rows, loaded off the main thread, are added to the adapter's data
 * (a SwipeBaseAdapter); a failure goes to the OnLoadMoreDataListenerException.
 */
public class PullRefreshAndBottomLoadListView extends RefreshableListView {

    public interface OnLoadMoreListener {
        void loadMore();
    }

    public interface OnLoadMoreDataListener {
        ArrayList loadMoreDatas() throws Exception;
    }

    public interface OnLoadMoreDataListenerException {
        void moreDataException(Exception exception);
    }

    /** Keeps the rows just loaded in view after a load (set while a pop-up has the focus). */
    public boolean focusedAways;

    /** The list leaves the moves of a touch to the child under it (e.g. a web view header) instead of taking them to scroll. */
    public boolean shoudMoreTouchToChild;

    private final TextView footView;
    private boolean hasNext = true;
    public boolean isLoading;
    private boolean footerAdded;
    private OnLoadMoreListener loadMoreListener;
    private OnLoadMoreDataListener loadMoreDataListener;
    private OnLoadMoreDataListenerException loadMoreDataListenerException;

    public PullRefreshAndBottomLoadListView(Context context) {
        this(context, null);
    }

    public PullRefreshAndBottomLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footView = new TextView(context);
        footView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footView.setPadding(padding, padding, padding, padding);
        footView.setText(R.string.refresh_loading);
        addFooterView(footView, null, false);
        footerAdded = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreDataListener(OnLoadMoreDataListener loadMoreDataListener) {
        this.loadMoreDataListener = loadMoreDataListener;
    }

    public void setLoadMoreDataListenerException(OnLoadMoreDataListenerException listener) {
        this.loadMoreDataListenerException = listener;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    /** Whether there is a next page; the footer shows only while there is. */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        if (hasNext && !footerAdded) {
            addFooterView(footView, null, false);
            footerAdded = true;
        } else if (!hasNext && footerAdded) {
            removeFooterView();
        }
    }

    public void removeFooterView() {
        if (footerAdded) {
            removeFooterView(footView);
            footerAdded = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shoudMoreTouchToChild && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (hasNext && !isLoading && !isRefreshing() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && visibleItemCount < totalItemCount) {
            loadMoreData();
        }
    }

    private void loadMoreData() {
        if (loadMoreListener != null) {
            isLoading = true;
            loadMoreListener.loadMore();
        } else if (loadMoreDataListener != null) {
            isLoading = true;
            new AsyncTask<Void, Void, Object>() {
                @Override
                protected Object doInBackground(Void... voids) {
                    try {
                        return loadMoreDataListener.loadMoreDatas();
                    } catch (Exception e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (result instanceof Exception) {
                        isLoading = false;
                        if (loadMoreDataListenerException != null) {
                            loadMoreDataListenerException.moreDataException((Exception) result);
                        }
                    } else {
                        loadMoreCompleted((ArrayList) result);
                    }
                }
            }.execute();
        }
    }

    /** The next page is in: its rows (null: none) are added to the adapter's data. */
    @SuppressWarnings("unchecked")
    public void loadMoreCompleted(List rows) {
        isLoading = false;
        Adapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        int firstNew = adapter == null ? 0 : adapter.getCount();
        if (rows != null && !rows.isEmpty() && adapter instanceof SwipeBaseAdapter) {
            ((SwipeBaseAdapter) adapter).addAll(rows);
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
        if (focusedAways && rows != null && !rows.isEmpty()) {
            setSelection(getHeaderViewsCount() + firstNew);
        }
    }
}

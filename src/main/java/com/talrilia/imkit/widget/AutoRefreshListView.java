package com.talrilia.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A list that asks for more items when scrolled to its start or end (as its mode allows). */
public class AutoRefreshListView extends ListView {
    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private Mode mode = Mode.BOTH;
    private OnRefreshListener listener;
    private boolean loading;
    private boolean lastFromStart;

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (loading || listener == null || total == 0) return;
                if (first == 0 && mode != Mode.END && visible < total) {
                    loading = true;
                    lastFromStart = true;
                    listener.onRefreshFromStart();
                } else if (first + visible >= total && mode != Mode.START) {
                    loading = true;
                    lastFromStart = false;
                    listener.onRefreshFromEnd();
                }
            }
        });
    }

    public void setMode(Mode mode) { this.mode = mode; }
    public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }

    /** a load finished: count items arrived of requestCount asked; fewer means the end was reached */
    public void onRefreshComplete(int count, int requestCount, boolean needOffset) {
        loading = count < requestCount && mode != Mode.BOTH;
        if (needOffset && count > 0 && mode == Mode.START) setSelection(count);
        if (count < requestCount && mode == Mode.BOTH) mode = lastFromStart ? Mode.END : Mode.START;
    }
}

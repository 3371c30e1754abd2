package com.zalmevel.teams.imkit.widget.stickyheader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.teams.imkit.widget.stickyheader.listener.GroupListener;

/**
 * Draws a header above the first item of each group, and keeps the current group's header stuck
 * to the top of the list; the next header pushes it up.
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {

    private final GroupListener groupListener;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int groupHeight = 80;
    private int textSideMargin = 30;

    private StickyDecoration(GroupListener groupListener) {
        this.groupListener = groupListener;
        textPaint.setTextSize(40);
        textPaint.setColor(0xFF999999);
        backgroundPaint.setColor(0xFFF5F5F5);
    }

    private String groupName(int position) {
        return position < 0 ? null : groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = groupName(position);
        if (name == null) {
            return false;
        }
        return position == 0 || !TextUtils.equals(name, groupName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = groupName(position);
            if (name == null) {
                continue;
            }
            int bottom;
            if (i == 0) {
                // The sticky header: at the top, pushed up by the next group's first item.
                bottom = Math.max(groupHeight, child.getTop());
                boolean atEnd = parent.getAdapter() == null || position + 1 >= parent.getAdapter().getItemCount();
                String next = atEnd ? null : groupName(position + 1);
                if (next != null && !TextUtils.equals(name, next) && child.getBottom() < groupHeight) {
                    bottom = child.getBottom();
                }
            } else if (isFirstInGroup(position)) {
                bottom = child.getTop();
            } else {
                continue;
            }
            c.drawRect(left, bottom - groupHeight, right, bottom, backgroundPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = bottom - (groupHeight - (fm.bottom - fm.top)) / 2 - fm.bottom;
            c.drawText(name, left + textSideMargin, baseline, textPaint);
        }
    }

    public static class Builder {
        private final StickyDecoration decoration;

        private Builder(GroupListener listener) {
            decoration = new StickyDecoration(listener);
        }

        public static Builder init(GroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupBackground(int color) {
            decoration.backgroundPaint.setColor(color);
            return this;
        }

        public Builder setTextSideMargin(int margin) {
            decoration.textSideMargin = margin;
            return this;
        }

        public Builder setGroupTextColor(int color) {
            decoration.textPaint.setColor(color);
            return this;
        }

        public Builder setGroupTextSize(int size) {
            decoration.textPaint.setTextSize(size);
            return this;
        }

        public Builder setGroupHeight(int height) {
            decoration.groupHeight = height;
            return this;
        }

        /**
         * For a grid: the last item of each group fills the rest of its row, so every group starts
         * on a new row under its header.
         */
        public Builder resetSpan(final RecyclerView recyclerView, final androidx.recyclerview.widget.GridLayoutManager manager) {
            final int spanCount = manager.getSpanCount();
            manager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    String name = decoration.groupName(position);
                    if (name == null) {
                        return spanCount;
                    }
                    int first = position;
                    while (first > 0 && TextUtils.equals(name, decoration.groupName(first - 1))) {
                        first--;
                    }
                    boolean atEnd = recyclerView.getAdapter() == null
                            || position + 1 >= recyclerView.getAdapter().getItemCount();
                    String next = atEnd ? null : decoration.groupName(position + 1);
                    boolean last = next == null || !TextUtils.equals(name, next);
                    int indexInRow = (position - first) % spanCount;
                    return last ? spanCount - indexInRow : 1;
                }
            });
            return this;
        }

        public StickyDecoration build() {
            return decoration;
        }
    }
}

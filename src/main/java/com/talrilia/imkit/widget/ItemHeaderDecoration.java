package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.model.MessageBean;

import java.util.List;

/** Month headers above the first item of each month in a chat's file or link list; the top header stays pinned. */
public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
    private final List<MessageBean> data;
    private final int height;
    private final Paint bg = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ItemHeaderDecoration(Context context, List<MessageBean> data) {
        this.data = data;
        float d = context.getResources().getDisplayMetrics().density;
        height = (int) (30 * d);
        bg.setColor(Color.parseColor("#F2F2F2"));
        text.setColor(Color.DKGRAY);
        text.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        if (pos >= 0 && pos < data.size() && data.get(pos).isTitle) outRect.set(0, height, 0, 0);
    }

    private void drawHeader(Canvas c, RecyclerView parent, int bottom, String title) {
        c.drawRect(parent.getPaddingLeft(), bottom - height, parent.getWidth() - parent.getPaddingRight(), bottom, bg);
        c.drawText(title == null ? "" : title, parent.getPaddingLeft() + height / 2f, bottom - height / 3f, text);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (pos >= 0 && pos < data.size() && data.get(pos).isTitle) drawHeader(c, parent, child.getTop(), data.get(pos).titleTag);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int pos = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (pos >= 0 && pos < data.size()) drawHeader(c, parent, height, data.get(pos).titleTag);
    }
}

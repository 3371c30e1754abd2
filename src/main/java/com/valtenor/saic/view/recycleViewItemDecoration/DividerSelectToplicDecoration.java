package com.valtenor.saic.view.recycleViewItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Space between the topic chips of the topic picker. */
public class DividerSelectToplicDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public DividerSelectToplicDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.right = space;
        outRect.bottom = space;
    }
}

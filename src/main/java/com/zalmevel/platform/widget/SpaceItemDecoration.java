/*
 * Adds fixed spacing around RecyclerView items. Every item gets the side gap on its left and
 * right, or the vertical gap on its top and bottom, depending on orientation. It also gets the
 * leading gap. Only the last item gets the trailing gap, so the space between two items is one
 * gap, not two.
 */
package com.zalmevel.platform.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int leftRight;
	private int topBottom;

	public SpaceItemDecoration(int leftRight, int topBottom) {
		this.leftRight = leftRight;
		this.topBottom = topBottom;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The cast assumes the RecyclerView uses a LinearLayoutManager or a subclass; any other
		// manager type throws ClassCastException here.
		LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
		if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {

			// Only the last adapter position gets bottom spacing; every other item relies on the
			// next item's top offset for the gap between them.
			if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount()-1) {
				outRect.bottom = topBottom;
			}
			outRect.top = topBottom;
			outRect.left = leftRight;
			outRect.right = leftRight;

		} else {

			if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount()-1) {
				outRect.right = leftRight;
			}
			outRect.top = topBottom;
			outRect.left = leftRight;
			outRect.bottom = topBottom;

		}
	}
}

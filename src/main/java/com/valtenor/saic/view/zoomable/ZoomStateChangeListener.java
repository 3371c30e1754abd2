/*
 * Filters rectangle updates so that a subclass hears only about changes: the first non-null rect
 * goes to firstRectf, and a later rect goes to rectFChanged only when its edges differ from the
 * stored one.
 */
package com.valtenor.saic.view.zoomable;

import android.graphics.RectF;

public abstract class ZoomStateChangeListener {
	private RectF lastRectF;

	public void reftFChange(RectF rectF) {
		// Null input returns early and leaves the stored rect unchanged.
		if (rectF == null)
			return;
		if (lastRectF != null && lastRectF.equals(rectF)
				&& lastRectF.left == rectF.left
				&& lastRectF.top == rectF.top
				&& lastRectF.right == rectF.right
				&& lastRectF.bottom == rectF.bottom) {
		} else {
			if (lastRectF == null) {
				firstRectf(rectF);
			} else {
				rectFChanged(rectF);
			}
		}
		lastRectF = rectF;
	}

	/**第一次回调*/
	protected abstract void firstRectf(RectF rectF);

	/**改变后的回调*/
	protected abstract void rectFChanged(RectF rectF);
}

/*
 * Holds a page's bitmaps and works out where the page sits on screen. Page size is kept in
 * unscaled units, the bitmap's pixels divided by the viewport scale it was rendered at.
 * updateLayout turns that size, the viewport origin and scale, and centering offsets into the
 * bounds rectangle. The constructor runs setBitmap with a real bitmap in the cache slot, which
 * sets the viewport and bounds that setViewHeight and setTopOffset later rely on.
 */
package com.nj.wellsign.young.quill.background;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.nj.wellsign.young.quill.CoordinateMapper;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

/**
 * 页面背景的位图与其在视图中的位置。
 */
public class PageBackground {
	/**
	 * The main bitmap is recycled when replaced; a replaced cache bitmap is not.
	 */
	private Bitmap mainBitmap = null;
	private Bitmap cacheBitmap = null;
	/**
	 * When true, setBitmap stores the bitmap but leaves page size and bounds as they were.
	 */
	private boolean dimensionsOnly = false;

	private CoordinateMapper viewport;
	private float pageWidth, pageHeight;
	private float scale;
	private int bitmapWidth;
	private int bitmapHeight;
	private RectF bounds;
	private boolean overflow = false;
    private boolean fitWidth;
	private int viewWidth;
	private int viewHeight;
	/**
	 * topOffset and leftOffset are centering offsets in view pixels; offsetY and offsetX are those
	 * offsets scaled by viewport scale over density.
	 */
	private int topOffset;
	private int offsetY;
	private int leftOffset;
	private int offsetX;
	/**
	 * 设备密度
	 */
	private float density;
	private Context context;

    public PageBackground(Bitmap bitmap, CoordinateMapper viewport, float density, Context context){
		this.density = density;
		this.context = context;
        setBitmap(bitmap, viewport,false, true);
    }

	/** Places the page this far below the view's top (the note screen's title bar). */
	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
		if (viewport != null) {
			updateLayout(viewport);
		}
	}

	/**
	 * Switches to vertical centering and relayouts with the stored viewport, so a viewport must
	 * already be set.
	 */
	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
		this.fitWidth = true;
		updateLayout(viewport);
	}

    /**
     * The size fallback only applies while both dimensions are zero and the scale is not 1;
     * through setBitmap the size is already set.
     */
    public void updateSize(Bitmap bitmap, CoordinateMapper viewport) {
		if (pageWidth == 0 && pageHeight == 0) {
			if (viewport.scale != 1) {
				pageWidth = (bitmap.getWidth() / viewport.scale);
				pageHeight = (bitmap.getHeight() / viewport.scale);
			}
		}
		updateLayout(viewport);
		this.scale = viewport.scale;

    }

	/**
	 * @param bitmap Bitmap
	 * @param viewport CoordinateMapper
	 * @param usePlaceholder boolean
	 * @param isCache boolean
	 */
	public void setBitmap(Bitmap bitmap, CoordinateMapper viewport,boolean usePlaceholder, boolean isCache) {
		this.dimensionsOnly = usePlaceholder;
		this.scale = viewport.scale;
		if (isCache) {
			this.cacheBitmap = bitmap;
		} else {
			if (mainBitmap != null && !mainBitmap.isRecycled()) {
				mainBitmap.recycle();
				mainBitmap = null;
			}
			this.mainBitmap = bitmap;
		}

		// bitmapWidth and bitmapHeight keep the first bitmap's pixel size, while page size is
		// recomputed each time: a 1200 px wide bitmap at scale 2 gives a page width of 600.
		if(!dimensionsOnly){
			pageWidth = (bitmap.getWidth() / viewport.scale);
			pageHeight = (bitmap.getHeight() / viewport.scale);
			if (bitmapHeight == 0) {
				bitmapHeight = bitmap.getHeight();
			}
			if (bitmapWidth == 0) {
				bitmapWidth = bitmap.getWidth();
			}
			updateSize(bitmap, viewport);
		}
	}

	public void updateLayout(CoordinateMapper viewport) {
		this.viewport = viewport;
		// In landscape with fillLandscape set, the offsets are zeroed, which also lets centering
		// run again after a later rotation.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && SignState.fillLandscape) {
			topOffset = 0;
			offsetY = 0;
			leftOffset = 0;
		} else {
			if (fitWidth) {
				// Center vertically if the background height is smaller than the view height
				if (topOffset == 0 && viewHeight > 0) {
					leftOffset = 0;
					overflow = false;
					// For example, view height 1000, page height 600 and scale 1.5 give (1000 -
					// 900) / 2 = 50; a page taller than the view is clamped to 0.
					topOffset = (int) ((viewHeight - (pageHeight * viewport.scale)) / 2);
					if (topOffset < 0) {
						topOffset = 0;
					}
				}
			} else {
				// Center horizontally if the background width is smaller than the view width
				if (leftOffset == 0 && viewWidth > 0) {
					overflow = false;
					topOffset = 0;
					leftOffset = (int) ((viewWidth - (pageWidth * viewport.scale)) / 2);
					if (leftOffset < 0) {
						leftOffset = 0;
					}
				}
			}
		}
		System.out.println("pdfbackground里面的viewHeight为：" + viewHeight);
		// With topOffset 50, scale 1.5 and density 3, offsetY is 25.
		offsetY = (int) (topOffset * (viewport.scale / density));
		offsetX = (int) (leftOffset * (viewport.scale / density));
		if (offsetX < 0) {
			offsetX = 0;
		}
		if (offsetY < 0) {
			offsetY = 0;
		}
		this.scale = viewport.scale;
		// The page keeps its unscaled size times the current scale, shifted by the viewport origin
		// plus the offsets.
		bounds = new RectF(viewport.originX + offsetX, viewport.originY + offsetY, pageWidth * viewport.scale + viewport.originX + offsetX, pageHeight * viewport.scale + viewport.originY + offsetY);
		System.out.println("pdfbackground里面设置了top:" + topOffset);
	}

	public boolean isFitWidth() {
		return fitWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public RectF getBounds() {
		return bounds;
	}

	public Bitmap getMainBitmap() {
		return mainBitmap;
	}

	public Bitmap getCacheBitmap() {
		return cacheBitmap;
	}

	/**
	 * Needs a cache bitmap to be held. Afterwards the cache slot is null, and the main slot is
	 * null whenever it held a bitmap that was not yet recycled.
	 */
	public void recycleBitmaps() {
		cacheBitmap.recycle();
		cacheBitmap = null;
		if (mainBitmap != null && !mainBitmap.isRecycled()) {
			mainBitmap.recycle();
			mainBitmap = null;
		}
	}

	public boolean isOverflow() {
		return overflow;
	}
}

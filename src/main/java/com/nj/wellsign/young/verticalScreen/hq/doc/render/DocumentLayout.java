/*
 * Maps list positions to document pages and starts each page's PageRender on its first layout. The
 * constructor stores the view, host and mode, computes a shared fallback page point once, then
 * builds one PageEntry per page of the view's document. layoutPage creates a renderer when none is
 * passed: PageTileRenderer in mode 3, TiledPageRender otherwise. It starts that renderer with the
 * cached page size when ReadingPageLayout has one, or with a fallback size while the size is still
 * being fetched.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;

class DocumentLayout {
	protected ArrayList<PageEntry> pages;
	protected float pageWidth;
	protected float pageHeight;
	protected DocumentViewGroup view;
	protected PageView pageContainer;
	protected int totalPages;
	protected Context context;
	protected DocumentController host;
	protected int mode;

	protected DocumentLayout(Context context, DocumentViewGroup view,
							 DocumentController host, int mode) {
		this.context = context;
		this.view = view;
		this.pageContainer = view.pageContainer;
		this.host = host;
		this.mode = mode;
		pageWidth = 210f;
		pageHeight = 297f;
		pages = new ArrayList<PageEntry>();
		if (RenderConfig.cachedPoint == null) {
			Point size = this.view.getScreenSize();
			// The page box is fitted to the screen in both orientations and the larger scale wins.
			// For a 1080x1920 screen, scale1 is min(5.14, 6.46) = 5.14 and scale2 is min(9.14,
			// 3.64) = 3.64, so the cached point is 1080x1527.
			float scale1 = Math.min(size.x / pageWidth, size.y / pageHeight);
			float scale2 = Math.min(size.y / pageWidth, size.x / pageHeight);
			float pageScale = scale1 > scale2 ? scale1 : scale2;
			RenderConfig.cachedPoint = new Point();
			RenderConfig.cachedPoint.x = (int) (pageWidth * pageScale);
			RenderConfig.cachedPoint.y = (int) (pageHeight * pageScale);
		}
		buildPages();
	}

	private PageRender createItem(final PageView view, ReadingPageLayout doc) {
		PageRender item;
		if (mode == 3) {
			item = new PageTileRenderer(this.view, host, view, doc);
		} else {
			item = new TiledPageRender(this.view, host, view, doc);
		}
		return item;
	}

	/**
	 * A negative position yields page 0, and a position at or past pages.size() throws from
	 * ArrayList.get.
	 */
	protected int getPageIndex(int position) {
		if (position >= 0) {
			return pages.get(position).index;
		}
		return 0;
	}

	protected int getTotalPages() {
		return totalPages;
	}

	protected PageRender layoutPage(int position, PageRender render, PageView view) {
		PageEntry pe = pages.get(position);
		if (render == null) {
			render = createItem(view, pe.page);
		}
		render.setPageIndex(position);
		ReadingPageLayout document = pe.page;
		int pageIndex = pe.index;
		PointF pageSize = document.getPageSize(pageIndex, render);
		if (pageSize != null) {
			render.startTransition(document, pageIndex,
					document.getPageOrigin(pageIndex), pageSize);
		} else {
			// In mode 1 the point list is tried before falling back to the 210x297 default.
			if (mode == 1) {
				pageSize = document.getPagePoint(pageIndex);
			}
			render.startZoom(document, pageIndex,
					pageSize == null ? new PointF(pageWidth, pageHeight) : pageSize);
		}
		return render;
	}

	void buildPages() {
		// Appends without clearing, so it relies on running once, from the constructor, after the
		// document's page count has been set.
		totalPages = view.getDocument().getIndex();
		for (int index = 0; index < totalPages; index++) {
			this.pages.add(new PageEntry((ReadingPageLayout) view.getDocument(), index));
		}
	}
}

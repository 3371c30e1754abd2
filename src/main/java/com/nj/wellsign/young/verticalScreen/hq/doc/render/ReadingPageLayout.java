/*
 * Holds per-document layout state for the page view. It tracks whether the PDF is open (state2),
 * how many pages it has (the inherited index) and a SparseArray of PageInfo keyed by page index.
 * Page sizes are fetched by PageSizeTask on the DocumentController, either on demand from
 * getPageSize or in a sequential prefetch chain started by reloadPages. Each result is stored and
 * then announced to the PageListener. The mapping methods combine cached sizes with the current
 * rotation into a page-to-device matrix and apply it, or its inverse, to points and rects, in
 * single-page layouts only.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;

import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;

class ReadingPageLayout extends BaseDocument {
	protected DocumentViewGroup view;
	protected PageView pageContainer;
	protected DocumentController taskScheduler;
	/**
	 * Only read, through getPagePoint; nothing in this class fills it.
	 */
	protected ArrayList<PointF> pagePoints;
	protected SparseArray<PageInfo> pageInfos;
	/**
	 * 0 at construction, 2 once onDocumentOpened runs and 4 after onClosed; isReady and canSave
	 * test for 2.
	 */
	protected int state2;
	/**
	 * Bumped by reloadPages; prefetch callbacks compare it with the value they captured and stop
	 * once it has moved on.
	 */
	protected long generation;
	private PageView.PageListener listener;

	protected ReadingPageLayout(DocumentViewGroup view, DocumentController taskScheduler, String docName) {
		super(docName);
		this.view = view;
		pageContainer = this.view.getPageContainer();
		this.taskScheduler = taskScheduler;
		pagePoints = new ArrayList<PointF>();
		pageInfos = new SparseArray<PageInfo>();
		tasks = new SparseArray<>();
		state2 = 0;
		generation = 0;
	}

	protected void setState(int state) {
		this.state2 = state;
	}

	protected void onClosed(CloseDocumentTask task) {
		state2 = 4;
		clearPages();
	}

	protected void onDocumentOpened(OpenDocumentTask task) {
		// index must be set before any prefetch, since prefetchPage bounds both its scan and its
		// chain by it.
		index = task.pageCount;
		state2 = 2;
	}

	// Loads page sizes one by one, starting at the first page without cached info
	private void prefetchPage(int pageIndex, long gen) {
		int startIdx = pageIndex;
		if (startIdx < 0 || startIdx >= index) {
			return;
		}
		int foundIdx = startIdx;
		// Skips pages already cached. With 5 pages and pages 0 and 1 cached, prefetchPage(0)
		// queues page 2; if every page from startIdx to the last is cached, nothing is queued.
		while (foundIdx < index) {
			PageInfo pi = pageInfos.get(foundIdx);
			if (pi != null) {
				if (foundIdx == index - 1) {
					return;
				}
				foundIdx = foundIdx + 1;
				continue;
			}
			break;
		}
		if (foundIdx >= index) {
			foundIdx = startIdx;
		}
		final long capturedGen = gen;
		PageSizeTask pageSizeTask = new PageSizeTask(taskScheduler, this,
				foundIdx, view.getReadingStatus().pageLayout, 0, 0, new RenderTask.Callback2() {
					@Override
					public void onTaskDone(RenderTask t) {
						PageSizeTask task = (PageSizeTask) t;
						// Drops the result and ends the chain when the document is no longer ready
						// or reloadPages has started a newer generation.
						if (!isReady() || capturedGen != generation) {
							return;
						}
						// A result for a layout that is no longer current is discarded, and this
						// also stops the chain.
						if (task.readingMode != view.getReadingStatus().pageLayout) {
							return;
						}
						if (task.isDone()) {
							PageInfo info = new PageInfo(task.readingMode,
									true, task.pageSize, task.scaledSize,
									task.matrix, null);
							pageInfos.append(task.pageIndex, info);
							if (listener != null) {
								listener.onPageChanged(task.pageIndex);
							}
						}
						// The chain advances from this page even when the task did not finish, so
						// one failed page does not halt prefetching.
						if (task.pageIndex < index - 1) {
							prefetchPage(task.pageIndex + 1, capturedGen);
						}
					}
				}
				);
		// Queue index 1, whereas DrawPageTask sets 3 for itself.
		pageSizeTask.setQueueIndex(1);
		taskScheduler.enqueue(pageSizeTask);
	}

	protected void reloadPages() {
		if (document.format != null) {
			return;
		}
		if (!isReady()) {
			return;
		}
		// The generation is bumped before the reflow check, so even in reflow layout any running
		// prefetch chain is cut off.
		generation = generation + 1;
		if (view.getReadingStatus().pageLayout == IDV_DocViewer.PAGELAYOUT_REFLOW) {
			return;
		}
		// Starting at 0 lets the scan skip pages already in pageInfos.
		prefetchPage(0, generation);
	}

	/**
	 * Called from onClosed, which sets state2 to 4 first, so size callbacks still queued fail
	 * isReady and store nothing.
	 */
	protected void clearPages() {
		pageInfos.clear();
	}

	/**
	 * Cached result for one page. The callbacks here store the task's pageSize as origin and its
	 * scaledSize as size, which PageSizeTask fills with the same width and height. Its matrix is
	 * applied before the rotation transform.
	 */
	public static class PageInfo {
		int mode;
		boolean loaded;
		PointF origin;
		PointF size;
		Matrix matrix;
		ArrayList<String> textLines;

		public PageInfo(int mode, boolean loaded, PointF origin, PointF size,
						Matrix matrix, ArrayList<String> textLines) {
			this.mode = mode;
			this.loaded = loaded;
			this.origin = origin;
			this.size = size;
			this.matrix = matrix;
			this.textLines = textLines;
		}
	}

	// Page-to-device transform for the current rotation, sized from the render's scaled size
	protected Matrix buildPageMatrix(PageRender render, int origin) {
		Matrix result = null;
		PageInfo pageInfo = pageInfos.get(origin);
		if (pageInfo == null) {
			return null;
		}
		float pageWidth = pageInfo.size.x;
		float pageHeight = pageInfo.size.y;
		// A zero width or height, as a failed PageSizeTask leaves, would divide by zero below.
		if (pageWidth == 0 || pageHeight == 0) {
			return null;
		}
		float scaledWidth;
		float scaledHeight;
		// A render that has been laid out supplies its scaled size. Otherwise the size is the
		// container's page scale times its layout value, truncated to whole pixels.
		if (render != null && render.getWidth() > 0 && render.getHeight() > 0) {
			scaledWidth = render.getScaledSize().x;
			scaledHeight = render.getScaledSize().y;
		} else {
			float pageScale = pageContainer.getPageScale(origin, pageWidth, pageHeight);
			float scale = pageContainer.getLayoutValue(origin);
			scaledHeight = (int) (pageHeight * pageScale * scale);
			scaledWidth = (int) (pageWidth * pageScale * scale);
		}
		// (x2,y2), (x0,y0) and (x1,y1) are the device positions of page points (0,0),
		// (pageWidth,0) and (0,pageHeight). For rotation 0, with a 612x792 page shown at
		// 1224x1584, the matrix has scales 2 and -2 and a y offset of 1584, so page point
		// (100,100) maps to (200,1384).
		float x0 = 0;
		float y0 = 0;
		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;
		int cur_state = view.getReadingStatus().pageRotation;

		switch (cur_state) {
			case 0:
				x0 = scaledWidth;
				y0 = scaledHeight;
				y2 = y0;
				break;
			// Rotation 1 keeps page (0,0) at device (0,0) and sends the page's x axis down and its
			// y axis right.
			case 1:
				y0 = scaledHeight;
				x1 = scaledWidth;
				break;
			case 2:
				y1 = scaledHeight;
				x2 = scaledWidth;
				x1 = x2;
				break;
			case 3:
				x0 = scaledWidth;
				y2 = scaledHeight;
				y1 = y2;
				x2 = x0;
				break;
			default:
				return null;
		}
		float[] fs = new float[9];
		fs[Matrix.MSCALE_X] = (x0 - x2) / pageWidth;
		fs[Matrix.MSCALE_Y] = (y1 - y2) / pageHeight;
		fs[Matrix.MTRANS_X] = x2;
		fs[Matrix.MSKEW_X] = (x1 - x2) / pageHeight;
		fs[Matrix.MSKEW_Y] = (y0 - y2) / pageWidth;
		fs[Matrix.MTRANS_Y] = y2;
		fs[Matrix.MPERSP_0] = 0;
		fs[Matrix.MPERSP_1] = 0;
		fs[Matrix.MPERSP_2] = 1;
		Matrix temp = new Matrix();
		temp.setValues(fs);
		// The cached matrix is applied first and the rotation transform after it; working on a
		// copy leaves the cached matrix unchanged.
		Matrix userMatrix = new Matrix(pageInfo.matrix);
		userMatrix.postConcat(temp);
		result = userMatrix;
		return result;
	}

	/**
	 * On a cache miss this always returns null. It queues a size task in render modes 1 and 2 and
	 * does nothing in other modes; either way render must then be non-null. The size arrives later
	 * through startTransition on the render.
	 */
	protected PointF getPageSize(int pageIndex, PageRender render) {
		PointF result = null;
		PageInfo info = pageInfos.get(pageIndex);
		if (info != null) {
			return info.size;
		}
		int mode = render.getRenderMode();
		switch (mode) {
			case 1:
				result = renderPage(pageIndex, render);
				break;
			case 2:
				result = renderPageAtSize(pageIndex, render);
				break;
			default:
				break;
		}
		return result;
	}

	protected PointF getPageOrigin(int pageIndex) {
		PointF result = null;
		PageInfo info = pageInfos.get(pageIndex);
		if (info != null) {
			result = info.origin;
		}
		return result;
	}

	protected PointF getPagePoint(int pageIndex) {
		PointF result = null;
		// An index past the end of the list gives null rather than throwing.
		if (pageIndex < pagePoints.size()) {
			result = pagePoints.get(pageIndex);
		}
		return result;
	}

	private PointF renderPage(int origin, final PageRender data2) {
		PageSizeTask task = new PageSizeTask(taskScheduler, this, origin,
				view.getReadingStatus().pageLayout, 0, 0, new RenderTask.Callback2() {
			@Override
			public void onTaskDone(RenderTask task) {
				PageSizeTask pdvTask = (PageSizeTask) task;
				if (!pdvTask.isDone() || !isReady()) {
					return;
				}
				if (pdvTask.readingMode != view.getReadingStatus().pageLayout) {
					return;
				}
				PageInfo info = new PageInfo(pdvTask.readingMode, true,
						pdvTask.pageSize, pdvTask.scaledSize, pdvTask.matrix, null);
				pageInfos.append(pdvTask.pageIndex, info);
				// Only a render still aimed at this page is restarted, so a render reused for
				// another page in the meantime is left alone. Unlike the prefetch chain, no
				// generation check applies here.
				if (data2.getTargetPage() == pdvTask.pageIndex) {
					data2.startTransition(ReadingPageLayout.this, pdvTask.pageIndex, pdvTask.pageSize,
							pdvTask.scaledSize);
				}
				if (listener != null) {
					listener.onPageChanged(pdvTask.pageIndex);
				}
			}
		}
		);
		taskScheduler.enqueue(task);
		return null;
	}

	private PointF renderPageAtSize(int origin, final PageRender data2) {
		// The render's computed origin is passed as the task's zoom and padding values.
		Point point2 = data2.computeOrigin();
		PageSizeTask task = new PageSizeTask(taskScheduler, this, origin,
				view.getReadingStatus().pageLayout, point2.x, point2.y, new RenderTask.Callback2() {
			@Override
			public void onTaskDone(RenderTask task) {
				PageSizeTask pdvTask = (PageSizeTask) task;
				if (!pdvTask.isDone() || !isReady()) {
					return;
				}
				if (pdvTask.readingMode != view.getReadingStatus().pageLayout) {
					return;
				}
				// Also waits for the page container to be ready before caching anything.
				if (!view.getPageContainer().isReady()) {
					return;
				}
				PageInfo info = new PageInfo(pdvTask.readingMode, true,
						pdvTask.pageSize, pdvTask.scaledSize, pdvTask.matrix, null);
				pageInfos.append(pdvTask.pageIndex, info);
				if (data2.getTargetPage() == pdvTask.pageIndex) {

					data2.startTransition(ReadingPageLayout.this, pdvTask.pageIndex, pdvTask.pageSize,
							pdvTask.scaledSize);
				}
				if (listener != null) {
					listener.onPageChanged(pdvTask.pageIndex);
				}
			}
		});
		taskScheduler.enqueue(task);
		return null;
	}

	protected boolean mapPointToDevice(PageRender render, int origin, PointF point) {
		// Point mapping works only in the three single-page layouts. It returns false in other
		// layouts or when no matrix can be built, and it changes the point in place.
		if (view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_CONTINUOUS_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_HORIZONTAL_SINGLE) {
			return false;
		}
		Matrix info = buildPageMatrix(render, origin);
		if (info == null) {
			return false;
		}
		float pts[] = new float[2];
		pts[0] = point.x;
		pts[1] = point.y;
		info.mapPoints(pts);
		point.x = pts[0];
		point.y = pts[1];
		return true;
	}

	protected boolean mapRectToDevice(PageRender render, int origin, RectF rect) {
		if (view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_CONTINUOUS_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_HORIZONTAL_SINGLE) {
			return false;
		}
		// Mapping a rect to the device uses the render's measured width and height, while
		// mapRectToDeviceScaled uses its scaled size.
		Matrix info = buildPageMatrixFromSize(render, origin);
		if (info == null) {
			return false;
		}
		// mapRect stores the axis-aligned bounds of the mapped rect, so under rotations 1 and 3
		// width and height swap.
		info.mapRect(rect);
		return true;
	}

	// Page-to-device transform for the current rotation, sized from the render's width and height
	protected Matrix buildPageMatrixFromSize(PageRender render, int origin) {
		Matrix result = null;
		PageInfo pageInfo = pageInfos.get(origin);
		if (pageInfo == null) {
			return null;
		}
		float pageWidth = pageInfo.size.x;
		float pageHeight = pageInfo.size.y;
		if (pageWidth == 0 || pageHeight == 0) {
			return null;
		}
		float scaledWidth;
		float scaledHeight;
		if (render != null && render.getWidth() > 0 && render.getHeight() > 0) {
			scaledWidth = render.getWidth();
			scaledHeight = render.getHeight();
		} else {
			float pageScale = pageContainer.getPageScale(origin, pageWidth, pageHeight);
			float scale = pageContainer.getLayoutValue(origin);
			scaledHeight = (int) (pageHeight * pageScale * scale);
			scaledWidth = (int) (pageWidth * pageScale * scale);
		}
		float x0 = 0;
		float y0 = 0;
		float x1 = 0;
		float y1 = 0;
		float x2 = 0;
		float y2 = 0;
		int rotation = view.getReadingStatus().pageRotation;
		switch (rotation) {
			case 0:
				x0 = scaledWidth;
				y0 = scaledHeight;
				y2 = y0;
				break;
			case 1:
				y0 = scaledHeight;
				x1 = scaledWidth;
				break;
			case 2:
				y1 = scaledHeight;
				x2 = scaledWidth;
				x1 = x2;
				break;
			case 3:
				x0 = scaledWidth;
				y2 = scaledHeight;
				y1 = y2;
				x2 = x0;
				break;
			default:
				return null;
		}
		float[] fs = new float[9];
		fs[Matrix.MSCALE_X] = (x0 - x2) / pageWidth;
		fs[Matrix.MSCALE_Y] = (y1 - y2) / pageHeight;
		fs[Matrix.MTRANS_X] = x2;
		fs[Matrix.MSKEW_X] = (x1 - x2) / pageHeight;
		fs[Matrix.MSKEW_Y] = (y0 - y2) / pageWidth;
		fs[Matrix.MTRANS_Y] = y2;
		fs[Matrix.MPERSP_0] = 0;
		fs[Matrix.MPERSP_1] = 0;
		fs[Matrix.MPERSP_2] = 1;
		Matrix temp = new Matrix();
		temp.setValues(fs);
		Matrix userMatrix = new Matrix(pageInfo.matrix);
		userMatrix.postConcat(temp);
		result = userMatrix;
		return result;
	}

	protected PointF getPagePoint2Placeholder() {
		return null;
	}

	protected boolean mapPointToDeviceFromSize(PageRender render, int origin, PointF point) {
		if (view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_CONTINUOUS_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_HORIZONTAL_SINGLE) {
			return false;
		}
		Matrix info = buildPageMatrixFromSize(render, origin);
		if (info == null) {
			return false;
		}
		float pts[] = new float[2];
		pts[0] = point.x;
		pts[1] = point.y;
		info.mapPoints(pts);
		point.x = pts[0];
		point.y = pts[1];
		return true;
	}

	protected boolean mapRectToDeviceScaled(PageRender render, int origin, RectF rect) {
		if (view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_CONTINUOUS_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_HORIZONTAL_SINGLE) {
			return false;
		}
		Matrix info = buildPageMatrix(render, origin);
		if (info == null) {
			return false;
		}
		info.mapRect(rect);
		return true;
	}

	protected boolean mapPointFromDevice(PageRender render, int origin, PointF point) {
		if (view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_CONTINUOUS_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_HORIZONTAL_SINGLE) {
			return false;
		}
		Matrix info = buildPageMatrixFromSize(render, origin);
		if (info == null) {
			return false;
		}
		Matrix info2 = new Matrix();
		// Inverting the matrix from buildPageMatrixFromSize carries a device point back into page
		// coordinates.
		info.invert(info2);
		float pts[] = new float[2];
		pts[0] = point.x;
		pts[1] = point.y;
		info2.mapPoints(pts);
		point.x = pts[0];
		point.y = pts[1];
		return true;
	}

	/**
	 * 转化为真实的坐标
	 */
	protected boolean mapRectFromDevice(PageRender render, int origin, RectF rect) {
		if (view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_CONTINUOUS_SINGLE
				&& view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_HORIZONTAL_SINGLE) {
			return false;
		}
		Matrix info = buildPageMatrixFromSize(render, origin);
		if (info == null) {
			return false;
		}
		Matrix info2 = new Matrix();
		info.invert(info2);
		info2.mapRect(rect);
		return true;
	}

	@Override
	public boolean canClose() {
		// Closing is allowed only for a read-only document with no format set, and only while the
		// display policy is enabled.
		if (document.format != null) {
			return false;
		} else if (!document.readOnly) {
			return false;
		}
		if (!DisplayManager.getInstance().getPolicy().isEnabled()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean canEdit() {
		if (document.format != null) {
			return false;
		}
		if (!DisplayManager.getInstance().getPolicy().isEnabled()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean canSave() {
		// Saving depends on the open state alone.
		if (state2 == 2) {
			return true;
		} else {
			return false;
		}
	}

	protected boolean isReady() {
		return state2 == 2;
	}

	public void setListener(PageView.PageListener l) {
		this.listener = l;
	}

	protected int getState2() {
		return state2;
	}
}

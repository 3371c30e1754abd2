/*
 * Hosts a document page container and, when RenderConfig.enabled, its annotation book view inside
 * one Android ViewGroup, and exposes them through IDV_DocViewer. The reading state lives in
 * pageContainer.readingStatus, and jumps, layout changes and reflow zoom all go through either
 * moveToPage or applyReadingStatus on that container. Jump methods convert the scroll position to
 * document coordinates through the ReadingPageLayout held in document. When the view really moved,
 * they push the starting location onto previousViews, so the back and forward methods can shuttle
 * ViewLocation entries between two stacks. Listener lists fan out page, draw, touch, jump and
 * display events, and the mode methods switch the book view and optional handwriting view between
 * pen, move and eraser tools.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nj.wellsign.young.quill.AnnotTool;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.SelectionBox;
import com.nj.wellsign.young.quill.background.data.PageBook;
import com.nj.wellsign.young.verticalScreen.hq.display.IDisplay;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocOperationListener;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallback2;
import com.nj.wellsign.young.verticalScreen.hq.core.event.ForegroundListener;

import java.util.ArrayList;

public class DocumentViewGroup extends ViewGroup implements IDV_DocViewer{

	/**
	 * Kept from construction; getScreenSize reaches application resources through it.
	 */
	protected Context context;

	/**
	 * Child at index 0 that owns readingStatus, the page renders and bookView; nearly every viewer
	 * method delegates to it.
	 */
	protected PageView pageContainer;

	/**
	 * Current document; null until setDocument attaches one, and the jump and mapping methods
	 * dereference it for page bounds and coordinate conversion.
	 */
	public ReadingPageLayout document;
	/**
	 * Filled lazily by the first openDocument call and never replaced afterwards.
	 */
	protected DocOperationListener docMgr;

	public DocumentController docController;

	/**
	 * Same object as this; handed to the PageView constructor.
	 */
	protected DocumentViewGroup self;

	/**
	 * Consulted before any touch listener in handleTouchEvent.
	 */
	protected TouchHandler touchHandler;
	/**
	 * Vertical shift applied in onLayout: positive values come from setTopOffset, negative ones
	 * from setBottomOffset.
	 */
	protected int verticalOffset;

	protected DisplayManager appManager;


	/**
	 * Jump history stacks whose last element is the top: previousViews holds places jumped away
	 * from, nextViews holds places left by going back, and every new jump empties nextViews.
	 */
	protected ArrayList<ViewLocation> previousViews, nextViews;

	/**
	 * Notified only by setDocument, once per listener for the hidden and the displayed document.
	 */
	ArrayList<IDV_DocViewer.DocDisplayEventListener> docDisplayListeners;

	protected ArrayList<IDV_DocViewer.JumpEventListener> jumpListeners;
	protected ArrayList<IDV_DocViewer.TouchEventListener> touchListeners;
	protected ArrayList<IDV_DocViewer.PageEventListener> pageListeners;
	protected ArrayList<IDV_DocViewer.DrawEventListener> drawListeners;

	/**
	 * pageContainer is built first because bookView comes from it and the foreground listener
	 * below uses both it and docController.
	 */
	public DocumentViewGroup(IDisplay display, Context context) {
		super(context, null, 0);
		this.context = context;
		appManager = DisplayManager.getInstance();

		self = this;

		pageContainer = new PageView(context, self);
		this.addView(pageContainer, 0);
		// Index 1 draws the book view above the pages; without RenderConfig.enabled it is never
		// added, yet the mode methods still call into it.
		if (RenderConfig.enabled) {
			this.addView(pageContainer.bookView, 1);
		}
		touchHandler = new DocumentViewGroup.TouchHandler();

		docController = new DocumentController(this);
		previousViews = new ArrayList<ViewLocation>();
		nextViews = new ArrayList<ViewLocation>();

		docDisplayListeners = new ArrayList<IDV_DocViewer.DocDisplayEventListener>();
		jumpListeners = new ArrayList<IDV_DocViewer.JumpEventListener>();
		touchListeners = new ArrayList<IDV_DocViewer.TouchEventListener>();
		pageListeners = new ArrayList<IDV_DocViewer.PageEventListener>();
		drawListeners = new ArrayList<IDV_DocViewer.DrawEventListener>();

		/* set the default background */
		this.setBackgroundColor(Color.DKGRAY);
		this.setDrawingCacheEnabled(true);
		// Deferred redraw is switched on only on single-core devices; the field is static, so each
		// new instance overwrites it for all.
		RenderConfig.pendingRedraw = Runtime.getRuntime()
				.availableProcessors() <= 1 ? true : false;

		// On return to the foreground the page renders and the controller's task records are
		// dropped first, and refreshPages runs last to rebuild from that cleared state.
		appManager.getNoteHandler().addForegroundListener(new ForegroundListener() {
			@Override
			public void onForeground() {
				if (docController != null) {
					pageContainer.releasePages();
					docController.getTaskRecord().recycleAll();
					pageContainer.refreshPages();
				}
			}
		});
	}

	/**
	 * Empties both jump stacks; setDocument calls it so history from the old document cannot be
	 * replayed against the new one.
	 */
	private void clearViewHistory() {
		previousViews.clear();
		nextViews.clear();
	}

	/**
	 * The first call fetches docMgr from the display manager keyed by the document path; later
	 * calls reuse it and go straight to the controller.
	 */
	public BaseDocument openDocument(DocumentInfo docInfo,
			ResultCallback2<BaseDocument, Integer, Integer> listener) {
		if (docMgr == null)
			docMgr = appManager.getOrCreateDisplay(null, docInfo.path)
					.getDocMgr();
		return docController.openDocument(docInfo, listener);
	}
	/* Document view history manipulation */
	protected void resetViewHistory() {
		previousViews.clear();
		nextViews.clear();
	}

	protected void notifyPageSelected(int pageIndex) {
		for (IDV_DocViewer.PageEventListener listener : pageListeners)
			listener.onPageSelected(pageIndex);
	}

	/**
	 * Page listeners hear every call, even when the index is unchanged, but the note handler is
	 * told only about real changes, so (3, 3) skips it.
	 */
	protected void notifyPageChanged(int oldPageIndex, int newPageIndex) {
		for (IDV_DocViewer.PageEventListener listener : pageListeners)
			listener.onPageChanged(oldPageIndex, newPageIndex);

		if (newPageIndex != oldPageIndex) {
			appManager.getNoteHandler().onDocumentPageChanged(document, oldPageIndex, newPageIndex);
		}
	}

	/**
	 * Draw listeners run in registration order, each receiving this view and the canvas.
	 */
	protected void drawOverlays(Canvas canvas) {
		for (IDV_DocViewer.DrawEventListener listener : drawListeners)
			listener.onDraw(this, canvas);
	}

	protected void notifyTouchEvent(MotionEvent event) {
		for (IDV_DocViewer.TouchEventListener listener : touchListeners)
			listener.onTouch(event);
	}

	/**
	 * Wraps a status change so PageView gets the old page's start point and the prior state around
	 * the update.
	 */
	protected void applyReadingStatus(IDV_DocViewer.ReadingStatus status, boolean smoothScroll) {
		PageView pageView = pageContainer;

		// The start point is read before the status changes, so the container can place content
		// relative to where the old page was drawn; it is null when that page has no render.
		PageRender renderer = pageView
				.getPageById(pageView.readingStatus.pageIndex);
		PointF renderPoint = (renderer == null) ? null : renderer
				.getStartPoint();

		// Built from the status before the change so onReadingStatusReset can compare against the
		// previous values.
		IDV_DocViewer.ReadingStatus oldState = new IDV_DocViewer.ReadingStatus(pageView.readingStatus);
		pageView.onReadingStatusChange(status);
		pageView.applyReadingStatus(status, smoothScroll, renderPoint);
		pageView.onReadingStatusReset(oldState);
	}

	/**
	 * Records the place being left; any forward history is discarded because a fresh jump starts a
	 * new branch.
	 */
	protected void pushJumpPosition(ViewLocation position) {
		previousViews.add(position);
		nextViews.clear();
	}

	protected void drawPageOverlays(PageRender renderer, Canvas canvas) {
		for (IDV_DocViewer.DrawEventListener listener : drawListeners) {
			listener.onDrawPage(renderer, canvas);
		}
	}

	/**
	 * Recycles and clears the cached page bitmap before handing the book and md5 to the
	 * controller; the result is true whatever the controller does.
	 */
	public boolean openBook(String md5,
			ResultCallback2<BaseDocument, Integer, Integer> listener) {
		if (pageContainer.bookView.pageBitmap != null) {
			pageContainer.bookView.pageBitmap.recycle();
			pageContainer.bookView.pageBitmap = null;
		}
		PageBook book = pageContainer.bookView.getBook();
		docController.closeDocument(md5, book, listener);
		return true;
	}

	void prepareJump() {
	}
	
	protected void notifyPageHidden(int pageIndex) {
		for (IDV_DocViewer.PageEventListener listener : pageListeners) {
			listener.onPageHidden(pageIndex);
		}
	}

	/**
	 * Stops at the first handler that consumes the event, trying touchHandler before the listeners
	 * in registration order.
	 */
	protected boolean handleTouchEvent(MotionEvent event) {
		// first check if gestures apply to us
		if (this.touchHandler.handleTouch(event))
			return true;

		for (IDV_DocViewer.TouchEventListener listener : touchListeners) {
			if (listener.handleTouch(event))
				return true;
		}
		return false;
	}

	/**
	 * Same tool switch as enableMoveMode but leaves the handwriting view's erase flag untouched.
	 */
	public void disableEditing() {
		pageContainer.bookView.disableWriting();
		pageContainer.bookView.setToolType(AnnotTool.ToolType.MOVE);
	}

	/**
	 * Gives each listener the gesture in order and returns true as soon as one consumes it.
	 */
	protected boolean notifyTouchGesture(MotionEvent event) {
		for (IDV_DocViewer.TouchEventListener listener : touchListeners)
			if (listener.handleGesture(event))
				return true;
		return false;
	}

	@Override
	public boolean canJumpToNextView() {
		return nextViews.size() > 0 ? true : false;
	}

	@Override
	public boolean canJumpToPreviousView() {
		return previousViews.size() > 0 ? true : false;
	}

	/**
	 * No-op when both layout and smooth-scroll flag already match; otherwise a copy of the current
	 * status with the two values replaced is applied.
	 */
	@Override
	public void changePageLayout(int pageLayout, boolean smoothScroll) {
		if ((this.pageContainer.readingStatus.pageLayout == pageLayout)
				&& (this.pageContainer.readingStatus.smoothScroll == smoothScroll))
			return;

		// Saved locations are dropped whenever the layout changes, here and in
		// jumpToPage(ReadingStatus).
		resetViewHistory();

		IDV_DocViewer.ReadingStatus newState = new IDV_DocViewer.ReadingStatus(pageContainer.readingStatus);
		newState.pageLayout = pageLayout;
		newState.smoothScroll = smoothScroll;
		applyReadingStatus(newState, false);
	}

	/**
	 * Clears erase mode on the optional handwriting view, then turns on writing with the
	 * fountain-pen tool.
	 */
	public void enablePenMode() {
		if (handWriteView != null) {
			handWriteView.eraseMode = false;
		}
		pageContainer.bookView.enableWriting();
		pageContainer.bookView.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
	}

	/**
	 * Converts a document-space point to page-view space in place; the render is looked up by page
	 * index and the document does the mapping, returning whether it succeeded.
	 */
	@Override
	public boolean docToPageViewPoint(int pageIndex, PointF point) {

		PageRender pageRender = (PageRender) getPageView(pageIndex);
		return document.mapPointToDevice(pageRender, pageIndex, point);
	}

	@Override
	public boolean docToPageViewRect(int pageIndex, RectF rect) {

		PageRender pageRender = (PageRender) getPageView(pageIndex);
		return document.mapRectToDevice(pageRender, pageIndex, rect);
	}

	/**
	 * Converts a viewer-space point to page space in place, returning false when the page has no
	 * render.
	 */
	@Override
	public boolean docViewerToPageViewPoint(int pageIndex, PointF point) {

		PageRender pageRender = pageContainer.getPageById(pageIndex);
		if (pageRender == null)
			return false;

		return pageRender.toPagePoint(point);
	}

	@Override
	public boolean docViewerToPageViewRect(int pageIndex, RectF rect) {

		PageRender pageRender = pageContainer.getPageById(pageIndex);
		if (pageRender == null)
			return false;
		
		return pageRender.toPageRect(rect);
	}

	/**
	 * Clears erase mode and turns writing off so touches pan the document.
	 */
	public void enableMoveMode() {
		if (handWriteView != null) {
			handWriteView.eraseMode = false;
		}
		pageContainer.bookView.disableWriting();
		pageContainer.bookView.setToolType(AnnotTool.ToolType.MOVE);
	}

	/**
	 * Sets erase mode, stops writing and selects the eraser tool.
	 */
	public void enableEraserMode() {
		if (handWriteView != null) {
			handWriteView.eraseMode = true;
		}
		pageContainer.bookView.disableWriting();
		pageContainer.bookView.setToolType(AnnotTool.ToolType.ERASER);
		// An active selection box is disabled and its field nulled before refreshTask runs, so the
		// redraw no longer shows it.
		if (pageContainer.bookView.selectionBox != null && pageContainer.bookView.selectionBox.enabled) {
			pageContainer.bookView.selectionBox.enabled = false;
			pageContainer.bookView.selectionBox = null;
			pageContainer.bookView.refreshTask.run();
			pageContainer.bookView.setSelectionBox((SelectionBox) null);
		}
	}

	/**
	 * Returns a new ARGB_4444 bitmap sized to rect with that rect painted in one solid color.
	 */
	@Override
	public Bitmap getBitmapFromCanvas(Rect rect) {
		Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Paint p = new Paint();
		p.setColor(0xff0000ff);
		canvas.drawRect(rect, p);
		return bitmap;
	}

	@Override
	public int getCurrentPageIndex() {
		return pageContainer.getCurrentPageIndex();
	}

	@Override
	public BaseDocument getDocument() {
		return document;
	}

	protected PageView getPageContainer() {
		return pageContainer;
	}

	@Override
	public com.nj.wellsign.young.verticalScreen.hq.doc.PageView getPageView(int pageIndex) {
		return pageContainer.getPageById(pageIndex);
	}

	@Override
	public com.nj.wellsign.young.verticalScreen.hq.doc.PageView getPageViewAtPoint(Point point) {
		return pageContainer.findPageAt(point);
	}

	@Override
	public IDV_DocViewer.ReadingStatus getReadingStatus() {
		return pageContainer.readingStatus;
	}

	@Override
	public ViewGroup getRootLayout() {
		return this;
	}

	/**
	 * Reads the pixel size of the display from the application context's resources.
	 */
	protected Point getScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		metrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * A null rect invalidates the whole page container; only the container is invalidated, not
	 * this group.
	 */
	@Override
	public void invalidate(Rect dirty) {
		if (dirty == null) {
			pageContainer.invalidate();
		} else {
			pageContainer.invalidate(dirty);
		}
	}

	@Override
	public void invalidateAllPageViews() {
		pageContainer.invalidatePages();
	}

	/**
	 * roundOut widens to the enclosing integer rect, e.g. (1.2, 3.7, 5.1, 6.0) becomes (1, 3, 6,
	 * 6).
	 */
	@Override
	public void invalidateF(RectF dirty) {
		Rect rect = new Rect();
		dirty.roundOut(rect);
		invalidate(rect);
	}

	/**
	 * Reflow layout compares zoom and other layouts compare scale, both against an upper limit of
	 * 8.
	 */
	@Override
	public boolean isMaxZoomScale() {
		return (pageContainer.readingStatus.pageLayout == IDV_DocViewer.PAGELAYOUT_REFLOW) ? pageContainer.readingStatus.zoom >= 8.0F
				: pageContainer.readingStatus.scale >= 8.0F;
	}

	@Override
	public boolean isMinZoomScale() {
		return (pageContainer.readingStatus.pageLayout == IDV_DocViewer.PAGELAYOUT_REFLOW) ? pageContainer.readingStatus.zoom <= 1.0F
				: pageContainer.readingStatus.scale <= 1.0F;
	}

	/**
	 * document.getIndex() is the exclusive upper bound for page indices; the move goes to the
	 * page's top-left corner and pushes no history.
	 */
	@Override
	public void jumpToNextPage(boolean animated) {
		int pageIndex = pageContainer.readingStatus.pageIndex + 1;
		if ((pageIndex >= 0) && (pageIndex < document.getIndex())) {
			if (animated)
				prepareJump();
			pageContainer.moveToPage(pageIndex, 0.0F, 0.0F);
		}
	}

	/**
	 * Replays the top of nextViews and moves it back onto previousViews.
	 */
	@Override
	public void jumpToNextView(boolean animated) {
		if (nextViews.size() == 0)
			return;
		if (animated)
			prepareJump();

		PointF point = new PointF();

		// Its saved fields were filled by jumpToPreviousView when it moved this entry onto
		// nextViews.
		ViewLocation position = nextViews.get(nextViews.size() - 1);
		point.set(position.savedX, position.savedY);
		// If mapping fails outside reflow the page origin is used; in reflow the raw saved values
		// are kept.
		if ((!docToPageViewPoint(position.savedPageIndex, point))
				&& (pageContainer.readingStatus.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW)) {
			point.x = (point.y = 0.0F);
		}

		// moveToPage takes scroll offsets, which are the negation of the visible point, matching
		// how the current position is read from -scrollX and -scrollY.
		pageContainer.moveToPage(position.savedPageIndex, -point.x, -point.y);
		nextViews.remove(position);
		previousViews.add(position);
	}

	@Override
	public void jumpToPage(int pageIndex, float x, float y, boolean animated) {
		if ((pageIndex >= 0) && (pageIndex < document.getIndex())) {
			if (animated)
				prepareJump();
			// The current position is captured in document coordinates so it can be compared with
			// and restored after the move.
			PointF point = new PointF(-pageContainer.readingStatus.scrollX,
					-pageContainer.readingStatus.scrollY);
			if ((!pageViewToDocPoint(pageContainer.readingStatus.pageIndex,
					point))
					&& (pageContainer.readingStatus.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW)) {
				point.x = (point.y = 0.0F);
			}
			ViewLocation jumpLocation = new ViewLocation(
					pageContainer.readingStatus.pageIndex, point.x, point.y);

			pageContainer.moveToPage(pageIndex, -x, -y);
			point.set(-pageContainer.readingStatus.scrollX,
					-pageContainer.readingStatus.scrollY);
			pageViewToDocPoint(pageContainer.readingStatus.pageIndex, point);
			// History is pushed only for a real move: a page change, or a shift of at least one
			// unit, so going from (10, 20) to (10.5, 20) on the same page records nothing.
			if ((jumpLocation.pageIndex != pageContainer.readingStatus.pageIndex)
					|| (Math.abs(jumpLocation.pointX - point.x) >= 1.0F)
					|| (Math.abs(jumpLocation.pointY - point.y) >= 1.0F)) {
				pushJumpPosition(jumpLocation);
				for (int i = 0; i < jumpListeners.size(); ++i)
					jumpListeners.get(i).onJump();
			}
		}
	}
	
	/**
	 * Applies a whole reading status with smooth scrolling and records the prior location in
	 * history when the view really moved.
	 */
	@Override
	public void jumpToPage(ReadingStatus status, boolean animated) {
		// Both bounds are tested against the requested page index.
		if ((status.pageIndex >= 0)
				&& (status.pageIndex < document
						.getIndex())) {
			if (animated)
				prepareJump();

			PointF point = new PointF(-pageContainer.readingStatus.scrollX,
					-pageContainer.readingStatus.scrollY);

			if ((!pageViewToDocPoint(pageContainer.readingStatus.pageIndex, point))
					&& (pageContainer.readingStatus.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW)) {
				point.x = (point.y = 0.0F);
			}
			ViewLocation srcLocation = new ViewLocation(
					pageContainer.readingStatus.pageIndex, point.x, point.y);

			// A layout change empties history before the push, leaving srcLocation as its only
			// entry.
			if (pageContainer.readingStatus.pageLayout != status.pageLayout) {
				resetViewHistory();
			}

			int oldPage = getCurrentPageIndex();

			applyReadingStatus(status, true);
			if ((status.pageIndex != oldPage)) {
				notifyPageChanged(oldPage, status.pageIndex);
			}
			point.set(-pageContainer.readingStatus.scrollX,
					-pageContainer.readingStatus.scrollY);
			pageViewToDocPoint(pageContainer.readingStatus.pageIndex, point);
			if ((srcLocation.pageIndex != pageContainer.readingStatus.pageIndex)
					|| (Math.abs(srcLocation.pointX - point.x) >= 1.0F)
					|| (Math.abs(srcLocation.pointY - point.y) >= 1.0F)) {
				pushJumpPosition(srcLocation);
				for (int i = 0; i < jumpListeners.size(); ++i)
					jumpListeners.get(i).onJump();
			}
		}
	}

	/**
	 * Same as jumpToPage but the target x and y are given in document coordinates.
	 */
	@Override
	public void jumpToPageWithDocPoint(int pageIndex, float x, float y,
			boolean animated) {
		if ((pageIndex >= 0) && (pageIndex < document.getIndex())) {
			if (animated)
				prepareJump();
			PointF point = new PointF(-pageContainer.readingStatus.scrollX,
					-pageContainer.readingStatus.scrollY);
			if ((!pageViewToDocPoint(pageContainer.readingStatus.pageIndex,
					point))
					&& (pageContainer.readingStatus.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW)) {
				point.x = (point.y = 0.0F);
			}
			ViewLocation jumpLocation = new ViewLocation(
					pageContainer.readingStatus.pageIndex, point.x, point.y);

			/* perform actual jump... */
			PointF point2 = new PointF(x, y);
			// A failed conversion falls back to the page origin, in reflow as well.
			if (!docToPageViewPoint(pageIndex, point2)) {
				point2.x = (point2.y = 0.0F);
			}
			pageContainer.moveToPage(pageIndex, -point2.x, -point2.y);
			point.set(-pageContainer.readingStatus.scrollX,
					-pageContainer.readingStatus.scrollY);
			pageViewToDocPoint(pageContainer.readingStatus.pageIndex, point);
			if ((jumpLocation.pageIndex != pageContainer.readingStatus.pageIndex)
					|| (Math.abs(jumpLocation.pointX - point.x) >= 1.0F)
					|| (Math.abs(jumpLocation.pointY - point.y) >= 1.0F)) {
				pushJumpPosition(jumpLocation);
				for (int i = 0; i < jumpListeners.size(); ++i)
					jumpListeners.get(i).onJump();
			}
		}
	}

	@Override
	public void jumpToPreviousPage(boolean animated) {
		int pageIndex = pageContainer.readingStatus.pageIndex - 1;
		if ((pageIndex >= 0) && (pageIndex < document.getIndex())) {
			if (animated) {
				prepareJump();
			}
			pageContainer.moveToPage(pageIndex, 0.0F, 0.0F);
		}
	}

	/**
	 * Moves back to the top of previousViews, first storing in its saved fields where to go if the
	 * user steps forward again.
	 */
	@Override
	public void jumpToPreviousView(boolean animated) {
		if (previousViews.size() == 0)
			return;
		if (animated)
			prepareJump();

		PointF point = new PointF();
		ViewLocation position = previousViews
				.get(previousViews.size() - 1);
		// With no forward history the current scroll position, mapped to document space, is the
		// place to return to.
		if (nextViews.size() == 0) {
			point.set(-pageContainer.readingStatus.scrollX,
					-pageContainer.readingStatus.scrollY);
			if ((!pageViewToDocPoint(pageContainer.readingStatus.pageIndex,
					point))
					&& (pageContainer.readingStatus.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW))
				point.x = (point.y = 0.0F);

			position.savePosition(pageContainer.readingStatus.pageIndex,
					point.x, point.y);
		} else {
			// Otherwise the top of nextViews holds the location now on screen, because the
			// previous back step moved there.
			ViewLocation nil = nextViews.get(nextViews.size() - 1);
			position.savePosition(nil.pageIndex, nil.pointX, nil.pointY);
		}

		point.set(position.pointX, position.pointY);
		if ((!docToPageViewPoint(position.pageIndex, point))
				&& (pageContainer.readingStatus.pageLayout != IDV_DocViewer.PAGELAYOUT_REFLOW)) {
			point.x = (point.y = 0.0F);
		}

		pageContainer.moveToPage(position.pageIndex, -point.x, -point.y);
		previousViews.remove(position);
		nextViews.add(position);
	}

	/**
	 * Offsets the container vertically without changing its height: offset 50 with height 800
	 * spans 50 to 850, and a bottom offset of 50 spans -50 to 750.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		pageContainer.layoutWithBook(0, 0 + verticalOffset, r - l, b - t
				+ verticalOffset);
	}

	@Override
	protected void onMeasure(int width, int height) {
		// Only pageContainer is measured here, with the same specs this group received.
		super.onMeasure(width, height);
		pageContainer.measure(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/* Coordinate mapping between document & doc view */
	@Override
	public boolean pageViewToDocPoint(int pageIndex, PointF point) {

		PageRender pageRender = (PageRender) getPageView(pageIndex);
		return document.mapPointFromDevice(pageRender, pageIndex, point);
	}

	@Override
	public boolean pageViewToDocRect(int pageIndex, RectF rect) {

		PageRender pageRender = (PageRender)getPageView(pageIndex);
		return document.mapRectFromDevice(pageRender, pageIndex, rect);
	}

	@Override
	public boolean pageViewToDocViewerPoint(int pageIndex, PointF point) {

		PageRender pageRender = pageContainer.getPageById(pageIndex);
		if (pageRender == null) return false;
		
		return pageRender.toViewPoint(point);
	}

	@Override
	public boolean pageViewToDocViewerRect(int pageIndex, RectF rect) {

		PageRender pageRender = pageContainer.getPageById(pageIndex);
		if (pageRender == null)	return false;

		return pageRender.toViewRect(rect);
	}

	@Override
	public void registerDocDisplayEventListener(
			IDV_DocViewer.DocDisplayEventListener listener) {
		docDisplayListeners.add(listener);
	}

	@Override
	public void registerDrawEventListener(IDV_DocViewer.DrawEventListener listener) {
		drawListeners.add(listener);
	}

	@Override
	public void registerJumpEventListener(IDV_DocViewer.JumpEventListener listener) {
		jumpListeners.add(listener);
	}

	@Override
	public void registerPageEventListener(IDV_DocViewer.PageEventListener listener) {
		pageListeners.add(listener);
	}

	@Override
	public void registerTouchEventListener(IDV_DocViewer.TouchEventListener listener) {
		touchListeners.add(listener);
	}

	@Override
	public void setBottomOffset(int dy) {
		if (this.verticalOffset == -dy)
			return;
		this.verticalOffset = -dy;
		requestLayout();
	}

	@Override
	public void setDocument(BaseDocument document, IDV_DocViewer.ReadingStatus status) {

		pageContainer.resetState();
		clearViewHistory();
		ReadingPageLayout previousDocument = this.document;
		// Any BaseDocument passed here must be a ReadingPageLayout or the cast throws.
		this.document = (ReadingPageLayout) document;

		// A missing status becomes a default ReadingStatus, so attachDocument always receives one.
		if (status == null) {
			status = new IDV_DocViewer.ReadingStatus();
		}
		if (document != null) {
			pageContainer.attachDocument(docController, this.document, status);
		}
		for (IDV_DocViewer.DocDisplayEventListener adapter : docDisplayListeners) {
			if (previousDocument != null) {
				adapter.onDocumentHidden(previousDocument);
			}
			if (this.document != null) {
				adapter.onDocumentDisplayed(document);
			}
		}
	}

	@Override
	public void setTopOffset(int dy) {
		if (this.verticalOffset == dy)
			return;
		this.verticalOffset = dy;
		requestLayout();
	}

	@Override
	public void slideToNextPage() {
		pageContainer.scrollToNextPage();
	}

	@Override
	public void slideToPreviousPage() {
		pageContainer.scrollToPrevPage();
	}

	@Override
	public void unregisterDocDisplayEventListener(
			IDV_DocViewer.DocDisplayEventListener listener) {
		docDisplayListeners.remove(listener);
	}

	@Override
	public void unregisterDrawEventListener(IDV_DocViewer.DrawEventListener listener) {
		drawListeners.remove(listener);
	}

	@Override
	public void unregisterJumpEventListener(IDV_DocViewer.JumpEventListener listener) {
		jumpListeners.remove(listener);
	}

	@Override
	public void unregisterPageEventListener(IDV_DocViewer.PageEventListener listener) {
		pageListeners.remove(listener);
	}

	@Override
	public void unregisterTouchEventListener(IDV_DocViewer.TouchEventListener listener) {
		touchListeners.remove(listener);
	}

	@Override
	public void zoominPageForReflow() {
		resetViewHistory();
		float newZoom = Math.min(8.0F, pageContainer.readingStatus.zoom * 1.5F);
		IDV_DocViewer.ReadingStatus newState = new IDV_DocViewer.ReadingStatus(pageContainer.readingStatus);
		newState.zoom = newZoom;
		applyReadingStatus(newState, true);
	}

	@Override
	public void zoomoutPageForReflow() {
		resetViewHistory();
		float newZoom = Math.max(1.0F, pageContainer.readingStatus.zoom * 0.75F);
		IDV_DocViewer.ReadingStatus newState = new IDV_DocViewer.ReadingStatus(pageContainer.readingStatus);
		newState.zoom = newZoom;
		applyReadingStatus(newState, true);
	}

	/**
	 * Optional handwriting view; null until setmHandwriteView, so the mode methods check it before
	 * touching eraseMode.
	 */
	private HandWriterView handWriteView;

	/**
	 * Returns false for every event, so handleTouchEvent always falls through to the registered
	 * listeners.
	 */
	class TouchHandler {
		boolean handleTouch(MotionEvent event) {
			event.getAction();
			return false;
		}
	}

	/**
	 * History entry: pageIndex and point are the document location recorded when pushed, and the
	 * saved fields are the place to return to when it is replayed forward.
	 */
	class ViewLocation {
		protected int savedPageIndex;
		protected float savedX, savedY;
		protected int pageIndex;
		protected float pointX, pointY;

		protected ViewLocation(int pageIndex, float pointX, float pointY) {
			this.pageIndex = pageIndex;
			this.pointX = pointX;
			this.pointY = pointY;
		}

		/**
		 * Sets only the saved fields, leaving the pushed location intact for later back steps.
		 */
		protected void savePosition(int pageIndex, float pointX, float pointY) {
			this.savedPageIndex = pageIndex;
			this.savedX = pointX;
			this.savedY = pointY;
		}
	}

	public void setmHandwriteView(HandWriterView mHandwriterView) {
		this.handWriteView = mHandwriterView;
	}
}

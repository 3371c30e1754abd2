package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer;

/**
 * The page container of the reader: the document's pages one below the other, as wide as the
 * view times the zoom, scrolled by finger and fling and zoomed by pinch or double tap. Each page
 * is drawn by its renderer (PageRender); the ink layer (bookView) lies on top.
 */
public class PageView extends ViewGroup implements ReaderView, Runnable {
    /** Told when a page's size or rendering changed. */
    public interface PageListener {
        void onPageChanged(int pageIndex);
    }

    private static final int PAGE_GAP = 12;
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 8f;

    public IDV_DocViewer.ReadingStatus readingStatus = new IDV_DocViewer.ReadingStatus();
    public final NoteView bookView;

    private final DocumentViewGroup host;
    private DocumentController controller;
    private ReadingPageLayout document;
    private DocumentLayout layout;
    private final SparseArray<PageRender> renders = new SparseArray<>();
    private final SparseArray<Point> pageSizes = new SparseArray<>();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private final OverScroller scroller;
    private boolean gestureActive;
    private boolean disableBounce;
    private boolean disableDoubleTap;
    private int turnPageMode;
    private PointF pdfCenterPosition;

    public PageView(Context context, DocumentViewGroup host) {
        super(context);
        this.host = host;
        setWillNotDraw(false);
        bookView = new NoteView(context);
        bookView.setPageContainer(this);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                gestureActive = true;
                scrollByClamped(dx, dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (turnPageMode != 0) {
                    if (vy < 0) scrollToNextPage(); else scrollToPrevPage();
                    return true;
                }
                gestureActive = true;
                scroller.fling(readingStatus.scrollX, readingStatus.scrollY, (int) -vx, (int) -vy,
                        0, Math.max(0, maxScrollX()), 0, Math.max(0, maxScrollY()));
                postOnAnimation(PageView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (disableDoubleTap) {
                    return false;
                }
                float target = readingStatus.zoom > 1.5f ? 1f : 2f;
                zoomAbout(target, e.getX(), e.getY());
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                gestureActive = true;
                zoomAbout(readingStatus.zoom * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    // ---- document ----

    public void attachDocument(DocumentController controller, ReadingPageLayout document, IDV_DocViewer.ReadingStatus status) {
        releasePages();
        this.controller = controller;
        this.document = document;
        this.readingStatus = new IDV_DocViewer.ReadingStatus(status);
        if (readingStatus.zoom < MIN_ZOOM) {
            readingStatus.zoom = MIN_ZOOM;
        }
        this.layout = new DocumentLayout(getContext(), host, controller, readingStatus.pageLayout);
        document.setListener(new PageListener() {
            @Override
            public void onPageChanged(int pageIndex) {
                run();
            }
        });
        bookView.initPages();
        run();
    }

    public boolean isReady() {
        return layout != null && getWidth() > 0;
    }

    public int getPageCount() {
        return layout == null ? 0 : layout.getTotalPages();
    }

    public int getCurrentPageIndex() {
        return readingStatus.pageIndex;
    }

    /** The renderer of the page, made and laid out when it has none yet; null without a document or for a bad index. */
    public PageRender getOrCreatePage(int pageIndex) {
        if (layout == null || pageIndex < 0 || pageIndex >= getPageCount()) {
            return null;
        }
        PageRender r = renders.get(pageIndex);
        if (r == null) {
            r = layout.layoutPage(pageIndex, null, this);
            renders.put(pageIndex, r);
        }
        return r;
    }

    public PageRender getPageById(int pageIndex) {
        return getOrCreatePage(pageIndex);
    }

    /** The renderer of the page under the view point, or null. */
    public PageRender findPageAt(Point point) {
        for (int i = 0; i < renders.size(); i++) {
            PageRender r = renders.valueAt(i);
            if (r.bounds.contains(point.x, point.y)) {
                return r;
            }
        }
        return null;
    }

    // ---- sizes ----

    /** Scale that fits a page of that width to the view width. */
    public float getPageScale(int pageIndex, float pageWidth, float pageHeight) {
        return pageWidth <= 0 ? 1f : getWidth() / pageWidth;
    }

    /** The zoom applied on top of the fit scale. */
    public float getLayoutValue(int pageIndex) {
        return readingStatus.zoom;
    }

    private int pageWidth() {
        return (int) (getWidth() * readingStatus.zoom);
    }

    private int pageHeight(int index) {
        PageRender r = renders.get(index);
        Point s = r == null ? null : r.getScaledSize();
        if (s != null && s.x > 0 && s.y > 0) {
            pageSizes.put(index, new Point(s));
        } else {
            s = pageSizes.get(index);
        }
        if (s == null || s.x <= 0 || s.y <= 0) {
            return (int) (pageWidth() * 297f / 210f);
        }
        return (int) ((float) s.y * pageWidth() / s.x);
    }

    private int pageTop(int index) {
        int top = 0;
        for (int i = 0; i < index; i++) {
            top += pageHeight(i) + PAGE_GAP;
        }
        return top;
    }

    private int totalHeight() {
        int n = getPageCount();
        return n == 0 ? 0 : pageTop(n) - PAGE_GAP;
    }

    private int maxScrollX() {
        return Math.max(0, pageWidth() - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, totalHeight() - getHeight());
    }

    // ---- scrolling and zoom ----

    private void scrollByClamped(float dx, float dy) {
        readingStatus.scrollX = clamp(readingStatus.scrollX + (int) dx, maxScrollX());
        readingStatus.scrollY = clamp(readingStatus.scrollY + (int) dy, maxScrollY());
        run();
    }

    private static int clamp(int v, int max) {
        return Math.max(0, Math.min(max, v));
    }

    private void zoomAbout(float zoom, float fx, float fy) {
        float z = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        float ratio = z / readingStatus.zoom;
        readingStatus.zoom = z;
        readingStatus.scale = z;
        readingStatus.scrollX = clamp((int) ((readingStatus.scrollX + fx) * ratio - fx), maxScrollX());
        readingStatus.scrollY = clamp((int) ((readingStatus.scrollY + fy) * ratio - fy), maxScrollY());
        run();
    }

    /** Puts the page's top-left, moved by x,y, at the view's top-left. */
    public void moveToPage(int pageIndex, float x, float y) {
        if (pageIndex < 0 || pageIndex >= getPageCount()) {
            return;
        }
        readingStatus.pageIndex = pageIndex;
        readingStatus.scrollX = clamp((int) -x, maxScrollX());
        readingStatus.scrollY = clamp(pageTop(pageIndex) + (int) -y, maxScrollY());
        run();
    }

    /** Zooms to zoom and moves the page by x,y from its place at that zoom. */
    public void zoomTo(int pageIndex, float zoom, float x, float y) {
        readingStatus.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        readingStatus.scale = readingStatus.zoom;
        moveToPage(pageIndex, x, y);
    }

    public void setCurrentPage(int pageIndex) {
        moveToPage(pageIndex, 0, 0);
    }

    public void scrollToNextPage() {
        moveToPage(Math.min(getPageCount() - 1, readingStatus.pageIndex + 1), 0, 0);
    }

    public void scrollToPrevPage() {
        moveToPage(Math.max(0, readingStatus.pageIndex - 1), 0, 0);
    }

    public void setDisableBounce(boolean disable) {
        disableBounce = disable;
    }

    public void setDisableDoubleTap(boolean disable) {
        disableDoubleTap = disable;
    }

    /** 0 scrolls continuously; any other mode turns a whole page per fling. */
    public void setTurnPageMode(int mode) {
        turnPageMode = mode;
    }

    public void setmPdfCenterPosition(PointF center) {
        pdfCenterPosition = center == null ? null : new PointF(center.x, center.y);
    }

    public PointF getmPdfCenterPosition() {
        return pdfCenterPosition;
    }

    // ---- reading status ----

    /** A new page layout mode lays the pages out anew. */
    public void onReadingStatusChange(IDV_DocViewer.ReadingStatus status) {
        if (status.pageLayout != readingStatus.pageLayout && controller != null && document != null) {
            releasePages();
            layout = new DocumentLayout(getContext(), host, controller, status.pageLayout);
        }
    }

    /** Takes the status's zoom, rotation and day/night mode and goes to its page and scroll. */
    public void applyReadingStatus(IDV_DocViewer.ReadingStatus status, boolean smoothScroll, PointF renderPoint) {
        IDV_DocViewer.ReadingStatus next = new IDV_DocViewer.ReadingStatus(status);
        next.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        readingStatus = next;
        readingStatus.scrollX = clamp(next.scrollX, maxScrollX());
        readingStatus.scrollY = clamp(next.scrollY, maxScrollY());
        run();
    }

    /** Tells the viewer when the status change moved to another page. */
    public void onReadingStatusReset(IDV_DocViewer.ReadingStatus oldState) {
        if (oldState.pageIndex != readingStatus.pageIndex) {
            host.notifyPageChanged(oldState.pageIndex, readingStatus.pageIndex);
        }
    }

    // ---- pages ----

    /** Lays out the visible pages at the current scroll and zoom and asks them to render. */
    @Override
    public void run() {
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            readingStatus.scrollX = clamp(scroller.getCurrX(), maxScrollX());
            readingStatus.scrollY = clamp(scroller.getCurrY(), maxScrollY());
            postOnAnimation(this);
            if (scroller.isFinished()) {
                gestureActive = false;
            }
        }
        int count = getPageCount();
        if (count == 0 || getWidth() == 0) {
            invalidate();
            return;
        }
        int width = pageWidth();
        int top = 0;
        int current = readingStatus.pageIndex;
        for (int i = 0; i < count; i++) {
            int h = pageHeight(i);
            int viewTop = top - readingStatus.scrollY;
            boolean visible = viewTop < getHeight() && viewTop + h > 0;
            if (visible) {
                PageRender r = getOrCreatePage(i);
                if (r != null) {
                    int left = -readingStatus.scrollX;
                    h = pageHeight(i);
                    // The first size given is the one the page renders at: given once the page's own size is known.
                    if (!r.stopped) {
                        r.setSize(width, h);
                    }
                    r.setBoundsAndRender(left, viewTop, left + width, viewTop + h, false, !gestureActive, null);
                }
                if (viewTop <= getHeight() / 2 && viewTop + h >= getHeight() / 2) {
                    current = i;
                }
            } else if (renders.get(i) != null && i != current) {
                renders.get(i).onDetached();
                renders.remove(i);
            }
            top += h + PAGE_GAP;
        }
        if (current != readingStatus.pageIndex) {
            readingStatus.pageIndex = current;
        }
        PageRender currentRender = renders.get(current);
        if (currentRender != null && bookView.getPageView() != currentRender) {
            bookView.showPage(currentRender, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        } else {
            bookView.refresh();
        }
        invalidate();
    }

    public void refreshPages() {
        for (int i = 0; i < renders.size(); i++) {
            renders.valueAt(i).refresh();
        }
        run();
    }

    public void invalidatePages() {
        for (int i = 0; i < renders.size(); i++) {
            renders.valueAt(i).invalidateRect(null);
        }
        invalidate();
    }

    public void releasePages() {
        for (int i = 0; i < renders.size(); i++) {
            renders.valueAt(i).onDetached();
        }
        renders.clear();
        pageSizes.clear();
    }

    public void resetState() {
        releasePages();
        readingStatus = new IDV_DocViewer.ReadingStatus();
        scroller.forceFinished(true);
    }

    public void layoutWithBook(int l, int t, int r, int b) {
        layout(l, t, r, b);
        bookView.layout(l, t, r, b);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            post(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < renders.size(); i++) {
            renders.valueAt(i).drawPage(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (gestureActive && scroller.isFinished()) {
                gestureActive = false;
                run();
            }
        }
        return true;
    }

    // ---- ReaderView ----

    @Override
    public int getDaynightMode() {
        return readingStatus.dayNightMode;
    }

    @Override
    public IDV_DocViewer.ReadingStatus getReadingStatus() {
        return readingStatus;
    }

    @Override
    public boolean isGestureActive() {
        return gestureActive || !scroller.isFinished();
    }

    @Override
    public void saveSelectedPageState(int pageIndex) {
        if (pageIndex == readingStatus.pageIndex && pageIndex != bookView.getPageIndex()) {
            bookView.setPageIndex(pageIndex);
        }
    }

    @Override
    public void selectPage(int pageIndex) {
        invalidate();
    }

    @Override
    public void updatePageLayout(PageRender render) {
        post(this);
    }
}

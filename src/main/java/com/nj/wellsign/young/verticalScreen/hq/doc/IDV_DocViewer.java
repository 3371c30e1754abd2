package com.nj.wellsign.young.verticalScreen.hq.doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nj.wellsign.young.verticalScreen.hq.display.IDisplay;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.DocumentViewGroup;

/**
 * Viewer contract. Layout, scale, rotation, orientation and day/night settings are plain int codes
 * from the constants below, and ReadingStatus stores them as raw ints.
 */
public interface IDV_DocViewer {
    public static final int PAGELAYOUT_SINGLE = 1;
    public static final int PAGELAYOUT_CONTINUOUS_SINGLE = 2;
    public static final int PAGELAYOUT_REFLOW = 3;
    public static final int PAGELAYOUT_TWO = 4;
    public static final int PAGELAYOUT_CONTINUOUS_TWO = 5;
    public static final int PAGELAYOUT_HORIZONTAL_SINGLE = 6;


    /**
     * PAGESCALE_CUSTOMIZE is the ReadingStatus default, so a new status starts with a custom scale
     * and no fit mode.
     */
    public static final int PAGESCALE_CUSTOMIZE = 0;
    public static final int PAGESCALE_FITPAGE = 1;
    public static final int PAGESCALE_FITWIDTH = 2;
    public static final int PAGESCALE_FITHEIGHT = 3;




    /**
     * Rotation codes run 0 to 3 in the order top, right, bottom, left.
     */
    public static final int PAGEROTATION_TOP = 0;
    public static final int PAGEROTATION_RIGHT = 1;
    public static final int PAGEROTATION_BOTTOM = 2;
    public static final int PAGEROTATION_LEFT = 3;


    public static final int SCREEN_ORIENTATION_AUTO = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;



    public static final int DAYNIGHT_MODE_DAY = 0;
    public static final int DAYNIGHT_MODE_NIGHT = 1;

    BaseDocument getDocument();

    /**
     * DocumentManager passes null for both arguments to clear the displayed document, so
     * implementations must accept that.
     */
    void setDocument(BaseDocument document, ReadingStatus readingStatus);

    /**
     * Encapsulate the reading state.
     */
    class ReadingStatus {
        /**
         * Mutable holder with public fields. Defaults are day mode, top rotation, continuous
         * single layout, custom scale, page 0, scroll 0,0, and scale and zoom of 1.
         */
        public int dayNightMode = DAYNIGHT_MODE_DAY;
        public int pageRotation = PAGEROTATION_TOP;
        public int pageLayout = PAGELAYOUT_CONTINUOUS_SINGLE;
        public int pageScale = PAGESCALE_CUSTOMIZE;

        public int pageIndex = 0;
        public float scale = 1.0f;
        public int scrollX = 0;
        public int scrollY = 0;
        public boolean smoothScroll = true;


        public float zoom = 1.0f;
        public int pageWidth = 0, pageHeight = 0;
        public float pageOffsetX = 0, pageOffsetY = 0;
        public int screenOrientation = SCREEN_ORIENTATION_AUTO;


        public ReadingStatus() {

        }

        /**
         * Copies every field one by one. A field added to the class must also be added here, or
         * copies silently reset it to its default. A null status throws NullPointerException.
         */
        public ReadingStatus(ReadingStatus status) {
            this.dayNightMode = status.dayNightMode;
            this.pageRotation = status.pageRotation;
            this.pageLayout = status.pageLayout;
            this.pageScale = status.pageScale;
            this.pageIndex = status.pageIndex;
            this.scale = status.scale;
            this.scrollX = status.scrollX;
            this.scrollY = status.scrollY;
            this.smoothScroll = status.smoothScroll;
            this.zoom = status.zoom;
            this.pageWidth = status.pageWidth;
            this.pageHeight = status.pageHeight;
            this.pageOffsetX = status.pageOffsetX;
            this.pageOffsetY = status.pageOffsetY;
            this.screenOrientation = status.screenOrientation;
        }

        /**
         * Lists only page index, scale, scroll and page size under m-prefixed labels. Rotation,
         * layout, zoom, offsets and modes are left out, so the text cannot rebuild a status.
         */
        @Override
        public String toString() {
            return "ReadingStatus{" +
                    ", mIndex=" + pageIndex +
                    ", mScale=" + scale +
                    ", mX=" + scrollX +
                    ", mY=" + scrollY +
                    ", mPageWidth=" + pageWidth +
                    ", mPageHeight=" + pageHeight +
                    '}';
        }

    }

    /**
     * Each call builds a new DocumentViewGroup for the given display; no viewer instance is
     * shared.
     */
    static class DocViewerFactory {
        public static IDV_DocViewer create(IDisplay display, Context context) {
            return new DocumentViewGroup(display, context);
        }
    }


    /**
     * Get page view
     *
     * @param pageIndex the page index
     * @return PageView
     */
    PageView getPageView(int pageIndex);

    /**
     * Get the page view under the specified point
     *
     * @param pt The specified point
     * @return PageView
     */
    PageView getPageViewAtPoint(Point pt);

    // Viewport offsets
    void setBottomOffset(int offset);

    void setTopOffset(int offset);

    /**
     * Converter from document coordinates to page view coordinates
     *
     * @param pageIndex
     * @param docPoint Document coordinates
     * @return If there is a corresponding page view, the return value is true,
     * otherwise, return false
     */
    boolean docToPageViewPoint(int pageIndex, PointF docPoint);

    /**
     * These conversions return only a boolean, so the converted value can only come back through
     * the PointF or RectF argument, which is overwritten.
     */
    boolean docViewerToPageViewPoint(int pageIndex, PointF docPoint);

    /**
     * Page view port coordinates to document coordinates
     *
     * @param pageIndex
     * @param viewPoint
     * @return If there is a corresponding page view, the return value is true,
     * otherwise, return false
     */
    boolean pageViewToDocPoint(int pageIndex, PointF viewPoint);

    boolean pageViewToDocViewerPoint(int pageIndex, PointF viewPoint);

    /**
     * Page view port coordinates to document view port coordinates
     *
     * @param pageIndex
     * @param viewPoint page view coordinates
     * @return If there is a corresponding page view, the return value is true,
     * otherwise, return false
     */
    boolean pageViewToDocViewerRect(int pageIndex, RectF viewPoint);

    boolean pageViewToDocRect(int pageIndex, RectF docRect);


    /**
     * The document coordinates to the page view coordinates
     *
     * @param mPageIndex
     * @param mDocViewerRect document coordinates
     * @return If there is a corresponding page view, the return value is true,
     * otherwise, return false
     */
    boolean docToPageViewRect(int mPageIndex, RectF mDocViewerRect);

    boolean docViewerToPageViewRect(int mPageIndex, RectF mDocViewerRect);

    /**
     * Jump
     *
     * @param status
     * @param smooth Whether there is an animation effect
     */
    void jumpToPage(final ReadingStatus status, boolean smooth);

    /**
     * Jump
     *
     * @param pageIndex
     * @param pageX     Document coordinates
     * @param pageY     Document coordinates
     * @param smooth    Whether there is an animation effect
     */
    void jumpToPage(int pageIndex, float pageX, float pageY, boolean smooth);

    /**
     * @param pageIndex
     * @param docX      Document coordinates
     * @param docY      Document coordinates
     * @param smooth
     */
    void jumpToPageWithDocPoint(final int pageIndex, final float docX,
                                final float docY, boolean smooth);

    /**
     * Jump to the next page
     *
     * @param smooth Whether there is an animation effect
     */
    void jumpToNextPage(boolean smooth);

    /**
     * Jump to the previous page
     *
     * @param smooth Whether there is an animation effect
     */
    void jumpToPreviousPage(boolean smooth);

    /**
     * View jump
     *
     * @param smooth Whether there is an animation effect
     */
    void jumpToPreviousView(boolean smooth);

    /**
     * Pair with canJumpToNextView to see whether a jump is possible first.
     */
    void jumpToNextView(boolean smooth);

    /**
     * Flip to the next page
     */
    void slideToNextPage();

    /**
     * Turn to the previous page
     */
    void slideToPreviousPage();

    // Page display format
    void zoominPageForReflow();

    void zoomoutPageForReflow();

    /**
     * Changes the page layout.
     *
     * @param pageLayout
     * @param showOnSinglePage
     */
    void changePageLayout(int pageLayout, boolean showOnSinglePage);

    /**
     * Returns true if the viewer is at the minimum zoom scaling factor.
     *
     * @return False if the viewer can allow further zooming out.
     */
    boolean isMinZoomScale();

    /**
     * Returns true if the viewer is at the maximum zoom scaling factor.
     *
     * @return False if the viewer can allow further zooming in.
     */
    boolean isMaxZoomScale();

    /**
     * Queries matching jumpToPreviousView and jumpToNextView.
     */
    boolean canJumpToPreviousView();

    boolean canJumpToNextView();

    /**
     * Listener registration
     */
    void registerTouchEventListener(TouchEventListener listener);

    void unregisterTouchEventListener(TouchEventListener listener);

    void registerDrawEventListener(DrawEventListener listener);

    void unregisterDrawEventListener(DrawEventListener listener);

    void registerPageEventListener(PageEventListener listener);

    void unregisterPageEventListener(PageEventListener listener);

    void registerJumpEventListener(JumpEventListener listener);

    void unregisterJumpEventListener(JumpEventListener listener);

    void registerDocDisplayEventListener(DocDisplayEventListener listener);

    void unregisterDocDisplayEventListener(DocDisplayEventListener listener);

    int getCurrentPageIndex();

    ReadingStatus getReadingStatus();

    void invalidate(Rect rect);

    void invalidateF(RectF rect);

    void invalidateAllPageViews();

    Bitmap getBitmapFromCanvas(Rect rect);

    ViewGroup getRootLayout();


    /**
     * Down reports nothing back, while up and move return a boolean.
     */
    interface TouchEventListener {
        void onTouch(MotionEvent event);
        boolean handleTouch(MotionEvent event);
        boolean handleGesture(MotionEvent event);
        void onTouchDown(MotionEvent event);
        boolean onTouchUp(MotionEvent event);
        boolean onTouchMove(MotionEvent event);
    }

    /**
     * Event listener for DocumentViewGroup draw
     */
    interface DrawEventListener {
        /**
         * Called after a page is drawn.
         *
         * @param page
         * @param canvas
         */
        void onDrawPage(PageView page, Canvas canvas);

        /**
         * Called when document view port is drawn.
         *
         * @param docViewer
         * @param canvas
         */
        void onDraw(IDV_DocViewer docViewer, Canvas canvas);

    }

    /**
     * Monitor the jump events of DocumentViewGroup
     */
    interface JumpEventListener {
        /**
         * Called before jump
         */
        void onJump();

    }


    /**
     * Document view port page change event listener
     */
    interface PageEventListener {
        /**
         * Called when the page has changed.
         *
         * @param index
         */
        void onPageChanged(int index);

        void onPageChanged(int oldIndex, int newIndex);

        void onPageSelected(int index);

        void onPageHidden(int index);

        void onPageRangeChanged(int first, int last);


        void onPageRendered(int index);

    }

    /**
     * Display callbacks receive the document being shown or hidden, not the viewer.
     */
    interface DocDisplayEventListener {
        void onDocumentDisplayed(BaseDocument document);

        void onDocumentHidden(BaseDocument document);

    }
}

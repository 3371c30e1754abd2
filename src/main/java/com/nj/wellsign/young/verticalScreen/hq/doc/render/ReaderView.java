package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer;

/** What a page renderer asks of the view that lays out and scrolls its pages. */
public interface ReaderView {
    int getWidth();

    int getHeight();

    void invalidate();

    void invalidate(android.graphics.Rect dirty);

    int getDaynightMode();

    IDV_DocViewer.ReadingStatus getReadingStatus();

    /** True while a scroll, fling or zoom gesture runs; renders then wait. */
    boolean isGestureActive();

    /** The renderer has taken the page (its size is known). */
    void saveSelectedPageState(int pageIndex);

    /** The page's full-page bitmap is ready. */
    void selectPage(int pageIndex);

    /** The renderer's size changed: lay the pages out again. */
    void updatePageLayout(PageRender render);
}

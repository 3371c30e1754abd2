package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A tool of the writing view: it gets the view's touch events and draws the page bitmap. save
 * tells whether what the tool makes is kept as an annotation of the page.
 */
public abstract class BaseTool {
    protected final HandWriterView writerView;
    private boolean save = true;

    protected BaseTool(HandWriterView v) {
        writerView = v;
    }

    protected Context getContext() {
        return writerView.getContext();
    }

    /** The page being written on. */
    protected SignPage getDocument() {
        return writerView.getPage();
    }

    /** The pen width in view pixels at the page's current scale. */
    protected float getStrokeThickness() {
        SignPage page = getDocument();
        float scale = page == null ? 1f : page.getViewport().scale;
        return InkStroke.scaleWidth(scale, writerView.getPenThickness());
    }

    /** Whether two fingers may zoom the page while this tool is on. */
    protected boolean isZoomEnabled() {
        return writerView.fingerZoomEnabled;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isSave() {
        return save;
    }

    /** Draws the page as it stands before this tool's own marks. */
    protected void drawPage(Canvas canvas, Bitmap bitmap) {
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /** True when the event was used by the tool. */
    protected abstract boolean handleTouch(MotionEvent event);

    /** The tool is put away. */
    protected abstract void onFinish();

    /** The tool starts over, dropping a gesture in progress. */
    protected void onReset() {
    }
}

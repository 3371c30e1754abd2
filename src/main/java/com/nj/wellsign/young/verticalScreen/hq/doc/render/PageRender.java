/*
 * Base for a page renderer placed inside the reader view. bounds holds the page's rectangle in
 * view coordinates, and the conversion methods add or subtract its left and top to move points and
 * rects between view and page coordinates. drawPage clips to bounds and translates the canvas so
 * subclasses draw in page coordinates, falling back to a plain background while isBlank is true.
 * startZoom and a subclass's startTransition set the target page, the start and end points and the
 * fit scale, computing fitScale before the scaled size that reads it. The clamp, fit and zoom
 * helpers delegate to ReadingPageLayout mapping calls for targetPage.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nj.wellsign.young.verticalScreen.hq.doc.PageView;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.DocumentEvents;

public abstract class PageRender implements PageView {
    protected int renderMode;
    /**
     * Scratch geometry held in static fields and shared by every instance, so their contents are
     * meaningful only within the call that just filled them.
     */
    static TileKey scratchTile = new TileKey(new Rect());
    static Rect clipRect = new Rect();
    static Rect srcRect = new Rect();
    static Rect dstRect = new Rect();
    public static RectF visibleRect = new RectF();
    static RectF srcTileRect = new RectF();
    static RectF dstTileRect = new RectF();
    static RectF viewportRect = new RectF();
    static RectF tileSrcRect = new RectF();
    static RectF tileDstRect = new RectF();
    static RectF spareRect = new RectF();
    /**
     * Page rectangle in view coordinates; its left and top are the offset used by the to/from page
     * conversions and by invalidateRect.
     */
    public Rect bounds;
    protected boolean busy;
    protected Paint paint;
    protected Bitmap pageBitmap;
    protected ReadingPageLayout zoomer;
    protected DocumentViewGroup drawer;
    protected DocumentController host;
    protected int targetPage;
    /**
     * Tiles for the current visible range; the prev maps hold the previous range while a subclass
     * carries tiles and jobs over.
     */
    protected MapCache<TileKey, CachedTile> tileCache;
    protected MapCache<TileKey, CachedTile> prevTileCache;
    protected MapCache<TileKey, DrawPageTask> tileJobs;
    protected MapCache<TileKey, DrawPageTask> prevTileJobs;
    protected PointF endPoint;
    /**
     * Pixel size the tile grid is drawn at; it can differ from the size of bounds while zoomed.
     */
    protected Point renderSize;
    protected int pageIndex;
    protected boolean sized;
    /**
     * True until a transition starts; a stopped renderer is drawn as blank.
     */
    protected boolean stopped;
    protected ReaderView view;
    protected Point scaledSize;
    protected PointF startPoint;
    protected float fitScale;
    protected float zoom;

    protected PageRender(DocumentViewGroup viewGroup, DocumentController host, ReaderView renderer, ReadingPageLayout layer) {
        // -1 marks no page and no target page until a transition or zoom sets one.
        this.pageIndex = -1;
        this.view = renderer;
        this.drawer = viewGroup;
        this.host = host;
        this.zoomer = layer;
        this.bounds = new Rect();
        this.stopped = true;
        this.sized = false;
        this.busy = false;
        this.targetPage = -1;
        this.startPoint = new PointF();
        this.endPoint = new PointF();
        this.scaledSize = new Point();
        this.fitScale = 1.0f;
        this.zoom = 1.0f;
        this.renderSize = new Point();
        this.tileCache = new MapCache<>(8);
        this.prevTileCache = new MapCache<>(8);
        this.tileJobs = new MapCache<>(8);
        this.prevTileJobs = new MapCache<>(8);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL);
        // -1 is opaque white as an ARGB int; antialiasing and bitmap filtering are turned off, so
        // bitmap copies are unsmoothed.
        this.paint.setColor(-1);
        this.paint.setAntiAlias(false);
        this.paint.setFilterBitmap(false);
    }

    protected abstract Point computeOrigin();

    protected abstract float computeFitScale();

    protected abstract Point computeScaledSize();

    protected abstract void drawContent(Canvas canvas);

    protected abstract void refresh();

    protected abstract void recomputeScale();

    protected abstract void setBounds(int left, int top, int right, int bottom);

    protected abstract void setBoundsAndRender(int left, int top, int right, int bottom, boolean force, boolean urgent, DocumentEvents.Listener listener);

    protected abstract void setSize(int width, int height);

    protected abstract void startTransition(ReadingPageLayout layout, int page, PointF start, PointF end);

    public boolean clampPoint(PointF pointF) {
        return this.zoomer.mapPointFromDevice(this, this.targetPage, pointF);
    }

    public boolean clampRect(RectF rectF) {
        return this.zoomer.mapRectFromDevice(this, this.targetPage, rectF);
    }

    /**
     * Maps a square of side value with mapRectToDeviceScaled and returns the mapped width, or
     * value unchanged when the mapping reports false; the min and step variants below work the
     * same way with other mapping calls.
     */
    public float clampToZoomMax(float value) {
        RectF rectF = new RectF(0.0f, 0.0f, value, value);
        return !this.zoomer.mapRectToDeviceScaled(this, this.targetPage, rectF) ? value : rectF.width();
    }

    public float clampToZoomMin(float value) {
        RectF rectF = new RectF(0.0f, 0.0f, value, value);
        return !this.zoomer.mapRectToDevice(this, this.targetPage, rectF) ? value : rectF.width();
    }

    public float clampToZoomStep(float value) {
        RectF rectF = new RectF(0.0f, 0.0f, value, value);
        return !this.zoomer.mapRectFromDevice(this, this.targetPage, rectF) ? value : rectF.width();
    }

    protected void clearTileBitmaps() {
        // Bitmaps go back to the host's task record before the map is cleared, so none stay
        // referenced by the cache.
        for (CachedTile cachedTile : this.tileCache.values()) {
            this.host.getTaskRecord().releaseTileBitmap(cachedTile.bitmap);
        }
        this.tileCache.clear();
    }

    protected void clearTileJobs() {
        // Each queued job is removed from the host before the map is emptied.
        for (DrawPageTask task : this.tileJobs.values()) {
            this.host.removeTask(task);
        }
        this.tileJobs.clear();
    }

    /** Sets the rect to the visible part of this page, in page coordinates. */
    protected void clipToPage(RectF rectF) {
        // Example: a 1080×1920 view with bounds (0,-500,1080,1500) intersects to (0,0,1080,1500)
        // and shifts to (0,500,1080,2000) in page coordinates.
        rectF.set(0.0f, 0.0f, (float) this.view.getWidth(), (float) this.view.getHeight());
        if (!rectF.intersect((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.right, (float) this.bounds.bottom)) {
            // No overlap gives an empty rect, which callers detect by zero width or height.
            rectF.set(0.0f, 0.0f, 0.0f, 0.0f);
            return;
        }
        rectF.offset((float) (-this.bounds.left), (float) (-this.bounds.top));
    }

    public boolean fitAtPoint(PointF pointF) {
        return this.zoomer.mapPointToDevice(this, this.targetPage, pointF);
    }

    public boolean zoomAtPoint(PointF pointF) {
        return this.zoomer.mapPointToDeviceFromSize(this, this.targetPage, pointF);
    }

    void drawBackground(Canvas canvas) {
        // Fills only the part of the page that is both on screen and inside the canvas clip; it
        // expects the canvas already translated to page coordinates, as drawPage does.
        visibleRect.set(0.0f, 0.0f, (float) this.view.getWidth(), (float) this.view.getHeight());
        if (!visibleRect.intersect((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.right, (float) this.bounds.bottom)) {
            return;
        }
        visibleRect.offset((float) (-this.bounds.left), (float) (-this.bounds.top));
        canvas.getClipBounds(clipRect);
        if (!visibleRect.intersect((float) clipRect.left, (float) clipRect.top, (float) clipRect.right, (float) clipRect.bottom)) {
            return;
        }
        // A non-zero day-night mode switches the fill from white to RenderConfig.invalidIndex.
        if (this.view.getDaynightMode() != 0) {
            this.paint.setColor(RenderConfig.invalidIndex);
        } else {
            this.paint.setColor(-1);
        }
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(visibleRect, this.paint);
    }

    protected void drawPage(Canvas canvas) {
        // save and restore keep this page's clip and translation from carrying over to anything
        // drawn later on the same canvas.
        canvas.save();
        canvas.clipRect(this.bounds);
        canvas.translate((float) this.bounds.left, (float) this.bounds.top);
        if (isBlank()) {
            drawBackground(canvas);
        } else {
            drawContent(canvas);
        }
        canvas.restore();
    }

    public Point getScaledSize() {
        return this.scaledSize;
    }

    public int getTargetPage() {
        return this.targetPage;
    }

    public int getWidth() {
        return this.bounds.width();
    }

    public int getHeight() {
        return this.bounds.height();
    }

    protected int getOffsetX() {
        return this.bounds.left;
    }

    protected int getOffsetY() {
        return this.bounds.top;
    }

    protected int getRight() {
        return this.bounds.right;
    }

    protected int getBottom() {
        return this.bounds.bottom;
    }

    public float getZoom() {
        return this.zoom;
    }

    protected boolean isBlank() {
        // Base rule is blank while stopped; subclasses can add further blank conditions.
        return this.stopped;
    }

    protected boolean isBusy() {
        return this.busy;
    }

    protected boolean isRunning() {
        return !this.stopped;
    }

    protected void onAttached() {
    }

    protected void onDetached() {
    }

    protected int getRenderMode() {
        return this.renderMode;
    }

    protected PointF getStartPoint() {
        return this.startPoint;
    }

    protected float getFitScale() {
        return this.fitScale;
    }

    protected void layoutDefault(int left, int top, int right, int bottom) {
        // Re-renders at the given bounds with no forced refresh, no urgency and no listener.
        setBoundsAndRender(left, top, right, bottom, false, false, null);
    }

    protected void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void invalidateRect(Rect rect) {
        // Null invalidates the whole view; otherwise the page-coordinate rect is shifted into view
        // coordinates, so rect (0,0,512,512) on a page whose bounds start at (0,300) invalidates
        // (0,300,512,812).
        if (rect == null) {
            this.view.invalidate();
            return;
        }
        Rect viewRect = new Rect(rect);
        viewRect.offset(this.bounds.left, this.bounds.top);
        this.view.invalidate(viewRect);
    }

    protected void reset() {
        // Returns to the stopped state with no target page; subclasses add release of their
        // bitmaps and jobs.
        this.stopped = true;
        this.sized = false;
        this.busy = false;
        this.targetPage = -1;
    }

    protected void setBusy(boolean busy) {
        this.busy = busy;
    }

    protected void startZoom(ReadingPageLayout layout, int page, PointF pointF) {
        // Leaves the renderer stopped; start and end both take pointF, so a subclass that derives
        // its fit scale from the end point uses that one point.
        this.zoomer = layout;
        this.stopped = true;
        this.sized = false;
        this.busy = false;
        this.targetPage = page;
        this.startPoint.set(pointF);
        this.endPoint.set(pointF);
        this.fitScale = computeFitScale();
        this.scaledSize = computeScaledSize();
        this.zoom = 1.0f;
    }

    public boolean toPagePoint(PointF pointF) {
        // Subtracts the page's view offset; the result reported is true in every case.
        pointF.x -= (float) getOffsetX();
        pointF.y -= (float) getOffsetY();
        return true;
    }

    public boolean toPageRect(RectF rectF) {
        rectF.offset((float) (-getOffsetX()), (float) (-getOffsetY()));
        return true;
    }

    public boolean toViewPoint(PointF pointF) {
        // Inverse of toPagePoint: adds the page's view offset back.
        pointF.x += (float) getOffsetX();
        pointF.y += (float) getOffsetY();
        return true;
    }

    public boolean toViewRect(RectF rectF) {
        rectF.offset((float) getOffsetX(), (float) getOffsetY());
        return true;
    }
}

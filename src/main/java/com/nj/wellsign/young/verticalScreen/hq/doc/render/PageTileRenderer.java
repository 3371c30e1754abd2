/*
 * Renders one document page as a grid of 512-pixel tiles and draws it into the view.
 * setBoundsAndRender works out which tiles the visible part of the page needs. It reuses cached
 * tiles and still-valid jobs, and queues DrawPageTask jobs on the host for the rest; a finished
 * job's bitmap goes into tileCache and its tile is invalidated. drawPage fills each visible tile
 * from the first source it finds: tileCache, then tileCache2 (tiles kept from an earlier render
 * size recorded in pageSize), then the whole-page pageBitmap, else a flat colour. requestThumbnail
 * keeps pageBitmap filled, and onDetached moves tiles into tileCache2 when the render size
 * changes.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.DocumentEvents;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.RefCounter;

public class PageTileRenderer extends PageRender {
    private PageTileRenderer spareView;
    /**
     * Render size the tiles in tileCache2 were drawn at; drawTiles maps between it and the current
     * renderSize.
     */
    private Point pageSize;
    private RenderTask staleTask;
    /**
     * Fallback tiles from an earlier render size, keyed by their rects at pageSize; onDetached and
     * jobs whose size matches pageSize fill it, and clearTileCache empties it.
     */
    private MapCache<TileKey, CachedTile> tileCache2;
    /**
     * Reference handed to render listeners; reset decrements it once and drops it, and isRunning
     * is true only while it is set.
     */
    private RefCounter renderState;
    /**
     * The pending whole-page request, cleared when it completes for this page; while it is set, a
     * non-forced requestThumbnail does nothing.
     */
    private RenderTask thumbnailTask;
    private RenderTask pendingTask;

    protected PageTileRenderer(DocumentViewGroup documentViewGroup, DocumentController documentHelper2, PageView pageView, ReadingPageLayout readingPageLayout) {
        super(documentViewGroup, documentHelper2, pageView, readingPageLayout);
        this.renderMode = 1;
        this.pageSize = new Point();
        this.tileCache2 = new MapCache<>(8);
    }

    /**
     * Scales every edge in place about the origin to move a rect between coordinate spaces, e.g.
     * (10,20,30,40) by 2 gives (20,40,60,80).
     */
    private void scaleRect(RectF rect, float scale) {
        rect.left = rect.left * scale;
        rect.top = rect.top * scale;
        rect.right = rect.right * scale;
        rect.bottom = rect.bottom * scale;
    }

    // Draws the tiles kept from the previous render size, scaled to the requested area.
    private boolean drawTiles(Canvas canvas, Point point, RectF rectF, float scale) {
        Bitmap bitmap;
        if (this.tileCache2.size() == 0) {
            return false;
        }
        // Ratio from current render coordinates to tileCache2 coordinates, e.g. pageSize.x 1024
        // over point.x 2048 gives 0.5, so the requested rect is halved before tile lookup.
        float sizeRatio = ((float) this.pageSize.x) / ((float) point.x);
        this.viewportRect.set(rectF);
        scaleRect(this.viewportRect, sizeRatio);
        // Tile indices are floor(coordinate / 512), so an edge lying exactly on a boundary names
        // the next tile, which the zero-size check below skips.
        int left = (int) (this.viewportRect.left / 512.0f);
        int right = (int) (this.viewportRect.right / 512.0f);
        int top = (int) (this.viewportRect.top / 512.0f);
        int bottom = (int) (this.viewportRect.bottom / 512.0f);
        while (top <= bottom) {
            int tileX = left;
            while (tileX <= right) {
                // Tiles at the right or bottom edge are cut to pageSize, so a column or row
                // starting at the edge has no area and is skipped.
                PageRender.scratchTile.setRect(tileX * 512, top * 512, Math.min((tileX + 1) * 512, this.pageSize.x), Math.min((top + 1) * 512, this.pageSize.y));
                if (PageRender.scratchTile.getWidth() == 0 || PageRender.scratchTile.getHeight() == 0) {
                    tileX++;
                } else {
                    this.tileSrcRect.set(PageRender.scratchTile.rect);
                    this.tileDstRect.set(PageRender.scratchTile.rect);
                    CachedTile cachedTile = this.tileCache2.get(PageRender.scratchTile);
                    if (cachedTile != null) {
                        // The source is the visible part of the tile, moved into the tile bitmap's
                        // own coordinates, whose origin is the tile's top-left corner.
                        this.tileSrcRect.intersect(this.viewportRect);
                        this.tileSrcRect.offset(-this.tileDstRect.left, -this.tileDstRect.top);
                        this.tileDstRect.intersect(this.viewportRect);
                        bitmap = cachedTile.bitmap;
                        // Converts back to view coordinates: with drawPage's scale = renderSize.x
                        // / bounds.width(), 1 / (sizeRatio * scale) equals bounds.width() /
                        // pageSize.x, e.g. 1024 / 1024 = 1 when the old size matches the bounds.
                        scaleRect(this.tileDstRect, 1.0f / (sizeRatio * scale));
                        this.tileSrcRect.round(srcRect);
                        this.tileDstRect.round(dstRect);
                    } else if (pageBitmap == null) {
                        paint.setColor(Color.WHITE);
                        this.tileDstRect.intersect(this.viewportRect);
                        scaleRect(this.tileDstRect, 1.0f / (sizeRatio * scale));
                        this.tileDstRect.round(dstRect);
                        canvas.drawRect(dstRect, paint);
                        tileX++;
                        continue;
                    } else {
                        this.tileDstRect.intersect(this.viewportRect);
                        // Maps the destination into pageBitmap pixels by the bitmap's size
                        // relative to pageSize, so a bitmap half as wide as the page is sampled at
                        // half the coordinates.
                        float width2 = ((float) pageBitmap.getWidth()) / ((float) this.pageSize.x);
                        float height2 = ((float) pageBitmap.getHeight()) / ((float) this.pageSize.y);
                        this.tileSrcRect.set(this.tileDstRect.left * width2, this.tileDstRect.top * height2, this.tileDstRect.right * width2, this.tileDstRect.bottom * height2);
                        scaleRect(this.tileDstRect, 1.0f / (sizeRatio * scale));
                        this.tileSrcRect.round(srcRect);
                        this.tileDstRect.round(dstRect);
                        bitmap = pageBitmap;
                    }
                    canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                    tileX++;
                }
            }
            top++;
        }
        // Returns true whenever tileCache2 is non-empty, even if some tiles were only painted from
        // pageBitmap or white, so the caller then skips its own fallbacks.
        return true;
    }

    // With invalidateAll the whole range is invalidated once all its tiles are done, otherwise each tile on its own.
    private void requestTiles(int top, int bottom, int left, int right, boolean invalidateAll, boolean urgent, DocumentEvents.Listener listener) {
        RefCountedCallback doneCallback;
        RefCountedCallback invalidateCallback;
        Rect tileRect;
        // The dirty rect spans the whole requested range and is built before the loop, because
        // bottom is counted down below.
        if (invalidateAll) {
            Rect dirtyRect = new Rect(left * 512, top * 512, Math.min((right + 1) * 512, renderSize.x), Math.min((bottom + 1) * 512, renderSize.y));
            invalidateCallback = new RefCountedCallback() {
                @Override
                public void onTaskDone(RenderTask task) {
                    DrawPageTask drawPageTask = (DrawPageTask) task;
                    // Invalidates nothing while a gesture is active, and only if the finished task
                    // is still for the current page; the task is null when no tile needed a job.
                    if (PageTileRenderer.this.view.isGestureActive()) {
                        return;
                    }
                    if (drawPageTask == null || drawPageTask.pageIndex == PageTileRenderer.this.targetPage) {
                        PageTileRenderer.this.invalidateRect(dirtyRect);
                    }
                }
            };
        } else {
            invalidateCallback = null;
        }
        if (listener != null) {
            // Tells the listener once, after every tile in the range that needed a job has
            // finished.
            doneCallback = new RefCountedCallback() {
                @Override
                public void onTaskDone(RenderTask task) {
                    listener.onDocumentChanged(null, true, PageTileRenderer.this.renderState);
                }
            };
        } else {
            doneCallback = null;
        }
        // Rows are visited from bottom up to top, columns from left to right.
        while (bottom >= top) {
            int m = left;
            while (m <= right) {
                // Tile rect in current render pixels, cut at renderSize; an empty tile past the
                // right or bottom edge is skipped.
                tileRect = new Rect(m * 512, bottom * 512, Math.min((m + 1) * 512, renderSize.x), Math.min((bottom + 1) * 512, renderSize.y));
                int nextColumn = m + 1;
                if (tileRect.width() == 0 || tileRect.height() == 0) {
                    m = nextColumn;
                    continue;
                } else {
                    PageRender.scratchTile.setRect(tileRect);
                    // setBoundsAndRender swapped the caches, so prevTileCache holds the last
                    // pass's tiles; each tile still needed moves back into tileCache, and only
                    // unneeded ones stay behind to be released.
                    CachedTile cachedTile = prevTileCache.get(PageRender.scratchTile);
                    if (cachedTile != null) {
                        tileCache.put(new TileKey(tileRect), cachedTile);
                        prevTileCache.remove(PageRender.scratchTile);
                        // A fresh cached tile needs no job; a stale one stays on screen while it
                        // is redrawn.
                        if (!cachedTile.stale) {
                            m = nextColumn;
                            continue;
                        }
                    }
                    // A queued job for this tile is kept unless dirty; the shared callbacks are
                    // attached to it and their counts raised so they wait for it too.
                    DrawPageTask existingTask = prevTileJobs.get(PageRender.scratchTile);
                    if (existingTask != null && !existingTask.isDirty()) {
                        tileJobs.put(new TileKey(tileRect), existingTask);
                        prevTileJobs.remove(PageRender.scratchTile);
                        if (invalidateCallback != null) {
                            existingTask.addCallback(invalidateCallback);
                            invalidateCallback.increment();
                        }
                        if (doneCallback != null) {
                            existingTask.addCallback(doneCallback);
                            doneCallback.increment();
                        }
                        m = nextColumn;
                        continue;
                    }
                    // New job for this tile at the current renderSize, copied into a new Point so
                    // later changes to renderSize do not alter it.
                    DrawPageTask drawPageTask2 = new DrawPageTask(host, zoomer, targetPage, view.getReadingStatus().pageLayout, 0, 0, tileRect, new Point(renderSize), 4, view.getDaynightMode(), new RenderTask.Callback2() {
                        @Override
                        public void onTaskDone(RenderTask task) {
                            DrawPageTask drawPageTask = (DrawPageTask) task;
                            // Each shared callback counts its outstanding tasks; this decrement
                            // lets it fire only when its last task completes, e.g. a range of 6
                            // tiles fires after the sixth.
                            if (drawPageTask.callbacks != null) {
                                for (RenderTask.Callback2 callback : drawPageTask.callbacks) {
                                    RefCountedCallback refCountedCallback = (RefCountedCallback) callback;
                                    refCountedCallback.decrement();
                                    if (refCountedCallback.getRefCount() == 0) {
                                        callback.onTaskDone(drawPageTask);
                                    }
                                }
                            }
                            // Results for another page are not stored; scratchTile is reused as
                            // the lookup key for this tile.
                            if (PageTileRenderer.this.targetPage == drawPageTask.pageIndex) {
                                PageRender.scratchTile.setRect(drawPageTask.clipRect);
                                // offset.x equal to renderSize.x marks a result at the current
                                // render size; the job is unregistered only if the map still
                                // points at this task and not at a newer one.
                                if (drawPageTask.offset.x == PageTileRenderer.this.renderSize.x && PageTileRenderer.this.tileJobs.get(PageRender.scratchTile) == drawPageTask) {
                                    PageTileRenderer.this.tileJobs.remove(PageRender.scratchTile);
                                }
                                if (drawPageTask.isDone() && !drawPageTask.isCancelled()) {
                                    if (drawPageTask.offset.x == PageTileRenderer.this.renderSize.x) {
                                        TileKey tileKey = new TileKey(drawPageTask.clipRect);
                                        CachedTile cachedTile = tileCache.get(tileKey);
                                        // A previous bitmap for this tile is released before the
                                        // new one takes its place.
                                        if (cachedTile != null) {
                                            host.getTaskRecord().releaseTileBitmap(cachedTile.bitmap);
                                            tileCache.remove(tileKey);
                                        }
                                        tileCache.put(tileKey, new CachedTile(drawPageTask.bitmap));
                                        // With invalidateAll the range callback invalidates
                                        // instead, and during a gesture nothing is invalidated.
                                        if (invalidateAll || view.isGestureActive()) {
                                            return;
                                        }
                                        invalidateRect(drawPageTask.clipRect);
                                        return;
                                    } else if (drawPageTask.offset.x == pageSize.x) {
                                        tileCache2.put(new TileKey(drawPageTask.clipRect), new CachedTile(drawPageTask.bitmap));
                                        if (invalidateAll || view.isGestureActive()) {
                                            return;
                                        }
                                        invalidateRect(drawPageTask.clipRect);
                                        return;
                                    }
                                }
                            }
                            // A result not stored above (another page, unfinished, cancelled or
                            // matching neither size) has its bitmap released here.
                            if (drawPageTask.bitmap != null) {
                                host.getTaskRecord().releaseTileBitmap(drawPageTask.bitmap);
                            }
                        }
                    });
                    // A dirty job being replaced hands its callbacks to the new job, so range
                    // callbacks waiting on it keep their counts.
                    if (existingTask != null) {
                        existingTask.transferCallbacks(drawPageTask2);
                    }
                    if (invalidateCallback != null) {
                        drawPageTask2.addCallback(invalidateCallback);
                        invalidateCallback.increment();
                    }
                    if (doneCallback != null) {
                        drawPageTask2.addCallback(doneCallback);
                        doneCallback.increment();
                    }
                    // Urgent requests use queue 6 instead of 4.
                    if (urgent) {
                        drawPageTask2.setQueueIndex(6);
                    }
                    host.enqueue(drawPageTask2);
                    tileJobs.put(new TileKey(tileRect), drawPageTask2);
                    m = nextColumn;
                }
            }
            bottom--;
        }
        // If no tile needed a job, the counts stayed at zero, so the callbacks fire now with a
        // null task.
        if (invalidateCallback != null && invalidateCallback.getRefCount() == 0) {
            invalidateCallback.onTaskDone(null);
        }
        if (doneCallback != null && doneCallback.getRefCount() == 0) {
            doneCallback.onTaskDone(null);
        }
    }

    /**
     * Requests a whole-page bitmap at RenderConfig.cachedPoint. Unless force is set, it only does
     * so when there is neither a bitmap nor a pending request.
     */
    private void requestThumbnail(boolean force) {
        if ((pageBitmap == null && thumbnailTask == null) || force) {
            Point point = RenderConfig.cachedPoint;
            // The whole page is drawn into one bitmap at RenderConfig.cachedPoint, which drawPage
            // and drawTiles scale to fill tiles that have no bitmap yet.
            DrawPageTask drawPageTask = new DrawPageTask(host, zoomer, targetPage, view.getReadingStatus().pageLayout, 0, 0, new Rect(0, 0, point.x, point.y), point, 2, view.getDaynightMode(), new RenderTask.Callback2() {
                @Override
                public void onTaskDone(RenderTask task) {
                    // Selects the target page on every completion, before the page check.
                    view.selectPage(getTargetPage());
                    DrawPageTask drawPageTask = (DrawPageTask) task;
                    if (PageTileRenderer.this.targetPage == drawPageTask.pageIndex) {
                        // Clears the field only if it still refers to this request and not to a
                        // newer one.
                        if (thumbnailTask == task) {
                            thumbnailTask = null;
                        }
                        if (drawPageTask.isDone() && !drawPageTask.isCancelled()) {
                            if (pageBitmap != null) {
                                host.getTaskRecord().releasePageBitmap(pageBitmap);
                            }
                            pageBitmap = drawPageTask.bitmap;
                            // requestThumbnail(true) is called only from refresh, which already
                            // re-renders, so tiles are not requested again here.
                            if (force || view.isGestureActive()) {
                                return;
                            }
                            // Otherwise the tiles for the current bounds are requested and the
                            // whole view is invalidated.
                            onAttached();
                            invalidateRect((Rect) null);
                            return;
                        }
                    }
                    // A result for another page, or one that is cancelled or unfinished, has its
                    // bitmap released.
                    if (drawPageTask.bitmap != null) {
                        host.getTaskRecord().releasePageBitmap(drawPageTask.bitmap);
                    }
                }
            });
            // Runs from queue 4, the same queue as non-urgent tiles.
            drawPageTask.setQueueIndex(4);
            host.enqueue(drawPageTask);
            this.thumbnailTask = drawPageTask;
        }
    }

    /**
     * Releases everything held for the current page: the listener reference, the pending,
     * thumbnail and stale tasks, the page bitmap, tile jobs and both tile caches.
     */
    @Override
    protected void reset() {
        super.reset();
        if (this.renderState != null) {
            this.renderState.decrement();
            this.renderState = null;
        }
        if (this.pendingTask != null) {
            this.host.removeTask(this.pendingTask);
            this.pendingTask = null;
        }
        if (this.pageBitmap != null) {
            this.host.getTaskRecord().releasePageBitmap(this.pageBitmap);
            this.pageBitmap = null;
        }
        if (this.thumbnailTask != null) {
            this.host.removeTask(this.thumbnailTask);
            this.thumbnailTask = null;
        }
        clearTileJobs();
        clearTileBitmaps();
        clearTileCache();
        if (this.staleTask != null) {
            this.host.removeTask(this.staleTask);
            this.staleTask = null;
        }
    }

    /**
     * Acts only on the first call or a real change, keeping left and top; zoom = width /
     * scaledSize.x, e.g. 1080 / 720 = 1.5.
     */
    @Override
    protected void setSize(int width, int height) {
        if (!this.sized || bounds.width() != width || bounds.height() != height) {
            bounds.right = bounds.left + width;
            bounds.bottom = bounds.top + height;
            this.zoom = ((float) bounds.width()) / ((float) scaledSize.x);
            if (!this.sized) {
                // renderSize is fixed at the first size; later size changes leave it until
                // onDetached adopts the new bounds.
                this.sized = true;
                this.renderSize.set(bounds.width(), bounds.height());
            }
        }
    }

    /**
     * Before the first sizing, fits width×height inside outerWidth×outerHeight and centres it on the other axis. Example:
     * 1000×500 in 800×1200 is wider, so left is 0 and top is (1200 - 500) / 2 = 350, with zoom
     * taken from width.
     */
    @Override
    protected void setBounds(int width, int height, int outerWidth, int outerHeight) {
        if (!this.sized) {
            if (((float) width) / ((float) height) > ((float) outerWidth) / ((float) outerHeight)) {
                bounds.left = 0;
                bounds.right = bounds.left + width;
                bounds.top = (outerHeight - height) / 2;
                bounds.bottom = bounds.top + height;
                this.zoom = ((float) bounds.width()) / ((float) scaledSize.x);
                return;
            }
            bounds.left = (outerWidth - width) / 2;
            bounds.right = bounds.left + width;
            bounds.top = 0;
            bounds.bottom = bounds.top + height;
            this.zoom = ((float) bounds.height()) / ((float) scaledSize.y);
        }
    }

    @Override
    protected void setBoundsAndRender(int left, int top, int right, int bottom, boolean forceRedraw, boolean urgent, DocumentEvents.Listener listener) {
        bounds.set(left, top, right, bottom);
        // When stopped, or when a redraw is pending during a gesture, nothing is requested and the
        // listener hears false at once.
        if (this.stopped || (RenderConfig.pendingRedraw && this.view.isGestureActive())) {
            if (listener != null) {
                listener.onDocumentChanged(null, false, null);
            }
        } else {
            // clipToPage leaves the visible part of the page in visibleRect; an empty result drops
            // all tile jobs and tiles.
            clipToPage(this.visibleRect);
            if (this.visibleRect.width() == 0.0f || this.visibleRect.height() == 0.0f) {
                clearTileJobs();
                clearTileBitmaps();
                if (listener != null) {
                    listener.onDocumentChanged(null, false, null);
                }
            } else {
                // The visible rect goes into render pixels and then to tile indices; the vertical
                // range uses the horizontal ratio too. E.g. renderSize.x 2048 over a bounds width
                // of 1024 gives 2, so a visible left of 300 maps to 600, which is column 1.
                float width = ((float) this.renderSize.x) / ((float) bounds.width());
                int startX = (int) ((this.visibleRect.left * width) / 512.0f);
                int endX = (int) ((this.visibleRect.right * width) / 512.0f);
                int startY = (int) ((this.visibleRect.top * width) / 512.0f);
                int endY = (int) ((this.visibleRect.bottom * width) / 512.0f);
                // The current caches become prev so requestTiles can pull back what it still
                // needs; whatever remains afterwards is off-screen, so its bitmaps are released
                // and its jobs removed.
                MapCache<TileKey, CachedTile> dialogWindowForComment2 = this.tileCache;
                this.tileCache = this.prevTileCache;
                this.prevTileCache = dialogWindowForComment2;
                MapCache<TileKey, DrawPageTask> dialogWindowForComment3 = this.tileJobs;
                this.tileJobs = this.prevTileJobs;
                this.prevTileJobs = dialogWindowForComment3;
                requestTiles(startY, endY, startX, endX, forceRedraw, urgent, listener);
                for (CachedTile cachedTile : this.prevTileCache.values()) {
                    this.host.getTaskRecord().releaseTileBitmap(cachedTile.bitmap);
                }
                this.prevTileCache.clear();
                for (RenderTask renderTask : this.prevTileJobs.values()) {
                    this.host.removeTask(renderTask);
                }
                this.prevTileJobs.clear();
            }
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawPage(canvas);
    }

    @Override
    protected void startTransition(ReadingPageLayout layout, int page, PointF start, PointF end) {
        this.zoomer = layout;
        this.stopped = false;
        this.startPoint.set(start);
        this.endPoint.set(end);
        // Fit scale and scaled size come from the end point, and zoom restarts at 1.
        this.fitScale = computeFitScale();
        this.scaledSize = computeScaledSize();
        this.zoom = 1.0f;
        boolean samePage = this.targetPage == page;
        if (!samePage) {
            this.targetPage = page;
        }
        // Requests a thumbnail only if none exists and none is pending.
        requestThumbnail(false);
        this.view.saveSelectedPageState(this.targetPage);
        // For the same page, the renderer is either marked unsized so the view lays it out again,
        // or spareView is laid out at its current edges.
        if (samePage) {
            if (this.spareView == null) {
                this.sized = false;
                this.view.updatePageLayout(this);
                return;
            }
            this.spareView.layoutDefault(this.spareView.getOffsetX(), this.spareView.getOffsetY(), this.spareView.getRight(), this.spareView.getBottom());
        }
    }

    @Override
    protected float computeFitScale() {
        // Only horizontal single-page layout fits the page to the view; the other layouts keep
        // scale 1.
        if (this.view.getReadingStatus().pageLayout != IDV_DocViewer.PAGELAYOUT_HORIZONTAL_SINGLE) {
            return 1.0f;
        }
        int width = this.view.getWidth();
        int height = this.view.getHeight();
        // Fits the end point inside the view by the tighter axis, e.g. 600×800 in 1080×1920 is
        // wider (0.75 > 0.5625), so scale = 1080 / 600 = 1.8.
        return (this.endPoint.x / this.endPoint.y > ((float) width) / ((float) height) ? ((float) width) / this.endPoint.x : ((float) height) / this.endPoint.y) * 1.0f;
    }

    @Override
    protected Point computeScaledSize() {
        // Truncates, e.g. 600×800 at 1.8 gives 1080×1440.
        return new Point((int) (this.endPoint.x * this.fitScale), (int) (this.endPoint.y * this.fitScale));
    }

    @Override
    protected Point computeOrigin() {
        return new Point(0, 0);
    }

    /**
     * Draws the visible part of the page tile by tile, then the overlays.
     */
    protected void drawPage(Canvas canvas) {
        // The visible area is the view intersected with bounds, moved into page-local coordinates
        // and cut to the canvas clip.
        this.visibleRect.set(0.0f, 0.0f, (float) this.view.getWidth(), (float) this.view.getHeight());
        if (this.visibleRect.intersect((float) bounds.left, (float) bounds.top, (float) bounds.right, (float) bounds.bottom)) {
            this.visibleRect.offset((float) (-bounds.left), (float) (-bounds.top));
            canvas.getClipBounds(this.clipRect);
            if (this.visibleRect.intersect((float) this.clipRect.left, (float) this.clipRect.top, (float) this.clipRect.right, (float) this.clipRect.bottom)) {
                // Converts to render pixels to find tiles; each drawn piece is scaled back by 1 /
                // width.
                float width = ((float) this.renderSize.x) / ((float) bounds.width());
                scaleRect(this.visibleRect, width);
                int leftCoveredX = (int) (this.visibleRect.left / 512.0f);
                int rightCoveredX = (int) (this.visibleRect.right / 512.0f);
                int topCoveredY = (int) (this.visibleRect.top / 512.0f);
                int bottomCoveredY = (int) (this.visibleRect.bottom / 512.0f);
                while (topCoveredY <= bottomCoveredY) {
                    int tileX = leftCoveredX;
                    while (tileX <= rightCoveredX) {
                        // E.g. with renderSize.x 1024 and visibleRect.right exactly 1024, column 2
                        // gives a zero-width rect and is skipped.
                        scratchTile.setRect(tileX * 512, topCoveredY * 512, Math.min((tileX + 1) * 512, this.renderSize.x), Math.min((topCoveredY + 1) * 512, this.renderSize.y));
                        if (scratchTile.getWidth() == 0 || scratchTile.getHeight() == 0) {
                            tileX++;
                        } else {
                            this.srcTileRect.set(scratchTile.rect);
                            this.dstTileRect.set(scratchTile.rect);
                            CachedTile cachedTile = this.tileCache.get(scratchTile);
                            Bitmap bitmap;
                            // Sources in order: the current tile, then tileCache2 through
                            // drawTiles, then a fill in RenderConfig.invalidIndex when pageBitmap
                            // is null, else the matching part of pageBitmap.
                            if (cachedTile != null) {
                                this.srcTileRect.intersect(this.visibleRect);
                                this.srcTileRect.offset(-this.dstTileRect.left, -this.dstTileRect.top);
                                this.dstTileRect.intersect(this.visibleRect);
                                bitmap = cachedTile.bitmap;
                                scaleRect(this.dstTileRect, 1.0f / width);
                                this.srcTileRect.round(srcRect);
                                this.dstTileRect.round(dstRect);
                            } else if (drawTiles(canvas, this.renderSize, this.dstTileRect, width)) {
                                tileX++;
                                continue;
                            } else if (pageBitmap == null) {
                                paint.setColor(RenderConfig.invalidIndex);
                                this.dstTileRect.intersect(this.visibleRect);
                                scaleRect(this.dstTileRect, 1.0f / width);
                                this.dstTileRect.round(dstRect);
                                canvas.drawRect(dstRect, paint);
                                tileX++;
                                continue;
                            } else {
                                this.dstTileRect.intersect(this.visibleRect);
                                // Page bitmap coordinates are render pixels scaled by the bitmap's
                                // size over renderSize.
                                float width2 = ((float) pageBitmap.getWidth()) / ((float) this.renderSize.x);
                                float height2 = ((float) pageBitmap.getHeight()) / ((float) this.renderSize.y);
                                this.srcTileRect.set(this.dstTileRect.left * width2, this.dstTileRect.top * height2, this.dstTileRect.right * width2, this.dstTileRect.bottom * height2);
                                scaleRect(this.dstTileRect, 1.0f / width);
                                this.srcTileRect.round(srcRect);
                                this.dstTileRect.round(dstRect);
                                bitmap = pageBitmap;
                            }
                            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                            tileX++;
                        }
                    }
                    topCoveredY++;
                }
                this.drawer.drawPageOverlays(this, canvas);
            }
        }
    }

    @Override
    protected void recomputeScale() {
        if (!this.stopped) {
            float previousFitScale = this.fitScale;
            this.fitScale = computeFitScale();
            this.scaledSize = computeScaledSize();
            // Keeps the on-screen size steady across a change of fit, clamped to 1..8, e.g. zoom 2
            // with fit going from 1.8 to 1.2 becomes 3; a zoom of exactly 1 stays at 1.
            if (this.zoom != 1.0f) {
                this.zoom = Math.min(8.0f, Math.max(1.0f, (this.zoom * previousFitScale) / this.fitScale));
            }
        }
    }

    @Override
    protected void refresh() {
        // Drops all bitmaps and jobs, then forces a new thumbnail and a full re-render with
        // invalidateAll, so the range is invalidated once all its tiles are done.
        if (!this.stopped) {
            if (pageBitmap != null) {
                this.host.getTaskRecord().releasePageBitmap(pageBitmap);
                pageBitmap = null;
            }
            if (this.thumbnailTask != null) {
                this.host.removeTask(this.thumbnailTask);
                this.thumbnailTask = null;
            }
            clearTileJobs();
            clearTileBitmaps();
            clearTileCache();
            requestThumbnail(true);
            setBoundsAndRender(bounds.left, bounds.top, bounds.right, bounds.bottom, true, false, null);
        }
    }

    @Override
    protected boolean isRunning() {
        return !this.stopped && this.renderState != null;
    }

    @Override
    protected boolean isBlank() {
        // Blank unless some source exists: pageBitmap, a current tile or a fallback tile.
        return this.stopped || (pageBitmap == null && this.tileCache.size() == 0 && this.tileCache2.size() == 0);
    }

    @Override
    protected void onAttached() {
        // Requests tiles for the current bounds without forcing a redraw, so fresh cached tiles
        // are reused.
        if (!this.stopped) {
            setBoundsAndRender(bounds.left, bounds.top, bounds.right, bounds.bottom, false, false, null);
        }
    }

    @Override
    protected void onDetached() {
        if (!this.stopped) {
            // When the bounds no longer match renderSize, the larger tile set is kept as the
            // fallback, e.g. 6 current tiles against 2 old ones moves the 6 into tileCache2, with
            // pageSize set to the old renderSize.
            if (!(this.renderSize.x == bounds.width() && this.renderSize.y == bounds.height())) {
                if (this.tileCache.size() < this.tileCache2.size()) {
                    clearTileBitmaps();
                } else {
                    clearTileCache();
                    this.pageSize.set(this.renderSize.x, this.renderSize.y);
                    this.tileCache2.putAll(this.tileCache);
                }
                clearTileJobs();
                // Tiles are then rendered at the new bounds size; tileCache is emptied without
                // releasing, since its bitmaps were just moved into tileCache2 or handed to
                // clearTileBitmaps.
                this.renderSize.set(bounds.width(), bounds.height());
                this.tileCache.clear();
            }
            // The listener releases the fallback tiles once every new tile has finished, or right
            // away when nothing needed rendering or rendering was skipped.
            setBoundsAndRender(bounds.left, bounds.top, bounds.right, bounds.bottom, false, false, new DocumentEvents.Listener() {
                @Override
                public void onDocumentChanged(DocumentEvents documentEvents, boolean modified, RefCounter refCounter) {
                    PageTileRenderer.this.clearTileCache();
                }
            });
        }
    }

    /**
     * Releases and empties only tileCache2, the fallback tiles; the current tileCache is left
     * alone.
     */
    protected void clearTileCache() {
        for (CachedTile cachedTile : this.tileCache2.values()) {
            this.host.getTaskRecord().releaseTileBitmap(cachedTile.bitmap);
        }
        this.tileCache2.clear();
    }
}

/*
 * Renders one page as a grid of 512-pixel tiles drawn at renderSize, with a low-resolution
 * full-page bitmap of RenderConfig.cachedPoint size as the backdrop for tiles not yet ready.
 * setBoundsAndRender works out the visible tile range, swaps the current and previous tile and job
 * maps, lets renderTiles carry over what is still visible and queue tasks for the rest, then
 * releases or removes whatever stayed in the previous maps. Task callbacks store finished bitmaps
 * in tileCache, or in lastTiles when they match an older render size, and invalidate the view.
 * drawTiles picks for each tile the cached bitmap, the older tiles, a plain fill or the matching
 * part of the full-page bitmap. When the displayed size stops matching renderSize, onDetached
 * keeps old tiles as lastTiles and re-renders, clearing them once the new tiles report back.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.nj.wellsign.young.verticalScreen.hq.doc.model.DocumentEvents;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.RefCounter;

class TiledPageRender extends PageRender {
    /**
     * Render size the lastTiles were drawn at; drawLastTiles scales between it and renderSize.
     */
    private Point lastTileSize;
    /**
     * Tiles from an earlier render size, shown while tiles for the current size are pending.
     */
    private MapCache<TileKey, CachedTile> lastTiles;
    private TiledPageRender fallbackRender;
    /**
     * Queued full-page task; while non-null it blocks a second unforced full-page request.
     */
    private RenderTask fullPageJob;
    private RenderTask backgroundJob;
    private RenderTask pendingJob;
    private RefCounter pageLayer;

    protected TiledPageRender(DocumentViewGroup viewGroup, DocumentController host, ReaderView renderer, ReadingPageLayout layer) {
        super(viewGroup, host, renderer, layer);
        this.renderMode = 1;
        this.lastTileSize = new Point();
        this.lastTiles = new MapCache<>(8);
    }

    /**
     * Scales all four edges about the origin, not about the rect's centre.
     */
    private void scaleRect(RectF rectF, float scale) {
        rectF.left *= scale;
        rectF.top *= scale;
        rectF.right *= scale;
        rectF.bottom *= scale;
    }

    /** Draws tiles kept from an earlier render size, scaled to the current one. */
    private boolean drawLastTiles(Canvas canvas, Point point, RectF rectF, float scale) {
        // Returns false only when there are no older tiles; otherwise it handles the whole rect
        // itself, drawing a fill or the full-page bitmap where an older tile is missing, and
        // returns true.
        if (this.lastTiles.size() == 0) {
            return false;
        }
        // ratio converts current render coordinates to older ones; with lastTileSize.x 1080 and
        // point.x 2160 it is 0.5, so a 512-wide tile rect becomes 256 wide before the older grid
        // is looked up.
        float ratio = ((float) this.lastTileSize.x) / ((float) point.x);
        viewportRect.set(rectF);
        scaleRect(viewportRect, ratio);
        int firstCol = (int) (viewportRect.left / 512.0f);
        int lastCol = (int) (viewportRect.right / 512.0f);
        for (int row = (int) (viewportRect.top / 512.0f); row <= ((int) (viewportRect.bottom / 512.0f)); row++) {
            for (int col = firstCol; col <= lastCol; col++) {
                // Edge tiles are clipped to the older render size; a rect past that edge has zero
                // width or height and is skipped.
                scratchTile.setRect(col * 512, row * 512, Math.min((col + 1) * 512, this.lastTileSize.x), Math.min((row + 1) * 512, this.lastTileSize.y));
                if (!(scratchTile.getWidth() == 0 || scratchTile.getHeight() == 0)) {
                    tileSrcRect.set(scratchTile.rect);
                    tileDstRect.set(scratchTile.rect);
                    CachedTile cachedTile = this.lastTiles.get(scratchTile);
                    Bitmap bitmap = cachedTile == null ? null : cachedTile.bitmap;
                    if (cachedTile != null) {
                        tileSrcRect.intersect(viewportRect);
                        // The source rect is made tile-local by subtracting the tile's origin,
                        // while the destination stays in older render coordinates until scaled.
                        tileSrcRect.offset(-tileDstRect.left, -tileDstRect.top);
                        tileDstRect.intersect(viewportRect);
                        // Dividing by ratio*scale returns to page coordinates: older to current
                        // render pixels by 1/ratio, then current render pixels to page by 1/scale.
                        scaleRect(tileDstRect, 1.0f / (ratio * scale));
                        tileSrcRect.round(srcRect);
                        tileDstRect.round(dstRect);
                    } else if (this.pageBitmap == null) {
                        this.paint.setColor(-1);
                        tileDstRect.intersect(viewportRect);
                        scaleRect(tileDstRect, 1.0f / (ratio * scale));
                        tileDstRect.round(dstRect);
                        canvas.drawRect(dstRect, this.paint);
                        continue;
                    } else {
                        tileDstRect.intersect(viewportRect);
                        // Maps the destination from older render coordinates onto the full-page
                        // bitmap by its width and height ratios.
                        float width = ((float) this.pageBitmap.getWidth()) / ((float) this.lastTileSize.x);
                        float height = ((float) this.pageBitmap.getHeight()) / ((float) this.lastTileSize.y);
                        tileSrcRect.set(tileDstRect.left * width, tileDstRect.top * height, tileDstRect.right * width, tileDstRect.bottom * height);
                        scaleRect(tileDstRect, 1.0f / (ratio * scale));
                        tileSrcRect.round(srcRect);
                        tileDstRect.round(dstRect);
                        bitmap = this.pageBitmap;
                    }
                    canvas.drawBitmap(bitmap, srcRect, dstRect, this.paint);
                }
            }
        }
        return true;
    }

    private void renderFullPage(final boolean force) {
        // Runs when there is no page bitmap and none is queued, or whenever force is set, even if
        // a job is still pending.
        if ((this.pageBitmap == null && this.fullPageJob == null) || force) {
            // The task covers the whole cachedPoint area at that size, so its bitmap is the
            // low-resolution backdrop drawTiles falls back on.
            DrawPageTask fullPageTask = new DrawPageTask(this.host, this.zoomer, this.targetPage, this.view.getReadingStatus().pageLayout, 0, 0, new Rect(0, 0, RenderConfig.cachedPoint.x, RenderConfig.cachedPoint.y), RenderConfig.cachedPoint, 2, this.view.getDaynightMode(), new RenderTask.Callback2() {
                public void onTaskDone(RenderTask renderTask) {
                    DrawPageTask drawPageTask = (DrawPageTask) renderTask;
                    // The view's page selection is updated on every completion, before checking
                    // whether this page is still the target.
                    TiledPageRender.this.view.selectPage(TiledPageRender.this.getTargetPage());
                    // A result for a page that is no longer the target, or a failed or cancelled
                    // task, falls through to release its bitmap.
                    if (TiledPageRender.this.targetPage == drawPageTask.pageIndex) {
                        if (TiledPageRender.this.fullPageJob == renderTask) {
                            TiledPageRender.this.fullPageJob = null;
                        }
                        if (drawPageTask.isDone() && !drawPageTask.isCancelled()) {
                            if (TiledPageRender.this.pageBitmap != null) {
                                // The previous full-page bitmap goes back to the pool before being
                                // replaced.
                                TiledPageRender.this.host.getTaskRecord().releasePageBitmap(TiledPageRender.this.pageBitmap);
                            }
                            TiledPageRender.this.pageBitmap = drawPageTask.bitmap;
                            // Unforced results with no gesture active re-run the tile layout
                            // through onAttached and repaint the whole view; forced results and
                            // results during a gesture only swap the bitmap.
                            if (!force && !TiledPageRender.this.view.isGestureActive()) {
                                TiledPageRender.this.onAttached();
                                TiledPageRender.this.invalidateRect(null);
                                return;
                            }
                            return;
                        }
                    }
                    if (drawPageTask.bitmap != null) {
                        TiledPageRender.this.host.getTaskRecord().releasePageBitmap(drawPageTask.bitmap);
                    }
                }
            });
            // The full page is queued at priority 4; urgent tiles get 6 in renderTiles.
            fullPageTask.setPriority(4);
            this.host.enqueue(fullPageTask);
            this.fullPageJob = fullPageTask;
        }
    }

    /** Queues render jobs for the tiles in the given rows and columns, reusing cached tiles and pending jobs. */
    private void renderTiles(int firstRow, int lastRow, int firstCol, int lastCol, final boolean forceRefresh, boolean urgent, final DocumentEvents.Listener callback) {
        RefCountedCallback refCountedCallback;
        RefCountedCallback refCountedCallback2;
        // With forceRefresh, the tile callback skips per-tile invalidation and this callback
        // instead invalidates the whole covered rect after every attached task has finished; rows
        // 0..1 and cols 0..2 on a 1080×1920 render give (0,0,1080,1024).
        if (forceRefresh) {
            final Rect dirtyRect = new Rect(firstCol * 512, firstRow * 512, Math.min((lastCol + 1) * 512, this.renderSize.x), Math.min((lastRow + 1) * 512, this.renderSize.y));
            refCountedCallback = new RefCountedCallback() {
                public void onTaskDone(RenderTask renderTask) {
                    DrawPageTask drawPageTask = (DrawPageTask) renderTask;
                    if (TiledPageRender.this.view.isGestureActive()) {
                        return;
                    }
                    // A null task means nothing was queued, and the rect is still invalidated.
                    if (drawPageTask == null || drawPageTask.pageIndex == TiledPageRender.this.targetPage) {
                        TiledPageRender.this.invalidateRect(dirtyRect);
                    }
                }
            };
        } else {
            refCountedCallback = null;
        }
        // The caller's listener is wrapped so it fires once, after the last attached task, and
        // receives pageLayer.
        if (callback != null) {
            refCountedCallback2 = new RefCountedCallback() {
                public void onTaskDone(RenderTask renderTask) {
                    callback.onDocumentChanged(null, true, TiledPageRender.this.pageLayer);
                }
            };
        } else {
            refCountedCallback2 = null;
        }
        // Rows are visited from bottom to top, so lower rows are queued first.
        for (int row = lastRow; row >= firstRow; row--) {
            for (int col = firstCol; col <= lastCol; col++) {
                // Tile rect in render pixels, clipped at the render edge: col 2, row 3 on a
                // 1080×1920 render gives (1024,1536,1080,1920).
                Rect tileRect = new Rect(col * 512, row * 512, Math.min((col + 1) * 512, this.renderSize.x), Math.min((row + 1) * 512, this.renderSize.y));
                if (!(tileRect.width() == 0 || tileRect.height() == 0)) {
                    scratchTile.setRect(tileRect);
                    // A tile still in the previous cache moves to the current one. A fresh tile gets
                    // no job; a stale one gets a reused or new job.
                    CachedTile cachedTile = this.prevTileCache.get(scratchTile);
                    if (cachedTile != null) {
                        // A new key is stored because scratchTile is reused for every lookup.
                        this.tileCache.put(new TileKey(tileRect), cachedTile);
                        this.prevTileCache.remove(scratchTile);
                        if (!cachedTile.stale) {
                            continue;
                        }
                    }
                    DrawPageTask previousJob = this.prevTileJobs.get(scratchTile);
                    // A pending job for the same rect is reused unless it is dirty; a dirty one
                    // stays in prevTileJobs and is removed from the host by setBoundsAndRender
                    // after this method returns.
                    if (previousJob == null || previousJob.isDirty()) {
                        DrawPageTask tileTask = new DrawPageTask(this.host, this.zoomer, this.targetPage, this.view.getReadingStatus().pageLayout, 0, 0, tileRect, new Point(this.renderSize), 4, this.view.getDaynightMode(), new RenderTask.Callback2() {
                            public void onTaskDone(RenderTask renderTask) {
                                DrawPageTask drawPageTask = (DrawPageTask) renderTask;
                                // Each callback in the task's list is cast to RefCountedCallback
                                // and fires only when its count reaches zero, that is after the
                                // last task it was attached to.
                                if (drawPageTask.callbacks != null) {
                                    for (RenderTask.Callback2 listener : drawPageTask.callbacks) {
                                        RefCountedCallback counted = (RefCountedCallback) listener;
                                        counted.decrement();
                                        if (counted.getRefCount() == 0) {
                                            listener.onTaskDone(drawPageTask);
                                        }
                                    }
                                }
                                if (TiledPageRender.this.targetPage == drawPageTask.pageIndex) {
                                    TiledPageRender.scratchTile.setRect(drawPageTask.clipRect);
                                    // The job entry is dropped only when the stored job for that
                                    // rect is this task and its offset.x equals the current
                                    // renderSize.x.
                                    if (drawPageTask.offset.x == TiledPageRender.this.renderSize.x && TiledPageRender.this.tileJobs.get(TiledPageRender.scratchTile) == drawPageTask) {
                                        TiledPageRender.this.tileJobs.remove(TiledPageRender.scratchTile);
                                    }
                                    if (drawPageTask.isDone() && !drawPageTask.isCancelled()) {
                                        // A result whose offset.x matches renderSize.x replaces
                                        // any cached tile for that rect, returning the old bitmap
                                        // to the pool.
                                        if (drawPageTask.offset.x == TiledPageRender.this.renderSize.x) {
                                            TileKey tileKey = new TileKey(drawPageTask.clipRect);
                                            CachedTile cachedTile = TiledPageRender.this.tileCache.get(tileKey);
                                            if (cachedTile != null) {
                                                TiledPageRender.this.host.getTaskRecord().releaseTileBitmap(cachedTile.bitmap);
                                                TiledPageRender.this.tileCache.remove(tileKey);
                                            }
                                            TiledPageRender.this.tileCache.put(tileKey, new CachedTile(drawPageTask.bitmap));
                                            // Unforced results invalidate just this tile when no
                                            // gesture is active; forced ones leave repainting to
                                            // the refcounted callback.
                                            if (!forceRefresh && !TiledPageRender.this.view.isGestureActive()) {
                                                TiledPageRender.this.invalidateRect(drawPageTask.clipRect);
                                                return;
                                            }
                                            return;
                                        } else if (drawPageTask.offset.x == TiledPageRender.this.lastTileSize.x) {
                                            TiledPageRender.this.lastTiles.put(new TileKey(drawPageTask.clipRect), new CachedTile(drawPageTask.bitmap));
                                            if (!forceRefresh && !TiledPageRender.this.view.isGestureActive()) {
                                                TiledPageRender.this.invalidateRect(drawPageTask.clipRect);
                                                return;
                                            }
                                            return;
                                        }
                                    }
                                }
                                // Any other outcome, such as a wrong page, failure, cancellation
                                // or a size matching neither, returns the bitmap to the pool.
                                if (drawPageTask.bitmap != null) {
                                    TiledPageRender.this.host.getTaskRecord().releaseTileBitmap(drawPageTask.bitmap);
                                }
                            }
                        });
                        if (previousJob != null) {
                            // The dirty job's callbacks move to its replacement, so their counts
                            // can still reach zero.
                            previousJob.transferCallbacks(tileTask);
                        }
                        if (refCountedCallback != null) {
                            tileTask.addCallback(refCountedCallback);
                            // Each attachment adds one to the count, matching the single decrement
                            // made when that task finishes.
                            refCountedCallback.increment();
                        }
                        if (refCountedCallback2 != null) {
                            tileTask.addCallback(refCountedCallback2);
                            refCountedCallback2.increment();
                        }
                        if (urgent) {
                            tileTask.setPriority(6);
                        }
                        this.host.enqueue(tileTask);
                        this.tileJobs.put(new TileKey(tileRect), tileTask);
                    } else {
                        // A reusable job moves from the previous map to the current one, so the
                        // cleanup in setBoundsAndRender does not remove it.
                        this.tileJobs.put(new TileKey(tileRect), previousJob);
                        this.prevTileJobs.remove(scratchTile);
                        if (refCountedCallback != null) {
                            previousJob.addCallback(refCountedCallback);
                            refCountedCallback.increment();
                        }
                        if (refCountedCallback2 != null) {
                            previousJob.addCallback(refCountedCallback2);
                            refCountedCallback2.increment();
                        }
                    }
                }
            }
        }
        // When every visible tile was already fresh, no task holds these callbacks, so they fire
        // now with a null task.
        if (refCountedCallback != null && refCountedCallback.getRefCount() == 0) {
            refCountedCallback.onTaskDone(null);
        }
        if (refCountedCallback2 != null && refCountedCallback2.getRefCount() == 0) {
            refCountedCallback2.onTaskDone(null);
        }
    }

    protected boolean isRunning() {
        // Running also requires a page layer reference.
        return !this.stopped && this.pageLayer != null;
    }

    protected void reset() {
        super.reset();
        // pageLayer is reference counted; this renderer gives up its hold with one decrement.
        if (this.pageLayer != null) {
            this.pageLayer.decrement();
            this.pageLayer = null;
        }
        // Beyond the base reset, every bitmap goes back to the pool and every queued task this
        // renderer tracks is removed from the host.
        if (this.pendingJob != null) {
            this.host.removeTask(this.pendingJob);
            this.pendingJob = null;
        }
        if (this.pageBitmap != null) {
            this.host.getTaskRecord().releasePageBitmap(this.pageBitmap);
            this.pageBitmap = null;
        }
        if (this.fullPageJob != null) {
            this.host.removeTask(this.fullPageJob);
            this.fullPageJob = null;
        }
        clearTileJobs();
        clearTileBitmaps();
        clearLastTiles();
        if (this.backgroundJob != null) {
            this.host.removeTask(this.backgroundJob);
            this.backgroundJob = null;
        }
    }

    protected void setSize(int width, int height) {
        // Only a first sizing or a real change does work, keeping left and top; renderSize is
        // fixed at the first size, so later sizes change zoom and the drawing scale but not the
        // tile grid until onDetached. Example: scaledSize.x 1080 and width 2160 give zoom 2.
        if (!this.sized || this.bounds.width() != width || this.bounds.height() != height) {
            this.bounds.right = this.bounds.left + width;
            this.bounds.bottom = this.bounds.top + height;
            this.zoom = ((float) this.bounds.width()) / ((float) this.scaledSize.x);
            if (!this.sized) {
                this.sized = true;
                this.renderSize.set(this.bounds.width(), this.bounds.height());
            }
        }
    }

    /**
     * Has no effect here; bounds change through setSize and setBoundsAndRender.
     */
    protected void setBounds(int left, int top, int right, int bottom) {
    }

    protected boolean isBlank() {
        // Not blank while any of the page bitmap, the current tiles or the older tiles can be
        // drawn.
        return this.stopped || (this.pageBitmap == null && this.tileCache.size() == 0 && this.lastTiles.size() == 0);
    }

    protected void onAttached() {
        if (!this.stopped) {
            setBoundsAndRender(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, false, false, null);
        }
    }

    protected void onDetached() {
        if (!this.stopped) {
            // Acts only when the displayed size differs from the size the tiles were drawn at.
            if (this.renderSize.x != this.bounds.width() || this.renderSize.y != this.bounds.height()) {
                // Keeps the larger of the two tile sets as lastTiles; the other set's bitmaps go
                // back to the pool.
                if (this.tileCache.size() >= this.lastTiles.size()) {
                    clearLastTiles();
                    this.lastTileSize.set(this.renderSize.x, this.renderSize.y);
                    this.lastTiles.putAll(this.tileCache);
                } else {
                    clearTileBitmaps();
                }
                clearTileJobs();
                this.renderSize.set(this.bounds.width(), this.bounds.height());
                // Only the map is emptied; its bitmaps now belong to lastTiles or were already
                // released.
                this.tileCache.clear();
            }
            // The listener runs after all new tiles are done, or at once if none were needed or
            // rendering returned early, and then drops the older tiles.
            setBoundsAndRender(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, false, false, new DocumentEvents.Listener() {
                public void onDocumentChanged(DocumentEvents documentEvents, boolean changed, RefCounter refCounter) {
                    TiledPageRender.this.clearLastTiles();
                }
            });
        }
    }

    protected void setBoundsAndRender(int left, int top, int right, int bottom, boolean force, boolean urgent, DocumentEvents.Listener callback) {
        this.bounds.set(left, top, right, bottom);
        // While stopped, or while a gesture is active with RenderConfig.pendingRedraw set, nothing
        // is queued and any listener is told nothing changed.
        if (this.stopped || (RenderConfig.pendingRedraw && this.view.isGestureActive())) {
            if (callback != null) {
                callback.onDocumentChanged(null, false, null);
            }
            return;
        }
        clipToPage(visibleRect);
        // An off-screen page drops its tiles and jobs.
        if (visibleRect.width() == 0.0f || visibleRect.height() == 0.0f) {
            clearTileJobs();
            clearTileBitmaps();
            if (callback != null) {
                callback.onDocumentChanged(null, false, null);
                return;
            }
            return;
        }
        // scale maps page coordinates to render pixels: renderSize.x 1080 and bounds width 2160
        // give 0.5, so visible x 0..1080 covers render x 0..540, which is columns 0 to 1.
        float scale = ((float) this.renderSize.x) / ((float) this.bounds.width());
        int firstCol = (int) ((visibleRect.left * scale) / 512.0f);
        // When a visible edge maps exactly onto a render edge that is a multiple of 512, the last
        // index is one past the grid; renderTiles skips that zero-size tile.
        int lastCol = (int) ((visibleRect.right * scale) / 512.0f);
        int firstRow = (int) ((visibleRect.top * scale) / 512.0f);
        int lastRow = (int) ((visibleRect.bottom * scale) / 512.0f);
        // Swap the current and previous caches so visible tiles can be carried over.
        MapCache<TileKey, CachedTile> mapCache = this.tileCache;
        this.tileCache = this.prevTileCache;
        this.prevTileCache = mapCache;
        MapCache<TileKey, DrawPageTask> mapCache2 = this.tileJobs;
        this.tileJobs = this.prevTileJobs;
        this.prevTileJobs = mapCache2;
        renderTiles(firstRow, lastRow, firstCol, lastCol, force, urgent, callback);
        // Whatever renderTiles did not carry over is no longer visible, so its bitmaps go back to
        // the pool and its jobs are removed.
        for (CachedTile cachedTile : this.prevTileCache.values()) {
            this.host.getTaskRecord().releaseTileBitmap(cachedTile.bitmap);
        }
        this.prevTileCache.clear();
        for (RenderTask task : this.prevTileJobs.values()) {
            this.host.removeTask(task);
        }
        this.prevTileJobs.clear();
    }

    protected void drawContent(Canvas canvas) {
        drawTiles(canvas);
    }

    protected void startTransition(ReadingPageLayout layout, int page, PointF start, PointF end) {
        this.zoomer = layout;
        // Marks the renderer running, so drawing and rendering are no longer skipped.
        this.stopped = false;
        this.startPoint.set(start);
        this.endPoint.set(end);
        this.fitScale = computeFitScale();
        this.scaledSize = computeScaledSize();
        this.zoom = 1.0f;
        boolean samePage = false;
        if (this.targetPage == page) {
            samePage = true;
        } else {
            this.targetPage = page;
        }
        // force is false, so a full-page render is queued only if there is no page bitmap and none
        // is pending.
        renderFullPage(false);
        this.view.saveSelectedPageState(this.targetPage);
        // For the same page, the view lays out this renderer again, or fallbackRender is laid out
        // when it is set.
        if (samePage) {
            if (this.fallbackRender == null) {
                this.view.updatePageLayout(this);
                return;
            }
            this.fallbackRender.layoutDefault(this.fallbackRender.getOffsetX(), this.fallbackRender.getOffsetY(), this.fallbackRender.getRight(), this.fallbackRender.getBottom());
        }
    }

    protected float computeFitScale() {
        int mode = this.view.getReadingStatus().pageLayout;
        // Fits the end point's width to the view: view width 1080 and endPoint.x 540 give 2.0, and
        // computeScaledSize then yields 1080 by twice endPoint.y.
        return ((float) this.view.getWidth()) / this.endPoint.x;
    }

    protected Point computeScaledSize() {
        return new Point((int) (this.endPoint.x * this.fitScale), (int) (this.endPoint.y * this.fitScale));
    }

    protected Point computeOrigin() {
        return new Point(0, 0);
    }

    protected void drawTiles(Canvas canvas) {
        // Same visible-and-clipped rect as drawBackground, then scaled into render pixels to pick
        // tiles.
        visibleRect.set(0.0f, 0.0f, (float) this.view.getWidth(), (float) this.view.getHeight());
        if (visibleRect.intersect((float) this.bounds.left, (float) this.bounds.top, (float) this.bounds.right, (float) this.bounds.bottom)) {
            visibleRect.offset((float) (-this.bounds.left), (float) (-this.bounds.top));
            canvas.getClipBounds(clipRect);
            if (visibleRect.intersect((float) clipRect.left, (float) clipRect.top, (float) clipRect.right, (float) clipRect.bottom)) {
                float scale = ((float) this.renderSize.x) / ((float) this.bounds.width());
                scaleRect(visibleRect, scale);
                int firstCol = (int) (visibleRect.left / 512.0f);
                int lastCol = (int) (visibleRect.right / 512.0f);
                for (int row = (int) (visibleRect.top / 512.0f); row <= ((int) (visibleRect.bottom / 512.0f)); row++) {
                    for (int col = firstCol; col <= lastCol; col++) {
                        scratchTile.setRect(col * 512, row * 512, Math.min((col + 1) * 512, this.renderSize.x), Math.min((row + 1) * 512, this.renderSize.y));
                        if (!(scratchTile.getWidth() == 0 || scratchTile.getHeight() == 0)) {
                            srcTileRect.set(scratchTile.rect);
                            dstTileRect.set(scratchTile.rect);
                            CachedTile cachedTile = this.tileCache.get(scratchTile);
                            Bitmap bitmap = cachedTile == null ? null : cachedTile.bitmap;
                            if (cachedTile != null) {
                                // The source is made tile-local, and the destination returns to
                                // page coordinates by dividing by scale.
                                srcTileRect.intersect(visibleRect);
                                srcTileRect.offset(-dstTileRect.left, -dstTileRect.top);
                                dstTileRect.intersect(visibleRect);
                                scaleRect(dstTileRect, 1.0f / scale);
                                srcTileRect.round(srcRect);
                                dstTileRect.round(dstRect);
                            } else if (drawLastTiles(canvas, this.renderSize, dstTileRect, scale)) {
                                continue;
                            } else if (this.pageBitmap == null) {
                                // With nothing to show, the area is filled with
                                // RenderConfig.invalidIndex.
                                this.paint.setColor(RenderConfig.invalidIndex);
                                dstTileRect.intersect(visibleRect);
                                scaleRect(dstTileRect, 1.0f / scale);
                                dstTileRect.round(dstRect);
                                canvas.drawRect(dstRect, this.paint);
                                continue;
                            } else {
                                // No tile yet: draw the matching part of the low-resolution full page.
                                dstTileRect.intersect(visibleRect);
                                // Ratios map render pixels onto the full-page bitmap, whose size
                                // is cachedPoint rather than renderSize.
                                float width2 = ((float) this.pageBitmap.getWidth()) / ((float) this.renderSize.x);
                                float height = ((float) this.pageBitmap.getHeight()) / ((float) this.renderSize.y);
                                srcTileRect.set(dstTileRect.left * width2, dstTileRect.top * height, dstTileRect.right * width2, dstTileRect.bottom * height);
                                scaleRect(dstTileRect, 1.0f / scale);
                                srcTileRect.round(srcRect);
                                dstTileRect.round(dstRect);
                                bitmap = this.pageBitmap;
                            }
                            canvas.drawBitmap(bitmap, srcRect, dstRect, this.paint);
                        }
                    }
                }
                // Overlays are drawn only when part of the page lies on screen and within the
                // clip.
                this.drawer.drawPageOverlays(this, canvas);
            }
        }
    }

    protected void recomputeScale() {
        if (!this.stopped) {
            // Keeps the on-screen scale zoom*fitScale, clamped to 1..8, while a zoom of exactly 1
            // stays 1; zoom 2 with the fit scale changing from 2 to 1 gives 4.
            float previousScale = this.fitScale;
            this.fitScale = computeFitScale();
            this.scaledSize = computeScaledSize();
            if (this.zoom != 1.0f) {
                this.zoom = Math.min(8.0f, Math.max(1.0f, (this.zoom * previousScale) / this.fitScale));
            }
        }
    }

    protected void refresh() {
        // Discards every bitmap and job, then forces a new full page and a forced re-render whose
        // single invalidation comes after the last tile finishes.
        if (!this.stopped) {
            if (this.pageBitmap != null) {
                this.host.getTaskRecord().releasePageBitmap(this.pageBitmap);
                this.pageBitmap = null;
            }
            if (this.fullPageJob != null) {
                this.host.removeTask(this.fullPageJob);
                this.fullPageJob = null;
            }
            clearTileJobs();
            clearTileBitmaps();
            clearLastTiles();
            renderFullPage(true);
            setBoundsAndRender(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom, true, false, null);
        }
    }

    protected void clearLastTiles() {
        // Older tile bitmaps go back through releaseTileBitmap, the same as current tiles.
        for (CachedTile cachedTile : this.lastTiles.values()) {
            this.host.getTaskRecord().releaseTileBitmap(cachedTile.bitmap);
        }
        this.lastTiles.clear();
    }
}

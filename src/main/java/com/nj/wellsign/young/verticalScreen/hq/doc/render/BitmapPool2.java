/*
 * Keeps two small lists of reusable ARGB_8888 bitmaps: full-page bitmaps sized to
 * RenderConfig.cachedPoint and 512×512 tile bitmaps. Each obtain method first takes the oldest
 * bitmap from a list and otherwise allocates a new one; on OutOfMemoryError it tells the note
 * handler and returns null, so callers must accept null. obtainPageBitmap and releasePageBitmap
 * share the tileBitmaps list, and the tile pair shares pageBitmaps. A release keeps the bitmap
 * only while that list is below its cap, and recycleAll recycles and empties both lists.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Bitmap;

import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;

import java.util.ArrayList;

class BitmapPool2 {
    private static int maxPageBitmaps = 4;
    private static int maxTileBitmaps = 2;
    private ArrayList<Bitmap> pageBitmaps;
    private ArrayList<Bitmap> tileBitmaps;

    BitmapPool2() {
        int width = DisplayManager.getInstance().getFileHandler().getScreenWidth();
        int height = DisplayManager.getInstance().getFileHandler().getScreenHeight();
        // Ceiling division: a 1080×1920 screen gives columns = 1591/512 = 3 and rows = 2431/512 =
        // 4, so the cap becomes 12; the cap is static, so each new pool overwrites it for every
        // instance.
        int columns = (width + 512 - 1) / 512;
        // Room for as many 512px tiles as cover the screen.
        maxPageBitmaps = (height + 512 - 1) / 512;
        maxPageBitmaps *= columns;
        this.tileBitmaps = new ArrayList<>(8);
        this.pageBitmaps = new ArrayList<>(8);
    }

    protected Bitmap obtainPageBitmap() {
        Bitmap bitmap;
        // Page bitmaps come back through releasePageBitmap into tileBitmaps, so that list is
        // checked first.
        if (this.tileBitmaps.size() > 0) {
            bitmap = this.tileBitmaps.remove(0);
        } else {
            try {
                bitmap = Bitmap.createBitmap(RenderConfig.cachedPoint.x, RenderConfig.cachedPoint.y, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                DisplayManager.getInstance().getNoteHandler().onOutOfMemory();
                bitmap = null;
            }
        }
        return bitmap;
    }

    protected Bitmap obtainTileBitmap() {
        Bitmap bitmap;
        if (this.pageBitmaps.size() > 0) {
            bitmap = this.pageBitmaps.remove(0);
        } else {
            try {
                bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                DisplayManager.getInstance().getNoteHandler().onOutOfMemory();
                bitmap = null;
            }
        }
        return bitmap;
    }

    protected void recycleAll() {
        for (Bitmap bitmap : this.tileBitmaps) {
            bitmap.recycle();
        }
        for (Bitmap bitmap : this.pageBitmaps) {
            bitmap.recycle();
        }
        this.tileBitmaps.clear();
        this.pageBitmaps.clear();
    }

    protected void releasePageBitmap(Bitmap bitmap) {
        // At most maxTileBitmaps (2) page bitmaps are kept; one released while the list is full is
        // neither stored nor recycled here.
        if (this.tileBitmaps.size() < maxTileBitmaps) {
            this.tileBitmaps.add(bitmap);
        }
    }

    protected void releaseTileBitmap(Bitmap bitmap) {
        if (this.pageBitmaps.size() < maxPageBitmaps) {
            this.pageBitmaps.add(bitmap);
        }
    }
}

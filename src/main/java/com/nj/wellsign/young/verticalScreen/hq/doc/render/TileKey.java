/*
 * Hash-map key identifying a tile by its pixel rectangle; equality and hash both follow the four
 * edges, and the rectangle is held by reference, so a key stored in a map must not be changed
 * afterwards.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Rect;

class TileKey {
    protected Rect rect;

    public TileKey(Rect rect) {
        this.rect = rect;
    }

    public boolean equals(Object obj) {
        return this.rect.equals(((TileKey) obj).rect);
    }

    public int getHeight() {
        return this.rect.height();
    }

    public int getWidth() {
        return this.rect.width();
    }

    public int hashCode() {
        return (((((this.rect.left * 31) + this.rect.top) * 31) + this.rect.right) * 31) + this.rect.bottom;
    }

    public void setRect(int left, int top, int right, int bottom) {
        this.rect.set(left, top, right, bottom);
    }

    public void setRect(Rect rect) {
        this.rect.set(rect);
    }
}

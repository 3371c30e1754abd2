package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Bitmap;

/** A rendered tile bitmap kept in a renderer's tile cache. */
class CachedTile {
    final Bitmap bitmap;
    /** Set when the page changed under the tile, so it is drawn until a new render replaces it. */
    boolean stale;

    CachedTile(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

package com.nj.wellsign.young.wellsignsdk.image;

import android.graphics.Bitmap;

/** A cached page bitmap of the picture editor and whether that page is chosen (chosen by default). */
public class RectifyBitmap {
    public Bitmap bitmap;
    public boolean ifSelect = true;

    public RectifyBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

/* Stand-in for the Foxit GSDK (com.foxit.gsdk): an image loaded from a bitmap, one frame. */
package com.foxit.gsdk.image;

import android.graphics.Bitmap;

import com.foxit.gsdk.PDFException;

public class Image {
    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Image load(Bitmap bitmap) throws PDFException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        return new Image(bitmap);
    }

    public int countFrames() {
        return 1;
    }

    public Bitmap loadFrame(int index) throws PDFException {
        if (index != 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        return bitmap;
    }
}

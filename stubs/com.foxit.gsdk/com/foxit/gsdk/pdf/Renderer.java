/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a renderer drawing into a bitmap. */
package com.foxit.gsdk.pdf;

import android.graphics.Bitmap;

import com.foxit.gsdk.PDFException;

public class Renderer {
    private Bitmap bitmap;

    private Renderer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Renderer create(Bitmap bitmap) throws PDFException {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        return new Renderer(bitmap);
    }

    Bitmap getBitmap() throws PDFException {
        if (bitmap == null) {
            throw new PDFException(PDFException.ERRCODE_ERROR);
        }
        return bitmap;
    }

    public void release() {
        bitmap = null;
    }
}

/* Stand-in for the Foxit GSDK (com.foxit.gsdk): the page-to-device matrix and flags of one render. */
package com.foxit.gsdk.pdf;

import android.graphics.Matrix;

import com.foxit.gsdk.PDFException;

public class RenderContext {
    private final Matrix matrix = new Matrix();
    private int flags;
    private int halftoneLimit;

    public static RenderContext create() throws PDFException {
        return new RenderContext();
    }

    public void setMatrix(Matrix m) throws PDFException {
        if (m == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        matrix.set(m);
    }

    Matrix getMatrix() {
        return matrix;
    }

    public void setFlags(int flags) throws PDFException {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setHalftoneLimit(int limit) throws PDFException {
        this.halftoneLimit = limit;
    }

    public void release() {
    }
}

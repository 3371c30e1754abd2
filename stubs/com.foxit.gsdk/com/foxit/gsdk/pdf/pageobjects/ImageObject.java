/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a bitmap placed on the page through its matrix (unit square to page). */
package com.foxit.gsdk.pdf.pageobjects;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

import java.io.IOException;

public class ImageObject extends PageObject {
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    private ImageObject(PDFPage page) throws PDFException {
        super(page);
    }

    public static ImageObject create(PDFPage page) throws PDFException {
        return new ImageObject(page);
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    public void setBitmap(Bitmap bitmap, Bitmap mask) throws PDFException {
        if (bitmap == null || bitmap.isRecycled()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        this.bitmap = bitmap;
    }

    public void setMatrix(Matrix m) throws PDFException {
        if (m == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        matrix.set(m);
    }

    @Override
    void write(PDPageContentStream cs) throws IOException, PDFException {
        if (bitmap == null) {
            return;
        }
        cs.drawImage(LosslessFactory.createFromImage(page.getPDDocument(), bitmap), toPdf(matrix));
    }
}

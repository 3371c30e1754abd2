/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a graphic object of a page, written into the page's content by PageObjects.generateContents. */
package com.foxit.gsdk.pdf.pageobjects;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;

public abstract class PageObject {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PATH = 2;
    public static final int TYPE_IMAGE = 3;

    protected final PDFPage page;
    protected long fillColor = 0xFF000000L;
    protected long strokeColor = 0xFF000000L;

    protected PageObject(PDFPage page) throws PDFException {
        if (page == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        this.page = page;
    }

    public abstract int getType();

    public void setFillColor(long argb) throws PDFException {
        fillColor = argb;
    }

    public void setStrokeColor(long argb) throws PDFException {
        strokeColor = argb;
    }

    abstract void write(PDPageContentStream cs) throws IOException, PDFException;

    static float[] rgb(long argb) {
        return new float[]{((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f};
    }

    static com.tom_roush.pdfbox.util.Matrix toPdf(android.graphics.Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return new com.tom_roush.pdfbox.util.Matrix(v[0], v[3], v[1], v[4], v[2], v[5]);
    }
}

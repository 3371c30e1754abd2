/*
 * Stand-in for the Foxit GSDK (com.foxit.gsdk): one page. Sizes, rotation and matrices come from
 * the pdfbox-android page; pixels from pdfbox-android's renderer drawing on an android.graphics
 * Canvas over the target bitmap.
 */
package com.foxit.gsdk.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.pageobjects.PageObjects;
import com.foxit.gsdk.utils.SizeF;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

public class PDFPage {
    public static final int BOX_MEDIABOX = 0;
    public static final int BOX_CROPBOX = 1;

    private final PDFDocument document;
    private final PDPage page;
    private PageObjects objects;

    PDFPage(PDFDocument document, PDPage page) {
        this.document = document;
        this.page = page;
    }

    PDPage pd() {
        return page;
    }

    public PDFDocument getDocument() {
        return document;
    }

    public com.tom_roush.pdfbox.pdmodel.PDDocument getPDDocument() throws PDFException {
        return document.pd();
    }

    public PDPage getPDPage() {
        return page;
    }

    /** Width and height of the crop box in PDF units, before rotation. */
    public SizeF getSize() throws PDFException {
        PDRectangle r = page.getCropBox();
        return new SizeF(r.getWidth(), r.getHeight());
    }

    public void setSize(float width, float height) throws PDFException {
        if (width <= 0 || height <= 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        PDRectangle r = new PDRectangle(width, height);
        page.setMediaBox(r);
        page.setCropBox(r);
    }

    /** Rotation in quarter turns clockwise: 0, 1, 2 or 3. */
    public int getRotation() throws PDFException {
        int deg = ((page.getRotation() % 360) + 360) % 360;
        return deg / 90;
    }

    /** A page box with top above bottom (PDF coordinates, y up). */
    public RectF getBox(int type) throws PDFException {
        PDRectangle r = type == BOX_CROPBOX ? page.getCropBox() : page.getMediaBox();
        return new RectF(r.getLowerLeftX(), r.getUpperRightY(), r.getUpperRightX(), r.getLowerLeftY());
    }

    /** Page (PDF, y up) to device rectangle (startX, startY, sizeX, sizeY) with the page's and the given rotation. */
    public Matrix getDisplayMatrix(int startX, int startY, int sizeX, int sizeY, int rotate) throws PDFException {
        return displayMatrix(getBox(BOX_CROPBOX), startX, startY, sizeX, sizeY, (getRotation() + rotate) % 4);
    }

    /** The inverse of the display matrix that maps the given page box into the device rectangle. */
    public Matrix transformDeviceToPage(Rect device, RectF pageBox, int rotate) throws PDFException {
        if (device == null || pageBox == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        Matrix display = displayMatrix(pageBox, device.left, device.top, device.right - device.left,
                device.bottom - device.top, ((rotate % 4) + 4) % 4);
        Matrix inverse = new Matrix();
        if (!display.invert(inverse)) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        return inverse;
    }

    static Matrix displayMatrix(RectF box, float x, float y, float w, float h, int rotation) {
        // Where the page corners top-left, top-right and bottom-left land on the device.
        float[] d;
        switch (rotation) {
            case 1:
                d = new float[]{x + w, y, x + w, y + h, x, y};
                break;
            case 2:
                d = new float[]{x + w, y + h, x, y + h, x + w, y};
                break;
            case 3:
                d = new float[]{x, y + h, x, y, x + w, y + h};
                break;
            default:
                d = new float[]{x, y, x + w, y, x, y + h};
        }
        float pw = box.right - box.left;
        float ph = box.bottom - box.top; // negative: bottom lies below top in PDF space
        float ax = (d[2] - d[0]) / pw, ay = (d[3] - d[1]) / pw;
        float bx = (d[4] - d[0]) / ph, by = (d[5] - d[1]) / ph;
        float tx = d[0] - ax * box.left - bx * box.top;
        float ty = d[1] - ay * box.left - by * box.top;
        Matrix m = new Matrix();
        m.setValues(new float[]{ax, bx, tx, ay, by, ty, 0, 0, 1});
        return m;
    }

    public PageObjects getPageObjects() throws PDFException {
        if (objects == null) {
            objects = new PageObjects(this);
        }
        return objects;
    }

    /** pdfbox-android parses content when it draws, so parsing has no work of its own. */
    public Progress startParse(int flags) throws PDFException {
        document.pd();
        return new Progress(null);
    }

    public Progress startRender(final RenderContext context, final Renderer renderer, int flags) throws PDFException {
        if (context == null || renderer == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        final Bitmap bitmap = renderer.getBitmap();
        return new Progress(new Progress.Job() {
            @Override
            public void run() throws PDFException {
                render(bitmap, context.getMatrix());
            }
        });
    }

    private void render(Bitmap bitmap, Matrix pageToDevice) throws PDFException {
        int index = document.indexOf(this);
        if (index < 0) {
            throw new PDFException(PDFException.ERRCODE_NOTFOUND);
        }
        // pdfbox draws the page at 1 px per unit, rotated, with the crop box's top-left at 0,0.
        RectF box = getBox(BOX_CROPBOX);
        int rotation = getRotation();
        float w = box.right - box.left, h = box.top - box.bottom;
        Matrix pdfbox = rotation % 2 == 0 ? displayMatrix(box, 0, 0, w, h, rotation) : displayMatrix(box, 0, 0, h, w, rotation);
        Matrix toTarget = new Matrix();
        if (!pdfbox.invert(toTarget)) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        toTarget.postConcat(pageToDevice);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.concat(toTarget);
            // pdfbox-android fills the page with the paint it is given before drawing on it: a white page
            Paint paper = new Paint();
            paper.setColor(Color.WHITE);
            new PDFRenderer(document.pd()).renderPageToGraphics(index, paper, canvas);
        } catch (Exception e) {
            throw new PDFException(PDFException.ERRCODE_UNRECOVERABLE, e);
        }
    }
}

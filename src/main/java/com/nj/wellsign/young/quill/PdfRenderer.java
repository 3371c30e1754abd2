package com.nj.wellsign.young.quill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFDocument;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.pdf.Progress;
import com.foxit.gsdk.pdf.RenderContext;
import com.foxit.gsdk.pdf.Renderer;
import com.foxit.gsdk.pdf.pageobjects.ImageObject;
import com.foxit.gsdk.pdf.pageobjects.PageObjects;
import com.foxit.gsdk.utils.FileHandler;
import com.foxit.gsdk.utils.SizeF;
import com.nj.wellsign.young.verticalScreen.pdflibrary.HQPDF;

import android.util.LruCache;

/**
 * The note screen's document: opens the PDF through the PDF library (which must accept the
 * licence), renders pages to bitmaps as wide as the screen, and adds or removes pages.
 */
public class PdfRenderer {
    private static final float A4_WIDTH = 595.44f;
    private static final float A4_HEIGHT = 841.68f;

    private final Context context;
    private PDFDocument document;
    private String path;
    private int currentIndex;
    /** The height the screen leaves for the page under its bars; the page is still drawn from the bitmap's top-left. */
    private int topOffset;
    private final LruCache<Integer, Bitmap> cache = new LruCache<>(3);

    private PdfRenderer(Context context) {
        this.context = context;
    }

    /** Uses the library as HQPDF unlocked it, or unlocks it with the licence; a refused licence throws. */
    public static PdfRenderer create(Context context, String licenseId, String licenseKey) throws PDFException {
        if (!HQPDF.initWithKey(licenseId, licenseKey)) {
            throw new PDFException(PDFException.ERRCODE_INVALIDLICENSE);
        }
        return new PdfRenderer(context);
    }

    public void open(String filePath) {
        path = filePath;
        try {
            document = PDFDocument.open(FileHandler.create(filePath, 1), null);
        } catch (PDFException e) {
            e.printStackTrace();
            document = null;
        }
        currentIndex = 0;
        resetCache();
    }

    public void reopen(String filePath) {
        close();
        open(filePath);
    }

    public PDFDocument getDocument() {
        return document;
    }

    public int getPageCount() {
        try {
            return document == null ? 0 : document.countPages();
        } catch (PDFException e) {
            return 0;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void resetCache() {
        cache.evictAll();
    }

    /**
     * The page as wide as the screen times scaleFactor, moved by offsetX/offsetY; null when the
     * page can't be rendered.
     */
    public Bitmap renderPage(float offsetX, float offsetY, float scaleFactor, int pageIndex) {
        if (document == null || pageIndex < 0 || pageIndex >= getPageCount()) {
            return null;
        }
        if (scaleFactor == 1f && offsetX == 0 && offsetY == 0) {
            Bitmap cached = cache.get(pageIndex);
            if (cached != null && !cached.isRecycled()) {
                return cached;
            }
        }
        try {
            PDFPage page = document.getPage(pageIndex);
            SizeF size = page.getSize();
            boolean turned = page.getRotation() % 2 == 1;
            float w = turned ? size.getHeight() : size.getWidth();
            float h = turned ? size.getWidth() : size.getHeight();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int bw = Math.max(1, (int) (screenWidth * scaleFactor));
            int bh = Math.max(1, (int) (bw * h / w));
            Bitmap bitmap = draw(page, (int) offsetX, (int) offsetY, bw, bh);
            if (scaleFactor == 1f && offsetX == 0 && offsetY == 0) {
                cache.put(pageIndex, bitmap);
            }
            return bitmap;
        } catch (PDFException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The page drawn on a white bitmap of the given size, moved by offsetX/offsetY. */
    public static Bitmap draw(PDFPage page, int offsetX, int offsetY, int bw, int bh) throws PDFException {
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffffffff);
        Matrix matrix = page.getDisplayMatrix(offsetX, offsetY, bw, bh, 0);
        Renderer renderer = Renderer.create(bitmap);
        try {
            RenderContext rc = RenderContext.create();
            try {
                rc.setMatrix(matrix);
                Progress progress = page.startRender(rc, renderer, 0);
                try {
                    progress.continueProgress(0);
                } finally {
                    progress.release();
                }
            } finally {
                rc.release();
            }
        } finally {
            renderer.release();
        }
        return bitmap;
    }

    /** Appends a blank A4 page. */
    public void addBlankPage() {
        if (document == null) {
            return;
        }
        try {
            PDFPage page = document.createPage(getPageCount());
            page.setSize(A4_WIDTH, A4_HEIGHT);
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /** Appends a copy of the template file's first page: a page of its size showing what it holds (drawn at twice its size). */
    public void addTemplatePage(String templatePath) {
        if (document == null) {
            return;
        }
        try {
            PDFDocument template = PDFDocument.open(FileHandler.create(templatePath, 1), null);
            try {
                PDFPage source = template.getPage(0);
                SizeF size = source.getSize();
                PDFPage page = document.createPage(getPageCount());
                page.setSize(size.getWidth(), size.getHeight());
                ImageObject look = ImageObject.create(page);
                look.setBitmap(draw(source, 0, 0, (int) (size.getWidth() * 2), (int) (size.getHeight() * 2)), null);
                Matrix whole = new Matrix();
                whole.setScale(size.getWidth(), size.getHeight());
                look.setMatrix(whole);
                PageObjects objects = page.getPageObjects();
                objects.insertObject(0, objects.countObjects(0), look);
                objects.generateContents();
            } finally {
                template.close();
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /** Removes the current page (the argument is not used); the last page always stays. */
    public void removePage(int unused) {
        resetCache();
        if (document == null || getPageCount() <= 1) {
            return;
        }
        try {
            document.deletePage(currentIndex);
        } catch (PDFException e) {
            e.printStackTrace();
        }
        if (currentIndex >= getPageCount()) {
            currentIndex = getPageCount() - 1;
        }
    }

    public void close() {
        resetCache();
        if (document != null) {
            try {
                document.close();
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        document = null;
    }
}

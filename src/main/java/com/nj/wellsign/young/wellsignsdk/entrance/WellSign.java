package com.nj.wellsign.young.wellsignsdk.entrance;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFDocument;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.utils.FileHandler;
import com.foxit.gsdk.utils.SizeF;
import com.nj.wellsign.young.quill.PdfRenderer;
import com.nj.wellsign.young.quill.StringPair;
import com.nj.wellsign.young.verticalScreen.pdflibrary.HQPDF;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the signing SDK: the licence check, the PDF library start, the thumbnail document and
 * the settings the integrating app hands to the screens. The licence check accepts no key this
 * build knows of, so permission is never granted and the screens stop behind it.
 */
public class WellSign {
    public interface HQNormalCallBack {
        void onFinished(boolean isSuccess);
    }

    public interface HQScrollBottomCallBack {
        void onScrollBottom();
    }

    public interface SignCallback {
        void signOut(int code, String message);
    }

    public interface AddViewInterface {
        void addView(View customView);

        void removeView();

        void changeWrite();

        void closeFile();
    }

    /** Thumbnail width in pixels at scale 1. */
    private static final int THUMB_WIDTH = 200;

    private static WellSign instance;
    private static boolean permissionGranted;
    private static String licenseSn;
    private static String licenseKey;
    private static String waterMarkText;

    public SignCallback callback;
    private Context context;
    private BrushOptions brushOptions;
    private ReaderButtonsOptions readerButtonsOptions;
    private ReaderNavbarOptions readerNavbarOptions;
    private Handler resultHandler;
    private int subModel;
    private AddViewInterface addViewInterface;
    private int indexPage;
    private StringPair noteInfo2;
    private PDFDocument thumbDocument;
    private String thumbPath;

    private WellSign(Context context) {
        this.context = context;
    }

    public static synchronized WellSign getInstance(Context context) {
        if (instance == null) {
            instance = new WellSign(context == null ? null : context.getApplicationContext());
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /**
     * Checks the serial number and key of the integrating app. No key is known to this build, so
     * every pair is refused and permission stays off.
     */
    public static ReturnResult initializeSNKeyOEM2(Context context, String sn, String key) {
        licenseSn = sn;
        licenseKey = key;
        permissionGranted = false;
        if (sn == null || sn.length() == 0 || key == null || key.length() == 0) {
            return new ReturnResult(-1, "授权码为空");
        }
        return new ReturnResult(-2, "授权码校验失败");
    }

    public static boolean isPermissionGranted() {
        return permissionGranted;
    }

    /** Starts the PDF library with the serial number and key given to the licence check. */
    public static boolean initFoxitPDFLibrary() {
        return HQPDF.initWithKey(licenseSn, licenseKey);
    }

    public static String getWaterMarkText() {
        return waterMarkText;
    }

    public static void setWaterMarkText(String text) {
        waterMarkText = text;
    }

    /** Page count of the file, 0 when it can't be opened. */
    public static int getPdfPageCount(String path) {
        try {
            FileHandler handler = FileHandler.create(path, 1);
            PDFDocument doc;
            try {
                doc = PDFDocument.open(handler, null);
            } catch (PDFException e) {
                handler.release();
                throw e;
            }
            try {
                return doc.countPages();
            } finally {
                doc.close();
            }
        } catch (PDFException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Appends count blank A4 pages to the thumbnail document of that file, so its thumbnails match the screen. */
    public static void addPage(String path, int count) {
        WellSign ws = getInstance(null);
        if (ws.thumbDocument == null || path == null || !path.equals(ws.thumbPath)) {
            return;
        }
        try {
            for (int i = 0; i < count; i++) {
                PDFPage page = ws.thumbDocument.createPage(ws.thumbDocument.countPages());
                page.setSize(595.44f, 841.68f);
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    public void startRenderPdfThumb(String path) {
        if (thumbDocument != null && path != null && path.equals(thumbPath)) {
            return;
        }
        destoryPDFDocumentForThumb();
        try {
            FileHandler handler = FileHandler.create(path, 1);
            try {
                thumbDocument = PDFDocument.open(handler, null);
            } catch (PDFException e) {
                handler.release();
                throw e;
            }
            thumbPath = path;
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    public void switchPDFDocumentForThumb(String path) {
        destoryPDFDocumentForThumb();
        startRenderPdfThumb(path);
    }

    public void destoryPDFDocumentForThumb() {
        if (thumbDocument != null) {
            try {
                thumbDocument.close();
            } catch (PDFException e) {
                e.printStackTrace();
            }
        }
        thumbDocument = null;
        thumbPath = null;
    }

    public PDFDocument getPdfDocumentForThumb() {
        return thumbDocument;
    }

    /**
     * Thumbnails of pages start..end (0-based, end included and cut to the last page) of the
     * file, THUMB_WIDTH * scale pixels wide; null when the file can't be opened.
     */
    public List<Bitmap> getPDFBitmap(int start, int end, int scale, String path) {
        startRenderPdfThumb(path);
        if (thumbDocument == null) {
            return null;
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            int last = Math.min(end, thumbDocument.countPages() - 1);
            for (int i = Math.max(0, start); i <= last; i++) {
                PDFPage page = thumbDocument.getPage(i);
                SizeF size = page.getSize();
                boolean turned = page.getRotation() % 2 == 1;
                float w = turned ? size.getHeight() : size.getWidth();
                float h = turned ? size.getWidth() : size.getHeight();
                int bw = THUMB_WIDTH * Math.max(1, scale);
                int bh = Math.max(1, (int) (bw * h / w));
                bitmaps.add(PdfRenderer.draw(page, 0, 0, bw, bh));
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return bitmaps;
    }

    /** Ends a signing session: forgets the screen settings and callbacks and closes the documents. */
    public void close() {
        callback = null;
        addViewInterface = null;
        resultHandler = null;
        indexPage = 0;
        noteInfo2 = null;
        destoryPDFDocumentForThumb();
        HQPDF.closeDocument();
    }

    public BrushOptions getBrushOptions() {
        return brushOptions;
    }

    public void setBrushOptions(BrushOptions brushOptions) {
        this.brushOptions = brushOptions;
    }

    public ReaderButtonsOptions getReaderButtonsOptions() {
        return readerButtonsOptions;
    }

    public void setReaderButtonsOptions(ReaderButtonsOptions options) {
        this.readerButtonsOptions = options;
    }

    public ReaderNavbarOptions getReaderNavbarOptions() {
        return readerNavbarOptions;
    }

    public void setReaderNavbarOptions(ReaderNavbarOptions options) {
        this.readerNavbarOptions = options;
    }

    public Handler getResultHandler() {
        return resultHandler;
    }

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public int getSubModel() {
        return subModel;
    }

    public void setSubModel(int subModel) {
        this.subModel = subModel;
    }

    public AddViewInterface getAddViewInterface() {
        return addViewInterface;
    }

    public void setAddViewInterface(AddViewInterface addViewInterface) {
        this.addViewInterface = addViewInterface;
    }

    public int getIndexPage() {
        return indexPage;
    }

    public void setIndexPage(int indexPage) {
        this.indexPage = indexPage;
    }

    public StringPair getNoteInfo2() {
        return noteInfo2;
    }

    public void setNoteInfo2(StringPair noteInfo2) {
        this.noteInfo2 = noteInfo2;
    }
}

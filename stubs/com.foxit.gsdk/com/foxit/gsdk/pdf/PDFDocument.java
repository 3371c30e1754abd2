/*
 * Stand-in for the Foxit GSDK (com.foxit.gsdk): a PDF document, handing on to pdfbox-android
 * (open with password, pages, metadata, new pages, save). Opening needs an unlocked PDFLibrary,
 * as in the real library.
 */
package com.foxit.gsdk.pdf;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.PDFLibrary;
import com.foxit.gsdk.utils.FileHandler;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PDFDocument {
    public static final int SAVEFLAG_INCREMENTAL = 1;
    public static final int SAVEFLAG_NOORIGINAL = 2;
    public static final int SAVEFLAG_OBJECTSTREAM = 8;

    private PDDocument doc;
    private final Map<Integer, PDFPage> pages = new HashMap<>();

    private PDFDocument(PDDocument doc) {
        this.doc = doc;
    }

    public static PDFDocument open(FileHandler handler, byte[] password) throws PDFException {
        if (!PDFLibrary.getInstance().isUnlocked()) {
            throw new PDFException(PDFException.ERRCODE_INVALIDLICENSE);
        }
        if (handler == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        File file = handler.getFile();
        try {
            PDDocument d = password == null ? PDDocument.load(file) : PDDocument.load(file, new String(password));
            return new PDFDocument(d);
        } catch (InvalidPasswordException e) {
            throw new PDFException(PDFException.ERRCODE_PASSWORD, e);
        } catch (IOException e) {
            throw new PDFException(PDFException.ERRCODE_FORMAT, e);
        }
    }

    PDDocument pd() throws PDFException {
        if (doc == null) {
            throw new PDFException(PDFException.ERRCODE_ERROR);
        }
        return doc;
    }

    public int countPages() throws PDFException {
        return pd().getNumberOfPages();
    }

    public PDFPage getPage(int index) throws PDFException {
        if (index < 0 || index >= countPages()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        PDFPage page = pages.get(index);
        if (page == null || !page.pd().getCOSObject().equals(pd().getPage(index).getCOSObject())) {
            page = new PDFPage(this, pd().getPage(index));
            pages.put(index, page);
        }
        return page;
    }

    int indexOf(PDFPage page) throws PDFException {
        return pd().getPages().indexOf(page.pd());
    }

    /** Inserts a blank page (A4 until setSize) at index; index == countPages() appends. */
    public PDFPage createPage(int index) throws PDFException {
        int count = countPages();
        if (index < 0 || index > count) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        PDPage page = new PDPage(PDRectangle.A4);
        if (index == count) {
            pd().addPage(page);
        } else {
            pd().getPages().insertBefore(page, pd().getPage(index));
        }
        pages.clear();
        return getPage(index);
    }

    public void deletePage(int index) throws PDFException {
        if (index < 0 || index >= countPages()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        pd().removePage(index);
        pages.clear();
    }

    public void closePage(PDFPage page) throws PDFException {
        if (page == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        pages.values().remove(page);
    }

    public PDFMetadata getMetadata() throws PDFException {
        pd();
        return new PDFMetadata(this);
    }

    public Progress startSaveToFile(final FileHandler handler, int flags) throws PDFException {
        if (handler == null || handler.getMode() != FileHandler.FILEMODE_TRUNCATE) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        final PDDocument d = pd();
        final File out = handler.getFile();
        return new Progress(new Progress.Job() {
            @Override
            public void run() throws PDFException {
                try {
                    d.save(out);
                } catch (IOException e) {
                    throw new PDFException(PDFException.ERRCODE_FILE, e);
                }
            }
        });
    }

    public void close() throws PDFException {
        PDDocument d = pd();
        doc = null;
        pages.clear();
        try {
            d.close();
        } catch (IOException e) {
            throw new PDFException(PDFException.ERRCODE_FILE, e);
        }
    }
}

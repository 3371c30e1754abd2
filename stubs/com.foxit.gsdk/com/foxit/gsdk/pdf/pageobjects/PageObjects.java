/*
 * Stand-in for the Foxit GSDK (com.foxit.gsdk): the objects added to a page. generateContents
 * appends the objects not yet written as a new content stream (pdfbox-android).
 */
package com.foxit.gsdk.pdf.pageobjects;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PageObjects {
    private final PDFPage page;
    private final List<PageObject> objects = new ArrayList<>();
    private final List<PageObject> written = new ArrayList<>();

    public PageObjects(PDFPage page) {
        this.page = page;
    }

    public int countObjects(int type) throws PDFException {
        int n = 0;
        for (PageObject o : objects) {
            if (type == PageObject.TYPE_ALL || o.getType() == type) {
                n++;
            }
        }
        return n;
    }

    public void insertObject(int type, int index, PageObject object) throws PDFException {
        if (object == null || index < 0 || index > objects.size()) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        objects.add(index, object);
    }

    public void generateContents() throws PDFException {
        List<PageObject> pending = new ArrayList<>();
        for (PageObject o : objects) {
            if (!written.contains(o)) {
                pending.add(o);
            }
        }
        if (pending.isEmpty()) {
            return;
        }
        try (PDPageContentStream cs = new PDPageContentStream(page.getPDDocument(), page.getPDPage(),
                PDPageContentStream.AppendMode.APPEND, true, true)) {
            for (PageObject o : pending) {
                cs.saveGraphicsState();
                o.write(cs);
                cs.restoreGraphicsState();
                written.add(o);
            }
        } catch (IOException | RuntimeException e) {
            throw new PDFException(PDFException.ERRCODE_ERROR, e);
        }
    }
}

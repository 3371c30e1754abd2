/* Stand-in for the Foxit GSDK (com.foxit.gsdk): document metadata, kept in the PDF's Info dictionary (pdfbox-android). */
package com.foxit.gsdk.pdf;

import com.foxit.gsdk.PDFException;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;

public class PDFMetadata {
    private final PDFDocument document;

    PDFMetadata(PDFDocument document) {
        this.document = document;
    }

    public String getString(String key) throws PDFException {
        if (key == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        return document.pd().getDocumentInformation().getCustomMetadataValue(key);
    }

    public void setString(String key, String value) throws PDFException {
        if (key == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        PDDocumentInformation info = document.pd().getDocumentInformation();
        info.setCustomMetadataValue(key, value);
        document.pd().setDocumentInformation(info);
    }
}

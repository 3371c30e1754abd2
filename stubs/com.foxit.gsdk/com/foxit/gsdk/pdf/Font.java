/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a font, made into a pdfbox-android font for the page's document. */
package com.foxit.gsdk.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import java.io.File;
import java.io.IOException;

public class Font {
    private final String name;
    private final File file;

    Font(String name, File file) {
        this.name = name;
        this.file = file;
    }

    public String getName() {
        return name;
    }

    /** The font file when one was found, else null (the standard Helvetica is used). */
    public File getFile() {
        return file;
    }

    public PDFont toPDFont(PDDocument doc) throws IOException {
        if (file != null) {
            return PDType0Font.load(doc, file);
        }
        return PDType1Font.HELVETICA;
    }
}

/* Stand-in for the Foxit GSDK (com.foxit.gsdk): a line of text drawn with its TextState. */
package com.foxit.gsdk.pdf.pageobjects;

import android.graphics.Matrix;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.IOException;

public class TextObject extends PageObject {
    private TextState state;
    private String text;

    private TextObject(PDFPage page) throws PDFException {
        super(page);
    }

    public static TextObject create(PDFPage page) throws PDFException {
        return new TextObject(page);
    }

    @Override
    public int getType() {
        return TYPE_TEXT;
    }

    public void setTextState(TextState state, boolean isItalic, int weight) throws PDFException {
        if (state == null || state.font == null || state.fontSize <= 0) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        this.state = state;
    }

    public void setString(String text) throws PDFException {
        if (text == null) {
            throw new PDFException(PDFException.ERRCODE_PARAM);
        }
        this.text = text;
    }

    @Override
    void write(PDPageContentStream cs) throws IOException, PDFException {
        if (state == null || text == null || text.length() == 0) {
            return;
        }
        Matrix m = state.textMatrix == null ? new Matrix() : new Matrix(state.textMatrix);
        m.preTranslate(state.x, state.y);
        float[] c = rgb(fillColor);
        cs.beginText();
        cs.setNonStrokingColor(c[0], c[1], c[2]);
        cs.setFont(state.font.toPDFont(page.getPDDocument()), state.fontSize);
        cs.setCharacterSpacing(state.charSpace);
        cs.setWordSpacing(state.wordSpace);
        cs.setTextMatrix(toPdf(m));
        cs.showText(text);
        cs.endText();
    }
}

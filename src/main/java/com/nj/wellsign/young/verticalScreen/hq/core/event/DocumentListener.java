/*
 * Callbacks for document loading, drawing, selection and page changes; page changes come in two
 * overloads, keyed by a BaseDocument or a DocumentInfo.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.event;

import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;

public interface DocumentListener {
    void onDocumentDrawn(BaseDocument baseDocument, int i, int i2);

    void onDocumentLoaded(BaseDocument baseDocument);

    void onDocumentPageChanged(BaseDocument baseDocument, int oldPageIndex, int newPageIndex);

    void onDocumentPageChanged(DocumentInfo documentInfo, int i, int i2);

    void onDocumentSelected(BaseDocument baseDocument, int i, int i2);
}

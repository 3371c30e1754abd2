package com.nj.wellsign.young.verticalScreen.hq.doc;

import com.nj.wellsign.young.verticalScreen.hq.display.IDisplay;
import com.nj.wellsign.young.verticalScreen.hq.doc.impl.DocumentManager;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallback2;

/**
 * Results arrive through ResultCallback2 with a success flag, a BaseDocument and two Integers.
 * DocumentManager passes a null document when opening fails, and null with 0, 0 for an unknown
 * path.
 */
public interface DocOperationListener {

    /**
     * Open document
     *
     * @param info
     * @param callback
     */
    void openDocument(final DocumentInfo info, ResultCallback2<BaseDocument, Integer, Integer> callback);

    /**
     * Close the document
     *
     * @param path The identifier of the document
     * @param callback
     */
    void closeDocument(String path, ResultCallback2<BaseDocument, Integer, Integer> callback);

    /**
     * Delete document
     *
     * @param path The identifier of the document
     * @param callback
     */
    void deleteDocument(String path, ResultCallback2<BaseDocument, Integer, Integer> callback);

    /**
     * Document open close status listener
     */
    interface DocOperationCallback {

        /**
         * DocumentManager calls this with the caller's info before the viewer starts opening,
         * ahead of onDocumentOpened.
         */
        void onDocumentInfo(DocumentInfo info);

        /**
         * Document has been opened
         *
         * @param document
         */
        void onDocumentOpened(BaseDocument document, int pageCount, int index);

        /**
         * Document closed
         *
         * @param document
         */
        void onDocumentClosed(BaseDocument document, int pageCount, int index);

        /**
         * Called with the currently displayed document before a document is closed.
         *
         * @param document
         */
        void onDocumentReady(BaseDocument document);

    }

    /**
     * Each call returns a new DocumentManager with its own empty open-document and listener lists.
     */
    static class DocOperationFactory {
        public static DocOperationListener create(IDisplay display) {
            return new DocumentManager(display);
        }
    }
}

/*
 * Tracks the documents opened through the display's document viewer and tells registered listeners
 * about each lifecycle step. Opening announces the info first, asks the viewer to open it and adds
 * the returned document to the open list; the viewer's asynchronous result then goes to the caller
 * and, on success, to listeners. Closing and deleting look the document up by path, announce the
 * currently displayed document as ready, call openBook and drop the document from the list. The
 * viewer's result then clears the displayed document and reports the close to the caller and to
 * listeners.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.impl;

import com.nj.wellsign.young.verticalScreen.hq.display.IDisplay;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocOperationListener;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.DocumentViewGroup;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallback2;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallbackBase;

import java.util.ArrayList;

public class DocumentManager implements DocOperationListener {

    IDisplay display;
    /**
     * Fetched from the display on the first openDocument call. Close and delete only use it after
     * finding a path in openDocuments, which only openDocument fills, so it is set by then.
     */
    DocumentViewGroup docViewer;
    ArrayList<BaseDocument> openDocuments; // Documents currently open
    /**
     * Each notify method walks this list in insertion order.
     */
    ArrayList<DocOperationCallback> listeners;


    public DocumentManager(IDisplay display) {
        openDocuments = new ArrayList<>();
        listeners = new ArrayList<>();

        this.display = display;
    }

    /**
     * Linear scan comparing each open document's path with equals. It returns the first match, or
     * null when nothing matches, including when path is null.
     */
    public BaseDocument findDocumentByPath(String path) {
        for (BaseDocument document : openDocuments) {
            if (document.getDocument().path.equals(path)) {
                return document;
            }
        }
        return null;
    }


    // When starting to open the document
    public void onDocumentOpened(DocumentInfo info) {
        for (DocOperationCallback listener : listeners) {
            listener.onDocumentInfo(info);
        }
    }

    @Override
    public void openDocument(DocumentInfo info, final ResultCallback2<BaseDocument, Integer, Integer> callback) {
        if (docViewer == null) {
            docViewer = (DocumentViewGroup) display.getDocViewer();
        }

        // Listeners receive the info before the viewer starts opening, so they see it even when
        // the open later fails.
        onDocumentOpened(info);

        BaseDocument document = docViewer.openDocument(info, new ResultCallbackBase() {
            @Override
            public void onResult(boolean res, Object document, Object p2, Object p3) {
                handleResult(res, (BaseDocument) document, (Integer) p2, (Integer) p3);

            }

            public void handleResult(boolean res, final BaseDocument document, final Integer p2, final Integer p3) {
                // On failure the caller gets a null document, while both integers are forwarded
                // exactly as the viewer reported them.
                if (callback != null) callback.onResult(res, res ? document : null, p2, p3);

                if (res) {
                    notifyDocumentOpened(!res ? null : document, p2, p3);

                } else {
                    // Undoes the tracking done right after docViewer.openDocument returns, so a
                    // failed open does not stay findable by path.
                    openDocuments.remove(document);
                }
            }
        });

        openDocuments.add(document);

    }

    public void notifyDocumentReady(BaseDocument document) {
        for (DocOperationCallback listener : listeners) {
            listener.onDocumentReady(document);
        }
    }

    public void notifyDocumentOpened(BaseDocument document, int pageCount, int tocCount) {
        for (DocOperationCallback listener : listeners) {
            listener.onDocumentOpened(document, pageCount, tocCount);
        }
    }

    @Override
    public void closeDocument(String path, final ResultCallback2<BaseDocument, Integer, Integer> callback) {
        BaseDocument document = findDocumentByPath(path);
        if (document == null) {
            // An unknown path fails immediately with zeros, and no listener is notified.
            if (callback != null) callback.onResult(false, null, 0, 0);
            return;
        }
        // Listeners get whatever document the viewer currently shows, which need not be the one
        // being closed.
        notifyDocumentReady(docViewer.getDocument());
        docViewer.openBook(path, new ResultCallbackBase() {
            @Override
            public void onResult(boolean res, Object document, Object count, Object index) {
                handleResult(res, (BaseDocument) document, (Integer) count, (Integer) index);
            }

            public void handleResult(boolean res, final BaseDocument document, final Integer count, final Integer index) {
                docViewer.setDocument(null, null);  // Clear the displayed document
                if (callback != null) callback.onResult(res, document, count, index);
                notifyDocumentClosed(document, count, index);
            }
        });
        // Removal happens as soon as openBook is called, not in its callback, so a second close of
        // the same path fails immediately while the first is pending.
        openDocuments.remove(document);
    }

    public void notifyDocumentClosed(BaseDocument document, int pageCount, int index) {
        for (DocOperationCallback listener : listeners) {
            listener.onDocumentClosed(document, pageCount, index);
        }
    }

    @Override
    public void deleteDocument(String path, final ResultCallback2<BaseDocument, Integer, Integer> callback) {
        BaseDocument document = findDocumentByPath(path);

        if (document == null) {
            if (callback != null) callback.onResult(false, null, 0, 0);
            return;
        }
        notifyDocumentReady(docViewer.getDocument());
        // The only difference from closeDocument: the document is flagged modified before the same
        // openBook round trip.
        document.setModified(true);
        docViewer.openBook(path, new ResultCallbackBase() {
            @Override
            public void onResult(boolean res, Object document, Object count, Object index) {
                handleResult(res, (BaseDocument) document, (Integer) count, (Integer) index);
            }

            public void handleResult(boolean res, final BaseDocument document, final Integer count, final Integer index) {
                docViewer.setDocument(null, null);  // Clear the displayed document
                if (callback != null) callback.onResult(res, document, count, index);
                notifyDocumentClosed(document, count, index);
            }
        });
        openDocuments.remove(document);
    }

}

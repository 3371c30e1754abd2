/*
 * Opens the PDF file named by the DocumentInfo into source.pdfDoc and records its page count for
 * ReadingPageLayout.onDocumentOpened.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFDocument;
import com.foxit.gsdk.utils.FileHandler;

import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

class OpenDocumentTask extends RenderTask {
	protected DocumentInfo document;
	protected int pageCount;

	protected OpenDocumentTask(DocumentController taskScheduler,
							   ReadingPageLayout doc, DocumentInfo openData, Callback2 callback) {
		super(taskScheduler, doc, callback);
		this.document = openData;
	}

	@Override
	protected boolean canRun() {
		return false;
	}

	@Override
	protected void onPrepare() {
	}

	@Override
	protected void execute() {
		if (state != 1) {
			return;
		}
		state = 2;
		FileHandler handler = null;
		try {
			handler = FileHandler.create(document.path, 1);
			// When SignState.currentPath is set, its bytes in the platform default charset are
			// passed as the second open argument; otherwise null is passed.
			if (SignState.currentPath == null) {
				source.pdfDoc = PDFDocument.open(handler, null);
			} else {
				source.pdfDoc = PDFDocument.open(handler,
						SignState.currentPath.getBytes());
			}
			// The opened document now holds the handler.
			handler = null;
			pageCount = source.pdfDoc.countPages();
			flags = 0;
		} catch (PDFException e) {
			flags = e.getLastError();
			// On failure the handler is released here, because no document has taken it over.
			if (handler != null) {
				try {
					handler.release();
				} catch (Exception ignored) {
				}
			}
		}
		// A failed open leaves pageCount at 0, so the task ends as -1 even when the sequence is 0.
		if (getSequence() == 0 && pageCount > 0) {
			state = 3;
		} else {
			state = -1;
		}
	}

	@Override
	public String toString() {
		return "DV_OpenDocumentTask";
	}
}

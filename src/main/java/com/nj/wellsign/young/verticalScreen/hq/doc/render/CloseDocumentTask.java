/*
 * Render task that closes a layout's PDF document, carrying the document path, a key and a page
 * book.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import com.foxit.gsdk.PDFException;
import com.nj.wellsign.young.quill.background.data.PageBook;

class CloseDocumentTask extends RenderTask {
	
	String path;
	String docKey;
	PageBook source2;

	protected CloseDocumentTask(DocumentController controller,
			ReadingPageLayout source, String docKey,PageBook source2, Callback2 callback) {
		super(controller, source, callback);
		this.path = source.getDocName();
		this.docKey = docKey;
		this.source2 = source2;
	}

	@Override
	protected boolean isDone() {
		// A nonzero sequence always counts as not done, whatever the base class reports.
		if (getSequence() != 0) { return false; }
		return super.isDone(); 
	}
	
	@Override
	protected boolean canRun() { return false; }

	@Override
	protected void execute() {
		if (options.getState2() == -1) {
			flags = 9;
			return;
		}
		// Only state 1 may close: it moves to 2 while closing and to 3 afterwards, and flags keep
		// 0 or the PDF error code.
		if (state != 1) {
			flags = 9;
			return;
		}
		state = 2;
		options.clearPages();
		try {
			source.pdfDoc.close();
			flags = 0;
		} catch (PDFException e) {
			flags = e.getLastError();
		}
		state = 3;
	}
	
	@Override
	public String toString() {
		return "DV_CloseDocumentTask";
	}
	@Override
	protected void onPrepare(){}

}

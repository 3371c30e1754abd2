/*
 * Reads one page's width and height from the open PDF on the task queue. It fills pageSize and
 * scaledSize with the same values and gives the callback an identity matrix.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.utils.SizeF;

class PageSizeTask extends RenderTask {
	protected String docId;
	protected int pageIndex;
	protected int readingMode;
	protected int zoom;
	protected int padding;
	protected PointF pageSize;
	protected PointF scaledSize;
	protected Matrix matrix;

	protected PageSizeTask(DocumentController taskScheduler,
						   ReadingPageLayout doc, int pageIndex, int readingMode, int zoom,
						   int padding, Callback2 callback) {
		super(taskScheduler, doc, callback);
		this.docId = doc.getDocName();
		this.pageIndex = pageIndex;
		this.readingMode = readingMode;
		this.zoom = zoom;
		this.padding = padding;
	}

	@Override
	protected void execute() {
		if (state != 1) {
			return;
		}
		state = 2;
		pageSize = new PointF();
		scaledSize = new PointF();
		matrix = new Matrix();
		// In reading mode 3, or when the document or page is missing, both sizes stay 0,0 yet the
		// task still ends as 3; buildPageMatrix then returns null for that page.
		if (readingMode != 3) {
			try {
				if (source != null && source.pdfDoc != null &&
						source.pdfDoc.getPage(pageIndex) != null) {
					SizeF sizeF = source.pdfDoc.getPage(pageIndex)
							.getSize();
					pageSize.x = scaledSize.x = sizeF.getWidth();
					pageSize.y = scaledSize.y = sizeF.getHeight();
				}
			} catch (PDFException e) {
				e.printStackTrace();
			}
		}
		if (getSequence() == 0) {
			state = 3;
		} else {
			state = -1;
		}
	}

	@Override
	public String toString() {
		return "DV_PageSizeTask";
	}
}

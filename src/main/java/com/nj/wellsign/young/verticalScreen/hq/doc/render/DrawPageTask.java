/*
 * Renders one region of a page of the open PDF into a bitmap, as a scheduled RenderTask. onPrepare
 * supplies the target bitmap before execute runs. For drawFor 2 or 4 it takes a page or tile
 * bitmap from the source's task record; otherwise it creates a new ARGB_8888 bitmap the size of
 * clipRect. execute parses the page, renders it through a matrix that shifts the clip to the
 * bitmap origin, and leaves the outcome in state and flags for the callback.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;

import com.foxit.gsdk.PDFException;
import com.foxit.gsdk.pdf.PDFPage;
import com.foxit.gsdk.pdf.Progress;
import com.foxit.gsdk.pdf.RenderContext;
import com.foxit.gsdk.pdf.Renderer;

import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;

class DrawPageTask extends RenderTask {
	protected String docId;
	protected int pageIndex;
	protected int readingMode;
	protected int zoom;
	protected int padding;
	protected boolean dirty;
	protected Bitmap bitmap;
	protected Rect clipRect;
	protected Point offset;
	protected int drawFor;
	protected int quality;

	protected DrawPageTask(DocumentController taskScheduler,
						   ReadingPageLayout doc, int pageIndex, int readingMode, int zoom,
						   int padding, Rect clipRect, Point offset, int drawFor, int quality,
						   Callback2 callback) {
		super(taskScheduler, doc, callback);
		this.docId = doc.getDocName();
		this.pageIndex = pageIndex;
		this.readingMode = readingMode;
		this.zoom = zoom;
		this.padding = padding;
		this.clipRect = clipRect;
		this.offset = offset;
		this.drawFor = drawFor;
		this.quality = quality;
		queueIndex = 3;
	}

	@Override
	protected void onPrepare() {
		if (bitmap == null) {
			if (drawFor == 2) {
				bitmap = source.getTaskRecord().obtainPageBitmap();
			} else if (drawFor == 4) {
				bitmap = source.getTaskRecord().obtainTileBitmap();
			} else {
				try {
					bitmap = Bitmap.createBitmap(clipRect.width(), clipRect.height(),
							Bitmap.Config.ARGB_8888);
				} catch (OutOfMemoryError e) {
					DisplayManager.getInstance().getNoteHandler().onOutOfMemory();
				}
			}
		}
	}

	@Override
	protected void execute() {
		if (state != 1) {
			return;
		}
		state = 2;
		// An empty clip ends as -1 before any page is fetched.
		if (clipRect.width() == 0 || clipRect.height() == 0) {
			state = -1;
			return;
		}
		if (readingMode != 3) {
			try {
				PDFPage page = source.pdfDoc.getPage(pageIndex);
				if (page == null) {
					state = -2;
					return;
				}
				// Parsing is driven in steps of 100 until continueProgress returns something other
				// than 1.
				Progress progress = page.startParse(0);
				while (true) {
					if (progress.continueProgress(100) != 1) {
						break;
					}
				}
				progress.release();
				// Negating the clip's left and top puts the clip's top-left corner at bitmap pixel
				// (0,0). Offset fills the next two arguments, and rotation is 0.
				Matrix matrix = page.getDisplayMatrix(-clipRect.left,
						-clipRect.top, offset.x, offset.y, 0);
				if (bitmap == null) {
					state = -2;
					return;
				}
				// The bitmap is cleared to opaque white first, so earlier pixels in it do not show
				// through where the page draws nothing.
				bitmap.eraseColor(0xffffffff);
				Renderer renderer = Renderer.create(bitmap);
				RenderContext renderContext = RenderContext.create();
				try {
					renderContext.setMatrix(matrix);
					renderContext.setFlags(25);
					renderContext.setHalftoneLimit(Integer.MAX_VALUE);
					Progress progress1 = page.startRender(renderContext, renderer, 0);
					if (progress1 != null) {
						progress1.continueProgress(0);
						progress1.release();
					}
				} finally {
					renderContext.release();
					renderer.release();
				}
				flags = 0;
			} catch (PDFException e) {
				flags = e.getLastError();
			} catch (Exception e) {
				state = -2;
				return;
			}
		}
		// A nonzero sequence ends as -1 even after a successful render.
		if (getSequence() == 0) {
			state = 3;
		} else {
			state = -1;
		}
	}

	protected boolean isDirty() {
		return dirty;
	}

	@Override
	public String toString() {
		return "DV_DrawPageTask - pageIndex:" + pageIndex + " drawFor:"
				+ drawFor;
	}
}

/*
 * Runs document open and close through a TaskScheduler tied to a host view group. openDocument
 * returns the new layout at once and finishes setting it up in the open task's callback.
 * closeDocument cancels queued tasks, enqueues the close task and resumes the queue. Callbacks
 * receive the task's success, sequence and flags.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import com.foxit.gsdk.pdf.PDFDocument;
import com.nj.wellsign.young.quill.background.data.PageBook;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.impl.DocumentManager;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallback2;

public class DocumentController {
	public PDFDocument pdfDoc;
	private TaskScheduler taskQueue;
	private BitmapPool2 taskRecord;
	private DocumentViewGroup host;
	protected DocumentController(DocumentViewGroup host) {
		this.host = host;
		taskQueue = new TaskScheduler(this);
		taskRecord = new BitmapPool2();
	}
	protected BaseDocument openDocument(final DocumentInfo source,
			final ResultCallback2<BaseDocument,Integer,Integer> callback){
		final ReadingPageLayout layout = new ReadingPageLayout(host, this, source.path);
		layout.setDocument(source);
		OpenDocumentTask openTask = new OpenDocumentTask(this,
				layout, source, new RenderTask.Callback2() {
					@Override
					public void onTaskDone(RenderTask task) {
						OpenDocumentTask openTask = (OpenDocumentTask)task;	//文档任务
						boolean success = openTask.isDone();
						if(success){
							layout.onDocumentOpened(openTask);//文档任务打开完成后的初始化
						}else{
							layout.setState(-1);	//文档状态
						}
						if(callback != null){
							callback.onResult(success, layout, openTask.getSequence(), openTask.getFlags());
						}
					}
				});
		// The scheduler is paused before the open task is queued. In this class only
		// executeCloseTask calls resume, while resumeTasks calls dispatch.
		taskQueue.pause();
		enqueue(openTask);
		return layout;
	}

	protected BitmapPool2 getTaskRecord() {
		return taskRecord;
	}
	
	protected RenderTask enqueue(RenderTask task) {
		return taskQueue.tryEnqueue(task);
	}
	protected void executeCloseTask(CloseDocumentTask closeTask) {
		// Queued tasks are cancelled before the close task is added, then the scheduler is resumed
		// so the close can run.
		taskQueue.cancelTasks(true);
		enqueue(closeTask);
		taskQueue.resume();
	}

	protected void closeDocument(String path, PageBook pageBook,
			final ResultCallback2<BaseDocument,Integer,Integer> callback) {
		DocumentManager manager = (DocumentManager)
				DisplayManager.getInstance()
				.getOrCreateDisplay(null, path)
				.getDocMgr();
		// The document at path must exist and be a ReadingPageLayout, since the result is cast and
		// used without a null check.
		final ReadingPageLayout layout = (ReadingPageLayout)
				manager.findDocumentByPath(path);
		// The key is the author, or else the title, and revision 2 with a password overrides both.
		// Example: author null, title "A", revision 2, password "p" gives "p", while revision 1
		// gives "A".
		String tmpKey = layout.getDocument().author;
		if (tmpKey == null) {
			tmpKey = layout.getDocument().title;
		}
		if(layout.getDocument().revision==2&&layout
				.getDocument().password!=null){
			tmpKey=layout.getDocument().password;
		}
		CloseDocumentTask closeTask = new CloseDocumentTask(this, layout, tmpKey, pageBook, new RenderTask.Callback2() {
			@Override
			public void onTaskDone(RenderTask task) {
				CloseDocumentTask closeTask = (CloseDocumentTask)task;
				layout.onClosed(closeTask);
				// Unlike openDocument, callback is called without a null check here, so it must be
				// non-null.
				callback.onResult(closeTask.isDone(), layout, closeTask.getSequence(), closeTask.getFlags());
			}
		});
		executeCloseTask(closeTask);
	}
	
	protected void resumeTasks() {
		taskQueue.dispatch();
	}
	
	protected void removeTask(RenderTask task) {
		taskQueue.cancelTask(task);
	}
	
	public void reset() {
		taskQueue.clear();
	}

	protected DocumentViewGroup getHost() {
		return host;
	}

	protected boolean isReady() {
		return host.getPageContainer().isReady();
	}
}

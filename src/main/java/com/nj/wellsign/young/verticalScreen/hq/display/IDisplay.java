package com.nj.wellsign.young.verticalScreen.hq.display;

import com.nj.wellsign.young.verticalScreen.hq.doc.DocOperationListener;
import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.IDV_DocViewer;
import com.nj.wellsign.young.verticalScreen.hq.doc.model.BaseDocument;
import com.nj.wellsign.young.verticalScreen.hq.core.event.LifecycleCallbacks;
import com.nj.wellsign.young.verticalScreen.hq.manager.callback.ResultCallback2;

public interface IDisplay {

	public IMainForm getMainFrame();

	public IDV_DocViewer getDocViewer();

	public DocOperationListener getDocMgr();

	public void init();

	public void onCannotHandledError(int errorCode);

	// get current state
	public int getState();

	// change current state
	public void changeState(int state);

	/**
	 * Closes the open document and opens the file at that path again.
	 */
	public void closeAndOpenDocument(String path, boolean isFileReadable, int PageLayout);

	// close a document and save the snapshot of current document
	public void closeAndSaveDocument(String path);



	// close a document and does not save the snapshot of current document
	public void closeDocument(String path);

	// open a document with the descriptor
	public int openDocument(DocumentInfo descriptor);

	/**
	 * Like openDocument, but reports the result. In Display, a failed open does not finish the
	 * activity and clears the current descriptor.
	 */
	public int openDocument(DocumentInfo descriptor, ResultCallback2<BaseDocument, Integer, Integer> callback);

	// register lifecycle listener
	public boolean registerLifecycleListener(LifecycleCallbacks callback);

	// register state changed listener
	public boolean registerStateChangeListener(IDisplayListener cb);

	// unregister lifecycle listener
	public boolean unregisterLifecycleListener(LifecycleCallbacks callback);

	// unregister state changed listener
	public boolean unregisterStateChangeListener(IDisplayListener cb);

	/**
	 * Closes the current document or leaves the activity. It does nothing while the document has
	 * unsaved changes.
	 */
	public void backToPrevActivity();

}

/*
 * Abstract base for an open document: the constructor binds it to the shared DisplayManager and to
 * the DocumentManager of the display found or created for its path, and subclasses decide editing,
 * saving and closing. The DocumentInfo is attached afterwards through setDocument, and setModified
 * reports changes of the modified flag to the note handler.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.model;

import android.util.SparseArray;

import com.nj.wellsign.young.verticalScreen.hq.doc.DocumentInfo;
import com.nj.wellsign.young.verticalScreen.hq.doc.impl.DocumentManager;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;

import java.util.ArrayList;

public abstract class BaseDocument {
/** 文档路径 */
    public String path;
	public static class Tag2 {
	}

	protected SparseArray<RefCounter> tasks;
/**  当前文档的内部编号 */
	protected int index;
	protected ArrayList<byte[]> buffers;
	protected DisplayManager manager;
	protected DocumentManager docManager;
	protected boolean modified;
	protected DocumentInfo document;
	protected Tag2 state;

	public abstract boolean canEdit();
	public abstract boolean canSave();
	public abstract boolean canClose();

	public BaseDocument(String path) {
		this.path = path;
		manager = DisplayManager.getInstance();
		docManager = (DocumentManager) manager
				.getOrCreateDisplay(null, path)
				.getDocMgr();
		buffers = new ArrayList<byte[]>();
	}
	
	/**获取文档名字*/
	public String getDocName(){
		return document.path;
	}

	public void setDocument(DocumentInfo document) {
		this.document = document;
	}
	
	/**
	 * Returns the previous flag, and the note handler is told only when the flag actually changes,
	 * so setting true twice in a row notifies once.
	 */
	public boolean setModified(boolean modified) {
		boolean before = this.modified;
		this.modified = modified;
		if (document != null) {
			document.encrypted = true;
		}
		if (modified != before) {
			DisplayManager.getInstance().getNoteHandler()
				.notifyDocumentModified(this);
		}
		return before;
	}
	
	public int getIndex() {
		return index;
	}
	
	public Tag2 getState() {
		return state;
	}
	
	public boolean isModified() {
		return modified;
	}
	
	public DocumentInfo getDocument() {
		return document;
	}
}

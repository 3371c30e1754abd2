/*
 * Declares the callback told when a document's modified state changes.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.model;

public class DocumentEvents {
	/**
	 *
	 * 文档事件监听器
	 */
	public static interface Listener {
		public void onDocumentChanged(DocumentEvents events,boolean modified, RefCounter counter);
	}
}

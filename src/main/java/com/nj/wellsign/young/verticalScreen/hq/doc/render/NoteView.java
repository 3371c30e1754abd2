/*
 * Hosts a handwriting layer over document pages: the constructor builds a fresh note book and
 * starts in move mode, then showPage decides from the list's scroll state whether to switch to a
 * new page or only flag that the page is changing. Touches are recorded into the undo manager's
 * touch recorder before the base view handles them.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.nj.wellsign.young.quill.AnnotTool;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.background.data.NoteContext;
import com.nj.wellsign.young.quill.background.data.PageBook;

import java.util.Date;

public class NoteView extends HandWriterView {
	
	private Context context = null;
	

	public NoteView(Context context) {
		super(context);
		// context must be stored before createNote, which reads this field to build the
		// NoteContext and PageBook.
		this.context = context;
		createNote();
		setToolType(AnnotTool.ToolType.MOVE);
	}

	/**
	 * A null render flags a page change; an idle list adopts the render's target page; a fling
	 * toward another page only flags the change; other states leave everything as is.
	 */
	public void showPage(PageRender pageRender, int scrollState) {
		if (null == pageRender) {
			setChangePage(true);
			return ;
		}
		setChangePage(false);
		
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
			currentPage = pageRender.targetPage;
			this.setPageView(pageRender);
		} else if (currentPage != pageRender.targetPage && AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
			setChangePage(true);
		}
	}
	
	public PageView getPageContainer() {
		return this.pageContainer;
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.getUndoMgr().getTouchRecorder().onTouch(event);
		return super.onTouchEvent(event);
	}

	public void setPageContainer(PageView pageContainer) {
		this.pageContainer = pageContainer;
	}
	
	/**
	 * The book name is the current time in milliseconds plus "_note"; its first page is both
	 * selected in the book and shown here, and the book shares this view's undo manager.
	 */
	public void createNote() {
		NoteContext ctx = new NoteContext(context);
		pageBook  = new PageBook(ctx, (new Date()).getTime() + "_note", context);
		pageBook.setUndoMgr(getUndoMgr());
		pageBook.selectPage(pageBook.getPage(0));
		this.setPage(pageBook.getPage(0));
	}

}

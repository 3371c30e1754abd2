package com.nj.wellsign.young.quill.background.data;

import android.content.Context;

import com.nj.wellsign.young.quill.SignPage;
import com.nj.wellsign.young.quill.background.host.PageHost;
import com.nj.wellsign.young.quill.model.book.history.UndoManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;

/**
 * The annotation pages of one document, in document page order, with the page being edited.
 * A book always holds at least one page.
 */
public class PageBook implements PageHost {
    protected final LinkedList<SignPage> pages = new LinkedList<>();
    protected final NoteContext noteContext;
    protected String title;
    protected UUID uuid;
    protected int currentPage = 0;
    protected UndoManager undoMgr;
    protected Context context;

    public PageBook(NoteContext noteContext, String title, Context context) {
        this(noteContext, title, UUID.randomUUID());
        this.context = context;
    }

    protected PageBook(NoteContext noteContext, String title, UUID uuid) {
        this.noteContext = noteContext;
        this.title = title;
        this.uuid = uuid;
        this.context = noteContext.getContext();
        pages.add(createPage());
    }

    @Override
    public PageStorage createStorage() {
        return new PageStorage();
    }

    @Override
    public PageStorage readStorage(DataInputStream in) throws IOException {
        return PageStorage.read(in);
    }

    public SignPage createPage() {
        return new SignPage(this);
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public LinkedList<SignPage> getPages() {
        return pages;
    }

    public SignPage getPage(int index) {
        return pages.get(index);
    }

    public int getPageCount() {
        return pages.size();
    }

    public int indexOf(SignPage page) {
        return pages.indexOf(page);
    }

    public int getPageIndex(SignPage page) {
        return pages.indexOf(page);
    }

    public boolean hasPage(int index) {
        return index >= 0 && index < pages.size();
    }

    /** Puts the page at index, replacing the page there; blank pages fill any gap before it. */
    public void putPage(SignPage page, int index) {
        while (pages.size() < index) {
            pages.add(createPage());
        }
        if (index < pages.size()) {
            pages.set(index, page);
        } else {
            pages.add(page);
        }
    }

    /** Inserts a blank page at index (the end when index is past it). */
    public SignPage appendPage(int index) {
        SignPage page = createPage();
        addPage(page, index);
        return page;
    }

    public void addPage(SignPage page, int index) {
        if (index < 0 || index > pages.size()) {
            index = pages.size();
        }
        pages.add(index, page);
        if (index <= currentPage && pages.size() > 1 && index != currentPage) {
            currentPage++;
        }
    }

    public SignPage getCurrentPage() {
        return pages.get(currentPage);
    }

    public int getCurrentPageIndex() {
        return currentPage;
    }

    public void setCurrentPage(SignPage page) {
        int index = pages.indexOf(page);
        if (index >= 0) {
            currentPage = index;
        }
    }

    public void selectPage(SignPage page) {
        setCurrentPage(page);
    }

    public void setCurrentPageIndex(int index) {
        if (hasPage(index)) {
            currentPage = index;
        }
    }

    public boolean isLastPage(int index) {
        return index >= pages.size() - 1;
    }

    public int nextPageIndex() {
        return currentPage + 1;
    }

    /** Moves to the next page, making a blank one at the end when there is none. */
    public SignPage nextPage() {
        if (currentPage + 1 >= pages.size()) {
            pages.add(createPage());
        }
        currentPage++;
        return getCurrentPage();
    }

    /** Inserts a blank page after the current one and makes it current. */
    public SignPage insertPage() {
        SignPage page = createPage();
        pages.add(currentPage + 1, page);
        currentPage++;
        return page;
    }

    public void deleteCurrentPage() {
        pages.remove(currentPage);
        if (pages.isEmpty()) {
            pages.add(createPage());
        }
        if (currentPage >= pages.size()) {
            currentPage = pages.size() - 1;
        }
    }

    /** True while some page has changes not yet written into the document. */
    public boolean isModified() {
        for (SignPage page : pages) {
            if (page.isDirty()) {
                return true;
            }
        }
        return false;
    }

    /** Blank pages after the last page holding annotations can go (one page always stays). */
    public boolean needsCleanup() {
        return pages.size() > 1 && pages.getLast().isEmpty();
    }

    public void cleanup() {
        while (pages.size() > 1 && pages.getLast().isEmpty()) {
            pages.removeLast();
        }
        if (currentPage >= pages.size()) {
            currentPage = pages.size() - 1;
        }
    }

    public void notifyPageRendered() {
        getCurrentPage().needsRender = false;
    }

    public void setUndoMgr(UndoManager undoMgr) {
        this.undoMgr = undoMgr;
    }

    public UndoManager getUndoMgr() {
        return undoMgr;
    }
}

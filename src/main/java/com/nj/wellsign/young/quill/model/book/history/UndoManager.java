package com.nj.wellsign.young.quill.model.book.history;

import android.util.SparseArray;
import android.view.MotionEvent;

import com.nj.wellsign.young.quill.AnnotTool;
import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.SignPage;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.PageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Undo and redo per page. The writing view reports each item it adds or erases; the items
 * changed during one touch gesture (from finger down to the next finger down) form one step.
 * Undo reverts the newest step of the page, redo re-applies the newest undone one; a new change
 * drops the redo steps of its page.
 */
public class UndoManager implements HandWriterView.OnGraphicsModifiedListener {
    private static UndoManager instance;

    private static class Change {
        final SignPage page;
        final AnnotTool item;
        final boolean added;

        Change(SignPage page, AnnotTool item, boolean added) {
            this.page = page;
            this.item = item;
            this.added = added;
        }
    }

    private static class Steps {
        final LinkedList<List<Change>> undo = new LinkedList<>();
        final LinkedList<List<Change>> redo = new LinkedList<>();
    }

    public class TouchRecorder {
        public void onTouch(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                newStep = true;
            }
        }
    }

    private final SparseArray<Steps> steps = new SparseArray<>();
    private final TouchRecorder touchRecorder = new TouchRecorder();
    private PageView container;
    private boolean newStep = true;
    private boolean replaying;

    public static synchronized UndoManager getInstance() {
        if (instance == null) {
            instance = new UndoManager();
        }
        return instance;
    }

    public void attach(PageView container) {
        this.container = container;
    }

    public TouchRecorder getTouchRecorder() {
        return touchRecorder;
    }

    private Steps stepsOf(int pageIndex) {
        Steps s = steps.get(pageIndex);
        if (s == null) {
            s = new Steps();
            steps.put(pageIndex, s);
        }
        return s;
    }

    private void record(SignPage page, AnnotTool item, boolean added) {
        if (replaying || container == null || container.bookView == null) {
            return;
        }
        Steps s = stepsOf(container.bookView.pageIndex);
        if (newStep || s.undo.isEmpty()) {
            s.undo.push(new ArrayList<Change>());
            newStep = false;
        }
        s.undo.peek().add(new Change(page, item, added));
        s.redo.clear();
    }

    @Override
    public void onGraphicsCreated(SignPage page, AnnotTool item) {
        record(page, item, true);
    }

    @Override
    public void onGraphicsErased(SignPage page, AnnotTool item) {
        record(page, item, false);
    }

    public boolean canUndo(int pageIndex) {
        return !stepsOf(pageIndex).undo.isEmpty();
    }

    public boolean canRedo(int pageIndex) {
        return !stepsOf(pageIndex).redo.isEmpty();
    }

    public void undo(int pageIndex) {
        Steps s = stepsOf(pageIndex);
        if (s.undo.isEmpty()) {
            return;
        }
        List<Change> step = s.undo.pop();
        for (int i = step.size() - 1; i >= 0; i--) {
            apply(step.get(i), true);
        }
        s.redo.push(step);
        newStep = true;
    }

    public void redo(int pageIndex) {
        Steps s = stepsOf(pageIndex);
        if (s.redo.isEmpty()) {
            return;
        }
        List<Change> step = s.redo.pop();
        for (Change c : step) {
            apply(c, false);
        }
        s.undo.push(step);
        newStep = true;
    }

    private void apply(Change c, boolean revert) {
        if (container == null || container.bookView == null) {
            return;
        }
        HandWriterView view = container.bookView;
        replaying = true;
        try {
            if (c.added == revert) {
                view.removeAnnot(c.item);
            } else {
                view.addAnnot(c.item);
            }
        } finally {
            replaying = false;
        }
        view.refresh();
    }

    public void clear() {
        steps.clear();
        newStep = true;
    }
}

/*
 * Base for work queued on TaskScheduler and run by RenderWorker. Its queue index and priority
 * decide when it runs and at what thread priority. Its state must be 1 for it to run and is 3 when
 * done, and it carries a cancelled flag and flags whose low 16 bits hold a sequence. Completion
 * reaches only the constructor's callback; the extra callbacks list is left for that callback to
 * walk.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import java.util.ArrayList;

abstract class RenderTask {

    protected interface Callback2 {

        public void onTaskDone(RenderTask renderTask);
    }

    protected Callback2 callback;
    protected boolean cancelled;
    protected int flags;

    protected ArrayList<Callback2> callbacks;
    protected DocumentController source;

    @Override
    public String toString() {
        return "DV_Task";
    }

    protected ReadingPageLayout options;
    protected int state;
    protected int queueIndex;
    protected int priority;

    /**
     * Starts in state 1 and queue 2, with no explicit priority.
     */
    protected RenderTask(DocumentController aDocumentViewer, ReadingPageLayout aDocumentViewerOptions, Callback2 callback2) {
        this.source = null;
        this.options = null;
        this.state = 1;
        this.queueIndex = 2;
        this.priority = -1;
        this.cancelled = false;
        this.flags = 0;
        this.callback = null;
        this.source = aDocumentViewer;
        this.options = aDocumentViewerOptions;
        this.callback = callback2;
    }

    protected void setQueueIndex(int index) {
        this.queueIndex = index;
    }

    /**
     * The list is created on the first add, so callbacks stays null until then.
     */
    protected void addCallback(Callback2 callback2) {
        if (this.callbacks == null) {
            this.callbacks = new ArrayList<>();
        }
        this.callbacks.add(callback2);
    }

    /**
     * Moves the list to aTask and empties it here, so each callback ends up on a single task.
     */
    protected void transferCallbacks(RenderTask aTask) {
        ArrayList<Callback2> callbacks = this.callbacks;
        if (callbacks != null) {
            for (Callback2 callback2 : callbacks) {
                aTask.addCallback(callback2);
            }
            this.callbacks.clear();
        }
    }

    protected boolean isDone() {
        return this.state == 3;
    }

    protected void setPriority(int priority2) {
        this.priority = priority2;
    }

    protected boolean canRun() {
        return true;
    }

    protected void onPrepare() {
    }

    protected abstract void execute();

    /**
     * Returns to state 1 with flags cleared, so a re-queued task passes RenderWorker's state check
     * again.
     */
    protected void reset() {
        this.state = 1;
        this.flags = 0;
    }

    protected int getQueueIndex() {
        return this.queueIndex;
    }

    /**
     * An explicit priority of 0 or more wins; otherwise queue 0 gives 19, queue 1 gives 10 and any
     * other queue 0, which are values passed to Process.setThreadPriority.
     */
    protected int getPriority() {
        if (this.priority >= 0) {
            return this.priority;
        }
        switch (this.queueIndex) {
            case 0:
                return 19;
            case 1:
                return 10;
            default:
                return 0;
        }
    }

    protected void markCancelled() {
        this.cancelled = true;
    }

    protected boolean isCancelled() {
        return this.cancelled;
    }

    protected boolean isUrgent() {
        return false;
    }

    protected int getState() {
        return this.state;
    }

    /**
     * E.g. flags 0x10005 give sequence 5 and getFlags 65536.
     */
    protected int getSequence() {
        return this.flags & 65535;
    }

    protected int getFlags() {
        return this.flags & -65536;
    }

    protected void notifyCallback() {
        Callback2 callback = this.callback;
        if (callback != null) {
            callback.onTaskDone(this);
        }
    }
}

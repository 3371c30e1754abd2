/*
 * Runs one task at a time on a single background thread and always hands it back to
 * TaskScheduler.postResult, even when it is cancelled or skipped, so the scheduler can move on.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RenderWorker implements Runnable {

    private ExecutorService executor;
    private int state;
    private RenderTask task;
    private TaskScheduler scheduler;

    protected RenderWorker(DocumentController documentController, TaskScheduler aRenderScheduler) {
        this.scheduler = aRenderScheduler;
        this.state = 1;
        this.executor = Executors.newSingleThreadExecutor();
    }

    protected int getState() {
        return this.state;
    }

    protected void setState(int newState) {
        this.state = newState;
    }

    /**
     * onPrepare runs on the caller's thread before the task moves to the executor.
     */
    protected void submit(RenderTask aTask) {
        this.task = aTask;
        this.task.onPrepare();
        this.executor.execute(this);
    }

    @Override
    public void run() {
        RenderTask aTask = this.task;
        // Thread priority follows the task; a higher value means a lower priority.
        Process.setThreadPriority(aTask != null ? aTask.getPriority() : 10);
        if (aTask != null) {
            if (!aTask.isCancelled() && aTask.getState() == 1) {
                aTask.execute();
                if (aTask.getFlags() == 65536) {
                    setState(2);
                }
            }
            this.scheduler.postResult(aTask, false);
        }
    }
}

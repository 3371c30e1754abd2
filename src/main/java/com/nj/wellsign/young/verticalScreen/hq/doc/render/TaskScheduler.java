/*
 * Feeds RenderWorker one task at a time from seven queues indexed by each task's queueIndex.
 * dispatch takes the front task of the highest non-empty queue, or only from queue 4 while
 * RenderConfig.pendingRedraw is set and the owner is ready, and submits it. currentTask stays set
 * until the worker's result reaches the main-thread handler, which fires the task's callback,
 * clears currentTask and dispatches the next task. Cancelled tasks go to a second handler that
 * only fires callbacks.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;

import java.util.ArrayList;

class TaskScheduler {

    private ArrayList<RenderTask> finished;
    private Handler mainHandler;
    private Handler callbackHandler;
    private DocumentController owner;
    private boolean paused;
    private RenderWorker worker;
    private ArrayList<ArrayList<RenderTask>> queues;
    private RenderTask currentTask;
    private RenderTask foregroundTask;

    protected TaskScheduler(DocumentController contr) {
        this.owner = contr;
        this.worker = new RenderWorker(this.owner, this);
        // Starts paused; tryEnqueue accepts tasks only while paused.
        this.paused = true;
        this.currentTask = null;
        this.foregroundTask = null;
        this.queues = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            this.queues.add(new ArrayList<>(8));
        }
        this.finished = new ArrayList<>(8);
        this.mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                    case 3:
                        RenderTask aTask = (RenderTask) message.obj;
                        // A result with flags 65536 is reset and queued again if no foreground
                        // task is held; if one is, it just completes. The worker returns to state
                        // 1 either way.
                        if (aTask.getFlags() == 65536) {
                            if (TaskScheduler.this.foregroundTask == null) {
                                TaskScheduler.this.foregroundTask = aTask;
                                aTask.reset();
                                TaskScheduler.this.enqueue(aTask);
                            } else {
                                aTask.notifyCallback();
                            }
                            TaskScheduler.this.worker.setState(1);
                        } else {
                            if (aTask == TaskScheduler.this.foregroundTask) {
                                TaskScheduler.this.foregroundTask = null;
                            }
                            aTask.notifyCallback();
                        }
                        // Frees the worker slot first, since dispatch starts nothing while
                        // currentTask is set.
                        TaskScheduler.this.currentTask = null;
                        TaskScheduler.this.dispatch();
                        ReadingPageLayout document = (ReadingPageLayout) TaskScheduler.this.owner.getHost().getDocument();
                        if (TaskScheduler.this.currentTask == null && document != null && document.isReady()) {
                            TaskScheduler.this.owner.isReady();
                        }
                        break;
                    case 2:
                        // An out-of-memory result cancels every queued task, shows a long toast
                        // and tells the note handler.
                        TaskScheduler.this.cancelTasks(false);
                        Toast.makeText(TaskScheduler.this.owner.getHost().context, "无可用内存，请保存并退出APP", Toast.LENGTH_LONG).show();
                        DisplayManager.getInstance().getNoteHandler().onOutOfMemory();
                        return;
                    default:
                        return;
                }
            }
        };
        this.callbackHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    // Fires callbacks only and leaves currentTask and dispatch alone, since the
                    // tasks posted here were still queued, not running.
                    case 1:
                    case 3:
                        ((RenderTask) message.obj).notifyCallback();
                        return;
                    default:
                        return;
                }
            }
        };
    }

    private boolean removeFromQueue(RenderTask aTask) {
        // Looks in the queue named by the task's current queueIndex, so that index must not change
        // while the task is queued.
        return ((ArrayList) this.queues.get(aTask.getQueueIndex())).remove(aTask);
    }

    private RenderTask pollNextTask() {
        RenderTask aTask;
        // While a redraw is pending and the owner is ready, only queue 4 is served and its task
        // gets priority 10; the other queues wait.
        if (RenderConfig.pendingRedraw && this.owner.isReady()) {
            ArrayList anArrayList = (ArrayList) this.queues.get(4);
            int size = anArrayList.size();
            if (size > 0) {
                aTask = (RenderTask) anArrayList.get(0);
                aTask.setPriority(10);
                return aTask;
            }
        } else {
            for (int i = 6; i >= 0; i--) {
                ArrayList anArrayList2 = (ArrayList) this.queues.get(i);
                int size2 = anArrayList2.size();
                if (size2 > 0) {
                    aTask = (RenderTask) anArrayList2.get(0);
                    return aTask;
                }
            }
        }
        return null;
    }

    /**
     * Inserts at the front, so within a queue the latest task runs first; tryEnqueue appends
     * instead.
     */
    protected RenderTask enqueue(RenderTask aTask) {
        ((ArrayList) this.queues.get(aTask.getQueueIndex())).add(0, aTask);
        dispatch();
        return aTask;
    }

    public void clear() {
        this.finished.clear();
        for (ArrayList<RenderTask> anArrayList : this.queues) {
            anArrayList.clear();
        }
    }

    protected void postResult(RenderTask aTask, boolean useShare) {
        Message aMessage = Message.obtain();
        // Urgent tasks use message 3 and others 1, and both are handled alike; state -2 overrides
        // both with 2.
        aMessage.what = aTask.isUrgent() ? 3 : 1;
        if (aTask.state == -2) {
            aMessage.what = 2;
        }
        aMessage.obj = aTask;
        (useShare ? this.callbackHandler : this.mainHandler).sendMessage(aMessage);
    }

    protected void cancelTasks(boolean includeLast) {
        for (ArrayList<RenderTask> anArrayList : this.queues) {
            for (RenderTask aTask : anArrayList) {
                if (aTask.canRun()) {
                    aTask.markCancelled();
                    postResult(aTask, true);
                    this.finished.add(aTask);
                }
            }
            // Removal waits until the queue has been walked, since removing inside the for-each
            // loop would throw.
            anArrayList.removeAll(this.finished);
            this.finished.clear();
        }
    }

    protected RenderTask tryEnqueue(RenderTask aTask) {
        // Accepts a task only while paused and while the worker is not in state 3 or 4, appending
        // it to the back; otherwise returns null.
        if (!this.paused || this.worker.getState() == 3 || this.worker.getState() == 4) {
            return null;
        }
        this.queues.get(aTask.getQueueIndex()).add(aTask);
        dispatch();
        return aTask;
    }

    protected void pause() {
        this.paused = true;
    }

    protected void resume() {
        this.paused = false;
    }

    protected boolean cancelTask(RenderTask aTask) {
        // Only a task still in its queue is cancelled; one already running is left to finish, and
        // true is returned either way.
        if (aTask.canRun() && removeFromQueue(aTask)) {
            aTask.markCancelled();
            postResult(aTask, true);
        }
        return true;
    }

    protected void dispatch() {
        // Only one task runs at a time: nothing starts while currentTask is set.
        if (this.currentTask == null) {
            this.currentTask = pollNextTask();
            if (this.currentTask != null) {
                removeFromQueue(this.currentTask);
                this.worker.submit(this.currentTask);
            }
        }
    }
}

/*
 * Gives the process one shared thread pool, created lazily through a holder class the first time
 * getExecutor or postTask runs, and logs pool size, active count and queue length on each
 * submit(Runnable).
 */
package com.zalmevel.teams.imlib;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public final static String TAG = TaskExecutor.class.getSimpleName();

    private TaskExecutor() {}

    /**
     * Loading the holder class on first access creates the instance once without locks.
     */
    private static class SingletonHolder {
        private static TaskExecutor mInstance = new TaskExecutor();
    }

    public static ExecutorService getExecutor() {
        return SingletonHolder.mInstance.mCachedThreadPool;
    }

    /**
     * At most 16 threads run. A submit while all 16 are busy waits in the queue. Threads end
     * after 60 seconds idle.
     */
    private ExecutorService mCachedThreadPool = new ThreadPoolExecutor(
            16 , 16 ,60L ,TimeUnit.SECONDS ,new LinkedBlockingQueue<Runnable>()){
        {
            // All 16 threads are core threads, which by default never time out, so without this
            // the 60-second keep-alive would have no effect.
            allowCoreThreadTimeOut(true);
        }

        // Only submit(Runnable) is logged.
        @Override
        public Future<?> submit(Runnable task) {
            Log.v(TAG, "pool size: " + getPoolSize()
                    + ", active count: " + getActiveCount()
                    + ", queue size: " + getQueue().size());
            return super.submit(task);
        }
    };

    /**
     * The returned Future is dropped, so an exception thrown by the task stays inside that Future
     * and is never reported.
     */
    public static void postTask(Runnable task) {
        TaskExecutor.getExecutor().submit(task);
    }
}

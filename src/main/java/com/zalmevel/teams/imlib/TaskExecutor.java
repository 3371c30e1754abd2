package com.zalmevel.teams.imlib;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    public final static String TAG = TaskExecutor.class.getSimpleName();

    private TaskExecutor() {}

    private static class SingletonHolder {
        private static TaskExecutor mInstance = new TaskExecutor();
    }

    public static ExecutorService getExecutor() {
        return SingletonHolder.mInstance.mCachedThreadPool;
    }

    /**
     * At most 16 threads run. SynchronousQueue holds no tasks, so a submit while all 16 are busy
     * is rejected. Threads beyond the first 8 end after 60 seconds idle.
     */
    private ExecutorService mCachedThreadPool = new ThreadPoolExecutor(
            8 , 16 ,60L ,TimeUnit.SECONDS ,new SynchronousQueue<Runnable>()){
        // Only submit(Runnable) is logged. The queue size printed is always 0.
        @Override
        public Future<?> submit(Runnable task) {
            Log.v(TAG, "pool size: " + getPoolSize()
                    + ", active count: " + getActiveCount()
                    + ", queue size: " + getQueue().size());
            return super.submit(task);
        }
    };

    public static void postTask(Runnable task) {
        TaskExecutor.getExecutor().submit(task);
    }
}

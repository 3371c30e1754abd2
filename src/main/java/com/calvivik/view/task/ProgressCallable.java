package com.calvivik.view.task;

/** Work that reports its progress while it runs off the main thread. */
public interface ProgressCallable<T> {
    T call(IProgressListener progressListener) throws Exception;
}

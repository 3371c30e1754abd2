package com.calvivik.view.task;

import java.util.concurrent.Callable;

/** Work handed to {@link EMobileTask}; it runs off the main thread like any Callable. */
public interface AsyncCallable<T> extends Callable<T> {
}

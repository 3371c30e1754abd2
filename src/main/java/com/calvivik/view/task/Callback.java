package com.calvivik.view.task;

/**
 * Receives the outcome of an {@link EMobileTask}: the Callable's result, or the exception it threw.
 * Called on the main thread.
 */
public interface Callback<T> {
    void onCallback(T data);
}

package com.zalmevel.teams.imlib.callback;

/**
 * Holds the caller's callback for one request. Once canceled, results for it are dropped.
 */
public class CallbackWrapper<T> {

    private final T callback;
    private volatile boolean canceled;

    public CallbackWrapper(T callback) {
        this.callback = callback;
    }

    public T getCallback() {
        return callback;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }
}

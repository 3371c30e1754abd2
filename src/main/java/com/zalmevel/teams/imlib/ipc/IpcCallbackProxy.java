package com.zalmevel.teams.imlib.ipc;

/**
 * Holds the client-side listener that a binder callback forwards to.
 */
public class IpcCallbackProxy<T> {

    public final T callback;

    public IpcCallbackProxy(T callback) {
        this.callback = callback;
    }
}

package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Outcome of a request with a result value. The *MainThread variants deliver on the main thread.
 */
public abstract class ResultCallback<T> {

    public abstract void onSuccess(T data);

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread(final T data) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data);
            }
        });
    }

    public void onErrorMainThread(final ErrorMsg errorMsg) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(errorMsg);
            }
        });
    }
}

package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Outcome of a request without a result value. The *MainThread variants deliver on the main thread.
 */
public abstract class Callback {

    public abstract void onSuccess();

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread() {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess();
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

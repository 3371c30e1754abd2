package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.List;

/**
 * Outcome of a paged request: one page of data and whether more pages follow.
 */
public abstract class PageResultCallback<T> {

    public abstract void onSuccess(List<T> data, boolean hasMore);

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread(final List<T> data, final boolean hasMore) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data, hasMore);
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

package com.zalmevel.teams.imlib.callback;

import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.imlib.module.ErrorMsg;

import java.util.List;

/**
 * Outcome of a paged request: one page of data and whether it is the last page.
 */
public abstract class PageResultCallback<T> {

    public abstract void onSuccess(List<T> data, boolean isLastPage);

    public abstract void onError(ErrorMsg errorMsg);

    public void onSuccessMainThread(final List<T> data, final boolean isLastPage) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(data, isLastPage);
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

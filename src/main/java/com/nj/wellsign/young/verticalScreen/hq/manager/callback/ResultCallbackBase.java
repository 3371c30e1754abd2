/*
 * Partial callback base: getTag always returns zero and setTag discards its argument.
 */
package com.nj.wellsign.young.verticalScreen.hq.manager.callback;

public abstract class ResultCallbackBase<T1, T2, T3> implements ResultCallback2<T1, T2, T3> {

    public long getTag() {
        return 0;
    }

    public void setTag(long tag) {
    }
}

/*
 * Callback receiving a success flag plus three typed result values.
 */
package com.nj.wellsign.young.verticalScreen.hq.manager.callback;

public interface ResultCallback2<T1, T2, T3> {
    void onResult(boolean success, T1 data, T2 data2, T3 data3);
}

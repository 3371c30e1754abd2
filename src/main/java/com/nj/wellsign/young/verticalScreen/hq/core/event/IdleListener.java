/*
 * Callback AppLifecycleMonitor's timer calls each second once 5000 ms pass without markActive.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.event;

public interface IdleListener {
    void onIdleForALongTime();
}

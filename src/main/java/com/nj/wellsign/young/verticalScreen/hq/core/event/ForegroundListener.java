/*
 * Single callback AppLifecycleMonitor calls on each registered foreground listener.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.event;

public interface ForegroundListener {
    void onForeground();
}

/*
 * Stand-in for the NetworkBench (tingyun) APM agent. The app is instrumented with its calls; this stand-in
 * records no metrics: each wrapping call hands on to what it wraps, and trace calls do nothing.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}

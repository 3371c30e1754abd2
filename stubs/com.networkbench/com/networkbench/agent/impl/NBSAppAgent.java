/*
 * Stand-in for the NetworkBench (tingyun) APM agent. The app is instrumented with its calls; this stand-in
 * records no metrics: each wrapping call hands on to what it wraps, and trace calls do nothing.
 */
package com.networkbench.agent.impl;

public class NBSAppAgent {
    public static void leaveBreadcrumb(String breadcrumb) {
    }

    public static void onEvent(String event) {
    }

    public static void setUserIdentifier(String userIdentifier) {
    }

    public static void setPageLoadingEndTime(Class<?> page) {
    }
}

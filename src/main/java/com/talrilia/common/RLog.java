package com.talrilia.common;

import android.util.Log;

/** The chat kit's log; every line is tagged "RongLog" plus the caller's tag. */
public class RLog {
    private static final String PREFIX = "RongLog-";

    public static int d(String tag, String msg) { return Log.d(PREFIX + tag, String.valueOf(msg)); }
    public static int i(String tag, String msg) { return Log.i(PREFIX + tag, String.valueOf(msg)); }
    public static int w(String tag, String msg) { return Log.w(PREFIX + tag, String.valueOf(msg)); }
    public static int e(String tag, String msg) { return Log.e(PREFIX + tag, String.valueOf(msg)); }
    public static int e(String tag, String msg, Throwable tr) { return Log.e(PREFIX + tag, String.valueOf(msg), tr); }
}

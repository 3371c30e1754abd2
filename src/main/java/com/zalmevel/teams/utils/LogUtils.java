/*
 * Static logging entry points with tag, message and optional Throwable signatures; every method
 * body is empty, so any call returns at once with no output or side effect.
 */
package com.zalmevel.teams.utils;

public class LogUtils {

    public static void d(String tag, String message, Throwable exp) {
    }

    public static void d(String className, String message) {
    }

    public static void e(String tag, String message, Throwable exp) {
    }

    public static void e(String tag, String message) {
    }

    public static void i(String tag, String message) {

    }

    public static void isLoggable(String appName, int debug) {
    }

    public static void stackTrace(String tag, String msg) {
    }


    public static void v(String tag, String message) {

    }

    public static void w(String tag, String message) {
    }

    public static void w(String tag, String msg, Throwable e) {
    }
}

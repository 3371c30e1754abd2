package com.talrilia.imageloader.utils;

/** The image loader's log (Universal Image Loader's L). */
public final class L {
    private L() {}

    public static void i(String message, Object... args) {
        com.nostra13.universalimageloader.utils.L.i(message, args);
    }

    public static void d(String message, Object... args) {
        com.nostra13.universalimageloader.utils.L.d(message, args);
    }

    public static void w(String message, Object... args) {
        com.nostra13.universalimageloader.utils.L.w(message, args);
    }

    public static void e(Throwable ex) {
        com.nostra13.universalimageloader.utils.L.e(ex);
    }
}

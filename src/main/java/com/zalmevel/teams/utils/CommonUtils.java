package com.zalmevel.teams.utils;

import com.zalmevel.teams.domain.LatLng;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Small helpers: null-safe equality, comparison, stack-trace text and coordinate conversion.
 */
public class CommonUtils {

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int compare(long x, long y) {
        return Long.compare(x, y);
    }

    public static String convertException(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** Converts a BD-09 (Baidu) position to GCJ-02. */
    public static LatLng bdDecrypt(double bdLat, double bdLng) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}

package com.zalmevel.teams.utils;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Tells the vendor system the phone runs, from the system properties each vendor sets.
 */
public class RomUtils {

    private static String getProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    /** "miui", "EMUI", "vivo", "coloros", or the manufacturer in lower case. */
    public static String getRomInfo() {
        if (!isEmpty(getProperty("ro.miui.ui.version.name"))) {
            return "miui";
        }
        if (!isEmpty(getProperty("ro.build.version.emui"))) {
            return "EMUI";
        }
        if (!isEmpty(getProperty("ro.vivo.os.version"))) {
            return "vivo";
        }
        if (!isEmpty(getProperty("ro.build.version.opporom"))) {
            return "coloros";
        }
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}

package com.valtenor.global;

import android.app.Application;

import java.lang.reflect.Method;

/**
 * The running Application, for code that has no Context at hand. It is read once from the framework's
 * ActivityThread.currentApplication().
 */
public class AppGlobals {
    private static Application sApplication;

    public static Application getApplication() {
        if (sApplication == null) {
            try {
                Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
                sApplication = (Application) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApplication;
    }
}

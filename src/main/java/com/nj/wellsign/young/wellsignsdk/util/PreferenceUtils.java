/*
 * Saves and reads boolean flags by name in the app's default SharedPreferences.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtils
{
    public static void saveBoolean(Context context, String name, boolean newValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, newValue);
        // commit writes to disk before returning, so it blocks the calling thread until the value
        // is stored.
        editor.commit();
    }

    /**
     * Returns defaultValue when name is absent. A non-boolean value stored under name throws
     * ClassCastException.
     */
    public static boolean loadBoolean(Context context, String name, boolean defaultValue)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(name, defaultValue);
    }
}

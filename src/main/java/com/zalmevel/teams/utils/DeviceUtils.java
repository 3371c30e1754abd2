package com.zalmevel.teams.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Device id and app version sent to the IM server.
 */
public class DeviceUtils {

    private static final String PREFS = "im_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /** A random id made on first use and kept in the app's preferences. */
    public static String getDeviceId() {
        SharedPreferences prefs = AppUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

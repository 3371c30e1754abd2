package com.zalmevel.teams.im.ettalk.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device identification sent with the demo login.
 */
public class EtimDeviceUtils {

    /** The device's Android id (hardware ids are not readable by apps on current Android). */
    public static String getDeviceIMEI(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

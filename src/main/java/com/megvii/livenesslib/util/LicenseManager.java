package com.megvii.livenesslib.util;

import android.content.Context;
import android.provider.Settings;

import com.megvii.livenessdetection.LivenessLicenseManager;

/** Makes sure the liveness SDK holds a valid licence, fetching one from the licence server if needed. */
public class LicenseManager {

    /** true when a valid licence is cached or the licence server grants one; called off the main thread. */
    public static boolean checkCachedLicense(Context context) {
        LivenessLicenseManager licenseManager = new LivenessLicenseManager(context);
        if (licenseManager.checkCachedLicense() > 0) {
            return true;
        }
        String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        licenseManager.takeLicenseFromNetwork(uuid == null ? "" : uuid);
        return licenseManager.checkCachedLicense() > 0;
    }
}

/*
 * Stand-in for the Megvii (Face++) liveness detection SDK. The real SDK detects faces with a native
 * library under a licence; here no licence can be had (the licence server always refuses), so
 * Detector.init() fails as the SDK does without one. A detector that was initialised reports frames
 * without a face and fails with TIMEOUT when the step runs out of time.
 */
package com.megvii.livenessdetection;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the licence that the licence server grants. The server stand-in grants none, so no
 * licence is ever cached and checkCachedLicense() stays 0 (no valid licence).
 */
public class LivenessLicenseManager {
    static final String PREFS = "megvii_liveness_license";
    static final String KEY_EXPIRE = "expire_seconds";
    private final Context context;

    public LivenessLicenseManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Seconds since the epoch until which the cached licence is valid, or 0 when there is none. */
    public long checkCachedLicense() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long expire = prefs.getLong(KEY_EXPIRE, 0L);
        return expire > System.currentTimeMillis() / 1000L ? expire : 0L;
    }

    /** Asks the licence server for a licence; the server here always refuses. */
    public boolean takeLicenseFromNetwork(String uuid) {
        return false;
    }
}

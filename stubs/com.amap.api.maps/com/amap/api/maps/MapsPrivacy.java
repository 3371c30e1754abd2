/* Stand-in for the privacy calls of AMap's 3D map SDK (MapsInitializer.updatePrivacyShow/updatePrivacyAgree,
 * added after 3dmap 8.0.0, the version served here). A class of the jar's own name would shadow the served
 * MapsInitializer that the map SDK uses inside, so the project's privacy delegate calls this shim instead. It
 * records the user's answers where the SDK keeps them, in the app's preferences. */
package com.amap.api.maps;

import android.content.Context;
import android.content.SharedPreferences;

public final class MapsPrivacy {
    private static final String PREFS = "amap_map_privacy";

    private MapsPrivacy() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        prefs(context).edit().putBoolean("contains", isContains).putBoolean("show", isShow).apply();
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        prefs(context).edit().putBoolean("agree", isAgree).apply();
    }

}

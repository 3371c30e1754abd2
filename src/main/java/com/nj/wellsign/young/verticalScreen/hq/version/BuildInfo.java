/*
 * Holds the device's Android API level, read once from Build.VERSION.SDK_INT.
 */
package com.nj.wellsign.young.verticalScreen.hq.version;

import android.os.Build;

public class BuildInfo {

    public static final int sdkVersion = Build.VERSION.SDK_INT;

}

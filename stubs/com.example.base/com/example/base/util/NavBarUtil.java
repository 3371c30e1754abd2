/* Stand-in for the app's base module (com.example.base): navigation bar measurements. */
package com.example.base.util;

import android.content.Context;
import android.content.res.Resources;

public class NavBarUtil {
    /** the height of the system navigation bar in pixels (0 when the system defines none) */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

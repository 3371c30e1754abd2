/*
 * Static rendering settings shared across the package. sdkVersion parses the platform SDK string,
 * and backgroundColor is opaque black in ARGB.
 */
package com.nj.wellsign.young.verticalScreen.hq.doc.render;

import android.graphics.Point;
import android.os.Build;

class RenderConfig {
	protected static boolean enabled = true;
	protected static boolean pendingRedraw = false;
	protected static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
	
	protected static Point cachedPoint = null;
	
	protected static int invalidIndex = -1;

	protected static int backgroundColor = 0xFF000000;

}

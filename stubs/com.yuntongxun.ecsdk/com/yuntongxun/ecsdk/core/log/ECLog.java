/* Stand-in for the Yuntongxun (ECSDK) IM SDK: the members its live-validation and meeting code calls. */
package com.yuntongxun.ecsdk.core.log;

import android.util.Log;

public final class ECLog {
    private ECLog() {
    }

    public static void logException(String tag, Throwable e, String format, Object... args) {
        Log.e(tag, args.length == 0 ? format : String.format(format, args), e);
    }
}

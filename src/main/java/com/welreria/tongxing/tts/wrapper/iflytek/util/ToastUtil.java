/*
 * Shows messages through one shared Toast and cancels it after a delay.
 */
package com.welreria.tongxing.tts.wrapper.iflytek.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast;
    /**
     * Binds to the Looper of the thread that first loads this class; that thread must have one.
     */
    private static Handler mHandler = new Handler();
    private static Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
            mToast = null;
        }
    };

    public static void showToast(Context context, String msg, int duration) {
        // Drops the pending cancel so an older timer can't close this message. For example, calls
        // at 0 and 1000 with duration 2000 cancel at 3000, not at 2000.
        mHandler.removeCallbacks(mRunnable);
        if (mToast != null) {
            // The reused toast gets only new text and keeps its first context and duration.
            mToast.setText(msg);
        } else {
            mToast = Toast.makeText(context, msg, duration);
        }

        mHandler.postDelayed(mRunnable, duration);
        mToast.show();
    }

    public static void showToast(Context context, int resId, int duration) {
        String msg = context.getResources().getString(resId);
        showToast(context, msg, duration);
    }
}

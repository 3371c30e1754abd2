/*
 * Holds the window keep-screen-on flag for an activity, with an optional timeout. applyScreenOn
 * sets FLAG_KEEP_SCREEN_ON and, unless timeoutMinutes is -1, posts a delayed message whose handler
 * clears the flag later. releaseScreenOn cancels that message and turns keepOn off, while
 * suspendScreenOn clears the flag but leaves keepOn set.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.screen;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public class ScreenOnKeeper {
    private boolean keepOn = false;
    private int timeoutMinutes = 0;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * keeper, so build it on a thread that has one, such as the main thread.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (MESSAGE_SCREEN_OFF != message.what) {
                return;
            }
            Activity activity = (Activity) message.obj;
            if (activity != null) {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    };

    private final int MESSAGE_SCREEN_OFF = 2561;

    public void releaseScreenOn(Activity activity) {
        this.timeoutHandler.removeMessages(MESSAGE_SCREEN_OFF);
        this.keepOn = false;
    }

    private int elapsedMillis = 0;

    public void applyScreenOn(Activity activity) {
        // Cancels any earlier timeout first, so repeated calls restart the countdown instead of
        // stacking clears.
        this.timeoutHandler.removeMessages(MESSAGE_SCREEN_OFF);
        if (this.keepOn) {
            if (-1 == this.timeoutMinutes) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;
            }
            // Remaining time in ms. For example, timeoutMinutes 2 and elapsedMillis 500 gives 119500
            // ms until the flag is cleared.
            int remainingMillis = (this.timeoutMinutes * 60000) - this.elapsedMillis;
            if (remainingMillis > 0) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                Message message = this.timeoutHandler.obtainMessage(MESSAGE_SCREEN_OFF);
                message.obj = activity;
                this.timeoutHandler.sendMessageDelayed(message, (long) remainingMillis);
                return;
            }
            // Reached when no time remains, e.g. timeoutMinutes 0 gives 0 ms, so the flag is
            // cleared at once.
            this.timeoutHandler.removeMessages(MESSAGE_SCREEN_OFF);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void suspendScreenOn(Activity activity) {
        if (this.keepOn) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}

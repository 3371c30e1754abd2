/*
 * Lazily creates one Handler on the main Looper and returns that same instance on every later
 * call.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public class HandlerHolder {
    private Handler mainHandler;
    ArrayList<Runnable> tasks = new ArrayList<>();
    ArrayList<Thread> threads = new ArrayList<>();

    public Handler getMainHandler() {
        if (this.mainHandler == null) {
            // Runs a Runnable passed as the message object on the main thread.
            this.mainHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // post and postDelayed store their Runnable as the message callback, which
                    // Handler runs instead of handleMessage; this path only serves messages sent
                    // with a Runnable in obj, and any other non-null obj throws
                    // ClassCastException.
                    Runnable runnable = (Runnable) msg.obj;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            };
        }
        return this.mainHandler;
    }
}

/*
 * Debounces triggers: each call stores the latest value and resets a tick count, and a single
 * Timer ticking about every millisecond passes that value to the callback once the count reaches
 * the threshold.
 */
package com.nj.wellsign.young.verticalScreen.hq;

import java.util.Timer;
import java.util.TimerTask;

public class TickCountdown {

    private long tickCount;
    private TickCallback callback;
    private Timer timer;
    private TimerTask tickTask;
    private long threshold;
    private Object pendingValue;

    public interface TickCallback {
        void call(Object value);
    }

    public TickCountdown(TickCallback tickCallback, long threshold) {
        this.callback = tickCallback;
        this.threshold = threshold;
    }

    private synchronized void startCountdown(Object value) {
        pendingValue = value;
        tickCount = 0;
        if (tickTask == null && timer == null) {
            timer = new Timer();
            tickTask = new TimerTask() {
                @Override
                public void run() {
                    Object value;
                    synchronized (TickCountdown.this) {
                        tickCount++;
                        // With threshold 3, the ticks raise the count to 1, 2 and 3, so the value
                        // fires on the third tick unless a trigger resets the count first.
                        if (tickCount < threshold) {
                            return;
                        }
                        value = pendingValue;
                        timer.cancel();
                        tickTask.cancel();
                        timer = null;
                        tickTask = null;
                    }
                    // Called outside the lock after the timer is cleared, so a trigger made from
                    // the callback starts a fresh countdown.
                    callback.call(value);
                }
            };
            timer.schedule(tickTask, 0, 1);
        }
    }

    public void trigger(Object value) {
        startCountdown(value);
    }
}

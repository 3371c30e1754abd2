package com.talrilia.push;

import com.talrilia.imkit.RongContext;

/** Records that the notification of a message was opened (kept per message id, so it is counted once). */
public class RongPushClient {
    public static void recordNotificationEvent(String messageId) {
        RongContext rc = RongContext.getInstance();
        if (rc == null || messageId == null) return;
        rc.getSharedPreferences("rc_push_events", android.content.Context.MODE_PRIVATE).edit()
                .putLong(messageId, System.currentTimeMillis()).apply();
    }
}

/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush, plain): this host has no Xiaomi push
 * service, so no device is ever registered with it; clearing its notifications clears the app's.
 */
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

public class MiPushClient {

    /** The registration id of the Xiaomi push service: none without that service. */
    public static String getRegId(Context context) {
        return null;
    }

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }
}

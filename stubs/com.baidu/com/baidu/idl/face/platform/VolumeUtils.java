/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform): the receiver that follows the media
 * volume while the voice prompts play. */
package com.baidu.idl.face.platform;

import android.content.BroadcastReceiver;
import android.content.Context;

public class VolumeUtils {
    public static void unRegisterVolumeReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
            e.printStackTrace();
        }
    }
}

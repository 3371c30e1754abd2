/*
 * Activity lifecycle events with Android's names and parameters; AppLifecycleMonitor implements
 * them and forwards each call to its list of these callbacks.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.event;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleCallbacks {
    void onActivityCreated(Activity activity, Bundle bundle);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityStarted(Activity activity);

    void onActivityStopped(Activity activity);
}

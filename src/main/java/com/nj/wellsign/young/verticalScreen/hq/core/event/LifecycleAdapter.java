/*
 * Implements every LifecycleCallbacks method with an empty body, so a subclass overrides only the
 * lifecycle events it needs; each method left alone does nothing when called.
 */
package com.nj.wellsign.young.verticalScreen.hq.core.event;

import android.app.Activity;
import android.os.Bundle;

public class LifecycleAdapter implements LifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}

package com.zalmevel.teams.im.multidex;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the IM demo app. The runtime (ART) loads every dex file of the APK itself,
 * so no secondary-dex installation is needed here.
 */
public class MultiDexApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}

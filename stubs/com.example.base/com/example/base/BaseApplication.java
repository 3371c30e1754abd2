/* Stand-in for the app's base module (com.example.base): the application base class that keeps the default
 * preferences for the modules. */
package com.example.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BaseApplication extends Application {
    public static SharedPreferences mPref;

    @Override
    public void onCreate() {
        super.onCreate();
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
    }
}

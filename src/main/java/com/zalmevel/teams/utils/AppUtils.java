package com.zalmevel.teams.utils;

import android.content.Context;

import java.io.File;

/**
 * The IM module's folders under the app's storage. initContext must run first.
 */
public class AppUtils {

    private static Context sContext;

    public static void initContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    private static File dir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Engine data and logs. */
    public static String getAppDir() {
        return dir(sContext.getFilesDir(), "im").getPath();
    }

    public static File getCacheDirectory() {
        return dir(sContext.getCacheDir(), "im");
    }

    public static String getVoiceDirectory() {
        return dir(sContext.getFilesDir(), "im_voice").getPath();
    }

    /** Where the avatar bitmap of this name is cached. */
    public static File getCachedAvatar(String name) {
        return new File(dir(getCacheDirectory(), "avatar"), String.valueOf(name));
    }
}

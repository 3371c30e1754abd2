package com.zalmevel.platform.util;

import android.content.Context;

/**
 * The app's settings store (weaver.fw.com.util.SPUtil) with the chosen theme.
 */
public class SPUtil extends weaver.fw.com.util.SPUtil {

    private static final String CURRENT_THEME_ID = "current_theme_id";

    private static SPUtil instance;

    public SPUtil(Context context) {
        super(context);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtil(context.getApplicationContext());
        }
        return instance;
    }

    public void saveCurrentThemeID(String themeId) {
        getmSharedPreferences().edit().putString(CURRENT_THEME_ID, themeId).apply();
    }

    public String getCurrentThemeID() {
        return getmSharedPreferences().getString(CURRENT_THEME_ID, "");
    }
}

package weaver.fw.com.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * The language the user chose (a tag such as "zh_CN", "zh_TW" or "en", kept by SPUtil) and its
 * Locale, applied to contexts.
 */
public class LocalManageUtil {

    /**
     * The system language as SPUtil keeps it.
     */
    public static Locale getSystemLocale(Context context) {
        return SPUtil.getInstance(context).getSystemCurrentLocal();
    }

    /**
     * The Locale of the saved language tag; the system language when none is saved.
     */
    public static Locale getSetLanguageLocale(Context context) {
        String tag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (TextUtils.isEmpty(tag)) {
            return getSystemLocale(context);
        }
        String[] parts = tag.replace('-', '_').split("_");
        if (parts.length > 1) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(parts[0]);
    }

    public static void saveSelectLanguage(Context context, String languageTag) {
        SPUtil.getInstance(context).saveCurrentLanguage(languageTag);
        setApplicationLanguage(context);
    }

    /**
     * The context in the chosen language; unchanged while the user has chosen none.
     */
    public static Context setLocal(Context context) {
        if (TextUtils.isEmpty(SPUtil.getInstance(context).getCurrentLanguageTag())) {
            return context;
        }
        return updateResources(context, getSetLanguageLocale(context));
    }

    private static Context updateResources(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(config);
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }

    private static void setApplicationLanguage(Context context) {
        if (TextUtils.isEmpty(SPUtil.getInstance(context).getCurrentLanguageTag())) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Resources resources = app.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        Locale locale = getSetLanguageLocale(context);
        config.setLocale(locale);
        resources.updateConfiguration(config, dm);
    }
}

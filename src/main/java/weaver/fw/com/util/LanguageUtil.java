package weaver.fw.com.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

/**
 * Texts of the client by key. With multi-language opened for the server, the language detail the
 * server sent (lang_detail, a JSON object of key to text, cached as "langDetailList") gives the
 * text; otherwise, and for keys it lacks, the string resource of that name.
 */
public class LanguageUtil {

    private static HashMap<String, String> multiLanguageHashMap;

    /**
     * Whether multi-language is opened for the current server.
     */
    public static boolean getMutiLanguageStatus(Context context) {
        return SPUtil.getInstance(context).getHasOpenedMultiLanguage();
    }

    /**
     * The map of the current language detail, loaded from the cache on first use. Callers clear
     * it and fill it in place, so the same instance is always returned.
     */
    public static synchronized HashMap<String, String> getMultiLanguageHashMap() {
        if (multiLanguageHashMap == null) {
            multiLanguageHashMap = new HashMap<String, String>();
            try {
                Object cache = ObjectToFile.readObjectInMultiLanguage(WeaverApplication.application, "langDetailList", "");
                if (cache instanceof String) {
                    Map<String, String> map = getMapForJson((String) cache);
                    if (map != null) {
                        multiLanguageHashMap.putAll(map);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return multiLanguageHashMap;
    }

    /**
     * The keys and texts of a JSON object; null when the text is empty or no JSON object.
     */
    public static Map<String, String> getMapForJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.optString(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getText(Context context, String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        Context ctx = context != null ? context : WeaverApplication.application;
        if (ctx == null) {
            return "";
        }
        if (getMutiLanguageStatus(ctx)) {
            String text = getMultiLanguageHashMap().get(key);
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        try {
            int id = ctx.getResources().getIdentifier(key, "string", ctx.getPackageName());
            if (id != 0) {
                return ctx.getResources().getString(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The text for the key like getText(Context, String), or defaultText where there is none.
     */
    public static String getText(Context context, String key, String defaultText) {
        String text = getText(context, key);
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    /**
     * The text of a string resource, looked up by its name like getText, formatted with the
     * arguments where it holds placeholders.
     */
    public static String getString(Context context, int resId, Object... formatArgs) {
        Context ctx = context != null ? context : WeaverApplication.application;
        String text = "";
        try {
            text = getText(ctx, ctx.getResources().getResourceEntryName(resId));
            if (TextUtils.isEmpty(text)) {
                text = ctx.getResources().getString(resId);
            }
            if (formatArgs != null && formatArgs.length > 0 && text.contains("%")) {
                text = String.format(text, formatArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }
}

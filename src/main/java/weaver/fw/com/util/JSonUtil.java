package weaver.fw.com.util;

import org.json.JSONObject;

/**
 * Reads values of JSON objects.
 */
public class JSonUtil {

    /**
     * The value of key as text; "" when the object is null or has no such key.
     */
    public static String getString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}

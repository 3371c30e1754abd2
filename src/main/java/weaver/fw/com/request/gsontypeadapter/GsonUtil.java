package weaver.fw.com.request.gsontypeadapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The shared Gson of the requests and caches, and text forms of string maps.
 */
public class GsonUtil {

    private static final Gson gson = new GsonBuilder().create();

    public static Gson getGson() {
        return gson;
    }

    /**
     * The map as a JSON object text; gson2Maps reads it back.
     */
    public static String mapToString(Map<String, String> map) {
        return gson.toJson(map);
    }

    public static Map<String, String> gson2Maps(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}

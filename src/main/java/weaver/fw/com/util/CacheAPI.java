/*
 * Caches objects as Gson JSON strings in one MMKV store and reads them back through callbacks.
 * Every save and get overload funnels into a three-argument method that builds its key with
 * getUniqueKey: an optional server or server-and-user prefix, a type name, then an optional
 * partKey. Saving takes the type name from the object's runtime class, while reading takes it from
 * the callback. A read therefore finds a write only when both give the same text and use the same
 * CacheType and partKey.
 */
package weaver.fw.com.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.tencent.mmkv.MMKV;
import com.zalmevel.platform.util.ActivityUtil;

import io.rong.imlib.model.Message;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Set;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;

public class CacheAPI {
    /**
     * Name of the single MMKV instance used by every save and read here; encode overwrites any
     * earlier value under the same key.
     */
    private static final String COMMON_CACHE_DATA="common_cache_data";

    public static final String CONVERSATION_DO_NOT_DISTURB = "do_not_disturb";

    /**
     * Chooses the key prefix: DEFAULT adds none, SERVER_KEY adds a string ActivityUtil derives
     * from the server address, and SERVER_USER_KEY adds ActivityUtil's server-and-user string, so
     * one type can be cached separately per server or per user.
     */
    public enum CacheType {
        DEFAULT, SERVER_KEY, SERVER_USER_KEY,
    }


    public static <T> void save(T object) {
        save(object, CacheType.SERVER_KEY, null);
    }

    public static <T> void save(T object, String partKey) {
        save(object, CacheType.SERVER_KEY, partKey);
    }

    public static <T> void save(T object, CacheType cacheType) {
        save(object, cacheType, null);
    }

    /**
     * A null object is ignored, and any serialization or storage error is printed and swallowed,
     * so the caller gets no signal that nothing was written.
     */
    public static <T> void save(T object, CacheType cacheType, String partKey) {
        if (object == null) return;
        try {
            String key = getUniqueKey(object, cacheType, partKey);
            Gson gson = GsonUtil.getGson();
            String json = (gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson, object) : gson.toJson(object));
            MMKV.mmkvWithID(COMMON_CACHE_DATA).encode(key, json);// 缓存
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> void get(final CacheRespCallback<T> callback) {
        get(CacheType.SERVER_KEY, null, callback);
    }

    public static <T> void get(CacheType cacheType, final CacheRespCallback<T> callback) {
        get(cacheType, null,callback);
    }

    public static <T> void get(CacheType cacheType, String partKey, final CacheRespCallback<T> callback) {
        if (callback == null) return;
        T value;
        try {
            // The type name in this key comes from the callback, so it must equal the
            // getSimpleName() that was used when saving.
            String key = getUniqueKey(callback, cacheType, partKey);
            String string = MMKV.mmkvWithID(COMMON_CACHE_DATA).decodeString(key);
            if (!TextUtils.isEmpty(string)) {
                Gson gson = GsonUtil.getGson();
                // The JSON is parsed into whatever type the callback declares; a parse error lands
                // in the catch below and is reported as a miss.
                Type clazz = callback.getType();
                value = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, string, clazz) : gson.fromJson(string, clazz);
            }else {
                callback.onFail("The cache is empty.");
                return;
            }
        } catch (Exception e) {
            callback.onFail("The cache is empty.");
            e.printStackTrace();
            return;
        }
        // onSuccess runs outside the try, so an exception thrown by the callback itself reaches
        // the caller instead of becoming onFail.
        callback.onSuccess(value);
    }

    public static <T> void getMaps(CacheType cacheType, String partKey, final CacheRespCallback<HashMap<String, Message>> callback) {
        if (callback == null) return;
        HashMap<String, Message> maps = new HashMap<>();
        try {
            String key = getUniqueKey(callback, cacheType, partKey);
            String string = MMKV.mmkvWithID(COMMON_CACHE_DATA).decodeString(key);
            if (!TextUtils.isEmpty(string)) {
                Gson gson = GsonUtil.getGson();
                Type clazz = new TypeToken<T>() {
                }.getType();
                // The cast relies on Gson producing a LinkedTreeMap for a JSON object; a stored
                // array or primitive fails the cast and ends in onFail.
                LinkedTreeMap<String, Object> map = (LinkedTreeMap<String, Object>) (gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, string, clazz) : gson.fromJson(string, clazz));
                for (String mapKey : map.keySet()) {
                    Gson serGson = GsonUtil.getGson();
                    Object o = map.get(mapKey);
                    // Each value is turned back into JSON text for Message.obtain; for example a
                    // stored {"a":{"x":1}} maps key a to Message.obtain of the text {"x":1}.
                    String json = (serGson instanceof Gson ? NBSGsonInstrumentation.toJson(serGson, o) : serGson.toJson(o));
                    maps.put(mapKey, Message.obtain(json));
                }
            }else {
                callback.onFail("The cache is empty.");
                return;
            }
        } catch (Exception e) {
            callback.onFail("The cache is empty.");
            e.printStackTrace();
            return;
        }
        callback.onSuccess(maps);
    }

    /**
     * Builds prefix + simple class name + partKey; for example SERVER_KEY with derived prefix abc,
     * an object of class UserInfo and partKey 42 gives abcUserInfo42.
     */
    private static String getUniqueKey(Object object, CacheType cacheType, String partKey) {
        String part = null;
        if (cacheType != CacheType.DEFAULT) {
            if (cacheType == CacheType.SERVER_KEY) {
                part = ActivityUtil.getEnglishOrNomberForString(WeaverApplication.application.getServerAddress());
            } else if (cacheType == CacheType.SERVER_USER_KEY) {
                part = ActivityUtil.getServerAndUserString();
            }
        }
        String result;
        // The isEmpty check keeps a null prefix, as with DEFAULT, from being joined as the text
        // "null".
        if (!TextUtils.isEmpty(part)) //如果part不为空，那么result就是part+对象类名
        {
            result = part + object.getClass().getSimpleName();
        } else {
            result = object.getClass().getSimpleName();
        }
        if (!TextUtils.isEmpty(partKey)) //最终拼上key
        {
            result += partKey;
        }
        return result;
    }

    /**
     * Same scheme as the overload above, but the type name comes from getGenericClassName, so a
     * read can rebuild a save's key without an instance.
     */
    private static String getUniqueKey(CacheCallback callback, CacheType cacheType, String partKey) {
        String part = null;
        if (cacheType != CacheType.DEFAULT) {
            if (cacheType == CacheType.SERVER_KEY) {
                part = ActivityUtil.getEnglishOrNomberForString(WeaverApplication.application.getServerAddress());
            } else if (cacheType == CacheType.SERVER_USER_KEY) {
                part = ActivityUtil.getServerAndUserString();
            }
        }
        String result = null;
        if (!TextUtils.isEmpty(part)) {
            result = part + callback.getGenericClassName();
        } else {
            result = callback.getGenericClassName();
        }
        if (!TextUtils.isEmpty(partKey)) {
            result += partKey;
        }

        return result;
    }


}

/*
 * Key-value store for step data, kept in one app-private SharedPreferences file. Writes choose the
 * typed putter from the value's runtime class. Reads choose the typed getter from the class of the
 * default that is passed in. Because of this, a value must be read back with a default of the same
 * type it was written with. Every writer uses apply(), so the change shows in memory at once and
 * reaches disk in the background.
 */
package com.valtenor.saic.todaysteps;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class StepSharedPreferencesUtil {


    public static final String FILE_NAME = "step_shared_data";

    /**
     * put shared prefrence 存生的数据
     *
     * @param mContext
     * @param key      传入的key
     * @param object   传入的object
     */
    public static void setParam(Context mContext, String key, Object object) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Types outside the five handled ones are stored as their toString text, so they can
            // only be read back with a String default. A null object throws here.
            editor.putString(key, object.toString());
        }

        // apply() does not report whether the write to disk succeeded.
        editor.apply();
    }

    /**
     * 读取数据，类型由默认值决定
     *
     * @param mContext
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context mContext, String key, Object defaultObject) {
        try {
            SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME,
                    Context.MODE_PRIVATE);

            // If the stored value's type differs from the default's, for example a Long written
            // with setParam and read with an Integer default, the getter throws
            // ClassCastException. That exception is caught below, and the call returns null.
            if (defaultObject instanceof String) {
                return sp.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return sp.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return sp.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return sp.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Reached on a caught exception or when the default is null or of an unhandled type.
        // Callers that unbox the result must allow for null.
        return null;
    }

    /**
     * 移除对应的键值对
     *
     * @param context
     * @param key
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);

        editor.apply();
    }

    /**
     * 清除缓存
     *
     * @param context
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();

        editor.apply();
    }

    /**
     * 是否包含
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * 获取所有Key-Value对
     *
     * @param context
     * @return
     */
    public static Map<String, ?> getAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        return sp.getAll();
    }

}

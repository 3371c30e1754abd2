package com.valtenor.saic.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * Gson helpers for the JSON the circle, discover and process-centre pages read and cache.
 * Empty or malformed input gives null, which the callers treat as "no data".
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JSON array text as a list of clazz. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> fromJsonArray(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return (ArrayList<T>) GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, clazz).getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The same for an org.json array. */
    public static <T> ArrayList<T> fromJsonArray2(JSONArray jsonArray, Class<T> clazz) {
        return jsonArray == null ? null : fromJsonArray(jsonArray.toString(), clazz);
    }
}

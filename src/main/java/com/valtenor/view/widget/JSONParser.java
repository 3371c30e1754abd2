package com.valtenor.view.widget;

import com.google.gson.Gson;

/** Reads a server response into the given bean. */
public class JSONParser {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}

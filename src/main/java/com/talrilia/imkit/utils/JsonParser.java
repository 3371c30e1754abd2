package com.talrilia.imkit.utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/** Reads the text of a speech recognition result ({"ws":[{"cw":[{"w":"…"}]}]}). */
public class JsonParser {
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONObject joResult = new JSONObject(new JSONTokener(json));
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}

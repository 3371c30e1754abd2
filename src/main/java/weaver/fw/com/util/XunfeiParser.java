package weaver.fw.com.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the text out of a speech recognizer result: the first candidate word ("cw"[0]."w") of
 * every word segment ("ws").
 */
public class XunfeiParser {

    public static String parseRecognizerResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONObject result = new JSONObject(json);
            JSONArray words = result.optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}

package com.zalmevel.platform.util;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * String helpers used all over the app: emptiness checks, JSON parsing of server answers, ids.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** Empty, or the text "null" that the server sends for a missing value. */
    public static boolean isEmptyOrStringNull(CharSequence str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.toString().trim());
    }

    public static boolean isNotEmptyOrStringNull(CharSequence str) {
        return !isEmptyOrStringNull(str);
    }

    public static boolean isBlank(CharSequence str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence str) {
        return !isBlank(str);
    }

    public static String defaultString(String str, String defaultStr) {
        return str == null ? defaultStr : str;
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static String substringBefore(String str, String separator) {
        if (isEmpty(str) || separator == null) {
            return str;
        }
        if (separator.length() == 0) {
            return "";
        }
        int pos = str.indexOf(separator);
        return pos == -1 ? str : str.substring(0, pos);
    }

    public static String substringAfterLast(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (isEmpty(separator)) {
            return "";
        }
        int pos = str.lastIndexOf(separator);
        if (pos == -1 || pos == str.length() - separator.length()) {
            return "";
        }
        return str.substring(pos + separator.length());
    }

    public static String join(Object[] array, String separator) {
        if (array == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            if (array[i] != null) {
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /** Splits on one character; adjacent separators give no empty parts. */
    public static String[] split(String str, char separatorChar) {
        return split(str, String.valueOf(separatorChar), -1);
    }

    /**
     * Splits on any of the separator characters into at most max parts (max <= 0: no limit);
     * adjacent separators give no empty parts; the last part keeps the rest of the text.
     */
    public static String[] split(String str, String separatorChars, int max) {
        if (str == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        int len = str.length();
        int i = 0;
        int start = 0;
        boolean match = false;
        int count = 1;
        while (i < len) {
            boolean isSeparator = separatorChars == null ? Character.isWhitespace(str.charAt(i)) : separatorChars.indexOf(str.charAt(i)) >= 0;
            if (isSeparator) {
                if (match) {
                    if (max > 0 && count++ == max) {
                        i = len;
                    }
                    list.add(str.substring(start, i));
                    match = false;
                }
                start = ++i;
                continue;
            }
            match = true;
            i++;
        }
        if (match) {
            list.add(str.substring(start, i));
        }
        return list.toArray(new String[0]);
    }

    /** A new random id, used for packet ids, upload keys and file names. */
    public static String getUid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A new random UUID in its usual form, used for call and meeting ids. */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /** The digits of a phone link such as "tel:010-1234". */
    public static String getFilterNum(String str) {
        StringBuilder sb = new StringBuilder();
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                if (c >= '0' && c <= '9') {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /** The file name of a Content-Disposition header (filename*=charset''name or filename="name"). */
    public static String gerFileNameFromContentDisposition(String contentDisposition) throws Exception {
        if (isEmpty(contentDisposition)) {
            return null;
        }
        String fileName = null;
        for (String part : contentDisposition.split(";")) {
            String item = part.trim();
            String lower = item.toLowerCase();
            if (lower.startsWith("filename*=")) {
                String value = item.substring("filename*=".length()).trim();
                String charset = "UTF-8";
                int quote = value.indexOf("''");
                if (quote >= 0) {
                    if (quote > 0) {
                        charset = value.substring(0, quote);
                    }
                    value = value.substring(quote + 2);
                }
                return URLDecoder.decode(unquote(value), charset);
            } else if (lower.startsWith("filename=")) {
                fileName = URLDecoder.decode(unquote(item.substring("filename=".length()).trim()), "UTF-8");
            }
        }
        return fileName;
    }

    private static String unquote(String value) {
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /** The file's bytes as Base64 text. */
    public static String encodeBase64FileToString(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }

    /** The JSON object of the text, or null when it holds none. */
    public static JSONObject String2Json(String json) {
        if (isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.e("StringUtils", "not a JSON object: " + json);
            return null;
        }
    }

    /** A server answer as JSON; an answer that is no JSON object fails with the request named in the log. */
    public static JSONObject String2Json(String json, String url, Object params) throws JSONException {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            LogUtils.e("StringUtils", "answer of " + url + (params == null ? "" : " " + (params instanceof Object[] ? Arrays.toString((Object[]) params) : params)) + " is not a JSON object: " + json);
            throw e;
        }
    }

    public static JSONArray string2JsonArray(String json) throws JSONException {
        return new JSONArray(json);
    }
}

package com.zalmevel.platform.entry;

/**
 * Base64 text of bytes and back (standard alphabet, no line breaks).
 */
public class Base64 {

    public static byte[] decodeBase64(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }

    public static String encodeBase64String(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}

package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.util.Patterns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small helpers of the kit's views.
 */
public class Utility {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True when the whole text is one http(s) URL. */
    public static boolean isHttpUrl(String text) {
        if (text == null) {
            return false;
        }
        String t = text.trim();
        return (t.startsWith("http://") || t.startsWith("https://")) && Patterns.WEB_URL.matcher(t).matches();
    }

    /** The text without leading and trailing white space, keeping its spans. */
    public static CharSequence trim(SpannableString text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return start == 0 && end == text.length() ? text : text.subSequence(start, end);
    }

    /** Writes the bitmap as PNG; a failure leaves no file. */
    public static void saveBitmapToFile(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        boolean saved = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            saved = false;
        }
        if (!saved) {
            file.delete();
        }
    }
}

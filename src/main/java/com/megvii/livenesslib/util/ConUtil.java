package com.megvii.livenesslib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConUtil {

    /** A time stamp such as "20240131154500123" used as the session id. */
    public static String getFormatterTime(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(time));
    }

    /** The detection model shipped as raw resource "livenessmodel", or null when the app has none. */
    public static byte[] readModel(Context context) {
        int id = context.getResources().getIdentifier("livenessmodel", "raw", context.getPackageName());
        if (id == 0) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(id);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

/*
 * Wraps Android logging and a simple file logger behind one global switch. Each logcat method
 * writes only while shouldShow is true, and the same four levels are offered under both long and
 * short names. The file writers build a folder under external storage, optionally nested by appkey
 * and channel code, and write the content into a new timestamped file on each call, so nothing is
 * appended. Write failures are printed and swallowed, so callers never see an exception.
 */
package com.zalmevel.platform.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    /**
     * Global switch read by every method except the two-argument writeLog2File; it is public and
     * static, so any caller can toggle it.
     */
    public static boolean shouldShow = false;

    public static void showErrorLog(String tag, String msg){
        if (shouldShow)
            Log.e(tag, msg);
    }

    public static void showWarnLog(String tag, String msg){
        if (shouldShow)
            Log.w(tag, msg);
    }

    public static void showInfoLog(String tag, String msg){
        if (shouldShow)
            Log.i(tag, msg);
    }

    public static void showDebugLog(String tag, String msg){
        if (shouldShow)
            Log.d(tag, msg);
    }

    public static void e(String tag, String msg){
        if (shouldShow)
            Log.e(tag, msg);
    }

    public static void w(String tag, String msg){
        if (shouldShow)
            Log.w(tag, msg);
    }

    public static void i(String tag, String msg){
        if (shouldShow)
            Log.i(tag, msg);
    }

    public static void d(String tag, String msg){
        if (shouldShow)
            Log.d(tag, msg);
    }

    public static void writeLog2File(String appkey, String content) {
        try {
            String filePath;
            // An empty or null appkey writes straight into the shared weaverlogcat7 folder.
            if (TextUtils.isEmpty(appkey)) {
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + appkey + File.separator;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            // The millisecond time is appended after the second-level timestamp, so two writes
            // within one second still get different names unless they share a millisecond, as in
            // request-<yyyy-MM-dd-HH-mm-ss>-<millis>.log.
            long time = System.currentTimeMillis();
            String datetime = sdf.format(new Date());
            // Nothing is written when external storage is not mounted, and no error is reported.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    // mkdirs also creates missing parent folders. If the folder still cannot be
                    // made, opening the stream below throws and the outer catch handles it.
                    dir.mkdirs();
                }
                String fileName = "request" + "-" + datetime + "-" + time + ".log";

                FileOutputStream output = new FileOutputStream(filePath + fileName);
                try {
                    // getBytes without an argument uses the platform default charset.
                    byte[] bytes = (content).getBytes();
                    output.write(bytes);
                } finally {
                    output.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument writeLog2File, except that it writes nothing while shouldShow is
     * false.
     */
    public static void writeLog2FileSwitch(String appkey, String content) {
        try {
            if (!shouldShow) return;
            String filePath;
            if (TextUtils.isEmpty(appkey)) {
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + appkey + File.separator;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long time = System.currentTimeMillis();
            String datetime = sdf.format(new Date());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = "request" + "-" + datetime + "-" + time + ".log";

                FileOutputStream output = new FileOutputStream(filePath + fileName);
                try {
                    byte[] bytes = (content).getBytes();
                    output.write(bytes);
                } finally {
                    output.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a file named with the "crash" prefix, and only while shouldShow is true.
     */
    public static void writeLog2File(String appkey, String channelCode, String content) {
        try {
            if (!shouldShow) return;
            String filePath;
            if (TextUtils.isEmpty(appkey)) {
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator;
            } else {
                // channelCode adds a subfolder only when appkey is present; with an empty appkey
                // it is ignored.
                filePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "weaverlogcat7" + File.separator + appkey + File.separator + channelCode + File.separator;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            long time = System.currentTimeMillis();
            String datetime = sdf.format(new Date());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(filePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = "crash" + "-" + datetime + "-" + time + ".log";

                FileOutputStream output = new FileOutputStream(filePath + fileName);
                try {
                    byte[] bytes = (content).getBytes();
                    output.write(bytes);
                } finally {
                    output.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

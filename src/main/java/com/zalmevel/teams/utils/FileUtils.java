package com.zalmevel.teams.utils;

import java.util.Locale;

/**
 * File sizes and extensions for display.
 */
public class FileUtils {

    /** A byte count in the largest unit that keeps it at least 1, e.g. 1.50KB. */
    public static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%dB", byteNum);
        } else if (byteNum < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", byteNum / 1024.0);
        } else if (byteNum < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", byteNum / (1024.0 * 1024));
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", byteNum / (1024.0 * 1024 * 1024));
        }
    }

    /** The text after the last dot of the file name, or "" without one. */
    public static String getFileExtension(String filePath) {
        if (filePath == null) {
            return "";
        }
        int lastPoi = filePath.lastIndexOf('.');
        int lastSep = filePath.lastIndexOf('/');
        if (lastPoi == -1 || lastSep >= lastPoi) {
            return "";
        }
        return filePath.substring(lastPoi + 1);
    }
}

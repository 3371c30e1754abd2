package com.zalmevel.teams.imkit.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells images and videos apart by file extension.
 */
public class MediaFile {

    private static String mimeOf(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            switch (ext) {
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "gif":
                    return "image/gif";
                case "webp":
                    return "image/webp";
                case "bmp":
                    return "image/bmp";
                case "mp4":
                    return "video/mp4";
                case "3gp":
                    return "video/3gpp";
                case "mkv":
                    return "video/x-matroska";
                case "mov":
                    return "video/quicktime";
                case "webm":
                    return "video/webm";
                default:
                    return null;
            }
        }
        return mime;
    }

    public static boolean isImageFileType(String path) {
        String mime = mimeOf(path);
        return mime != null && mime.startsWith("image/");
    }

    public static boolean isVideoFileType(String path) {
        String mime = mimeOf(path);
        return mime != null && mime.startsWith("video/");
    }
}

/*
 * Turns a picked-content Uri into a filesystem path and back into a shareable Uri. dealForUri
 * opens the Uri's file descriptor only to confirm it can be read, then resolves a path with
 * getPath and wraps it with getUriForFile. getPath dispatches on the Uri: document Uris by
 * provider authority (external storage, downloads, media), other content Uris through
 * FileUtils.getDataColumn, and file Uris directly.
 */
package weaver.fw.com.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talrilia.common.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 1.解析uri 的path
 */

public class DealFilePath {
    private Context context;

    public DealFilePath(Context context) {
        this.context = context;
    }

    public Uri dealForUri(Intent data) {
        ParcelFileDescriptor filedata;
        Uri selectedImage = null;

        selectedImage = data.getData();

        try {
            filedata = context.getContentResolver().openFileDescriptor(selectedImage, "r");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return null;
        }
        // The descriptor's value is discarded and it is closed at once; opening it serves only as
        // the readability check.
        filedata.getFileDescriptor();
        try {
            filedata.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String path = DealFilePath.getPath(context, data.getData());
        // Only null stops here; an empty string from getPath continues into getUriForFile as new
        // File("").
        if (path == null) return null;
         File file = new File(path);
         return DealFilePath.getUriForFile(context,file);
    }


    /**
     * 根据Uri获取真实路径
     *
     * @param context
     * @param contentUri
     * @return
     */
    public static String getPath(final Context context, final Uri contentUri) {
        // Returns "" for a null Uri or any exception, null when a branch cannot resolve
        // (non-primary volume, empty or non-numeric download id, other schemes), and otherwise the
        // resolved path.
        try {
            final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
            String path = null;

            if (contentUri == null) return "";
            if (isKitKat && DocumentsContract.isDocumentUri(context, contentUri)) {
                if (DealFilePath.isExternalStorageDocument(contentUri)) {
                    // A document id such as primary:DCIM/a.jpg splits into primary and DCIM/a.jpg,
                    // giving the external storage directory plus /DCIM/a.jpg; other volumes fall
                    // through and return null.
                    String[] split = DocumentsContract.getDocumentId(contentUri).split(":");
                    String type = split[0];
                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (DealFilePath.isDownloadsDocument(contentUri)) {
                    String id = DocumentsContract.getDocumentId(contentUri);
                    if (!TextUtils.isEmpty(id)) {
                        // A raw: id already holds the path, so raw:/sdcard/Download/a.pdf becomes
                        // /sdcard/Download/a.pdf.
                        if (id.startsWith("raw:")) {
                            return id.replaceFirst("raw:", "");
                        }
                        try {
                            // A numeric id is appended to the public downloads Uri; a non-numeric
                            // one throws NumberFormatException and yields null.
                            Uri uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                            return FileUtils.getDataColumn(context, uri, null, null);
                        } catch (NumberFormatException e) {
                            return null;
                        }
                    }
                } else if (DealFilePath.isMediaDocument(contentUri)) {

                    final String docId = DocumentsContract.getDocumentId(contentUri);
                    final String[] split = docId.split(":");
                    // An id like image:1234 selects the Images table and queries _id=1234; a type
                    // other than image, video or audio leaves contentUris null for getDataColumn.
                    final String type = split[0];
                    Uri contentUris = null;
                    if ("image".equals(type)) {
                        contentUris = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUris = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUris = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    final String selection = "_id=?";
                    final String[] selectionArgs = new String[]{split[1]};
                    return FileUtils.getDataColumn(context, contentUris, selection, selectionArgs);
                }
            } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
                // For these two gallery authorities the last path segment is returned as the path
                // without a query.
                if (DealFilePath.isGooglePhotosUri(contentUri) || DealFilePath.isXiaoMiPhotosUri(contentUri))
                    return contentUri.getLastPathSegment();
                return FileUtils.getDataColumn(context, contentUri, null, null);
            }
            // File
            else if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                return contentUri.getPath();
            }
            return path;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isXiaoMiPhotosUri(Uri uri) {
        return "com.miui.gallery.open".equals(uri.getAuthority());
    }

    /**
     * 根据版本获取路径
     *
     * @param context
     * @param f
     * @return
     */
    public static Uri getUriForFile(Context context, File f) {
        Uri fileUri = null;
        if (context == null || f == null) {
            throw new NullPointerException();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileUtils.getFileProvideUri(context, f);

        } else {
            fileUri = Uri.fromFile(f);
        }

        return fileUri;
    }

    /*
     * 统计文件大小
     */
    public static long getFileSizes(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            // Opening the stream makes an existing but unreadable path, such as a directory, throw
            // FileNotFoundException; a missing file returns 0.
            fis = new FileInputStream(f);
            size = f.length();
            fis.close();
        } else {
            System.out.println("文件夹不存在");
        }
        return size;
    }
}

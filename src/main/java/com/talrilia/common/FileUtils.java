package com.talrilia.common;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import weaver.fw.com.WeaverApplication;

/** File helpers of the chat kit: copying, deleting, cache cleaning, content uris and the app's file provider. */
public class FileUtils {

    /** the authority of the app's FileProvider (declared in the manifest with res/xml/file_paths.xml) */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getFileProvideUri(Context context, File file) {
        return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
    }

    public static boolean hasFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static String getFileName(String path) {
        if (path == null) return null;
        int i = path.lastIndexOf('/');
        return i >= 0 ? path.substring(i + 1) : path;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) return false;
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    /** deletes the files directly in the directory (not its subdirectories) */
    public static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files == null) return;
            for (File f : files) {
                if (f.isFile()) f.delete();
            }
        }
    }

    /** deletes the directory's files and subdirectories, keeping the directory */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) f.delete();
            else if (f.isDirectory()) removeDir(f);
        }
    }

    /** deletes the directory with everything in it */
    public static void removeDir(File dir) {
        if (dir == null || !dir.exists()) return;
        deleteDirWihtFile(dir);
        dir.delete();
    }

    /** copies file to dirPath/fileName; returns the copy, or null on failure */
    public static File copyFile(File file, String dirPath, String fileName) {
        if (file == null || !file.exists()) return null;
        File dir = new File(dirPath);
        if (!dir.exists()) dir.mkdirs();
        File target = new File(dir, fileName);
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** copies srcPath to the file destPath, making its folder dirPath first */
    public static boolean copyFile(String srcPath, String destPath, String dirPath) {
        if (dirPath != null) new File(dirPath).mkdirs();
        File dest = new File(destPath);
        return copyFile(new File(srcPath), dest.getParent(), dest.getName()) != null;
    }

    /** copies the file at srcPath to targetPath/fileName */
    public static boolean copyFile2(String srcPath, String targetPath, String fileName) {
        return copyFile(new File(srcPath), targetPath, fileName) != null;
    }

    public static byte[] file2byte(File file) {
        try (InputStream in = new FileInputStream(file); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // ------------------------------------------------------------------ caches

    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFilesByDirectory(context.getExternalCacheDir());
        }
    }

    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /** deletes the app's databases directory files */
    public static void cleanDatabases(Context context) {
        File dbDir = context.getDatabasePath("x").getParentFile();
        deleteFilesByDirectory(dbDir);
    }

    /** deletes the chat message store of every user and server (files/<appkey>) */
    public static void cleanMessageData(Context context) {
        removeDir(new File(context.getFilesDir(), RongIM_DBHelper.appkey));
    }

    /** deletes the chat message store of the current server (files/<appkey>/<server>) */
    public static void cleanCurrentEnvironmentMessgaeDBFiles() {
        RongContext context = RongContext.getInstance();
        if (context == null) return;
        String ip = null;
        try {
            ip = WeaverApplication.application.getServerAddressNoEmp();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File base = new File(context.getFilesDir(), RongIM_DBHelper.appkey);
        if (!TextUtils.isEmpty(ip)) {
            String ipPath = ActivityUtil.getEnglishOrNomberForString(ip).replace("https", "").replace("http", "");
            removeDir(new File(base, ipPath));
        } else {
            String userId = context.sharedPreferences.getString("current_msg_userId", "");
            if (!TextUtils.isEmpty(userId)) removeDir(new File(base, userId));
        }
    }

    /** clears Glide's memory cache (main thread) and disk cache (off the main thread) */
    public static void clearGlideCache(final Context context) {
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    // ------------------------------------------------------------------ content uris

    /** the picker the file input opens: any file, optionally several */
    public static Intent startFileManage(Context context, boolean multiple, String[] mimeTypes, boolean openable, String title, int requestCode) {
        // the app's own file manager: it hands back the picked files' paths
        Intent intent = new Intent(context, cwj.androidfilemanage.activity.FileManageActivity.class);
        intent.setType("*/*");
        if (mimeTypes != null && mimeTypes.length > 0) intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        if (openable) intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return title == null ? intent : Intent.createChooser(intent, title);
    }

    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = MediaStore.MediaColumns.DATA;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** the file path of a file, media or document uri */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equalsIgnoreCase(uri.getScheme())) return uri.getPath();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return docId.startsWith("raw:") ? docId.substring(4) : null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                String[] split = docId.split(":");
                Uri contentUri = null;
                if ("image".equals(split[0])) contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                else if ("video".equals(split[0])) contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                else if ("audio".equals(split[0])) contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                if (contentUri != null && split.length > 1) {
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) return getDataColumn(context, uri, null, null);
        return null;
    }
}

/*
 * Downloads remote files into folders on external storage and builds view intents for the saved
 * files. Two methods fetch through the shared OkHttp helper's HttpEntity, and one opens a
 * URLConnection itself with a session cookie and gzip support. All three write the body through
 * save(), which closes both streams. Each returns the saved absolute path, or null on failure.
 */
package com.valtenor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;

/**
 * @description 下载文件类，包含pdf类型
 */

public class DownLoadFile {
    /**
     * Builds "review_" plus the current time to the second plus ".pdf", so two calls within the
     * same second produce the same name.
     */
    public static String getPdfFileName() {
        Date covertTime = new Date();
        SimpleDateFormat formartime = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = formartime.format(covertTime);
        String fileName = "review_" + date + ".pdf";
        return fileName;
    }

    /**
     * Fetches the entity first, then prepares the folder. The returned path always uses a fresh
     * timestamped name.
     */
    public String downloadPdfFileByHttpClient(Context context, String path, String filename) {
        try {
            HttpEntity entity = OkHttpHelper.getInstance(context).getHttpEntity(path);
            String saveFileDir = "";
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            // Without a storage root there is nowhere to save, so the download is abandoned before
            // any file is created.
            if (rootPath == null || "".equals(rootPath)) {
                return null;
            }
            saveFileDir = "/ecologyAttachment/";
            saveFileDir = rootPath + saveFileDir;
            File rf = new File(saveFileDir);
            if (!rf.exists()) {
                // mkdir() creates only the last folder level, so this relies on the storage root
                // already existing.
                rf.mkdir();
            }
            // The filename argument is replaced here, so the caller's value never reaches the
            // saved path.
            filename = getPdfFileName();
            try {
                String savepath = saveFileDir + filename;
                File f = new File(savepath);
                InputStream is = entity.getContent();
                save(is, f);

                return savepath;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached only after an IOException while writing, so the caller gets null instead of
            // a path.
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Saves into the app's download folder under a random UUID, so repeated downloads of the same
     * URL never overwrite each other.
     */
    public String downloadFileByHttpClient(Context context, String path, String filename) {

        try {
            HttpEntity entity = OkHttpHelper.getInstance(context).getHttpEntity(path);
            String saveFileDir = "";
            String rootPath = Environment.getExternalStorageDirectory().getPath();
            if (rootPath == null || "".equals(rootPath)) {
                return null;
            }
            saveFileDir = "/Android/data/com.calvivik.view/download/";
            saveFileDir = rootPath + saveFileDir;
            File rf = new File(saveFileDir);
            if (!rf.exists()) {
                // mkdirs() creates every missing level of the nested download path.
                rf.mkdirs();
            }
            String uuid = StringUtils.getUUID();
            // The filename argument acts as a suffix after the UUID: "pdf" gives "<uuid>.pdf", and
            // an empty value leaves the bare UUID.
            if (!ActivityUtil.isNull(filename)) {// 可能获取不到filename
                filename = uuid + "." + filename;
            } else {
                filename = uuid;
            }
            try {
                String savepath = saveFileDir + filename;
                File f = new File(savepath);
                InputStream is = entity.getContent();
                save(is, f);

                return savepath;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Acts as a cache keyed by filename. If the file is already in the attachment folder, it is
     * returned without any network request.
     */
    public String DownloadFileByUrlConnection(String path, String filename) {
        String rootPath = Environment.getExternalStorageDirectory().getPath();

        String filePath = rootPath + "/ecologyAttachment/";

        File rf = new File(filePath);
        if (!rf.exists()) {
            rf.mkdirs();
        }
        String fullPath = filePath + filename;

        File f = new File(fullPath);
        if (f.exists()) {
            return fullPath;
        }
        try {
            URL url = new URL(path);
            URLConnection connection = NBSInstrumentation.openConnection(url.openConnection());
            // The stored session key is sent as the JSESSIONID cookie, so the server treats the
            // request as the logged-in session.
            connection.addRequestProperty("Cookie", "JSESSIONID=" + Constants.sessionKey);
            connection.addRequestProperty("Accept-Encoding", "gzip");
            connection.addRequestProperty("Accept-Language",
                    Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + ",zh;q=0.5");
            connection.addRequestProperty("User-Agent",
                    "E-Mobile/4.6.9 (Linux;U;Android 2.2.1;zh-CN;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
            connection.connect();
            // The body is unwrapped as gzip only when the server says it sent it compressed.
            String encoding = connection.getContentEncoding();
            InputStream is = encoding != null && encoding.toLowerCase().contains("gzip")
                    ? new GZIPInputStream(connection.getInputStream()) : connection.getInputStream();
            save(is, f);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes any partly written file, so a later call does not mistake it for a finished
            // cached download.
            f.delete();
            return null;
        }
        return fullPath;
    }

    public Intent getFileIntent(String fullPath, String param) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setDataAndType(Uri.fromFile(new File(fullPath)), param);
        return it;
    }

    public Intent getHtmlFileIntent(String path, String param) {
        Uri uri = Uri.parse(path).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content")
                .encodedPath(path).build();
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setDataAndType(uri, "text/html");
        return it;
    }

    /** Copies is into f, then closes both, also when the copy fails. */
    private static void save(InputStream is, File f) throws IOException {
        try (InputStream in = is; FileOutputStream fos = new FileOutputStream(f)) {
            byte[] buf = new byte[1024];
            int ch;
            // read() returns -1 only at end of stream, so a zero-byte read just loops again
            // instead of ending the copy.
            while ((ch = in.read(buf)) >= 0) {
                fos.write(buf, 0, ch);
            }
            fos.flush();
        }
    }
}

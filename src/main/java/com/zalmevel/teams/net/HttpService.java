package com.zalmevel.teams.net;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.DownloadCallback;
import com.zalmevel.teams.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP calls of the IM module: GET of resource files, POST of JSON to the IM host, and file
 * downloads from the IM file store.
 */
public class HttpService {

    private static final String TAG = HttpService.class.getSimpleName();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /** GET; the body of a successful reply, or "" on any failure. */
    public static String process(String url) {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                WLog.e(TAG, "GET " + url + " failed: " + response.code());
                return "";
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            WLog.e(TAG, "GET " + url + " failed: " + e);
            return "";
        }
    }

    /** POST of a JSON body; the reply body. A failed call throws (unchecked), so the caller sees the error. */
    public static String postJson(String url, String json) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build();
        try (Response response = sClient.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IllegalStateException("POST " + url + " failed: " + response.code());
            }
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException("POST " + url + " failed", e);
        }
    }

    /**
     * Downloads a file of the IM file store into the cache, once: a file already there is returned
     * at once. The callback runs on the download thread.
     */
    public static void downloadFile(final String fileId, final DownloadCallback callback) {
        final File target = new File(new File(AppUtils.getCacheDirectory(), "download"), fileId);
        if (target.exists() && target.length() > 0) {
            callback.onSuccess(target.getPath());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = TalriLiaClient.getFileUrlGenerator().getFileUrl(fileId);
                Request request;
                try {
                    request = new Request.Builder().url(url).get().build();
                } catch (IllegalArgumentException e) {
                    callback.onFailed();
                    return;
                }
                File temp = new File(target.getPath() + "." + Thread.currentThread().getId() + ".part");
                try (Response response = sClient.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        callback.onFailed();
                        return;
                    }
                    target.getParentFile().mkdirs();
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (temp.renameTo(target)) {
                        callback.onSuccess(target.getPath());
                    } else {
                        callback.onFailed();
                    }
                } catch (IOException e) {
                    temp.delete();
                    callback.onFailed();
                }
            }
        }, "im-download").start();
    }
}

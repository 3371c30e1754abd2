package com.valtenor.view.AsynImage.cache;

import android.content.Context;

import java.io.File;

/** Where downloaded pictures are kept: one file per URL in the app's cache folder. */
public class FileCache {
    private final File cacheDir;

    public FileCache(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        cacheDir = new File(base, "AsynImage");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public String getSavePath(String url) {
        return getFile(url).getPath();
    }

}

package com.talrilia.imkit.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bitmaps of local pictures for the picture pager: decoded off the main thread (scaled to the screen), kept in a
 * memory cache while their pages are shown.
 */
public class AlbumBitmapCacheHelper {
    public interface ILoadImageCallback {
        void onLoadImageCallBack(Bitmap bitmap, String path, Object... objects);
    }

    private static AlbumBitmapCacheHelper sInstance;

    private final LruCache<String, Bitmap> cache;
    private final List<String> showList = new ArrayList<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int maxWidth, maxHeight;

    private AlbumBitmapCacheHelper(Context context) {
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
        maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        maxHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) sInstance = new AlbumBitmapCacheHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static AlbumBitmapCacheHelper getInstance() {
        return sInstance;
    }

    public void addPathToShowlist(String path) {
        synchronized (showList) {
            if (!showList.contains(path)) showList.add(path);
        }
    }

    public void removePathFromShowlist(String path) {
        synchronized (showList) {
            showList.remove(path);
        }
    }

    /**
     * the cached bitmap of path, or null: it is then decoded (at most width x height, 0: the screen) and handed
     * to the callback
     */
    public Bitmap getBitmap(final String path, final int width, final int height, final ILoadImageCallback callback, final Object... objects) {
        Bitmap cached = cache.get(path);
        if (cached != null) return cached;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width > 0 ? width : maxWidth, height > 0 ? height : maxHeight);
                if (bitmap != null) cache.put(path, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onLoadImageCallBack(bitmap, path, objects);
                    }
                });
            }
        });
        return null;
    }

    private static Bitmap decode(String path, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= w && o.outHeight / (sample * 2) >= h) sample *= 2;
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    public void uninit() {
        cache.evictAll();
        synchronized (showList) {
            showList.clear();
        }
    }
}

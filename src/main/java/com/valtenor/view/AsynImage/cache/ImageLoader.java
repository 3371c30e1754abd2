package com.valtenor.view.AsynImage.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures (avatars, sign-in photos, approval pictures) from a URL into ImageViews: from memory,
 * else from the file cache, else downloaded into the file cache. While a list is being flung (isBusy)
 * only pictures already in memory are shown; the view's tag keeps a recycled row from getting an old
 * picture.
 */
public class ImageLoader {

    public interface OnLoadedSuccessListener {
        void onLoaded();
    }

    private static ImageLoader instance;
    private static final int MAX_SIDE = 1024;
    private final LruCache<String, Bitmap> memoryCache;
    private final FileCache fileCache;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    public FileCache getFileCache() {
        return fileCache;
    }

    public void DisplayImage(String url, ImageView imageView, boolean isBusy) {
        DisplayImage(url, imageView, isBusy, 0);
    }

    public void DisplayImage(final String url, final ImageView imageView, boolean isBusy, final int defaultResId) {
        if (imageView == null) return;
        imageView.setTag(url);
        if (url == null || url.isEmpty()) {
            if (defaultResId != 0) imageView.setImageResource(defaultResId);
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (defaultResId != 0) imageView.setImageResource(defaultResId);
        if (isBusy) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(imageView.getTag())) return;
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (defaultResId != 0) {
                            imageView.setImageResource(defaultResId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Downloads the picture into the file cache and then calls the listener on the main thread. With
     * downloadOnly false the picture is also decoded into the memory cache.
     */
    public void LoadImage(final String url, final OnLoadedSuccessListener listener, final boolean downloadOnly) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = downloadOnly ? download(url) : getBitmap(url) != null;
                if (ok && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded();
                        }
                    });
                }
            }
        });
    }

    private boolean download(String url) {
        File f = fileCache.getFile(url);
        if (f.exists() && f.length() > 0) return true;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            if (conn.getResponseCode() / 100 != 2) return false;
            File tmp = new File(f.getPath() + "." + Thread.currentThread().getId() + ".part");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            return tmp.renameTo(f);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    private Bitmap getBitmap(String url) {
        if (!download(url)) return null;
        File f = fileCache.getFile(url);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), bounds);
        int sample = 1;
        while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), opts);
        if (bitmap != null) memoryCache.put(url, bitmap);
        return bitmap;
    }
}

package com.talrilia.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.imageaware.ImageAware;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;
import com.talrilia.imkit.utils.RongAuthImageDownloader;

import weaver.fw.com.WeaverApplication;

/**
 * The image loader (Universal Image Loader 1.9.5 under this package's name). On first use it is set up for the
 * application with RongAuthImageDownloader, which fetches over the app's trusted TLS; a configuration handed to init
 * replaces that setup.
 */
public class ImageLoader {
    private static volatile ImageLoader instance;
    private final com.nostra13.universalimageloader.core.ImageLoader loader =
            com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    private ImageLoader() {}

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) instance = new ImageLoader();
            }
        }
        instance.ensureInit();
        return instance;
    }

    private void ensureInit() {
        if (loader.isInited()) return;
        Context context = WeaverApplication.application;
        if (context == null) return;
        loader.init(new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new RongAuthImageDownloader(context))
                .build());
    }

    public void init(ImageLoaderConfiguration configuration) {
        if (loader.isInited()) loader.destroy();
        loader.init(configuration);
    }

    public boolean isInited() { return loader.isInited(); }

    private static com.nostra13.universalimageloader.core.listener.ImageLoadingListener wrap(final ImageLoadingListener l) {
        if (l == null) return null;
        return new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override public void onLoadingStarted(String imageUri, View view) { l.onLoadingStarted(imageUri, view); }
            @Override public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
                l.onLoadingFailed(imageUri, view, reason == null ? null : new FailReason(reason.getType(), reason.getCause()));
            }
            @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) { l.onLoadingComplete(imageUri, view, loadedImage); }
            @Override public void onLoadingCancelled(String imageUri, View view) { l.onLoadingCancelled(imageUri, view); }
        };
    }

    private static com.nostra13.universalimageloader.core.DisplayImageOptions unwrap(DisplayImageOptions options) {
        return options == null ? null : options.options;
    }

    public void displayImage(String uri, ImageView imageView) {
        loader.displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        loader.displayImage(uri, imageView, unwrap(options));
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        loader.displayImage(uri, imageView, wrap(listener));
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        loader.displayImage(uri, imageView, unwrap(options), wrap(listener));
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, imageView, unwrap(options), wrap(listener), progressListener);
    }

    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        loader.displayImage(uri, imageAware, unwrap(options), wrap(listener));
    }

    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener,
                             ImageLoadingProgressListener progressListener) {
        loader.displayImage(uri, imageAware, unwrap(options), wrap(listener), progressListener);
    }

    public void loadImage(String uri, ImageSize targetSize, DisplayImageOptions options, ImageLoadingListener listener) {
        loader.loadImage(uri, targetSize, unwrap(options), wrap(listener));
    }

    public void loadImage(String uri, ImageSize targetSize, DisplayImageOptions options, ImageLoadingListener listener,
                          ImageLoadingProgressListener progressListener) {
        loader.loadImage(uri, targetSize, unwrap(options), wrap(listener), progressListener);
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loader.loadImage(uri, wrap(listener));
    }

    public void cancelDisplayTask(ImageAware imageAware) {
        loader.cancelDisplayTask(imageAware);
    }

    public void cancelDisplayTask(ImageView imageView) {
        loader.cancelDisplayTask(imageView);
    }

    public DiskCache getDiskCache() {
        return loader.getDiskCache();
    }

    public void clearMemoryCache() {
        loader.clearMemoryCache();
    }
}

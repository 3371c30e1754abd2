/*
 * Wraps Glide for loading images into ImageViews, downloading without a view and fetching files.
 * The variants differ in placeholder, disk cache strategy, decode size and bitmap transform. Each
 * method first checks whether its Context is a destroyed or finishing Activity and then does
 * nothing, since Glide rejects a destroyed Activity. URL loads go through getGlideUrl, which wraps
 * the string with a header set that has no custom entries, or yields null for an empty string;
 * Glide treats a null model as a failed load. Most ImageView loaders first store the source in the
 * view's tag under R.id.glide_id.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

import weaver.fw.com.weaverlibrary.R;

public class GlideUtil {

    /**
     * Created on the first getInstance call; the class keeps no other state, so every caller
     * shares the same behaviour.
     */
    private static GlideUtil instance;//图片加载工具类

    public static GlideUtil getInstance() {
        if (instance == null) {
            instance = new GlideUtil();
        }
        return instance;
    }

    /**
     * 加载图片url
     *
     * @param defaultImage 占位图片
     */
    public void load(final Context context, final ImageView iv_bg, String url, final int defaultImage, final boolean flag) {
        // Returns before the view is touched when the Activity is gone, so its visibility stays
        // unchanged.
        if(isActivityFinish(context)){
            return;
        }
        // The view stays hidden until the load finishes or fails. Both listener callbacks below
        // restore VISIBLE, as does the target when the request is cleared.
        iv_bg.setVisibility(View.INVISIBLE);
        iv_bg.setTag(R.id.glide_id, url);
        // RESOURCE keeps only the decoded and transformed result on disk, not the source data, so
        // a request with another size or transform fetches the source again.
        RequestOptions options = new RequestOptions().placeholder(defaultImage)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // An empty url gives a null model, which ends in onLoadFailed, so the view still becomes
        // visible.
        GlideUrl glideUrl = getGlideUrl(url, context);
        Glide.with(context)
                .load(glideUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        iv_bg.setVisibility(View.VISIBLE);
                        // Returning false lets Glide go on to set the error or placeholder
                        // drawable on the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        iv_bg.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .apply(options)
                .into(new DrawableImageViewTarget(iv_bg) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Hides the view after super has set the placeholder, so the placeholder
                        // is not shown while the image loads.
                        iv_bg.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        // A cleared request, for example when the view is reused for another load,
                        // leaves the view visible rather than stuck hidden.
                        iv_bg.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * 加载图片url
     *
     * @param defaultImage 占位图片
     */
    public void load(final Context context, ImageView iv_bg, String url, final int defaultImage, RequestListener<Drawable> requestListener) {
        if(isActivityFinish(context)){
            return;
        }
        // Unlike the variant above, the view stays visible and shows the placeholder while
        // loading, and the caller's listener receives both outcomes.
        iv_bg.setTag(R.id.glide_id, url);
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultImage);
        // ALL stores both the source data and the decoded result on disk.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideUrl glideUrl = getGlideUrl(url, context);
        Glide.with(context)
                .load(glideUrl)
                .listener(requestListener)
                .apply(options)
                .into(iv_bg);
    }

    /**
     * Applies the caller's options as given, with no placeholder or cache strategy added here.
     */
    public void load(final Context context, ImageView iv_bg, String url, RequestOptions options, RequestListener<Drawable> requestListener) {
        if(isActivityFinish(context)){
            return;
        }
        iv_bg.setTag(R.id.glide_id, url);
        GlideUrl glideUrl = getGlideUrl(url, context);
        Glide.with(context)
                .load(glideUrl)
                .listener(requestListener)
                .apply(options)
                .into(iv_bg);

    }

    /**
     * Same flow as the listener variant of load; the raw RequestListener type skips generic
     * checks, so the listener is called with Drawable resources.
     */
    public void loadWithCallbackListener(final Context context, ImageView iv_bg, String url, final int defaultImage, RequestListener callbackListener) {
        if(isActivityFinish(context)){
            return;
        }
        iv_bg.setTag(R.id.glide_id, url);
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultImage);
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideUrl glideUrl = getGlideUrl(url, context);
        Glide.with(context)
                .load(glideUrl)
                .listener(callbackListener)
                .apply(options)
                .into(iv_bg);
    }

    public void load(final Context context, ImageView iv_bg, String url, final int defaultImage) {
        if(isActivityFinish(context)){
            return;
        }
        iv_bg.setTag(R.id.glide_id, url);
        // skipMemoryCache(false) is Glide's default and keeps the memory cache in use.
        RequestOptions options = new RequestOptions().placeholder(defaultImage)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideUrl glideUrl = getGlideUrl(url, context);
        Glide.with(context)
                .load(glideUrl)
                .apply(options)
                .into(iv_bg);
    }

    /**
     * Loads a local resource id with Glide's default options and sets no tag.
     */
    public void load(Context context, ImageView iv_bg, int resId) {
        if(isActivityFinish(context)){
            return;
        }
        Glide.with(context)
                .load(resId)
                .into(iv_bg);
    }

    /**
     * 加载原尺寸图片url
     *
     * @param defaultImage 占位图片
     */
    public void loadOrigin(final Context context, ImageView iv_bg, String url, final int defaultImage) {
        if(isActivityFinish(context)){
            return;
        }
        iv_bg.setTag(R.id.glide_id, url);
        RequestOptions options = new RequestOptions();
        options.placeholder(defaultImage);
        // SIZE_ORIGINAL decodes at the image's own pixel size instead of the view's size, which
        // can take much more memory for large images.
        options.override(Target.SIZE_ORIGINAL);
        GlideUrl glideUrl = getGlideUrl(url, context);
        Glide.with(context)
                .load(glideUrl)
                .apply(options)
                .into(iv_bg);
    }

    //仅下载图片时使用
    public void downLoadOnly(Context context, String url) {
        if(isActivityFinish(context)){
            return;
        }
        // Default options apply. Because the request is tied to the Context's lifecycle, leaving
        // the Activity can stop the download.
        RequestOptions options = new RequestOptions();
        GlideUrl glideUrl = getGlideUrl(url, context);
        Glide.with(context)
                .load(glideUrl)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        LogUtils.showErrorLog("ryt", "picture download complete");
                    }
                });
    }

    //仅下载图片时使用
    public void downLoadOnly(Context context, String url, SimpleTarget<File> target) {
        if(isActivityFinish(context)){
            return;
        }
        RequestOptions options = new RequestOptions();
        GlideUrl glideUrl = getGlideUrl(url, context);
        // asFile delivers the downloaded source as a cached file to the caller's target.
        Glide.with(context)
                .asFile()
                .load(glideUrl)
                .apply(options)
                .into(target);
    }

    /**
     * 仅下载图片时使用，同步等待下载结果
     */
    public File synDownloadOnly(Context context, String url, SimpleTarget<File> target) {
        // Blocks the calling thread until the download finishes, so it must run off the main
        // thread, where Glide's get throws. It returns null when the Activity is gone or the
        // download or the wait fails.
        File file = null;
        try {
            if(isActivityFinish(context)){
                return null;
            }
            // The raw url string is loaded here rather than a GlideUrl from getGlideUrl, and the
            // file is kept at its original size.
            FutureTarget<File> fileFutureTarget = Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            file = fileFutureTarget.get();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 加载圆形图片
     *
     * @param defaultImage 占位图片
     */
    public void loadCicle(final Context context, ImageView iv, String url, final int defaultImage) {
        if(isActivityFinish(context)){
            return;
        }
        iv.setTag(R.id.glide_id, url);
        GlideUrl glideUrl = getGlideUrl(url, context);
        // asBitmap makes the transform and the target work on a Bitmap instead of a Drawable.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(glideUrl);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.placeholder(defaultImage);
        // With RESOURCE, the disk cache holds the output of this transform, so the same url loaded
        // without it is decoded again from the source.
        options.transform(new GlideCircleTransform(context));
        requestBuilder.apply(options)
                .into(iv);
    }

    /**
     * 加载圆形图片
     *
     * @param defaultImage 占位图片
     */
    public void loadCicle(final Context context, ImageView iv, String url, final int defaultImage, final RequestListener listener) {
        if(isActivityFinish(context)){
            return;
        }
        iv.setTag(R.id.glide_id, url);
        GlideUrl glideUrl = getGlideUrl(url, context);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(glideUrl);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.placeholder(defaultImage);
        options.transform(new GlideCircleTransform(context));
        requestBuilder.apply(options)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                })
                .into(iv);
    }

    /**
     * Same flow as the first loadCicle, but with GlideRoundTransform as the transform.
     */
    public void loadRoundImage(Context mContext, ImageView iv, String image, final int defaultImage) {
        if(isActivityFinish(mContext)){
            return;
        }
        iv.setTag(R.id.glide_id, image);
        GlideUrl glideUrl = getGlideUrl(image, mContext);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap().load(glideUrl);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.placeholder(defaultImage);
        options.transform(new GlideRoundTransform(mContext));
        requestBuilder.apply(options)
                .into(iv);
    }

    /**
     * Loads a local File and stores the File object itself in the tag. It uses
     * GlideCircleTransform, the same transform as loadCicle.
     */
    public void loadFileRound(Context mContext, ImageView iv, File file, final int defaultImage) {
        if(isActivityFinish(mContext)){
            return;
        }
        iv.setTag(R.id.glide_id, file);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap().load(file);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        options.placeholder(defaultImage);
        options.transform(new GlideCircleTransform(mContext));
        requestBuilder.apply(options)
                .into(iv);
    }

    /**
     * 判断activity是否已经销毁
     */
    private boolean isActivityFinish(Context context) {
        // Contexts that are not Activities, such as the application context, always pass the
        // check.
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            // isDestroyed is only called from API 17, where it was added; isFinishing is checked
            // on every API level.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()){
                return true;
            }else if(activity.isFinishing()){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns a header set with no custom entries, built again on each call.
     */
    private Headers getHeaders(Context context){
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        return builder.build();
    }

    /**
     * GlideUrl builds its cache key from the url string, so the headers passed here do not change
     * caching.
     */
    private GlideUrl getGlideUrl(String url, Context context) {
        return TextUtils.isEmpty(url) ? null : new GlideUrl(url, getHeaders(context));
    }

}

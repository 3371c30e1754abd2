/* Bridge from the chat's picture calls to the served pictureselector (io.github.lucksiege v2.7.3-rc10).
 * The app was built against a customised pictureselector whose extra API (openPicturePreview/setPreviewImages/
 * forPreviewResult, openCrop/forCropResult, isSingleVideoSelect, setNoScreen, setTitleTextColor, setFontSizeStyle,
 * enableAutoGiration, ScreenUtils.getScreenHeightRealView, PictureConfig.getCropImage, SdkVersionUtils.checkedAndroid_Q)
 * the served library lacks. These helpers give the same results with the served API:
 *  - gallery: served openGallery with a Glide image engine; no-screenshot is done by FLAG_SECURE on the selector's
 *    activities; title/status-bar colours through PictureParameterStyle; font size and auto-rotation are not offered.
 *  - preview-for-result: a confirm dialog showing the first picture; on "send" the paths go into Bimp.selectedMap and
 *    the caller's result handler runs with RESULT_CANCELED, which is how the customised preview handed them back.
 *  - crop: the uCrop bundled in the served library, result read with UCrop.getOutput. */
package com.talrilia.imkit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.yalantis.ucrop.UCrop;
import com.zalmevel.platform.bean.Bimp;

import java.io.File;
import java.util.List;

public final class PictureSelectorCompat {
    private static volatile boolean noScreen;
    private static boolean callbacksRegistered;

    private PictureSelectorCompat() {
    }

    /** Glide-backed image engine the served selector needs before forResult */
    public static final ImageEngine IMAGE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView,
                              OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    };

    /** applies the options every chat picker shares: image engine, colours, no-screenshot */
    public static PictureSelectionModel style(Activity activity, PictureSelectionModel model, boolean noScreenshot,
                                              int statusBarColor, int titleTextColor) {
        setNoScreen(activity, noScreenshot);
        PictureParameterStyle style = PictureParameterStyle.ofDefaultStyle();
        if (statusBarColor != 0) {
            style.pictureStatusBarColor = statusBarColor;
            style.pictureTitleBarBackgroundColor = statusBarColor;
        }
        if (titleTextColor != 0) style.pictureTitleTextColor = titleTextColor;
        return model.imageEngine(IMAGE_ENGINE).setPictureStyle(style);
    }

    /** gallery of the given mime type; singleVideo: a video is picked alone (served: no mixing of videos and images) */
    public static void openGallery(Activity activity, int mimeType, int selectionMode, int maxSelect, boolean singleVideo,
                                   boolean previewImage, boolean previewVideo, boolean isCamera, boolean noScreenshot,
                                   int statusBarColor, int titleTextColor, int requestCode) {
        PictureSelectionModel model = PictureSelector.create(activity).openGallery(mimeType)
                .selectionMode(selectionMode)
                .maxSelectNum(maxSelect)
                .isWithVideoImage(!singleVideo)
                .maxVideoSelectNum(singleVideo ? 1 : maxSelect)
                .isPreviewImage(previewImage)
                .isPreviewVideo(previewVideo)
                .isCamera(isCamera)
                .isEnableCrop(false);
        style(activity, model, noScreenshot, statusBarColor, titleTextColor).forResult(requestCode);
    }

    /** what to do once the user confirms the preview */
    public interface PreviewResult {
        void onConfirmed();
    }

    /** preview of pictures to send; on confirm they are put into Bimp.selectedMap and onConfirmed runs */
    public static void openPreview(final Activity activity, final List<String> images, boolean noScreenshot,
                                   final PreviewResult result) {
        if (activity == null || images == null || images.isEmpty()) return;
        ImageView view = new ImageView(activity);
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        try {
            Glide.with(activity).load(new File(images.get(0))).into(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        for (String path : images) {
                            Bimp.selectedMap.put(path, (Bitmap) null);
                        }
                        if (result != null) result.onConfirmed();
                    }
                }).create();
        dialog.show();
        if (noScreenshot && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /** crop of one picture with the bundled uCrop; the result comes back under requestCode */
    public static void openCrop(Activity activity, String path, boolean noScreenshot, int requestCode) {
        setNoScreen(activity, noScreenshot);
        Uri source = path.startsWith("content:") || path.startsWith("file:") ? Uri.parse(path) : Uri.fromFile(new File(path));
        File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        UCrop.of(source, Uri.fromFile(out)).start(activity, requestCode);
    }

    /** path of the cropped picture in a crop result, or null */
    public static String getCropImage(Intent data) {
        if (data == null) return null;
        Uri uri = UCrop.getOutput(data);
        if (uri == null) return null;
        return "file".equals(uri.getScheme()) || uri.getScheme() == null ? uri.getPath() : uri.toString();
    }

    /** the screen's real height in pixels, navigation bar included */
    public static int getScreenHeightRealView(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        if (size.y > 0) return size.y;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** true from Android 10 (Q) on */
    public static boolean checkedAndroid_Q() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** turns FLAG_SECURE on or off for the selector's (and uCrop's) screens opened from now on */
    public static synchronized void setNoScreen(Activity activity, boolean on) {
        noScreen = on;
        if (callbacksRegistered || activity == null) return;
        Application app = activity.getApplication();
        if (app == null) return;
        callbacksRegistered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                String name = a.getClass().getName();
                if (noScreen && (name.startsWith("com.luck.picture.lib") || name.startsWith("com.yalantis.ucrop"))) {
                    a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }
}

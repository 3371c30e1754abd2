package com.talrilia.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.talrilia.imageloader.core.assist.FailReason;

/** Told about the stages of one image load (Universal Image Loader's ImageLoadingListener). */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}

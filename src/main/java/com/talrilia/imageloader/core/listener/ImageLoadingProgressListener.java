package com.talrilia.imageloader.core.listener;

import android.view.View;

/** Told how many bytes of an image have been loaded (Universal Image Loader's ImageLoadingProgressListener). */
public interface ImageLoadingProgressListener extends com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
    @Override
    void onProgressUpdate(String imageUri, View view, int current, int total);
}

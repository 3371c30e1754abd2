package com.talrilia.imageloader.core.download;

import android.content.Context;

/** Gets image streams for http, file, content, assets and drawable addresses (Universal Image Loader's BaseImageDownloader). */
public class BaseImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {
    public BaseImageDownloader(Context context) {
        super(context);
    }

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }
}

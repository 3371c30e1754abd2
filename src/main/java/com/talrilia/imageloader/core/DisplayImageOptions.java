package com.talrilia.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

/** How an image is shown and cached (Universal Image Loader's DisplayImageOptions). */
public final class DisplayImageOptions {
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static DisplayImageOptions createSimple() {
        return new DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple());
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        public Builder showImageOnLoading(int imageRes) { builder.showImageOnLoading(imageRes); return this; }
        public Builder showImageOnLoading(Drawable drawable) { builder.showImageOnLoading(drawable); return this; }
        public Builder showImageForEmptyUri(int imageRes) { builder.showImageForEmptyUri(imageRes); return this; }
        public Builder showImageForEmptyUri(Drawable drawable) { builder.showImageForEmptyUri(drawable); return this; }
        public Builder showImageOnFail(int imageRes) { builder.showImageOnFail(imageRes); return this; }
        public Builder showImageOnFail(Drawable drawable) { builder.showImageOnFail(drawable); return this; }
        public Builder resetViewBeforeLoading(boolean reset) { builder.resetViewBeforeLoading(reset); return this; }
        public Builder cacheInMemory(boolean cache) { builder.cacheInMemory(cache); return this; }
        public Builder cacheOnDisk(boolean cache) { builder.cacheOnDisk(cache); return this; }
        public Builder considerExifParams(boolean consider) { builder.considerExifParams(consider); return this; }
        public Builder bitmapConfig(Bitmap.Config config) { builder.bitmapConfig(config); return this; }
        public Builder handler(Handler handler) { builder.handler(handler); return this; }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}

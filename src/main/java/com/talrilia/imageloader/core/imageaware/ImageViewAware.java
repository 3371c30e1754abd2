package com.talrilia.imageloader.core.imageaware;

import android.widget.ImageView;

/** An ImageView as the target of an image load (Universal Image Loader's ImageViewAware). */
public class ImageViewAware extends com.nostra13.universalimageloader.core.imageaware.ImageViewAware implements ImageAware {
    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }
}

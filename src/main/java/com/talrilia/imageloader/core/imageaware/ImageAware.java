package com.talrilia.imageloader.core.imageaware;

/** A target an image is displayed in (Universal Image Loader's ImageAware). */
public interface ImageAware extends com.nostra13.universalimageloader.core.imageaware.ImageAware {
}

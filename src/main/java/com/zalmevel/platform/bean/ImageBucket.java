package com.zalmevel.platform.bean;

import java.util.List;

/**
 * An album of the device: its name and pictures.
 */
public class ImageBucket {
    public String bucketName;
    public int count;
    public List<ImageItem> imageList;
    public boolean isVideo;
}

package com.zalmevel.platform.bean;

/**
 * A picture or video of the device album.
 */
public class ImageItem {
    public String imageId;
    public String imagePath;
    public String thumbnailPath;
    public boolean isSelected;
    public boolean isVideo;
}

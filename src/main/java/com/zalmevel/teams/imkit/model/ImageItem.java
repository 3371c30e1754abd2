package com.zalmevel.teams.imkit.model;

/**
 * A photo or video on the device, for the quick photo picker; newer items sort first.
 */
public class ImageItem implements Comparable<ImageItem> {
    public String path;
    public boolean image;
    public long duration;
    public long addTime;
    public boolean checked;

    public ImageItem(String path, boolean image, long duration, long addTime) {
        this.path = path;
        this.image = image;
        this.duration = duration;
        this.addTime = addTime;
    }

    @Override
    public int compareTo(ImageItem o) {
        return Long.compare(o.addTime, addTime);
    }
}

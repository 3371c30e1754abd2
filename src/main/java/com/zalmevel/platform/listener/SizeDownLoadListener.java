package com.zalmevel.platform.listener;

/**
 * A download listener that also gets the bytes loaded so far and the whole size.
 */
public abstract class SizeDownLoadListener extends DownLoadListener {

    public abstract void onDownLoading(float currentSize, float totalSize);
}

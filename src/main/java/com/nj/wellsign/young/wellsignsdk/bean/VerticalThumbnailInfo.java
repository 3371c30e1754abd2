package com.nj.wellsign.young.wellsignsdk.bean;

import android.graphics.Bitmap;

/** One thumbnail of the page list: its picture, 1-based page number, selection and whether the page holds signatures. */
public class VerticalThumbnailInfo {
    public Bitmap showBitmap;
    public Bitmap pdfBackgroundBitmap;
    public int pageNum;
    public boolean isSelected;
    public boolean haveSavedData;
    public boolean haveUnsavedData;
}

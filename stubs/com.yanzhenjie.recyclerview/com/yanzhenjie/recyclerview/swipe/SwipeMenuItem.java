/*
 * Stand-in for the swipe-menu RecyclerView library (com.yanzhenjie.recyclerview.swipe), in the
 * customised form this app uses: one button of a swipe menu, with an image shown inside
 * imagePadding and an optional top strip (parentTopPadding) left free, e.g. over a row's letter
 * header. SwipeMenuRecyclerView draws it.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

public class SwipeMenuItem {

    private final Context mContext;
    private int mBackgroundColor;
    private int mImageBackgroundColor;
    private Drawable mImage;
    private int mImagePadding;
    private int mParentTopPadding;
    private int mWidth;
    /** MATCH_PARENT takes the row's height. */
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        mBackgroundColor = color;
        return this;
    }

    /** Colour of the image's box, which fills the button below parentTopPadding. */
    public SwipeMenuItem setImageBackgroundColor(int color) {
        mImageBackgroundColor = color;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        mImage = resId == 0 ? null : ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    /** Space kept free on every side of the image inside its box. */
    public SwipeMenuItem setImagePadding(int padding) {
        mImagePadding = padding;
        return this;
    }

    /** Height of the strip at the top of the button that stays undrawn. */
    public SwipeMenuItem setParentTopPadding(int padding) {
        mParentTopPadding = padding;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    int getBackgroundColor() {
        return mBackgroundColor;
    }

    int getImageBackgroundColor() {
        return mImageBackgroundColor;
    }

    Drawable getImage() {
        return mImage;
    }

    int getImagePadding() {
        return mImagePadding;
    }

    int getParentTopPadding() {
        return mParentTopPadding;
    }

    int getWidth() {
        return mWidth;
    }

    int getHeight() {
        return mHeight;
    }
}

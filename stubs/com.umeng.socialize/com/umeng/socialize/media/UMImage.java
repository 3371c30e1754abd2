/* Stand-in for the Umeng share SDK (com.umeng.socialize, plain): a share thumbnail from a drawable. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final Context context;
    private final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }

    public Context getContext() {
        return context;
    }
}

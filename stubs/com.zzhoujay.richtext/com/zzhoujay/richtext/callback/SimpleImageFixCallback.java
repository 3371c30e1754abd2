/* Stand-in for RichText (com.zzhoujay.richtext): an image fix callback for overriding only what is needed. */
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public abstract class SimpleImageFixCallback implements ImageFixCallback {
    @Override
    public void onInit(ImageHolder holder) {
        holder.setAutoFix(true);
    }
}

/* Stand-in for RichText (com.zzhoujay.richtext): adjusts each image before it is shown. */
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {
    void onInit(ImageHolder holder);
}

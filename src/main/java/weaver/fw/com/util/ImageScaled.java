package weaver.fw.com.util;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows a bitmap in an image view at the view's height, keeping the bitmap's proportions.
 */
public class ImageScaled {

    public static void ShowScaledGid(ImageView imageView, Bitmap bitmap) {
        if (imageView == null || bitmap == null) {
            return;
        }
        int height = imageView.getHeight();
        if (height <= 0 && imageView.getLayoutParams() != null) {
            height = imageView.getLayoutParams().height;
        }
        if (height > 0 && bitmap.getHeight() > 0) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            if (params != null) {
                params.width = bitmap.getWidth() * height / bitmap.getHeight();
                imageView.setLayoutParams(params);
            }
        }
        imageView.setImageBitmap(bitmap);
    }
}

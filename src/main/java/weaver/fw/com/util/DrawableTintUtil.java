package weaver.fw.com.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints the picture of image views and the background of other views, and takes the tint off.
 */
public class DrawableTintUtil {

    public static void tintListDrawable(ColorStateList colors, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                if (drawable != null) {
                    Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
                    DrawableCompat.setTintList(wrapped, colors);
                    ((ImageView) view).setImageDrawable(wrapped);
                }
            } else if (view.getBackground() != null) {
                Drawable wrapped = DrawableCompat.wrap(view.getBackground().mutate());
                DrawableCompat.setTintList(wrapped, colors);
                view.setBackground(wrapped);
            }
        }
    }

    public static void unTintListDrawable(View... views) {
        tintListDrawable(null, views);
    }
}

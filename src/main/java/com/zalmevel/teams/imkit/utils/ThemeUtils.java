/*
 * Resolves theme colors once and caches them in static fields, where -1 means not yet cached. A
 * resolved value is cached; the fallback resource color is not, so later calls try the theme
 * again. The setters override the cache.
 */
package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.zalmevel.teams.imkit.R;

public class ThemeUtils {
    /**
     * The caches are process-wide, so the first context whose theme resolves sets the value for
     * all callers.
     */
    private static int primaryColor = -1;
    private static int chatBubbleColor = -1;

    public static int getPrimaryColor(Context context) {
        if (primaryColor != -1) {
            return primaryColor;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        int colorPrimary = typedValue.data;
        if (colorPrimary != -1) {
            primaryColor = colorPrimary;
            return colorPrimary;
        }
        return ContextCompat.getColor(context, R.color.et_primary_color);
    }

    public static int getChatBubbleColor(Context context) {
        if (chatBubbleColor != -1) {
            return chatBubbleColor;
        }
        TypedValue typedValue = new TypedValue();
        // Unlike getPrimaryColor, this also requires the attribute to resolve before it uses the
        // data.
        boolean resolved = context.getTheme().resolveAttribute(R.attr.et_chatBubbleColor, typedValue, true);
        int colorPrimary = typedValue.data;
        if (resolved && colorPrimary != -1) {
            chatBubbleColor = colorPrimary;
            return colorPrimary;
        }
        return ContextCompat.getColor(context, R.color.et_primary_color);
    }

    public static void setChatBubbleColor(int color) {
        chatBubbleColor = color;
    }

    public static void setPrimaryColor(int color) {
        primaryColor = color;
    }
}

package com.valtenor.saic.utils.emojiutils;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

import com.zalmevel.teams.imkit.utils.EmojiConversionUtil;

/**
 * Turns ":name:" emoji codes in the circle's texts into pictures, using the app's emoji table
 * (EmojiConversionUtil). With size 0 the pictures take the text size of the TextView they go into.
 */
public enum EmojiConversionUtils {
    INSTANCE;

    public SpannableString getExpressionString(Context context, String text, TextView textView, int dp) {
        int size = dp;
        if (size <= 0 && textView != null) {
            size = Math.round(textView.getTextSize() / context.getResources().getDisplayMetrics().density);
        }
        return EmojiConversionUtil.getInstance().getExpressionString(context, text, size);
    }
}

/* Stand-in for the app's base module (com.example.base): the user's text size setting (a font scale chosen by
 * index in the text size screen) applied to configurations and views. */
package com.example.base;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.TextView;

public class TextFontUtil {
    /** the scales of the text size screen's five ticks (its preview: 1 + (index - 1) * 0.1); index 1 is the system size */
    private static final float[] SCALES = {0.9f, 1.0f, 1.1f, 1.2f, 1.3f};
    private static final String KEY = "text_font_index";
    private static int sIndex = -1;

    public static int getCurrentIndex() {
        if (sIndex < 0) {
            SharedPreferences pref = BaseApplication.mPref;
            sIndex = pref == null ? 1 : pref.getInt(KEY, 1);
        }
        return sIndex;
    }

    public static void setCurrentIndex(int index) {
        sIndex = Math.max(0, Math.min(SCALES.length - 1, index));
        if (BaseApplication.mPref != null) BaseApplication.mPref.edit().putInt(KEY, sIndex).apply();
    }

    public static float getFontScale() {
        return SCALES[getCurrentIndex()];
    }

    public static void setFontScale(Configuration configuration) {
        configuration.fontScale = getFontScale();
    }

    /** the client font setting as reported to the server: the scale index */
    public static String getClientFont() {
        return String.valueOf(getCurrentIndex());
    }

    /** sets the views' text to size dp, scaled by the user's setting */
    public static void setTextFont(int size, TextView... views) {
        for (TextView v : views) {
            if (v != null) v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size * getFontScale());
        }
    }

    /** applies the user's scale to the views' current text size */
    public static void setTextFont(TextView... views) {
        for (TextView v : views) {
            if (v != null) v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getTextSize() * getFontScale());
        }
    }

    public static void setText14Font(TextView... views) {
        setTextFont(14, views);
    }

    public static void setText16Font(TextView... views) {
        setTextFont(16, views);
    }

    public static void setReplyTextFont(int size, TextView... views) {
        setTextFont(size, views);
    }

    /** shows the hint at the scaled size, independent of the text size */
    public static void setEditTextHintSize(EditText editText, String hint) {
        if (editText == null || hint == null) return;
        SpannableString s = new SpannableString(hint);
        s.setSpan(new AbsoluteSizeSpan((int) (14 * getFontScale()), true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(s);
    }
}

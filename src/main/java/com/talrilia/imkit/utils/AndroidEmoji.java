package com.talrilia.imkit.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.talrilia.imkit.model.Emoji;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * The emoji of the chat's emoji board (code point and picture). Text with emoji is shown with the system's emoji
 * font, so ensure() hands the text back as a span-able copy.
 */
public class AndroidEmoji {
    private static final List<Emoji> EMOJI = Collections.unmodifiableList(Arrays.asList(
            new Emoji(0x1F600, R.drawable.rc_emoji_1f600),
            new Emoji(0x1F601, R.drawable.rc_emoji_1f601),
            new Emoji(0x1F602, R.drawable.rc_emoji_1f602),
            new Emoji(0x1F603, R.drawable.rc_emoji_1f603),
            new Emoji(0x1F604, R.drawable.rc_emoji_1f604),
            new Emoji(0x1F605, R.drawable.rc_emoji_1f605),
            new Emoji(0x1F606, R.drawable.rc_emoji_1f606),
            new Emoji(0x1F607, R.drawable.rc_emoji_1f607),
            new Emoji(0x1F608, R.drawable.rc_emoji_1f608),
            new Emoji(0x1F609, R.drawable.rc_emoji_1f609),
            new Emoji(0x1F60A, R.drawable.rc_emoji_1f60a),
            new Emoji(0x1F60B, R.drawable.rc_emoji_1f60b),
            new Emoji(0x1F60C, R.drawable.rc_emoji_1f60c),
            new Emoji(0x1F60D, R.drawable.rc_emoji_1f60d),
            new Emoji(0x1F60E, R.drawable.rc_emoji_1f60e),
            new Emoji(0x1F60F, R.drawable.rc_emoji_1f60f),
            new Emoji(0x1F610, R.drawable.rc_emoji_1f610),
            new Emoji(0x1F611, R.drawable.rc_emoji_1f611),
            new Emoji(0x1F612, R.drawable.rc_emoji_1f612),
            new Emoji(0x1F613, R.drawable.rc_emoji_1f613),
            new Emoji(0x1F614, R.drawable.rc_emoji_1f614),
            new Emoji(0x1F615, R.drawable.rc_emoji_1f615),
            new Emoji(0x1F616, R.drawable.rc_emoji_1f616),
            new Emoji(0x1F617, R.drawable.rc_emoji_1f617)
    ));

    public static List<Emoji> getEmojiList() {
        return EMOJI;
    }

    private static boolean isEmojiCodePoint(int cp) {
        return (cp >= 0x1F300 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x1F1E6 && cp <= 0x1F1FF);
    }

    /** whether the text holds an emoji */
    public static boolean isEmoji(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (isEmojiCodePoint(cp)) return true;
            i += Character.charCount(cp);
        }
        return false;
    }

    public static SpannableStringBuilder ensure(String text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }

    public static Spannable ensure(Spannable text) {
        return text;
    }

    public static SpannableString ensure(SpannableString text) {
        return text;
    }

    public static SpannableStringBuilder ensure(SpannableStringBuilder text) {
        return text;
    }
}

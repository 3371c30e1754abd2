package com.zalmevel.teams.imkit.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.imkit.TalriLia;
import com.zalmevel.teams.imkit.listener.MessageContentListener;
import com.zalmevel.teams.imkit.provider.LinkColorProvider;

import java.util.List;
import java.util.regex.Matcher;

/**
 * Adds the spans of a message text: emoji images, clickable URLs and clickable @-mentions.
 */
public class RenderUtils {

    public static SpannableString renderReadableEmoji(String text) {
        if (text == null) {
            text = "";
        }
        return EmojiConversionUtil.getInstance().getExpressionString(
                com.zalmevel.teams.imlib.TalriLiaClient.getContext(), text, 20);
    }

    /** Every URL becomes a link that goes to the MessageContentListener. */
    public static SpannableString renderReadableUrl(final Context context, SpannableString text) {
        Matcher matcher = TalriLia.getUrlPattern().matcher(text);
        while (matcher.find()) {
            final String url = matcher.group();
            text.setSpan(new URLSpan(url) {
                @Override
                public void onClick(View widget) {
                    MessageContentListener listener = TalriLia.getMessageContentListener();
                    if (listener != null) {
                        listener.onUrlClick(context, url);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /** Each @-mention span is coloured by the provider and goes to the MessageContentListener. */
    public static SpannableString renderReadableAtLink(final Context context, SpannableString text,
                                                       List<AtLink> atLinks, final LinkColorProvider colorProvider) {
        if (atLinks == null) {
            return text;
        }
        for (final AtLink atLink : atLinks) {
            if (atLink.start < 0 || atLink.end > text.length() || atLink.start >= atLink.end) {
                continue;
            }
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    MessageContentListener listener = TalriLia.getMessageContentListener();
                    if (listener != null) {
                        listener.onAtTargetClick(context, atLink.atTarget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(colorProvider.getLinkColor(atLink));
                    ds.setUnderlineText(false);
                }
            }, atLink.start, atLink.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}

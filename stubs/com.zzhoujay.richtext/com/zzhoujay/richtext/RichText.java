/* Stand-in for RichText (com.zzhoujay.richtext): shows HTML or Markdown in a TextView with clickable links and
 * images (Markdown is turned into HTML: headings, bold, italic, code, links, images, line breaks). */
package com.zzhoujay.richtext;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.util.ArrayList;
import java.util.List;

public class RichText {
    private final String source;
    private RichType type = RichType.html;
    private OnUrlClickListener urlClick;
    private OnImageClickListener imageClick;
    private ImageFixCallback fix;
    private boolean autoFix = true, autoPlay, singleLoad = true;

    private RichText(String source) {
        this.source = source == null ? "" : source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public static RichText fromMarkdown(String source) {
        return new RichText(source).type(RichType.markdown);
    }

    public RichText type(RichType type) { this.type = type; return this; }
    public RichText urlClick(OnUrlClickListener l) { this.urlClick = l; return this; }
    public RichText imageClick(OnImageClickListener l) { this.imageClick = l; return this; }
    public RichText fix(ImageFixCallback fix) { this.fix = fix; return this; }
    public RichText autoFix(boolean autoFix) { this.autoFix = autoFix; return this; }
    public RichText autoPlay(boolean autoPlay) { this.autoPlay = autoPlay; return this; }
    public RichText singleLoad(boolean singleLoad) { this.singleLoad = singleLoad; return this; }

    static String markdownToHtml(String md) {
        StringBuilder out = new StringBuilder();
        for (String line : md.split("\n", -1)) {
            String l = line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            int h = 0;
            while (h < l.length() && h < 6 && l.charAt(h) == '#') h++;
            if (h > 0 && l.length() > h && l.charAt(h) == ' ') l = "<h" + h + ">" + l.substring(h + 1) + "</h" + h + ">";
            l = l.replaceAll("!\\[([^\\]]*)\\]\\(([^)\\s]+)\\)", "<img src=\"$2\" alt=\"$1\">");
            l = l.replaceAll("\\[([^\\]]+)\\]\\(([^)\\s]+)\\)", "<a href=\"$2\">$1</a>");
            l = l.replaceAll("\\*\\*([^*]+)\\*\\*", "<b>$1</b>");
            l = l.replaceAll("\\*([^*]+)\\*", "<i>$1</i>");
            l = l.replaceAll("`([^`]+)`", "<tt>$1</tt>");
            out.append(l).append(h > 0 ? "" : "<br>");
        }
        return out.toString();
    }

    public void into(TextView view) {
        String html = type == RichType.markdown ? markdownToHtml(source) : source;
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span), end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (urlClick == null || !urlClick.urlClicked(span.getURL())) span.onClick(widget);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        final List<String> images = new ArrayList<>();
        ImageSpan[] imageSpans = text.getSpans(0, text.length(), ImageSpan.class);
        for (ImageSpan s : imageSpans) images.add(s.getSource());
        for (int i = 0; i < imageSpans.length; i++) {
            final int position = i;
            ImageHolder holder = new ImageHolder(imageSpans[i].getSource(), i);
            holder.setAutoFix(autoFix);
            if (fix != null) fix.onInit(holder);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (imageClick != null) imageClick.imageClicked(images, position);
                }
            }, text.getSpanStart(imageSpans[i]), text.getSpanEnd(imageSpans[i]), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalmevel.teams.domain.AtTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The message input. Typing "@" asks for people to mention; each mention is kept as a span over its
 * "@name " text, and the text is sent with ":@uid;" in place of each mention.
 */
public class MessageEditText extends AppCompatEditText {

    public interface OnAtSomeoneListener {
        void onAtSomeone();
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /** Marks the text of one mention. */
    static class AtSpan {
        final AtTarget target;

        AtSpan(AtTarget target) {
            this.target = target;
        }
    }

    private OnAtSomeoneListener onAtSomeoneListener;
    private OnSizeChangedListener onSizeChangedListener;

    public MessageEditText(Context context) {
        this(context, null);
    }

    public MessageEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public MessageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exactly one "@" typed by the user.
                if (count == 1 && s.charAt(start) == '@' && onAtSomeoneListener != null) {
                    onAtSomeoneListener.onAtSomeone();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A mention whose text was edited is no longer a mention.
                for (AtSpan span : s.getSpans(0, s.length(), AtSpan.class)) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    String expected = "@" + span.target.name + " ";
                    if (end - start != expected.length() || !expected.contentEquals(s.subSequence(start, end))) {
                        s.removeSpan(span);
                    }
                }
            }
        });
    }

    public void setOnAtSomeoneListener(OnAtSomeoneListener listener) {
        onAtSomeoneListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Inserts the mentions at the cursor. Without withAt the "@" was just typed and is reused for
     * the first mention.
     */
    public void insertAtTarget(List<AtTarget> targets, boolean withAt) {
        Editable text = getText();
        if (text == null || targets == null) {
            return;
        }
        int cursor = Math.max(0, getSelectionStart());
        boolean reuseAt = !withAt && cursor > 0 && text.charAt(cursor - 1) == '@';
        for (AtTarget target : targets) {
            int start;
            if (reuseAt) {
                start = cursor - 1;
                text.insert(cursor, target.name + " ");
                reuseAt = false;
            } else {
                start = cursor;
                text.insert(cursor, "@" + target.name + " ");
            }
            int end = start + target.name.length() + 2;
            text.setSpan(new AtSpan(target), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cursor = end;
        }
        setSelection(Math.min(cursor, text.length()));
    }

    private AtSpan[] sortedSpans() {
        final Editable text = getText();
        if (text == null) {
            return new AtSpan[0];
        }
        AtSpan[] spans = text.getSpans(0, text.length(), AtSpan.class);
        Arrays.sort(spans, new Comparator<AtSpan>() {
            @Override
            public int compare(AtSpan o1, AtSpan o2) {
                return Integer.compare(text.getSpanStart(o1), text.getSpanStart(o2));
            }
        });
        return spans;
    }

    /** The mentioned targets in text order. */
    public List<AtTarget> getAtTargetList() {
        List<AtTarget> list = new ArrayList<>();
        for (AtSpan span : sortedSpans()) {
            list.add(span.target);
        }
        return list;
    }

    /** The text with ":@uid;" in place of each mention. */
    public String getReformatAtText() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        for (AtSpan span : sortedSpans()) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            builder.append(text, index, start).append(":@").append(span.target.uid).append(';');
            index = end;
        }
        builder.append(text, index, text.length());
        return builder.toString();
    }
}

package com.talrilia.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;

/** A text view that ends its last visible line with "…" when the text is longer than its lines. */
public class EllipsizeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public EllipsizeTextView(Context context) {
        this(context, null);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}

/*
 * Stand-in for the X5 WebView SDK (com.tencent.smtt, tbssdk, not served): the X5 WebView hands
 * on to the system android.webkit.WebView.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The view that shows the page (this view itself, as the system engine draws it). */
    public android.view.View getView() {
        return this;
    }
}

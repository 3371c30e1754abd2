package com.valtenor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalmevel.platform.WebViewActivity;

/**
 * The work centre's web page screen (workflow centre, new workflow, discover links). It is the platform's
 * WebViewActivity, which reads the same extras (url, title, server, menu, sfpl, tableName, billid); this name
 * adds the path of the audio recording a page has started, which AudioRecordActivity clears when it closes,
 * and the reload after a comment was added or removed elsewhere.
 */
public class WebViewActivityNew extends WebViewActivity {
    public static String currentRecordPath;

    /** A comment was added (true) or removed (false) on another screen: the page reloads to show the new count. */
    public void setComment(boolean isPlus) {
        WebView webView = findWebView(getWindow().getDecorView());
        if (webView != null) {
            webView.reload();
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

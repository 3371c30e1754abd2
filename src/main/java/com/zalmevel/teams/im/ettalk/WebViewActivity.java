package com.zalmevel.teams.im.ettalk;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;

/**
 * The demo's web page test: shows the intent's Uri, or the demo server's start page, in a WebView.
 */
public class WebViewActivity extends BaseActivity {

    public static void launch(android.content.Context context, String url) {
        android.content.Intent intent = new android.content.Intent(context, WebViewActivity.class);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        Uri uri = getIntent().getData();
        webView.loadUrl(uri != null ? uri.toString() : RetrofitHelper.getHost());
    }
}

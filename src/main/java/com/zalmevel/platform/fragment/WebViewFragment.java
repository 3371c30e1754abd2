package com.zalmevel.platform.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevel.platform.listener.WebViewFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.WaterMarkWebView;
import com.zalmevel.platform.widget.WaterRelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

/**
 * A web page of the app (arguments from WebViewActivity: url, title, toheaders, hideHead,
 * needFragmentHeader, shouldShowWater ...) in the system WebView: the title bar, a progress bar,
 * the page with the configured watermark over it, phone and SMS links handed to the system, the
 * app's certificate rule (ActivityUtil.intercepte), and the back key going back in the page's
 * history, or to the page's own back handler when it set one, before closing.
 */
public class WebViewFragment extends BaseViewPagerFragment implements WebViewFunction {

    /** The address of the server whose app page was opened last (for pages without a host). */
    public static String ipFromLocalApp = "";

    public WebView webView;
    protected TextView titleView;
    protected ProgressBar progressBar;
    private String backFunction;

    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }

    /** The web view of the page; TbsWebViewFragment gives the X5 one. */
    protected WebView createWebView(Activity activity) {
        return new WaterMarkWebView(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Activity activity = getActivity();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        boolean showHeader = !args.getBoolean("hideHead", false) && args.getBoolean("needFragmentHeader", !args.getBoolean("isFromActivity", false));
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setText(args.getString("title"));
        titleView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        root.addView(titleView);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * activity.getResources().getDisplayMetrics().density)));

        webView = createWebView(activity);
        View page = webView;
        if (webView instanceof WaterMarkWebView) {
            // the system web view's watermark is drawn by a layout around it
            WaterRelativeLayout water = new WaterRelativeLayout(activity);
            water.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((WaterMarkWebView) webView).setWaterRelativeLayout(water);
            page = water;
        }
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setUpWebView(args);
        String server = args.getString("server");
        if (StringUtils.isNotEmpty(server)) {
            ipFromLocalApp = server;
        }
        String url = args.getString("url");
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url, getHeaders(args.getString("toheaders")));
        }
        return root;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView(Bundle args) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        if (WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.androidCustomUserAgent)) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + WeaverApplication.config.androidCustomUserAgent);
        }
        if (webView instanceof WaterMarkWebView && WeaverApplication.config != null) {
            boolean show = args.getBoolean("shouldShowWater", false);
            ((WaterMarkWebView) webView).setWarterMart(WeaverApplication.config.watermarkData, show);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleSpecialUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                if (TextUtils.isEmpty(titleView.getText()) && view.getTitle() != null) {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ActivityUtil.intercepte(getActivity(), handler);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                Bundle args = getArguments();
                if (args == null || TextUtils.isEmpty(args.getString("title"))) {
                    titleView.setText(title);
                }
            }
        });
    }

    /** Phone, SMS and mail links go to the system; true when the link was handed on. */
    protected boolean handleSpecialUrl(String url) {
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("smsto:") || url.startsWith("mailto:")) {
            Intent intent = new Intent(url.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_SENDTO, Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /** The extra request headers: a JSON array of {"key": ..., "value": ...} (or name/value). */
    static Map<String, String> getHeaders(String toHeaders) {
        Map<String, String> headers = new HashMap<>();
        if (StringUtils.isEmpty(toHeaders)) {
            return headers;
        }
        try {
            JSONArray array = new JSONArray(toHeaders);
            for (int i = 0; i < array.length(); i++) {
                JSONObject header = array.optJSONObject(i);
                if (header == null) {
                    continue;
                }
                String name = header.has("key") ? header.optString("key") : header.optString("name");
                if (StringUtils.isNotEmpty(name)) {
                    headers.put(name, header.optString("value"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headers;
    }

    @Override
    public void backKeyDown() {
        if (StringUtils.isNotEmpty(backFunction)) {
            webView.evaluateJavascript(backFunction + "()", null);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void backListener(String function) {
        backFunction = function;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        super.onDestroyView();
    }
}

/*
 * Shows a web page in a WebView: the URL comes from the launching Intent's "url" extra, JavaScript
 * and DOM storage are enabled, and the load starts at the end of onCreate. The chrome client and
 * the view client are routed through tracing instrumentation so page progress and loads are
 * monitored, and the other lifecycle overrides only wrap superclass calls with tracing hooks.
 */
package com.valtenor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import weaver.fw.com.weaverlibrary.R;

public class WebviewTestActivity extends Activity {
    public NBSTraceUnit _nbs_trace;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_test);
        // The caller must put the page address under the "url" extra; nothing here checks it
        // before loadUrl.
        String loadUrl = this.getIntent().getStringExtra("url");

        WebView webView = (WebView) this.findViewById(R.id.webview_test);
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // The monitor hook sees each progress value before the default handling runs.
                NBSWebChromeClient.initJSMonitor(webView, i);
                super.onProgressChanged(webView, i);
            }
        });
        WebViewClient webViewClient = new WebViewClient();
        // The plain client is handed to the instrumentation helper instead of being set with
        // setWebViewClient directly, so the helper takes part in page loading.
        NBSWebLoadInstrument.setWebViewClient(webView,webViewClient);
        // Settings are applied before loadUrl so the first page already runs with JavaScript and
        // DOM storage available.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.loadUrl(loadUrl);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Keys go to Activity unchanged, so back closes the screen rather than navigating the
        // WebView history.
        return super.onKeyDown(keyCode, event);
     }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

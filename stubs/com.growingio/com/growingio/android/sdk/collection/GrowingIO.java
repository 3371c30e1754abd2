/* Stand-in for the GrowingIO analytics SDK (plain): nothing is sent anywhere. It keeps the user id and app
 * variables in memory and writes each tracked event to the log, so the project's calls run as written. */
package com.growingio.android.sdk.collection;

import android.app.Application;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

public class GrowingIO {
    private static final String TAG = "GrowingIO";
    private static final GrowingIO INSTANCE = new GrowingIO();
    private static Configuration sConfiguration;
    private String userId;
    private JSONObject appVariable = new JSONObject();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        sConfiguration = configuration;
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public GrowingIO clearUserId() {
        userId = null;
        return this;
    }

    public GrowingIO setAppVariable(JSONObject variable) {
        appVariable = variable == null ? new JSONObject() : variable;
        return this;
    }

    public GrowingIO track(String eventId) {
        return track(eventId, null);
    }

    public GrowingIO track(String eventId, JSONObject variable) {
        Log.d(TAG, "track " + eventId + (variable == null ? "" : " " + variable) + " user=" + userId);
        return this;
    }

    public GrowingIO bridgeForWebView(WebView webView) {
        Log.d(TAG, "bridgeForWebView " + webView);
        return this;
    }

    public GrowingIO bridgeForX5WebView(View x5WebView) {
        Log.d(TAG, "bridgeForX5WebView " + x5WebView);
        return this;
    }
}

/*
 * Provides WebView helpers for both the system android.webkit WebView and the X5 com.tencent.smtt
 * WebView: cookie sharing and clearing, cache clearing, back navigation, local storage setup and
 * GrowingIO hooks. A lazily created shared instance keeps the one piece of state: the per
 * server-and-user choice of engine, stored in WeaverApplication.mPref and cached until that key
 * changes. getWebFragment uses this choice to return a TbsWebViewFragment or a WebViewFragment.
 * The other helpers are static and work independently of each other.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.fragment.TbsWebViewFragment;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.lang.reflect.Method;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WebViewUtil {
    /**
     * Shared instance returned by getInstance, created on the first call.
     */
    private static WebViewUtil webViewUtil;
    /**
     * Last value read or set for the current key; false until a read succeeds.
     */
    private boolean isUseTbsWebView;
    /**
     * True once the preference has been read; together with getedKey it decides whether
     * isUseTbsWebView must read it again.
     */
    private boolean hasGetedWitch;
    /**
     * Preference key the cached value belongs to; a change of server or user produces a different
     * key and forces a new read.
     */
    private String getedKey;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static WebViewUtil getInstance() {
        if (webViewUtil == null) {
            webViewUtil = new WebViewUtil();
        }
        return webViewUtil;
    }

    /**
     * Class and factory-method names for the reflective cookie-sharing calls; the method that is
     * finally invoked is named by config.openWShare.
     */
    private static final String WCNAME = "android.webkit.CookieManager";
    private static final String WCMETHOD = "getInstance";
    private static final String TBSWCNAME = "com.tencent.smtt.sdk.CookieManager";

    /**
     * 与web共享ck
     */
    public static void shareCK(WebView webView) {
        try {
            // Runs only on API 21 (Android 5.0) and later, and only when config supplies a
            // non-empty method name; otherwise the call does nothing.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  && WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.openWShare)) {
                Class wvcClass = Class.forName(WCNAME);
                Method method = wvcClass.getMethod(WCMETHOD);
                // getInstance is static, so it is invoked with a null receiver.
                Object CookieManager = method.invoke(null);
                // Looks up the method named by config.openWShare with parameters (WebView,
                // primitive boolean) and calls it with true for this WebView; a missing method or
                // any reflection error is caught and only logged.
                Method m = wvcClass.getMethod(WeaverApplication.config.openWShare, WebView.class, Boolean.TYPE);
                m.invoke(CookieManager, webView, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same reflective call as shareCK, but against the X5 CookieManager and X5 WebView classes.
     */
    public static void shareCKTBS(com.tencent.smtt.sdk.WebView webView) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP  && WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.openWShare)) {
                Class wvcClass = Class.forName(TBSWCNAME);
                Method method = wvcClass.getMethod(WCMETHOD);
                Object CookieManager = method.invoke(null);
                Method m = wvcClass.getMethod(WeaverApplication.config.openWShare, com.tencent.smtt.sdk.WebView.class, Boolean.TYPE);
                m.invoke(CookieManager, webView, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all cookies from both engines; each engine has its own try block, so a failure in
     * one still lets the other be cleared.
     */
    public void clearWebViewCookie(Context context){
        try {
            ///移除cookie缓存
            android.webkit.CookieSyncManager.createInstance(context);
            // createInstance must run first because CookieSyncManager.getInstance throws
            // IllegalStateException when no instance exists; sync then flushes the removal.
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            android.webkit.CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            ///移除cookie缓存
            com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
            // The X5 engine follows the same create, remove, sync order.
            com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a throwaway WebView of each engine only to reach its cache-clearing calls, then
     * destroys it. clearCache(true) also removes disk files. WebStorage data is deleted only for
     * the system engine.
     */
    public void clearWebViewCache(Context context){
        try {
            ///移除缓存
            WebView webView = new WebView(context);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearHistory();
            WebStorage.getInstance().deleteAllData();
            webView.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }


        try {
            ///移除缓存
            com.tencent.smtt.sdk.WebView webView = new com.tencent.smtt.sdk.WebView(context);
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearCache(true);
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearHistory();
            webView.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the fragment from the stored engine flag; each call creates a new fragment.
     */
    public BaseViewPagerFragment getWebFragment() {
        if (isUseTbsWebView()) {
            return TbsWebViewFragment.newInstance();
        } else {
            return WebViewFragment.newInstance();
        }
    }

    /**
     * A successful read is cached until the server and user key changes. If the read throws, the
     * current value is returned and the read is tried again on the next call.
     */
    public boolean isUseTbsWebView() {
        try {
            // Example: if getServerAndUserString() returns "s1_u1", the key is
            // "s1_u1_isUseTbsWebView"; a missing entry reads as false.
            String key = ActivityUtil.getServerAndUserString() + "_isUseTbsWebView";
            if (!hasGetedWitch || !key.equals(getedKey)) {
                isUseTbsWebView = WeaverApplication.mPref.getBoolean(key, false);
                getedKey = key;
                hasGetedWitch = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isUseTbsWebView;
    }

    public void setIsUseTbsWebView(boolean isUseTbsWebView) {
        // commit writes synchronously. The cached value is updated but getedKey is not, so if no
        // read has happened yet, the next call reads the preference, which now holds the same
        // value.
        WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "_isUseTbsWebView", isUseTbsWebView).commit();
        this.isUseTbsWebView = isUseTbsWebView;
    }

    /**
     * webview可后退时返回上一页
     * @param fragment
     * @return 是否已返回上一页
     */
    public boolean canWebViewGoBack(BaseViewPagerFragment fragment) {
        // Returns true only after going back one page. Any other fragment type, or a view with no
        // history, returns false so the caller can handle back itself.
        if (fragment instanceof TbsWebViewFragment) {
            TbsWebViewFragment webViewFragment = (TbsWebViewFragment) fragment;
            if (webViewFragment.webView.canGoBack()) {
                webViewFragment.webView.goBack();
                return true;
            }
        } else if (fragment instanceof WebViewFragment) {
            WebViewFragment webViewFragment = (WebViewFragment) fragment;
            if (webViewFragment.webView.canGoBack()) {
                webViewFragment.webView.goBack();
                return true ;
            }
        }
        return false;
    }

    /**
     * 开启X5内核WebView的LocalStorage接口调用权限
     */
    public static void enabledX5WebViewLocalStorage(com.tencent.smtt.sdk.WebView x5WebView) {
        // Enables DOM storage and an application cache of at most 1024 * 1024 * 100 = 104,857,600
        // bytes (100 MiB).
        x5WebView.getSettings().setDomStorageEnabled(true);
        // 设置Application Caches缓存目录
        x5WebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 100);
        // getDir creates the directory when needed, names it app_cache inside the app's private
        // data folder and returns it.
        String cacheDirPath = WeaverApplication.getInstance().getDir("cache", Context.MODE_PRIVATE)
                .getPath();
        x5WebView.getSettings().setAppCachePath(cacheDirPath);
        x5WebView.getSettings().setAllowFileAccess(true);
        x5WebView.getSettings().setAppCacheEnabled(true);
    }


    /**
     * 给WebView（android原生API）注册GrowingIO框架
     */
    public static void attachGIOBridgeForWebView(WebView mWebView) {
        // The two overloads differ only in engine: this one calls bridgeForWebView and the X5 one
        // calls bridgeForX5WebView.
        GrowingIO.getInstance().bridgeForWebView(mWebView);
    }

    /**
     * 给X5内核提供的WebView注册GrowingIO框架
     */
    public static void attachGIOBridgeForWebView(com.tencent.smtt.sdk.WebView mX5WebView) {
        GrowingIO.getInstance().bridgeForX5WebView(mX5WebView);
    }

    /**
     * 注入GrowingIO的js
     */
    private static final String GIO_INJECT_SCRIPT1 = "javascript:!function (e, t, n, g, i) {\n"
            + "          e[i] = e[i] || function () { (e[i].q = e[i].q || []).push(arguments) }, n = t.createElement(\n"
            + "            'script'), tag = t.getElementsByTagName('script')[0], n.async = 1, n.src = ('https:' === document.location.protocol\n"
            + "            ? 'https://'\n"
            + "            : 'http://') + g, tag.parentNode.insertBefore(n, tag)\n"
            + "        }(window, document, 'script', 'assets.giocdn.com/sdk/hybrid/2.0/gio_hybrid_track.js', 'gio')";

    /**
     * Third injected step: queues a send call through the gio stub that the first script defines.
     */
    private static final String GIO_INJECT_SCRIPT3 = "javascript:gio('send')";

    /**
     * 初始化GrowingIO的js语句
     */
    private static String GIO_INJECT_SCRIPT2(Context context) {
        // Second injected step: init with the project id read from resources, with debug on and
        // automatic tracking off.
        return "javascript:gio('init', '"
                + context.getString(R.string.growingio_project_id)
                + "', { hashtag: true, debug: true, autotrack: false })";
    }

    /**
     * 给webview注入GrowingIO的js init语句
     */
    public static void injectGIOHybridJSSDKInstance(WebView webView) {
        // Order matters: the first script defines a gio function that queues its arguments and
        // inserts the async SDK script tag, so the init and send calls that follow are queued
        // until the SDK loads.
        webView.loadUrl(GIO_INJECT_SCRIPT1);
        webView.loadUrl(GIO_INJECT_SCRIPT2(webView.getContext()));
        webView.loadUrl(GIO_INJECT_SCRIPT3);
    }

    /**
     * 给x5webview注入GrowingIO的js init语句
     */
    public static void injectGIOHybridJSSDKInstance(com.tencent.smtt.sdk.WebView x5WebView) {
        // Same three-step injection for the X5 engine, reading the project id from the X5 view's
        // context.
        x5WebView.loadUrl(GIO_INJECT_SCRIPT1);
        x5WebView.loadUrl(GIO_INJECT_SCRIPT2(x5WebView.getContext()));
        x5WebView.loadUrl(GIO_INJECT_SCRIPT3);
    }
}

/*
 * Shares the in-app WebView's cookies with OkHttp requests so HTTP calls carry the same session as
 * the pages, and adds three extra cookies when a through setting is stored. loadForRequest reads
 * the cookie string for the request URL from either the TBS or the platform CookieManager, parses
 * each pair against that URL, and then appends timestamp, key and signature cookies built from the
 * parsed OuterBean. Responses never write back, so the WebView's store is the only cookie source.
 */
package com.zalmevel.platform.OkHttp;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.CookieManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.OuterBean;
import weaver.fw.com.util.WebViewUtil;

public class WebviewShareCookie implements CookieJar {
    /**
     * Left empty, so Set-Cookie headers from OkHttp responses are dropped; only cookies already in
     * the WebView store reach later requests.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl _url) {
        try {
            String webCookie = "";
            String urlStr = _url.toString();
            // The TBS and platform managers keep separate stores, so the one matching the WebView
            // in use must be read, or requests would miss the cookies set by pages.
            if (WebViewUtil.getInstance().isUseTbsWebView()) {
                webCookie = CookieManager.getInstance().getCookie(urlStr);
            } else {
                webCookie = android.webkit.CookieManager.getInstance().getCookie(urlStr);
            }
            if (webCookie == null || webCookie.isEmpty()) {
                return Collections.emptyList();
            }
            // The store returns a header-style string such as "a=1; b=2", so splitting on ";"
            // gives one pair per element; fragments without "=" are skipped below.
            String[] cookies = webCookie.split(";");
            List<Cookie> cookieList = new ArrayList<>(cookies.length);
            for (String cookie : cookies) {
                if (cookie.contains("=")) {
                    //解析
                    Cookie cookie1 = Cookie.parse(_url, cookie);
                    cookieList.add(cookie1);
                }
            }

            // A value saved in preferences wins over the config default; if both are empty the
            // extra cookies are skipped and only the WebView cookies are sent.
            String throughsetting = WeaverApplication.mPref.getString("throughsetting", WeaverApplication.config.throughsetting);
            if (!TextUtils.isEmpty(throughsetting)) {
                Gson gson = new Gson();
                OuterBean outerBean = gson.fromJson(throughsetting, OuterBean.class);
                // The same t goes into the digest and into the emtrstamp cookie, so the receiver
                // can recompute the signature from the sent values.
                long t = System.currentTimeMillis();
                // signature = md5(throughkey + timestamp + salt)
                String emtsignature = EncryptUtils.encryptMD5ToString((outerBean.getThroughkey() + t + "THROUGH_SIGN_SALT")).toLowerCase();

                String cookiemiwen = "emtrstamp=" + System.currentTimeMillis()
                        + ";emtrkey=" + outerBean.getThroughkey()
                        + ";emtsignature=" + emtsignature;

                // Both branches attach the same three cookies with the request URL as their
                // origin; the local branch only rebuilds that URL through java.net.URL first.
                if (IsLocalIP(_url.host())) {
                    String localurl = _url.toString();
                    URL url = new URL(localurl);
                    Cookie cookie = Cookie.parse(HttpUrl.get(url), "emtrstamp=" + t);
                    cookieList.add(cookie);
                    Cookie cookie1 = Cookie.parse(HttpUrl.get(url), "emtrkey=" + outerBean.getThroughkey());
                    cookieList.add(cookie1);
                    Cookie cookie2 = Cookie.parse(HttpUrl.get(url), "emtsignature=" + emtsignature);
                    cookieList.add(cookie2);
                } else {
                    Cookie cookie = Cookie.parse(_url, "emtrstamp=" + t);
                    cookieList.add(cookie);
                    Cookie cookie1 = Cookie.parse(_url, "emtrkey=" + outerBean.getThroughkey());
                    cookieList.add(cookie1);
                    Cookie cookie2 = Cookie.parse(_url, "emtsignature=" + emtsignature);
                    cookieList.add(cookie2);
                }
            }
            return cookieList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    private boolean IsLocalIP(String ip) {
        String fgarr = "127.0.0.1";
        if (!fgarr.equals(ip)) {
            if (ip.indexOf(".", 0) < 0) {
                return false;
            }
            String fgip = ip.substring(0, ip.indexOf(".", 0));
            switch (fgip) {
                case "10":
                    return true;
                case "172":
                    return true;
                case "192":
                    String fgip2 = ip.substring(ip.indexOf(".", 0) + 1);
                    String fgip3 = fgip2.substring(0, fgip2.indexOf(".", 0));
                    return fgip3.equals("168");
                default:
                    return false;
            }
        }
        return true;
    }
}

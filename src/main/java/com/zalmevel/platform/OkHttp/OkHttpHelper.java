/*
 * Wraps two HTTP stacks behind one process-wide helper: OkHttp clients for JSON, form, multipart
 * and download calls, and an Apache DefaultHttpClient kept in a static field for session-style
 * GETs and multipart uploads. getInstance must run first, because it builds the Apache client and
 * the helper, while the OkHttp clients are either built per call or cached lazily in fields of
 * that helper. Every OkHttp client adds the common headers from getBuildHeader and takes its
 * socket factory from createSSLSocketFactory, and most also add an EncryptInterceptor when the
 * static key_encrypt and data_encrypt fields are set. The access token and release header stored
 * on the helper flow into every later request's headers, and sendLogOut drops the helper so the
 * next getInstance starts fresh. Most OkHttp request methods close the response and throw
 * TimeOutException on any non-2xx status, and otherwise pass the body text to
 * StringUtils.String2Json.
 */
package com.zalmevel.platform.OkHttp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentationHttpClient;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.zalmevel.platform.exception.RedircetException;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.exception.TimeOutException;
import com.zalmevel.platform.listener.DownLoadBean;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.listener.HttpDownLoadListener;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.task.CustomMultipartEntity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.WeaverUtil;

/**
 * The constructor is private, so instances come only from getInstance.
 */
public class OkHttpHelper {

    /**
     * These keys and the two encryption settings are read only when an OkHttp client is built. An
     * EncryptInterceptor is added only when key_encrypt and data_encrypt are both non-empty, so
     * clients already cached in fields keep the setting that held at their first build.
     */
    public static String rsa_publickey;
    public static String sm2_publickey;
    public static String key_encrypt;
    public static String data_encrypt;

    /**
     * Built once by getSingleOkHttpClient and kept for the helper's lifetime. Unlike the other
     * clients, it turns form POSTs into JSON and stores cookies in a CalCookieStore.
     */
    private OkHttpClient singleokHttpClient;
    /**
     * Cached by getUserSingleOkHttpClient, with a connection pool that keeps idle connections only
     * briefly.
     */
    private OkHttpClient userSingleOkHttpClient;
    /**
     * Volatile so that the double-checked locking in getInstantceOkHttpClientforWebview publishes
     * a fully built client to other threads.
     */
    private volatile OkHttpClient okHttpClient = null;
    /**
     * Set by getHttpEntity after each 200 response to the last cookie in the Apache client's
     * store.
     */
    public static Cookie cookie;

    /**
     * Apache client created in getInstance and shared by every Apache-based method and by
     * sendLogOut. It stays null until getInstance has run.
     */
    public static DefaultHttpClient httpClient;

    /**
     * Singleton created by getInstance and cleared by sendLogOut. DownloadMedia reads it directly.
     */
    private static OkHttpHelper instance;
    /**
     * Package name of the context given to the first getInstance call, sent as the adpn header.
     */
    private static String packAgeName;

    /**
     * Holds only the most recent call made by the four-argument uploadFile, so cancelUploadFile
     * can stop just that one.
     */
    private Call uploadFileCall;

    /**
     * Session token. When non-empty, getBuildHeader sends it as two headers, and it lets
     * isTrustSsl switch to platform certificate checks.
     */
    private String access_token;

    private final int RETRY_TIME = 3;

    /**
     * Client reused by getDownloadOkHttpClient2 across downloads. Its network interceptor is
     * swapped on each later call.
     */
    private OkHttpClient downloadClient;

    private OkHttpClient WeaverUserHttpClient;

    /**
     * When non-empty, it is sent as the X-Release header on every request built through
     * getBuildHeader.
     */
    private String gray_level_test_header;


    private OkHttpHelper() {
    }

    /**
     * Builds a new client on every call, with a 20 s connect and a 30 s read timeout. Each call
     * therefore picks up the current token, trust mode and encryption settings, but shares no
     * connection pool with earlier calls.
     */
    public OkHttpClient getOkHttpClient() {
        try {
            OkHttpClient.Builder builder = getOkhttpBuilder(20, 30);
            OkHttpClient okHttpClient = null;
            if (builder instanceof OkHttpClient.Builder) {
                okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
            } else {
                okHttpClient = builder.build();
            }
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same as the no-argument version, but with caller-chosen connect and read timeouts in
     * seconds. The write timeout stays at 30 s.
     */
    public OkHttpClient getOkHttpClient(int connectSeconds,int readSeconds) {
        try {
            OkHttpClient.Builder builder = getOkhttpBuilder(connectSeconds,readSeconds);
            OkHttpClient okHttpClient = null;
            if (builder instanceof  OkHttpClient.Builder){
                okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
            }else {
                okHttpClient = builder.build();
            }
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Assembles the common builder. The app-selected locale drives Accept-Language: a locale of
     * en_US gives en and US, while any locale whose country is TW is sent as zh_TW with TW. The
     * header interceptor is added before any EncryptInterceptor, and application interceptors run
     * in the order added, so the EncryptInterceptor receives a request that already carries the
     * headers.
     */
    private OkHttpClient.Builder getOkhttpBuilder(int connectSeconds,int readSeconds){
        final Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
        final String country = locale.getCountry();
        String language = locale.getLanguage();
        if ("TW".equalsIgnoreCase(country)) {
            language = "zh_TW";
        }

        TimeZone.getDefault();

        final String finalLanguage = language;

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The custom host check from hostNameVerifier is installed only when isTrustSsl is true.
        // Otherwise OkHttp keeps its default verifier.
        if (isTrustSsl()) {
            builder.hostnameVerifier(hostNameVerifier());
        }
        builder.sslSocketFactory(createSSLSocketFactory());

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder requestBuilder = getBuildHeader(chain, finalLanguage, country);
                return chain.proceed(requestBuilder.build());
            }
        });

        // Connect and read timeouts come from the caller in seconds, and the write timeout is
        // fixed at 30 s. retryOnConnectionFailure lets OkHttp retry a failed connection attempt on
        // its own before the call fails.
        builder.connectTimeout(connectSeconds, TimeUnit.SECONDS);
        builder.readTimeout(readSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        // Cookies here come from a WebviewShareCookie jar, whereas the single client uses
        // CalCookieStore.
        builder.cookieJar(new WebviewShareCookie());
        if (StringUtils.isNotEmpty(key_encrypt) && StringUtils.isNotEmpty(data_encrypt)) {
            builder.addInterceptor(new EncryptInterceptor(key_encrypt, rsa_publickey, sm2_publickey, data_encrypt));
        }
        return builder;
    }

    /**
     * Builds a fresh client like getOkHttpClient, with fixed 20/30/30 s timeouts but with both
     * HTTP and HTTPS redirects turned off. This lets getAndGetJsonForbidRedicet see the 3xx
     * response itself. This client adds no EncryptInterceptor.
     */
    public OkHttpClient getOkHttpClientForbidRedirect() {
        try {
            final Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
            final String country = locale.getCountry();
            String language = locale.getLanguage();
            if ("TW".equalsIgnoreCase(country)) {
                language = "zh_TW";
            }

            TimeZone.getDefault();

            final String finalLanguage = language;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (isTrustSsl()) {
                builder.hostnameVerifier(hostNameVerifier());
            }
            builder.sslSocketFactory(createSSLSocketFactory());

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                    return chain.proceed(builder.build());
                }
            });

            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            builder.cookieJar(new WebviewShareCookie());
            builder.followRedirects(false);
            builder.followSslRedirects(false);
            OkHttpClient okHttpClient = null;
            if (builder instanceof OkHttpClient.Builder) {
                okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
            } else {
                okHttpClient = builder.build();
            }
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Lazily builds and caches the client. The locale, trust mode and encryption settings read at
     * that first build stay fixed for as long as the helper lives.
     */
    public OkHttpClient getSingleOkHttpClient() {

        if (singleokHttpClient == null) {
            try {
                final Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                final String country = locale.getCountry();
                String language = locale.getLanguage();
                if ("TW".equalsIgnoreCase(country)) {
                    language = "zh_TW";
                }

                TimeZone.getDefault();

                final String finalLanguage = language;

                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                if (isTrustSsl()) {
                    builder.hostnameVerifier(hostNameVerifier());
                }
                builder.sslSocketFactory(createSSLSocketFactory());

                Interceptor interceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The header builder is copied from the original request, so replacing its
                        // body below keeps those headers and the URL.
                        Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                        // form posts are resent as a JSON body
                        if (request.method().equals("POST") && request.body() instanceof FormBody) {
                            // Each form field becomes a string property; for example, name=a and
                            // age=3 turn into {"name":"a","age":"3"}. A field whose put fails is
                            // printed and skipped, and the rest are still copied.
                            FormBody originBody = (FormBody) request.body();
                            JSONObject jsonBody = new JSONObject();
                            for (int i = 0; i < originBody.size(); i++) {
                                try {
                                    jsonBody.put(originBody.name(i), originBody.value(i));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The JSON body replaces the form body and the method stays POST.
                            // Other methods and non-form bodies pass through unchanged.
                            RequestBody newBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONObjectInstrumentation.toString(jsonBody));
                            builder.post(newBody);
                        }

                        return chain.proceed(builder.build());
                    }
                };
                // Logs headers and full bodies through LogUtils. It is added after the header
                // interceptor, so the log shows the added headers and the JSON form of converted
                // posts. It is added before the EncryptInterceptor, so it shows bodies as they
                // were before that interceptor runs.
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        LogUtils.showErrorLog("okhttp", message);
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
                // Logging is attached only when LogUtils.shouldShow is set at the moment the
                // client is first built.
                if (LogUtils.shouldShow) {
                    builder.addInterceptor(logInterceptor);
                }
                builder.connectTimeout(20, TimeUnit.SECONDS);
                builder.readTimeout(30, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                if (StringUtils.isNotEmpty(key_encrypt) && StringUtils.isNotEmpty(data_encrypt)) {
                    builder.addInterceptor(new EncryptInterceptor(key_encrypt, rsa_publickey, sm2_publickey, data_encrypt));
                }
                builder.cookieJar(new CalCookieStore());
                if (builder instanceof OkHttpClient.Builder) {
                    singleokHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
                } else {
                    singleokHttpClient = builder.build();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return singleokHttpClient;
    }

    /**
     * Lazily builds a second cached client. It adds headers without form conversion, uses a 20 s
     * read timeout, and stores cookies in the WebviewShareCookie jar.
     */
    public OkHttpClient getUserSingleOkHttpClient() {

        if (userSingleOkHttpClient == null) {
            try {
                final Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                final String country = locale.getCountry();
                String language = locale.getLanguage();
                if ("TW".equalsIgnoreCase(country)) {
                    language = "zh_TW";
                }

                TimeZone.getDefault();

                final String finalLanguage = language;

                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                if (isTrustSsl()) {
                    builder.hostnameVerifier(hostNameVerifier());
                }
                builder.sslSocketFactory(createSSLSocketFactory());

                Interceptor interceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                        return chain.proceed(builder.build());
                    }
                };
                // This logger writes through the library's default output rather than LogUtils.
                HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
                if (LogUtils.shouldShow) {
                    builder.addInterceptor(logInterceptor);
                }
                builder.connectTimeout(20, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                // Keeps at most five idle connections and evicts each after one second, so
                // connections are seldom reused between calls spaced apart.
                builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
                builder.cookieJar(new WebviewShareCookie());
                if (StringUtils.isNotEmpty(key_encrypt) && StringUtils.isNotEmpty(data_encrypt)) {
                    builder.addInterceptor(new EncryptInterceptor(key_encrypt, rsa_publickey, sm2_publickey, data_encrypt));
                }
                if (builder instanceof OkHttpClient.Builder) {
                    userSingleOkHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
                } else {
                    userSingleOkHttpClient = builder.build();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return userSingleOkHttpClient;
    }

    /**
     * Sends params as a JSON object body through the cached user client, and a null map is sent as
     * {}. Any non-2xx status closes the response and surfaces as TimeOutException, whatever the
     * actual code was.
     */
    public JSONObject postJsonAndGetJsonWithUserOkhttpclient(String url, Map<String, Object> params) throws Exception {
        if (params == null) {
            params = new HashMap<>();
        }

        JSONObject jsonParams = new JSONObject();
        for (Entry<String, Object> entry : params.entrySet()) {
            jsonParams.put(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONObjectInstrumentation.toString(jsonParams))).build();
        Response response = getUserSingleOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {

            // ResponseBody.string reads the whole body and closes it, so this path needs no
            // separate close.
            String json = response.body().string();
            return StringUtils.String2Json(json, url, params);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Same JSON post as the user-client version, but through the single client. That client's
     * interceptor leaves this body untouched because it converts only FormBody posts.
     */
    public JSONObject postJsonAndGetJsonWithSinglgeOkhttpclient(String url, Map<String, Object> params) throws Exception {

        if (params == null) {
            params = new HashMap<>();
        }

        JSONObject jsonParams = new JSONObject();
        for (Entry<String, Object> entry : params.entrySet()) {
            jsonParams.put(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONObjectInstrumentation.toString(jsonParams))).build();
        Response response = getSingleOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, params);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Sends a POST or a GET depending on method, choosing the body format from the header values.
     * It runs on the cached webview client (10 s connect, 20 s read) rather than the single client
     * its name suggests. A null, empty or non-POST method means GET.
     */
    public JSONObject postJsonAndGetJsonWithSinglgeOkhttpclient(String url, Map<String, Object> params, Map<String, String> header, String method) throws Exception {

        if (params == null) {
            params = new HashMap<>();
        }

        JSONObject jsonParams = new JSONObject();
        // Both body forms are prepared in one pass. Form fields use each value's toString, so a
        // value of 5 is sent as "5".
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Entry<String, Object> entry : params.entrySet()) {
            jsonParams.put(entry.getKey(), entry.getValue());
            formBodyBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        Request.Builder builder = new Request.Builder();
        boolean isJsonType = false;
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
                // Any header value containing application/json, such as a Content-Type of
                // application/json; charset=utf-8, switches the POST body to JSON. Otherwise a
                // form body is sent.
                if (entry.getValue().contains("application/json")) {
                    isJsonType = true;
                }
            }
        }

        Request request = null;
        if (StringUtils.isNotEmpty(method) && method.equalsIgnoreCase("POST")) {
            RequestBody body = null;
            if (isJsonType) {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONObjectInstrumentation.toString(jsonParams));
            } else {
                body = formBodyBuilder.build();
            }
            request = builder.url(url).post(body).build();
        } else {
            request = builder.url(url).get().build();

            //如果是get 请求，还需要做一步拼接
            if (params.size() != 0) {
                // Parameters are appended as already-encoded query parts, so existing percent
                // escapes in values are kept rather than encoded again; for example, a%20b stays
                // a%20b. The same request builder is reused, so the added headers stay on the
                // rebuilt request.
                HttpUrl httpUrl = request.url().newBuilder().build();
                HttpUrl.Builder builderHttp = httpUrl.newBuilder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    builderHttp.addEncodedQueryParameter(entry.getKey(), entry.getValue().toString());
                }
                httpUrl = builderHttp.build();
                builder.url(httpUrl);
                request = builder.build();
            }
        }

        // The webview client is cached, but its header interceptor still reads the current token
        // on each call. Its trust mode and encryption setting are those of its first build.
        Response response = getInstantceOkHttpClientforWebview().newCall(request).execute();
        if (response.isSuccessful()) {

            // A body that is not a JSON object is raised as ServerMessageException carrying the
            // raw text. An empty body returns null instead.
            String json = response.body().string();
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                if (StringUtils.isNotEmpty(json)) {
                    throw new ServerMessageException(json);
                }
                return null;
            }
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Posts a JSON array body through the single client and passes no params to String2Json.
     */
    public JSONObject postJsonAndGetJsonWithSinglgeOkhttpclient(String url, JSONArray jsonParams) throws Exception {

        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONArrayInstrumentation.toString(jsonParams))).build();
        Response response = getSingleOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, null);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Chooses the socket factory from isTrustSsl. When true, it uses a TLS context initialised
     * with TrustAllCerts and a new SecureRandom; otherwise it uses OkHttp's platform trust manager
     * in the platform's SSL context. Initialisation errors are caught, leaving the result null.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        if (isTrustSsl()) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
                ssfFactory = sc.getSocketFactory();
            } catch (Exception ignored) {
            }
        } else {
            try {
                X509TrustManager x509TrustManager = Util.platformTrustManager();
                SSLContext sslContext = Platform.get().getSSLContext();
                sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
                ssfFactory = sslContext.getSocketFactory();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }


        }
        return ssfFactory;
    }

    /**
     * Synchronized so that only one caller builds the singleton, and later calls ignore their
     * context. The first call builds the shared Apache client with default headers, HTTP/1.1,
     * UTF-8 content, a user agent carrying the app's version name, 60 s timeouts, and schemes for
     * http on port 80 and https on port 443.
     */
    public static synchronized OkHttpHelper getInstance(Context context) {

        if (instance == null) {
            HttpParams params = new BasicHttpParams();

            List<Header> headers = new ArrayList<Header>();
            // This header takes the JVM default locale, for example zh-CN,zh;q=0.5, while the
            // OkHttp path uses the app-selected locale.
            headers.add(new BasicHeader("Accept-Language", Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry() + ",zh;q=0.5"));
            headers.add(new BasicHeader("Accept-Charset", "utf-8;q=0.7,*;q=0.7"));
            headers.add(new BasicHeader("Accept-Encoding", "gzip"));
            params.setParameter(ClientPNames.DEFAULT_HEADERS, headers);

            // Set the General protocol Version
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            // Set the Content Charset.
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // enable 100-continue
            HttpProtocolParams.setUseExpectContinue(params, true);

            PackageManager pm = context.getPackageManager();
            try {
                // If the package cannot be found, the exception is printed and the user agent is
                // left at the library default.
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                HttpProtocolParams.setUserAgent(params, "E-Mobile/" + pi.versionName + " (Linux;U;Android 2.2.1;zh-CN;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            final int timeoutSecondes = 60;
            final int timeoutConnectSecondes = 60;

            // Apache timeouts are in milliseconds: 60 times 1000 gives 60000 for the
            // connection-pool wait, the connect and the socket read.
            ConnManagerParams.setTimeout(params, timeoutConnectSecondes * 1000);
            HttpConnectionParams.setConnectionTimeout(params, timeoutConnectSecondes * 1000);
            HttpConnectionParams.setSoTimeout(params, timeoutSecondes * 1000);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            try {
                // An empty key store is loaded and handed to SSLSocketFactoryEx. If any of these
                // steps throws, https falls back to the library's default socket factory on the
                // same port.
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);

                org.apache.http.conn.ssl.SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
                sf.setHostnameVerifier(org.apache.http.conn.ssl.SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);

                // https注册
                schemeRegistry.register(new Scheme("https", sf, 443));
            } catch (Exception e) {
                schemeRegistry.register(new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
            }
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

            // The client keeps the same params object, so values written below through getParams
            // change this same configuration.
            httpClient = new DefaultHttpClient(cm, params);

            HttpParams p = httpClient.getParams();


            // A system proxy is applied only when http.proxyPort converts to a non-zero number and
            // http.proxyHost is not blank. NumberUtils.toInt is given 0 as its default.
            String host = System.getProperty("http.proxyHost");
            String sport = System.getProperty("http.proxyPort");
            int port = NumberUtils.toInt(sport, 0);
            if ((port != 0) && !StringUtils.isBlank(host)) {
                p.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
            }


            // This overrides the earlier setUseExpectContinue(true), so requests are sent without
            // Expect: 100-continue.
            p.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
            // 启用合适的认证
            final BasicScheme basicAuth = new BasicScheme();
            final AuthScope scope = new AuthScope("m.oa-server.example", AuthScope.ANY_PORT);

            final BasicCredentialsProvider basicCredentialsProvider = new BasicCredentialsProvider();
            httpClient.setCredentialsProvider(basicCredentialsProvider);
            final BasicHttpContext preemptiveAuthContext = new BasicHttpContext();
            preemptiveAuthContext.setAttribute("preemptive-auth", basicAuth);
            // The helper is created only after the Apache client exists, so any caller holding an
            // instance finds httpClient already set.
            instance = new OkHttpHelper();
            packAgeName = context.getPackageName();
        }

        return instance;
    }

    /**
     * Plain GET on a fresh client. The body goes to String2Json with no params.
     */
    public JSONObject getAndGetJson(String url) throws Exception {

        Request request = new Request.Builder().url(url).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            return StringUtils.String2Json(json, url, null);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Returns an empty string on a non-2xx status instead of throwing, so an error cannot be told
     * apart from an empty body by the result alone.
     */
    public String getAndGetString(String url) throws Exception {

        Request request = new Request.Builder().url(url).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            return "";
        }
    }


    /**
     * Same GET as getAndGetJson(String), but on a client built with the given connect and read
     * timeouts in seconds.
     */
    public JSONObject getAndGetJson(String url, int connectSeconds, int readSeconds) throws Exception {

        Request request = new Request.Builder().url(url).build();
        Response response = getOkHttpClient(connectSeconds, readSeconds).newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, null);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    public JSONObject getAndGetJsonForbidRedicet(String url) throws Exception {

        Request request = new Request.Builder().url(url).build();
        Response response = getOkHttpClientForbidRedirect().newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, null);
        } else {
            // Closing only releases the body, so the status and headers read below are still
            // available.
            response.close();
            if (response.isRedirect()) {
                String location = response.header("Location", "");
                location = location.replaceFirst("https://", "http://");

                if (location.equals(url)) {

                    throw new RedircetException("302 Redirect");
                } else {

                    throw new TimeOutException();
                }
            }
            throw new TimeOutException();
        }
    }

    /**
     * GET through the cached user client rather than a freshly built one.
     */
    public JSONObject getAndGetJsonWithSingleHttpClient(String url) throws Exception {

        Request request = new Request.Builder().url(url).build();
        Response response = getUserSingleOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, null);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Form POST built from NameValuePair entries. A null value is sent as an empty string rather
     * than dropped.
     */
    public JSONObject postAndGetJson(String url, NameValuePair... nameValuePairs) throws Exception {

        FormBody.Builder builder = new FormBody.Builder();
        for (NameValuePair nameValuePair : nameValuePairs) {
            builder.add(nameValuePair.getName(), StringUtils.defaultString(nameValuePair.getValue(), ""));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            return StringUtils.String2Json(json, url, nameValuePairs);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Same JSON post as postJsonAndGetJsonWithUserOkhttpclient, through the same cached user
     * client.
     */
    public JSONObject postAndGetJsonWithSingleHttpClient(String url, Map<String, Object> params) throws Exception {

        if (params == null) {
            params = new HashMap<>();
        }

        JSONObject jsonParams = new JSONObject();
        for (Entry<String, Object> entry : params.entrySet()) {
            jsonParams.put(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONObjectInstrumentation.toString(jsonParams))).build();
        Response response = getUserSingleOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, params);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }


    /**
     * JSON post through a fresh client. The params map is also handed to String2Json along with
     * the body text.
     */
    public JSONObject postJsonAndGetJson(String url, Map<String, Object> params) throws Exception {

        if (params == null) {
            params = new HashMap<>();
        }

        JSONObject jsonParams = new JSONObject();
        for (Entry<String, Object> entry : params.entrySet()) {
            jsonParams.put(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONObjectInstrumentation.toString(jsonParams))).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            return StringUtils.String2Json(json, url, params);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Posts the given string as the JSON body without parsing it, so "[1,2]" is sent exactly as
     * written.
     */
    public JSONObject postJsonAndGetJson(String url, String params) throws Exception {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        Request request = new Request.Builder().url(url).post(requestBody).build();

        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, null);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }


    /**
     * Posts a ready JSONObject through a fresh client and passes that same object to String2Json.
     */
    public JSONObject postJsonObjectAndGetJson(String url, JSONObject jsonParams) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NBSJSONObjectInstrumentation.toString(jsonParams))).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {

            String json = response.body().string();
            return StringUtils.String2Json(json, url, jsonParams);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Form POST from a string map. A null map sends an empty form.
     */
    public JSONObject postAndGetJson(String url, Map<String, String> formParams) throws Exception {

        if (formParams == null) {
            formParams = new HashMap<>();
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Entry<String, String> entry : formParams.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            return StringUtils.String2Json(json, url, formParams);
        } else {
            response.close();
            throw new TimeOutException();
        }
    }

    /**
     * Response body wrapper used by the download interceptors. Content type and length come from
     * the original body, and reads pass through a forwarding source, so the download loops see the
     * network response's bytes and length.
     */
    public class DownloadResponseBody extends ResponseBody {


        private Response originalResponse;

        public DownloadResponseBody(Response response, DownLoadListener downLoadListener) {
            originalResponse = response;
        }

        @Override
        public MediaType contentType() {
            return originalResponse.body().contentType();
        }

        @Override
        public long contentLength() {
            return originalResponse.body().contentLength();
        }

        @Override
        public BufferedSource source() {
            // Each call to source wraps the original source again. The counter starts at zero per
            // wrapper and adds nothing for the -1 end-of-stream result.
            return Okio.buffer(new ForwardingSource(originalResponse.body().source()) {

                private long bytesReaded = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    final long result = super.read(sink, byteCount);
                    bytesReaded += (result == -1) ? 0 : result;
                    return result;
                }
            });
        }
    }


    /**
     * Streams the response into saveFile using the shared client from getDownloadOkHttpClient2,
     * reports percent and byte progress, and may then rename the file to the server-supplied name.
     * Read and write errors go only to the listener's failed. The method throws only for a bad
     * saveFile or a failure before the body is read, and it returns the original File even when
     * the data now sits at a renamed path.
     */
    public File downLoadFileSingleClient(String url, File saveFile, final DownLoadListener downLoadListener) throws Exception {
        // A null target or a directory is rejected before any request: the listener gets one
        // FileNotFoundException and the caller gets another.
        if (saveFile == null || saveFile.isDirectory()) {
            FileNotFoundException e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }
        Request request = new Request.Builder().url(url).build();

        // Reuses one client across calls, so its connection pool carries over from one download to
        // the next.
        OkHttpClient downloadOkHttpClient = getDownloadOkHttpClient2(downLoadListener);
        Call call = downloadOkHttpClient.newCall(request);

        Response response = call.execute();

        // The name is read before the status check. An empty result means no usable
        // Content-Disposition name was found.
        String tempFileName = getHeaderFileName(response);

        if (response.isSuccessful()) {
            SizeDownLoadListener sizeRespListener = null;
            // A SizeDownLoadListener also gets raw byte counts alongside the percentage.
            if (downLoadListener instanceof SizeDownLoadListener) {
                sizeRespListener = (SizeDownLoadListener) downLoadListener;
            }
            InputStream in = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            try {
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length. The count > 0 check below
                // uses this to skip percentage updates.
                float count = body.contentLength();
                float current = 0;
                byte[] bytes = new byte[1024];
                int len = 0;
                in = body.byteStream();
                fos = new FileOutputStream(saveFile);
                bis = new BufferedInputStream(in);
                while ((len = bis.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    current += len;
                    if (downLoadListener != null && count > 0) {
                        // The percentage is computed in float and truncated; for example, 512 of
                        // 2048 bytes gives 0.25 times 100, which is 25. It is reported after every
                        // read of up to 1024 bytes, so the same value can repeat.
                        downLoadListener.onDownLoading((long) (current / count * 100f));
                    }
                    if (sizeRespListener != null) {
                        // Byte counts are floats. With an unknown length, the size listener
                        // receives -1 as the total.
                        sizeRespListener.onDownLoading(current, count);
                    }
                }

                if (downLoadListener != null) {
                    // The file is renamed only when the header gave a name and the current name
                    // does not split into exactly two parts on dots. A temporary name like dl123
                    // is renamed to report.pdf in the same folder, while doc.pdf keeps its name
                    // and success gets null.
                    if (StringUtils.isNotEmpty(tempFileName) && 2 != saveFile.getName().split("\\.").length) {
                        String oldPath = saveFile.getParent();
                        File fileNew = new File(oldPath + File.separator + tempFileName);
                        // renameTo returns false on failure, and the listener then still hears
                        // success, with null instead of the name and path.
                        if (saveFile.renameTo(fileNew)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("filename", tempFileName);
                            jsonObject.put("filepath", fileNew.getAbsolutePath());
                            downLoadListener.success(jsonObject);
                        } else {
                            downLoadListener.success(null);
                        }
                    } else {
                        downLoadListener.success(null);
                    }
                }

            } catch (Exception e) {
                // A read or write error is reported only to the listener. Without a listener, it
                // is printed and the method still returns saveFile.
                e.printStackTrace();
                if (downLoadListener != null) {
                    downLoadListener.failed(e);
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (downLoadListener != null) {
            // A non-2xx status reaches the listener as TimeOutException. With no listener, the
            // method simply returns saveFile without having written it.
            downLoadListener.failed(new TimeOutException("下载失败"));
        }

        return saveFile;
    }


    /**
     * Same flow as downLoadFileSingleClient, but on a freshly built download client and with debug
     * logging of the request, response, header name and outcome. It differs in one case: an error
     * whose text contains source exhausted prematurely is reported as success with null.
     */
    public File downLoadFile(String url, File saveFile, final DownLoadListener downLoadListener) throws Exception {
        if (saveFile == null || saveFile.isDirectory()) {
            FileNotFoundException e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }
        Request request = new Request.Builder().url(url).build();
        Log.d("XDev", "OkHttpHelper文件下载 request ==> " + request);

        // A new client is built for each download, so no connections or interceptors are shared
        // between downloads.
        OkHttpClient downloadOkHttpClient = getDownloadOkHttpClient(downLoadListener);
        Call call = downloadOkHttpClient.newCall(request);


        Response response = call.execute();
        Log.d("XDev", "OkHttpHelper文件下载 response ==> " + response);

        String tempFileName = getHeaderFileName(response);
        Log.d("XDev", "OkHttpHelper文件下载 filename ==> " + tempFileName);

        if (response.isSuccessful()) {
            Log.d("XDev", "OkHttpHelper downLoadFile success ==> " + "true");
            SizeDownLoadListener sizeRespListener = null;
            if (downLoadListener instanceof SizeDownLoadListener) {
                sizeRespListener = (SizeDownLoadListener) downLoadListener;
            }
            InputStream in = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            try {
                ResponseBody body = response.body();
                float count = body.contentLength();
                float current = 0;
                byte[] bytes = new byte[1024];
                int len = 0;
                in = body.byteStream();
                fos = new FileOutputStream(saveFile);
                bis = new BufferedInputStream(in);
                while ((len = bis.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    current += len;
                    if (downLoadListener != null && count > 0) {
                        downLoadListener.onDownLoading((long) (current / count * 100f));
                    }
                    if (sizeRespListener != null) {
                        sizeRespListener.onDownLoading(current, count);
                    }
                }
                Log.d("XDev", "OkHttpHelper downLoadFile downLoadListener != null ==> " + (downLoadListener != null));

                if (downLoadListener != null) {
                    if (StringUtils.isNotEmpty(tempFileName) && 2 != saveFile.getName().split("\\.").length) {


                        String oldPath = saveFile.getParent();
                        File fileNew = new File(oldPath + File.separator + tempFileName);
                        if (saveFile.renameTo(fileNew)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("filename", tempFileName);
                            jsonObject.put("filepath", fileNew.getAbsolutePath());
                            Log.d("XDev", "OkHttpHelper文件下载 jsonObject ==> " + jsonObject);

                            downLoadListener.success(jsonObject);
                        } else {
                            downLoadListener.success(null);
                        }
                    } else {
                        downLoadListener.success(null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (downLoadListener != null) {
                    //主要是文件大小和服务器返回得文件大小不一致忽略错误
                    if (e.toString().contains("source exhausted prematurely")) {
                        downLoadListener.success(null);
                    } else {
                        downLoadListener.failed(e);
                    }
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.d("XDev", "OkHttpHelper downLoadFile failed ==> " + "true");

            if (downLoadListener != null) {
                downLoadListener.failed(new TimeOutException("下载失败"));
            }
        }
        Log.d("XDev", "OkHttpHelper downLoadFile saveFile ==> " + saveFile);

        return saveFile;
    }


    /**
     * Download variant that adds caller headers and query parameters, then follows the same
     * streaming, rename and progress steps on a fresh download client. Both maps must be non-null
     * because they are iterated directly. Unlike the other two variants, it throws a generic
     * Exception on a read error or a non-2xx status when no listener is given.
     */
    public File downLoadFile(String url, Map<String, String> params, Map<String, String> headers, File saveFile, final DownLoadListener downLoadListener) throws Exception {


        if (saveFile == null || saveFile.isDirectory()) {
            FileNotFoundException e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }

        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        // Parameters go through addQueryParameter, which percent-encodes them, so a b becomes
        // a%20b. Any query already in url is kept in front of them.
        HttpUrl httpUrl = HttpUrl.parse(url).newBuilder().build();
        HttpUrl.Builder builderForUrl = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builderForUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        httpUrl = builderForUrl.build();

        Request request = builder.url(httpUrl).build();
        OkHttpClient downloadOkHttpClient = getDownloadOkHttpClient(downLoadListener);
        Call call = downloadOkHttpClient.newCall(request);

        Response response = call.execute();

        String tempFileName = getHeaderFileName(response);
        if (response.isSuccessful()) {
            SizeDownLoadListener sizeRespListener = null;
            if (downLoadListener instanceof SizeDownLoadListener) {
                sizeRespListener = (SizeDownLoadListener) downLoadListener;
            }
            InputStream in = null;
            BufferedInputStream bis = null;
            FileOutputStream fos = null;
            try {
                ResponseBody body = response.body();
                float count = body.contentLength();
                float current = 0;
                byte[] bytes = new byte[1024];
                int len = 0;
                in = body.byteStream();
                fos = new FileOutputStream(saveFile);
                bis = new BufferedInputStream(in);
                while ((len = bis.read(bytes)) != -1) {
                    fos.write(bytes, 0, len);
                    current += len;
                    if (downLoadListener != null && count > 0) {
                        downLoadListener.onDownLoading((long) (current / count * 100f));
                    }
                    if (sizeRespListener != null) {
                        sizeRespListener.onDownLoading(current, count);
                    }
                }
                if (downLoadListener != null) {
                    if (StringUtils.isNotEmpty(tempFileName) && 2 != saveFile.getName().split("\\.").length) {
                        String oldPath = saveFile.getParent();
                        File fileNew = new File(oldPath + File.separator + tempFileName);
                        if (saveFile.renameTo(fileNew)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("filename", tempFileName);
                            jsonObject.put("filepath", fileNew.getAbsolutePath());
                            downLoadListener.success(jsonObject);
                        } else {
                            downLoadListener.success(null);
                        }
                    } else {
                        downLoadListener.success(null);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (downLoadListener != null) {
                    if (e.toString().contains("source exhausted prematurely")) {
                        downLoadListener.success(null);
                    } else {
                        downLoadListener.failed(e);
                    }
                } else {
                    // Without a listener, a read or write error becomes a generic Exception here,
                    // and the finally block still closes the streams.
                    throw new Exception("文件下载失败");
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A non-2xx status likewise goes to the listener, or becomes a thrown Exception when
            // there is none.
            if (downLoadListener != null) {
                downLoadListener.failed(new TimeOutException("下载失败"));
            } else {
                throw new Exception("文件下载失败");
            }
        }
        return saveFile;
    }


    /**
     * Double-checked lazy init under the class lock. The second null check stops two threads that
     * both passed the first check from building two clients. The client uses a 10 s connect and a
     * 20 s read timeout via getOkhttpBuilder.
     */
    private OkHttpClient getInstantceOkHttpClientforWebview() {
        if (okHttpClient == null) {
            synchronized (OkHttpHelper.class) {
                if (okHttpClient == null) {
                    try {
                        OkHttpClient.Builder builder = getOkhttpBuilder(10,20);
                        if (builder instanceof OkHttpClient.Builder) {
                            okHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
                        } else {
                            okHttpClient = builder.build();
                        }

                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return okHttpClient;
    }
    /**
     * The first call caches a client from getDownloadOkHttpClient. Later calls derive a new client
     * from the cached one, keeping its connection pool, timeouts and SSL setup but replacing the
     * network interceptor with one bound to the new listener. If rebuilding throws, a fresh client
     * from getDownloadOkHttpClient replaces the cached one.
     */
    public OkHttpClient getDownloadOkHttpClient2(DownLoadListener downLoadListener) {
        if (downloadClient == null) {
            downloadClient = getDownloadOkHttpClient(downLoadListener);
        } else {
            try {
                final Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                final String country = locale.getCountry();
                String language = locale.getLanguage();
                if ("TW".equalsIgnoreCase(country)) {
                    language = "zh_TW";
                }
                final String finalLanguage = language;
                Interceptor interceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                        builder.removeHeader("Content-Type");
                        Response source = chain.proceed(builder.build());
                        return source.newBuilder().body(new DownloadResponseBody(source, downLoadListener)).build();
                    }
                };
                OkHttpClient.Builder builder = downloadClient.newBuilder();
                // Clearing first stops interceptors from piling up. Without it, each download
                // would add another header-and-body wrapper on top of those from earlier calls.
                builder.networkInterceptors().clear();
                builder.addNetworkInterceptor(interceptor);
                if (builder instanceof OkHttpClient.Builder) {
                    downloadClient = NBSOkHttp3Instrumentation.builderInit(builder);
                } else {
                    downloadClient = builder.build();
                }
            } catch (Exception e) {
                e.printStackTrace();
                downloadClient = getDownloadOkHttpClient(downLoadListener);
            }
        }
        return downloadClient;
    }

    /**
     * Builds a download client whose network interceptor adds the common headers, drops
     * Content-Type and wraps the response body in DownloadResponseBody. As a network interceptor,
     * it runs for each network request, including each redirect hop. Timeouts are 20 s connect, 25
     * s read and 60 s write, and no EncryptInterceptor is added.
     */
    public OkHttpClient getDownloadOkHttpClient(DownLoadListener downLoadListener) {
        try {
            final Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
            final String country = locale.getCountry();
            String language = locale.getLanguage();
            if ("TW".equalsIgnoreCase(country)) {
                language = "zh_TW";
            }
            TimeZone.getDefault();

            final String finalLanguage = language;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (isTrustSsl()) {
                builder.hostnameVerifier(hostNameVerifier());
            }
            builder.sslSocketFactory(createSSLSocketFactory());

            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                    builder.removeHeader("Content-Type");
                    Response source = chain.proceed(builder.build());
                    // Only the body is replaced; the status and headers of the network response
                    // pass through unchanged.
                    return source.newBuilder().body(new DownloadResponseBody(source, downLoadListener)).build();
                }
            };

            builder.addNetworkInterceptor(interceptor);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(25, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            builder.cookieJar(new WebviewShareCookie());
            if (builder instanceof OkHttpClient.Builder) {
                return NBSOkHttp3Instrumentation.builderInit(builder);
            }
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Header builder without the user-id pair.
     */
    public Request.Builder getBuildHeader(Interceptor.Chain chain, String finalLanguage, String country) {
      return getBuildHeader(chain, finalLanguage, country, false);
    }

    /**
     * Copies the chain's request and adds the common headers. Because addHeader appends, a header
     * already on the request gains a second value, while User-Agent is removed first so that
     * exactly one is sent. The token headers, adpn and X-Release are added only when their values
     * are non-empty.
     */
    public Request.Builder getBuildHeader(Interceptor.Chain chain, String finalLanguage, String country, boolean isUse) {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        // Accept-Language joins language and country, so zh_TW and TW give zh_TW-TW,zh;q=0.5.
        // Accept-Encoding identity asks the server for an uncompressed body.
        builder.addHeader("Accept-Language", finalLanguage + "-" + country + ",zh;q=0.5")
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("emdeviceid", WeaverUtil.getDeviceId(WeaverApplication.application))
                .addHeader("Accept-Charset", "utf-8;q=0.7,*;q=0.7")
                .addHeader("emclienttag", ActivityUtil.getUpdateClientid(WeaverApplication.application));

        if (StringUtils.isNotEmpty(access_token)) {
            builder.addHeader("access_token", access_token)
                    .addHeader("emaccesstk", access_token);
        }
        if (StringUtils.isNotEmpty(packAgeName)) {
            builder.addHeader("adpn", packAgeName);
        }
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", ActivityUtil.getUseAgentStr(WeaverApplication.application, ""));

        // With isUse set, the token and the configured user id are added as well. The catch lets
        // the request go on when the config, its contacts or a value is missing, though the first
        // of the two headers may already have been added.
        if (isUse) {
            try {
                builder.addHeader("emheadercode", access_token).addHeader("emheaderuserid", WeaverApplication.config.contacts.userId);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        if (StringUtils.isNotEmpty(gray_level_test_header)) {
            builder.addHeader("X-Release", gray_level_test_header);
        }
        return builder;
    }

    /**
     * Extracts a file name from Content-Disposition by deleting the known prefixes, quotes and
     * semicolons, then URL-decoding the rest. The name is accepted only when it splits into
     * exactly two parts on dots: attachment; filename="report.pdf" gives report.pdf, while a.b.pdf
     * or README gives an empty string. Decoding failures are printed and also give an empty
     * string.
     */
    public static String getHeaderFileName(Response response) {
        String filename = "";
        String dispositionHeader = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(dispositionHeader)) {
            String temp = dispositionHeader.replace("attachment;filename=", "");
            temp = temp.replace("attachment; filename=", "");
            temp = temp.replace("filename*=utf-8", "");
            temp = temp.replace("\"", "");
            temp = temp.replace(";", "");

            try {
                filename = URLDecoder.decode(temp, "utf-8");
                if (StringUtils.isNotEmpty(filename) && 2 == filename.split("\\.").length) {
                    return filename;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Downloads with HttpURLConnection instead of OkHttp, using the same socket factory and host
     * check as the OkHttp clients and a 5 s connect timeout; no read timeout is set here. Progress
     * goes out as a DownLoadBean after each read. Every error after the saveFile check goes to the
     * listener and is not rethrown.
     */
    public void downL(String url, File saveFile, final HttpDownLoadListener downLoadListener) throws Exception {


        if (saveFile == null || saveFile.isDirectory()) {
            FileNotFoundException e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }

        SSLSocketFactory sslSocketFactory = createSSLSocketFactory();

        InputStream in = null;
        FileOutputStream fos = null;
        try {
            HttpURLConnection connection = null;
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(httpUrl.openConnection());
            if (connection instanceof HttpsURLConnection) {
                // The factory is null when its setup failed, and the connection then keeps its
                // default factory.
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }
                if (isTrustSsl()) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(hostNameVerifier());
                }
            }
            connection.setRequestMethod("GET");

            connection.setConnectTimeout(5000);
            connection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            connection.setRequestProperty("Charset", "UTF-8");

            // doOutput stays true for URLs outside the app's server address and is turned off for
            // URLs that start with it. An error while reading the address leaves it true.
            connection.setDoOutput(true);
            try {
                if (url.startsWith(WeaverApplication.application.getServerAdd())) {
                    connection.setDoOutput(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.connect();
            // getContentLength is -1 when the length is unknown, which keeps progress at 0 below.
            int fileLength = connection.getContentLength();

            in = connection.getInputStream();
            fos = new FileOutputStream(saveFile);

            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            // Sizes are shown in megabytes with at most two decimals in the default locale's
            // format; for example, 3145728 bytes gives 3.
            String tempSize = nf.format(fileLength / 1024f / 1024f);

            byte[] bytes = new byte[1024];
            int len = 0;
            long total = 0;
            // One bean is reused and updated for every chunk, so a listener that keeps a reference
            // to it sees the later values.
            DownLoadBean bean = new DownLoadBean();
            while ((len = in.read(bytes)) != -1) {
                total += len;
                // Integer progress is computed from the long total: 1572864 of 3145728 bytes gives
                // 50, and in an English locale the title reads 1.5M/3M.
                long progress = fileLength > 0 ? total * 100 / fileLength : 0;
                fos.write(bytes, 0, len);
                bean.setProgress(progress);
                bean.setTitle(nf.format(total / 1024f / 1024f) + "M" + "/" + tempSize + "M");
                if (downLoadListener != null) {
                    downLoadListener.onDownLoading(bean);
                }
            }
            // success gets null because this path never renames the file.
            if (downLoadListener != null) {

                downLoadListener.success(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (downLoadListener != null) {
                downLoadListener.failed(e);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private class TrustAllCerts implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }


    /**
     * Multipart upload of one file under the media field, with its MIME type guessed from the
     * extension, plus optional text fields. ProgressRequestBody carries the listener, and the
     * result or failure goes both to the listener and to the caller.
     */
    public JSONObject uploadImage(String url, File file, final DownLoadListener downLoadListener, Map<String, String> otherParams) throws Exception {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        RequestBody fileBody = new ProgressRequestBody(0, MediaType.parse(getMimeType(file)), file, downLoadListener);

        // The part's filename is URL-encoded as UTF-8, so my photo.jpg becomes my+photo.jpg.
        builder.addFormDataPart("media", URLEncoder.encode(file.getName(), "utf-8"), fileBody);
        if (otherParams != null) {
            for (Entry<String, String> entry : otherParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            JSONObject resultJosn = StringUtils.String2Json(json, url, otherParams);
            if (downLoadListener != null) {
                downLoadListener.success(resultJosn);
            }
            return resultJosn;

        } else {
            // Any non-2xx status produces one TimeOutException, which is passed to the listener
            // and then thrown.
            Exception e = new TimeOutException("请求失败");
            if (downLoadListener != null) {
                downLoadListener.failed(e);
            }
            throw e;


        }
    }

    /**
     * Posts two images as image_best and image_env, without progress listeners, plus optional text
     * fields. A non-2xx status throws TimeOutException.
     */
    public JSONObject verfyFace(String url, File env, File best, Map<String, String> otherParams) throws Exception {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        RequestBody bestBody = new ProgressRequestBody(0, MediaType.parse(getMimeType(best)), best, null);
        builder.addFormDataPart("image_best", URLEncoder.encode(best.getName(), "utf-8"), bestBody);

        RequestBody envBody = new ProgressRequestBody(0, MediaType.parse(getMimeType(env)), env, null);
        builder.addFormDataPart("image_env", URLEncoder.encode(env.getName(), "utf-8"), envBody);

        if (otherParams != null) {
            for (Entry<String, String> entry : otherParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            return StringUtils.String2Json(json, url, null);
        } else {
            throw new TimeOutException("请求失败");
        }
    }

    /**
     * Returns the lower-cased text after the last dot, so Photo.JPG gives jpg. It returns null for
     * a missing file, a directory, an empty name, a name ending in a dot, or a name with no dot.
     */
    private static String getSuffix(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return null;
        }
    }

    public String getMimeType(File file) {
        String suffix = getSuffix(file);

        String type = "file/*";
        if (suffix == null) {
            return type;
        }
        // 在MIME和文件类型的匹配表中找到对应的MIME类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String fileTypes = mimeTypeMap.getMimeTypeFromExtension(suffix);
        if (fileTypes == null || fileTypes.isEmpty()) {
            return type;
        }
        return fileTypes;
    }

    /**
     * Uploads an in-memory byte array as an octet-stream part named fieldName, which defaults to
     * file, with a UUID file name when none is given. Extra fields use each value's toString.
     * Caller headers become the request's starting headers, to which getBuildHeader then adds the
     * common ones. Success or failure reaches both the listener and the caller.
     */
    public JSONObject uploadFile(String url, byte[] bytes,
                                 final DownLoadListener downLoadListener, Map<String, Object> otherParams, Map<String, String> headerParams, String fieldName, String fileName) throws Exception {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (StringUtils.isEmpty(fieldName)) {
            fieldName = "file";
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = StringUtils.getUUID();
        }
        builder.addFormDataPart(fieldName, URLEncoder.encode(fileName, "utf-8"), RequestBody.create(MediaType.parse("application/octet-stream"), bytes));
        if (otherParams != null && otherParams.size() != 0) {
            for (Entry<String, Object> entry : otherParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        MultipartBody requestBody = builder.build();
        Request.Builder builderRequest = null;
        if (headerParams == null || headerParams.size() == 0) {
            builderRequest = new Request.Builder().url(url).post(requestBody);
        } else {
            // Headers.of rejects null names or values, so every header entry must be complete.
            Headers headers = Headers.of(headerParams);
            builderRequest = new Request.Builder().headers(headers).url(url).post(requestBody);
        }
        Request request = builderRequest.build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            JSONObject resultJosn = StringUtils.String2Json(json, url, otherParams);
            if (downLoadListener != null) {
                downLoadListener.success(resultJosn);
            }
            return resultJosn;

        } else {
            Exception e = new TimeOutException("请求失败");
            if (downLoadListener != null) {
                downLoadListener.failed(e);
            }
            throw e;


        }
    }


    /**
     * Like the byte-array uploadFile, but the part name defaults to fileData, and its body streams
     * the array through Okio in chunks instead of handing OkHttp the whole array at once.
     */
    public JSONObject uploadBytes(String url, final byte[] fileData,
                                  final DownLoadListener downLoadListener, Map<String, Object> otherParams, Map<String, String> headerParams, String fieldName, String fileName) throws Exception {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        if (StringUtils.isEmpty(fieldName)) {
            fieldName = "fileData";
        }
        if (StringUtils.isEmpty(fileName)) {
            fileName = StringUtils.getUUID();
        }
        // contentLength reports the array length, which lets the multipart body compute its total
        // size.
        builder.addFormDataPart(fieldName, URLEncoder.encode(fileName, "utf-8"), new RequestBody() {

            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() throws IOException {
                return fileData.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                if (fileData != null) {
                    Source source = Okio.source(new ByteArrayInputStream(fileData));
                    Buffer buffer = new Buffer();
                    contentLength();
                    int offset = 2048;
                    // Reads up to 2048 bytes into the buffer per pass and writes exactly what was
                    // read, so 5000 bytes go out as 2048, 2048 and 904. A result of -1 ends the
                    // loop.
                    for (long readCount; (readCount = source.read(buffer, offset)) != -1; ) {
                        sink.write(buffer, readCount);
                    }
                }
            }
        });

        if (otherParams != null && otherParams.size() != 0) {
            for (Entry<String, Object> entry : otherParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        MultipartBody requestBody = builder.build();
        Request.Builder builderRequest = null;
        if (headerParams == null || headerParams.size() == 0) {
            builderRequest = new Request.Builder().url(url).post(requestBody);
        } else {
            Headers headers = Headers.of(headerParams);
            builderRequest = new Request.Builder().headers(headers).url(url).post(requestBody);
        }
        Request request = builderRequest.build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            JSONObject resultJosn = StringUtils.String2Json(json, url, otherParams);
            if (downLoadListener != null) {
                downLoadListener.success(resultJosn);
            }
            return resultJosn;

        } else {
            Exception e = new TimeOutException("请求失败");
            if (downLoadListener != null) {
                downLoadListener.failed(e);
            }
            throw e;


        }
    }


    /**
     * File upload that first adds a plain fileName text field, then the file part under fieldName
     * (default file). Both are named from fileName or, when it is empty, from the file's own name.
     * The rest matches the byte-array version.
     */
    public JSONObject uploadFile(String url, File file,
                                 final DownLoadListener downLoadListener, Map<String, Object> otherParams, Map<String, String> headerParams, String fieldName, String fileName) throws Exception {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (StringUtils.isEmpty(fileName)) {
            builder.addFormDataPart("fileName", URLEncoder.encode(file.getName(), "utf-8"));
        } else {
            builder.addFormDataPart("fileName", URLEncoder.encode(fileName, "utf-8"));
        }
        RequestBody fileBody = new ProgressRequestBody(0, MediaType.parse("application/octet-stream"), file, downLoadListener);

        if (StringUtils.isEmpty(fieldName)) {
            fieldName = "file";
        }
        if (StringUtils.isEmpty(fileName)) {
            builder.addFormDataPart(fieldName, URLEncoder.encode(file.getName(), "utf-8"), fileBody);
        } else {
            builder.addFormDataPart(fieldName, URLEncoder.encode(fileName, "utf-8"), fileBody);

        }
        if (otherParams != null && otherParams.size() != 0) {
            for (Entry<String, Object> entry : otherParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        MultipartBody requestBody = builder.build();
        Request.Builder builderRequest = null;
        if (headerParams == null || headerParams.size() == 0) {
            builderRequest = new Request.Builder().url(url).post(requestBody);
        } else {
            Headers headers = Headers.of(headerParams);
            builderRequest = new Request.Builder().headers(headers).url(url).post(requestBody);
        }
        Request request = builderRequest.build();
        Response response = getOkHttpClient().newCall(request).execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            JSONObject resultJosn = StringUtils.String2Json(json, url, otherParams);
            if (downLoadListener != null) {
                downLoadListener.success(resultJosn);
            }
            return resultJosn;

        } else {
            Exception e = new TimeOutException("请求失败");
            if (downLoadListener != null) {
                downLoadListener.failed(e);
            }
            throw e;


        }
    }

    /**
     * Chooses the part layout from the URL. A URL containing api/media/upload sends the file as
     * media with a guessed MIME type; any other URL sends it as file with
     * application/octet-stream. A name text field is always added first. The call is kept in
     * uploadFileCall so that cancelUploadFile can stop it.
     */
    public JSONObject uploadFile(String url, File file, final DownLoadListener downLoadListener, Map<String, String> otherParams) throws Exception {

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("name", URLEncoder.encode(file.getName(), "utf-8"));

        if (url.contains("api/media/upload")) {
            RequestBody fileBody = new ProgressRequestBody(0, MediaType.parse(getMimeType(file)), file, downLoadListener);
            builder.addFormDataPart("media", URLEncoder.encode(file.getName(), "utf-8"), fileBody);
        } else {
            RequestBody fileBody = new ProgressRequestBody(0, MediaType.parse("application/octet-stream"), file, downLoadListener);
            builder.addFormDataPart("file", URLEncoder.encode(file.getName(), "utf-8"), fileBody);
        }


        if (otherParams != null) {
            for (Entry<String, String> entry : otherParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder().url(url).post(requestBody).build();
        uploadFileCall = getOkHttpClient().newCall(request);
        Response response = uploadFileCall.execute();
        if (response.isSuccessful()) {
            String json = response.body().string();
            JSONObject resultJosn = StringUtils.String2Json(json, url, otherParams);
            if (downLoadListener != null) {
                downLoadListener.success(resultJosn);
            }
            return resultJosn;
        } else {
            Exception e = new TimeOutException("请求失败");
            if (downLoadListener != null) {
                downLoadListener.failed(e);
            }
            throw e;
        }
    }

    /**
     * Cancels the last call started by the four-argument uploadFile, after which the thread
     * blocked in its execute gets an IOException. A call that has already finished is unaffected.
     */
    public void cancelUploadFile() {

        try {
            if (uploadFileCall != null) {
                uploadFileCall.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Storing the token affects every request built afterwards through getBuildHeader and can make
     * isTrustSsl return false. Clients already cached keep the trust mode they were built with.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
        // the session's key, which the legacy client.do pages carry as their sessionkey parameter
        Constants.sessionKey = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getGray_level_test_header() {
        return gray_level_test_header;
    }

    /**
     * Takes effect on the next request, because getBuildHeader reads the field each time.
     */
    public void setGray_level_test_header(String gray_level_test_header) {
        this.gray_level_test_header = gray_level_test_header;
    }

    /**
     * Runs the logout GET on a new thread, so it returns immediately. After the request, it clears
     * the Apache cookie store and drops the singleton, so the next getInstance builds a new helper
     * with no token and no cached OkHttp clients. If the request throws, both of these steps are
     * skipped.
     */
    public static void sendLogOut() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The session key is put into the query string exactly as stored, without URL
                    // encoding.
                    String urlLogOut = Constants.serverAdd + "?method=logout&sessionkey="
                            + Constants.sessionKey;

                    HttpGet httpget = new HttpGet(urlLogOut);

                    DefaultHttpClient client = OkHttpHelper.httpClient;

                    if (!(client instanceof HttpClient)) {

                        client.execute(httpget);

                    } else {

                        NBSInstrumentationHttpClient.execute((HttpClient) client, httpget);

                    }

                    OkHttpHelper.httpClient.setCookieStore(null);
                    OkHttpHelper.instance = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }


    /**
     * Fetches through the Apache client and decodes the body as UTF-8. A null entity passes null
     * to String2Json.
     */
    public JSONObject getAndGetJsonWithNoSession(String url) throws Exception {
        HttpEntity entity = getHttpEntity(url);
        return StringUtils.String2Json(entity == null ? null : EntityUtils.toString(entity, HTTP.UTF_8));
    }

    /**
     * Returns false only when the config exists, its android_SSLcertificates flag is set and a
     * token is stored. Before login, with the flag off, or if reading the config throws, it
     * returns true.
     */
    public boolean isTrustSsl() {
        try {
            if (WeaverApplication.config != null) {
                if (WeaverApplication.config.android_SSLcertificates && StringUtils.isNotEmpty(access_token)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Host check that passes each hostname and session to ActivityUtil.intercepte and returns its
     * answer.
     */
    private HostnameVerifier hostNameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                boolean isValid = ActivityUtil.intercepte(hostname, session);

                return isValid;
            }
        };
    }


    /**
     * Returns the live content stream of a 200 response. The caller must read and close it to
     * release the pooled connection.
     */
    public InputStream getStream(String url) throws Exception {

        HttpEntity entity = getHttpEntity(url);

        return entity == null ? null : entity.getContent();
    }

    /**
     * GET through the shared Apache client. Non-200 bodies are consumed first, then a 408 raises
     * TimeOutException and any other non-200 raises RuntimeException. On a 200, the static cookie
     * is updated and the unread entity is returned.
     */
    public HttpEntity getHttpEntity(String url) throws Exception {
        String beginLog = "url: " + url + "---beginTime: " + CalUtil.getDateAndTime(System.currentTimeMillis());

        HttpGet getRequest = new HttpGet(url);

        HttpEntity entity = null;
        HttpResponse response;
        DefaultHttpClient client = OkHttpHelper.httpClient;

        if (!(client instanceof HttpClient)) {

            response = client.execute(getRequest);

        } else {

            response = NBSInstrumentationHttpClient.execute((HttpClient) client, getRequest);

        }
        // consumeContent reads the rest of a non-200 body so that its connection goes back to the
        // manager before the exception leaves.
        if (response.getStatusLine().getStatusCode() != 200 && response.getEntity() != null) {
            response.getEntity().consumeContent();
        }
        if (response.getStatusLine().getStatusCode() == 408) {
            throw new TimeOutException();
        }
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new RuntimeException("Request_failed(请求失败)");
        }

        if (response.getStatusLine().getStatusCode() == 200) {
            // The loop leaves the static cookie at the store's last entry. An empty store keeps
            // the previous value.
            List<Cookie> cookies = OkHttpHelper.httpClient.getCookieStore().getCookies();
            for (int i = 0; i < cookies.size(); i++) {
                cookie = cookies.get(i);
            }
            entity = response.getEntity();
        }
        String endLog = "url: " + url + "-----endTime: " + CalUtil.getDateAndTime(System.currentTimeMillis());

        return entity;
    }

    /**
     * Apache multipart upload in which each map entry becomes a text part and an existing file is
     * added as file. The body is read line by line, so line breaks are dropped: {"a":, a newline
     * and 1} reaches String2Json as {"a":1}. A non-200 status yields an empty string.
     */
    public JSONObject uploadImageFile(String url, Map<String, String> fileParam, File file) throws Exception {

        HttpPost pos = new HttpPost(url);

        MultipartEntity muiltipartEntity = new MultipartEntity();

        if (fileParam != null && !fileParam.isEmpty()) {

            Set<Entry<String, String>> entrySet = fileParam.entrySet();
            for (Entry<String, String> entry : entrySet) {

                muiltipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue()));
            }
        }

        if (file != null && file != null && file.exists()) {
            FileBody body = new FileBody(file);
            muiltipartEntity.addPart("file", body);
        }
        pos.setEntity(muiltipartEntity);
        HttpResponse response;
        DefaultHttpClient client = OkHttpHelper.httpClient;

        if (!(client instanceof HttpClient)) {

            response = client.execute(pos);

        } else {

            response = NBSInstrumentationHttpClient.execute((HttpClient) client, pos);

        }
        int httpcode = response.getStatusLine().getStatusCode();
        StringBuffer sb = new StringBuffer();
        if (httpcode == HttpStatus.SC_OK) {
            // 判断请求是否成功
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }

        }

        // Aborting after the read releases the connection even when the body was not consumed.
        pos.abort();

        return StringUtils.String2Json(sb.toString());
    }

    /**
     * Same as uploadImageFile, but the file part is named uploadFile.
     */
    public JSONObject uploadMediaFile(String url, Map<String, String> fileParam, File file) throws Exception {

        HttpPost pos = new HttpPost(url);

        MultipartEntity muiltipartEntity = new MultipartEntity();

        if (fileParam != null && !fileParam.isEmpty()) {

            Set<Entry<String, String>> entrySet = fileParam.entrySet();
            for (Entry<String, String> entry : entrySet) {

                muiltipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue()));
            }
        }

        if (file != null && file != null && file.exists()) {
            FileBody body = new FileBody(file);
            muiltipartEntity.addPart("uploadFile", body);
        }
        pos.setEntity(muiltipartEntity);
        HttpResponse response;
        DefaultHttpClient client = OkHttpHelper.httpClient;

        if (!(client instanceof HttpClient)) {

            response = client.execute(pos);

        } else {

            response = NBSInstrumentationHttpClient.execute((HttpClient) client, pos);

        }
        int httpcode = response.getStatusLine().getStatusCode();
        StringBuffer sb = new StringBuffer();
        if (httpcode == HttpStatus.SC_OK) {
            // 判断请求是否成功
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }

        }

        pos.abort();

        return StringUtils.String2Json(sb.toString());
    }

    /**
     * Same as uploadMediaFile, but the caller names the file part.
     */
    public JSONObject uploadMediaFile(String url, Map<String, String> fileParam, String firlename, File file) throws Exception {

        HttpPost pos = new HttpPost(url);

        MultipartEntity muiltipartEntity = new MultipartEntity();

        if (fileParam != null && !fileParam.isEmpty()) {

            Set<Entry<String, String>> entrySet = fileParam.entrySet();
            for (Entry<String, String> entry : entrySet) {

                muiltipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue()));
            }
        }

        if (file != null && file != null && file.exists()) {
            FileBody body = new FileBody(file);
            muiltipartEntity.addPart(firlename, body);
        }
        pos.setEntity(muiltipartEntity);
        HttpResponse response;
        DefaultHttpClient client = OkHttpHelper.httpClient;

        if (!(client instanceof HttpClient)) {

            response = client.execute(pos);

        } else {

            response = NBSInstrumentationHttpClient.execute((HttpClient) client,
                    pos);
        }
        int httpcode = response.getStatusLine().getStatusCode();
        StringBuffer sb = new StringBuffer();
        if (httpcode == HttpStatus.SC_OK) {
            // 判断请求是否成功
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }

        }

        pos.abort();

        return StringUtils.String2Json(sb.toString());
    }

    /**
     * Adds the text fields into the caller's entity and posts it. The call changes that entity, so
     * reusing it later sends those parts again.
     */
    public JSONObject uploadMediaFiles(String url, Map<String, String> fileParam, CustomMultipartEntity muiltipartEntity) throws Exception {

        HttpPost pos = new HttpPost(url);

        if (fileParam != null && !fileParam.isEmpty()) {

            Set<Entry<String, String>> entrySet = fileParam.entrySet();
            for (Entry<String, String> entry : entrySet) {

                muiltipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue()));
            }
        }
        pos.setEntity(muiltipartEntity);
        HttpResponse response;
        DefaultHttpClient client = OkHttpHelper.httpClient;

        if (!(client instanceof HttpClient)) {

            response = client.execute(pos);

        } else {

            response = NBSInstrumentationHttpClient.execute((HttpClient) client, pos);

        }
        int httpcode = response.getStatusLine().getStatusCode();
        StringBuffer sb = new StringBuffer();
        if (httpcode == HttpStatus.SC_OK) {
            // 判断请求是否成功
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }

        }

        pos.abort();

        return StringUtils.String2Json(sb.toString());
    }

    /**
     * Parses the text returned by post4uploadPhoto, which is null when the response has no entity.
     */
    public JSONObject postAndGetJsonForUploadPhoto(String url, NameValuePair... nameValuePairs) throws Exception {

        return StringUtils.String2Json(post4uploadPhoto(url, nameValuePairs));
    }

    /**
     * Multipart form POST of UTF-8 text parts through the shared Apache client. A failed attempt
     * that is not a refused connection increments i, and i reaching 3 on the third failure
     * rethrows that exception. A 408 or other non-200 status is thrown inside the loop, so it
     * counts as a failed attempt too.
     */
    public String post4uploadPhoto(String url, NameValuePair... nameValuePairs) throws Exception {
        String result = null;
        HttpEntity httpEntity = null;
        HttpResponse httpResponse = null;
        HttpPost httppost = null;
        int i = 0;
        try {
            // up to three attempts, one second apart
            do {
                try {
                    // The entity and the request are built anew on each attempt.
                    MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    for (NameValuePair nameValuePair : nameValuePairs) {
                        ContentBody contentBody = new StringBody(nameValuePair.getValue(), Charset.forName(HTTP.UTF_8));
                        mpEntity.addPart(nameValuePair.getName(), contentBody);
                    }
                    httppost = new HttpPost(url);
                    httppost.setEntity(mpEntity);

                    DefaultHttpClient client = OkHttpHelper.httpClient;
                    if (!(client instanceof HttpClient)) {
                        httpResponse = client.execute(httppost);
                    } else {
                        httpResponse = NBSInstrumentationHttpClient.execute((HttpClient) client, httppost);
                    }

                    if (httpResponse.getStatusLine().getStatusCode() == 408) {
                        httppost.abort();
                        throw new TimeOutException();
                    } else if (httpResponse.getStatusLine().getStatusCode() != 200) {
                        httppost.abort();
                        throw new RuntimeException("Request_failed(请求失败)");
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A HttpHostConnectException is rethrown at once, without a retry or a pause.
                    if (e instanceof HttpHostConnectException) {
                        throw e;
                    }
                    i++;
                    if (i < 3) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e1) {
                        }
                    } else {
                        throw e;
                    }
                }
            } while (i < 3);
        } catch (Throwable e) {
            throw e;
        }

        // Reached only after a 200 breaks the loop. The body is decoded as UTF-8.
        httpEntity = httpResponse.getEntity();
        if (httpEntity != null) {
            result = EntityUtils.toString(httpEntity, HTTP.UTF_8);
        }
        return result;
    }

    /**
     * Copies the stream from getStream on the singleton into filePath and returns that path, or
     * null on any error. It needs getInstance to have run, because it reads the static instance.
     */
    public String DownloadMedia(String fileUrl, String filePath) {
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            fileOutputStream = new FileOutputStream(filePath);
            try {
                inputStream = OkHttpHelper.instance.getStream(fileUrl);
                byte[] buffer = new byte[1024];
                int len = 0;
                // getStream returns null when there is no entity, which makes this read throw and
                // the method return null.
                while ((len = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, len);
                }
            } catch (Exception f) {
                f.printStackTrace();
                return null;
            }
            return filePath;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

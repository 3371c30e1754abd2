/*
 * Image downloader for the image loader that opens each URL through NBSInstrumentation and applies
 * the configured connect and read timeouts. For HTTPS it also installs its own SSL socket factory
 * and a hostname verifier before the stream is opened. The response body is returned wrapped in a
 * 32 KB buffer.
 */
package com.talrilia.imkit.utils;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imageloader.core.download.BaseImageDownloader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class RongAuthImageDownloader extends BaseImageDownloader {

    /**
     * Each hostname check is delegated to ActivityUtil.intercepte, and its return value alone
     * decides whether the host is accepted.
     */
    final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return ActivityUtil.intercepte(hostname,session);
        }
    };
    /**
     * Built once per downloader instance from sslContextForTrustedCertificates(). If that returns
     * null, getSocketFactory() throws NullPointerException and the constructor fails.
     */
    private SSLSocketFactory mSSLSocketFactory = sslContextForTrustedCertificates().getSocketFactory();

    public RongAuthImageDownloader(Context context) {
        super(context);
    }

    public RongAuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    /**
     * Opens the image URI and returns its body stream. The URL is cast to HttpURLConnection
     * without a check, so URIs whose connection is not HTTP(S) fail with ClassCastException.
     */
    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            // A malformed URI is rethrown unchanged as MalformedURLException, which is an
            // IOException, to the image loader.
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
            throw e;
        }

        URLConnection urlConnection = NBSInstrumentation.openConnection(url.openConnection());

        ((HttpURLConnection) urlConnection).setConnectTimeout(connectTimeout);
        ((HttpURLConnection) urlConnection).setReadTimeout(readTimeout);

        // Only HTTPS connections get the custom socket factory and hostname verifier; plain HTTP
        // uses the connection as opened.
        if (urlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection connection = (HttpsURLConnection) urlConnection;
            connection.setSSLSocketFactory(mSSLSocketFactory);
            connection.setHostnameVerifier(DO_NOT_VERIFY);
        }

        // The 32 * 1024 = 32768-byte buffer lets the decoder read the network stream in larger
        // chunks.
        return new BufferedInputStream(urlConnection.getInputStream(), 32 * 1024);
    }

    /**
     * 获取SSLContext 再设置到链接的connection
     */
    private SSLContext sslContextForTrustedCertificates() {

        SSLContext context = null;

        try {
            // Requests the "SSL" protocol from the installed providers. NoSuchAlgorithmException
            // and KeyManagementException are only printed.
            context = SSLContext.getInstance("SSL");
            // Null key managers, trust managers and SecureRandom make SSLContext.init use the
            // provider's defaults for each.
            context.init(null, (TrustManager[]) null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // This value is null when either exception was caught.
        return context;

    }


    class miTM implements javax.net.ssl.TrustManager, javax.net.ssl.X509TrustManager {
        public boolean isServerTrusted(
                java.security.cert.X509Certificate[] certs) {
            return true;
        }

        public boolean isClientTrusted(
                java.security.cert.X509Certificate[] certs) {
            return true;
        }

        public void checkServerTrusted(
                java.security.cert.X509Certificate[] certs, String authType)
                throws java.security.cert.CertificateException {
            return;
        }

        public void checkClientTrusted(
                java.security.cert.X509Certificate[] certs, String authType)
                throws java.security.cert.CertificateException {
            return;
        }

        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}

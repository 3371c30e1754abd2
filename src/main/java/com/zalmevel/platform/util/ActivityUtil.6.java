package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import com.blankj.utilcode.util.NetworkUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.Callable;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.login.LoginException;
import org.json.JSONObject;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

public class ActivityUtil {
    
    /**
     * 将日志输出文件下载回来；log 为空时删除本地的 log.txt
     * @param mContext
     * @param mJSONObject 其中 log 字段为 log.txt 的 url 地址或日志文本
     */
    public static void downLoadHtml(final Context mContext, JSONObject mJSONObject) {
        final String log = JSonUtil.getString(mJSONObject, "log");
        if(!StringUtils.isBlank(log)){
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            
            try {
                if(log.startsWith("http")){
                    URL url = new URL(log);
                    URLConnection conn = NBSInstrumentation.openConnection(url.openConnection());
                    try {
                        if (log.startsWith("https:")) {
                            TrustManager[] xtmArray = {new X509TrustManager() {
                                @Override
                                public void checkClientTrusted(X509Certificate[] arg0,
                                                               String arg1) {
                                }

                                @Override
                                public void checkServerTrusted(X509Certificate[] arg0,
                                                               String arg1) {
                                }

                                @Override
                                public X509Certificate[] getAcceptedIssuers() {
                                    return null;
                                }
                            }};
                            SSLContext sslContext = SSLContext.getInstance("SSL");
                            sslContext.init(null, xtmArray, new SecureRandom());

                            SSLSocketFactory ssf = sslContext.getSocketFactory();
                            ((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
                            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return intercepte(hostname, session);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    conn.connect();
                    is = conn.getInputStream();
                } else {
                    String content = URLEncoder.encode("logusetext:" + log);
                    is = new ByteArrayInputStream(content.getBytes());
                }
                File dic =  new File( Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/download/");
                if(!dic.exists()){
                    dic.mkdirs();
                }
                File desFile = new File(dic, "log.txt");
                fos = new FileOutputStream(desFile);
                bis = new BufferedInputStream(is);
                int len = -1;
                byte[] b = new byte[1024];
                while ((len = bis.read(b)) != -1) {
                    fos.write(b, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(fos != null) {
                        fos.close();
                    }
                    if(bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            File logFile = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/download/" + "log.txt");
            if(logFile.exists()){
                logFile.delete();
            }
        }
    }
    

    public static void switchUser(final Context context,final JSONObject mJSONObject){
        final String myserver = WeaverApplication.config.contacts.server;
        EMobileTask.doAsync(context, null, context.getString(R.string.doc_net_request), new Callable<Object>() {
            @Override
            public Object call() {
                RongIM.getInstance().disconnectionXmpp();
                // 停止消息服务线程
                MessageService.getInstance().destoryLoginThread();
                // 关闭数据库
                EM_DBHelper.getEMDBHelper().closeDB();
                try {
                    RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                try {
                    RongIM.getInstance().logoutRtmClient();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String msg = LanguageUtil.getText(context,"login_failure")  + ":";
                try {
                    String mErr = getDataFromJson(mJSONObject, "errcode");
                    if (!"0".equals(mErr)) { // 是否失败
                        msg += getDataFromJson(mJSONObject, "errmsg") + ":" + mErr;
                        return new LoginException(msg);
                    }
                } catch (Exception e) {
                    msg += LanguageUtil.getText(context,"no_wifi_or_server_error");
                    return new LoginException(msg);
                }

                WeaverApplication.application.setServerAddress(myserver);
                WeaverApplication.application.setBaseUserId(getDataFromJson(mJSONObject, "base_user_id"));
                String token = getDataFromJson(mJSONObject, "access_token");
                OkHttpHelper.getInstance(context).setAccess_token(token);
                Contacts contacts = new Contacts();
                contacts.operationLogId = getDataFromJson(mJSONObject, "operationLogId");
                contacts.gender = getDataFromJson(mJSONObject, "gender");
                contacts.nickName = getDataFromJson(mJSONObject, "base_nick_name");
                contacts.mobile = getDataFromJson(mJSONObject, "mobile");
                contacts.avatar = getDataFromJson(mJSONObject, "avatar");
                contacts.userName = getDataFromJson(mJSONObject, "base_user_name");
                contacts.userId = getDataFromJson(mJSONObject, "base_user_id");
                contacts.email = getDataFromJson(mJSONObject, "email");
                contacts.birthday = getDataFromJson(mJSONObject, "birthday");
                contacts.enable_redpacket = getDataFromJson(mJSONObject, "enable_redpacket");
                contacts.work_status_icon = getDataFromJson(mJSONObject, "work_cond_icon");
                contacts.work_status_text = getDataFromJson(mJSONObject, "work_cond_txt");
                contacts.work_status_edit = getDataFromJson(mJSONObject, "work_status_edit");
                WeaverApplication.application.setCurrentUserName(contacts.userName);
                contacts.loginId = WeaverApplication.config.contacts.loginId;
                contacts.password = "";
                contacts.server = myserver;
                WeaverApplication.config.contacts = contacts;
                WeaverApplication.config.msg_token = token;
                WeaverApplication.application.setBaseUserId(contacts.userId);
                WeaverApplication.application.setCurrentUserName(contacts.userName);
                RongContext.getInstance().setEnableRedpacket(contacts.enable_redpacket);
                ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
                //缓存服务端相关的信息
                String themeUrl = myserver + "/api/theme/client/get?client_type=3";
                WeaverUtil.cacheServerConfigData(context, myserver, themeUrl);
                RongIM.getSwToken(myserver,false,(Activity)context);

                String userId = myserver + contacts.userId;
                userId = userId.replace(".", "").replace("/", "").replace(":","")
                        .replace("https", "").replace("http", "");

                EM_DataBase.checkSHUDB(context, userId);
                final String server = myserver;
                if (server.endsWith("/emp")) {
                    try {
                        String checkSys = server.substring(0, server.lastIndexOf("/emp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, new Callback<Object>() {
            @Override
            public void onCallback(Object o) {
                WebViewUtil.getInstance().clearWebViewCache(context);
                WebViewUtil.getInstance().clearWebViewCookie(context);
                if (o == null) {
                    ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context,"switchAccountSuccess"));
                    WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("server", myserver);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    AppClose.getInstance().closeAll();
                }else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("server", WeaverApplication.application.getServerAddress());
                    context.startActivity(intent);
                    AppClose.getInstance().closeAllWithOutLogin();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception o) {
                ExceptionWorkAndToast.ExceptionToast(context,o);
            }
        }, false, true);
    }

    /**
     * 拼接 WebView 使用的 User-Agent；u 非空时在其后追加
     */
    public static String getWebViewUseAgentStr(Context context, String u) {
        try {
            if (WeaverApplication.config != null && WeaverApplication.config.useOldUseAgent) {
                String uas = "TongXing/" + getVersionName(context) + " (Linux;U;Android " + getSystemVersion() +
                        ";Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1  Language/" + getSystemLanguage() +
                        " Mode/" + getSystemModel() + " DeviceBrand/" + getDeviceBrand() + " Qiyuesuo/physicalSDK";
                return uas;
            } else if(WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.androidCustomUserAgent)) {
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientType)", "3");
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientVersion)", versionName);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(deviceId)", WeaverUtil.getDeviceId(context));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(osVersion)", String.valueOf(Build.VERSION.SDK_INT));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientModel)", android.os.Build.BRAND + "," + android.os.Build.MODEL);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientFont)", TextFontUtil.getClientFont());
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientLang)", getSystemLanguage());
                try {
                    NetworkUtils.NetworkType mNetworkType = NetworkUtils.getNetworkType();
                    String netWorkType = null;
                    if (mNetworkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        netWorkType = "wifi";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_2G) {
                        netWorkType = "2G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_3G) {
                        netWorkType = "3G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_4G) {
                        netWorkType = "4G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_NO) {
                        netWorkType = "unknow";
                    }
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(networkType)", netWorkType);
                }catch (Exception ex){ex.printStackTrace();}
                try {
                    WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiinfo = wifi_service.getConnectionInfo();
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(BSSID)", wifiinfo.getBSSID());
                    String ssid =  wifiinfo.getSSID();
                    if(ssid !=null){
                        WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(SSID)",  ssid.replace("\"", ""));
                    }
                }catch(Exception ex) {ex.printStackTrace();}
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36" + WeaverApplication.config.androidCustomUserAgent + "TongXing/" + getVersionName(context);
            } else if (StringUtils.isNotEmpty(u)) {
                try {
                    return u + " TongXing/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK";
                } catch (Exception e) {
                    e.printStackTrace();
                    return u;
                }
            } else {
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36 TongXing/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK";
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 拼接网络请求使用的 User-Agent；u 非空时在其后追加
     */
    public static String getUseAgentStr(Context context, String u) {
        try {
            if (WeaverApplication.config != null && WeaverApplication.config.useOldUseAgent) {
                String uas = "E-Mobile7/" + getVersionName(context) + " (Linux;U;Android " + getSystemVersion() +
                        ";Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1  Language/" + getSystemLanguage() +
                        " Mode/" + getSystemModel() + " DeviceBrand/" + getDeviceBrand() + " Qiyuesuo/physicalSDK TongXing/" + getVersionName(context);
                return uas;
            } else if(WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.androidCustomUserAgent)) {
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientType)", "3");
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientVersion)", versionName);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(deviceId)", WeaverUtil.getDeviceId(context));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(osVersion)", String.valueOf(Build.VERSION.SDK_INT));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientModel)", android.os.Build.BRAND + "," + android.os.Build.MODEL);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientFont)", TextFontUtil.getClientFont());
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientLang)", getSystemLanguage());
                try {
                    NetworkUtils.NetworkType mNetworkType = NetworkUtils.getNetworkType();
                    String netWorkType = null;
                    if (mNetworkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        netWorkType = "wifi";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_2G) {
                        netWorkType = "2G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_3G) {
                        netWorkType = "3G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_4G) {
                        netWorkType = "4G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_NO) {
                        netWorkType = "unknow";
                    }
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(networkType)", netWorkType);
                }catch (Exception ex){ex.printStackTrace();}
                try {
                    WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiinfo = wifi_service.getConnectionInfo();
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(BSSID)", wifiinfo.getBSSID());
                    String ssid =  wifiinfo.getSSID();
                    if(ssid !=null){
                        WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(SSID)",  ssid.replace("\"", ""));
                    }
                }catch(Exception ex) {ex.printStackTrace();}
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36" + WeaverApplication.config.androidCustomUserAgent +" TongXing/" + getVersionName(context);
            } else if (StringUtils.isNotEmpty(u)) {
                try {
                    return u + " E-Mobile7/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK TongXing/" + getVersionName(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    return u;
                }
            } else {
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36 E-Mobile7/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK TongXing/" + getVersionName(context);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static String getDeviceBrand() {
        try {
            return Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}

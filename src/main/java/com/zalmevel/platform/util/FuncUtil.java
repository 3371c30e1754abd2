package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the pages of the server's apps in WebViewActivity: an app link is first turned into a
 * signed-in address by the server (/api/agent/client/link/msg, answering "tourl" and the headers
 * to send), then shown; also the server's own pages (/api/integrate/client/url/open) and the icon
 * addresses of the menus.
 */
public class FuncUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** An icon's address: as it is when absolute, else under the server; empty stays empty. */
    public static String initShowIconUrl(String icon, String server) {
        if (StringUtils.isEmpty(icon)) {
            return "";
        }
        if (icon.startsWith("http://") || icon.startsWith("https://") || icon.startsWith("file:")) {
            return icon;
        }
        if (server == null) {
            return icon;
        }
        if (server.endsWith("/") && icon.startsWith("/")) {
            return server + icon.substring(1);
        }
        return (server.endsWith("/") || icon.startsWith("/")) ? server + icon : server + "/" + icon;
    }

    /** Opens an app's page (linkurl, or the app's home when empty). */
    public static void opemH5(Activity activity, String server, String corpid, String agentid, String linkurl, String title) {
        openAgentLink(activity, server, corpid, agentid, linkurl, title, null);
    }

    /** Opens an app from a chat's extension panel; the page knows the chat it came from. */
    public static void opemH5Extend(Activity activity, String server, String corpid, String agentid, String logo, String title, String targetId) {
        Map<String, String> extras = new HashMap<>();
        extras.put("logo", logo);
        extras.put("targetId", targetId);
        extras.put("conversation_click_targetId", targetId);
        openAgentLink(activity, server, corpid, agentid, "", title, extras);
    }

    /**
     * Opens the page a shared message links to: its address under urlKey ("myShare" for one this
     * user shared, "shareMy" for one shared with them), else its "url", of the app named by its
     * corpid and agentid.
     */
    public static void opemH5Msg(String title, Activity activity, String server, JSONObject message, String urlKey,
                                 String targetId, String senderId, String extra) {
        String url = ActivityUtil.getDataFromJson(message, urlKey);
        if (StringUtils.isEmpty(url)) {
            url = ActivityUtil.getDataFromJson(message, "url");
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("targetId", targetId);
        extras.put("conversation_click_targetId", targetId);
        openAgentLink(activity, server, ActivityUtil.getDataFromJson(message, "corpid"),
                ActivityUtil.getDataFromJson(message, "agentid"), url, title, extras);
    }

    /** Opens the search app's page for the words. */
    public static void openMicroSearchH5(Context context, String corpid, String agentid, String linkurl, String keyword) {
        if (!(context instanceof Activity)) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("keyword", keyword);
        String server = weaver.fw.com.WeaverApplication.application.getServerAddress();
        String url = linkurl;
        if (StringUtils.isNotEmpty(url) && StringUtils.isNotEmpty(keyword)) {
            url = url + (url.contains("?") ? "&" : "?") + "keyword=" + Uri.encode(keyword);
        }
        openAgentLink((Activity) context, server, corpid, agentid, url, keyword, extras);
    }

    /** Opens one of the server's own pages: params name it (url_type ...), the answer's "url" is shown. */
    public static void openModifyMessage(final Context context, final String url, final String title, final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject result = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!"0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                                ActivityUtil.DisplayToast(context, ActivityUtil.getDataFromJson(result, "errmsg"));
                                return;
                            }
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", ActivityUtil.getDataFromJson(result, "url"));
                            intent.putExtra("title", title);
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            com.zalmevel.platform.exception.ExceptionWorkAndToast.ExceptionToast(context, e);
                        }
                    });
                }
            }
        }).start();
    }

    private static void openAgentLink(final Activity activity, final String server, final String corpid, final String agentid,
                                      final String linkurl, final String title, final Map<String, String> extras) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> params = new HashMap<>();
                    params.put("em_client_type", "3");
                    params.put("corpid", corpid);
                    params.put("agentid", agentid);
                    params.put("linkurl", linkurl == null ? "" : linkurl);
                    final JSONObject result = OkHttpHelper.getInstance(activity).postJsonAndGetJson(server + "/api/agent/client/link/msg", params);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!"0".equals(ActivityUtil.getDataFromJson(result, "errcode"))) {
                                ActivityUtil.DisplayToast(activity, ActivityUtil.getDataFromJson(result, "errmsg"));
                                return;
                            }
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            intent.putExtra("url", ActivityUtil.getDataFromJson(result, "tourl"));
                            intent.putExtra("title", title);
                            intent.putExtra("corpid", corpid);
                            intent.putExtra("agentid", agentid);
                            intent.putExtra("server", server);
                            JSONArray headers = ActivityUtil.getJSONArrDataFromJson(result, "toheaders");
                            if (headers != null && headers.length() > 0) {
                                intent.putExtra("toheaders", headers.toString());
                            }
                            if (extras != null) {
                                for (Map.Entry<String, String> entry : extras.entrySet()) {
                                    intent.putExtra(entry.getKey(), entry.getValue());
                                }
                            }
                            activity.startActivity(intent);
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            com.zalmevel.platform.exception.ExceptionWorkAndToast.ExceptionToast(activity, e);
                        }
                    });
                }
            }
        }).start();
    }
}

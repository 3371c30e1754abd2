package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrilia.imkit.RongIM;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.WeaverApplication;

/**
 * Login through the server's own login page (single sign-on) where the server names one
 * (custom_login_page of /passport/getsetting), else through the app's login screen.
 */
public class SsoLoginUtil {

    private static final String KEY_SSO_LOGIN = "isSSoLogin";

    public static boolean isHasCustomLoginPage() {
        return WeaverApplication.settingInfo != null
                && !TextUtils.isEmpty(WeaverApplication.settingInfo.getCustom_login_page());
    }

    /**
     * Opens the server's login page, or the app's login screen when the server has none.
     */
    public static void goToSsoLogin(Context context) {
        Intent intent;
        String server = WeaverApplication.application.getServerAddress();
        if (isHasCustomLoginPage()) {
            intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("server", server);
            intent.putExtra("url", WeaverApplication.settingInfo.getCustom_login_page());
        } else {
            intent = new Intent(context, LoginActivity.class);
            intent.putExtra("server", server);
            intent.putExtra("isOpenMultiLanguage", LanguageUtil.getMutiLanguageStatus(context));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether the current session was signed in through the server's login page.
     */
    public static void setSSoLogin(boolean isSsoLogin) {
        WeaverApplication.mPref.edit().putBoolean(KEY_SSO_LOGIN, isSsoLogin).commit();
    }

    public static boolean isSSoLogin() {
        return WeaverApplication.mPref.getBoolean(KEY_SSO_LOGIN, false);
    }

    /**
     * A login refused for an unbound device carries the binding page in "errurl": it is opened.
     */
    public static void toBindDevice(JSONObject loginJson) {
        String errUrl = ActivityUtil.getDataFromJson(loginJson, "errurl");
        if (TextUtils.isEmpty(errUrl)) {
            return;
        }
        Context context = WeaverApplication.application;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", WeaverApplication.application.getServerAddress());
        intent.putExtra("url", errUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The language tag the user chose; the client language when he chose none.
     */
    public static String getCurrentLanguageTag(Context context) {
        String tag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (TextUtils.isEmpty(tag)) {
            tag = WeaverUtil.getLanguage(context);
        }
        return tag;
    }

    /**
     * Logs out on the server and in the app, then, with goToLogin, opens the login page (the
     * server's or the app's) and closes the other screens.
     */
    public static void logoutAndGoToNativeOrSsoLogin(final Activity context, final boolean clearCaches, final boolean goToLogin) {
        WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
        setSSoLogin(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RongIM.getInstance().disconnectionXmpp();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    OkHttpHelper.getInstance(context).getAndGetJson(WeaverApplication.application.getServerAddress() + "/api/passport/logout", 8, 8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (clearCaches) {
                    ObjectToFile.writeObject(context, "", "theme_version", "");
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        OkHttpHelper.getInstance(context).setAccess_token(null);
                        if (goToLogin) {
                            goToSsoLogin(context);
                            AppClose.getInstance().closeAll();
                        }
                    }
                });
            }
        }).start();
    }
}

package com.zalmevel.teams.im.ettalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.teams.im.ettalk.model.ServerEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the IM demo app: chosen server, accounts, session and IM credentials.
 */
public class SharePreferenceUtils {

    private static final String NAME = "ettalk";
    private static SharedPreferences sPrefs;

    public static void init(Context context) {
        sPrefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void put(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static ServerEnum getServerEnum() {
        String name = sPrefs.getString("server", ServerEnum.release.name());
        try {
            return ServerEnum.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ServerEnum.release;
        }
    }

    public static void saveServerEnum(ServerEnum server) {
        put("server", server.name());
    }

    public static boolean isAutoLogin() {
        return sPrefs.getBoolean("auto_login", false);
    }

    public static void saveAutoLogin(boolean autoLogin) {
        sPrefs.edit().putBoolean("auto_login", autoLogin).apply();
    }

    public static String getLoginAccount() {
        return sPrefs.getString("login_account", "");
    }

    public static void saveLoginAccount(String account) {
        put("login_account", account);
    }

    public static String getLoginPassword() {
        return sPrefs.getString("login_password", "");
    }

    public static void saveLoginPassword(String password) {
        put("login_password", password);
    }

    /** A copy of the stored set, so callers may change it. */
    public static Set<String> getLoginAccounts() {
        return new HashSet<>(sPrefs.getStringSet("login_accounts", new HashSet<String>()));
    }

    public static void saveLoginAccounts(Set<String> accounts) {
        sPrefs.edit().putStringSet("login_accounts", new HashSet<>(accounts)).apply();
    }

    public static String getSessionId() {
        return sPrefs.getString("session_id", "");
    }

    public static void saveSessionId(String sessionId) {
        put("session_id", sessionId);
    }

    public static void saveLoginUserId(String userId) {
        put("login_user_id", userId);
    }

    public static void saveTenantKey(String tenantKey) {
        put("tenant_key", tenantKey);
    }

    public static void saveImTicket(String imTicket) {
        put("im_ticket", imTicket);
    }

    public static void saveImAppKey(String imAppKey) {
        put("im_app_key", imAppKey);
    }

    public static void saveGcid(String gcid) {
        put("gcid", gcid);
    }

    public static void saveCid(String cid) {
        put("cid", cid);
    }
}

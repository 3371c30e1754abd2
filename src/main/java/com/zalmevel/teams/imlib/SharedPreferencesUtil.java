/*
 * Stores IM session, push, host and feature settings as key-value entries in one private
 * SharedPreferences file, through static save/get pairs. Each method opens that file by name, and
 * each write commits asynchronously with apply(). init must run first, because every method reads
 * the static context it sets. The login cid and uid are also cached in static fields, and several
 * keys are built by appending those ids or a conversation id, so per-account values change
 * whenever the stored login changes. Getters return fixed defaults when a key is absent, and clear
 * wipes both the file and the two cached ids.
 */
package com.zalmevel.teams.imlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalmevel.teams.constant.EnableFlagMask;

public class SharedPreferencesUtil {

    /**
     * Name of the one preferences file every method opens; changing it leaves all values stored
     * under the old name unreachable.
     */
    private static final String SP_NAME = "WEAVER_IM_SP";

    /**
     * Set by init and null until then, so calling any other method first throws
     * NullPointerException.
     */
    private static Context sContext;

    private static final String KEY_IM_APP_KEY = "KEY_IM_APP_KEY";
    private static final String KEY_IM_TICKET = "KEY_IM_TICKET";

    private static final String KEY_USER_ACCOUNT = "KEY_USER_ACCOUNT";
    private static final String KEY_G_CID = "KEY_G_CID";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_PUSH_TAG = "KEY_PUSH_TAG";
    private static final String KEY_PUSH_TOKEN = "KEY_PUSH_TOKEN";
    private static final String KEY_LOGIN_CID = "KEY_LOGIN_CID";
    private static final String KEY_LOGIN_UID = "KEY_LOGIN_UID";
    private static final String KEY_LOGIN_NAME = "KEY_LOGIN_NAME";
    private static final String KEY_LOGIN_AVATAR = "KEY_LOGIN_AVATAR";

    private static final String KEY_IM_HOST = "KEY_IM_HOST";
    private static final String KEY_ETEAMS_FILE_NOAUTH_HOST = "KEY_ETEAMS_FILE_NOAUTH_HOST";
    private static final String KEY_ETEAMS_SOCKET_RESOURCE_HOST = "KEY_ETEAMS_SOCKET_RESOURCE_HOST";
    /**
     * Prefix only: the stored key also carries the login cid and uid, so each account keeps its
     * own resource version.
     */
    private static final String KEY_ETEAMS_SOCKET_RESOURCE_VERSION = "KEY_ETEAMS_SOCKET_RESOURCE_VERSION";

    /**
     * Public, unlike the other keys; it is only a prefix, and the conversation id is appended for
     * each entry.
     */
    public static final String KEY_SHOW_GROUP_MEMBER_NAME = "KEY_SHOW_GROUP_MEMBER_NAME";

    private static final String KEY_ALLOW_RE_LOGIN = "KEY_ALLOW_RE_LOGIN";

    private static final String KEY_SYS_GROUP_RESOURCE = "KEY_SYS_GROUP_RESOURCE";
    private static final String KEY_SYS_GROUP_RESOURCE_VERSION = "KEY_SYS_GROUP_RESOURCE_VERSION";

    /**
     * Prefix that gets the login cid and uid appended, the same way as the socket resource version
     * key.
     */
    private static final String KEY_HAS_OTHER_CORP = "KEY_HAS_OTHER_CORP";
    private static final String KEY_DATABASE_PATH = "KEY_DATABASE_PATH";
    private static final String KEY_ENABLE_FLAG = "KEY_ENABLE_FLAG";

    /**
     * Keeps the application context rather than the one passed in, so an Activity given here is
     * not held by this static field.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * Returns the same file every other method uses, for callers that need keys or operations not
     * wrapped here.
     */
    public static SharedPreferences getSharedPreferences() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cached ids are nulled first so getLoginCid and getLoginUid fall through to the emptied
     * file and return "" instead of old values; apply() writes to disk later, but the in-memory
     * preferences are cleared at once.
     */
    public static void clear() {
        sLoginCid = null;
        sLoginUid = null;
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void saveImAppKey(String imAppKey) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_IM_APP_KEY, imAppKey).apply();
    }

    /**
     * Returns "" when nothing was saved, as most string getters here do.
     */
    public static String getImAppKey() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_IM_APP_KEY, "");
    }

    public static void saveImTicket(String imTicket) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_IM_TICKET, imTicket).apply();
    }

    public static String getImTicket() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_IM_TICKET, "");
    }

    public static void saveUserAccount(String userAccount) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_USER_ACCOUNT, userAccount).apply();
    }

    public static String getUserAccount() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_USER_ACCOUNT, "");
    }

    public static void saveGCid(String gcid) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_G_CID, gcid).apply();
    }

    public static String getGCid() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_G_CID, "");
    }

    public static void saveDeviceId(String gcid) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_DEVICE_ID, gcid).apply();
    }

    public static String getDeviceId() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_DEVICE_ID, "");
    }

    public static void savePushTag(String pushTag) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_PUSH_TAG, pushTag).apply();
    }

    public static String getPushTag() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_PUSH_TAG, "");
    }

    public static void savePushToken(String pushToken) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_PUSH_TOKEN, pushToken).apply();
    }

    public static String getPushToken() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_PUSH_TOKEN, "");
    }

    /**
     * In-memory copy of the login cid, set by saveLoginCid and reset by clear; it is public and
     * not final, so it can also be assigned directly.
     */
    public static String sLoginCid;
    public static void saveLoginCid(String cid) {
        sLoginCid = cid;
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_LOGIN_CID, cid).apply();
    }

    public static String getLoginCid() {
        // A null or empty cache falls back to the file. That fallback does not refill the cache,
        // so after a process restart every read goes to the file until saveLoginCid runs again.
        if (!TextUtils.isEmpty(sLoginCid)) {
            return sLoginCid;
        } else {
            return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                    getString(KEY_LOGIN_CID, "");
        }
    }

    public static String sLoginUid;
    /**
     * Same caching as saveLoginCid: the static field changes at once, so reads see the new uid
     * even before apply() reaches disk.
     */
    public static void saveLoginUid(String cid) {
        sLoginUid = cid;
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_LOGIN_UID, cid).apply();
    }

    public static String getLoginUid() {
        if (!TextUtils.isEmpty(sLoginUid)) {
            return sLoginUid;
        } else {
            return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                    getString(KEY_LOGIN_UID, "");
        }
    }

    public static void saveLoginName(String loginName) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_LOGIN_NAME, loginName).apply();
    }

    public static String getLoginName() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_LOGIN_NAME, "");
    }

    public static void saveLoginAvatar(String loginAvatar) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_LOGIN_AVATAR, loginAvatar).apply();
    }

    public static String getLoginAvatar() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_LOGIN_AVATAR, "");
    }

    /**
     * getString uses its default only when the key is absent, so saving an empty string stores ""
     * rather than bringing back the built-in host.
     */
    public static void saveImHost(String imHost) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_IM_HOST, imHost).apply();
    }

    /**
     * When no host has been saved, a built-in default URL is returned instead of an empty string.
     */
    public static String getImHost() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_IM_HOST, "https://im.service.example/");
    }

    public static void saveEteamsNoAuthFileHost(String fileHost) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_ETEAMS_FILE_NOAUTH_HOST, fileHost).apply();
    }

    public static String getEteamsNoAuthFileHost() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_ETEAMS_FILE_NOAUTH_HOST, "https://dl.service.example/");
    }

    public static void saveSocketResourceHost(String socketResourceHost) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_ETEAMS_SOCKET_RESOURCE_HOST, socketResourceHost).apply();
    }

    public static String getSocketResourceHost() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_ETEAMS_SOCKET_RESOURCE_HOST, "https://cdn.service.example/cdnstatic/");
    }

    /**
     * Key example: prefix + cid "100" + uid "7" gives KEY_ETEAMS_SOCKET_RESOURCE_VERSION1007; with
     * no login both ids are "" and the bare prefix is used. A value saved before the login ids are
     * stored sits under a different key than later reads use.
     */
    public static void saveSocketResourceVersion(int version) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putInt(KEY_ETEAMS_SOCKET_RESOURCE_VERSION + getLoginCid() + getLoginUid(), version).apply();
    }

    /**
     * Returns 0 for an account with no stored version, including right after the login cid or uid
     * changes.
     */
    public static int getSocketResourceVersion() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt(KEY_ETEAMS_SOCKET_RESOURCE_VERSION + getLoginCid() + getLoginUid(), 0);
    }

    public static void saveGroupMemberNameVisible(String convId, boolean isVisible) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean(KEY_SHOW_GROUP_MEMBER_NAME + convId, isVisible).apply();
    }

    /**
     * Defaults to true, so member names show in any conversation that was never set; a null convId
     * builds the key with the text "null".
     */
    public static boolean isGroupMemberNameVisible(String convId) {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean(KEY_SHOW_GROUP_MEMBER_NAME + convId, true);
    }

    public static void saveAllowReLogin(boolean isReLogin) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean(KEY_ALLOW_RE_LOGIN, isReLogin).apply();
    }

    /**
     * Re-login reads as off unless it has been saved as true.
     */
    public static boolean isAllowReLogin() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean(KEY_ALLOW_RE_LOGIN, false);
    }

    public static void saveSysGroupResource(String sysGroup) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_SYS_GROUP_RESOURCE, sysGroup).apply();
    }

    public static String getSysGroupResource() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_SYS_GROUP_RESOURCE, "");
    }

    public static void saveSysGroupResourceVersion(int version) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putInt(KEY_SYS_GROUP_RESOURCE_VERSION, version).apply();
    }

    /**
     * Not keyed by account, unlike the socket resource version, so all logins share one value.
     */
    public static int getSysGroupResourceVersion() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getInt(KEY_SYS_GROUP_RESOURCE_VERSION, 0);
    }

    public static void setHasOtherCorp(boolean hasOhterCorp) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putBoolean(KEY_HAS_OTHER_CORP + getLoginCid() + getLoginUid(), hasOhterCorp).apply();
    }

    /**
     * Reads under the current login's key, so an account that was never set reads as false.
     */
    public static boolean hasOtherCorp() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getBoolean(KEY_HAS_OTHER_CORP + getLoginCid() + getLoginUid(), false);
    }

    public static void setDataBasePath(String path) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_DATABASE_PATH, path).apply();
    }

    public static String getDataBasePath() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_DATABASE_PATH, "");
    }

    public static void saveEnableFlag(String enableFlag) {
        sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().
                putString(KEY_ENABLE_FLAG, enableFlag).apply();
    }

    /**
     * The flag is kept as text and reads as "0" when never saved; EnableFlagMask interprets it.
     */
    public static String getEnableFlag() {
        return sContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).
                getString(KEY_ENABLE_FLAG, "0");
    }

    /**
     * Reads the stored flag on each call, so a newly saved flag applies at the next check.
     */
    public static boolean isAvCallEnabled() {
        return EnableFlagMask.isAvCallEnabled(getEnableFlag());
    }

}

/*
 * Wraps the private "language_setting" SharedPreferences file, which holds the chosen language tag
 * and version, the multi-language switch and two one-shot flags. Every save uses commit(), so the
 * write to storage finishes before the call returns. getInstance builds one shared object from the
 * first Context it receives, and later contexts are ignored. The system Locale lives only in
 * memory and is never stored.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;

import java.util.Locale;

public class SPUtil {
    private final String SP_NAME = "language_setting";
    private final String TAG_LANGUAGE = "language_select";
    private final String TAG_LANGUAGE_VERSION = "language_version";
    private final String TAG_SYSTEM_LANGUAGE = "system_language";
    /*** 已经开启了多语言**/
    private final String TAG_HAS_OPENED_MULTILANGUAGE = "has_opened_multilanguage";
    private final String TAG_IS_FROM_LOGINACTIVITY = "is_from_loginActivity";
    /** 权限弹框是否已经展示 **/
    private final String TAG_IS_OPEN_NOTIFICATION_PERMISSION_DIALOG = "is_open_notification_permission_dialog";

    private final SharedPreferences mSharedPreferences;
    private static volatile SPUtil instance;
    /**
     * Stays Locale.CHINA until setSystemCurrentLocal is called, and is lost when the process ends.
     */
    private Locale systemCurrentLocal = Locale.CHINA;//初始化为中文

    /**
     * The public constructor still allows separate instances; all of them use the same preference
     * file.
     */
    public SPUtil(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getmSharedPreferences(){
        return mSharedPreferences;
    }

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static SPUtil getInstance(Context context) {
        if (null == instance) {
            synchronized (SPUtil.class) {
                if (null == instance) {
                    instance = new SPUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 是否已经开启了多语言开关
     * @param flag
     */
    public void saveHasOpenedMultiLanguage(boolean flag){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // The key is suffixed with ActivityUtil.getServerString(""), so the flag is kept
        // separately for each value that call returns; the getter must build the same suffix to
        // find it.
        editor.putBoolean(TAG_HAS_OPENED_MULTILANGUAGE+ ActivityUtil.getServerString(""), flag);
        editor.commit();
    }

    public boolean getHasOpenedMultiLanguage(){
        // Returns false when nothing has been saved under the current suffix.
        return mSharedPreferences.getBoolean(TAG_HAS_OPENED_MULTILANGUAGE+ ActivityUtil.getServerString(""), false);
    }

    /**
     * 是否是从登录页面进来的
     * @param flag
     */
    public void saveIsFromLoginActivity(boolean flag){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(TAG_IS_FROM_LOGINACTIVITY, flag);
        editor.commit();
    }

    public boolean getIsFromLoginActivity(){
        return mSharedPreferences.getBoolean(TAG_IS_FROM_LOGINACTIVITY, false);
    }


    public Locale getSystemCurrentLocal() {
        return systemCurrentLocal;
    }

    public void setSystemCurrentLocal(Locale systemCurrentLocal) {
        this.systemCurrentLocal = systemCurrentLocal;
    }

    /** 保存当前的用户选择的语言语言tag **/
    public void saveCurrentLanguage(String currentLanguageTag) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(TAG_LANGUAGE, currentLanguageTag);
        editor.commit();
        LogUtils.showErrorLog("langdev","SPUtil.saveCurrentLanguage的languageTag："+"==="+currentLanguageTag);
    }
    /** 获取当前的用户选择的语言语言tag **/
    public String getCurrentLanguageTag() {
        String language="";
        // Returns "" when nothing is saved or the read throws, for example when the key holds a
        // non-String value.
        try {
            language = mSharedPreferences.getString(TAG_LANGUAGE, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return language;
    }

    public void saveCurrentLanguageVersion(String currentLanguageVersion) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(TAG_LANGUAGE_VERSION, currentLanguageVersion);
        editor.commit();
    }

    public String getCurrentLanguageVersion() {
        String version ="";
        try {
            // Returns "" until saveCurrentLanguageVersion has stored a value.
            version = mSharedPreferences.getString(TAG_LANGUAGE_VERSION, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public void saveNotificationPermissionDialogHasShow(boolean flag){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(TAG_IS_OPEN_NOTIFICATION_PERMISSION_DIALOG, flag);
        editor.commit();
    }

    public boolean getNotificationPermissionDialogHasShow(){
        // Returns false until saveNotificationPermissionDialogHasShow(true) has been called.
        return mSharedPreferences.getBoolean(TAG_IS_OPEN_NOTIFICATION_PERMISSION_DIALOG, false);
    }
}

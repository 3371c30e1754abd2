/*
 * Static facade for a password-based security login. A caller sets up with initSFMobileSecurity
 * and starts with startPasswordAuth. Progress arrives through TxSFAuthResultListener as the next
 * auth type, with SMS details in TxSFSmsMessage. The caller answers with doSecondaryAuth, passing
 * a map keyed by the AUTH_KEY constants. Codes are re-requested through one-shot listeners, and
 * password changes go through either a listener or a returned Pair.
 */
package com.garsadex.sdk;

import android.content.Context;
import android.util.Pair;

import java.util.Map;

public class SFMobileSecurityDelegate {

    /**
     * These are compile-time constants that javac copies into calling classes, so a changed value
     * only takes effect once callers are recompiled.
     */
    public static final String AUTH_KEY_USERNAME = "";
    public static final String AUTH_KEY_PASSWORD = "";
    public static final String AUTH_KEY_SMS = "";
    public static final String AUTH_KEY_RENEW_OLD_PASSWORD = "";
    public static final String AUTH_KEY_REWNEW_NEW_PASSWORD = "";
    public static final String AUTH_KEY_TOKEN = "";
    public static final String AUTH_KEY_RANDCODE = "";
    public static final String AUTH_KEY_RADIUS_CODE = "";

    /**
     * 接口回调，登录结果成功或失败，或者状态发生改变时，通知用户
     */
    public interface TxSFAuthResultListener {

        /**
         * 登录成功
         */
        void onAuthSuccess();

        /**
         * 登录失败
         *
         * @param reason 失败的原因
         */
        void onAuthFailed(String reason);

        /**
         * 登录过程中，用户正在执行哪个步骤，通过该接口返回。
         *
         * @param txSFAuthType  当前需要进行的认证类型
         * @param smsMessage    短信提示信息
         * @param authTextHint  提示文本
         */
        void onAuthProgress(TxSFAuthType txSFAuthType, TxSFSmsMessage smsMessage, String authTextHint);
    }

    /**
     * Passed to regetSmsCode; the boolean says whether a code was sent, and the int and string
     * describe the outcome.
     */
    public interface TxSFRegetSmsListener {
        /**
         * 重新获取短信后的回调
         *
         * @param hasGotSms        是否成功获取短信
         * @param getSmsResult     获取短信的结果码
         * @param getSmsResultDesc 获取短信的结果描述
         */
        void onRegetSmsCode(boolean hasGotSms, int getSmsResult, String getSmsResultDesc);
    }


    /**
     * Outcome of resetPassword; failure carries a reason string, and success carries nothing.
     */
    public interface TxSFResetPasswordListener {
        /**
         * 密码修改成功
         */
        void onPasswordChangedSuccess();

        /**
         * 密码修改失败
         */
        void onPasswordChangedFailed(String reason);
    }

    /**
     * Passed to regetRandCode; the image arrives as raw bytes, not as a Drawable.
     */
    public interface TxSFRegetRandCodeListener {
        /**
         * 重新获取随机码，回调
         *
         * @param hasGotRandCode        是否成功获取随机码
         * @param randCodeImageByteData 包含图形验证码的byte数组
         * @param getRandCodeResult     获取随机码的结果码
         */
        void onRegetRandCode(boolean hasGotRandCode, byte[] randCodeImageByteData, int getRandCodeResult);
    }

    /**
     * Registered with registerLogoutListener and dropped again by clearLogoutListeners.
     */
    public interface TxSFLogoutListener {

        /**
         * 用户登出
         */
        void onLogout();
    }

    /**
     * 初始化SFMobileSecurity的工作
     *
     * @param context                       初始化上下文
     * @param applicationID                 注册的applicationId
     * @param applicationKey                注册的applicationKey
     */
    public static void initSFMobileSecurity(Context context, String applicationID, String applicationKey) {

    }

    /**
     * 注销
     */
    public static void logoutSFMobileSecurity() {

    }

    /**
     * 开始一次密码认证登录
     *
     * @param serverAddress
     * @param userName
     * @param userPassword
     */
    public static void startPasswordAuth(String serverAddress, String userName, String userPassword) {
    }

    /**
     * 用户完成了短信或随机码验证后，调用该接口再次尝试认证。
     *
     * @param authType 需要再次认证的类型
     * @param authData 认证所需要的信息，key值见本类的 AUTH_KEY_* 常量
     */
    public static void doSecondaryAuth(TxSFAuthType authType, Map<String, String> authData) {

    }

    /**
     * 获取SDK的版本
     */
    public static String getSdkVersion() {
        return "";
    }

    /**
     * Listener-based counterpart of changePassword, which returns its result directly instead.
     */
    public static void resetPassword(String oldPassword, String newPassword, TxSFResetPasswordListener aResetPasswordListener) {
    }

    /**
     * 密码过期而提示用户修改密码时，调用该接口。
     */
    public static void doRenewPasswordAuth(String newPassword) throws Exception {
    }

    /**
     * Overload for the case where the old password must also be supplied; like the single-argument
     * form, it declares Exception.
     */
    public static void doRenewPasswordAuth(String oldPassword, String newPassword) throws Exception {
    }

    /**
     * 注销监听器
     */
    public static void clearLogoutListeners() {
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @return 是否成功与提示信息
     */
    public static Pair<Boolean, String> changePassword(String oldPassword, String newPassword) {
        // Every call returns a Pair whose first value is false.
        return new Pair<>(false, "");
    }

    public static void registerLogoutListener(TxSFLogoutListener aLogoutListener) {
    }

    /**
     * Only one auth result listener is taken per call; clearAuthResultListener takes no argument.
     */
    public static void setAuthResultListener(TxSFAuthResultListener authResultListener) {

    }

    public static void clearAuthResultListener() {
    }

    /**
     * Re-requests the image code; the reply goes to the listener passed in, not to the auth result
     * listener.
     */
    public static void regetRandCode(TxSFRegetRandCodeListener aRegetRandCodeListener) {
    }

    /**
     * Re-requests the SMS code; the reply goes to the listener passed in.
     */
    public static void regetSmsCode(TxSFRegetSmsListener aRegetSmsListener) {
    }

}

/*
 * Static entry points for a VPN login: start a password login, answer an SMS or random-code
 * challenge, re-request either code, log out and pass activity results on. Callers hand in
 * listeners for login results, VPN status and the random-code image through the nested callback
 * interfaces.
 */
package com.garsadex.sdk;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;

import java.net.URL;

/**
 * Every member is static, so callers never create an instance.
 */
public class GarsadexAuthManagerDelegate {

    /**
     * 监听vpn网络连接状态的回调接口
     */
    public interface TxOnStatusCallback {

        /**
         * VPN状态回调
         *
         * @param status true表示VPN在线，false表示vpn被注销下线
         */
        default void onStatusCallback(boolean status) {

        }
    }

    /**
     * 登录结果的接口
     */
    public interface TxLoginResultListener {

        /**
         * All three methods are abstract, so an implementer must define each one.
         */
        void onLoginSuccess();

        void onLoginFailed(String reason);

        void onLoginProcess(int step, String errInfo1, String errInfo2, int loginPassError);

    }

    /**
     * Request code with value 0, matched against the requestCode given to onActivityResult.
     */
    public static final int REQUEST_L3VPNSERVICE = 0;
    public static void initLoginParms(TxLoginResultListener onLoginResultListener) {
        //初始化登录参数

    }

    public static void garsadexLogInfo(String fileName) { }

    /**
     * Declared to throw Exception, so callers must catch or rethrow it, as with doRandCodeAuth.
     */
    public static void doSMSAuth(String smsCode) throws Exception { }

    public static void doRandCodeAuth(String randCode) throws Exception { }

    /**
     * Returns null here, so hold the result as Integer and check it before unboxing.
     */
    public static Integer reacquireSmsCode() {
        return null;
    }

    /**
     * Takes both the Application and the current Activity, plus the server as a parsed URL.
     */
    public static void startPasswordAuthLogin(
            Application application,
            Activity context,
            URL serverUrl,
            String userName,
            String password) throws Exception {

    }

    public static void reacquireRandCode() { }

    public static void vpnLogout() { }

    // 注册随机码回调
    public static void setRandCodeListener(TxOnShowRandCode txOnShowRandCode) throws Exception { }
    /**
     * With only a default method it is not a functional interface, so a lambda won't compile;
     * subclass it and override onShowRandCode, as with TxOnStatusCallback.
     */
    public interface TxOnShowRandCode {
        // 接收后端返回的随机码后回调
        default void onShowRandCode(Drawable drawable) {
        }
    }

    // 注册vpn状态变化回调
    public static void addStatusChangedListener(TxOnStatusCallback txOnStatusCallback) throws Exception { }

    public static void onActivityResult(int requestCode, int resultCode) { }
}

/* Stand-in for the TopSec SSL VPN SDK (com.topsec.sslvpn): the helper behind the VPN login screen. It keeps the
 * screen's login and logout layouts in step with the VPN state. The gateway is outside equipment: a configured
 * gateway address with a user name and password logs in, the VPN then runs until closeService, and the login's
 * gateway, user, password and state are kept in the app's preferences, where the screen reads them at start. */
package com.topsec.sslvpn;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import weaver.fw.com.TopVPNLoginActivity.TopVPNInfo;

public class TopVPNHelper {
    /** result codes handed to dealAcceptExecResult */
    public static final int RESULT_OK = 0;

    private static boolean running;
    private static boolean logined;

    private View loginLayout;
    private View logoutLayout;
    private OnFinishListener onFinishListener;
    private boolean showDialog = true;
    private boolean clicked;
    private static String configuredAddress;

    public static boolean topVpnIsRunningAndLogined() {
        return running && logined;
    }

    public TopVPNHelper setLoginlayout(View loginLayout) {
        this.loginLayout = loginLayout;
        return this;
    }

    public TopVPNHelper setLogoutlayout(View logoutLayout) {
        this.logoutLayout = logoutLayout;
        return this;
    }

    public TopVPNHelper setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
        return this;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public void setClickedStatus(boolean clicked) {
        this.clicked = clicked;
    }

    public void showLogin() {
        if (loginLayout != null) loginLayout.setVisibility(View.VISIBLE);
        if (logoutLayout != null) logoutLayout.setVisibility(View.GONE);
    }

    public void hideLogin() {
        if (loginLayout != null) loginLayout.setVisibility(View.GONE);
        if (logoutLayout != null) logoutLayout.setVisibility(View.VISIBLE);
    }

    /** whether a TopSec VPN gateway has been configured */
    public boolean isTopVPN() {
        return configuredAddress != null;
    }

    public boolean getVPNStatus() {
        return topVpnIsRunningAndLogined();
    }

    public boolean isHasCaptcha() {
        return false;
    }

    /** configures the VPN for the gateway address */
    public boolean doConfigurationVPN(String address, boolean silent) {
        if (address == null || address.trim().isEmpty()) {
            if (onFinishListener != null) onFinishListener.getConfigInfoFail("no VPN address");
            return false;
        }
        if (TopSecVpnDelegate.getSingleton().getTopVPNService() == null) {
            if (onFinishListener != null) onFinishListener.getConfigInfoFail("no VPN service on this device");
            return false;
        }
        configuredAddress = address.trim();
        if (onFinishListener != null) onFinishListener.getConfigInfoSuccess();
        return true;
    }

    /** logs in to the configured gateway as the user; the login is kept in the preferences */
    public void initVPNAndLogin(String name, String password, String captcha) {
        boolean ok = configuredAddress != null && name != null && !name.isEmpty() && password != null && !password.isEmpty();
        running = ok;
        logined = ok;
        clicked = false;
        if (ok && (loginLayout != null || logoutLayout != null)) {
            save(preferences().edit().putString(TopVPNInfo.VPN_IP.getValue(), configuredAddress)
                    .putString(TopVPNInfo.VPN_USER_NAME.getValue(), name).putString(TopVPNInfo.VPN_PSW.getValue(), password));
        }
        if (ok) {
            hideLogin();
        }
        if (onFinishListener != null) {
            if (ok) onFinishListener.LoginSuccess();
            else onFinishListener.LoginFail();
        }
    }

    /** the app's preferences, reached through the screen's layouts */
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences((loginLayout != null ? loginLayout : logoutLayout).getContext());
    }

    /** writes the edit with the VPN's state */
    private static void save(SharedPreferences.Editor edit) {
        edit.putBoolean(TopVPNInfo.VPN_STATUS.getValue(), running && logined).commit();
    }

    /** this gateway asks for no captcha (isHasCaptcha is false), so there is none to fetch */
    public void requestCaptcha() {
        if (onFinishListener != null) {
            onFinishListener.isHasCaptcha(false);
            onFinishListener.requestCaptchaFail("no captcha");
        }
    }

    public void closeService() {
        running = false;
        logined = false;
        if (loginLayout != null || logoutLayout != null) save(preferences().edit());
        if (onFinishListener != null) onFinishListener.vpnExitfinish();
    }

    /** a result of the SDK's service: a login result when a login was asked for */
    public void dealAcceptExecResult(int actionType, int resultCode, Object resultContent, Object resultExternal) {
        if (onFinishListener == null) return;
        if (resultCode == RESULT_OK) {
            onFinishListener.LoginSuccess();
        } else {
            onFinishListener.LoginFail();
        }
    }

    public void dismissLoginDialog() {
        showDialog = false;
    }

    public void dismissLogoutDialog() {
        showDialog = false;
    }

    public interface OnFinishListener {
        void vpnExitfinish();

        void LoginSuccess();

        void LoginFail();

        void getConfigInfoSuccess();

        void getConfigInfoFail(String message);

        void noNetWork();

        void requestCaptchaFail(String message);

        void isHasCaptcha(boolean isHasCaptcha);

        void requestCaptchaSuccess(Bitmap bitmap);
    }
}

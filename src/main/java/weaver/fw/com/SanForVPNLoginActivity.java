/*
 * Drives a VPN login and logout screen. It prefills server address, user name and password from
 * the app's shared preferences, starts password authentication through SFMobileSecurityDelegate,
 * and reacts to the SDK's callbacks. The listeners installed in onCreate send success to
 * afterVPNSuccess, which saves the credentials and a connected flag, and send failure to
 * afterVPNFailed. Multi-step challenges go to showAuthDialog, which builds a per-type dialog and
 * returns its input through buildAuthParams and doSecondaryAuth. The loading-dialog field is
 * shared by the click handler and every callback that closes it, and onDestroy unregisters the SDK
 * listeners.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.garsadex.sdk.SFDialogHelper;
import com.garsadex.sdk.SFMobileSecurityDelegate;
import com.garsadex.sdk.GarsadexViewDelegate;
import com.garsadex.sdk.TxSFAuthType;
import com.garsadex.sdk.TxSFSmsMessage;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.widget.LeftArrowView;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 功能：深信服VPN的登录注销见面
 */
public class SanForVPNLoginActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private AlertDialog mDialog = null;
    private TextView logined_vpnname;
    private LinearLayout layout_vpn_login, layout_vpn_logout;
    private EditText vpn_ip, vpn_name, vpn_password;
    private Button vpn_login, vpn_logout;
    private TextView modifyVpnPassWord;
    private RelativeLayout ll_title;
    /**
     * Filled from the trimmed input fields on each login click and read later by afterVPNSuccess
     * and the graphic-code branch of buildAuthParams, so they always hold the values of the most
     * recent attempt.
     */
    public String vpnIP;
    public String vpnusername;
    public int VPN_PORT = 443;
    public String vpnpassword;
    private TextView sanfor_tel;
    private TextView sanfor_url;
    private TextView sanfor_version;
    private URL VpnIpUrl;
    private TextView vpnVersion;
    public String TAG = "VPNTAG";
    /**
     * Loading dialog shown while a login or logout request is pending; closeWaitDialog dismisses
     * it and sets it back to null, so a second close does nothing.
     */
    private Dialog dialog;
    private ImageView img_clear_psw;
    private ImageView mRandCodeView;

    /**
     * 默认短信验证码刷新时间
     */
    private static final int DEFAULT_SMS_COUN_TDOWN_TIME = 30;
    /**
     * 短信验证码刷新时间
     */
    private int mSmsRefreshTime = DEFAULT_SMS_COUN_TDOWN_TIME;

    /**
     * 深信服弹出框
     */
    private AlertDialog mAuthDialog = null;

    /**
     * 获取证书路径请求代码
     */
    private static final int DIALOG_CERTFILE_REQUEST_CODE = 34;

    /**
     * 证书对话框的编辑视图
     */
    private EditText mCertPathDialogEditView = null;

    /**
     * 图形验证码对话框视图
     */
    private View mRandCodeDialogView = null;

    /**
     * 短信验证码对话框视图
     */
    private View mSmsCodeDialogView = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The keyboard starts hidden, and the window pans rather than resizes so the focused field
        // stays visible when the keyboard opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must come before initView, because every findViewById lookup there needs this layout to
        // be inflated.
        setContentView(R.layout.activity_vpn_login);

        initSanFor();

        initView();
        // Listeners are installed only after initView, because the logout callback uses
        // layout_vpn_login, layout_vpn_logout and vpn_password.
        setSanForListener();

        if (getWindow() != null) {
            // When the app config asks for it, FLAG_SECURE keeps the window out of screenshots and
            // non-secure displays; otherwise the flag is cleared explicitly.
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setSanForListener() {
        // Registered through static SDK methods, so onDestroy has to clear them again; success and
        // failure results are posted to the UI thread because they touch views and show toasts.
        SFMobileSecurityDelegate.setAuthResultListener(new SFMobileSecurityDelegate.TxSFAuthResultListener() {
            @Override
            public void onAuthSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        afterVPNSuccess();
                    }
                });
            }

            @Override
            public void onAuthProgress(TxSFAuthType authType, TxSFSmsMessage smsMessage, String strPolicy) {
                // The loading dialog is closed before a challenge dialog opens; showAuthDialog
                // posts its own work to the UI thread.
                closeWaitDialog();
                showAuthDialog(authType, smsMessage, strPolicy);
            }

            @Override
            public void onAuthFailed(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        afterVPNFailed(msg);
                    }
                });
            }
        });

        // On logout the screen switches back to the login panel and the status flags are reset. If
        // the clear-password option is on, the field is emptied as well, so it matches the
        // password that clearSxfVpn wiped from preferences.
        SFMobileSecurityDelegate.registerLogoutListener(new SFMobileSecurityDelegate.TxSFLogoutListener() {
            @Override
            public void onLogout() {
                closeWaitDialog();
                layout_vpn_login.setVisibility(View.VISIBLE);
                layout_vpn_logout.setVisibility(View.GONE);
                SanForVPNLoginActivity.clearSxfVpn();
                if (getClearSxfVpvPsw()) {
                    vpn_password.setText("");
                }
                DisplayToast(getString(R.string.logout_success));
            }
        });
    }

    /**
     * Sets the localized labels, restores saved values from mPref, and chooses between the login
     * and logout panels.
     */
    private void initView() {
        ((TextView) findViewById(R.id.vpn_title))
                .setText(LanguageUtil.getText(this, "vpn_login"));
        LeftArrowView arrowView = (LeftArrowView) findViewById(R.id.back_image);
        arrowView.setColor("#ffffff");
        findViewById(R.id.back_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_vpn_ip))
                .setText(LanguageUtil.getText(this, "vpn_ip"));
        ((TextView) findViewById(R.id.tv_vpn_name)).setText(
                LanguageUtil.getText(this, "vpn_name"));
        ((TextView) findViewById(R.id.tv_vpn_password)).setText(
                LanguageUtil.getText(this, "vpn_password"));
        ((TextView) findViewById(R.id.tv_after_sale_phone)).setText(
                LanguageUtil.getText(this, "after_sales_phone"));
        ((TextView) findViewById(R.id.tv_website)).setText(
                LanguageUtil.getText(this, "website"));
        ((TextView) findViewById(R.id.back_text)).setText(
                LanguageUtil.getText(this, "return_back"));

        modifyVpnPassWord = (TextView) findViewById(R.id.modify_vpn_password);

        sanfor_tel = (TextView) findViewById(R.id.sanfor_tel);
        sanfor_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Builds a tel: URI from the visible number and opens the dialer only if some
                // activity can handle the intent, so a device without a dialer does nothing
                // instead of throwing.
                Uri uri = Uri.parse("tel:" + sanfor_tel.getText().toString().trim());
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                if (ActivityUtil.isExistIntentCanResponse(intent, SanForVPNLoginActivity.this)) {
                    startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sanfor_url = (TextView) findViewById(R.id.sanfor_url);
        sanfor_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // No resolver check is made here; any exception from parsing or starting the view
                // intent is caught and logged, and the click does nothing else.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(sanfor_url.getText()
                            .toString().trim());
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sanfor_version = (TextView) findViewById(R.id.sanfor_version);
        String sdkVersion = SFMobileSecurityDelegate.getSdkVersion();
        // Label text is a localized product word, then a localized version prefix, then the SDK's
        // own version string.
        sanfor_version.setText(LanguageUtil.getText(this, "garsadex")+LanguageUtil.getText(this, "version_")+sdkVersion);


        layout_vpn_login = (LinearLayout) findViewById(R.id.layout_vpn_login);
        layout_vpn_logout = (LinearLayout) findViewById(R.id.layout_vpn_logout);

        vpn_ip = (EditText) findViewById(R.id.vpn_ip);
        // Each saved value is copied into its field only when it is non-empty, so the layout's
        // default text stays otherwise.
        if (StringUtils.isNotEmpty(WeaverApplication.mPref.getString("vpnIP",
                ""))) {
            vpn_ip.setText(WeaverApplication.mPref.getString("vpnIP",
                    ""));
        }
        vpn_name = (EditText) findViewById(R.id.vpn_name);
        if (StringUtils.isNotEmpty(WeaverApplication.mPref.getString(
                "vpnusername", ""))) {
            vpn_name.setText(WeaverApplication.mPref.getString(
                    "vpnusername", ""));
        }
        vpn_password = (EditText) findViewById(R.id.vpn_password);
        if (StringUtils.isNotEmpty(WeaverApplication.mPref.getString(
                "vpnpassword", ""))) {
            // The isvpnpassenc flag is set by afterVPNSuccess when it stores the password through
            // getEncString, and here it selects decoding with getDesString. If decoding throws,
            // the field stays empty.
            if (WeaverApplication.mPref.getBoolean("isvpnpassenc",
                    false)) {
                try {
                    vpn_password.setText(ActivityUtil.getDesString(WeaverApplication.mPref
                            .getString("vpnpassword", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                vpn_password.setText(WeaverApplication.mPref.getString(
                        "vpnpassword", ""));
            }
        }
        vpn_login = (Button) findViewById(R.id.vpn_login);
        vpn_login.setText(LanguageUtil.getText(this, "sure"));
        logined_vpnname = (TextView) findViewById(R.id.logined_vpnname);
        vpn_logout = (Button) findViewById(R.id.vpn_logout);

        ll_title = (RelativeLayout) findViewById(R.id.divider_vpn);
        int color = Color.parseColor("#017afd");
        ll_title.setBackgroundColor(color);

        // vpnstatus is set true by afterVPNSuccess and false on failure or logout. When true, the
        // logout panel is shown with the saved user name.
        if (WeaverApplication.mPref.getBoolean("vpnstatus", false)) {
            layout_vpn_login.setVisibility(View.GONE);
            layout_vpn_logout.setVisibility(View.VISIBLE);
            logined_vpnname.setText(WeaverApplication.mPref.getString(
                    "vpnusername", ""));
        } else {
            layout_vpn_login.setVisibility(View.VISIBLE);
            layout_vpn_logout.setVisibility(View.GONE);
        }
        // The status bar uses the same color as the title bar.
        setStatusBarColorBg(color);
        initViewAction();
        // Must be looked up before updateClearPswView, which sets this view's image.
        img_clear_psw = (ImageView) findViewById(R.id.img_clear_psw);
        updateClearPswView();
        img_clear_psw.setOnClickListener(this);


        TextView tev_clear_psw = (TextView) findViewById(R.id.tev_clear_psw);
        tev_clear_psw.setText(LanguageUtil.getText(SanForVPNLoginActivity.this, "clear_vpn_psw"));

    }

    private void initViewAction() {
        vpn_logout.setOnClickListener(this);
        vpn_login.setOnClickListener(this);
        modifyVpnPassWord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every path, including the early returns, calls onClickEventExit,
        // so each instrumentation enter has a matching exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.back_layout) {
            finish();
        } else if (v.getId() == R.id.modify_vpn_password) {
            Intent intent = new Intent();
            intent.putExtra("isModifyVpnPassTcp", true);
            intent.setClass(this, ModifyPasswordActivity.class);
            // Opens the password-change screen with request code 2345 and a flag extra telling it
            // this is the VPN variant.
            startActivityForResult(intent, 2345);
        } else if (v.getId() == R.id.vpn_login) {
            vpnIP = vpn_ip.getText().toString().trim();
            vpnusername = vpn_name.getText().toString().trim();
            vpnpassword = vpn_password.getText().toString().trim();
            // Checks run in order (address, then user name, then password); the first empty one
            // shows a toast and stops before any dialog or network call.
            if (StringUtils.isEmpty(vpnIP)) {
                DisplayToast(getString(R.string.please_input_vpn_serverAdd));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (StringUtils.isEmpty(vpnusername)) {
                DisplayToast(getString(R.string.please_input_vpn_username));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (StringUtils.isEmpty(vpnpassword)) {
                DisplayToast(getString(R.string.please_input_vpn_password));
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The loading dialog is stored in the field before auth starts, so whichever SDK
            // callback fires can close it.
            dialog = ActivityUtil.createLoadingDialog(SanForVPNLoginActivity.this,
                    getString(R.string.vpn_login_loading));
            dialog.show();
            startPrimaryAuth();
        } else if (v.getId() == R.id.vpn_logout) {
            // Only sends the logout request; the dialog shown here is closed by the logout
            // listener set up in setSanForListener.
            SFMobileSecurityDelegate.logoutSFMobileSecurity();
            dialog = ActivityUtil.createLoadingDialog(SanForVPNLoginActivity.this,
                    getString(R.string.loging_out));
            dialog.show();
        } else if (v.getId() == R.id.img_clear_psw) {
            // Flips the saved option, then redraws the check icon from the preference, so the icon
            // always shows what is stored.
            setClearSxfVpnPsw(!getClearSxfVpvPsw());
            updateClearPswView();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void updateClearPswView() {
        if (getClearSxfVpvPsw()) {
            img_clear_psw.setImageResource(R.drawable.chat_item_select_on);
        } else {
            img_clear_psw.setImageResource(R.drawable.chat_item_select_off);
        }
    }


    public void afterVPNSuccess() {
        // Every write uses commit(), so each value is written to disk before finish() runs. This
        // clears the flag keyed by TopVPNLoginActivity's IS_TOP_VPN value and records that this
        // VPN is in use.
        WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false).commit();
        WeaverApplication.mPref.edit().putBoolean("isusevpn", true).commit();
        WeaverApplication.mPref.edit().putString("vpnIP", vpnIP).commit();
        WeaverApplication.mPref.edit().putString("vpnusername", vpnusername).commit();

        // If isAutoModifyVpnPass is set, the flag is reset and the stored password is left
        // unchanged. Otherwise the typed password is stored encoded and isvpnpassenc is set so
        // initView decodes it next time.
        if (WeaverApplication.mPref.getBoolean("isAutoModifyVpnPass", false)) {
            WeaverApplication.mPref.edit().putBoolean("isAutoModifyVpnPass", false).commit();
        } else {
            WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(vpnpassword)).commit();
            WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
        }


        WeaverApplication.mPref.edit().putBoolean("vpnstatus", true).commit();

        closeWaitDialog();
        finish();
    }

    /**
     * Marks the VPN as disconnected and keeps the activity open for another attempt; a toast
     * appears only for a non-empty message.
     */
    public void afterVPNFailed(String msg) {
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
        if (StringUtils.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        closeWaitDialog();
    }

    /**
     * Static, so other screens can reset the VPN state without an instance. It uses apply(), which
     * writes in the background, and wipes the stored password only when the clear-on-logout option
     * is on.
     */
    public static void clearSxfVpn() {
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).apply();
        WeaverApplication.mPref.edit().putBoolean("isusevpn", false).apply();
        if (getClearSxfVpvPsw()) {
            WeaverApplication.mPref.edit().putString("vpnpassword", "").apply();
        }
    }

    public static void setClearSxfVpnPsw(boolean clear) {
        WeaverApplication.mPref.edit().putBoolean("logoutClearSxfPsw", clear).apply();
    }

    public static boolean getClearSxfVpvPsw() {
        // Defaults to false when the option has never been set.
        return WeaverApplication.mPref.getBoolean("logoutClearSxfPsw", false);
    }

    private void closeWaitDialog() {
        // Dismisses only a dialog that is currently showing; any exception from dismiss is logged
        // and swallowed so callbacks can call this freely.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void startPrimaryAuth() {
        // Uses the values captured by the last login click; the result arrives through the auth
        // listener installed in setSanForListener.
        SFMobileSecurityDelegate.startPasswordAuth(vpnIP, vpnusername, vpnpassword);
    }


    public void showAuthDialog(final TxSFAuthType txSFAuthType, TxSFSmsMessage txSFSmsMessage, String strPolicy) {
        // Posted to the UI thread because SDK callbacks call this method. An empty title from
        // SFDialogHelper means the auth type has no dialog, so only a toast with the type name is
        // shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = SFDialogHelper.getDialogTitle(txSFAuthType);
                if (StringUtils.isEmpty(title)) {
                    Toast.makeText(SanForVPNLoginActivity.this, LanguageUtil.getText(SanForVPNLoginActivity.this, "does_not_support_this_authentication_method") + "(" + txSFAuthType.toString() + ")", Toast.LENGTH_SHORT).show();
                    return;
                }
                int viewId = SFDialogHelper.getAuthDialogViewId(txSFAuthType);

                final View dialogView = createDialogView(viewId, txSFAuthType, txSFSmsMessage, strPolicy);

                // The dialog cannot be cancelled with back or an outside tap, so only its buttons
                // close it.
                mAuthDialog = new AlertDialog.Builder(SanForVPNLoginActivity.this)
                        .setTitle(title)
                        .setView(dialogView)
                        .setCancelable(false)
                        .setPositiveButton(LanguageUtil.getText(SanForVPNLoginActivity.this, "app_confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, String> authParams = new HashMap<>();
                                // An empty error string from buildAuthParams means the input
                                // passed validation and the map is ready, so the secondary auth is
                                // sent. Otherwise the message is shown and nothing is sent.
                                String errorMessage = buildAuthParams(txSFAuthType, dialogView, authParams);
                                if (StringUtils.isEmpty(errorMessage)) {
                                    SFMobileSecurityDelegate.doSecondaryAuth(txSFAuthType, authParams);
                                } else {
                                    Toast.makeText(SanForVPNLoginActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(LanguageUtil.getText(SanForVPNLoginActivity.this, "app_cancel"), new DialogInterface.OnClickListener() {
                            // Only closes the dialog; nothing is sent to the SDK.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create();

                mAuthDialog.show();
            }

        });

    }


    private View createDialogView(int viewId, TxSFAuthType txSFAuthType, TxSFSmsMessage txSFSmsMessage, String strPolicy) {
        // Inflates the layout id supplied by SFDialogHelper for this auth type, then wires up the
        // type-specific parts. Types without a case below return the bare inflated view.
        View resView = getLayoutInflater().inflate(viewId, null);
        switch (txSFAuthType) {
            case AUTH_TYPE_SMS: {
                // Kept in a field so the asynchronous resend callback can find the button again.
                mSmsCodeDialogView = resView;
                TextView tvDisTel = (TextView) resView.findViewById(R.id.tv_tel);
                final Button btGetVerficationCode = (Button) resView.findViewById(R.id.bt_getVerficationCode);
                btGetVerficationCode.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The button is disabled at once to block repeat requests. On success the
                        // countdown re-enables it when it ends; on failure it is re-enabled right
                        // away.
                        v.setEnabled(false);
                        SFMobileSecurityDelegate.regetSmsCode(new SFMobileSecurityDelegate.TxSFRegetSmsListener() {
                            @Override
                            public void onRegetSmsCode(final boolean result, final int countDown, final String strInfo) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mSmsCodeDialogView == null) {
                                            Toast.makeText(SanForVPNLoginActivity.this, "短信验证码对话框视图未加载", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        Button btGetVC = (Button) mSmsCodeDialogView.findViewById(R.id.bt_getVerficationCode);
                                        if (result) {
                                            smsCountDownTimer(btGetVC, countDown);
                                            Toast.makeText(SanForVPNLoginActivity.this, LanguageUtil.getText(SanForVPNLoginActivity.this, "send_success"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            btGetVC.setEnabled(true);
                                            Toast.makeText(SanForVPNLoginActivity.this, LanguageUtil.getText(SanForVPNLoginActivity.this, "Send_failed") + strInfo, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            }
                        });
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                // Shows the phone number only when a message object exists and its number is
                // non-empty; otherwise a fixed failure text is shown.
                String strSmsNum = (txSFSmsMessage!=null)?txSFSmsMessage.getSmsPhoneNum() : "";
                if (StringUtils.isEmpty(strSmsNum)) {
                    tvDisTel.setText("获取手机号失败");
                } else {
                    tvDisTel.setText(LanguageUtil.getText(this, "cellphone_number") + strSmsNum);
                }

                if (txSFSmsMessage != null) {
                    if (txSFSmsMessage.isStillValid()) {
                        Toast.makeText(this, "上次发送的短信验证码仍在有效期", Toast.LENGTH_SHORT).show();
                    }
                }

                // The starting countdown comes from the SDK message. A null message gives 0, and a
                // zero-length CountDownTimer finishes at once, so the button is immediately
                // enabled with the resend label.
                int countDown = (txSFSmsMessage!=null)?txSFSmsMessage.getGetCountDown() : 0;
                smsCountDownTimer(btGetVerficationCode, countDown);
            }
            break;
            case AUTH_TYPE_RAND: {
                // Kept in a field so onRegetRandCode can find the image views when the picture
                // arrives.
                mRandCodeDialogView = resView;

                final ImageView imgError = GarsadexViewDelegate.findImgError(resView);
                final ImageView imgRandCode = GarsadexViewDelegate.findImgRandCode(resView);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // The tag holds the time of the last request and is set right after the
                        // first fetch below, so the cast always finds a value. For example, with a
                        // request at t, a tap at t+2000 ms is ignored and a tap at t+3000 ms
                        // fetches again and resets the tag.
                        long lLastClickTime = (long) imgRandCode.getTag();
                        long lNowClickTime = System.currentTimeMillis();
                        //两次点击间隔大于3秒则允许重新获取图形验证码
                        if (lNowClickTime - lLastClickTime >= 3 * 1000) {
                            SFMobileSecurityDelegate.regetRandCode(new SFMobileSecurityDelegate.TxSFRegetRandCodeListener() {
                                @Override
                                public void onRegetRandCode(boolean result, final byte[] bytes, int backCode) {
                                    SanForVPNLoginActivity.this.onRegetRandCode(result, bytes, backCode);
                                }
                            });
                            imgRandCode.setTag(System.currentTimeMillis());
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                };

                // The error image and the code image share one listener, so tapping either
                // retries, within the same 3-second limit.
                imgError.setOnClickListener(listener);
                imgRandCode.setOnClickListener(listener);

                //初次获取图形验证码
                SFMobileSecurityDelegate.regetRandCode(new SFMobileSecurityDelegate.TxSFRegetRandCodeListener() {
                    @Override
                    public void onRegetRandCode(boolean result, final byte[] bytes, int backCode) {
                        SanForVPNLoginActivity.this.onRegetRandCode(result, bytes, backCode);
                    }
                });
                // Sets the tag right after the first request, so the limit applies from the start.
                imgRandCode.setTag(System.currentTimeMillis());
            }
            break;
            case AUTH_TYPE_RENEW_PASSWORD: {
                TextView tvPolicy = GarsadexViewDelegate.findTvPolicy(resView);
                // With no policy text a fallback string is shown; otherwise a hint line, a newline
                // and the policy text are shown.
                if (StringUtils.isEmpty(strPolicy)) {
                    tvPolicy.setText(GarsadexViewDelegate.findStrNoPolicy(this));
                } else {
                    tvPolicy.setText(GarsadexViewDelegate.findStrPolicyHint(this) + "\n" + strPolicy);
                }
            }
            break;
            default:
                break;
        }

        return resView;
    }

    private void onRegetRandCode(boolean result, final byte[] bytes, int backCode) {
        // Decodes the image bytes on the calling thread and touches views only inside the
        // UI-thread runnable. A failed result gives a null drawable.
        final Drawable randCodeDrawable = result ? Drawable.createFromStream(new ByteArrayInputStream(bytes), "rand_code") : null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRandCodeDialogView == null) {
                    Toast.makeText(SanForVPNLoginActivity.this, "图形校验码对话框视图未加载", Toast.LENGTH_SHORT).show();
                    return;
                }

                ImageView imgError = GarsadexViewDelegate.findImgError(mRandCodeDialogView);
                ImageView imgRandCode = GarsadexViewDelegate.findImgRandCode(mRandCodeDialogView);

                // A null drawable shows the error image and hides the code image; a decoded image
                // does the reverse.
                imgError.setVisibility(randCodeDrawable == null ? View.VISIBLE : View.GONE);
                imgRandCode.setVisibility(randCodeDrawable == null ? View.GONE : View.VISIBLE);
                imgRandCode.setImageDrawable(randCodeDrawable);
                // Resetting the tag starts the 3-second limit from the moment the image arrives,
                // not only from the tap.
                imgRandCode.setTag(System.currentTimeMillis());
            }
        });
    }


    private String buildAuthParams(TxSFAuthType txSFAuthType, View resView, Map<String, String> authParams) {
        // An empty string means the input is valid and authParams is filled; otherwise a message
        // is returned. Inside each branch the first failing check wins, so with a blank user name
        // and a blank password only the user-name message comes back.
        String errorMessage = "";
        switch (txSFAuthType) {
            case AUTH_TYPE_PASSWORD: {
                EditText etUserName = (EditText) resView.findViewById(R.id.et_username);
                EditText etPwd = GarsadexViewDelegate.findEtPassword(resView);
                String strUserName = etUserName.getText().toString();
                String strPwd = etPwd.getText().toString();
                if (StringUtils.isEmpty(strUserName)) {
                    errorMessage = LanguageUtil.getText(this, "please_input_username");
                } else if (StringUtils.isEmpty(strPwd)) {
                    errorMessage = LanguageUtil.getText(this, "please_input_password");
                } else {
                    authParams.put("", strUserName);
                    authParams.put("", strPwd);
                }
            }
            break;
            case AUTH_TYPE_SMS: {
                EditText etVerficationCode = (EditText) resView.findViewById(R.id.et_verficationCode);
                String strVerficationCode = etVerficationCode.getText().toString();
                if (StringUtils.isEmpty(strVerficationCode)) {
                    errorMessage = LanguageUtil.getText(this, "verify_code");
                } else {
                    authParams.put("", strVerficationCode);
                }
            }
            break;
            case AUTH_TYPE_TOKEN: {
                EditText etDynamicToken = GarsadexViewDelegate.findEtDynamicToken(resView);
                String strDynamicToken = etDynamicToken.getText().toString();

                if (StringUtils.isEmpty(strDynamicToken)) {
                    errorMessage = LanguageUtil.getText(this, "please_enter_the_dynamic_password");
                } else {
                    authParams.put("", strDynamicToken);
                }
            }
            break;
            case AUTH_TYPE_RAND: {
                // This type sends the credentials from the primary login along with the typed
                // code. They are added before the code is checked, so on an error the map is
                // already partly filled, but the caller then discards it.
                authParams.put("", vpnusername);
                authParams.put("", vpnpassword);

                EditText etGraphCode = GarsadexViewDelegate.findEtGraphCode(resView);
                String strGraphCode = etGraphCode.getText().toString();

                if (StringUtils.isEmpty(strGraphCode)) {
                    errorMessage = LanguageUtil.getText(this, "please_enter_the_graphics_verification_code");
                } else {
                    authParams.put("", strGraphCode);
                }
            }
            break;
            case AUTH_TYPE_RADIUS: {
                EditText etAuthAnswer = GarsadexViewDelegate.findEtAuthAnswer(resView);
                String strAuthAnswer = etAuthAnswer.getText().toString();

                if (StringUtils.isEmpty(strAuthAnswer)) {
                    errorMessage = "认证答案不能为空";
                } else {
                    authParams.put("", strAuthAnswer);
                }
            }
            break;
            case AUTH_TYPE_RENEW_PASSWORD: {
                EditText etNewPwd = GarsadexViewDelegate.findEtNewPwd(resView);
                EditText etOldPwd = GarsadexViewDelegate.findEtOldPwd(resView);
                EditText etReNewPwd = GarsadexViewDelegate.findEtReNewPwd(resView);

                String strOldPwd = etOldPwd.getText().toString();
                String strNewPwd = etNewPwd.getText().toString();
                String strReNewPwd = etReNewPwd.getText().toString();

                // Only the new password and its repeat are checked, and they must match exactly.
                // For example "abc" against "abd" returns the mismatch message; the old password
                // is passed on as typed.
                if (StringUtils.isEmpty(strNewPwd) || StringUtils.isEmpty(strReNewPwd)) {
                    errorMessage = LanguageUtil.getText(this, "please_input_new_password");
                } else if (!strNewPwd.equals(strReNewPwd)) {
                    errorMessage = LanguageUtil.getText(this, "new_passwork_not_equals");
                } else {
                    authParams.put("", strOldPwd);
                    authParams.put("", strNewPwd);
                }
            }
            break;
            default:
                // An unknown type returns a message, so the caller never calls doSecondaryAuth for
                // it.
                errorMessage = LanguageUtil.getText(this, "does_not_support_this_authentication_method");
                break;
        }

        return errorMessage;
    }


    /**
     * 短信验证码读秒
     */
    private void smsCountDownTimer(final Button btGetVerficationCode, int countDown) {
        // A negative countdown falls back to 30 seconds, and 0 stays 0. With 60, the timer runs
        // 60000 ms, ticking every second with the remaining whole seconds, such as "59s", in grey
        // with the button disabled.
        final int mCountDown = countDown >= 0 ? countDown : DEFAULT_SMS_COUN_TDOWN_TIME;

        new CountDownTimer(mCountDown * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btGetVerficationCode.setText(millisUntilFinished / 1000 + "s "+ LanguageUtil.getText(SanForVPNLoginActivity.this, "resend"));
                btGetVerficationCode.setTextColor(Color.parseColor("#708090"));
                btGetVerficationCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // At the end the label shows the resend text alone, in black, and the button is
                // enabled again.
                btGetVerficationCode.setText(LanguageUtil.getText(SanForVPNLoginActivity.this, "resend"));
                btGetVerficationCode.setTextColor(Color.parseColor("#000000"));
                btGetVerficationCode.setEnabled(true);
            }
        }.start();
    }


    /**
     * 选择证书文件
     */
    private void selectCertFile(int requestCode) {
        // Asks the system picker for any openable file; the chosen item is returned to
        // onActivityResult with the given request code.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onResume() {
        // Instrumentation calls surround the framework call, here and in onRestart, onStart and
        // onStop, so the traced time covers the super call.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        // The static SDK listeners are cleared before the activity is destroyed, so no later
        // callback reaches views of a finished screen.
        SFMobileSecurityDelegate.clearLogoutListeners();
        SFMobileSecurityDelegate.clearAuthResultListener();
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}

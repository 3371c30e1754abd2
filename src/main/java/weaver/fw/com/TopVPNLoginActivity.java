/*
 * Runs a VPN login screen: it collects a server address, user name, password and, when the helper
 * reports one is needed, a captcha, then drives login and logout through a TopVPNHelper. On
 * creation it builds the views, gives the helper the login and logout layouts plus a callback
 * listener, loads saved values from preferences, and configures the VPN for the saved address. A
 * login tap checks the input, raises isClickedLogin and starts configuration. The helper's
 * callbacks then log in with the values captured at the tap, and they close the screen only after
 * a successful tap-driven login. Results from the VPN delegate singleton are passed to the helper
 * until onDestroy unregisters this activity.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.topsec.sslvpn.TopSecVpnDelegate;
import com.topsec.sslvpn.TopVPNHelper;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.widget.LeftArrowView;

import weaver.fw.com.util.ImageScaled;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Serves as both the click handler for the screen's buttons and the result listener that initData
 * registers with the delegate singleton.
 */
public class TopVPNLoginActivity extends BaseActivity implements View.OnClickListener,
        TopSecVpnDelegate.TxOnAcceptResultListener {

    private static final String TAG = TopVPNLoginActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;
    private EditText tevIP;
    private EditText tevName;
    private EditText tevPassword;
    // 已登录的VPNIP
    private static String tevIPValue;
    private static String tevNameValue;
    private static String tevPasswordValue;
    // VPN连接状态
    private boolean vpnStatus;

    private TopVPNHelper topVPNHelper;
    private LinearLayout relLogin;
    private LinearLayout relLogout;
    private TextView tevModifyPaw;
    private Button btnlogout;
    private TextView tevLoginedVpnname;
    private Button btnLogin;
    private View layout_vpn_captcha;
    private ImageView img_captcha;
    private EditText edt_vpn_captcha;
    /**
     * Marks a login the user started, so that only such a login shows failure toasts or finishes
     * the screen. It is set in onClick and cleared by LoginSuccess, LoginFail, getConfigInfoFail,
     * noNetWork and requestCaptchaSuccess, but not by getConfigInfoSuccess.
     */
    private boolean isClickedLogin = false;
    private final static int REQUEST_CODE_ASK_WRITE_SETTINGS = 10010;

    /**
     * Passing isLogined as true makes onCreate call hideLogin instead of showLogin.
     */
    public static void startActivity(Context context, boolean isLogined) {
        Intent intent = new Intent(context, TopVPNLoginActivity.class);
        intent.putExtra("isLogined", isLogined);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* nbs start */
        NBSTraceEngine.startTracing(this.getClass().getName());
        /* nbs end */
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it, and keeps the soft keyboard hidden when the
        // screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_top_vpn_login);
        initView();
        // The order matters: initView must bind relLogin and relLogout before initTopVpn hands
        // them to this helper, and initData writes into the already-bound EditTexts.
        topVPNHelper = new TopVPNHelper();
        initTopVpn();
        initData();
        // A missing extra counts as false, so the login layout is shown.
        if(getIntent().getBooleanExtra("isLogined", false)){
            topVPNHelper.hideLogin();
        }else{
            topVPNHelper.showLogin();
        }

        if (null != this.getWindow()) {
            // Screenshots are blocked only when a config exists and its and_no_screenshot flag is
            // set; a null config leaves them allowed.
            if (weaver.fw.com.WeaverApplication.config != null &&
                    weaver.fw.com.WeaverApplication.config.and_no_screenshot) {
                // 禁止截屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                // 允许截屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        /* nbs start */
        NBSAppInstrumentation.activityCreateEndIns();
        /* nbs end */
    }

    /**
     * Label texts come from LanguageUtil keys. This method binds every view field and registers
     * this activity as the click handler for the back, login, logout, modify-password and
     * captcha-image views.
     */
    private void initView() {

        TextView title = (TextView) findViewById(R.id.top_vpn_title);

        title.setText(LanguageUtil.getText(this, "top_vpn_login"));
        ((TextView) findViewById(R.id.tv_vpn_ip)).setText(LanguageUtil.getText(this, "vpn_ip"));
        ((TextView) findViewById(R.id.tv_vpn_name)).setText(LanguageUtil.getText(this, "vpn_name"));
        ((TextView) findViewById(R.id.tv_vpn_password)).setText(LanguageUtil.getText(this, "vpn_password"));
        LeftArrowView backImg = (LeftArrowView) findViewById(R.id.back_image);
        backImg.setColor("#ffffff");

        TextView backTx = (TextView) findViewById(R.id.back_text);
        backTx.setText(LanguageUtil.getText(this, "return_back"));
        findViewById(R.id.back_layout).setOnClickListener(this);
        // The same blue is used for the divider and the status bar.
        int bgColor = Color.parseColor("#017afd");
        findViewById(R.id.divider_vpn).setBackgroundColor(bgColor);
        setStatusBarColorBg(bgColor);

        btnLogin = (Button) findViewById(R.id.vpn_login);
        btnLogin.setText(LanguageUtil.getText(this, "sure"));
        btnlogout = (Button) findViewById(R.id.vpn_logout);
        tevModifyPaw = (TextView) findViewById(R.id.modify_vpn_password);
        tevLoginedVpnname = (TextView) findViewById(R.id.logined_vpnname);
        tevIP = (EditText) findViewById(R.id.vpn_ip);
        tevName = (EditText) findViewById(R.id.vpn_name);
        tevPassword = (EditText) findViewById(R.id.vpn_password);
        relLogin = (LinearLayout) findViewById(R.id.layout_vpn_login);
        relLogout = (LinearLayout) findViewById(R.id.layout_vpn_logout);
        layout_vpn_captcha = findViewById(R.id.layout_vpn_captcha);
        img_captcha = (ImageView) findViewById(R.id.img_captcha);
        edt_vpn_captcha = (EditText) findViewById(R.id.edt_vpn_captcha);
        btnLogin.setOnClickListener(this);
        btnlogout.setOnClickListener(this);
        tevModifyPaw.setOnClickListener(this);
        img_captcha.setOnClickListener(this);
    }

    /**
     * getPref must run first so the static values exist. An empty stored string leaves its field
     * blank, and a saved name also fills the logged-in name label.
     */
    private void initData() {
        getPref();
        if (!TextUtils.isEmpty(tevIPValue)) {
            tevIP.setText(tevIPValue);
        }
        if (!TextUtils.isEmpty(tevNameValue)) {
            tevName.setText(tevNameValue);
            tevLoginedVpnname.setText(tevNameValue);
        }
        if (!TextUtils.isEmpty(tevPasswordValue)) {
            tevPassword.setText(tevPasswordValue);
        }

        // Replaces the current thread's StrictMode policy with one that permits every operation,
        // on API levels above Gingerbread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // When the service is null, this returns early. The focus listener, the initial
        // configuration and the result listener are then never set up, so delegate results do not
        // reach the helper.
        if (TopSecVpnDelegate.getSingleton().getTopVPNService() == null) {
            DisplayToast("VPN 实例初始化失败");
            return;
        }

        // When the address field loses focus with text in it, the VPN is configured for that
        // address. Any exception is only printed.
        tevIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(tevIP.getText().toString())) {
                    try {
                        topVPNHelper.doConfigurationVPN(tevIP.getText().toString(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        doConfigVPN();
        TopSecVpnDelegate.getSingleton().setOnAcceptResultListener(TopVPNLoginActivity.this);

    }

    /**
     * @方法说明:配置VPN
     */
    private void doConfigVPN() {
        // Does nothing if the address field is empty or if TopVPNHelper reports the VPN as running
        // and logged in.
        if (!TextUtils.isEmpty(tevIP.getText().toString())) {
            if (!TopVPNHelper.topVpnIsRunningAndLogined()) {
                try {
                    topVPNHelper.doConfigurationVPN(tevIP.getText().toString(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /* 设置登录/注销布局并注册VPN回调 */
    private void initTopVpn() {
        // The chained setters give the helper both layouts and the listener whose callbacks below
        // react to configuration, captcha and login results.
        topVPNHelper.setLoginlayout(relLogin)
                .setLogoutlayout(relLogout)
                .setOnFinishListener(new TopVPNHelper.OnFinishListener() {

                    @Override
                    public void vpnExitfinish() {
                        topVPNHelper.showLogin();
                    }

                    @Override
                    public void LoginSuccess() {
                        // A login that was not started by a tap leaves the screen open. The flag
                        // is reset in either case.
                        if(isClickedLogin){
                            finish();
                        }
                        isClickedLogin = false;
                    }

                    @Override
                    public void LoginFail() {
                        isClickedLogin = false;
                    }

                    @Override
                    public void getConfigInfoSuccess() {
                        // Logs in with the name and password captured at the tap and the current
                        // captcha text. The flag stays set, so LoginSuccess or LoginFail later
                        // decides whether to finish.
                        if(topVPNHelper != null && isClickedLogin){
                            topVPNHelper.initVPNAndLogin(tevNameValue, tevPasswordValue, getCaptcha());
                        }
                    }

                    @Override
                    public void getConfigInfoFail(String message) {
                        if(isClickedLogin){
                            Toast.makeText(TopVPNLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                            isClickedLogin = false;
                        }
                    }

                    @Override
                    public void noNetWork() {
                        if(isClickedLogin){
                            Toast.makeText(TopVPNLoginActivity.this, getString(R.string.vpn_login_failure), Toast.LENGTH_SHORT).show();
                            isClickedLogin = false;
                        }
                    }

                    @Override
                    public void requestCaptchaFail(String message) {

                    }

                    @Override
                    public void isHasCaptcha(boolean isHasCaptcha) {
                        setCaptchaVisible(isHasCaptcha);
                    }

                    @Override
                    public void requestCaptchaSuccess(Bitmap bitmap) {
                        // Shows the captcha row with the new image. If a tap-driven login is
                        // pending, it logs in with the captcha text now in the field and clears
                        // the flag.
                        setCaptchaVisible(true);
                        ImageScaled.ShowScaledGid(img_captcha, bitmap);
                        if(topVPNHelper != null && isClickedLogin){
                            topVPNHelper.initVPNAndLogin(tevNameValue, tevPasswordValue, getCaptcha());
                            isClickedLogin = false;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        /* nbs start */
        NBSActionInstrumentation.onClickEventEnter(v, this);
        /* nbs end */
        int id = v.getId();
        if (id == R.id.back_layout) {
            finish();
        } else if (id == R.id.vpn_login) {
            // The trimmed values are stored in the static fields before validation, so even a
            // rejected attempt replaces them.
            tevIPValue = tevIP.getText().toString().trim();
            tevNameValue = tevName.getText().toString().trim();
            tevPasswordValue = tevPassword.getText().toString().trim();
            // Checks run in the order address, name, password, then captcha; the first failure
            // shows a toast and returns. Each early return closes the instrumented click event
            // first.
            if (StringUtils.isEmpty(tevIPValue)) {
                DisplayToast(getString(R.string.please_input_vpn_serverAdd));
                /* nbs start */
                NBSActionInstrumentation.onClickEventExit();
                /* nbs end */
                return;
            }
            if (StringUtils.isEmpty(tevNameValue)) {
                DisplayToast(getString(R.string.please_input_vpn_username));
                /* nbs start */
                NBSActionInstrumentation.onClickEventExit();
                /* nbs end */
                return;
            }
            if (StringUtils.isEmpty(tevPasswordValue)) {
                DisplayToast(getString(R.string.please_input_vpn_password));
                /* nbs start */
                NBSActionInstrumentation.onClickEventExit();
                /* nbs end */
                return;
            }

            // A captcha is demanded only when the helper says the server uses one.
            if(topVPNHelper.isHasCaptcha() && TextUtils.isEmpty(getCaptcha())){
                DisplayToast("请输入验证码!");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // The flag is raised before configuration starts, so that callbacks fired by it treat
            // this as a user-driven login.
            isClickedLogin = true;
            try {
                topVPNHelper.setClickedStatus(true);
                // A false result returns early. An exception is printed and falls through to the
                // final exit call.
                boolean result = topVPNHelper.doConfigurationVPN(tevIPValue, false);
                if(!result){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.vpn_logout) {
            // After the service closes, doConfigVPN runs again for whatever address is in the
            // field.
            topVPNHelper.closeService();
            doConfigVPN();
        } else if (id == R.id.img_captcha) {
            // Tapping the image asks for a new captcha, which arrives through
            // requestCaptchaSuccess.
            topVPNHelper.requestCaptcha();
        }
        /* nbs start */
        NBSActionInstrumentation.onClickEventExit();
        /* nbs end */
    }

    private void setCaptchaVisible(boolean isVisible) {
        if (isVisible) {
            layout_vpn_captcha.setVisibility(View.VISIBLE);
        } else {
            layout_vpn_captcha.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the trimmed captcha text, or an empty string when the view is not bound.
     */
    private String getCaptcha(){
        if(edt_vpn_captcha != null){
            return edt_vpn_captcha.getText().toString().trim();
        }else{
            return "";
        }

    }

    @Override
    public void onAcceptExecResultListener(int actionType, int resultCode, Object resultContent,
                                           Object resultExternal) {
        // Every delegate result is forwarded unchanged to the helper.
        topVPNHelper.dealAcceptExecResult(actionType, resultCode, resultContent, resultExternal);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result code to the delegate whatever the request code is.
        TopSecVpnDelegate.getSingleton().toGrantStartVpnService(resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Keys come from TopVPNInfo. Missing entries give empty strings and false.
     */
    private void getPref() {
        tevIPValue = WeaverApplication.mPref.getString(TopVPNInfo.VPN_IP.getValue(), "");
        tevNameValue = WeaverApplication.mPref.getString(TopVPNInfo.VPN_USER_NAME.getValue(), "");
        tevPasswordValue = WeaverApplication.mPref.getString(TopVPNInfo.VPN_PSW.getValue(), "");
        vpnStatus = WeaverApplication.mPref.getBoolean(TopVPNInfo.VPN_STATUS.getValue(), false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        /* nbs start */
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        /* nbs end */
        super.onRestart();
        /* nbs start */
        NBSAppInstrumentation.activityRestartEndIns();
        /* nbs end */
    }

    @Override
    protected void onResume() {
        /* nbs start */
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        /* nbs end */
        super.onResume();
        /* nbs start */
        NBSAppInstrumentation.activityResumeEndIns();
        /* nbs end */
    }

    @Override
    protected void onStart() {
        /* nbs start */
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        /* nbs end */
        super.onStart();
        /* nbs start */
        NBSAppInstrumentation.activityStartEndIns();
        /* nbs end */
    }

    @Override
    protected void onStop() {
        /* nbs start */
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        /* nbs end */
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clears the singleton's listener so it no longer holds this destroyed activity.
        TopSecVpnDelegate.getSingleton().setOnAcceptResultListener(null);
        super.onDestroy();
    }

    /**
     * These constants hold the preference keys for the VPN settings. setValue changes a key for
     * every reader, because each enum constant is a single shared instance.
     */
    public enum TopVPNInfo {
        VPN_IP("topVpnIP"), VPN_USER_NAME("topUserName"), VPN_PSW("topPassword"), VPN_STATUS("topVpnStatus"), IS_TOP_VPN("isTopvpn");

        private String value;

        private TopVPNInfo(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}

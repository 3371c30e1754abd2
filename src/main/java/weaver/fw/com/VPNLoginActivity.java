/*
 * Runs the screen that signs a user in to a VPN gateway through GarsadexAuthManagerDelegate and
 * keeps the outcome in WeaverApplication.mPref. onCreate first registers a result listener that
 * routes SDK progress, success and failure to onLoginProcess, afterVPNSuccess and afterVPNFailed,
 * then fills the form from stored preferences. Pressing login checks the three fields, turns the
 * address into an https URL, shows a loading dialog and starts password authentication. Extra
 * steps requested by the SDK (graphic code, SMS code, password change) appear as dialogs or as
 * ModifyPasswordActivity screens. The loading dialog field, the step dialog mDialog and preference
 * keys such as vpnstatus, vpnIP, vpnusername and vpnpassword are the state these callbacks share.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import com.garsadex.sdk.GarsadexAuthManagerDelegate;
import com.garsadex.sdk.GarsadexViewDelegate;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.GarsadexAuthDialog;
import com.talrilia.imkit.widget.LeftArrowView;

import java.net.URL;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 深信服VPN登录
 */
public class VPNLoginActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Bound in initView; modifyVpnPassWord opens ModifyPasswordActivity, and back_text and
     * vpnVersion-style labels receive localized text there.
     */
    private TextView modifyVpnPassWord,back_text,vpnVersion;

    private TextView logined_vpnname,sanfor_version;

    /**
     * Used as links: the text they display is read on click and used as the dial number and the
     * browser address.
     */
    private TextView sanfor_tel,sanfor_url;

    /**
     * vpn_login sits in layout_vpn_login and vpn_logout in layout_vpn_logout; each code path that
     * changes them shows one layout and hides the other.
     */
    private Button vpn_login,vpn_logout;

    /**
     * Form inputs whose trimmed text is copied into vpnIP, vpnusername and vpnpassword when login
     * is pressed.
     */
    private EditText vpn_ip, vpn_name, vpn_password;
    public NBSTraceUnit _nbs_trace;
    public String vpnIP; // 服务器地址
    /**
     * Values of the latest login attempt; afterVPNSuccess saves them, so they are set in onClick
     * before any login starts.
     */
    public String vpnusername;
    public String vpnpassword;
    public int VPN_PORT = 443; // 端口
    private LinearLayout layout_vpn_login,layout_vpn_logout;
    private RelativeLayout ll_title;
    /**
     * Built from vpnIP by getValueFromView and handed to startPasswordAuthLogin; null until an
     * address has been accepted.
     */
    private URL VpnIpUrl;
    /**
     * Dialog of the current extra login step (graphic or SMS code); closeDialog dismisses and
     * clears it.
     */
    private AlertDialog mDialog = null;
    private ImageView img_clear_psw;//vpn修改密码后 登出是否清除修改后的密码
    public String TAG = "VPNTAG";
    /**
     * Fallback wait in seconds for the SMS resend button, used when the SDK gives a negative value
     * or none.
     */
    private static final int DEFAULT_SMS_COUNTDOWN = 30;
    /**
     * Seconds of the current SMS countdown, overwritten by each smsCountDownTimer call.
     */
    private int mSmsRefreshTime = DEFAULT_SMS_COUNTDOWN;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and activityCreateEndIns runs last, so the traced
        // span covers the whole setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused field visible when the keyboard opens; the hidden state keeps
        // the keyboard closed on entry.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.activity_vpn_login);
        // The result listener is registered before the views exist, so it is in place before the
        // login button can start an attempt.
        initLoginParms();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Forwards each SDK outcome to this activity: process steps with their type, message, phone
     * and wait time to onLoginProcess, success to afterVPNSuccess, and failure text to
     * afterVPNFailed.
     */
    private void initLoginParms() {
        GarsadexAuthManagerDelegate.initLoginParms(new GarsadexAuthManagerDelegate.TxLoginResultListener() {
            @Override
            public void onLoginProcess(int configId, String message, final String phone, int time) {
                VPNLoginActivity.this.onLoginProcess(configId, message, phone, time);
            }
            
            @Override
            public void onLoginSuccess() {
                VPNLoginActivity.this.afterVPNSuccess();
            }
            
            @Override
            public void onLoginFailed(String errorMsg) {
                VPNLoginActivity.this.afterVPNFailed(errorMsg);
            }

        });
    }

    /**
     * Binds the views, applies localized labels, restores the saved address, user name and
     * password, and picks the login or logout layout from the vpnstatus preference.
     */
    private void initView() {
        LeftArrowView back_image = (LeftArrowView)findViewById(R.id.back_image);
        back_image.setColor("#ffffff");
        this.findViewById(R.id.back_layout).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_vpn_ip)).setText(LanguageUtil.getText(this, "vpn_ip"));
        ((TextView) findViewById(R.id.tv_vpn_name)).setText(LanguageUtil.getText(this, "vpn_name"));
        ((TextView) findViewById(R.id.tv_vpn_password)).setText(LanguageUtil.getText(this, "vpn_password"));
        ((TextView) findViewById(R.id.tv_after_sale_phone)).setText(LanguageUtil.getText(this, "after_sales_phone"));
        ((TextView) findViewById(R.id.tv_website)).setText(LanguageUtil.getText(this, "website"));
	modifyVpnPassWord=(TextView) findViewById(R.id.modify_vpn_password);
        back_text=(TextView) findViewById(R.id.back_text);
        back_text.setText(LanguageUtil.getText(this, "return_back"));

        sanfor_tel=(TextView) findViewById(R.id.sanfor_tel);
        // Dials the number shown in sanfor_tel, but only when ActivityUtil reports that some app
        // can answer the dial intent.
        sanfor_tel.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Uri uri = Uri.parse("tel:"+sanfor_tel.getText().toString().trim());
                Intent itSend = new Intent(Intent.ACTION_DIAL, uri);
                if(ActivityUtil.isExistIntentCanResponse(itSend, VPNLoginActivity.this))
                {
                    startActivity(itSend);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        sanfor_url=(TextView) findViewById(R.id.sanfor_url);
        // Opens the text of sanfor_url as a URI with a VIEW intent; any exception, such as no app
        // handling it, is caught and only logged.
        sanfor_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(sanfor_url.getText().toString().trim());
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        sanfor_version=(TextView) findViewById(R.id.sanfor_version);
        sanfor_version.setText(LanguageUtil.getText(this, "garsadex")+LanguageUtil.getText(this, "version_")+" 7.6.3.96386");
        
       
        layout_vpn_login  = (LinearLayout) findViewById(R.id.layout_vpn_login);
        layout_vpn_logout = (LinearLayout) findViewById(R.id.layout_vpn_logout);

        vpn_ip = (EditText) findViewById(R.id.vpn_ip);
        // Each field is filled only when its preference holds non-empty text; otherwise the
        // layout's default stays.
        if(StringUtils.isNotEmpty(WeaverApplication.mPref.getString("vpnIP", ""))){
            vpn_ip.setText(WeaverApplication.mPref.getString("vpnIP", ""));
        }
        vpn_name = (EditText) findViewById(R.id.vpn_name);
        if(StringUtils.isNotEmpty(WeaverApplication.mPref.getString("vpnusername", ""))){
            vpn_name.setText(WeaverApplication.mPref.getString("vpnusername", ""));
        }
        
        vpn_password = (EditText) findViewById(R.id.vpn_password);
        if(StringUtils.isNotEmpty(WeaverApplication.mPref.getString("vpnpassword", ""))){
            // isvpnpassenc marks a password that afterVPNSuccess stored through
            // ActivityUtil.getEncString; it is passed through getDesString here, and if that
            // throws the field is left unset.
            if(WeaverApplication.mPref.getBoolean("isvpnpassenc", false)){
                try {
                    vpn_password.setText(ActivityUtil.getDesString(WeaverApplication.mPref.getString("vpnpassword", "")));
                } catch (Exception e) {
                    e.printStackTrace();
                } 
            } else {
                vpn_password.setText(WeaverApplication.mPref.getString("vpnpassword", ""));
            }
        }
        
        vpn_login = (Button) findViewById(R.id.vpn_login);
        vpn_login.setText(LanguageUtil.getText(this, "sure"));
        logined_vpnname = (TextView) findViewById(R.id.logined_vpnname);
        vpn_logout = (Button) findViewById(R.id.vpn_logout);
        ll_title = (RelativeLayout) findViewById(R.id.divider_vpn);
        int color = Color.parseColor("#017afd");
        ll_title.setBackgroundColor(color);
        // vpnstatus is set true by afterVPNSuccess and the status callback, and false by failure,
        // logout and clearSxfVpn, so it decides which layout appears on entry.
        if (WeaverApplication.mPref.getBoolean("vpnstatus", false)) {
            layout_vpn_login.setVisibility(View.GONE);
            layout_vpn_logout.setVisibility(View.VISIBLE);            
            logined_vpnname.setText(WeaverApplication.mPref.getString("vpnusername", ""));
        } else {
            layout_vpn_login.setVisibility(View.VISIBLE);
            layout_vpn_logout.setVisibility(View.GONE);           
        }       
	setStatusBarColorBg(color);
        initViewAction();
        // The toggle icon reflects the logoutClearSxfPsw preference at start and is redrawn after
        // each tap.
        img_clear_psw = (ImageView) findViewById(R.id.img_clear_psw);
        updateClearPswView();
        img_clear_psw.setOnClickListener(this);
        TextView tev_clear_psw = (TextView) findViewById(R.id.tev_clear_psw);
        tev_clear_psw.setText(LanguageUtil.getText(this, "clear_vpn_psw"));
    }
    
    /**
     * Routes the remaining buttons to this activity's onClick, which dispatches on view id.
     */
    private void initViewAction(){

        vpn_logout.setOnClickListener(this);
        this.findViewById(R.id.back_layout).setOnClickListener(this);
        vpn_login.setOnClickListener(this);
        modifyVpnPassWord.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        // Every branch falls through to onClickEventExit at the end, except the early return on a
        // rejected address, which calls it itself.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if(v.getId()==R.id.back_layout ){
            VPNLoginActivity.this.finish();
        
        }else if(v.getId() == R.id.modify_vpn_password){
            // Request code 2345 brings the result back to onActivityResult, where result code
            // 23456 triggers a logout.
            Intent intent = new Intent();
            intent.putExtra("isModifyVpnPass", true);
            intent.setClass(this, ModifyPasswordActivity.class);
            startActivityForResult(intent,2345);
        
        }else if(v.getId()==R.id.vpn_login){
            // Values are trimmed first, so text of only spaces counts as empty.
            vpnIP = vpn_ip.getText().toString().trim();
            vpnusername = vpn_name.getText().toString().trim();
            vpnpassword = vpn_password.getText().toString().trim();
            // Checks run in the order address, name, password, and only the first missing value is
            // reported.
            if (StringUtils.isEmpty(vpnIP)) {
                DisplayToast(getString(R.string.please_input_vpn_serverAdd));
            } else if (StringUtils.isEmpty(vpnusername)) {
                DisplayToast(getString(R.string.please_input_vpn_username));
            } else if(StringUtils.isEmpty(vpnpassword)) {
                DisplayToast(getString(R.string.please_input_vpn_password));
            } else {
                // The loading dialog is built here but shown only after getValueFromView accepts
                // the address; on rejection it stays unshown and the method returns.
                dialog = ActivityUtil.createLoadingDialog(this,
                        getString(R.string.vpn_login_loading));
                if(!getValueFromView()){
                   NBSActionInstrumentation.onClickEventExit();
                   return;
                }
                dialog.show();
                startVPNInitAndLogin();
            }
        } else if(v.getId() == R.id.vpn_logout){
	        // SDK logout errors are only logged, so the screen and preferences switch to the
	        // logged-out state even when the call throws.
	        try {
                GarsadexAuthManagerDelegate.vpnLogout();
            } catch (Exception e) {
                e.printStackTrace();
            }
            layout_vpn_login.setVisibility(View.VISIBLE);
            layout_vpn_logout.setVisibility(View.GONE);
            // clearSxfVpn empties the stored password when the toggle is on; the visible field is
            // emptied under the same condition.
            clearSxfVpn();
            if(getClearSxfVpvPsw()){
                vpn_password.setText("");
            }
            DisplayToast(getString(R.string.logout_success));
        } else if(v.getId() == R.id.img_clear_psw)
        {
            // Flips the stored toggle, then redraws the icon from the new value.
            setClearSxfVpnPsw(!getClearSxfVpvPsw());
            updateClearPswView();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * update is clear vpn password view
     */
    private void updateClearPswView(){
        if (getClearSxfVpvPsw()) {
            img_clear_psw.setImageResource(R.drawable.chat_item_select_on);
        } else {
            img_clear_psw.setImageResource(R.drawable.chat_item_select_off);
        }
    }
    
    
    /* Start VPN GateWay Init and Login */
    private void startVPNInitAndLogin(){
        if (this.isFinishing()) {
            return;
        }

        // The status listener is registered before the login call so that state changes raised
        // during the login are seen. If either call throws, the loading dialog is dismissed and
        // nulled, the error is shown as a toast, and the login form stays as it is.
        try {
            // Set Login-Status Changed listener
            addStatusChangedListener();
            // 直接密码形式登录
            GarsadexAuthManagerDelegate.startPasswordAuthLogin(getApplication(), this,
                    VpnIpUrl, vpnusername, vpnpassword);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
            dialog = null;
        }
    }

    /* 从界面获取IP地址的值 */
    private boolean getValueFromView() {
        try {
            if (!vpnIP.startsWith("https://")) {
                if (vpnIP.indexOf("//") != -1) {
                    Toast.makeText(this,
                            getResources().getString(R.string.the_address_is_wrong), 0).show();
                    return false;
                }
                vpnIP = "https://" + vpnIP;
            }
            // new URL throws on text it cannot parse; the catch shows the same wrong-address
            // message and returns false.
            VpnIpUrl = new URL(vpnIP);
            return true;
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.the_address_is_wrong), Toast.LENGTH_SHORT).show();
            return false;
        }
    }
    
    /**
     * Set {@link GarsadexAuthManagerDelegate.TxOnStatusCallback} listener. Get the login-status when logged/unlogged-in.
     */
    private void addStatusChangedListener() throws Exception {
        // Mirrors the SDK login state into vpnstatus with a synchronous commit and switches
        // layouts; the name shown comes from the stored vpnusername rather than the form.
        GarsadexAuthManagerDelegate.addStatusChangedListener(new GarsadexAuthManagerDelegate.TxOnStatusCallback() {
            @Override
            public void onStatusCallback(boolean isAuthed) {
                if (isAuthed) {
                    WeaverApplication.mPref.edit().putBoolean("vpnstatus", true)
                    .commit(); 
                    layout_vpn_login.setVisibility(View.GONE);
                    layout_vpn_logout.setVisibility(View.VISIBLE);
                    logined_vpnname.setText(WeaverApplication.mPref.getString("vpnusername", ""));
                } else {
                    WeaverApplication.mPref.edit().putBoolean("vpnstatus", false)
                    .commit();
                    layout_vpn_login.setVisibility(View.VISIBLE);
                    layout_vpn_logout.setVisibility(View.GONE);
                }
            }
        });
        
    }

    /**
     * Loading dialog shown while a request is pending; onLoginProcess, afterVPNSuccess,
     * afterVPNFailed and the error path of startVPNInitAndLogin dismiss and null it.
     */
    private Dialog dialog;
    /**
     * Image view inside the graphic code dialog; the rand code listener puts each image the SDK
     * delivers into it.
     */
    private ImageView mRandCodeView;


    /* 登录过程回调函数 */
    public void onLoginProcess(int configType, String failedMassage, final String phone, int time) {

        // A loading dialog that is showing is closed before any step UI appears, so it does not
        // cover the step dialog or screen.
        if(dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
        
        // configType chooses the step: 22 opens the graphic code dialog, 18 and 20 open
        // ModifyPasswordActivity with different flags, 2 opens the SMS dialog, and any other value
        // only shows a toast.
        if (configType == 22) {
            // Do: Show Random-Code Dialog
            final View dialogView = GarsadexViewDelegate.inflateDialogView(this);
            mRandCodeView = GarsadexViewDelegate.findIvGraphCode(dialogView);
            
            // The listener is set before reacquireRandCode asks for an image, so the image
            // requested next has a view to land in; a failure to set it is only logged through
            // garsadexLogInfo.
            try {
                GarsadexAuthManagerDelegate.setRandCodeListener(new GarsadexAuthManagerDelegate.TxOnShowRandCode() {
                    @Override
                    public void onShowRandCode(Drawable randCodeDrawable) {
                        mRandCodeView.setImageDrawable(randCodeDrawable);
                    }
                });
            } catch (Exception e) {
                GarsadexAuthManagerDelegate.garsadexLogInfo(e.toString());
            }
            GarsadexAuthManagerDelegate.reacquireRandCode();
            
            // Tapping the image asks for a fresh code, which arrives through the same listener.
            mRandCodeView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    GarsadexAuthManagerDelegate.reacquireRandCode();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            GarsadexAuthDialog authDialog = new GarsadexAuthDialog(VPNLoginActivity.this);
            authDialog.createDialog(getResources().getString(R.string.please_enter_the_graphics_verification_code), dialogView);
            authDialog.setPositiveButton(R.string.sure,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The code is read from the dialog's own edit text at the moment the
                            // user confirms.
                            String randCode = GarsadexViewDelegate.findEtGraphCode(dialogView).getText().toString();
                            try {
                                // On an SDK error the step dialog closes and the error text is
                                // shown without a loading dialog; on success a new loading dialog
                                // covers the wait for the next callback.
                                GarsadexAuthManagerDelegate.doRandCodeAuth(randCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                closeDialog();
                                Toast.makeText(VPNLoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            closeDialog();
                            VPNLoginActivity.this.dialog = ActivityUtil.createLoadingDialog(VPNLoginActivity.this,
                                    getString(R.string.vpn_login_loading));
                            VPNLoginActivity.this.dialog.show();
                        }
                    });
            // Cancel only closes the step dialog; no SDK call is made and no loading dialog is
            // shown again.
            authDialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           closeDialog();
                        }
                    });
            
            // Kept in mDialog so closeDialog can dismiss it from the button handlers.
            mDialog = authDialog.create();
            mDialog.show();
            
        } else if (configType == 18) {
            // Do: Modify Password and Login
            Intent intent = new Intent();
            // Both password cases pass the SDK message as vpnErrorMsg and differ only in the flag
            // name; the result returns through request code 2345.
            intent.putExtra("isModifyVpnPassReNewPass", true);
            intent.putExtra("vpnErrorMsg", failedMassage);
            intent.setClass(this, ModifyPasswordActivity.class);
            startActivityForResult(intent,2345);        

        } else if (configType == 20) {
            // Do: Modify Password and verify
            Intent intent = new Intent();
            intent.putExtra("isModifyVpnPassReNewPassWithOld", true);
            intent.putExtra("vpnErrorMsg", failedMassage);
            intent.setClass(this, ModifyPasswordActivity.class);
            startActivityForResult(intent,2345);
            
        } else if (configType == 2) {
            
            final String title = LanguageUtil.getText(this, "sms_authentication");
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_sms,null);
            TextView tel = (TextView) dialogView.findViewById(R.id.tv_tel);
            final Button btnGetVerficationCode = (Button) dialogView.findViewById(R.id.bt_getVerficationCode);
            final EditText etVerfCode = (EditText) dialogView.findViewById(R.id.et_verficationCode);
            etVerfCode.setHint(LanguageUtil.getText(this, "verify_code"));
            // When phone is empty, a fixed notice replaces the number.
            if(StringUtils.isEmpty(phone)){
                tel.setText("没有获取到手机号");
            }else{
                tel.setText(LanguageUtil.getText(this, "cellphone_number")+phone);
            }
            // The resend button starts locked for the wait time the SDK passed in time.
            smsCountDownTimer(btnGetVerficationCode,time);
            btnGetVerficationCode.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // reacquireSmsCode runs in doInBackground away from the UI thread, and
                    // onPostExecute restarts the countdown on the UI thread. A thrown error leaves
                    // time null, which falls back to DEFAULT_SMS_COUNTDOWN.
                    new AsyncTask<Void, Void, Integer>() {
                        protected Integer doInBackground(Void[] params) {
                            Integer time = null;
                            try {
                               time = GarsadexAuthManagerDelegate.reacquireSmsCode();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return time;
                        }

                        protected void onPostExecute(Integer result)
                        {
                            if(result != null){
                                smsCountDownTimer(btnGetVerficationCode,result);
                            } else {
                                smsCountDownTimer(btnGetVerficationCode,DEFAULT_SMS_COUNTDOWN);
                            }
                            

                        }
                    }.execute(new Void[] { });
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
           
            GarsadexAuthDialog authDialog = new GarsadexAuthDialog(VPNLoginActivity.this);
            authDialog.createDialog(title, dialogView);
            authDialog.setPositiveButton(LanguageUtil.getText(this, "rc_confirm"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The SMS dialog closes before doSMSAuth runs and no loading dialog is
                            // shown; the outcome comes through the result listener, and an
                            // immediate error becomes a toast.
                            closeDialog();
                            try {
                                GarsadexAuthManagerDelegate.doSMSAuth(etVerfCode.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(VPNLoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            authDialog.setNegativeButton(LanguageUtil.getText(this, "rc_cs_cancel"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            closeDialog();
                        }
                    });
           
            mDialog = authDialog.create();
            mDialog.show();
            
        } else {
            // Do: Alert unsupported authentication method
            Toast.makeText(this, getResources().getString(R.string.does_not_support_this_authentication_method),Toast.LENGTH_LONG).show();
        }
    }

    
    /* Login success. Do: Save login info and finish */
    public void afterVPNSuccess(){
        // Records the success: the flag under the IS_TOP_VPN key is set false, isusevpn and
        // vpnstatus true, and the address and name used are saved. Each commit is synchronous, so
        // the values are written before finish.
        WeaverApplication.mPref.edit().putBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false).commit();
        //保存vpn登录是否成功的标志
        WeaverApplication.mPref.edit().putBoolean("isusevpn", true)
                .commit();
        //保存vpn登录成功后的IP和用户名
        WeaverApplication.mPref.edit().putString("vpnIP", vpnIP)
                .commit();
        WeaverApplication.mPref.edit().putString("vpnusername", vpnusername)
                .commit();
        //保存vpn登录成功后的是否是自动修改还是手动修改
        if(WeaverApplication.mPref.getBoolean("isAutoModifyVpnPass", false)){
            // When isAutoModifyVpnPass is set the flag is reset and the stored password is left as
            // it is; otherwise vpnpassword is saved through getEncString and isvpnpassenc marks it
            // so initView decodes it next time.
            WeaverApplication.mPref.edit().putBoolean("isAutoModifyVpnPass",false).commit();
        } else {
            //保存vpn登录成功后的密码
            WeaverApplication.mPref.edit().putString("vpnpassword",
                    ActivityUtil.getEncString(vpnpassword)).commit();
            WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
        }
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", true)
                .commit();
        // The loading dialog is closed before finish() ends the screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        finish();
    }
    
    /* Login Failed. Do: Alert */
    public void afterVPNFailed(String errorMsg){
        // Failure marks vpnstatus false, shows errorMsg in a long toast and closes the loading
        // dialog; the form keeps its values for another attempt.
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false)
                .commit();
        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 0 go to the SDK, and 2345 is the code of every
        // ModifyPasswordActivity launch here; super runs after either case and for any other code.
        switch (requestCode) {
        case 0:
            GarsadexAuthManagerDelegate.onActivityResult(requestCode, resultCode);
            break;
        case 2345:
            // Result code 23456 logs out and returns to the login layout; the visible password is
            // emptied only when the toggle is on, as with the logout button.
            if(resultCode==23456){
                GarsadexAuthManagerDelegate.vpnLogout();
                layout_vpn_login.setVisibility(View.VISIBLE);
                layout_vpn_logout.setVisibility(View.GONE);
                if(getClearSxfVpvPsw()){
                    vpn_password.setText("");
                }
                clearSxfVpn();
            }
            break;
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 清除VPN所有痕迹
     */
    public static void clearSxfVpn() {
        // Uses apply, so these writes are asynchronous, unlike the commit calls elsewhere. vpnIP
        // and vpnusername are kept, and vpnpassword is emptied only when logoutClearSxfPsw is
        // true.
        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).apply();
        WeaverApplication.mPref.edit().putBoolean("isusevpn", false).apply();
        if(getClearSxfVpvPsw()){
            WeaverApplication.mPref.edit().putString("vpnpassword", "").apply();
        }
    }

    /**
     *
     * @param is 设置vpn登出是否清空保存的密码 默认不清空
     */
    public static void setClearSxfVpnPsw(boolean is) {
        // Stored under logoutClearSxfPsw; getClearSxfVpvPsw reads it and returns false when it was
        // never set.
        WeaverApplication.mPref.edit().putBoolean("logoutClearSxfPsw", is).apply();
    }

    public static boolean getClearSxfVpvPsw() {
        return WeaverApplication.mPref.getBoolean("logoutClearSxfPsw", false);
    }

    /**
     * Dismisses and clears mDialog only when it is showing; a dialog that is not showing keeps its
     * reference.
     */
    private void closeDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Starts a countdown on the given button in seconds, with a negative value replaced by
     * DEFAULT_SMS_COUNTDOWN. For 45 it runs 45000 ms, ticking each second with grey text and the
     * button unclickable, then shows resend in black and clickable. Zero makes CountDownTimer
     * finish at once.
     */
    private void smsCountDownTimer(final Button button, int smsCountdown) {
        if (smsCountdown < 0) {
            mSmsRefreshTime = DEFAULT_SMS_COUNTDOWN;
        } else {
            mSmsRefreshTime = smsCountdown;
        }
        new CountDownTimer(mSmsRefreshTime * 1000, 1000) {
            public void onFinish() {
                button.setText(LanguageUtil.getText(VPNLoginActivity.this, "resend"));
                button.setTextColor(Color.parseColor("#000000"));
                button.setClickable(true);
            }

            // Integer division drops the fraction, so the label shows whole seconds left.
            public void onTick(long millisUntilFinished) {
                button.setText(millisUntilFinished / 1000 + " " + LanguageUtil
                        .getText(VPNLoginActivity.this, "second") + " " + LanguageUtil.getText(
                        VPNLoginActivity.this, "resend"));
                button.setTextColor(Color.parseColor("#708090"));
                button.setClickable(false);
            }
        }.start();
    }
    
    /**
     * Passes every key event to the base class unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The restart and resume overrides wrap the base call between NBS instrumentation begin
        // and end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // onStart and onStop report the activity name to NBSApplicationStateMonitor before calling
        // the base method.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

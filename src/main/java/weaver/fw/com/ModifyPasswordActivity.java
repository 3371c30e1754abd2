/*
 * Shows a password-change form and sends the change down one of five paths picked from boolean
 * Intent extras: four calls on SFMobileSecurityDelegate (a background change task, a
 * listener-based reset, or a renew with or without the old password) or a JSON POST to the app's
 * server. onCreate reads the extras and the optional Menu, themes the header and hides the
 * old-password row when that mode needs none. onResume repaints the header in a fixed color on
 * every resume whenever any VPN flag is set. onClick checks the three fields in order, then
 * dispatches. Successful VPN paths store the new password encrypted in shared preferences; the
 * server path can store it encrypted in the app config and then writes that config to file.
 */
package weaver.fw.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.garsadex.sdk.SFMobileSecurityDelegate;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.widget.LeftArrowView;
import com.talrilia.imkit.widget.RightPointView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/**
 * The activity is its own click listener, so the save button routes to onClick. The four
 * isModifyVpnPass flags are set once in onCreate and then read by onClick, onResume and the focus
 * listener.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private TextView tv_title;
    private TextView first_input;
    private TextView second_input;
    private TextView old_input;

    private RightPointView btn_rtc;
    private RelativeLayout oldPass_layout;

    /**
     * Plain VPN mode: the change runs through ChangePwdTask, which calls changePassword off the
     * main thread.
     */
    private  boolean isModifyVpnPass;
    /**
     * VPN reset mode: calls resetPassword with a listener. initSanFor runs just before that call.
     */
    private  boolean isModifyVpnPassTcp;
    /**
     * Renew mode with no old password: the old-password row is hidden and onClick skips the
     * empty-old-password check.
     */
    private  boolean isModifyVpnPassReNewPass;
    /**
     * Renew mode that also sends the old password. Like the renew mode above, it shows vpnErrorMsg
     * when one is given.
     */
    private  boolean isModifyVpnPassReNewPassWithOld;
    /**
     * Holds the launching Intent. onCreate reads menu, vpnErrorMsg and the four flags from its
     * extras.
     */
    private Intent getIntent;
    /**
     * Optional header theme passed as a Serializable extra; it may be null, which the two try
     * blocks in onCreate absorb.
     */
    private Menu menu;
    /**
     * vpnErrorMsg is shown above the form only in the two renew modes.
     */
    private String vpnErrorMsg,errmsg;
    private View head_layout;

    /**
     * Runs SFMobileSecurityDelegate.changePassword on a background thread and reports the Pair
     * result on the main thread. first tells success; second carries the message appended to the
     * failure toast.
     */
    private class ChangePwdTask extends AsyncTask<Void, Void, Pair<Boolean, String>> {
        /**
         * The activity is held weakly, and onPostExecute does nothing visible once it has been
         * collected.
         */
        private final WeakReference<ModifyPasswordActivity> authSuccessActivityWeak;
        private String myoldPwd = "";
        private String mynewPwd = "";

        public ChangePwdTask(ModifyPasswordActivity activity, String oldPwd, String newPwd) {
            this.authSuccessActivityWeak = new WeakReference<>(activity);
            this.myoldPwd = oldPwd;
            this.mynewPwd = newPwd;
        }

        @Override
        protected Pair<Boolean, String> doInBackground(Void... params) {
            // Blocking delegate call; running it in doInBackground keeps the network work off the
            // main thread.
            return SFMobileSecurityDelegate.changePassword(myoldPwd, mynewPwd);
        }

        @Override
        protected void onPostExecute(Pair<Boolean, String> result) {
            if (authSuccessActivityWeak.get() != null) {
                // On success, result.first is true.
                if(result.first) {
                    Toast.makeText(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getResources().getString(R.string.password_successfully), Toast.LENGTH_SHORT).show();

                    // The new password is saved through ActivityUtil.getEncString and never as
                    // plain text. commit writes synchronously before the next line runs.
                    WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(mynewPwd)).commit();
                    // Flags the stored vpnpassword value as encrypted.
                    WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();

                    // The result code lets the caller that started this activity for a result tell
                    // that the VPN password changed.
                    setResult(23456);
                    finish();
                }
                else {
                    // Failure toast joins the localized failure text and the delegate's message
                    // with a comma, for example "<changed_fail>,<message>".
                    Toast.makeText(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "changed_fail") + "," + result.second, Toast.LENGTH_SHORT).show();
                }

            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The NBS tracing hooks wrap the lifecycle methods: tracing starts here, before
        // super.onCreate, and onCreate ends with activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);

        getIntent = getIntent();
        menu = (Menu) getIntent.getSerializableExtra("menu");
        // Header coloring is best-effort: any exception is printed and the layout keeps its
        // default look.
        try {
            head_layout = findViewById(R.id.head_layout);
            if (menu != null) {
                // top_bgcolor is used directly as an int ARGB color for both the header and the
                // status bar.
                int bgcolor = menu.top_bgcolor;
                head_layout.setBackgroundColor(bgcolor);
                setStatusBarColorBg(bgcolor);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title uses the same localized key in every mode.
        tv_title.setText(LanguageUtil.getText(this, "vpn_login"));
        // If menu is null, reading top_txtcolor throws, and the catch sets the title to black. An
        // unparsable color string takes the same path.
        try {
            // An empty top_txtcolor falls back to the black color resource; otherwise the string
            // goes through Color.parseColor.
            if(StringUtils.isEmpty(menu.top_txtcolor)){
                tv_title.setTextColor(getResources().getColor(R.color.black));
            }else{
                tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
            }
        }catch (Exception e){
            e.printStackTrace();
            tv_title.setTextColor(Color.BLACK);
        }

        // Every flag defaults to false, so an Intent with none of these extras selects the
        // server-API path in onClick.
        if(getIntent != null) {
            vpnErrorMsg = getIntent().getStringExtra("vpnErrorMsg");
            isModifyVpnPass = getIntent().getBooleanExtra("isModifyVpnPass", false);
            isModifyVpnPassTcp = getIntent().getBooleanExtra("isModifyVpnPassTcp", false);
            isModifyVpnPassReNewPass = getIntent().getBooleanExtra("isModifyVpnPassReNewPass", false);
            isModifyVpnPassReNewPassWithOld = getIntent().getBooleanExtra("isModifyVpnPassReNewPassWithOld", false);
        }

        oldPass_layout = (RelativeLayout) findViewById(R.id.oldPass_layout);
        // Renew mode needs only a new password, so the old-password row is removed from layout
        // entirely with GONE, not just made invisible.
        if(isModifyVpnPassReNewPass){
            oldPass_layout.setVisibility(View.GONE);
        }
        TextView vpnerror_msg = (TextView) findViewById(R.id.vpnerror_msg);
        // The error line appears only when the mode is one of the two renew modes and a message
        // was passed; otherwise it takes no space.
        if((isModifyVpnPassReNewPass||isModifyVpnPassReNewPassWithOld) && vpnErrorMsg != null) {
            vpnerror_msg.setVisibility(View.VISIBLE);
            vpnerror_msg.setText(vpnErrorMsg);
        }else{
            vpnerror_msg.setVisibility(View.GONE);
        }

        first_input = (TextView) findViewById(R.id.first_input);
        second_input = (TextView) findViewById(R.id.second_input);
        old_input = (TextView) findViewById(R.id.old_input);
        btn_rtc = (RightPointView) findViewById(R.id.btn_rtc);
        // The right-hand header button becomes the save action, handled in onClick by its id
        // btn_rtc.
        btn_rtc.setText(LanguageUtil.getText(this, "save"));
        btn_rtc.setVisibility(View.VISIBLE);
        btn_rtc.setOnClickListener(this);

        // Gives early hints as focus moves. Gaining focus on the new-password field checks the old
        // password; losing it warns if the new password is empty. These toasts never block saving,
        // since onClick repeats its own checks.
        first_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    String oldpass = old_input.getText().toString();

                    if(StringUtils.isEmpty(oldpass)){
                        ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "input_old_password"));

                    }else{
                        // The old password can be checked locally only in server-API mode, because
                        // only there is it compared against the stored contacts password.
                        if(!isModifyVpnPass && !isModifyVpnPassReNewPass && !isModifyVpnPassReNewPassWithOld && !isModifyVpnPassTcp) {
                            String psMW = WeaverApplication.config.contacts.password;
                            String ps = psMW;
                            // psStatue 1 marks the stored password as encrypted, so it is
                            // decrypted with the strkey resource before comparing; otherwise it is
                            // compared as stored.
                            if (WeaverApplication.config.contacts.psStatue == 1) {
                                ps = ConcealManager.getInstance(ModifyPasswordActivity.this).decrypt(WeaverApplication.config.contacts.password, getResources().getString(R.string.strkey));
                            }
                            // The typed value is trimmed before comparing, while the stored value
                            // is not. A typed "abc " therefore matches a stored "abc".
                            if (!(oldpass.trim()).equals(ps)) {
                                ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "old_password_error"));
                            }
                        }
                    }
                } else {
                    String pass1 = first_input.getText().toString();
                    if(StringUtils.isEmpty(pass1)){
                        ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "please_input_new_password"));
                    }
                }
            }
        });
        // When config.and_no_screenshot is true, FLAG_SECURE keeps the window out of screenshots
        // and insecure displays. It is cleared otherwise, including when config is null.
        if(this.getWindow()!=null){
            if(WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot){
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }else{
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    public void onClick(View v) {
        // Every return below is preceded by onClickEventExit so each click-enter hook is paired
        // with exactly one exit.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        if (v.getId() == R.id.btn_rtc) {//保存
                try {
                    final String oldpass = old_input.getText().toString();
                    final String pass1 = first_input.getText().toString();
                    final String pass2 = second_input.getText().toString();
                    // Checks run in a fixed order: old password (skipped in renew-without-old
                    // mode), new password, confirmation, then equality. The first failure shows
                    // its toast and stops.
                    if(StringUtils.isEmpty(oldpass) && !isModifyVpnPassReNewPass) {
                        ActivityUtil.DisplayToast(this, LanguageUtil.getText(ModifyPasswordActivity.this, "input_old_password"));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    if(StringUtils.isEmpty(pass1)){
                        ActivityUtil.DisplayToast(this,LanguageUtil.getText(ModifyPasswordActivity.this,"please_input_new_password"));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    if(StringUtils.isEmpty(pass2)){
                        ActivityUtil.DisplayToast(this,LanguageUtil.getText(ModifyPasswordActivity.this,"please_input_conifirm_password"));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // Comparison is exact and untrimmed, so "abc" and "abc " count as different.
                    if(!pass1.equals(pass2)){
                        ActivityUtil.DisplayToast(this,LanguageUtil.getText(ModifyPasswordActivity.this,"new_passwork_not_equals"));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }

                    // Only the first true flag in this chain is acted on. If more than one is set,
                    // the earlier branch wins.
                    if(isModifyVpnPass) {
                        // The task is kept in a field so onDestroy can cancel it.
                        changePwdTask = new ChangePwdTask(ModifyPasswordActivity.this, oldpass, pass1);
                        changePwdTask.execute();
                    }else if(isModifyVpnPassTcp){
                        initSanFor();
                        // The listener may be called off the main thread, so both callbacks post
                        // their UI work through runOnUiThread.
                        SFMobileSecurityDelegate.resetPassword(oldpass, pass1, new SFMobileSecurityDelegate.TxSFResetPasswordListener() {
                            @Override
                            public void onPasswordChangedSuccess() {
                                ModifyPasswordActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(ModifyPasswordActivity.this, ModifyPasswordActivity.this.getResources().getString(R.string.password_successfully), Toast.LENGTH_SHORT).show();
                                        WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(pass1)).commit();
                                        WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
                                        // Same success handling as ChangePwdTask: the encrypted
                                        // password is saved and flagged, the result code is set,
                                        // and the activity finishes.
                                        setResult(23456);
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onPasswordChangedFailed(final String s) {
                                ModifyPasswordActivity.this.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Toast.makeText(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "changed_fail") + "," + s, Toast.LENGTH_SHORT).show();

                                    }
                                });
                            }
                        });
                    }else if(isModifyVpnPassReNewPass) {
                        try {
                            // Called directly on the main thread. Reaching the next line counts as
                            // success; any exception lands in the catch and shows the failure
                            // toast.
                            SFMobileSecurityDelegate.doRenewPasswordAuth(pass1);
                            Toast.makeText(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "password_successfully"), Toast.LENGTH_SHORT).show();
                            WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(pass1)).commit();
                            WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
                            // Both renew paths also set isAutoModifyVpnPass, which the change and
                            // reset paths do not. They finish without setting a result code.
                            WeaverApplication.mPref.edit().putBoolean("isAutoModifyVpnPass", true).commit();

                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            DisplayToast(LanguageUtil.getText(ModifyPasswordActivity.this, "changed_fail"));
                        }
                    }else if(isModifyVpnPassReNewPassWithOld) {
                        try {
                            // Same as the renew path above, except the old password is passed
                            // along too.
                            SFMobileSecurityDelegate.doRenewPasswordAuth(oldpass, pass1);
                            Toast.makeText(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this, "password_successfully"), Toast.LENGTH_SHORT).show();
                            WeaverApplication.mPref.edit().putString("vpnpassword", ActivityUtil.getEncString(pass1)).commit();
                            WeaverApplication.mPref.edit().putBoolean("isvpnpassenc", true).commit();
                            WeaverApplication.mPref.edit().putBoolean("isAutoModifyVpnPass", true).commit();

                            finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                            DisplayToast(LanguageUtil.getText(ModifyPasswordActivity.this, "changed_fail"));
                        }
                    }else{
                        // EMobileTask runs the Callable in the background with a "processing"
                        // label, then calls the first Callback with its value or the second with
                        // any thrown exception.
                        EMobileTask.doAsync(ModifyPasswordActivity.this,null,
                                LanguageUtil.getText(ModifyPasswordActivity.this,"processing"),
                                new Callable<Boolean>() {
                                    @Override
                                    public Boolean call() throws Exception {
                                        // Posts old_pwd and new_pwd as JSON to the updatepassword
                                        // endpoint under the server base address.
                                        String url = server+"/api/baseuser/updatepassword";
                                        Map<String,Object> ArrayList = new HashMap<String,Object>();
                                        ArrayList.put("old_pwd", oldpass);
                                        ArrayList.put("new_pwd", pass1);
                                        JSONObject result;
                                        String errcode;
                                        result = OkHttpHelper.getInstance(ModifyPasswordActivity.this).postJsonAndGetJson(url, ArrayList);

                                        errcode = ActivityUtil.getDataFromJson(result, "errcode");
                                        // Any errcode other than "0" is failure. Code "105" maps
                                        // to a fixed message; any other code gives errmsg plus ":"
                                        // plus the code, so errmsg "x" with errcode "3" becomes
                                        // "x:3".
                                        if(!"0".equals(errcode)){
                                            String errmsg = "105".equals(errcode) ? "旧密码错误" : ActivityUtil.getDataFromJson(result,"errmsg") + ":"+errcode;

                                            // Throwing routes the message to the exception
                                            // Callback below, which shows it through
                                            // ExceptionWorkAndToast.
                                            throw new ServerMessageException(errmsg);
                                        }
                                        return true;
                                    }
                                },
                                new Callback<Boolean>() {
                                    @Override
                                    public void onCallback(Boolean r) {
                                        try {
                                        ActivityUtil.DisplayToast(ModifyPasswordActivity.this, LanguageUtil.getText(ModifyPasswordActivity.this,"changed_success"));
                                        WeaverApplication application = WeaverApplication.application;
                                        // The new password is written into config only when
                                        // shouldSavePassword is set. It is encrypted with the
                                        // strkey resource, and psStatue becomes 1 so the focus
                                        // listener decrypts before comparing.
                                        if (WeaverApplication.mPref.getBoolean("shouldSavePassword", false)) {
                                            String psMW = ConcealManager.getInstance(ModifyPasswordActivity.this).encrypt(pass1, ModifyPasswordActivity.this.getResources().getString(R.string.strkey));
                                            WeaverApplication.config.contacts.password = psMW;
                                            WeaverApplication.config.contacts.psStatue = 1;
                                        }
                                        // The config is written to file whether or not the
                                        // password was updated in it.
                                        ObjectToFile.writeObject(ModifyPasswordActivity.this, WeaverApplication.config, "config", null);
                                        finish();

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                },
                                new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception e) {
                                        ExceptionWorkAndToast.ExceptionToast(ModifyPasswordActivity.this, e);
                                    }
                                },
                                false, true);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onDestroy() {

        // Cancelling with interrupt stops a pending change task. AsyncTask then skips
        // onPostExecute, so no toast, preference write or finish happens after the activity is
        // gone.
        if (changePwdTask != null) {
            changePwdTask.cancel(true);
            changePwdTask = null;
        }
        super.onDestroy();
    }

    /**
     * The current ChangePwdTask is set in onClick and cleared in onDestroy.
     */
    private ChangePwdTask changePwdTask;

    @Override
    protected void onStart() {
        // The NBS state monitor is told before super.onStart, and the start-end hook runs after
        // it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());

        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());

        super.onStop();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        // In any VPN mode the Menu colors from onCreate are overridden: the header, status bar,
        // title, back text, back arrow and save button are repainted on every resume.
        if(isModifyVpnPassReNewPass||isModifyVpnPass||isModifyVpnPassReNewPassWithOld||isModifyVpnPassTcp) {
            int bgcolor = Color.parseColor("#017afd");
            head_layout.setBackgroundColor(bgcolor);
            tv_title.setTextColor(getResources().getColor(R.color.white));
            TextView back_text = (TextView) findViewById(R.id.back_text);
            back_text.setTextColor(getResources().getColor(R.color.white));
            LeftArrowView back_image = (LeftArrowView) findViewById(R.id.back_image);
            back_image.setColor("#ffffff");
            btn_rtc.setTextColor(getResources().getColor(R.color.white));
            setStatusBarColorBg(Color.parseColor("#017afd"));
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Adds no key handling of its own; every key goes to the base class.
        return super.onKeyDown(keyCode, event);

    }
}

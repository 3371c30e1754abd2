/*
 * Login screen for the IM app. onCreate points the REST client at the server saved in preferences,
 * pre-fills the last account and password, and then either logs in automatically or logs the IM
 * client out. doLogin requests phone-state and storage permissions, then sends the credentials,
 * device model and IMEI to the login API on an IO thread. The result goes to resolveLoginResult on
 * the main thread. On success, that method saves the result to preferences, initializes and logs
 * in the IM client, opens the conversation list and finishes this screen. The options menu
 * switches the target server or the IM language.
 */
package com.zalmevel.teams.im.ettalk;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.im.ettalk.model.ServerEnum;
import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;
import com.zalmevel.teams.im.ettalk.network.api.result.LoginResult;
import com.zalmevel.teams.im.ettalk.utils.EtimDeviceUtils;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.TalriLiaClient;
import com.zalmevel.teams.imlib.callback.LoginCallback;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity {
    /**
     * Read with a default of true, so only an explicit false, as sent by switchAccount, blocks
     * auto-login.
     */
    public static final String EXTRA_AUTO_LOGIN = "EXTRA_AUTO_LOGIN";
    public static final String TAG = LoginActivity.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;
    /**
     * rxPermissions and toolbar are set in onCreate and used later by doLogin and by the menu
     * handler.
     */
    private RxPermissions rxPermissions;
    private Toolbar toolbar;

    /**
     * Opens the login screen with auto-login off; if credentials are saved, they are only
     * pre-filled, and the IM client is logged out.
     */
    public static void switchAccount(Context context) {
        // 切换账号
        // 不自动登录
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_AUTO_LOGIN, false);
        context.startActivity(intent);
    }

    MaterialAutoCompleteTextView account;
    MaterialEditText password;
    CheckBox checkboxShowPwd;
    CheckBox checkboxAutoLogin;
    /**
     * Shown when the login request starts and dismissed on each outcome of it: an API error, a
     * failed result or success.
     */
    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        account = (MaterialAutoCompleteTextView) findViewById(R.id.account);
        password = (MaterialEditText) findViewById(R.id.password);
        checkboxShowPwd = (CheckBox) findViewById(R.id.checkbox_show_pwd);
        checkboxAutoLogin = (CheckBox) findViewById(R.id.checkbox_auto_login);
        checkboxShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchPwdShow();
            }
        });
        // The checkbox starts from the saved preference, and each toggle writes straight back to
        // it, so the flag survives restarts.
        checkboxAutoLogin.setChecked(SharePreferenceUtils.isAutoLogin());
        checkboxAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreferenceUtils.saveAutoLogin(isChecked);
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        rxPermissions = new RxPermissions(this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在登陆");
        // The saved server sets the REST host before any request is made, and its enum constant
        // name, such as test, becomes the toolbar title.
        ServerEnum server = SharePreferenceUtils.getServerEnum();
        RetrofitHelper.setHOST(server.host);
        toolbar.setTitle(server.name());

        String acc = SharePreferenceUtils.getLoginAccount();
        String psd = SharePreferenceUtils.getLoginPassword();
        Set<String> accounts = SharePreferenceUtils.getLoginAccounts();
        // Unless both an account and a password are saved, nothing is pre-filled, no account
        // dropdown is set up, and neither auto-login nor IM logout happens. The create-end tracing
        // hook must still run before this early return.
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(psd)) {
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        account.setText(acc);

        // Earlier accounts are offered as autocomplete choices in sorted order, so {bob, amy}
        // lists amy first and then bob.
        if (!accounts.isEmpty()) {
            ArrayList<String> arr = new ArrayList<>(accounts);
            Collections.sort(arr);
            account.setAdapter(
                    new ArrayAdapter<String>(this,
                            android.R.layout.simple_list_item_1, arr));
        }
        // Places the caret after the pre-filled account text.
        account.setSelection(account.getText().length());
        password.setText(psd);
        // Auto-login needs both a checked box and an intent that does not say otherwise; in every
        // other case the IM client is told to log out.
        if (checkboxAutoLogin.isChecked() && getIntent().getBooleanExtra(EXTRA_AUTO_LOGIN, true)) {
            doLogin(null);
        } else {
            TalriLiaClient.getInstance().logoutIm();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * view is not read, so onCreate calls this with null. The request emits true only when both
     * permissions are granted; otherwise a toast asks the user to enable them and no login request
     * is sent.
     */
    public void doLogin(View view) {
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    String model = Build.MODEL;
                    String deviceIMEI = EtimDeviceUtils.getDeviceIMEI(getApplicationContext());

                    mProgressDialog.show();

                    // The API call runs on an IO thread and its result is observed on the main
                    // thread, because resolveLoginResult works with views and the dialog. The
                    // subscription is kept in the inherited subscriptions holder.
                    subscriptions.add(RetrofitHelper.getLoginApi().doLogin(account.getText().toString(), password.getText().toString(), model, deviceIMEI).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<LoginResult>() {
                        // No step is needed here, since onNext already handles the result.
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any error from the request closes the dialog and shows a generic
                            // failure message, and nothing is saved.
                            e.printStackTrace();
                            mProgressDialog.dismiss();
                            showMessage("登陆失败");
                        }


                        @Override
                        public void onNext(LoginResult loginResult) {
                            resolveLoginResult(loginResult);
                        }
                    }));
                } else {
                    Toast.makeText(LoginActivity.this, "请开启对应权限", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void switchPwdShow() {
        // Uses the visible-password variation when the box is checked and the masked one
        // otherwise; both keep TYPE_CLASS_TEXT.
        password.setInputType(
                checkboxShowPwd.isChecked() ?
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // After the type change, the caret is put back at the end, but only when there is text.
        if (!TextUtils.isEmpty(password.getText())) {
            password.setSelection(password.getText().length());
        }
    }

    private void resolveLoginResult(LoginResult loginResult) {
        // succeed is compared as a string, so any other value, including null, takes the failure
        // branch and shows the server's message.
        if ("true".equals(loginResult.succeed)) {
            //保存登录信息
            Set<String> loginAccounts = SharePreferenceUtils.getLoginAccounts();
            String loginAccount = account.getText().toString();
            SharePreferenceUtils.saveLoginAccount(loginAccount);
            loginAccounts.add(loginAccount);
            SharePreferenceUtils.saveLoginAccounts(loginAccounts);
            SharePreferenceUtils.saveLoginPassword(password.getText().toString());
            SharePreferenceUtils.saveSessionId(loginResult.jsessionid);

            //保存用户信息
            String uid = loginResult.uid;
            SharePreferenceUtils.saveLoginUserId(uid);

            //保存域名
            String tenantKey = loginResult.tenantkey;
            SharePreferenceUtils.saveTenantKey(tenantKey);
            // Turns custom consult on only when the tenant key equals this literal; a null key
            // gives false.
            TalriLiaClient.needCustomConsult("t7akvdnf84".equals(tenantKey));

            //获取IM服务器Token
            String imTicketStr = loginResult.imTicketStr;
            String imAppKey = loginResult.imAppKey;
            SharePreferenceUtils.saveImTicket(imTicketStr);
            SharePreferenceUtils.saveImAppKey(imAppKey);

            // All values are saved before the IM client is set up, so the stored values match this
            // login. initImClient must run before imLogin, so the client already has its key,
            // ticket and hosts when the login starts.
            String gcid = loginResult.gcid;
            String cid = loginResult.cid;
            SharePreferenceUtils.saveGcid(gcid);
            SharePreferenceUtils.saveCid(cid);
            //初始化IM Client
            initImClient(imAppKey, imTicketStr, tenantKey, loginResult.jsessionid);
            //IM Login
            imLogin(gcid, tenantKey, cid, uid);
            // imLogin only starts the IM login, so the dialog closes and the conversation list
            // opens without waiting for its callback.
            mProgressDialog.dismiss();
            showMessage("登陆成功");
            startMainActivity();
        } else {
            mProgressDialog.dismiss();
            showMessage(loginResult.message);
        }
    }

    /**
     * 使用相关参数进行IMClient初始化
     *
     * @param imAppKey
     * @param imTicket
     * @param tenantKey
     */
    public void initImClient(String imAppKey, String imTicket, String tenantKey, String sessionId) {
        // The client gets the app key, ticket and tenant key from the login result, plus this
        // device's id. Its HTTP and API hosts come from the saved server, so a server switched in
        // the menu takes effect at the next login.
        TalriLiaClient.getInstance().initImClient(imAppKey, imTicket, tenantKey, DeviceUtils.getDeviceId());
        ServerEnum server = SharePreferenceUtils.getServerEnum();
        TalriLiaClient.getInstance().setHttpHost(server.imHost);
        TalriLiaClient.getInstance().initEteamsApi(server.noAuthDownloadHost, server.socketResourceHost);
    }

    /**
     * IM登录
     */
    public void imLogin(String gcid, String tenantkey, String cid, String uid) {
        // Logs in with cid and uid; the third argument is passed as 1. Success and warnings get no
        // handling here, while an error shows its message, or "error" when none is given.
        TalriLiaClient.getInstance().loginIm(cid, uid, 1, new LoginCallback() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                showMessage(errorMsg == null ? "error" : errorMsg.getErrorMsg());
            }

            @Override
            public void onLoginWarning(BeForceLogoutInfo beForceLogoutInfo) {

            }

        });
    }

    /**
     * finish removes the login screen, so pressing back from the conversation list does not return
     * here.
     */
    private void startMainActivity() {
        ConversationListActivity.launch(this);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ip_switch, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        // server stays null only on paths that return before it is used: the language items and
        // unknown items.
        ServerEnum server = null;
        if (item.getItemId() == R.id.menu_test) {
            server = ServerEnum.test;
        } else if (item.getItemId() == R.id.menu_release) {
            server = ServerEnum.release;
        } else if (item.getItemId() == R.id.menu_beta) {
            server = ServerEnum.beta;
        } else if (item.getItemId() == R.id.menu_formal) {
            server = ServerEnum.formal;
        } else if(item.getItemId() == R.id.menu_cn){
            IMUtils.setCurrentLanguage(IMLanguage.zh_cn);
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }else if(item.getItemId() == R.id.menu_en){
            IMUtils.setCurrentLanguage(IMLanguage.en_us);
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }else if(item.getItemId() == R.id.menu_jp){
            IMUtils.setCurrentLanguage(IMLanguage.ja_jp);
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }else {
            // Unknown items are reported as not handled.
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return false;
        }
        // A chosen server is saved, the stored system group resource is reset, and the REST host
        // and toolbar title change at once. For example, menu_beta sets the host from
        // ServerEnum.beta and shows the title beta.
        SharePreferenceUtils.saveServerEnum(server);
        SharedPreferencesUtil.saveSysGroupResource("");
        RetrofitHelper.setHOST(server.host);
        toolbar.setTitle(server.name());
        boolean handled = super.onOptionsItemSelected(item);
        // Each return path calls the exit hook once, matching the enter call at the top.
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Same begin and end tracing around the super call as in the other lifecycle overrides.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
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

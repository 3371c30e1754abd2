/*
 * Serves two flows from one layout, phone registration and password reset, chosen by the "type"
 * extra. onCreate() toggles the views for that type and loads a captcha image keyed by a fresh
 * udid. It then wires three buttons that each run a network call through EMobileTask.doAsync:
 * sending an SMS code, resetting the password and logging in by phone. Each background Callable
 * passes its results to its callback through the status, userName and errmsg fields, and a
 * rejected request reloads the captcha under a new key. A successful login stores the token and
 * user profile in the shared application config and persists it before moving to the next screen.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.talrilia.imkit.RongIM;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;

import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class RegisterActivity extends BaseActivity{
    public NBSTraceUnit _nbs_trace;
    private EditText et_usertel;
    private EditText et_code;
    private String server;
    private Button btn_login;
    private EditText verty_code;
    private EditText et_new_password;
    private ImageView verty_image;
    /**
     * Key of the captcha image on screen. It is replaced each time a captcha is loaded, and the
     * SMS-code request sends it next to the typed captcha text. After login it is also reused in
     * the RongIM message config.
     */
    private String udid = "";
    /**
     * Written by the login Callable and read by its success callback: "1" routes to MainActivity,
     * any other value to PerfectInfomationActivity.
     */
    private String status;
    private String userName;
    /**
     * Error text saved by whichever Callable got a non-"0" errcode, then shown as a toast by its
     * callback.
     */
    private String errmsg;
    private Button btn_code;
    private Button btn_sure;
    public static final int TYPE_REGISTER = 0;//默认是注册
    public static final int TYPE_RESETPASSWORD = 1;//重置密码
    /**
     * TYPE_RESETPASSWORD selects the reset flow. Any other value, including the default when no
     * extra is set, gives the register flow.
     */
    private  int mType ;
    private Activity activity;
    private LinearLayout mLlAgreementDescription;
    private LinearLayout mLlNewPassword;
    private TextView mTitle;
    /**
     * Read only from the Intent, and enter() does not put it, so it is null when the screen is
     * opened through enter(). The header then gets default styling, and PerfectInfomationActivity
     * is handed null.
     */
    private Menu menu;

    /**
     * Passes only server and type. A caller that wants a themed header must put a "menu" extra
     * itself.
     */
    public static void enter(Activity activity,int type,String server) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("server", server);//登录服务地址
        intent.putExtra("type", type);//页面类型
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_register);
        // Kept for the SMS-code callbacks. The reset and login handlers declare a local with the
        // same name that shadows it.
        activity = this;
        Intent intent = getIntent();//传递过来的参数
        menu = (Menu) intent.getSerializableExtra("menu");
        View head_layout=findViewById(R.id.head_layout);//头布局
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        // With a menu the header takes the menu's text and background colors; otherwise null and 0
        // are passed.
        if (menu!=null) {
            initHeadLayoutbg(head_layout,tv_title,menu.top_txtcolor,menu.top_bgcolor);
        }else {
            initHeadLayoutbg(head_layout,tv_title,null,0);
        }
        server = intent.getStringExtra("server");
        mType = intent.getIntExtra("type",TYPE_REGISTER);
        et_usertel = (EditText) findViewById(R.id.et_usertel);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_code = (EditText) findViewById(R.id.et_code);
        mTitle = (TextView) findViewById(R.id.register_title);
        mLlAgreementDescription = (LinearLayout)findViewById(R.id.ll_agreementDescription);
        mLlNewPassword = (LinearLayout) findViewById(R.id.ll_new_password);
        // Reset mode shows the new-password row and the confirm button. Register mode shows the
        // login button and the agreement text instead. Both modes share the phone and SMS-code
        // fields.
        if (mType==TYPE_RESETPASSWORD) {
            tv_title.setText("重置密码");
            mTitle.setText("重置密码");
            btn_login.setVisibility(View.GONE);
            btn_sure.setVisibility(View.VISIBLE);
            mLlNewPassword.setVisibility(View.VISIBLE);
            mLlAgreementDescription.setVisibility(View.GONE);
        }else {
            tv_title.setText("新用户注册");
            mTitle.setText("新用户注册");
            btn_login.setVisibility(View.VISIBLE);
            btn_sure.setVisibility(View.GONE);
            mLlNewPassword.setVisibility(View.GONE);
            mLlAgreementDescription.setVisibility(View.VISIBLE);
        }
        // The captcha row appears if either captcha flag is on. The same test decides whether the
        // SMS-code request carries the captcha key and text. The image itself is still loaded
        // below when the row is hidden.
        if (WeaverApplication.config.enable_register_captcha||WeaverApplication.config.enable_sms_captcha){
            (findViewById(R.id.verty_layout)).setVisibility(View.VISIBLE);
        }else {
            (findViewById(R.id.verty_layout)).setVisibility(View.GONE);
        }
        verty_image = (ImageView) findViewById(R.id.verty_image);
        verty_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap fetches a new image under a new key. For example, server S and key K load
                // S/captcha?key=K, so udid always names the image last requested.
                udid = ActivityUtil.getUid();
                String url = server+"/captcha?key="+udid;
                Glide.with(RegisterActivity.this).load(url).into(verty_image);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The initial captcha. udid is set here before any button can be pressed, so the first SMS
        // request already has a key.
        udid = ActivityUtil.getUid();
        String url = server+"/captcha?key="+udid;
        Glide.with(RegisterActivity.this).load(url).into(verty_image);

        /**重置密码*/
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The URL and field texts are captured at tap time as effectively final locals, so
                // the Callable uses those values even if the user edits the fields meanwhile.
                String url = server+"/passport/resetpwd";
                String phone = et_usertel.getText().toString();//手机号码
                String code = et_code.getText().toString();//验证码
                String newPassword = et_new_password.getText().toString();//新密码
                final com.zalmevel.platform.BaseActivity activity = RegisterActivity.this;
                // Posts the new password, phone and SMS code. Only errcode "0" counts as success;
                // anything else stores errmsg and returns false.
                EMobileTask.doAsync(activity, null, "重置中", new Callable<Boolean>(){
                    @Override
                    public Boolean call() throws Exception {
                        JSONObject object = WeaverUtil.resetPasswordFromPhone(activity,url,newPassword,phone,code);
                        String errcode = ActivityUtil.getDataFromJson(object,"errcode");
                        if ("0".equals(errcode)) {
                            return true;
                        }
                        errmsg = ActivityUtil.getDataFromJson(object,"errmsg");
                        return false;
                    }
                }, new Callback<Boolean>(){
                    @Override
                    public void onCallback(Boolean model){
                        if(model) {
                            ActivityUtil.DisplayToast(activity,"重置密码成功");
                            RegisterActivity.this.finish();
                        } else {
                            // On rejection the captcha is reloaded under a new key so a retry
                            // starts with a fresh image. The exception path only shows a toast and
                            // keeps the old captcha.
                            ActivityUtil.DisplayToast(activity,errmsg);
                            udid = ActivityUtil.getUid();
                            String url = server+"/captcha?key="+udid;
                            Glide.with(activity).load(url).into(verty_image);
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(activity,e);
                    }
                }, false, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        //注册
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The register button posts phone and SMS code to the phone-login endpoint; no
                // separate sign-up request is made here.
                String url = server+"/passport/phonelogin";
                String phone = et_usertel.getText().toString();//手机号码
                String code = et_code.getText().toString();//验证码
                final com.zalmevel.platform.BaseActivity activity = RegisterActivity.this;
                EMobileTask.doAsync(activity, null, "注册中", new Callable<Boolean>(){
                    @Override
                    public Boolean call() throws Exception {
                        JSONObject object = WeaverUtil.LoginFromPhone(activity,url,phone,code);
                        String errcode = ActivityUtil.getDataFromJson(object,"errcode");
                        // status and userName are read before errcode is checked, so a failed
                        // response also overwrites them. Only the success callback reads them.
                        status = ActivityUtil.getDataFromJson(object,"status");

                        userName = ActivityUtil.getDataFromJson(object,"userName");
                        if ("0".equals(errcode)) {
                            String token = ActivityUtil.getDataFromJson(object,"access_token");
                            // The token goes into the shared OkHttp helper first, so requests made
                            // through the helper afterwards carry it.
                            OkHttpHelper.getInstance(activity).setAccess_token(token);
                            // Response keys map to fields with different names, such as
                            // base_user_id to userId and base_nick_name to nickName. The server is
                            // stored on the contact as well.
                            Contacts contacts = new Contacts();
                            contacts.operationLogId = ActivityUtil.getDataFromJson(object,"operationLogId");
                            contacts.gender = ActivityUtil.getDataFromJson(object,"gender");
                            contacts.nickName = ActivityUtil.getDataFromJson(object,"base_nick_name");
                            contacts.mobile = ActivityUtil.getDataFromJson(object,"mobile");
                            contacts.avatar = ActivityUtil.getDataFromJson(object,"avatar");
                            contacts.userName = ActivityUtil.getDataFromJson(object,"base_user_name");
                            contacts.userId = ActivityUtil.getDataFromJson(object,"base_user_id");
                            contacts.email = ActivityUtil.getDataFromJson(object,"email");
                            contacts.birthday = ActivityUtil.getDataFromJson(object,"birthday");
                            contacts.loginId = ActivityUtil.getDataFromJson(object,"loginId");
                            contacts.server = server;
                            // The in-memory config is updated before it is written to the "config"
                            // file, so the file holds the contact and token just set.
                            WeaverApplication.config.contacts = contacts;
                            WeaverApplication.config.msg_token = token;

                            WeaverApplication.application.setBaseUserId(contacts.userId);
                            WeaverApplication.application.setCurrentUserName(contacts.userName);
                            // The message config uses udid as the key and userId|udid as the
                            // value: user 42 with key K gives "42|K".
                            RongIM.getInstance().setMessageConfig(udid, contacts.userId + "|" + udid);
                            ObjectToFile.writeObject(RegisterActivity.this,WeaverApplication.config,"config",null);
                            // Theme data for client_type=3 is cached inside the Callable, so it
                            // runs before the success callback navigates away.
                            String themeUrl = server+"/api/theme/client/get?client_type=3";
                            WeaverUtil.cacheServerConfigData(RegisterActivity.this,server,themeUrl);
                            return true;
                        }
                        errmsg = ActivityUtil.getDataFromJson(object,"errmsg");
                        return false;
                    }
                }, new Callback<Boolean>(){
                    @Override
                    public void onCallback(Boolean model){
                        if(model) {
                            // Status "1" opens MainActivity. Otherwise PerfectInfomationActivity
                            // gets userName and menu. This screen finishes in both cases.
                            if("1".equals(status)) {
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("server",server);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, PerfectInfomationActivity.class);
                                intent.putExtra("server",server);
                                intent.putExtra("userName",userName);
                                intent.putExtra("menu",menu);
                                startActivity(intent);
                            }
                            RegisterActivity.this.finish();
                        } else {
                            // Same recovery as the reset flow: show the server message and load a
                            // new captcha under a new key.
                            ActivityUtil.DisplayToast(activity,errmsg);
                            udid = ActivityUtil.getUid();
                            String url = server+"/captcha?key="+udid;
                            Glide.with(activity).load(url).into(verty_image);
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(activity,e);
                    }
                }, false, true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        verty_code = (EditText) findViewById(R.id.verty_code);
        btn_code = (Button) findViewById(R.id.btn_code);
        // Requests an SMS code. The label reads 发送中 while the request runs, 再次发送 after any answer,
        // and 发送验证码 again if the exception callback fires.
        btn_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    final String phone = et_usertel.getText().toString();//手机号码
                    final String captcha_text = verty_code.getText().toString();//验证码
                    btn_code.setText("发送中");
                    EMobileTask.doAsync(RegisterActivity.this, null, null, new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            // The phone is URL-encoded. With captcha enabled, the current key and
                            // the typed captcha are appended, as in
                            // S/passport/sendcode?mobile=13800000000&key=K&captcha_text=ab12;
                            // without it only mobile is sent.
                            String url = server + "/passport/sendcode?mobile=" + URLEncoder.encode(phone, "UTF-8");
                            if (WeaverApplication.config.enable_register_captcha || WeaverApplication.config.enable_sms_captcha) {
                                url = url + "&key=" + udid + "&captcha_text=" + URLEncoder.encode(captcha_text, "UTF-8");
                            }
                            JSONObject object = OkHttpHelper.getInstance(activity).getAndGetJson(url);
                            String errcode = ActivityUtil.getDataFromJson(object,"errcode");
                            if ("0".equals(errcode)) {
                                String token = ActivityUtil.getDataFromJson(object,"access_token");
                                // A token read from a successful send response replaces the
                                // helper's token before any login happens.
                                OkHttpHelper.getInstance(activity).setAccess_token(token);
                                return true;
                            }
                            errmsg = ActivityUtil.getDataFromJson(object,"errmsg");
                            return false;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean model) {
                            if (model) {
                                ActivityUtil.DisplayToast(activity, "发送成功");
                            } else {
                                ActivityUtil.DisplayToast(activity, errmsg);
                                // A rejected send loads a new captcha, so the user must type the
                                // new image's text before asking again.
                                udid = ActivityUtil.getUid();
                                String url = server+"/captcha?key="+udid;
                                Glide.with(activity).load(url).into(verty_image);
                            }
                            btn_code.setText("再次发送");
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            btn_code.setText("发送验证码");
                        }
                    });
                }catch (Exception e) {
                    // This catches errors thrown while reading the fields or starting the task on
                    // the click thread.
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // This end marker closes the trace started at the top of onCreate(), so it must stay the
        // last statement.
        NBSAppInstrumentation.activityCreateEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged, so key handling is whatever the superclass does.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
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
        // Start and stop are reported to the agent's state monitor around the super calls, the
        // same way the other lifecycle overrides report to the agent.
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

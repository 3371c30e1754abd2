/*
 * Runs the login screen: on entry it clears leftover session state (web caches, the encrypted
 * database, the login thread, the badge count, the logout flag and the background service), then
 * fills the form from the saved account or from intent extras. On resume it fetches the server
 * settings into the global config and themes the screen from them: captcha, register and retrieve
 * links, colours, logo and privacy row. A login goes from doLogin through getListFromServer, which
 * fetches the language list. The language helpers then make sure a language detail cache exists
 * before loginMainMethod posts the credentials. On success the account is stored in the global
 * config and the user goes either to face verification or to MainActivity via toMain. Single
 * sign-on (dandianLogin) enters the same chain with an empty password, and onActivityResult
 * handles returns from the server switch, language picker, face checks and privacy page.
 */
package weaver.fw.com;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.example.base.util.NavBarUtil;
import com.google.gson.Gson;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.PrivacyStatueControl;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.KeyBoardListener;
import com.zalmevel.platform.util.KeyboardUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.ResizeLayout;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.LoginInfo;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.sqlcipher.DBCipherManager;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetworkUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.ServiceUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.StatusBarColorUtil;
import weaver.fw.com.util.TextViewUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Implements KeyBoardListener so that the custom password keyboard can start a login through onDo,
 * the same way the login button does.
 */
public class LoginActivity extends BaseLoginActivity implements KeyBoardListener {
    /**
     * Request code for the language picker; onActivityResult matches it to relabel the screen with
     * the newly chosen language.
     */
    private static final int CHANGE_LANGUAGE_REQUEST_CODE = 1111;
    /**
     * Marker returned by the language-detail background tasks on success; their callbacks compare
     * against it, and any other value, including the empty string, counts as failure.
     */
    private static final String SELECT_MULTILANGUAGE_SUCCESS = "select_multilanguage_success";

    public NBSTraceUnit _nbs_trace;
    /**
     * Base address prefixed to every endpoint this screen calls (/passport/login,
     * /passport/getsetting, /captcha). onCreate takes it from the application object, and a server
     * switch result replaces it.
     */
    private String server;
    private Context context;
    private EditText et_username;
    private EditText et_logincode;
    private EditText et_userpassword;
    private Button btn_login;
    /**
     * udid is the captcha key: it is regenerated each time a captcha image is loaded and sent with
     * the next login. errmsg is written by the background login task and shown by its callback.
     */
    private String udid,errmsg;
    private EditText server_edit;
    private RelativeLayout rel_login_root;
    private View ll_main;
    private View cannot_login;//暂不登录提示语
    private TextView tv_change_server, tv_find_password, tv_new_register;
    private ImageView verty_image;
    private View verty_layout, logincode_line;
    protected InputMethodManager imm;
    private TextView login_foot_txt;
    private LoginInfo loginInfo;
    private ImageView img_login_bg, img_login_logo;
    private View view_divider_pas;
    private View rel_bottom_parent;
    private RelativeLayout relakey;
    private KeyboardUtil keyboardUtil;
    private ResizeLayout loginRelativeLayout;
    /**
     * Set when the launching intent carried a share_form_brower bundle; toMain forwards that
     * bundle to MainActivity.
     */
    private boolean isformbrower = false;
    private Bundle formBrowerBundle;

    private ImageView img_user, img_password;
    public ImageView see_password;
    private ImageView iv_code;
    private LinearLayout ll_default_logo, ll_logo_server;
    private View view_shadow;
    private TextView tev_default_wel;
    private ImageView img_server_small, img_server_large;
    private ImageView img_pad;
    private ImageView clearAllButton;//清除用户名按钮

    /**
     * When true, loginMainMethod calls the third-party login with loginid, token and timestamp
     * instead of the password login.
     */
    private boolean isDanDianLogin;//是否是单点登录
    private String loginid;
    private String loginTokenFromThird;
    private String timestamp;
    private TextView mMultiLanguageText;
    private boolean mIsOpenMultiLanguage;
    /**
     * Filled by getListFromServer on each login attempt and cleared at its start. The language
     * helpers read it to pick a default tag or to check the last chosen one.
     */
    private List<LanguageBean> mLanguageBeanList = null;
    /**
     * Shared language map obtained from LanguageUtil; the clear and save helpers change it in
     * place rather than replacing the reference.
     */
    private HashMap<String, String> mMultiLanguageHashMap;
    /**
     * Last chosen language tag. It is read from SPUtil in onCreate and replaced after a server
     * switch or a language change. It is appended as languageId to web pages and checked against
     * the server language list before login.
     */
    private String mLastSelectLanguageTag;
    public boolean isSelectFromServer;//是否已从服务器切换地址并带回账号
    private final int BIGGER = 1;
    private final int SMALLER = 2;
    /**
     * When true, onResume fetches the server settings. It becomes false after the first fetch
     * finishes or after a server switch returns, so later resumes reuse the stored config.
     */
    private boolean shouldRequestServerSetting = true;
    /**
     * When true, initView clears the saved password through deletePsw instead of putting it into
     * the password field.
     */
    private boolean isFromCheckPattern = false;

    /**
     * Updated from the privacy web page result (request 7247). An enableCheck of "0" locks the
     * agreement checkbox in updatePrivacyView.
     */
    public PrivacyStatueControl privacyStatueControl = new PrivacyStatueControl();
    /**
     * Never null after onCreate: it is created with default texts when the intent has none, and
     * replaced by the settings fetch and by the server switch result.
     */
    private PrivacyInfo privacyInfo;
    /**
     * Attached to both the username and password fields so that the login button's background and
     * alpha are recalculated after every edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                setBtnBackgroundAndColor();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 隐私协议相关变量
     */
    private ImageView agress_tip_image;
    private TextView agress_tip_text;
    private View agress_tip_layout;
    /**
     * face_login and face_hasset are reset and set on the background login thread, then read in
     * the success callback to choose face verification, face enrollment or the main screen.
     */
    boolean face_login = false;
    boolean face_hasset = true;
    /**
     * Set by updateViewFromServer when the background is an image or a colour that is not low RGB.
     * It chooses the transparent status bar, white input text and the darker default button.
     */
    boolean isShowShadow = false;

    private View save_password_layout;
    private ImageView save_password_image;
    private TextView save_password_text;

    /**
     * Order matters here: global cleanup first, then intent parsing, then initView, and only then
     * the code that fills the form and themes the views, because those steps use the views found
     * by initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        AppClose.getInstance().add(this);
        setContentView(R.layout.login_layout);
        context = this;

        // The shared language map is taken before any view is labelled, because LanguageUtil texts
        // are read from it.
        mMultiLanguageHashMap = LanguageUtil.getMultiLanguageHashMap();


        /**   1.清空webview缓存  **/
        WebViewUtil.getInstance().clearWebViewCache(this);
        // The cookies are cleared along with the cache so that no web session from a previous
        // account survives onto the login screen.
        WebViewUtil.getInstance().clearWebViewCookie(this);
        //清除加密数据库
        DBCipherManager.resetDBCipher();

        //关闭登录线程
        MessageService.getInstance().destoryLoginThread();
        // The suspension view left by a previous session is removed before the login screen is
        // shown.
        SuspensionManager.getInstance().remobeSuspension();

        StatusBarColorUtil.setStatusBarColorBg(this, this.getResources().getColor(R.color.white));


        /***  2.清空角标数目  ****/
        PushManager.getInstance().updatePhoneWindowNum(this, 0);

        /***  3.标记已退出登录并清空token  ****/
        WeaverApplication.mPref.edit().putBoolean("isLogOut", true).putString("msg_token", "").commit();

        // The background service is stopped only if it is running; a failure in the check or the
        // stop is logged and does not stop the screen from opening.
        try {
            if (ServiceUtil.isServiceRunning(context, "com.zalmevel.platform.service.EService")) {
                EService.stopEService();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        //读取传递过来的数据，判断是否是共享数据
        Intent intent = getIntent();
        // Intent extras decide the starting mode: shared content from a browser, a privacy
        // configuration handed over by the previous screen, and later the switch-account and
        // single sign-on fields.
        if (intent != null) {
            isformbrower = intent.hasExtra("share_form_brower");
            if (isformbrower) {
                formBrowerBundle = intent.getBundleExtra("share_form_brower");
            }
            try {
                privacyInfo = (PrivacyInfo) intent.getSerializableExtra("privacyInfo");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A default PrivacyInfo with translated texts makes sure the later privacy code always has
        // an object to read.
        if (privacyInfo == null) {
            privacyInfo = new PrivacyInfo();
            privacyInfo.login_txt = LanguageUtil.getText(context,"privacy_tip");
            privacyInfo.login_tips = LanguageUtil.getText(context,"sure_privacy");
        }
        server = intent.getStringExtra("server");
        // The address stored on the application object is the one this screen uses for all
        // requests.
        server = WeaverApplication.application.getServerAddress();
        // The multi-language flag is saved either way, so a value left by a previous server does
        // not carry over.
        mIsOpenMultiLanguage = intent.getBooleanExtra("isOpenMultiLanguage", false);
        if (mIsOpenMultiLanguage) {
            SPUtil.getInstance(context).saveHasOpenedMultiLanguage(true);
        } else {
            SPUtil.getInstance(context).saveHasOpenedMultiLanguage(false);
        }
        mLastSelectLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        // Defaults to true, so a plain launch fetches settings in onResume; a caller that has just
        // loaded them can pass false.
        shouldRequestServerSetting = intent.getBooleanExtra("shouldRequestServerSetting", true);
        if (intent.hasExtra("from_check")) {
            isFromCheckPattern = intent.getBooleanExtra("from_check", false);
        }
        initView();
        // A switch-account launch puts the chosen account into the form. A password longer than 32
        // characters is blanked; for example, a 44-character stored value leaves the password
        // field empty.
        if (intent.getBooleanExtra("isFromSwitchAccount", false)) {
            String loginId = intent.getStringExtra("name");
            String userpsw = intent.getStringExtra("password");
            et_username.setText(loginId);
            this.isSelectFromServer = true;
            if (StringUtils.isNotEmpty(userpsw) && userpsw.length() > 32) {
                userpsw = "";
            }
            et_userpassword.setText(userpsw);
        }
        // An agreement already recorded for this server by toMain is carried into the in-memory
        // per-server map before the privacy row is drawn.
        if (ActivityUtil.isAgressPrivacyAllOver(server, false)) {
            setAgreePrivacy(server, true);
        }
        // Themes the screen with whatever config and settings are already held, before any fetch
        // in onResume updates them.
        updateViewFromServer();

        // When onResume will not fetch settings, the cid-based data is loaded now, because
        // otherwise only the fetch callback does this.
        if (!shouldRequestServerSetting && WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.cid)) {
            updateDataFromServer(WeaverApplication.config.cid, true);
        }
        // Runs last so that the views, server and privacy state are ready when a single sign-on
        // starts the login chain.
        dandianLogin();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 单点登录：使用外部传入的账号和令牌进行登录
     */
    private void dandianLogin() {
        //单点登录
        Intent intent = getIntent();
        // A non-empty loginid extra is what switches the screen into single sign-on; without it
        // nothing happens here.
        loginid = intent.getStringExtra("loginid");
        if (StringUtils.isNotEmpty(loginid)) {
            isDanDianLogin = true;
            // The token is read from loginTokenFromThird first and falls back to the token extra.
            loginTokenFromThird = intent.getStringExtra("loginTokenFromThird");
            if (StringUtils.isEmpty(loginTokenFromThird)) {
                loginTokenFromThird = intent.getStringExtra("token");
            }
            // The timestamp may arrive as a string or a long. A missing long gives 0, which
            // becomes "0" and then null so that no zero timestamp is sent; a long of 12345 becomes
            // "12345".
            timestamp = intent.getStringExtra("timestamp");
            if (StringUtils.isEmpty(timestamp)) {
                timestamp = intent.getLongExtra("timestamp", 0) + "";
                if (timestamp.equals("0")) {
                    timestamp = null;
                }
            }
            // This loading dialog is passed down the whole login chain and dismissed by whichever
            // callback ends it.
            final Dialog dialog = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "loging"));
            if (dialog != null) {
                dialog.show();
            }
            // The custom password keyboard is hidden and the layout moved down, since no typing is
            // needed for this login.
            relakey.setVisibility(View.GONE);
            loginRelativeLayout.setKeyBoardDown();

            // Clears the cached conversation list and resets the pull_conversations_stamp file, so
            // the account that logs in does not start from another account's conversation state.
            try {
                if (RongContext.getInstance() != null
                        && RongContext.getInstance().conversationCacheData != null
                        && !RongContext.getInstance().conversationCacheData.isEmpty()) {
                    RongContext.getInstance().conversationCacheData.clear();
                }
                ObjectToFile.writeObject(context, "", "pull_conversations_stamp", null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String url = server + "/passport/login";
            final String loginId = loginid;
            if (StringUtils.isEmpty(loginId)) {
                dialog.dismiss();
                ActivityUtil.DisplayToast(this, "账号不能为空");
                return;
            }
            // Starts the same language-check chain as a normal login, with an empty password and
            // captcha; loginMainMethod uses the third-party token instead.
            getListFromServer(url, loginId, "", "", dialog);
        }
    }

    /**
     * Hides the eye icon and resets the password field to masked input. initView and the server
     * switch result call it after putting a stored account into the form.
     */
    public void hideSeePassword()//隐藏查看密码按钮
    {
        if (see_password != null) {
            see_password.setVisibility(View.GONE);
            see_password.setImageResource(R.drawable.pass_close_eys);
        }
        if (et_userpassword != null) {
            et_userpassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * Finds and wires all views. The field listeners and the custom keyboard are set up before the
     * stored account is put into the form, and the branding views are found last for
     * updateViewFromServer.
     */
    private void initView() {

        save_password_layout = findViewById(R.id.save_password_layout);
        // Flips the shouldSavePassword preference and its icon. loginMainMethod reads the same
        // preference to decide whether to store the encrypted password and the history password.
        save_password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                boolean shouldSavePassword = WeaverApplication.mPref.getBoolean("shouldSavePassword", false);
                if (shouldSavePassword) {
                    save_password_image.setImageResource(R.drawable.chat_item_select_off);
                } else {
                    save_password_image.setImageResource(R.drawable.chat_item_select_on);
                }
                WeaverApplication.mPref.edit().putBoolean("shouldSavePassword", !shouldSavePassword).commit();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        save_password_text = (TextView) findViewById(R.id.save_password_text);
        save_password_image = (ImageView) findViewById(R.id.save_password_image);
        // The initial icon shows the stored preference, which defaults to not saving.
        boolean shouldSavePassword = WeaverApplication.mPref.getBoolean("shouldSavePassword", false);
        if (shouldSavePassword) {
            save_password_image.setImageResource(R.drawable.chat_item_select_on);
        } else {
            save_password_image.setImageResource(R.drawable.chat_item_select_off);
        }

        mLanguageBeanList = new ArrayList<>();
        mMultiLanguageText = (TextView) findViewById(R.id.login_multiLanguage_text);
        if (mIsOpenMultiLanguage) {
            mMultiLanguageText.setVisibility(View.VISIBLE);
        } else {
            mMultiLanguageText.setVisibility(View.GONE);
        }
        mMultiLanguageText.setText(LanguageUtil.getText(context, "language"));
        // Opens the language picker with the current server; onActivityResult handles its result
        // under CHANGE_LANGUAGE_REQUEST_CODE.
        mMultiLanguageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(LoginActivity.this.context, ChangeLanguageFromInternetActivity.class);
                intent.putExtra("isFromLoginActivity", true);
                intent.putExtra("server", server);
                startActivityForResult(intent, CHANGE_LANGUAGE_REQUEST_CODE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        findViewById(R.id.vpn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, VPNLoginActivity.class);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Resets the message service's connected-once flag so that the next login is treated as a
        // first connection.
        MessageService.getInstance().setHasConnectedOnce(false);
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setHint(LanguageUtil.getText(context, "user"));
        et_userpassword = (EditText) findViewById(R.id.et_userpassword);
        et_userpassword.setHint(LanguageUtil.getText(context, "password"));
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        relakey = (RelativeLayout) findViewById(R.id.relakey);
        // Binds the custom keyboard to the password field inside the relakey container. Passing
        // this activity as listener lets the keyboard's action key call onDo.
        keyboardUtil = new KeyboardUtil(this, et_userpassword, keyboardView, relakey, this);
        // Touching the password field shows the keyboard container and moves the layout up, and
        // opens the keyboard on ACTION_DOWN if it is hidden. Returning false lets the EditText
        // still take focus and place the cursor.
        et_userpassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                relakey.setVisibility(View.VISIBLE);
                loginRelativeLayout.setKeyBoardUp();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!keyboardUtil.isShowing()) {
                        // 密码框被触摸且自定义键盘隐藏时显示键盘
                        keyboardUtil.showKeyboard();
                    }
                }
                return false;
            }
        });


        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        rel_login_root = (RelativeLayout) findViewById(R.id.rel_login_root);
        // Tapping the empty background closes both the system keyboard and the custom keyboard.
        // When nothing has focus, a new View supplies the window token for the hide call.
        rel_login_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    View view = LoginActivity.this.getCurrentFocus();
                    if (view == null) {
                        view = new View(LoginActivity.this);
                    }
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    keyboardUtil.hideKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // When the password field gains focus the system keyboard is hidden so that only the
        // custom one is used. When it loses focus the custom keyboard container is hidden and the
        // layout moved down.
        et_userpassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        imm.hideSoftInputFromWindow(et_userpassword.getWindowToken(), 0);
                        et_userpassword.setTextIsSelectable(true);
                    } else {
                        relakey.setVisibility(View.GONE);
                        loginRelativeLayout.setKeyBoardDown();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        loginRelativeLayout = (ResizeLayout) findViewById(R.id.loginRelativeLayout);
        loginRelativeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
            }
        });


        // Stops the system keyboard from opening for the password field, so input comes only from
        // the custom keyboard.
        hideSoftInputMethod(et_userpassword);

        et_username.addTextChangedListener(textWatcher);
        // The clear button is visible only while the username field has focus.
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        et_userpassword.addTextChangedListener(textWatcher);


        et_logincode = (EditText) findViewById(R.id.et_logincode);
        et_logincode.setHint(LanguageUtil.getText(context, "verify_code"));
        server_edit = (EditText) findViewById(R.id.server_edit);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setText(LanguageUtil.getText(context, "login"));
        // Puts the last saved account into the form. A psStatue of 0 means the stored password is
        // used as is; 1 means it is decrypted with ConcealManager and the strkey resource, the
        // reverse of the encryption in loginMainMethod.
        if (null != WeaverApplication.config && null != WeaverApplication.config.contacts) {
            et_username.setText(WeaverApplication.config.contacts.loginId);
            this.isSelectFromServer = true;
            hideSeePassword();
            // Coming back from a pattern check, the saved password is wiped instead of being
            // shown.
            if (isFromCheckPattern) {
                try {
                    deletePsw();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (WeaverApplication.config.contacts.psStatue == 0) {
                    et_userpassword.setText(WeaverApplication.config.contacts.password);
                } else if (WeaverApplication.config.contacts.psStatue == 1) {
                    String psw = ConcealManager.getInstance(this).decrypt(WeaverApplication.config.contacts.password, getResources().getString(R.string.strkey));
                    et_userpassword.setText(psw);
                }
                // After the field has been filled, a stored password longer than 32 characters is
                // cleared in the in-memory config; the field keeps the value set above.
                if (StringUtils.isNotEmpty(WeaverApplication.config.contacts.password) && WeaverApplication.config.contacts.password.length() > 32) {
                    WeaverApplication.config.contacts.password = "";
                }
            }
        }
        ll_main = findViewById(R.id.ll_main);
        tv_change_server = (TextView) findViewById(R.id.tv_change_server);
        tv_change_server.setText(LanguageUtil.getText(context, "switching_server"));
        // Opens the server switcher with request code 100; onActivityResult then applies the new
        // server, account and privacy settings.
        tv_change_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent = new Intent(LoginActivity.this, ServerActivity.class);
                intent.putExtra("isFromLogin", true);
                startActivityForResult(intent, 100);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        addLayoutListener(ll_main, btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSAppAgent.onEvent("点击登录按钮");
                doLogin();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        verty_image = (ImageView) findViewById(R.id.verty_image);
        // Tapping the captcha makes a new udid and loads a new image for it; the new udid is the
        // key sent with the next login, so the code typed must come from the latest image.
        verty_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                udid = ActivityUtil.getUid();
                String url = server + "/captcha"
                        + "?" + "key=" + udid;
                Glide.with(LoginActivity.this).load(url).into(verty_image);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        see_password = (ImageView) findViewById(R.id.see_password);
        // Switches the password between visible and masked input. The cursor position is saved
        // first and set again afterwards, so the cursor stays where it was.
        see_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                int index = et_userpassword.getSelectionStart();
                if (et_userpassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                    et_userpassword.setInputType(129);
                    see_password.setImageResource(R.drawable.pass_close_eys);
                } else {
                    et_userpassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    see_password.setImageResource(R.drawable.pass_open_eys);
                }
                try {
                    // Re-applies the server colour to the eye icon, since the setImageResource
                    // call above put a new drawable in place.
                    see_passwordClick();
                    Spannable spanText = et_userpassword.getText();
                    Selection.setSelection(spanText, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tv_new_register = (TextView) findViewById(R.id.tv_new_register);
        tv_new_register.setText(LanguageUtil.getText(this, "new_registration"));
        tv_new_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    // Mode 0 opens registration; the find-password link uses mode 1 of the same
                    // screen when there is no custom retrieve page.
                    RegisterActivity.enter(LoginActivity.this, 0, server);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_find_password = (TextView) findViewById(R.id.tv_find_password);
        tv_find_password.setText(LanguageUtil.getText(this, "forget_password"));
        tv_find_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    // A custom retrieve page is opened in a web view with the language appended.
                    // For example, a URL with "?a=1" gets "&languageId=en" and a URL without a
                    // query gets "?languageId=en".
                    if (StringUtils.isNotEmpty(WeaverApplication.config.custom_retrieve_page)) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
                            intent.putExtra("and_no_screenshot", true);
                        }
                        intent.putExtra("title", LanguageUtil.getText(LoginActivity.this, "forget_password"));
                        String url = WeaverApplication.config.custom_retrieve_page;
                        if (url.contains("?")) {
                            intent.putExtra("url", url + "&languageId=" + mLastSelectLanguageTag);
                        } else {
                            intent.putExtra("url", url + "?languageId=" + mLastSelectLanguageTag);
                        }
                        startActivity(intent);
                    } else {
                        RegisterActivity.enter(LoginActivity.this, 1, server);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        verty_layout = findViewById(R.id.verty_layout);

        logincode_line = findViewById(R.id.logincode_line);

        login_foot_txt = (TextView) findViewById(R.id.tev_login_foot);
        img_login_bg = (ImageView) findViewById(R.id.img_login_bg);
        ll_default_logo = (LinearLayout) findViewById(R.id.ll_default_logo);
        ll_logo_server = (LinearLayout) findViewById(R.id.ll_logo_server);
        img_login_logo = (ImageView) findViewById(R.id.img_login_logo);
        view_divider_pas = findViewById(R.id.view_divider_pas);

        img_user = (ImageView) findViewById(R.id.img_user);
        img_password = (ImageView) findViewById(R.id.img_password);
        iv_code = (ImageView) findViewById(R.id.iv_code);

        view_shadow = findViewById(R.id.view_shadow);
        tev_default_wel = (TextView) findViewById(R.id.tev_default_wel);
        img_server_small = (ImageView) findViewById(R.id.img_server_small);
        img_server_large = (ImageView) findViewById(R.id.img_server_large);
        img_pad = (ImageView) findViewById(R.id.img_pad);

        rel_bottom_parent = findViewById(R.id.rel_bottom_parent);

        // Clears only the username; the password field is left alone.
        clearAllButton = (ImageView) findViewById(R.id.clearAllButton);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (et_username != null) {
                    et_username.setText("");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cannot_login = findViewById(R.id.cannot_login);

        agress_tip_text = (TextView) findViewById(R.id.agress_tip_text);

        agress_tip_image = (ImageView) findViewById(R.id.agress_tip_image);

        agress_tip_layout = findViewById(R.id.agress_tip_layout);

    }

    /**
     * In-memory agreement state per server address. isAgressPrivacy reads it with a default, and
     * toMain copies it into the persistent per-server record.
     */
    private Map<String, Boolean> privacyMap = new HashMap<String, Boolean>();

    /**
     * Draws the privacy agreement row and sets whether the login button or the "cannot log in"
     * hint is shown. It only does this when enable_login is "1"; any other value hides the row and
     * shows the button.
     */
    private void updatePrivacyView(final PrivacyInfo privacyInfo) {
        if (privacyInfo == null)
            return;
        try {
            if ("1".equals(privacyInfo.enable_login)) {
                //如果有隐私政策
                agress_tip_layout.setVisibility(View.VISIBLE);
                // A colour string that does not parse is logged and the default colours stay.
                if (StringUtils.isNotEmpty(privacyInfo.login_color)) {
                    try {
                        int color = Color.parseColor(privacyInfo.login_color);
                        agress_tip_text.setTextColor(color);
                        agress_tip_image.setColorFilter(color);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtils.isEmpty(privacyInfo.login_txt)) {
                    agress_tip_text.setText(LanguageUtil.getText(context,"privacy_tip"));
                } else {
                    agress_tip_text.setText( LanguageUtil.getText(context,"privacy_tip"));
                }
                //点击跳转
                agress_tip_text.setOnClickListener(new View.OnClickListener() {
                    // Opens the policy page with request code 7247; the page can return a JSON
                    // that changes whether checking is allowed and the agreement status, handled
                    // in onActivityResult.
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        Intent intent = new Intent(context, WebViewActivity.class);
                        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
                            intent.putExtra("and_no_screenshot", true);
                        }
                        intent.putExtra("server", server);
                        String url = privacyInfo.login_link;
                        if (StringUtils.isNotEmpty(url)) {
                            if (url.contains("?")) {
                                intent.putExtra("url", url + "&languageId=" + mLastSelectLanguageTag);
                            } else {
                                intent.putExtra("url", url + "?languageId=" + mLastSelectLanguageTag);
                            }
                        } else {
                            // Without a server link, a fixed policy page is used, still tagged
                            // with the current languageId.
                            intent.putExtra("url", "https://www.vendor.example/emobileprivacypolicy.html" + "?languageId=" + mLastSelectLanguageTag);
                        }

                        startActivityForResult(intent, 7247);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                //同意图标点击事件
                agress_tip_image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!"1".equals(privacyInfo.login_check)) {//未开启手动勾选时不可切换
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        } else if ("0".equals(privacyStatueControl.enableCheck)) {//禁止勾选时不可切换
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (isAgressPrivacy(server, false)) {
                            setAgreePrivacy(server, false);
                            agress_tip_image.setImageResource(R.drawable.chat_item_select_off);
                            cannot_login.setVisibility(View.VISIBLE);
                            btn_login.setVisibility(View.GONE);
                        } else {
                            setAgreePrivacy(server, true);
                            agress_tip_image.setImageResource(R.drawable.chat_item_select_on);
                            cannot_login.setVisibility(View.GONE);
                            btn_login.setVisibility(View.VISIBLE);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // 登录按钮下方“暂不登录”点击事件
                cannot_login.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!isAgressPrivacy(server, false)) {
                            final AlertDialog dialog = new AlertDialog(LoginActivity.this).builder();
                            if (StringUtils.isNotEmpty(privacyInfo.login_tips)) {
                                dialog.setMsg(LanguageUtil.getText(context, "sure_privacy"));
                            } else {
                                dialog.setMsg(LanguageUtil.getText(context, "sure_privacy"));
                            }

                            dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    NBSActionInstrumentation.onClickEventEnter(view, this);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // 不允许手动勾选时，按默认值设置同意状态
                if (!"1".equals(privacyInfo.login_check)) {
                    setAgreePrivacy(server, "1".equals(privacyInfo.login_default));
                }
                // The checkbox, button and hint show the stored agreement, or login_default when
                // none is stored. For example, login_check "0" with login_default "1" shows the
                // row checked and the login button visible.
                if (isAgressPrivacy(server, "1".equals(privacyInfo.login_default))) {
                    agress_tip_image.setImageResource(R.drawable.chat_item_select_on);
                    cannot_login.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);
                } else {
                    agress_tip_image.setImageResource(R.drawable.chat_item_select_off);
                    cannot_login.setVisibility(View.VISIBLE);
                    btn_login.setVisibility(View.GONE);
                }

            } else {
                agress_tip_layout.setVisibility(View.GONE);
                cannot_login.setVisibility(View.GONE);
                btn_login.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Either starts the settings fetch or, when it is skipped, applies the screenshot block from
     * the config held now; FLAG_SECURE stops the window from being captured.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        if (shouldRequestServerSetting) {
            getSettingFromSercer(server);
        } else {
            if (null != getWindow()) {
                if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Guards against starting a second settings fetch while one is running, for example on
     * repeated resumes; both callbacks reset it.
     */
    private boolean isGettingFromServer = false;

    /**
     * Fetches /passport/getsetting with device information on a background task, writes the flags
     * into the global config and settingInfo, replaces privacyInfo, and then rethemes the screen
     * on the main thread.
     */
    private void getSettingFromSercer(final String server) {
        if (isGettingFromServer) {
            return;
        }
        isGettingFromServer = true;
        EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                // Device type "2" is sent for tablets and "1" for phones.
                String device_type = ActivityUtil.isTabletDevice(context) ? "2" : "1";
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                Integer device_width = dm.widthPixels;
                Integer device_height = dm.heightPixels;
                Integer device_dpi = dm.densityDpi;
                // Diagonal size in inches from the real screen size and dpi. For example, 1080 by
                // 2340 pixels at 420 dpi gives 2.571 and 5.571 inches, so sqrt(6.61 + 31.04) is
                // about 6.14. Width and height are sent from the display metrics instead.
                double x = Math.pow(point.x / dm.xdpi, 2);
                double y = Math.pow(point.y / dm.ydpi, 2);
                double device_size = Math.sqrt(x + y);


                String url = server + "/passport/getsetting" + "?em_client_type=3" + "&device_type=" + device_type + "&device_width=" + device_width + "&device_height=" + device_height + "&device_size=" + device_size;
                LogUtils.showErrorLog("LoginDebug", "LoginActivity-url-->" + url);
                // Any errcode other than "0" throws ServerMessageException carrying
                // "errmsg:errcode". The error callback then only resets the guard, so the config
                // keeps its previous values.
                JSONObject jsonObject = OkHttpHelper.getInstance(LoginActivity.this).getAndGetJson(url);
                final String state = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                if (!"0".equals(state)) {
                    String msg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                    msg = msg + ":" + state;
                    throw new ServerMessageException(msg);
                }
                boolean isJsonObject = jsonObject instanceof JSONObject;
                LogUtils.showErrorLog("LoginDebug", "LoginActivity-jsonObject-->" + (isJsonObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString()));
                // The server address is stored only after a successful response, so a failed fetch
                // leaves the previous address in place.
                WeaverApplication.application.setServerAddress(server);
                // Each flag is true only when its value is exactly "1"; a missing key or any other
                // value gives false.
                WeaverApplication.config.enable_register = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_register"));
                WeaverApplication.config.enable_retrieve = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_retrieve"));
                WeaverApplication.config.custom_retrieve_page = ActivityUtil.getDataFromJson(jsonObject, "custom_retrieve_page");
                WeaverApplication.config.enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_login_captcha"));
                WeaverApplication.config.enable_register_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_register_captcha"));
                WeaverApplication.config.enable_sms_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_sms_captcha"));
                WeaverApplication.config.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_update_baseinfo"));
                WeaverApplication.config.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_update_password"));

                // The remaining flags come from the nested config_info object, except
                // update_check_android, which is read from the top level.
                JSONObject jo = ActivityUtil.getJSONFromJson(jsonObject, "config_info");
                WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(jo, "msg_auto_search"));
                WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(jo, "msg_file_allow_exts");
                WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(jo, "msg_group_atall"));
                WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(jo, "shieldSavePic"));
                WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(jo, "client_PrivateChat_HiddenName"));

                WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(jo, "and_force_update"));
                WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(jo, "isShowNotificationSetting"));
                WeaverApplication.config.personCard_openFollow  = "1".equals(ActivityUtil.getDataFromJson(jo, "personCard_openFollow"));
                // Auto registration counts as on for either "1" or "2".
                String autoRegiration = ActivityUtil.getDataFromJson(jo, "enable_autogiration");
                if ("1".equals(autoRegiration) || "2".equals(autoRegiration)) {
                    WeaverApplication.config.enable_autogiration = true;
                } else {
                    WeaverApplication.config.enable_autogiration = false;
                }
                WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(jo, "forbid_virtual"));//禁止使用模拟器
                WeaverApplication.config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(jo, "face_pos_yaw"));
                WeaverApplication.config.authenticatorCertType = "1".equals(ActivityUtil.getDataFromJson(jo, "authenticatorCertType"));
                WeaverApplication.config.face_random = "1".equals(ActivityUtil.getDataFromJson(jo, "face_random"));//人脸识别：随机动作

                WeaverApplication.config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(jo, "useOldUseAgent"));
                WeaverApplication.config.androidCustomUserAgent = ActivityUtil.getDataFromJson(jo, "androidCustomUserAgent");
                WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(jo, "and_pre_update"));//预发布检测更新开关
                WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "update_check_android"));
                WeaverApplication.config.cid = ActivityUtil.getDataFromJson(jo, "cid");
                // The call button mode is open only for the value "2".
                WeaverApplication.config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(jo, "app_call_btn_mode"));
                WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(jo, "app_call_dial_disable"));
                // The video count limit is read as an integer, with 16 passed as the fallback.
                WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(jo, "video_count_limit", 16);
                WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(jo, "isRandomKeyBoard"));
                WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(jo, "isUseKuangShi"));
                WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(jo, "proxyControl");
                WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(jo, "and_no_screenshot"));
                WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(jo, "create_wx_group"));
                WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(jo, "chooseImage_onlyone"));//是否只能选择单张的图片
                WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(jo, "and_safe_tips"));
                WeaverApplication.config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(jo, "wellsign_bigFile_length");


                // The whole response is also parsed into SettingInfo; its login_info part drives
                // the screen theming in updateViewFromServer.
                Gson gson = new Gson();
                String settingJson = isJsonObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
                WeaverApplication.settingInfo = NBSGsonInstrumentation.fromJson(gson, settingJson, SettingInfo.class);

                //登录加密的公钥
                if (null != WeaverApplication.settingInfo.getLogin_info() && null != WeaverApplication.settingInfo.getLogin_info().getLogin_public_key())
                    WeaverApplication.login_public_key = WeaverApplication.settingInfo.getLogin_info().getLogin_public_key();

                // 隐私协议
                if (jsonObject.has("privacy_info")) {
                    privacyInfo = new PrivacyInfo();
                    JSONObject data = ActivityUtil.getJSONFromJson(jsonObject, "privacy_info");
                    privacyInfo.login_txt = ActivityUtil.getDataFromJson(data, "login_txt");
                    privacyInfo.login_link = ActivityUtil.getDataFromJson(data, "login_link");
                    privacyInfo.enable_login = ActivityUtil.getDataFromJson(data, "enable_login");
                    privacyInfo.login_color = ActivityUtil.getDataFromJson(data, "login_color");
                    privacyInfo.about_txt = ActivityUtil.getDataFromJson(data, "about_txt");
                    privacyInfo.enable_about = ActivityUtil.getDataFromJson(data, "enable_about");
                    privacyInfo.login_check = ActivityUtil.getDataFromJson(data, "login_check");
                    privacyInfo.login_default = ActivityUtil.getDataFromJson(data, "login_default");
                    privacyInfo.login_tips = ActivityUtil.getDataFromJson(data, "login_tips");
                    privacyInfo.about_link = ActivityUtil.getDataFromJson(data, "about_link");
                } else {
                    privacyInfo = new PrivacyInfo();
                }

                return true;
            }
        }, new Callback<Boolean>() {
            // The success callback clears both flags, so later resumes do not fetch again. The
            // screen is rethemed only if the activity still exists, and then the cid data and the
            // screenshot flag are applied from the new config.
            @Override
            public void onCallback(Boolean bo) {
                isGettingFromServer = false;
                shouldRequestServerSetting = false;
                if (bo) {
                    if(!ActivityUtil.isActivityDestory(LoginActivity.this))
                    {
                        updateViewFromServer();
                    }
                    PictureUrlUtil.saveSettingAndDownPic(LoginActivity.this);
                }
                if (null != WeaverApplication.config && StringUtils.isNotEmpty(WeaverApplication.config.cid)) {
                    if(!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                        updateDataFromServer(WeaverApplication.config.cid,true);
                    }
                }
                if(null!=getWindow())
                {
                    if (null!=WeaverApplication.config&&WeaverApplication.config.and_no_screenshot)
                    {
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    }else{
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                isGettingFromServer = false;

            }
        });
    }

    /************************************多语言模板***************************************/

    private void selectLanguage(String currentLanguageTag) {
        LocalManageUtil.saveSelectLanguage(this, currentLanguageTag);
    }

    /**
     * Entry point for a manual login, from the button or the custom keyboard. It goes on only when
     * the privacy row is disabled ("0") or this server is agreed, using login_default when no
     * state is stored; otherwise it shows the agreement dialog.
     */
    private void doLogin() {
        boolean isAgree = isAgressPrivacy(server, "1".equals(privacyInfo.login_default));
        if ("0".equals(privacyInfo.enable_login) || isAgree) {
            // When proxyControl is "2" and the Wi-Fi connection uses a proxy, login is refused
            // with a prompt before any dialog opens.
            if (null != WeaverApplication.config && "2".equals(WeaverApplication.config.proxyControl) && NetworkUtil.isWifiProxy(this)) {
                ActivityUtil.sureDialog(this, LanguageUtil.getText(this, "prompt"), LanguageUtil.getText(this, "proxy_forbid"));
                return;
            }
            final Dialog dialog2 = ActivityUtil.createLoadingDialog(this, LanguageUtil.getText(this, "loging"));
            if (dialog2 != null) {
                dialog2.show();
            }
            // The custom keyboard is closed so that it does not cover the loading dialog and the
            // results.
            relakey.setVisibility(View.GONE);
            loginRelativeLayout.setKeyBoardDown();

            // Conversation caches are cleared before the request, the same way as in the single
            // sign-on path.
            try {
                if (RongContext.getInstance() != null
                        && RongContext.getInstance().conversationCacheData != null
                        && !RongContext.getInstance().conversationCacheData.isEmpty()) {
                    RongContext.getInstance().conversationCacheData.clear();
                }
                ObjectToFile.writeObject(context, "", "pull_conversations_stamp", null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String url = server + "/passport/login";
            final String loginId = et_username.getText().toString();
            final String password = et_userpassword.getText().toString();
            final String logincode = et_logincode.getText().toString();
            // Inputs are checked in order (account, password, then the captcha only when captcha
            // is enabled), and the loading dialog is closed before each toast.
            if (StringUtils.isEmpty(loginId)) {
                dialog2.dismiss();
                ActivityUtil.DisplayToast(this, "账号不能为空");
                return;
            }
            if (StringUtils.isEmpty(password)) {
                dialog2.dismiss();
                ActivityUtil.DisplayToast(this, "密码不能为空");
                return;
            }
            if (WeaverApplication.config.enable_login_captcha && StringUtils.isEmpty(logincode)) {
                dialog2.dismiss();
                ActivityUtil.DisplayToast(this, "验证码不能为空");
                return;
            }
            // The login is not posted directly: the language list is checked first, and
            // loginMainMethod runs only after a usable language cache exists.
            getListFromServer(url, loginId, password, logincode, dialog2);

        } else {
            // The tips text from the server is preferred, and the sure_privacy resource is used
            // when it is empty.
            final AlertDialog dialog = new AlertDialog(LoginActivity.this).builder();
            if (StringUtils.isNotEmpty(privacyInfo.login_tips)) {
                dialog.setMsg(privacyInfo.login_tips);
            } else {
                dialog.setMsg(getString(R.string.sure_privacy));
            }

            dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    relakey.setVisibility(View.GONE);
                    loginRelativeLayout.setKeyBoardDown();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * 登录的主要流程
     */
    private void loginMainMethod(final String url, final String loginId, final String password, final String logincode, final Dialog dialog2) {
        // Posts the credentials on a background task. On success it builds Contacts, replaces the
        // global config with the stored one plus the new account, saves it, and prepares the
        // per-user database and account history. The callbacks then go on to face checks or the
        // main screen, or show the error and a new captcha.
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "loging"), new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The message database and message files are each cleared in their own try, so
                // that a failure in one does not stop the login.
                try {
                    //清除消息数据库
                    RongIM_DBHelper.resetMessageDB();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //清除消息文件
                    FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean shouldSavePassword = WeaverApplication.mPref.getBoolean("shouldSavePassword", false);
                // Face flags are reset before every attempt so that values from a previous attempt
                // cannot decide where this one goes.
                face_login = false;
                face_hasset = true;
                JSONObject returnJson;
                if (isDanDianLogin) {
                    returnJson = WeaverUtil.LoginFromThird(LoginActivity.this, url, loginId, loginTokenFromThird, timestamp);
                } else {
                    returnJson = WeaverUtil.Login(LoginActivity.this, url, loginId, password, udid, logincode);
                }
                if ("0".equals(ActivityUtil.getDataFromJson(returnJson, "errcode"))) {
                    // face_hasset is true unless the server sends exactly "0", so a response
                    // without the key counts as already enrolled.
                    face_login = "1".equals(ActivityUtil.getDataFromJson(returnJson, "face_login"));
                    face_hasset = !"0".equals(ActivityUtil.getDataFromJson(returnJson, "face_hasset"));
                    String msg_token = ActivityUtil.getDataFromJson(returnJson, "access_token");
                    // The returned access token is put on the shared HTTP helper so that later
                    // requests carry it.
                    OkHttpHelper.getInstance(LoginActivity.this).setAccess_token(msg_token);
                    Contacts contacts = new Contacts();
                    contacts.operationLogId = ActivityUtil.getDataFromJson(returnJson, "operationLogId");
                    contacts.gender = ActivityUtil.getDataFromJson(returnJson, "gender");
                    contacts.nickName = ActivityUtil.getDataFromJson(returnJson, "base_nick_name");
                    contacts.mobile = ActivityUtil.getDataFromJson(returnJson, "mobile");
                    contacts.avatar = ActivityUtil.getDataFromJson(returnJson, "avatar");
                    contacts.userName = ActivityUtil.getDataFromJson(returnJson, "base_user_name");
                    contacts.userId = ActivityUtil.getDataFromJson(returnJson, "base_user_id");
                    contacts.email = ActivityUtil.getDataFromJson(returnJson, "email");
                    contacts.birthday = ActivityUtil.getDataFromJson(returnJson, "birthday");
                    contacts.work_status_icon = ActivityUtil.getDataFromJson(returnJson, "work_cond_icon");
                    contacts.work_status_text = ActivityUtil.getDataFromJson(returnJson, "work_cond_txt");
                    contacts.work_status_edit = ActivityUtil.getDataFromJson(returnJson, "work_status_edit");
                    contacts.loginId = loginId;
                    // With saving on, the password is encrypted with the strkey resource and
                    // psStatue is set to 1, which initView uses to decrypt it later. With saving
                    // off, an empty password is stored.
                    if (shouldSavePassword) {
                        //密码加密
                        String strKey = getResources().getString(R.string.strkey);
                        String psEncrypt = ConcealManager.getInstance(LoginActivity.this).encrypt(password, strKey);
                        contacts.psStatue = 1;
                        contacts.password = psEncrypt;
                    } else {
                        contacts.password = "";
                    }
                    contacts.server = server;
                    String face_biopsy = ActivityUtil.getDataFromJson(returnJson, "face_biopsy");

                    WeaverApplication.application.setBaseUserId(contacts.userId);
                    WeaverApplication.application.setCurrentUserName(contacts.userName);
                    // The message config key is "userId|udid"; for example, user 42 with udid
                    // "abc" gives "42|abc", and a null udid gives "42|".
                    RongIM.getInstance().setMessageConfig(udid, contacts.userId + "|" + StringUtils.defaultString(udid, ""));
                    // These two flags come from the settings fetch. They are kept before the
                    // config is replaced by the copy read from the "config" file, and written back
                    // afterwards, so the stored copy does not override them.
                    boolean isUseKuangShi = WeaverApplication.config.isUseKuangShi;
                    boolean face_random = WeaverApplication.config.face_random;
                    try {
                        WeaverApplication.config = (Config) ObjectToFile.readObject(LoginActivity.this, "config", null);
                        if (WeaverApplication.config == null) {
                            WeaverApplication.config = new Config();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    WeaverApplication.config.isUseKuangShi = isUseKuangShi;
                    WeaverApplication.config.face_random = face_random;

                    WeaverApplication.config.contacts = contacts;
                    WeaverApplication.config.msg_token = msg_token;
                    WeaverApplication.config.face_biopsy = !"0".equals(face_biopsy);
                    WeaverApplication.config.throughsetting = ActivityUtil.getDataFromJson(returnJson, "throughsetting");
                    WeaverApplication.mPref.edit().putString("throughsetting", WeaverApplication.config.throughsetting).commit();
                    // The updated config, including contacts and the message token, is written to
                    // the "config" file that initView reads on the next launch.
                    ObjectToFile.writeObject(LoginActivity.this, WeaverApplication.config, "config", null);
                    //缓存主题数据

                    String settingUrl = server + "/api/theme/client/get?client_type=3";
                    // Caches the theme data for the client from /api/theme/client/get.
                    WeaverUtil.cacheServerConfigData(LoginActivity.this, server, settingUrl);

                    //获取单点登陆的token 异步
                    RongIM.getSwToken(server, false, LoginActivity.this);
                    String app_emobile_server = server + contacts.userId;
                    // 首先把数据库名(域名+userId)去掉特殊字符
                    app_emobile_server = app_emobile_server.replace(".", "").replace("/", "").replace(":", "").replace("https", "").replace("http", "");
                    EM_DataBase.checkSHUDB(LoginActivity.this, app_emobile_server);
                    //这时候登录成功了。把地址写入到历史记录中
                    String showServer = server;
                    if (showServer.endsWith("/emp")) {
                        try {
                            showServer = showServer.substring(0, showServer.lastIndexOf("/emp"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The history entry gets the typed password only when saving is on; otherwise
                    // it gets an empty string.
                    String logDbPsw = "";
                    if (shouldSavePassword) {
                        logDbPsw = password;
                    }
                    CommonSqlHelper.getHelper().insertAccountHistory(LoginActivity.this, showServer, loginId, logDbPsw);
                    return true;
                } else {
                    // On failure, the device-binding handler gets the response first. errmsg is
                    // filled only when there is no errurl key, so in that case the toast below is
                    // empty.
                    errmsg = "";
                    /**
                     * 单点认证设备绑定处理
                     */
                    SsoLoginUtil.toBindDevice(returnJson);
                    if (!returnJson.has("errurl")) {
                        errmsg = ActivityUtil.getDataFromJson(returnJson, "errmsg");
                    }
                    return false;
                }
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean bo) {
                // Face login with an existing enrollment opens verification (3210); without one it
                // opens enrollment (7246), whose success later leads to verification.
                if (bo) {
                    WeaverApplication.application.setCurrentUserName(loginId);
                    if (face_login) {
                        if (face_hasset) {
                            ActivityUtil.openFaceVertify(LoginActivity.this, 3210, null, 0, 0);
                        } else {
                            ActivityUtil.openConectionFaceVertify(LoginActivity.this, 7246, null, 0, 0);
                        }
                    } else {
                        toMain();
                    }
                } else {
                    // After a failed login a new udid and captcha image are loaded, because the
                    // next attempt must send the new key.
                    ActivityUtil.DisplayToast(LoginActivity.this, errmsg);
                    if(!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                        udid = ActivityUtil.getUid();
                        String url = server + "/captcha"
                                + "?" + "key=" + udid;
                        Glide.with(LoginActivity.this).load(url).into(verty_image);
                    }
                }
                // Each callback closes the loading dialog itself, since the background task does
                // not close it.
                try {
                    if (null != dialog2) {
                        dialog2.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                // Exceptions are shown as a toast and the captcha is refreshed only while the
                // activity still exists.
                if(!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                    ExceptionWorkAndToast.ExceptionToast(LoginActivity.this, exception);
                    if(!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                        udid = ActivityUtil.getUid();
                        String url = server + "/captcha"
                                + "?" + "key=" + udid;
                        Glide.with(LoginActivity.this).load(url).into(verty_image);
                    }
                }
                try {
                    if (null != dialog2) {
                        dialog2.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, false, false);

    }

    /**
     * 登录成功后的动作，跳转主页面
     */
    private void toMain() {
        // Unless the privacy row is disabled, the agreement is recorded persistently for this
        // server; onCreate and the server switch result read it back through
        // isAgressPrivacyAllOver.
        if (!"0".equals(privacyInfo.enable_login)) {
            ActivityUtil.setAgreePrivacyAllOver(server, true);
        }
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();

        Intent intent = new Intent(this, MainActivity.class);
        if (isformbrower) {
            intent.putExtra("share_form_brower", formBrowerBundle);
        }
        intent.putExtra("server", server);
        intent.putExtra("isFromLoginActivity", true);
        // finish() removes the login screen so that Back from the main screen does not return to
        // it.
        startActivity(intent);
        finish();
    }

    /************************************多语言模板***************************************/

    /**
     * 获取系统的语言和国家
     */
    private String getSystemLanguageTag() {
        // Maps the system locale to one of three tags: zh_CN for the China locale, zh_TW for the
        // Taiwan locale, "en" for any English locale (compared by language only, so en_GB also
        // gives "en"), and zh_CN for everything else.
        Locale systemLocale = LocalManageUtil.getSystemLocale(context);
        LogUtils.showErrorLog("LangDebug", "LoginActivity的getSystemLanguageTag()的systemLocale值:===" + systemLocale);
        LogUtils.showErrorLog("LangDebug", "LoginActivity的getSystemLanguageTag()的systemLocale值:===" + systemLocale.toString());
        String finalDefLanguageTag = "";
        if (Locale.CHINA.equals(systemLocale)) {
            finalDefLanguageTag = "zh_CN";
        } else if (Locale.TAIWAN.equals(systemLocale)) {
            finalDefLanguageTag = "zh_TW";
        } else if (Locale.ENGLISH.getLanguage().equals(systemLocale.getLanguage())) {
            finalDefLanguageTag = "en";
        } else {
            //其他的手机语言设置为默认返回
            finalDefLanguageTag = "zh_CN";
        }
        return finalDefLanguageTag;
    }

    /**
     * 处理getListFromServer()中langlist为空的情况
     */
    private void getLanguageListIsNullData(final String url, final String loginId, final String password, final String logincode, final Dialog dialog2) {
        // Used when the server gives no language list: the cache is cleared and the detail for the
        // system language tag is fetched before logging in.
        clearMultiLanguageCacheData();
        final String finalDefLanguageTag = getSystemLanguageTag();

        try {
            EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "processing"), new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String langDetailUrl = WeaverApplication.application.getServerAddress() + "/api/lang/client/detail?client_type=3&lang_tag=" + finalDefLanguageTag + "&version=";
                    JSONObject jsonObject = OkHttpHelper.getInstance(context).getAndGetJson(langDetailUrl);
                    String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                    // The stored language version is set to empty before the errcode is checked,
                    // so it is cleared even when the fetch fails.
                    SPUtil.getInstance(context).saveCurrentLanguageVersion("");
                    if ("0".equals(errcode)) {
                        String lang_detail = ActivityUtil.getDataFromJson(jsonObject, "lang_detail");
                        saveMultiLanguageCacheData(lang_detail);
                        return SELECT_MULTILANGUAGE_SUCCESS;
                    } else {
                        clearMultiLanguageCacheData();
                        return "";
                    }
                }
            }, new Callback<String>() {
                @Override
                public void onCallback(String result) {
                    // Only when the detail has been cached is the language saved and the login
                    // posted; otherwise the toast is shown and the dialog closed, which ends the
                    // attempt.
                    if (SELECT_MULTILANGUAGE_SUCCESS.equals(result)) {
                        selectLanguage(finalDefLanguageTag);
                        LogUtils.showErrorLog("LangDebug", "LoginActivity的getLanguageListIsNullData的回调中" + finalDefLanguageTag);
                        loginMainMethod(url, loginId, password, logincode, dialog2);
                    } else {
                        Toast.makeText(context, "语言明细接口返回失败，请稍后再尝试登陆", Toast.LENGTH_SHORT).show();
                        if (null != dialog2) {
                            dialog2.dismiss();
                        }
                    }

                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception exception) {

                    ExceptionWorkAndToast.ExceptionToast(context, exception);
                    if (null != dialog2) {
                        dialog2.dismiss();
                    }
                }
            }, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 上次选择的语言不可用时，获取服务器返回的默认语言后再登录
     */
    private void getDefaultLanguageData(final String url, final String loginId, final String password, final String logincode, final Dialog dialog2) {
        // Fetches the server's default language detail and then logs in. The cache is cleared
        // first, so the detail saved below replaces it completely.
        clearMultiLanguageCacheData();
        if (null != mLanguageBeanList && mLanguageBeanList.size() > 0) {
            String defLanguageTag = "";
            // The loop does not stop at the first match, so the last entry marked "1" wins; for
            // example, [en "0", zh_CN "1", ja "1"] gives ja. With no marked entry, the first
            // entry's tag is used.
            for (LanguageBean lb : mLanguageBeanList) {
                if (null != lb && "1".equals(lb.isdefault)) {
                    defLanguageTag = lb.lang_tag;
                }
            }
            if (TextUtils.isEmpty(defLanguageTag)) defLanguageTag = mLanguageBeanList.get(0).lang_tag;
            try {
                LogUtils.showErrorLog("LangDebug", "LoginActivity的getDefaultLanguageData()的finalDefLanguageTag:===" + defLanguageTag);
                final String finalDefLanguageTag = defLanguageTag;
                EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "processing"), new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        String langDetailUrl = WeaverApplication.application.getServerAddress() + "/api/lang/client/detail?client_type=3&lang_tag=" + finalDefLanguageTag + "&version=";
                        JSONObject jsonObject = OkHttpHelper.getInstance(context).getAndGetJson(langDetailUrl);
                        String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                        SPUtil.getInstance(context).saveCurrentLanguageVersion("");
                        if ("0".equals(errcode)) {
                            String lang_detail = ActivityUtil.getDataFromJson(jsonObject, "lang_detail");
                            saveMultiLanguageCacheData(lang_detail);
                            return SELECT_MULTILANGUAGE_SUCCESS;
                        } else {
                            clearMultiLanguageCacheData();
                            return "";
                        }
                    }
                }, new Callback<String>() {
                    @Override
                    public void onCallback(String result) {
                        if (SELECT_MULTILANGUAGE_SUCCESS.equals(result)) {
                            selectLanguage(finalDefLanguageTag);
                            LogUtils.showErrorLog("LangDebug", "LoginActivity的getDefaultLanguageData的回调中finalDefLanguageTag" + finalDefLanguageTag);
                            loginMainMethod(url, loginId, password, logincode, dialog2);
                        } else {
                            Toast.makeText(context, "语言明细接口返回失败，请稍后再尝试登陆", Toast.LENGTH_SHORT).show();
                            if (null != dialog2) {
                                dialog2.dismiss();
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception exception) {
                        ExceptionWorkAndToast.ExceptionToast(context, exception);
                        if (null != dialog2) {
                            dialog2.dismiss();
                        }
                    }
                }, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清空多语言缓存数据
     */
    private void clearMultiLanguageCacheData() {
        // Writes an empty string to the langDetailList cache and empties the shared map;
        // defaultLanguageFromServer treats the empty cache as "no detail".
        LogUtils.showErrorLog("LangDebug", "LoginActivity的clearMultiLanguageCacheData（）");
        ObjectToFile.writeObjectInMultiLanguage(LoginActivity.this, "", "langDetailList", "");
        if (null != mMultiLanguageHashMap) {
            mMultiLanguageHashMap.clear();
        }
    }

    /**
     * 保存多语言数据(缓存多语言Hashmap及多语言json)
     */
    private void saveMultiLanguageCacheData(String lang_detail) {
        // 缓存多语言明细数据
        ObjectToFile.writeObjectInMultiLanguage(LoginActivity.this, lang_detail.toString(), "langDetailList", "");
        Map<String, String> langDetailHashmap = LanguageUtil.getMapForJson(lang_detail);
        if (langDetailHashmap != null) {
            if (langDetailHashmap != null && langDetailHashmap.size() > 0) {
                if (null != mMultiLanguageHashMap) {
                    mMultiLanguageHashMap.putAll(langDetailHashmap);
                }
            }
        }
    }

    /**
     * 检测上次选择的语言是否在当前列表中
     */
    private boolean isHaveInLanguageList() {
        // Exact match of the last chosen tag against the server list. Callers run it only after
        // checking that the tag is not empty.
        if (null != mLanguageBeanList && mLanguageBeanList.size() > 0) {
            for (LanguageBean lb : mLanguageBeanList) {
                if (mLastSelectLanguageTag.equals(lb.lang_tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据上次选择的语言决定直接登录或获取默认语言
     */
    private void defaultLanguageFromServer(String url, String loginId, String password, String logincode, Dialog dialog2) {
        // Logs in directly only when the last chosen tag is still offered and a cached detail
        // exists. For example, a last tag of "en", a list of [zh_CN, en] and a non-empty cache go
        // straight to loginMainMethod; a missing tag or an empty cache loads the server default
        // first.
        String strCacheData = "";
        LogUtils.showErrorLog("LangDebug", "LoginActivity的defaultLanguageFromServer()的mLastSelectLanguageTag:===" + mLastSelectLanguageTag);
        if (TextUtils.isEmpty(mLastSelectLanguageTag)) {
            getDefaultLanguageData(url, loginId, password, logincode, dialog2);
        } else {//客户端已经保存了所选语言
            //验证mLastSelectLanguageTag是否存在于mLanguageBeanList中
            try {
                strCacheData = (String) ObjectToFile.readObjectInMultiLanguage(LoginActivity.this, "langDetailList", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isHaveLanguage = isHaveInLanguageList();
            if (isHaveLanguage && !TextUtils.isEmpty(strCacheData)) {
                loginMainMethod(url, loginId, password, logincode, dialog2);
            } else {
                getDefaultLanguageData(url, loginId, password, logincode, dialog2);
            }
        }
    }

    /************************************多语言模板***************************************/
    private void getListFromServer(final String url, final String loginId, final String password, final String logincode, final Dialog dialog2) {
        // Clearing on the main thread before the task starts keeps the entries from repeated
        // attempts from adding up.
        mLanguageBeanList.clear();
        EMobileTask.doAsync(this, null, LanguageUtil.getText(this, "vertify_server"), new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                // This url only serves the settings call; the callbacks still pass the login url
                // parameter on.
                String url = server + "/passport/getsetting" + "?em_client_type=3";
                JSONObject jsonObject = OkHttpHelper.getInstance(LoginActivity.this).getAndGetJson(url);
                final String state = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                if (!"0".equals(state)) {
                    String msg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                    msg = msg + ":" + state;
                    throw new ServerMessageException(msg);
                }
                Gson gson = new Gson();
                String settingJson = jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString();
                WeaverApplication.settingInfo = NBSGsonInstrumentation.fromJson(gson, settingJson, SettingInfo.class);

                //登录加密的公钥
                if (null != WeaverApplication.settingInfo.getLogin_info() && null != WeaverApplication.settingInfo.getLogin_info().getLogin_public_key())
                    WeaverApplication.login_public_key = WeaverApplication.settingInfo.getLogin_info().getLogin_public_key();

                // 服务器返回的多语言列表
                JSONArray mLanguageJSONArray = ActivityUtil.getJSONArrDataFromJson(jsonObject, "langlist");
                if (null != mLanguageJSONArray && mLanguageJSONArray.length() > 0) {
                    SPUtil.getInstance(LoginActivity.this).saveHasOpenedMultiLanguage(true);
                    try {
                        // The entries are parsed into a temporary list and added only after the
                        // loop. A malformed entry therefore drops the whole list, and the callback
                        // then takes the no-list path.
                        List<LanguageBean> languageList = new ArrayList<>();
                        for (int i = 0; i < mLanguageJSONArray.length(); i++) {
                            JSONObject jsonObjectLanguage = mLanguageJSONArray.getJSONObject(i);
                            LanguageBean langBean = new LanguageBean();
                            langBean.lang_name = ActivityUtil.getDataFromJson(jsonObjectLanguage, "lang_name");
                            langBean.lang_tag = ActivityUtil.getDataFromJson(jsonObjectLanguage, "lang_tag");
                            langBean.isdefault = ActivityUtil.getDataFromJson(jsonObjectLanguage, "isdefault");
                            langBean.showorder = ActivityUtil.getDataFromJson(jsonObjectLanguage, "showorder");
                            languageList.add(langBean);
                        }
                        if (null != languageList && languageList.size() > 0) {
                            mLanguageBeanList.addAll(languageList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    SPUtil.getInstance(LoginActivity.this).saveHasOpenedMultiLanguage(false);
                }
                return true;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean bo) {
                NBSAppAgent.setUserIdentifier(loginId);
                // A non-empty list goes through the last-chosen or default language check. An
                // empty one clears the saved language and falls back to the system language.
                if (null != mLanguageBeanList && mLanguageBeanList.size() > 0) {
                    defaultLanguageFromServer(url, loginId, password, logincode, dialog2);
                } else {
                    Toast.makeText(context, "语言明细返回列表为空", Toast.LENGTH_SHORT).show();
                    selectLanguage("");
                    LogUtils.showErrorLog("LangDebug", "LoginActivity的getListFromServer()的回调中===值为空");
                    //使用手机系统的首选语言和国家
                    getLanguageListIsNullData(url, loginId, password, logincode, dialog2);
                }
            }

        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                ExceptionWorkAndToast.ExceptionToast(LoginActivity.this, exception);
                if (!ActivityUtil.isActivityDestory(LoginActivity.this)) {
                    dialog2.dismiss();
                }
            }
        }, false, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the custom keyboard is shown, Back only hides it and consumes the event; the next
        // Back gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && relakey != null && relakey.getVisibility() == View.VISIBLE) {
            relakey.setVisibility(View.GONE);
            loginRelativeLayout.setKeyBoardDown();
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Keeps the system keyboard from opening for the given field. It calls setShowSoftInputOnFocus
     * on API 16 and above, or setSoftInputShownOnFocus on 14 and 15, by reflection. Older
     * versions, or a missing method, fall back to TYPE_NULL input, and other reflective errors are
     * only logged.
     */
    public void hideSoftInputMethod(EditText ed) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        String methodName = null;
        int currentVersion = Build.VERSION.SDK_INT;
        if (currentVersion >= 16) {
            // API 16 及以上
            methodName = "setShowSoftInputOnFocus";
        } else if (currentVersion >= 14) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            ed.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(ed, false);
            } catch (NoSuchMethodException e) {
                ed.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new KeyboardUtil for the same password field and container; the server switch
     * result calls it before filling the form again.
     */
    private void resetkeyboard() {
        KeyboardView keyboardView = (KeyboardView) findViewById(R.id.keyboard_view);
        keyboardUtil = new KeyboardUtil(this, et_userpassword, keyboardView, relakey, this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the server switcher. It refreshes the keyboard and language tag, fills the
        // account with the same 32-character rule as onCreate and puts the cursor at the end. It
        // then takes the new server and privacy data and rethemes the screen; settings fetching is
        // turned off, so onResume will not fetch them again.
        if (resultCode == RESULT_OK && requestCode == 100) { //服务器地址切换后的操作
            resetkeyboard();
            mLastSelectLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
            String loginId = data.getStringExtra("name");
            String userpsw = data.getStringExtra("password");
            mIsOpenMultiLanguage = data.getBooleanExtra("isOpenMultiLanguage", false);
            if (StringUtils.isNotEmpty(loginId)) {
                et_username.setText(loginId);
            }
            this.isSelectFromServer = true;
            hideSeePassword();
            if (StringUtils.isNotEmpty(userpsw) && userpsw.length() > 32) {
                userpsw = "";
            }
            et_userpassword.setText(userpsw);
            if (StringUtils.isNotEmpty(userpsw)) {
                et_userpassword.setSelection(et_userpassword.getText().toString().length());
            }
            server = data.getStringExtra("server");//切换后的服务器地址
            shouldRequestServerSetting = false;
            try {
                PrivacyInfo p = (PrivacyInfo) data.getSerializableExtra("privacyInfo");
                if (p != null) {
                    privacyInfo = p;
                } else {
                    privacyInfo = new PrivacyInfo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The agreement is restored before the privacy row is drawn, so a server that was
            // agreed before shows as checked.
            if (ActivityUtil.isAgressPrivacyAllOver(server, false)) {
                setAgreePrivacy(server, true);
            }
            updatePrivacyView(privacyInfo);
            updateViewFromServer();
            decideMultiLanguageViewShowOrHide(mIsOpenMultiLanguage);
            if (mIsOpenMultiLanguage) {
                SPUtil.getInstance(context).saveHasOpenedMultiLanguage(true);
            } else {
                SPUtil.getInstance(context).saveHasOpenedMultiLanguage(false);
            }
            updateTextView();
            if (!shouldRequestServerSetting && WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.cid)) {
                updateDataFromServer(WeaverApplication.config.cid, true);
            }
            // Values from a scan override the account filled in above, because they are applied
            // last.
            try {
                String userNameScan = data.getStringExtra("userNameScan");
                String pswScan = data.getStringExtra("pswScan");
                if (StringUtils.isNotEmpty(userNameScan)) {
                    et_username.setText(userNameScan);
                }
                if (StringUtils.isNotEmpty(pswScan))
                    et_userpassword.setText(pswScan);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The handled cases return early; super.onActivityResult runs only for the privacy
            // page result or unhandled codes.
            return;
        } else if (resultCode == RESULT_OK && requestCode == CHANGE_LANGUAGE_REQUEST_CODE) {//更改语言后的操作
            // The new tag is used for later languageId parameters, and all labels are read again
            // from the language map.
            mLastSelectLanguageTag = data.getStringExtra("currentLanguageTag");
            updateTextView();
            if (!shouldRequestServerSetting && WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.cid)) {
                updateDataFromServer(WeaverApplication.config.cid, true);
            }
            return;
        } else if (RESULT_OK == resultCode && 3210 == requestCode && null != data) {//人脸验证返回
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            if (isSuccess) {//人脸验证成功
                toMain();
            } else {//人脸验证失败,从人脸识别页面返回的数据
                int vertifyFailedCount = data.getIntExtra("vertifyFailedCount", 0);
                int liveFailedCount = data.getIntExtra("liveFailedCount", 0);
                if (vertifyFailedCount == 1 || (liveFailedCount >= 1 && liveFailedCount <= 3)) {
                    final AlertDialog dialog = new AlertDialog(LoginActivity.this);
                    dialog.builder();
                    if (vertifyFailedCount == 1) {
                        // A literal backslash-n in the translated text is removed so that it does
                        // not show in the dialog.
                        dialog.setMsg(LanguageUtil.getText(this, "face_compare_failed").replace("\\n", ""));
                    } else {
                        dialog.setMsg(getString(R.string.operation_timo_out));
                    }
                    dialog.setTitle(getString(R.string.tip));
                    // The counts are passed back on retry, so the verification screen continues
                    // counting from these values.
                    final int finalVertifyFailedCount = vertifyFailedCount;
                    final int finalLiveFailedCount = liveFailedCount;
                    dialog.setCancelable(false);
                    dialog.setNegativeButton(getString(R.string.quit_vertify), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //结束生物验证
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                            .setPositiveButton(getString(R.string.try_again), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    //重试
                                    ActivityUtil.openFaceVertify(LoginActivity.this, 3210, null, finalVertifyFailedCount, finalLiveFailedCount);//进行生物识别
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            }).show();
                } else {
                    ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "face_verification_failed"));
                }
            }
            return;
        } else if (-1 == resultCode && 7246 == requestCode && null != data) {
            boolean isSuccess = data.getBooleanExtra("isSuccess", false);
            if (isSuccess) {
                ActivityUtil.openFaceVertify(LoginActivity.this, 3210, null, 0, 0);
            }
            return;
        } else if (-1 == resultCode && 7247 == requestCode && null != data) {
            try {
                //隐私协议 webview 返回
                String changeAgreeStatusJson = data.getStringExtra("changeAgreeStatusJson");
                if (StringUtils.isNotEmpty(changeAgreeStatusJson)) {
                    JSONObject json = new JSONObject(changeAgreeStatusJson);
                    if (json.has("enableCheck")) {
                        privacyStatueControl.enableCheck = ActivityUtil.getDataFromJson(json, "enableCheck");
                    }
                    if (json.has("status")) {
                        privacyStatueControl.status = ActivityUtil.getDataFromJson(json, "status");
                        setAgreePrivacy(server, "1".equals(privacyStatueControl.status));
                    }
                    updatePrivacyView(privacyInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /****************************多语言*********************************/

    /**
     * 进行多语言界面的显现或隐藏
     */
    private void decideMultiLanguageViewShowOrHide(boolean isOpenMultiLanguage) {
        if (isOpenMultiLanguage) {
            mMultiLanguageText.setVisibility(View.VISIBLE);
        } else {
            mMultiLanguageText.setVisibility(View.GONE);
        }
    }

    /**
     * 更新界面的文本
     */
    private void updateTextView() {
        mMultiLanguageText.setText(LanguageUtil.getText(context, "language"));
        btn_login.setText(LanguageUtil.getText(context, "login"));
        tv_change_server.setText(LanguageUtil.getText(context, "switching_server"));
        et_username.setHint(LanguageUtil.getText(context, "user"));
        et_userpassword.setHint(LanguageUtil.getText(context, "password"));
        et_logincode.setHint(LanguageUtil.getText(context, "verify_code"));
        tv_find_password.setText(LanguageUtil.getText(this, "forget_password"));
        tv_new_register.setText(LanguageUtil.getText(this, "new_registration"));
        if (null != save_password_text) {
            save_password_text.setText(LanguageUtil.getText(this, "save_password1"));
        }
        if (null != agress_tip_text) {
            agress_tip_text.setText(LanguageUtil.getText(context, "privacy_tip"));
        }

    }

    /************************************多语言模板***************************************/


    public void updateViewFromServer() {
        if (WeaverApplication.config.enable_login_captcha) {
            verty_layout.setVisibility(View.VISIBLE);
            logincode_line.setVisibility(View.VISIBLE);
            // Each call makes a new udid and captcha image, so a retheme also changes the captcha
            // key.
            udid = ActivityUtil.getUid();
            String url = server + "/captcha"
                    + "?" + "key=" + udid;
            Glide.with(this).load(url).into(verty_image);
        } else {
            verty_layout.setVisibility(View.GONE);
            logincode_line.setVisibility(View.GONE);
        }
        if (WeaverApplication.config.enable_register) {
            tv_new_register.setVisibility(View.VISIBLE);
        } else {
            tv_new_register.setVisibility(View.GONE);
        }
        if (WeaverApplication.config.enable_retrieve) {
            tv_find_password.setVisibility(View.VISIBLE);
        } else {
            tv_find_password.setVisibility(View.GONE);
        }
        // With only the retrieve link visible, it is aligned to the right by adding a rule to its
        // current layout params.
        if (WeaverApplication.config.enable_retrieve && !WeaverApplication.config.enable_register) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_find_password.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        bottomStatusBar();
        try {
            isShowShadow = false;
            loginInfo = WeaverApplication.settingInfo.getLogin_info();
            // Without login_info the theming is skipped, and returning here also skips the privacy
            // and label refresh at the end of the method.
            if (null == loginInfo) {
                return;
            }
            String login_bg_color = loginInfo.getLogin_bg_color();

            if (!TextUtils.isEmpty(login_bg_color)) {
                // A background colour that is not low RGB turns shadow mode on; the colour is also
                // given to TopMenuManager, whose background colour is later used for the status
                // bar.
                if (!ActivityUtil.isLowRGB(login_bg_color)) {
                    isShowShadow = true;
                }
                rel_login_root.setBackgroundColor(Color.parseColor(login_bg_color));

                TopMenuManager.getManager().setColor("0x000000", Color.parseColor(login_bg_color), "0xFFFFFF");
            } else {
                rel_login_root.setBackgroundColor(Color.WHITE);
            }
            // A background image always turns shadow mode on; its path is made into a full URL on
            // the current server address.
            String login_bg_img = loginInfo.getLogin_bg_img();
            if (!TextUtils.isEmpty(login_bg_img)) {
                isShowShadow = true;
                img_login_bg.setVisibility(View.VISIBLE);
                String imgTemp = login_bg_img;
                String url = PictureUrlUtil.initOpenPicUrl(imgTemp, WeaverApplication.application.getServerAddress());

                GlideUtil.getInstance().load(this, img_login_bg, url, -1);
            } else {
                img_login_bg.setVisibility(View.GONE);
            }
            /*初始化login_logo_layout*/
            initLogoView();

            String login_foot_txt = loginInfo.getLogin_foot_txt();
            if (!TextUtils.isEmpty(login_foot_txt)) {
                if ("-1".equals(login_foot_txt)) {
                    this.login_foot_txt.setVisibility(View.INVISIBLE);
                } else {
                    this.login_foot_txt.setVisibility(View.VISIBLE);
                    this.login_foot_txt.setText(login_foot_txt);
                }
            } else {
                this.login_foot_txt.setVisibility(View.VISIBLE);
                String string = "Copyright©2001-" + Calendar.getInstance().get(Calendar.YEAR) + " ExampleCorp All Rights Reserved";
                this.login_foot_txt.setText(string);
            }
            String login_foot_color = loginInfo.getLogin_foot_color();
            // A colour string that does not parse throws here, and the outer catch then skips the
            // rest of the theming.
            if (!TextUtils.isEmpty(login_foot_color)) {
                this.login_foot_txt.setTextColor(Color.parseColor(login_foot_color));

            } else {
                this.login_foot_txt.setTextColor(getResources().getColor(R.color.gray2));
            }
            //按钮背景、文字颜色
            setBtnBackgroundAndColor();

            // Shadow mode gives a transparent status bar. A plain background colour uses the
            // TopMenuManager colour, and anything else uses white.
            if (isShowShadow) {
                StatusBarColorUtil.setStatusBarColorBg(this, this.getResources().getColor(R.color.trans));
            } else {
                if (TextUtils.isEmpty(login_bg_img) && !TextUtils.isEmpty(login_bg_color)) {
                    int uiSystemBarColor = TopMenuManager.getManager().getBackGroundColor();
                    StatusBarColorUtil.setStatusBarColorBg(this, uiSystemBarColor);
                } else {
                    StatusBarColorUtil.setStatusBarColorBg(this, this.getResources().getColor(R.color.white));
                }
            }

//          输入框文字颜色
            TextView[] tv_input = {et_username, et_userpassword, et_logincode};
            String login_input_color = loginInfo.getLogin_input_color();
            // The input text uses the server colour if given; otherwise it is white in shadow mode
            // and black otherwise.
            if (!TextUtils.isEmpty(login_input_color)) {
                TextViewUtils.setTextColor(Color.parseColor(login_input_color), tv_input);
            } else {
                if (isShowShadow) {
                    TextViewUtils.setTextColor(getResources().getColor(R.color.white), tv_input);
                } else {
                    TextViewUtils.setTextColor(getResources().getColor(R.color.black), tv_input);

                }
            }

            ImageView[] img_input = {img_user, img_password, see_password, iv_code};

            initOtherFuncView(img_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updatePrivacyView(privacyInfo);
        updateTextView();
    }

    /**
     * 初始化login_logo_layout
     */
    private void initLogoView() {
        String color4 = loginInfo.getLogin_logo();
        if (!TextUtils.isEmpty(color4)) {
            if ("-1".equals(color4)) {
                ll_default_logo.setVisibility(View.INVISIBLE);
                ll_logo_server.setVisibility(View.GONE);
            } else {
                // 服务器设置logo
                ll_default_logo.setVisibility(View.GONE);
                ll_logo_server.setVisibility(View.VISIBLE);
                String imgTemp = loginInfo.getLogin_logo();
                String url = PictureUrlUtil.initOpenPicUrl(imgTemp, WeaverApplication.application.getServerAddress());

                try {
                    @SuppressLint("StaticFieldLeak") View rootView = ll_logo_server;

                    rootView.invalidate();
                    if (ActivityUtil.isPad(this)) {
                        img_server_small.setVisibility(View.GONE);
                        img_server_large.setVisibility(View.GONE);
                        img_pad.setVisibility(View.VISIBLE);

                        GlideUtil.getInstance().load(context, img_pad, url, -1, true);
                    } else {
                        PictureUrlUtil.getPicPixels(this, url, new PictureUrlUtil.OnPicturePixelListener() {
                            @Override
                            public void pixel(int with, int higth) {
                                // On phones the logo size decides the view. With a 1080-pixel
                                // screen the limit is 720, so a 700-pixel logo goes small and a
                                // 900-pixel one goes large. On a 720-pixel screen the limit is
                                // 480, but logos up to 800 pixels still go small.
                                if (with <= (ScreenUtils.getScreenWidth() / 1.5) || (ScreenUtils.getScreenWidth() <= 720 && with <= 800)) {//img_server_small
                                    img_server_small.setVisibility(View.VISIBLE);
                                    img_server_large.setVisibility(View.GONE);
                                    img_pad.setVisibility(View.GONE);

                                    GlideUtil.getInstance().load(context, img_server_small, url, -1, true);
                                } else {//img_server_large
                                    img_server_small.setVisibility(View.GONE);
                                    img_server_large.setVisibility(View.VISIBLE);
                                    img_pad.setVisibility(View.GONE);
                                    GlideUtil.getInstance().load(context, img_server_large, url, -1, true);
                                }
                            }

                            // When the size cannot be read, the small view is used, as in the
                            // exception path below.
                            @Override
                            public void onLoadFailed() {
                                img_server_small.setVisibility(View.VISIBLE);
                                img_server_large.setVisibility(View.GONE);
                                img_pad.setVisibility(View.GONE);

                                GlideUtil.getInstance().load(context, img_server_small, url, -1, true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    img_server_small.setVisibility(View.VISIBLE);
                    img_server_large.setVisibility(View.GONE);
                    img_pad.setVisibility(View.GONE);

                    GlideUtil.getInstance().load(context, img_server_small, url, -1, true);
                }
            }
        } else {
            //服务默认logo
            ll_default_logo.setVisibility(View.VISIBLE);
            ll_logo_server.setVisibility(View.GONE);
        }
    }

    /**
     * Tints the eye icon with the server's function colour, or removes the tint when there is no
     * colour or no login_info.
     */
    private void see_passwordClick() {
        if (null == loginInfo) {
            ImageView[] img_input = {see_password};
            DrawableTintUtil.unTintListDrawable(img_input);
            return;
        }
        String color = loginInfo.getLogin_func_txt_color();
        if (!TextUtils.isEmpty(color)) {
            ColorStateList colors = ColorStateList.valueOf(Color.parseColor(color));
            ImageView[] img_input = {see_password};
            DrawableTintUtil.tintListDrawable(colors, img_input);
        } else {
            ImageView[] img_input = {see_password};

            DrawableTintUtil.unTintListDrawable(img_input);
        }
    }

    /**
     * 功能按钮及文字颜色
     */
    private void initOtherFuncView(ImageView[] img_input) {

        // Applies the function colour to the icons, links, save-password and privacy views.
        // Without a colour the icons are untinted and the login_color defaults are used, with the
        // language link in white.
        String color5 = loginInfo.getLogin_func_txt_color();
        TextView[] tv_txt = {tv_new_register, tv_find_password, tv_change_server, mMultiLanguageText, save_password_text};
        if (!TextUtils.isEmpty(color5)) {
            ColorStateList colors = ColorStateList.valueOf(Color.parseColor(color5));
            DrawableTintUtil.tintListDrawable(colors, img_input);
            TextViewUtils.setTextColor(Color.parseColor(color5), tv_txt);
            mMultiLanguageText.setTextColor(Color.parseColor(color5));
            save_password_image.setColorFilter(Color.parseColor(color5));
            agress_tip_image.setColorFilter(Color.parseColor(color5));
            agress_tip_text.setTextColor(Color.parseColor(color5));
        } else {
            DrawableTintUtil.unTintListDrawable(img_input);
            TextViewUtils.setTextColor(getResources().getColor(R.color.login_color), tv_txt);
            mMultiLanguageText.setTextColor(Color.WHITE);
            agress_tip_text.setTextColor(ContextCompat.getColor(this, R.color.login_color));
        }
    }

    /**
     * Sets the login button's text colour and background. With a server background colour, the
     * button is drawn at half opacity until both username and password contain text.
     */
    private void setBtnBackgroundAndColor() {

        if (null == loginInfo) {
            setDefaultLoginBg();
            btn_login.setTextColor(getResources().getColor(R.color.white));
            return;
        }
        // 登陆界面采用颜色
        String color = loginInfo.getLogin_btn_txt_color();
        String color2 = loginInfo.getLogin_btn_bg_color();

        if (!TextUtils.isEmpty(color)) {
            btn_login.setTextColor(Color.parseColor(color));
        } else {
            btn_login.setTextColor(getResources().getColor(R.color.white));
        }

        if (!TextUtils.isEmpty(color2)) {
            btn_login.setBackgroundColor(Color.parseColor(color2));
            if (StringUtils.isEmpty(et_username.getText().toString()) || StringUtils.isEmpty(et_userpassword.getText().toString())) {
                btn_login.setAlpha(0.5f);
            } else {
                btn_login.setAlpha(1.0f);
            }
        } else {
            setDefaultLoginBg();
        }

    }

    /**
     * Default button look: full opacity, the login_button_disable_bg drawable when both fields
     * have text. When either field is empty it uses black2 in shadow mode, or the grey drawable
     * otherwise.
     */
    private void setDefaultLoginBg() {
        btn_login.setAlpha(1.0f);
        if (!StringUtils.isEmpty(et_username.getText().toString()) && !StringUtils.isEmpty(et_userpassword.getText().toString())) {
            btn_login.setBackgroundResource(R.drawable.login_button_disable_bg);
        } else {
            if (isShowShadow) {
                btn_login.setBackgroundColor(getResources().getColor(R.color.black2));
            } else {
                btn_login.setBackgroundResource(R.drawable.login_button_grey_bg);
            }
        }
    }

    /**
     * 键盘事件回调
     */
    @Override
    public void onDo() {
        // Called by the custom keyboard's action key and follows the same path as the login
        // button.
        doLogin();
    }

    /**
     * 将保存密码进行删除
     *
     * @throws Exception
     */
    private void deletePsw() throws Exception {
        // Clears the stored password for the last account: in the AcountHistory table, and in the
        // saved config file. It assumes config.contacts is set, which the initView branch that
        // calls it has checked.
        EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // 转义单引号，避免账号中的引号破坏SQL语句
                String loginId = String.valueOf((Object) WeaverApplication.config.contacts.loginId).replace("'", "''");
                String sql = "update AcountHistory set ojgated ='' where kogh='" + loginId + "'";
                CommonSqlHelper.getHelper().execSql(LoginActivity.this, sql);
                if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
                    WeaverApplication.config.contacts.password = "";
                    ObjectToFile.writeObject(LoginActivity.this, WeaverApplication.config, "config", null);
                }
                return null;
            }
        }, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean bo) {
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Lifts the custom keyboard above the navigation bar and the footer a further 30dp above it.
     * For example, a 126-pixel bar at density 3 gives margins of 126 and 216 pixels.
     */
    private void bottomStatusBar() {
        int navBarHeight = NavBarUtil.getNavigationBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relakey.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) login_foot_txt.getLayoutParams();
        if (navBarHeight > 0) {
            layoutParams.setMargins(0, 0, 0, navBarHeight);
            params2.setMargins(0, 0, 0, navBarHeight + SizeUtils.dp2px(30));
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
            params2.setMargins(0, 0, 0, SizeUtils.dp2px(30));
        }
        relakey.setLayoutParams(layoutParams);
        login_foot_txt.setLayoutParams(params2);
    }

    /**
     * Returns the agreement stored in memory for this server, or the given default when this
     * server has no entry yet.
     */
    private boolean isAgressPrivacy(String server, boolean defaultValue) {
        if (privacyMap.containsKey(server)) {
            return privacyMap.get(server);
        } else {
            return defaultValue;
        }
    }

    /**
     * Changes only the in-memory map; the agreement is persisted only in toMain, after a
     * successful login.
     */
    private void setAgreePrivacy(String server, boolean isAgree) {
        privacyMap.put(server, isAgree);
    }

    public void addLayoutListener(final View main, final View scroll) {

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * The start and stop hooks report the activity's visibility to the app-state monitor around
     * the platform calls.
     */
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

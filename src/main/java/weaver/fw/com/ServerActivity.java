/*
 * Lets the user choose or type a server address, normalizes it, fetches the server's settings and
 * then hands off to the login flow. The confirm button drives the main path: the typed address is
 * normalized and checked, a background request fills the shared application config from the
 * response, and the success callback either asks for a client certificate or goes on through
 * toLogin. Past addresses are loaded from a local table into a drop-down whose pick fills the
 * address field and the credentials passed on later. A QR scan can fill the address and
 * credentials and then press confirm. VPN state flags, refreshed on create and on resume, decide
 * which VPN screen the title-bar action opens.
 */
package weaver.fw.com;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.garsadex.sdk.GarsadexAuthManagerDelegate;
import com.topsec.sslvpn.TopVPNHelper;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.RedircetException;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.model.SheetItem;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 地址列表Activity
 */

public class ServerActivity extends BaseActivity {

    /**
     * Asked in the background by requestVPNStatus whether a VPN of this helper's kind is in use
     * and connected; it must exist before that first check runs.
     */
    private TopVPNHelper helper;
    private View server_layout;
    private EditText server_edit;
    private ImageView selectButton, clearAllButton;
    /**
     * Drop-down holding the history rows; built on the first showPop call and reused after that.
     */
    private PopupWindow pop;
    /**
     * Rows of the local AcountHistory table shown in the drop-down. requestLocalHistory replaces
     * the whole list once rows load, and a row deleted from the drop-down is removed from it.
     */
    private ArrayList<Map<String, String>> historys = new ArrayList<Map<String, String>>();
    private Activity context;
    /**
     * History row picked from the drop-down, or null. When set, toLogin passes its "kogh" and
     * "ojgated" values on as the name and password extras. Pressing delete in the address field
     * sets it back to null.
     */
    private Map<String, String> curSelect;
    /**
     * Directory under external storage that certificates picked on older platform levels are
     * copied into; importCert creates it if it does not exist.
     */
    public static final String CERTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/cert/";
    /**
     * Absolute path of the certificate picked in onActivityResult. Once its password checks out,
     * the path is saved under "certPath" and is also used as the preference key for the encrypted
     * password.
     */
    public String CERTPATHFILE = "";
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    /**
     * isFromLogin comes from the launching intent and decides whether toLogin returns a result or
     * starts a login screen. issuseVpn and isTopVpn are set by requestVPNStatus and steer the VPN
     * action and the VPN sheet.
     */
    private boolean isFromLogin, issuseVpn, isTopVpn;

    /**
     * Name and password taken from lines two and three of a scanned code by codeLogin. toLogin
     * forwards them as extras, or copies them to the clipboard when a custom login page is used.
     */
    private String userNameScan;
    private String pswScan;
    //是否从切换账号过来
    private boolean isFromSwitchAccount;
    //切换账号所带的用户名
    private String userNameFromSwitchAccount;
    //切换账号所带的密码
    private String passwordFromSwitchAccount;
    /**
     * Confirm button; besides the user, the shouldAutoLogin extra and codeLogin also press it with
     * performClick.
     */
    private TextView btn_login;
    private String errmsg;
    /**
     * Privacy settings parsed from the settings response. It is null when the response has no
     * privacy_info object, and toLogin passes it on as an extra.
     */
    private PrivacyInfo privacyInfo;
    /**
     * 记录所选历史记录中的用户名
     */
    private String currentUserName;

    /**
     * Starts this screen with no extras, so isFromLogin, isFromSwitchAccount and shouldAutoLogin
     * all take their false defaults.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ServerActivity.class);
        context.startActivity(intent);
    }

    //保存多语言列表中语种是否有开启
    private boolean isOpenMultiLanguage = false;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tracing calls bracket the whole creation: tracing starts before super.onCreate and
        // activityCreateEndIns closes it as the last step of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The screen is made secure only when the stored config asks for it, and the flag is
        // cleared when no config exists yet. The flag follows the and_no_screenshot value left by
        // the most recent settings fetch.
        if (getWindow() != null) {
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        setContentView(R.layout.server_layout);
        // The VPN action is hidden here. Its handler opens the login screen of whichever VPN is
        // already active, or the picker when neither is. TopVPNLoginActivity needs the phone-state
        // permission, so without it a dialog explains this and asks for it.
        TextView tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("VPN");
        tv_right.setVisibility(View.GONE);
        tv_right.setTextColor(getResources().getColor(R.color.blue));
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (issuseVpn) {
                    Intent it = new Intent();
                    it.setClass(context, SanForVPNLoginActivity.class);
                    startActivity(it);
                } else if (isTopVpn) {
                    if (checkReadPhoneStatePression()) {
                        TopVPNLoginActivity.startActivity(context, isTopVpn);
                    } else {
                        sureDialog(context, LanguageUtil.getText(context, "tip"),
                                LanguageUtil.getText(context, "top_vpn_tip"));
                    }
                } else {
                    chooseVPN();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // context must be set before requestVPNStatus, which hands it to the background task, and
        // helper must exist before that task calls isTopVPN.
        context = this;
        helper = new TopVPNHelper();
        // Registers the listener that writes "vpnstatus" to preferences; requestVPNStatus reads
        // that value straight after.
        addStatusChangedListener();
        requestVPNStatus();
        mLanguageBeanList = new ArrayList<>();
        MessageService.getInstance().destoryLoginThread();
        SuspensionManager.getInstance().remobeSuspension();
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        findViewById(R.id.head_layout).setBackgroundResource(R.color.white);
        setStatusBarColorBg(getResources().getColor(R.color.white));
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setText(LanguageUtil.getText(this, "server"));
        titleTv.setTextColor(getResources().getColor(R.color.black));
        server_edit = (EditText) findViewById(R.id.server_edit);

        /*服务器地址显示，如果是通过切换账号过来，
         * 	server_edit显示切换账号带过来的服务器地址；
         * 	如果未通过切换过来，且本地有配置服务器地址，server_edit显示配置好的服务器地址；
         * 	如果未通过切换过来，且本地无配置服务器地址，server_edit显示默认的服务器地址
         * */
        String defaultServiceUrl = WeaverApplication.application.getServerAddress();
        Intent intent = getIntent();
        // Switch-account extras. A non-empty server from them takes priority over the saved
        // address. The name and password are forwarded by toLogin only when no history row has
        // been picked.
        isFromSwitchAccount = intent.getBooleanExtra("isFromSwitchAccount", false);
        String switchServer = intent.getStringExtra("server");
        userNameFromSwitchAccount = intent.getStringExtra("name");
        passwordFromSwitchAccount = intent.getStringExtra("password");
        if (isFromSwitchAccount && StringUtils.isNotEmpty(switchServer)) {
            String url = PictureUrlUtil.serverRoot(switchServer);
            server_edit.setText(url);
        } else if (StringUtils.isEmpty(defaultServiceUrl)) {
            server_edit.setText("https://server.example");
        } else if (defaultServiceUrl.endsWith("/emp")) {
            String subStr = null;
            try {
                subStr = defaultServiceUrl.substring(0, defaultServiceUrl.lastIndexOf("/emp"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            server_edit.setText(subStr);
        } else {
            server_edit.setText(defaultServiceUrl);
        }

        // Pressing delete drops the picked history row, so an address edited after a pick no
        // longer carries that row's credentials into toLogin. Returning false lets the field still
        // handle the key itself.
        server_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    curSelect = null;
                }
                return false;
            }
        });


        btn_login = (TextView) findViewById(R.id.btn_login);
        btn_login.setText(LanguageUtil.getText(this, "pl_confirm"));

        selectButton = (ImageView) findViewById(R.id.selectButton);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), selectButton);

        clearAllButton = (ImageView) findViewById(R.id.clearAllButton);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), clearAllButton);
        // Clears only the text; curSelect keeps any row picked earlier.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (server_edit != null) {
                    server_edit.setText("");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        server_layout = findViewById(R.id.server_layout);
        // Confirm normalizes the typed address, checks it with ActivityUtil.isValid, then fetches
        // /passport/getsetting in the background. The language cache and mLanguageBeanList are
        // emptied first, so languages from a server confirmed earlier cannot mix with the new
        // response.
        btn_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                clearMultiLanguageCacheData();
                mLanguageBeanList.clear();
                try {
                    server = server_edit.getText().toString();
                    //输入地址，去除首尾空格
                    server = server.trim();
                    if (StringUtils.isEmpty(server)) {
                        ActivityUtil.DisplayToast(ServerActivity.this, "地址不能为空");
                        // The trace exit is called before each early return so that the click
                        // trace is closed on every path out of the handler.
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    //如果以"/"结尾，就去掉"/"
                    if (StringUtils.isNotEmpty(server) && server.endsWith("/")) {
                        // Loops so that several trailing slashes are all removed, not only the
                        // last one.
                        while (server.endsWith("/")) {
                            server = server.substring(0, server.length() - 1);
                        }
                    }
                    //"https:"开始重定为"https://"
                    if (server.startsWith("https:") && !server.startsWith("https://")) {
                        server = server.replaceFirst("https:", "https://");
                    }
                    //"http:"开始重定为"http://"
                    if (server.startsWith("http:") && !server.startsWith("http://")) {
                        server = server.replaceFirst("http:", "http://");
                    }
                    //如果不是以http开始 就添加"http://"
                    if (!server.startsWith("http")) {
                        server = "http://" + server;
                    }
                    //如果不是以"/emp"结尾，就添加"/emp"
                    if (!server.endsWith("/emp")) {
                        server = server + "/emp";
                    }

                    // Only an address that ActivityUtil.isValid accepts starts the request;
                    // otherwise the handler does nothing more.
                    if (ActivityUtil.isValid(ServerActivity.this, server)) {
                        EMobileTask.doAsync(ServerActivity.this, null, getString(R.string.vertify_server), new Callable<Boolean>() {

                            @Override
                            public Boolean call() throws Exception {

                                // Device type, the screen width and height in pixels and the
                                // screen diagonal in inches are all sent as query parameters.
                                String deviceType;
                                if (ActivityUtil.isTabletDevice(context)) {
                                    deviceType = "2";//平板
                                } else {
                                    deviceType = "1";//手机
                                }
                                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                                Point point = new Point();
                                wm.getDefaultDisplay().getRealSize(point);

                                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                                int deviceWidth = dm.widthPixels;
                                int deviceHeight = dm.heightPixels;
                                int deviceDpi = dm.densityDpi;
                                //英寸数=根号下（宽度像素点数的平方+高度像素点数的平方）÷dpi
                                double deviceSize = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));
                                JSONObject jsonObject = null;

                                // The first request forbids redirects. A RedircetException marks
                                // the server as redirecting, and any other exception is rethrown
                                // to the error callback.
                                boolean isRedicet = false;
                                String url = server + "/passport/getsetting?em_client_type=3&device_type=" + deviceType + "&device_width=" + deviceWidth + "&device_height=" + deviceHeight + "&device_size=" + deviceSize;
                                LogUtils.showErrorLog("NetTrace", "ServerActivity-url-->" + url);
                                try {
                                    jsonObject = OkHttpHelper.getInstance(context).getAndGetJsonForbidRedicet(url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    if (e instanceof RedircetException) {
                                        isRedicet = true;
                                    } else {
                                        throw e;
                                    }
                                }
                                // On a redirect the request is retried once with https in place of
                                // http. That https form stays in server, so it is what later gets
                                // saved and passed on. An exception from the retry is not caught
                                // and goes to the error callback.
                                if (isRedicet) {
                                    server = server.replaceFirst("http://", "https://");
                                    url = server + "/passport/getsetting?em_client_type=3&device_type=" + deviceType + "&device_width=" + deviceWidth + "&device_height=" + deviceHeight + "&device_size=" + deviceSize;
                                    LogUtils.showErrorLog("NetTrace", "ServerActivity-url2-->" + url);
                                    jsonObject = OkHttpHelper.getInstance(context).getAndGetJsonForbidRedicet(url);
                                }
                                LogUtils.showErrorLog("NetTrace", "ServerActivity-jsonObject-->" + (jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString()));

                                // The checks run in order. An errorno of "005" aborts with a fixed
                                // message. After that, any errcode other than "0" aborts with
                                // errmsg and the code joined by a colon, for example "denied:12".
                                String errorno = ActivityUtil.getDataFromJson(jsonObject, "errorno");
                                if ("005".equals(errorno)) {
                                    throw new ServerMessageException("请使用E-Mobile 6 app登录此系统");
                                }

                                final String code = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                                if (!"0".equals(code)) {

                                    String errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg") + ":" + code;
                                    throw new ServerMessageException(errmsg);
                                }

                                // Each flag below is true only when its field equals the string
                                // "1"; any other value or a missing field leaves it false. The
                                // values go into the shared WeaverApplication.config and replace
                                // those from any earlier server.
                                WeaverApplication.config.enable_register = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_register"));
                                WeaverApplication.config.enable_retrieve = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_retrieve"));
                                WeaverApplication.config.custom_retrieve_page = ActivityUtil.getDataFromJson(jsonObject, "custom_retrieve_page");
                                WeaverApplication.config.enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_login_captcha"));
                                WeaverApplication.config.enable_register_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_register_captcha"));
                                WeaverApplication.config.enable_sms_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_sms_captcha"));
                                WeaverApplication.config.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_update_baseinfo"));
                                WeaverApplication.config.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_update_password"));

                                // Most client options come from the nested config_info object
                                // rather than the top level of the response.
                                JSONObject config_info = ActivityUtil.getJSONFromJson(jsonObject, "config_info");
                                WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_auto_search"));
                                WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(config_info, "msg_file_allow_exts");
                                WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));
                                WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));
                                WeaverApplication.config.cid = ActivityUtil.getDataFromJson(config_info, "cid");
                                WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
                                WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_force_update"));
                                WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
                                WeaverApplication.config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(config_info, "wellsign_bigFile_length");

                                // A response without h5_publickey makes getJSONObject throw. The
                                // catch then sets all four static key fields to null, so keys from
                                // an earlier server do not carry over into later OkHttpHelper
                                // requests.
                                JSONObject h5_publickey = null;
                                try {
                                    h5_publickey = jsonObject.getJSONObject("h5_publickey");
                                    OkHttpHelper.key_encrypt = ActivityUtil.getDataFromJson(h5_publickey, "key_encrypt");
                                    OkHttpHelper.data_encrypt = ActivityUtil.getDataFromJson(h5_publickey, "data_encrypt");
                                    OkHttpHelper.rsa_publickey = ActivityUtil.getDataFromJson(h5_publickey, "rsa_publickey");
                                    OkHttpHelper.sm2_publickey = ActivityUtil.getDataFromJson(h5_publickey, "sm2_publickey");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    OkHttpHelper.key_encrypt = null;
                                    OkHttpHelper.data_encrypt = null;
                                    OkHttpHelper.rsa_publickey = null;
                                    OkHttpHelper.sm2_publickey = null;
                                }

                                String hasAutoGirationValue = ActivityUtil.getDataFromJson(config_info, "enable_autogiration");
                                //值为1或2时表示开启
                                if ("1".equals(hasAutoGirationValue) || "2".equals(hasAutoGirationValue)) {
                                    WeaverApplication.config.enable_autogiration = true;
                                } else {
                                    WeaverApplication.config.enable_autogiration = false;
                                }

                                WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
                                WeaverApplication.config.authenticatorCertType = "1".equals(ActivityUtil.getDataFromJson(config_info, "authenticatorCertType"));
                                WeaverApplication.config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_pos_yaw"));
                                WeaverApplication.config.face_random = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_random"));
                                WeaverApplication.config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(config_info, "useOldUseAgent"));
                                WeaverApplication.config.androidCustomUserAgent = ActivityUtil.getDataFromJson(config_info, "androidCustomUserAgent");
                                WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
                                //提取是否检查更新标识
                                WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "update_check_android"));
                                // app_call_btn_mode 打电话快捷方式：2为打开
                                WeaverApplication.config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(config_info, "app_call_btn_mode"));

                                // app_call_dial_disable 为1时关闭拨号盘功能
                                WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_call_dial_disable"));
                                // 会议视频数量上限，默认16
                                WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);

                                WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));
                                WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
                                WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(config_info, "proxyControl");
                                // The value stored here is what onCreate, the scanner launch and
                                // the history popup read the next time they check
                                // and_no_screenshot.
                                WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));

                                WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
                                WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));

                                WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));
                                // privacyInfo is rebuilt from scratch on every fetch, or set to
                                // null, so toLogin never forwards a previous server's privacy
                                // settings.
                                if (jsonObject.has("privacy_info")) {
                                    privacyInfo = new PrivacyInfo();
                                    JSONObject privacy_info = ActivityUtil.getJSONFromJson(jsonObject, "privacy_info");
                                    privacyInfo.login_txt = ActivityUtil.getDataFromJson(privacy_info, "login_txt");
                                    privacyInfo.login_link = ActivityUtil.getDataFromJson(privacy_info, "login_link");
                                    privacyInfo.enable_login = ActivityUtil.getDataFromJson(privacy_info, "enable_login");
                                    privacyInfo.login_color = ActivityUtil.getDataFromJson(privacy_info, "login_color");
                                    privacyInfo.about_txt = ActivityUtil.getDataFromJson(privacy_info, "about_txt");
                                    privacyInfo.enable_about = ActivityUtil.getDataFromJson(privacy_info, "enable_about");
                                    privacyInfo.login_check = ActivityUtil.getDataFromJson(privacy_info, "login_check");
                                    privacyInfo.login_default = ActivityUtil.getDataFromJson(privacy_info, "login_default");
                                    privacyInfo.login_tips = ActivityUtil.getDataFromJson(privacy_info, "login_tips");
                                    privacyInfo.about_link = ActivityUtil.getDataFromJson(privacy_info, "about_link");
                                } else {
                                    privacyInfo = null;
                                }

                                //多语言支持情况下，获取语言列表
                                JSONArray langListArr = ActivityUtil.getJSONArrDataFromJson(jsonObject, "langlist");
                                // A non-empty langlist turns multi-language on.
                                // isOpenMultiLanguage mirrors the config flag and is passed on as
                                // an extra by toLogin.
                                if (langListArr != null && langListArr.length() > 0) {//多语言有列表，表示多语言支持开启
                                    WeaverApplication.config.enable_multiLanguage = true;
                                    isOpenMultiLanguage = true;
                                    // Each entry becomes a LanguageBean in response order. A
                                    // malformed entry ends the loop with an exception, and then
                                    // nothing from this list is added, because langL is copied
                                    // into mLanguageBeanList only after the loop finishes.
                                    try {
                                        List<LanguageBean> langL = new ArrayList<>();
                                        for (int i = 0; i < langListArr.length(); i++) {
                                            JSONObject langListItem = langListArr.getJSONObject(i);
                                            LanguageBean languageBean = new LanguageBean();
                                            languageBean.lang_name = ActivityUtil.getDataFromJson(langListItem, "lang_name");
                                            languageBean.lang_tag = ActivityUtil.getDataFromJson(langListItem, "lang_tag");
                                            languageBean.isdefault = ActivityUtil.getDataFromJson(langListItem, "isdefault");
                                            languageBean.showorder = ActivityUtil.getDataFromJson(langListItem, "showorder");
                                            langL.add(languageBean);
                                        }
                                        if (langL.size() > 0) {
                                            mLanguageBeanList.addAll(langL);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                } else {//多语言无列表，表示多语言支持未开启
                                    WeaverApplication.config.enable_multiLanguage = false;
                                    isOpenMultiLanguage = false;
                                }
                                //解析setting实体
                                Gson gson = new Gson();
                                String jsonStr;
                                if (jsonObject instanceof JSONObject) {
                                    jsonStr = NBSJSONObjectInstrumentation.toString(jsonObject);
                                } else {
                                    jsonStr = jsonObject.toString();
                                }
                                WeaverApplication.settingInfo = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, jsonStr, SettingInfo.class) : gson.fromJson(jsonStr, SettingInfo.class);

                                // The task either returns true here or throws, so every failure
                                // reaches the exception callback rather than the false branch
                                // below.
                                return true;
                            }
                        }, new Callback<Boolean>() {

                            @Override
                            public void onCallback(Boolean param) {
                                // On success the final address, which may have been switched to
                                // https, and the user name of the picked history row are saved,
                                // and the setting is stored. authenticatorCertType then chooses
                                // between certificate import and going straight to login.
                                if (param) {
                                    WeaverApplication.application.setServerAddress(server);

                                    //保存用户名
                                    WeaverApplication.application.setCurrentUserName(currentUserName);

                                    PictureUrlUtil.saveSettingAndDownPic(ServerActivity.this);
                                    // The language choice is reset again after a successful fetch,
                                    // matching the reset done before the request.
                                    selectLanguage("");
                                    LogUtils.showErrorLog("LangTrace", "ServerActivity的onClick的回调中（）：值为空");
                                    //获取服务器地址后，判断是否需要导入证书
                                    if (WeaverApplication.config.authenticatorCertType) {
                                        importCert();
                                    } else {
                                        toLogin();
                                    }
                                } else {
                                    ActivityUtil.DisplayToast(ServerActivity.this, errmsg);
                                }
                            }
                        }, new Callback<Exception>() {

                            @Override
                            public void onCallback(Exception param) {
                                //添加请求记录
                                LogUtils.writeLog2FileSwitch("RequsetRecord/GetServer", param.toString());
                                ExceptionWorkAndToast.ExceptionToast(ServerActivity.this, param);
                            }
                        }, false, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Loads the history in the background; the drop-down button gets its handler only after
        // rows arrive.
        requestLocalHistory();

        // Auto-confirm runs after the confirm listener is attached, so performClick reaches it. It
        // uses whatever address was put into the field above.
        if (intent.getBooleanExtra("shouldAutoLogin", false)) {
            btn_login.performClick();
        }

        ImageView imgCammer = (ImageView) findViewById(R.id.img_input_cammer);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), imgCammer);
        // Scanner. Without camera permission the click does nothing more. Request code 5000 is
        // used, and the no-screenshot flag is passed on to the scanner. A RESULT_OK reply with no
        // data reopens the scanner through performClick.
        imgCammer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!ActivityUtil.hasPermission(context, Manifest.permission.CAMERA)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent it = ScanningActivity.getQRResultIntent(ServerActivity.this);
                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    it.putExtra("and_no_screenshot", true);
                }

                new AvoidOnResult(ServerActivity.this).startForResult(it,
                        5000, new AvoidOnResult.Callback() {

                            @Override
                            public void onActivityResult(int requestCode,
                                                         int resultCode, Intent data) {
                                if (resultCode == Activity.RESULT_OK) {
                                    if (data == null) {
                                        imgCammer.performClick();
                                        return;
                                    }
                                    if (requestCode == 5000) {
                                        Bundle extras = data.getExtras();
                                        if (extras != null) {
                                            int result_type = extras.getInt("result_type");
                                            // A type 1 result is first put into the field whole,
                                            // then parsed by codeLogin. That may replace the field
                                            // with just the first line and press confirm.
                                            if (result_type == 1) {//扫描结果
                                                String result = extras.getString("result_string");
                                                if (!TextUtils.isEmpty(result)) {
                                                    server_edit.setText(result);
                                                    setServerSelectionEnd();
                                                    codeLogin(result);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The clear button shows only while the address field has focus.
        server_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
        // Moves the cursor to the end of the preset address so that typing appends to it.
        setServerSelectionEnd();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Shows a one-button dialog, and does nothing when the activity is null, finishing or
     * destroyed. On confirm it asks for READ_PHONE_STATE on API 23 and later with request code
     * 100, if still missing. onRequestPermissionsResult ignores that code, so the user taps the
     * VPN entry again after granting.
     */
    public void sureDialog(final Activity context, String title, String msg) {
        if (context == null || context.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed())) {
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(LanguageUtil.getText(context, "sure"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                                List<String> mPermissionList = new ArrayList<>();
                                for (String permission : permissions) {
                                    int checkSelfPermission = checkSelfPermission(permission);
                                    if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                                        mPermissionList.add(permission);
                                    }
                                }
                                if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                                    requestPermissions(mPermissionList.toArray(new String[mPermissionList.size()]), 100);
                                }
                            }
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 is the phone-state request from sureDialog and stops here. Every other code
        // goes to the base class.
        if (requestCode == 100) {//READ_PHONE_STATE 的申请结果不做处理
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Returns true below API 23, where there are no runtime permissions, or when READ_PHONE_STATE
     * is granted. It returns false only when that permission is missing on API 23 or later.
     */
    private boolean checkReadPhoneStatePression() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            List<String> mPermissionList = new ArrayList<>();
            for (String permission : permissions) {
                int checkSelfPermission = checkSelfPermission(permission);
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }
            if (!mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the cursor after the last character; nothing happens when the field is empty, and any
     * exception is only logged.
     */
    private void setServerSelectionEnd() {
        try {
            if (server_edit != null && server_edit.getText().toString().length() != 0) {
                server_edit.setSelection(server_edit.getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-entry sheet: entry 1 opens SanForVPNLoginActivity and entry 2 the TopVPNLoginActivity
     * path. An entry is greyed out and ignored when the other VPN is already active. For example,
     * with isTopVpn true, entry 1 is grey and tapping it does nothing.
     */
    private void chooseVPN() {
        IOSDialog mDialog = new IOSDialog(this);
        List<SheetItem> sheetItems = new ArrayList<SheetItem>();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        String color1 = null;
        String color2 = null;
        if (isTopVpn) {
            color1 = "#8F8F8F";
        }
        if (issuseVpn) {
            color2 = "#8F8F8F";
        }
        sheetItems.add(new SheetItem(LanguageUtil.getText(this, "sxf_vpn"), color1, 1));
        sheetItems.add(new SheetItem(LanguageUtil.getText(this, "top_vpn"), color2, 2));

        mDialog.setSheetItems(sheetItems, new OnSheetMyItemClickListner() {

            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:
                        if (!isTopVpn) {
                            Intent it = new Intent();
                            it.setClass(context, SanForVPNLoginActivity.class);
                            startActivity(it);
                        }
                        break;
                    case 2:
                        if (!issuseVpn) {
                            if (checkReadPhoneStatePression()) {
                                TopVPNLoginActivity.startActivity(context, isTopVpn);
                            } else {
                                sureDialog(context, LanguageUtil.getText(context, "tip"),
                                        LanguageUtil.getText(context, "top_vpn_tip"));
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        mDialog.show();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The status is read again on every resume, so a VPN started or stopped on another screen
        // shows here.
        requestVPNStatus();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Keeps status checks from overlapping. It is set inside the background call and cleared in
     * both the success and the error callback.
     */
    private boolean isRequesting;

    /**
     * The "vpnstatus" preference takes precedence and sets issuseVpn. Only otherwise is the helper
     * asked, and isTopVpn needs both isTopVPN and getVPNStatus to be true. While the preference is
     * true, isTopVpn keeps its earlier value. Both flags are reset only when neither source
     * reports a connection.
     */
    private void requestVPNStatus() {
        if (isRequesting) {
            return;
        }
        EMobileTask.doAsync(context, null, null, new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                isRequesting = true;
                if (WeaverApplication.mPref.getBoolean("vpnstatus", false)) {
                    issuseVpn = true;
                } else if (helper.isTopVPN() && helper.getVPNStatus()) {
                    isTopVpn = true;
                } else {
                    issuseVpn = false;
                    isTopVpn = false;
                }
                return null;
            }
        }, new Callback<Object>() {

            @Override
            public void onCallback(Object param) {
                isRequesting = false;
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception param) {
                param.printStackTrace();
                isRequesting = false;
            }
        });

    }

    /**
     * Initializes the auth delegate, then registers a callback that stores each connection change
     * as the boolean "vpnstatus" with a synchronous commit. Each step catches its own exception,
     * so registration is still tried after a failed init.
     */
    private void addStatusChangedListener() {
        try {
            GarsadexAuthManagerDelegate.initLoginParms(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            GarsadexAuthManagerDelegate.addStatusChangedListener(new GarsadexAuthManagerDelegate.TxOnStatusCallback() {

                @Override
                public void onStatusCallback(boolean connstatus) {
                    if (connstatus) {
                        WeaverApplication.mPref.edit().putBoolean("vpnstatus", true).commit();
                    } else {
                        WeaverApplication.mPref.edit().putBoolean("vpnstatus", false).commit();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void back(View view) {
        // Both the title-bar back and the system back go through backToSsoLogin before closing, so
        // leaving after an account switch opens the custom login page when one exists.
        backToSsoLogin();
        finish();
    }

    @Override
    public void onBackPressed() {
        backToSsoLogin();
        super.onBackPressed();
    }

    //从切换账号过来且存在自定义登录页时，返回单点登录页
    private void backToSsoLogin() {
        if (isFromSwitchAccount && SsoLoginUtil.isHasCustomLoginPage()) {
            SsoLoginUtil.goToSsoLogin(this);
        }
    }


    //多语言开启时 清除多语言 缓存数据
    private void clearMultiLanguageCacheData() {
        ObjectToFile.writeObject(ServerActivity.this, "", "theme_version", "");
        selectLanguage("");
        LogUtils.showErrorLog("LangTrace", "ServerActivity的clearMultiLanguageCacheData（）");

        ObjectToFile.writeObjectInMultiLanguage(ServerActivity.this, "", "langDetailList", "");
        HashMap<String, String> mLangDetailHaspMap = LanguageUtil.getMultiLanguageHashMap();
        if (mLangDetailHaspMap != null) {
            mLangDetailHaspMap.clear();
        }
        ObjectToFile.writeObjectInMultiLanguageDefault(ServerActivity.this, "", "langDetailList", "");

    }

    //服务器返回的多语言列表
    private List<LanguageBean> mLanguageBeanList = null;

    /**
     * Stores the chosen language id through LocalManageUtil; the callers in this class pass an
     * empty id.
     */
    private void selectLanguage(String langId) {
        LocalManageUtil.saveSelectLanguage(ServerActivity.this, langId);
    }

    //校验语种是否在多语言列表中
    private boolean isHaveInLanguageList(String langId) {
        if (mLanguageBeanList != null && mLanguageBeanList.size() > 0) {
            for (LanguageBean mLanguageBean : mLanguageBeanList) {
                if (langId.equals(mLanguageBean.lang_tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * View holder kept in each row's tag, so getView looks up the child views only once per
     * inflated row.
     */
    class Holder {
        View delete_server;
        LinearLayout lelUser;
        TextView server_add;
        TextView server_add_text;
        TextView user_name;
        TextView user_name_text;
        TextView last_logined;
    }

    /**
     * Drop-down adapter over historys; every row is read straight from that list by position.
     */
    class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(ServerActivity.this,
                        R.layout.popup, null);
                holder.lelUser = (LinearLayout) convertView.findViewById(R.id.lel_user);
                holder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.server_add_text = (TextView) convertView.findViewById(R.id.server_add_text);
                holder.server_add = (TextView) convertView.findViewById(R.id.server_add);
                holder.last_logined = (TextView) convertView.findViewById(R.id.last_logined);
                holder.delete_server = convertView
                        .findViewById(R.id.delete_server);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Map<String, String> data = historys.get(position);
            //单点登录账号不显示用户名
            if ("isSsoAccount".equals(historys.get(position).get("extra1"))) {
                holder.lelUser.setVisibility(View.GONE);
            } else {
                holder.lelUser.setVisibility(View.VISIBLE);
            }


            String txtUserText = LanguageUtil.getText(ServerActivity.this, "login_user");
            String txtServerText = LanguageUtil.getText(ServerActivity.this, "serverAdd");
            //去掉多语言文本中的空白字符和冒号，再统一加上全角冒号
            if (txtUserText != null) {
                // Example: a label "User name :" loses its colon and spaces, becomes "Username",
                // and then gets the full-width colon, "Username：". The server label also drops
                // no-break spaces.
                txtUserText = txtUserText.replace("&#160;&#160;&#160;&#160;", "");
                txtUserText = txtUserText.replace("\u00A0& # 160;& # 160;& # 160;", "");
                txtUserText = txtUserText.replace("\uFF1A", "");
                txtUserText = txtUserText.replace(":", "");
                txtUserText = txtUserText.replace(" :", "");
                txtUserText = txtUserText.replace(" ", "");
                txtUserText = txtUserText + "\uFF1A";
            }
            if (txtServerText != null) {
                txtServerText = txtServerText.replace("&#160;&#160;&#160;&#160;", "");
                txtServerText = txtServerText.replace("\u00A0& # 160;& # 160;& # 160;", "");
                txtServerText = txtServerText.replace("\uFF1A", "");
                txtServerText = txtServerText.replace(":", "");
                txtServerText = txtServerText.replace("\u00A0", "");
                txtServerText = txtServerText.replace(" ", "");
                txtServerText = txtServerText + "\uFF1A";
            }
            holder.user_name_text.setText(txtUserText);
            holder.server_add_text.setText(txtServerText);


            // The user line shows the row's "kogh" value and the address line its "dpue" value.
            holder.user_name.setText(data.get("kogh"));
            holder.server_add.setText(data.get("dpue"));
            // Delete removes the row from AcountHistory by recoderId in the background. On success
            // it drops the same map from historys and refreshes the list; on failure the row stays
            // and a toast is shown.
            holder.delete_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    EMobileTask.doAsync(ServerActivity.this, null, null, new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            String recoderId = data.get("recoderId");
                            CommonSqlHelper.getHelper().delete("AcountHistory", "recoderId='" + recoderId + "' ");
                            return true;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean param) {
                            historys.remove(data);
                            notifyDataSetChanged();
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception param) {
                            ExceptionWorkAndToast.ExceptionToast(ServerActivity.this, param);
                        }
                    });
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // time is read as milliseconds since the epoch and shown as yyyy-MM-dd HH:mm:ss. An
            // empty value or a failed conversion leaves the label blank.
            String lastTime = data.get("time");
            if (StringUtils.isEmpty(lastTime)) {
                holder.last_logined.setText("");
            } else {
                try {
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date d = new Date(NumberUtils.toLong(lastTime));
                    lastTime = format1.format(d);
                    holder.last_logined.setText(lastTime);
                } catch (Exception e) {
                    holder.last_logined.setText("");
                }
            }
            return convertView;
        }
    }

    /* 请求本地数据 显示登录过的服务器列表 */
    private void requestLocalHistory() {
        // Loads the history in the background, newest first by recoderId, after calling
        // encryOldPassword on the table. Each row's non-empty "ojgated" is decrypted in place with
        // the key from R.string.strkey before the rows are filtered.
        EMobileTask.doAsync(ServerActivity.this, null, null, new Callable<ArrayList<Map<String, String>>>() {

            @Override
            public ArrayList<Map<String, String>> call() {
                CommonSqlHelper.getHelper().encryOldPassword(ServerActivity.this);
                ArrayList<Map<String, String>> result = CommonSqlHelper
                        .getHelper().queryBySql(
                                ServerActivity.this,
                                " select * from AcountHistory order by recoderId desc ");
                ArrayList<Map<String, String>> resultReal = new ArrayList<>();
                for (int i = 0; i < result.size(); i++) {
                    Map<String, String> stringStringMap = result.get(i);
                    String resuleReal_ojgated = stringStringMap.get("dpue");
                    String resuleReal_extra1 = stringStringMap.get("extra1");

                    String password = stringStringMap.get("ojgated");//解密密码
                    if (StringUtils.isNotEmpty(password)) {
                        stringStringMap.put("ojgated", ConcealManager.getInstance(ServerActivity.this).decrypt(password, getResources().getString(R.string.strkey)));
                    }

                    // Dedupe example: rows A (sso, address x), B (normal, x) and C (sso, x), in
                    // that order, keep A and B. C is dropped because an sso row for x is already
                    // kept, so the newest sso row wins. Non-sso rows are never dropped.
                    boolean isExistIsSsoAccount = false;
                    //同一地址的单点登录记录只保留第一条，其余数据保持原来顺序
                    if ("isSsoAccount".equals(resuleReal_extra1)) {
                        for (int j = 0; j < resultReal.size(); j++) {
                            String resultRealValue = resultReal.get(j).get("dpue");
                            String extra1Value = resultReal.get(j).get("extra1");

                            if ("isSsoAccount".equals(extra1Value) && resuleReal_ojgated.equals(resultRealValue)) {
                                isExistIsSsoAccount = true;
                                break;
                            }
                        }
                    }
                    if (!isExistIsSsoAccount) {
                        resultReal.add(stringStringMap);
                    }
                }
                return resultReal;
            }
        }, new Callback<ArrayList<Map<String, String>>>() {

            @Override
            public void onCallback(ArrayList<Map<String, String>> param) {
                // An empty result leaves historys and the select button as they are. Otherwise the
                // list is replaced and the button is wired to showPop.
                if (param != null && !param.isEmpty()) {
                    historys = param;
                    selectButton.setVisibility(View.VISIBLE);
                    selectButton
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    showPop();
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            });
                }
            }
        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception param) {
                param.printStackTrace();
            }
        });

    }

    /**
     * 显示列表
     */
    private void showPop() {

        // The popup is built only on the first call and reused after that, so its width and height
        // reflect the layout and history size at that first show.
        if (pop == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout group = (LinearLayout) inflater.inflate(R.layout.pop,
                    null);
            ListView list = (ListView) group.findViewById(R.id.poplist);
            SelectAdapter adapter = new SelectAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    // Picking a row fills the address, keeps the row for toLogin's credentials and
                    // keeps its user name, which is saved if the next confirm succeeds.
                    curSelect = historys.get(position);
                    server_edit.setText(curSelect.get("dpue"));

                    //保存所选记录的用户名
                    currentUserName = curSelect.get("kogh");
                    pop.dismiss();
                    setServerSelectionEnd();
                    NBSActionInstrumentation.onItemClickExit();
                }
            });

            // The height fits at most five rows plus half a row. With a row height of 100 px, 3
            // rows give 350 px and 8 rows give 550 px; the half row uses integer division.
            int itemHeight = getResources().getDimensionPixelSize(R.dimen.swipse_select_list_offset_left);
            int height = itemHeight * historys.size();
            if (historys.size() > 5) {
                height = itemHeight * 5;
            }
            height = height + itemHeight / 2;
            pop = new PopupWindow(group, server_layout.getWidth(), height);
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                // With no-screenshot configured, the popup also gets no-record handling through
                // PopNoRecordProxy.
                PopNoRecordProxy.instance().noScreenRecord(pop);
            }
            pop.setFocusable(true);// 取得焦点
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            list.requestFocus();
            //点击外部消失
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);//允许输入法出现
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//输入法激活时压缩弹窗布局

        }

        // Shown below the address layout with a small vertical offset. The arrow icon points up
        // while the popup is open, and the dismiss listener turns it back down.
        pop.showAsDropDown(server_layout, 0, getResources().getDimensionPixelSize(R.dimen.work_center_line_height));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                selectButton
                        .setImageResource(R.drawable.arrow_dow_weaver);
            }
        });
        selectButton.setImageResource(R.drawable.arrow_up_weaver);
    }

    /**
     * Makes sure the certificate directory exists. A stored certificate path whose file still
     * exists offers to keep it or pick another; otherwise the PKCS#12 picker opens at once. Both
     * pickers use request code 999, which onActivityResult handles.
     */
    private void importCert() {
        File cert = new File(CERTPATH);
        if (!cert.exists()) {
            cert.mkdirs();
        }

        // A stored path whose file no longer exists counts as no certificate, and the user is
        // asked to import one.
        String certPath = WeaverApplication.mPref.getString("certPath", null);
        if (certPath != null && new File(certPath).exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.tip));
            builder.setMessage("检测到您已导入证书");
            // "Import another" reopens the picker. "Use current" goes to toLogin without checking
            // the stored password again.
            builder.setPositiveButton("导入其他证书", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    getContentIntent.setType("application/x-pkcs12");
                    startActivityForResult(Intent.createChooser(getContentIntent, "选择证书"), 999);
                }
            });
            builder.setNegativeButton("使用当前证书", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toLogin();
                }
            });
            builder.show();
        } else {
            ActivityUtil.DisplayToast(this, "请导入证书");
            Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getContentIntent.setType("application/x-pkcs12");
            startActivityForResult(Intent.createChooser(getContentIntent, "选择证书"), 999);
        }
    }

    /**
     * Three routes. When opened from login, the result intent is returned, or, if a custom login
     * page exists, that page opens instead, scanned credentials are copied and all tracked
     * activities close. Otherwise the custom page opens, or a fresh LoginActivity starts with the
     * server, the credentials and the switch-account state.
     */
    private void toLogin() {
        if (isFromLogin) {
            Intent data = new Intent();
            // On the from-login route the picked row's credentials are added only when a row is
            // picked; switch-account credentials are not added here.
            if (curSelect != null) {
                data.putExtra("name", curSelect.get("kogh"));
                data.putExtra("password", curSelect.get("ojgated"));
            }
            data.putExtra("privacyInfo", privacyInfo);
            data.putExtra("server", server);
            if (StringUtils.isNotEmpty(userNameScan)) {
                data.putExtra("userNameScan", userNameScan);
                data.putExtra("pswScan", pswScan);
            }
            data.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
            //存在自定义sso登录页时使用sso页面，否则回到登录页面
            if (SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(this);
                //扫码得到的账号密码复制到剪贴板
                if (StringUtils.isNotEmpty(userNameScan)) {
                    // Name and password are copied joined with no separator; "user1" and "pw"
                    // become "user1pw".
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(userNameScan + pswScan); //内容不为空才加入剪贴板
                }
                AppClose.getInstance().closeAll();
            } else {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (SsoLoginUtil.isHasCustomLoginPage()) {
            SsoLoginUtil.goToSsoLogin(this);
            //扫码得到的账号密码复制到剪贴板
            if (StringUtils.isNotEmpty(userNameScan)) {
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(userNameScan + pswScan); //内容不为空才加入剪贴板
            }
            finish();
        } else {
            // The new LoginActivity receives the final server, which may have been switched to
            // https by the redirect retry.
            Intent loginintent = new Intent(this, LoginActivity.class);
            loginintent.putExtra("server", server);
            if (StringUtils.isNotEmpty(userNameScan)) {
                loginintent.putExtra("userNameScan", userNameScan);
                loginintent.putExtra("pswScan", pswScan);
            }
            loginintent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);
            loginintent.putExtra("privacyInfo", privacyInfo);
            loginintent.putExtra("shouldRequestServerSetting", false);

            /*从切换账号过来且未选择历史记录时，带上切换账号的用户名和密码；
             *否则带上所选历史记录的用户名和密码。*/
            if (curSelect == null && isFromSwitchAccount) {
                loginintent.putExtra("name", userNameFromSwitchAccount);
                loginintent.putExtra("password", passwordFromSwitchAccount);
                loginintent.putExtra("isFromSwitchAccount", true);
            } else if (curSelect != null) {
                loginintent.putExtra("name", curSelect.get("kogh"));
                loginintent.putExtra("password", curSelect.get("ojgated"));
                if (getIntent() != null) {
                    loginintent.putExtra("isFromSwitchAccount", isFromSwitchAccount);
                }
            }
            startActivity(loginintent);
            finish();
        }
    }

    /**
     * Handles the certificate picker result. The path comes from DealFilePath, falling back to
     * RealPathFromUriUtils; with no path, a toast ends the handler. Above Android 10 the picked
     * path is used as it is; below that, the file is first copied into CERTPATH.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 999) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String filePath = DealFilePath.getPath(ServerActivity.this, uri);
                    if (TextUtils.isEmpty(filePath)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            filePath = RealPathFromUriUtils.getFilePathFromURI(ServerActivity.this, uri);
                        } else {
                            filePath = RealPathFromUriUtils.getRealPathFromUri(ServerActivity.this, uri);
                        }
                    }
                    if (StringUtils.isEmpty(filePath)) {
                        ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "file_exception"));
                        return;
                    }
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        CERTPATHFILE = filePath;
                    } else {
                        // The copy keeps the original file name inside CERTPATH, and CERTPATHFILE
                        // points at the copy.
                        File file = new File(filePath);
                        File uploadFile = FileUtils.copyFile(file, CERTPATH, file.getName());
                        CERTPATHFILE = uploadFile.getAbsolutePath();
                    }
                    final EditText editText = new EditText(this);
                    editText.setBackground(getDrawable(R.drawable.msg_search_bg));
                    editText.setPadding(10, 10, 10, 10);
                    AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
                    // The dialog's own positive listener is empty. The real one is attached after
                    // show(), because getButton returns null before the dialog is shown. A button
                    // listener set this way keeps the dialog open until the password checks out.
                    AlertDialog alertDialog = inputDialog.setTitle("请输入证书密码").setView(editText).setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setNegativeButton("取消", null).show();
                    // Layout params exist only once the field sits inside the shown dialog, so the
                    // margins are set after show().
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
                    params.setMargins(50, 20, 50, 20);//设置间距
                    editText.setLayoutParams(params);
                    //校验证书密码后再关闭弹窗
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            String strPsd = editText.getText().toString();

                            if (StringUtils.isEmpty(strPsd)) {
                                ActivityUtil.DisplayToast(ServerActivity.this, "密码不能为空");
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            // Loading the PKCS#12 store with the typed password is the check. A
                            // wrong password or a store with no alias throws, the error text is
                            // shown in a toast and the dialog stays open. Only after success are
                            // the path and the password, encrypted with the strkey resource, saved
                            // before toLogin.
                            try (FileInputStream importCERT = new FileInputStream(CERTPATHFILE)) {
                                KeyStore ks = KeyStore.getInstance("PKCS12");
                                ks.load(importCERT, strPsd != null ? strPsd.toCharArray() : null);
                                Enumeration<String> aliasenum = ks.aliases();
                                String keyAlias = aliasenum.nextElement();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ActivityUtil.DisplayToast(ServerActivity.this, e.toString());
                                NBSActionInstrumentation.onClickEventExit();
                                return;
                            }
                            WeaverApplication.mPref.edit().putString("certPath", CERTPATHFILE).apply();
                            WeaverApplication.mPref.edit().putString(CERTPATHFILE, ConcealManager.getInstance(ServerActivity.this).encrypt(strPsd, getResources().getString(R.string.strkey))).apply();
                            toLogin();
                            alertDialog.dismiss();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });


                }
            }
        }
    }

    private void codeLogin(String str) {
        try {
            String[] lines = str.split("\n");
            if (lines == null || lines.length == 0 || lines.length < 3) {
                return;
            } else {
                for (int i = 0; i < lines.length; i++) {
                    if (i == 0) {
                        server_edit.setText(lines[i].trim());
                    } else if (i == 1) {
                        if (StringUtils.isEmpty(lines[i].trim())) {
                            return;
                        }
                        userNameScan = lines[i].trim();
                    } else if (i == 2) {
                        pswScan = lines[i].trim();
                    } else {
                        break;
                    }
                }

                btn_login.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    //在activity启动的时候统计前后台切换
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * 在activity停止的时候统计应用前后台切换情况
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();

    }
}

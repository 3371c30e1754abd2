/*
 * Collects static helpers for several jobs: login requests, applying the server's init response to
 * shared configuration, caching the navigation theme, message long-press menus, person cards and
 * chats, permission prompts, image resizing, JSON and URL parsing, and DESede encoding. State is
 * shared through WeaverApplication (config, settingInfo, top_info, undisturb_info, mPref), through
 * RongContext and through files written with ObjectToFile, so what one call stores is what later
 * calls and launches read. cacheServerConfigData stores the sysid that getAuthUrl sends, so it has
 * to run first for that value to exist. Many methods make blocking OkHttpHelper calls and need a
 * worker thread; others wrap their requests in EMobileTask, RxJava or AsyncTask and return to the
 * main thread for UI work.
 */
package weaver.fw.com.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.jsbridge.CallBackFunction;
import com.zalmevel.platform.util.ActivityUtil;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.action.ReifyClickAction;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import java.util.ArrayList;
import org.json.JSONArray;
import weaver.fw.com.MainActivity;
import weaver.fw.com.bean.ItemInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.MineInfo;
import weaver.fw.com.bean.SearchInfo;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Theme;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.weaverlibrary.R;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.PushManager;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.GifEmojiMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import java.util.Arrays;
import java.util.concurrent.Callable;
import weaver.fw.com.PersonCardActivity;
import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.request.base.BaseObserver;
import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.UserHandle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Hashtable;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Window;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.delegate.LibPayDelegate;
import io.rong.imlib.model.Conversation;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class WeaverUtil {
    public static int REQUEST_CODE_FILE = 3;
    public static int HRRESOURE_LOADED = 5;
    private final static String TRANSFORMATION = "desede/CBC/PKCS5Padding";

    /**
     * Initialisation vector shared by des3EncodeCBC and des3DecodeCBC. Decoding only recovers data
     * that was encoded with the same vector and the same key, and DESede in CBC mode requires a
     * vector of exactly 8 bytes.
     */
    private static final byte[] iv = "weaver12".getBytes();




    public static CallBackFunction wxCallBackFunction;

    /**
     * Set by openWXTicket from the server's card response just before the card-picker request is
     * sent, so it holds the app id of the most recent such request. It stays empty until
     * openWXTicket has run once.
     */
    public static String WXAppid = "";

    public static Map<String, String> ryMap;

    private static List<String> memberIdList;

    /**
     * 对登录的用户名及密码加密
     *
     * @param userName 账号
     * @param passWord 密码
     */
    public static JSONObject Login(Context context, String server,
                                   String userName, String passWord, String userLanguageTag,
                                   String captcha_text) throws Exception {
        // Creates a fresh login UUID and stores it in WeaverApplication.loginUUID before
        // delegating. The key request and the login post in the seven-argument overload therefore
        // carry the same value, and other code can read that value after the call returns.
        WeaverApplication.loginUUID = ActivityUtil.getUid();
        return Login(context, server, userName, passWord, userLanguageTag,
                captcha_text, WeaverApplication.loginUUID);
    }

    /**
     * 第三方登录
     *
     * @param server  服务器地址
     * @param appId   账号，应用id
     * @param token   密码,token
     */
    public static JSONObject LoginFromThird(Context context, String server,
                                            String appId, String token, String timestamp) throws Exception {
        // Token login for a third party. It fetches and stores the server's public key the same
        // way the password login does, but it encrypts nothing: appId and token go out as loginid
        // and loginTokenFromThird. The post goes to getServerAddressNoEmp plus the token-login
        // path, so the server argument only builds the key-request URL and the server_url field.
        WeaverApplication.loginUUID = ActivityUtil.getUid();

        //拿服务器上密钥
        String settingUrl = server.replace("/passport/login", "").trim();
        // Example: a server argument ending in '/emp/passport/login' loses '/passport/login', so
        // the key request goes to the '/emp' base followed by '/passport/securitysetting/get'. The
        // '?&' form simply starts the query with an empty pair before loginUUID.
        settingUrl = settingUrl + "/passport/securitysetting/get?&loginUUID=" + WeaverApplication.loginUUID;
        JSONObject jsonSetting = OkHttpHelper.getInstance(context).getAndGetJson(settingUrl);
        String errcode = ActivityUtil.getDataFromJson(jsonSetting, "errcode");
        // Only a zero errcode replaces the stored key. A failed or malformed response leaves any
        // key from an earlier login in WeaverApplication.login_public_key, and later code keeps
        // using that key.
        if ("0".equals(errcode)) {
            String public_key = ActivityUtil.getDataFromJson(jsonSetting, "publicKey");
            WeaverApplication.login_public_key = public_key;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginid", appId);
        params.put("loginTokenFromThird", token);
        params.put("timestamp", timestamp);

        params.put("loginUUID", WeaverApplication.loginUUID);
        params.put("login_type", "1");
        params.put("client_type", "3");

        params.put("client_version", getVersionName(context));

        params.put("device_id", getDeviceId(context));


        // A language tag the user picked in settings wins. Without one, getLanguage derives the
        // value from the in-app language choice or from the device locale.
        String languageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(languageTag)) {
            params.put("lang_type", languageTag);
        } else {
            params.put("lang_type", getLanguage(context));
        }

        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("client_model", Build.MODEL + "");

        params.put("device_name", getDeviceName());
        try {
            // server_url is the server argument with '/emp/passport/login' removed. It is
            // URL-encoded with the one-argument encoder, which uses the platform default charset.
            // If encoding throws, the field is left out and the login still goes ahead.
            String urlEncode = URLEncoder.encode(server.replace("/emp/passport/login", ""));
            params.put("server_url", urlEncode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String loginUrl = WeaverApplication.application.getServerAddressNoEmp() + "/emp/passport/tokenlogin";
        JSONObject login = OkHttpHelper.getInstance(context).postJsonAndGetJson(loginUrl, params);
        return login;
    }


    /**
     * 对登录的用户名及密码加密
     *
     * @param userName 账号
     * @param passWord 密码
     */
    public static JSONObject Login(Context context, String server,
                                   String userName, String passWord, String userLanguageTag,
                                   String captcha_text, String loginUUID) throws Exception {
        //拿服务器上密钥
        String settingUrl = server.replace("/passport/login", "").trim();
        // Same key fetch as in LoginFromThird, but it uses the loginUUID passed in, so the caller
        // decides whether a new UUID is made or an existing one is reused.
        settingUrl = settingUrl + "/passport/securitysetting/get?&loginUUID=" + loginUUID;
        JSONObject jsonSetting = OkHttpHelper.getInstance(context).getAndGetJson(settingUrl);
        String errcode = ActivityUtil.getDataFromJson(jsonSetting, "errcode");
        if ("0".equals(errcode)) {
            String public_key = ActivityUtil.getDataFromJson(jsonSetting, "publicKey");
            WeaverApplication.login_public_key = public_key;
        }


        // Credentials are encrypted only when settingInfo's login_info has enable_encrypt '1' and
        // a public key is present; otherwise they are posted as given. settingInfo must be
        // non-null here, or the NullPointerException leaves the method. If encrypting the password
        // throws, both fields are blanked; if only the user name fails, the user name alone is
        // blanked and the encrypted password is still sent.
        if (WeaverApplication.settingInfo.getLogin_info() != null && "1".equals(WeaverApplication.settingInfo.getLogin_info().getEnable_encrypt())) {
            if (!TextUtils.isEmpty(WeaverApplication.login_public_key)) {
                try {
                    passWord = ActivityUtil.encryptByPublicKey(passWord, WeaverApplication.login_public_key);
                    try {
                        userName = ActivityUtil.encryptByPublicKey(userName, WeaverApplication.login_public_key);
                    } catch (Exception e) {
                        e.printStackTrace();
                        userName = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    passWord = "";
                    userName = "";
                }
            }
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("loginid", userName);
        params.put("password", passWord);
        // The language tag passed in travels as 'key'. lang_type further down is filled
        // separately, from settings or from the locale.
        params.put("key", userLanguageTag);
        params.put("loginUUID", loginUUID);

        // captcha_text is sent only when the login captcha is enabled in config, so callers may
        // pass null when it is off.
        if (WeaverApplication.config.enable_login_captcha) {
            params.put("captcha_text", captcha_text);
        }
        params.put("login_type", "1");
        params.put("client_type", "3");

        params.put("client_version", getVersionName(context));

        params.put("device_id", getDeviceId(context));
        try {
            String urlEncode = URLEncoder.encode(server.replace("/emp/passport/login", ""));
            params.put("server_url", urlEncode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String languageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(languageTag)) {
            params.put("lang_type", languageTag);
        } else {
            params.put("lang_type", getLanguage(context));
        }

        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("client_model", Build.MODEL + "");

        params.put("device_name", getDeviceName());

        // Unlike the token login, this posts to the server argument itself, which therefore has to
        // be the full login URL.
        JSONObject login = OkHttpHelper.getInstance(context).postJsonAndGetJson(server, params);
        return login;
    }


    public static void goToWelcomeActivity(Context context) {
        Intent mIntent = new Intent(context, WelcomeActivity.class);
        // The extra isFromApp=true marks this launch for WelcomeActivity. The NEW_TASK flag below
        // also allows the method to be called with a non-Activity context, such as the
        // application.
        mIntent.putExtra("isFromApp", true);
        // 设置该标志位，让新开的Activity会成为历史堆栈中的新任务.设置此标志的Activity实际上启动了一个任务；
        // 如果该任务与当前此Activity启动前的任务已用，那么将不再启动此Activity实例
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mIntent);
    }


    /**
     * Builds the fallback watermark response used when the server sends none. It has errcode 0,
     * shows the watermark only in the message window and the contact view, and has two text lines
     * at size 14: the user name directly followed by the login id, then date and time
     * placeholders. Because errcode is 0, callers treat it like a real response. The name and id
     * are spliced into the JSON text unescaped, so a quote or backslash in them makes parsing
     * fail, and an empty object without an errcode is returned instead.
     */
    private static JSONObject getDefaultWaterJosn() {
        JSONObject jsonObject = null;
        try {
            String content_list = WeaverApplication.config.contacts.userName
                    + WeaverApplication.config.contacts.loginId;
            String defaultWaterInfo = "{\"errcode\":0,\"errmsg\":\"ok\",\"watermark_setting\":{\"enable_msg_prop\":0,\"enable_msg_list\":0,\"enable_webview_default\":0,\"enable_msg_window\":1,\"content_list\":[{\"font_size\":14,\"content_val\":\""
                    + content_list
                    + "\"},{\"font_size\":14,\"content_val\":\"${date} ${time}\"}],\"enable_contact_home\":0,\"enable_contact_view\":1,\"spacing_val\":5,\"version\":\"\",\"enable_contact_list\":0,\"density_val\":2}}";

            jsonObject = new JSONObject(defaultWaterInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }




	/**
	 * 初始化服务器配置数据
	 * @param appServerUrl 服务器地址
	 * @param navServerUrl 导航条url
	 */
	public static void cacheServerConfigData(Context mContext, String appServerUrl, String navServerUrl) {
		// Runs in stages, and each stage is guarded so that one failure does not stop the rest. It
		// reads the cached watermark and versions, describes the device, requests getinit, and
		// applies the response sections to WeaverApplication.config, Constants and RongContext. It
		// then rebuilds the watermark, search settings, task tracking and message menus. Finally
		// it refreshes the navigation theme from navServerUrl and loads settings. All requests
		// block the calling thread. waterVersion stays in scope until the watermark step, where it
		// is compared with the server's version.
		String waterVersion = "";//水印版本
		try{
			LogUtils.d("LFeng", "==========进入cacheServerConfigData方法。==========");
			// One-time migration: encryOldPassword runs on every call until it reports success.
			// After that, the flag stored in mPref stops it from running again.
			if (!WeaverApplication.mPref.getBoolean("encryOldPassword", false)) {
				boolean isSuccess = CommonSqlHelper.getHelper().encryOldPassword(mContext);//账号老密码加密
				if (isSuccess) {
					WeaverApplication.mPref.edit().putBoolean("encryOldPassword", true).commit();
				}
			}
			try {
				// The watermark is loaded before the request so the watermark step can tell
				// whether a rebuild is needed. If reading throws, watermarkData keeps its previous
				// value and the exception is only logged.
				WeaverApplication.config.watermarkData = (Watermark) ObjectToFile.readObject(mContext, "WaterMarkData", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// The cached versions are sent to the server in the query built below. Both fall
				// back to an empty string when the read throws or returns null.
				waterVersion = (String) ObjectToFile.readObject(mContext, "Watermark_Version", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(waterVersion==null){
				waterVersion = "";
			}
			String topVersion = "";//电总台top版本
			try {
				topVersion = (String) ObjectToFile.readObject(mContext, "top_version", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(topVersion==null){
				topVersion = "";
			}
			String deviceType = "1";//1 手机 2 平板

			int W;
			int H;
			double phySize = 0;
			// deviceType is sent to the server as '1' or '2', and the tablet test itself belongs
			// to ActivityUtil.
			if (ActivityUtil.isTabletDevice(mContext)) {
				deviceType = "2";
			}
			WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Point realSize = new Point();
			// The request reports two different measures. W and H come from the display metrics,
			// which can exclude system bars, while the physical diagonal uses getRealSize, the
			// full panel. Worked example: a 1080 x 2340 panel at 400 dpi on both axes gives 2.7
			// and 5.85 inches, and sqrt(7.29 + 34.22) is about 6.44 inches for device_size.
			mWindowManager.getDefaultDisplay().getRealSize(realSize);
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			W = dm.widthPixels;//屏幕宽
			H = dm.heightPixels;//屏幕高
			int den = dm.densityDpi;
			double xd = realSize.x/dm.xdpi;
			double yd = realSize.y/dm.ydpi;
			phySize = Math.sqrt(Math.pow(xd, 2)+Math.pow(yd,2));

			JSONObject jsonObject = null;
			try {
				String empServerUrl = appServerUrl;
				// Normalises the base so it ends in 'emp'. A base already ending in '/emp' or
				// '/emp/' is used as is, one ending in '/' gets 'emp' appended, and any other base
				// gets '/emp' appended.
				if (!appServerUrl.endsWith("/emp") && !appServerUrl.endsWith("/emp/")) {
					if (!appServerUrl.endsWith("/")) {
						empServerUrl = appServerUrl + "/";
					}
					empServerUrl = empServerUrl + "emp";
				}
				// The query asks for the hrm, user, config, msg and watermark sections, leaves
				// remote, theme, extend and join off, and passes the cached watermark and top
				// versions, the device type and the screen figures computed above.
				String allConfigUrl=empServerUrl+"/api/passport/getinit?ishrm=1&client_type=3&isuser=1&isconfig=1&ismsg=1&isremote=0&iswatermark=1&istheme=0&isextend=0&isjoin=0&watermark_version="+waterVersion+"&top_version="+topVersion+"&device_type="+deviceType+"&device_width="+W+"&device_height="+H+"&device_size="+phySize;

				// add Push Params
				PushRegisterIQ pushRegisterIQ = new PushRegisterIQ(mContext);
				// Push parameters are added only when PushRegisterIQ has a token for its client
				// type. The token is URL-encoded because it goes into the query string.
				String clientType = pushRegisterIQ.getClientType();
				String token = pushRegisterIQ.getToken(mContext, clientType);
				if(StringUtils.isNotEmpty(token)) {
					allConfigUrl += "&push_device_type=" + clientType + "&push_token=" + URLEncoder.encode(token);
				}

				LogUtils.d("LFeng", "!!!!!!!!cacheServerConfigData allConfigUrl ==> " + allConfigUrl);
				jsonObject = OkHttpHelper.getInstance(mContext).getAndGetJson(allConfigUrl);
				String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
				// Every section parser below depends on a zero top-level errcode. A non-zero code
				// skips straight to the watermark fallback further down.
				if("0".equals(errcode)) {
					// 电总台数据获取 start
					try {
						// On a zero errcode, top_info and undisturb_info are cleared first. After
						// this run they hold either this response's data or what the file cache
						// supplies, and never an older in-memory value.
						WeaverApplication.top_info = null;
						WeaverApplication.undisturb_info = null;
						// Only the first sys_info entry is read. Its sysid is stored under the
						// server-and-user key plus '_sysid', which getAuthUrl reads back later. An
						// empty or missing array throws here and the exception is only logged.
						JSONArray sys_info = ActivityUtil.getJSONArrDataFromJson(jsonObject, "sys_info");
						JSONObject object = sys_info.getJSONObject(0);
						String sysid = ActivityUtil.getDataFromJson(object, "sysid");
						String sysurl = ActivityUtil.getDataFromJson(object, "sysurl");
						LogUtils.e("LFeng", "!!!!!!!! sysid ==> " + sysid);
						LogUtils.e("LFeng", "!!!!!!!! sysurl ==> " + sysurl);
						WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_sysid", sysid).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONObject hrm_info = null;
					try {
						hrm_info = ActivityUtil.getJSONFromJson(jsonObject, "hrm_info");
						JSONObject hrm_setting = ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");
						// Missing or non-'0' values turn these features on. enable_my_branch is
						// the exception and needs an explicit '1'. Any exception in this block is
						// swallowed silently, so the flags assigned before it stay changed and the
						// rest keep their old values.
						WeaverApplication.config.enable_mobile_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_mobile_contacts"));
						WeaverApplication.config.enable_my_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_group"));
						WeaverApplication.config.enable_my_attend = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_attend"));
						WeaverApplication.config.enable_org = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_org"));
						WeaverApplication.config.enable_my_dept =  !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_dept"));
						WeaverApplication.config.enable_my_sub = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_sub"));
						WeaverApplication.config.enable_comm_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_group"));
						WeaverApplication.config.enable_comm_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_contacts"));
						WeaverApplication.config.enable_my_branch = "1".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_branch"));
					} catch (Exception e) {

					}
					try {
						// 通讯录配置sync_info
						JSONObject sync_info = ActivityUtil.getJSONFromJson(jsonObject, "sync_info");
						WeaverApplication.config.usercard_local = ActivityUtil.getDataFromJson(sync_info, "usercard_local");
						WeaverApplication.config.usercard_url = ActivityUtil.getDataFromJson(sync_info, "usercard_url");
						// sync_url and sync_cycle are replaced only when sync is enabled. A
						// disabled sync keeps whatever values config held before.
						WeaverApplication.config.enable_sync = "1".equals(sync_info.optString("enable_sync", "0"));
						if(WeaverApplication.config.enable_sync){
							WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(sync_info, "sync_url");
							WeaverApplication.config.sync_cycle = ActivityUtil.getDataFromJson(sync_info, "sync_cycle");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject mine_info = ActivityUtil.getJSONFromJson(jsonObject, "mine_info");

						// A fresh MineInfo replaces config.mineInfo only after every field and
						// item has been read. An exception part-way through keeps the previous
						// object.
						MineInfo mineInfo = new MineInfo();
						mineInfo.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(mine_info, "enable_update_password"));
						mineInfo.update_password_type = ActivityUtil.getDataFromJson(mine_info, "update_password_type");
						mineInfo.update_password_setting = ActivityUtil.getDataFromJson(mine_info, "update_password_setting");
						mineInfo.enable_multi_account = "1".equals(ActivityUtil.getDataFromJson(mine_info, "enable_multi_account"));
						mineInfo.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(mine_info, "enable_update_baseinfo"));
						mineInfo.update_baseinfo_type = ActivityUtil.getDataFromJson(mine_info, "update_baseinfo_type");
						mineInfo.version = ActivityUtil.getDataFromJson(mine_info, "version");

						JSONArray itemlistArray = ActivityUtil.getJSONArrDataFromJson(mine_info, "itemlist");
						mineInfo.itemlist = new ArrayList<ItemInfo>();
						mineInfo.itemlist.clear();

						if (itemlistArray != null) {

							for (int i = 0; i < itemlistArray.length(); i++) {
								// A non-object entry in itemlist throws ClassCastException, which
								// abandons the whole mine_info update.
								JSONObject mine_itemJson = (JSONObject) itemlistArray.get(i);
								ItemInfo item_info = new ItemInfo();
								item_info.item_id = ActivityUtil.getDataFromJson(mine_itemJson, "item_id");
								item_info.item_name = ActivityUtil.getDataFromJson(mine_itemJson, "item_name");
								item_info.item_type =  ActivityUtil.getIntegerDataFromJson(mine_itemJson, "item_type");
								item_info.item_icon = ActivityUtil.getDataFromJson(mine_itemJson, "item_icon");

								mineInfo.itemlist.add(item_info);
							}

						}

						WeaverApplication.config.mineInfo = mineInfo;

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject user_info = ActivityUtil.getJSONFromJson(jsonObject, "user_info");
						// Profile fields are copied straight into config.contacts. The user name
						// and login id kept there also feed the default watermark text built by
						// getDefaultWaterJosn.
						WeaverApplication.config.contacts.work_status_icon = ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
						WeaverApplication.config.contacts.work_status_text = ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
						WeaverApplication.config.contacts.work_status_edit = ActivityUtil.getDataFromJson(user_info, "work_status_edit");
						WeaverApplication.config.contacts.gender = ActivityUtil.getDataFromJson(user_info, "gender");
						WeaverApplication.config.contacts.nickName = ActivityUtil.getDataFromJson(user_info, "base_nick_name");
						WeaverApplication.config.contacts.mobile = ActivityUtil.getDataFromJson(user_info, "mobile");
						WeaverApplication.config.contacts.avatar = ActivityUtil.getDataFromJson(user_info, "avatar");
						WeaverApplication.config.contacts.userName = ActivityUtil.getDataFromJson(user_info, "base_user_name");
						WeaverApplication.config.contacts.userId = ActivityUtil.getDataFromJson(user_info, "base_user_id");
						WeaverApplication.config.contacts.email = ActivityUtil.getDataFromJson(user_info, "email");
						WeaverApplication.config.contacts.birthday = ActivityUtil.getDataFromJson(user_info, "birthday");

						// top_info is processed inside the user_info try block, so any exception
						// while reading user_info also skips the top and undisturb steps.
						JSONObject topJSONObj = ActivityUtil.getJSONFromJson(jsonObject, "top_info");

						if (topJSONObj != null) {
							String version = ActivityUtil.getDataFromJson(topJSONObj, "version");
							String code = ActivityUtil.getDataFromJson(topJSONObj, "errcode");
							if (StringUtils.isNotEmpty(code)) {
								if (code.equals("0")) {
									WeaverApplication.top_info = topJSONObj;

									String cpv = null;
									try {
										cpv = (String) ObjectToFile.readObject(mContext, "top_version", "");
									} catch (Exception e) {
										e.printStackTrace();
									}

									// When the server's top version differs from the cached one,
									// ignoring case, entries that vanished from the server list
									// are removed from the message database before the new data
									// and version are cached. An empty server version skips this
									// and keeps the cache as it is.
									if(StringUtils.isNotEmpty(version) && !version.equalsIgnoreCase(cpv)){
										try {

											String local = (String) ObjectToFile.readObject(mContext, "top_info", "");
											if(StringUtils.isNotEmpty(local)) {
												JSONObject localObject = new JSONObject(local);

												// Only the first tenant's toplist is compared.
												// Worked example: local base_user_ids [a, b, c] and
												// server [b] give userIdList [a, c], because each
												// local id is added and then removed again when a
												// server entry matches it. A server list of length
												// zero deletes every local id, and an empty local
												// list deletes nothing.
												JSONArray localListArray = localObject.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
												JSONArray netListArray = topJSONObj.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
												if(localListArray.length()!=0) {
													List<String> userIdList = new ArrayList<String>();//要删掉的
													if (netListArray.length() == 0) {
														for (int i = 0; i < localListArray.length(); i++) {
															String base_user_id = MessageUtils.getDataFromJson(localListArray.getJSONObject(i), "base_user_id");
															userIdList.add(base_user_id);
														}
													} else {
														for (int i = 0; i < localListArray.length(); i++) {
															String base_user_id = MessageUtils.getDataFromJson(localListArray.getJSONObject(i), "base_user_id");
															userIdList.add(base_user_id);
															for (int j = 0; j < netListArray.length(); j++) {
																String net_base_user_id = MessageUtils.getDataFromJson(netListArray.getJSONObject(j), "base_user_id");
																if (net_base_user_id.equals(base_user_id)) {
																	userIdList.remove(base_user_id);
																}
															}
														}
													}
													if (!userIdList.isEmpty()) {
														MessageDatabaseManager.getInstance().deleteTopInfoMessageData(userIdList);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Written only on a version change, after the deletion
										// step has run or failed, so the cached data and its
										// version are updated together.
										String infoJSON = "";
										if (topJSONObj instanceof JSONObject) {
											infoJSON = NBSJSONObjectInstrumentation.toString(topJSONObj);
										}else{
											infoJSON = topJSONObj.toString();
										}
										ObjectToFile.writeObject(mContext, infoJSON, "top_info", null);
										ObjectToFile.writeObject(mContext, version, "top_version", "");
									}
									// Posted for every accepted top_info, even when the version
									// matched and nothing was written.
									RongContext.getInstance().getEventBus().post(new Event.AddSpecialConversationsEvent());
								}
							}
						}

						try {
							// Falls back to the cached top_info when the response had none or it
							// was rejected. If the cache is empty, the JSON constructor throws and
							// top_info stays null.
							if (WeaverApplication.top_info == null) {
								String localInfoJSON = (String) ObjectToFile.readObject(mContext, "top_info", null);
								WeaverApplication.top_info = new JSONObject(localInfoJSON);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// undisturb_info 开始
						try {
							// Same version-gated caching as for top_info, but without any database
							// clean-up.
							JSONObject undisturb_info = ActivityUtil.getJSONFromJson(jsonObject, "undisturb_info");

							if (undisturb_info != null) {
								String version = ActivityUtil.getDataFromJson(undisturb_info, "version");
								String code = ActivityUtil.getDataFromJson(undisturb_info, "errcode");
								if (StringUtils.isNotEmpty(code)) {
									if (code.equals("0")) {
										WeaverApplication.undisturb_info = undisturb_info;
										String cpv = null;
										try {
											cpv = (String) ObjectToFile.readObject(mContext, "undisturb_version", "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(StringUtils.isNotEmpty(version) && !version.equalsIgnoreCase(cpv)) {
											String infoJSON = "";
											if (undisturb_info instanceof JSONObject) {
												infoJSON = NBSJSONObjectInstrumentation.toString(undisturb_info);
											}else{
												infoJSON = undisturb_info.toString();
											}
											ObjectToFile.writeObject(mContext, infoJSON, "undisturb_info", null);
											ObjectToFile.writeObject(mContext, version, "undisturb_version", "");
										}
									}
								}
							}
							// The fallback shares its try block with the parsing above, so an
							// exception there skips it and leaves undisturb_info null.
							if(WeaverApplication.undisturb_info == null){
								String localInfoJSON = (String) ObjectToFile.readObject(mContext, "undisturb_info", null);
								WeaverApplication.undisturb_info = new JSONObject(localInfoJSON);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 获取配置信息
				if("0".equals(errcode)) {

					JSONObject config_info = ActivityUtil.getJSONFromJson(jsonObject, "config_info");
					// If getJSONFromJson returned null, this logging throws. Control then jumps to
					// the outer catch, which swaps in the default watermark JSON and skips the
					// msg_info step.
					LogUtils.showErrorLog("getinit_config_info", config_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(config_info) : config_info.toString());
					// Config fields are applied only when config and its contacts exist. The
					// configInfo fields and syscid after this block are written either way.
					if(WeaverApplication.config != null && WeaverApplication.config.contacts!=null) {
						WeaverApplication.config.address_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "address_auto_search"));
						WeaverApplication.config.msg_list_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_list_group"));
						WeaverApplication.config.chooseimage_watermark_latitude = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseimage_watermark_latitude"));
						WeaverApplication.config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_dont_disturb"));
						WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_auto_search"));
						WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(config_info, "msg_file_allow_exts");
						WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));
						WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));
						WeaverApplication.config.contacts.enable_redpacket = ActivityUtil.getDataFromJson(config_info, "enable_redpacket");
						RongContext.getInstance().setEnableRedpacket(WeaverApplication.config.contacts.enable_redpacket);
						WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_force_update"));
						WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
						WeaverApplication.config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));
						String newAutoGiration2 = ActivityUtil.getDataFromJson(config_info,"enable_autogiration");
						// '1' and '2' both enable autogiration. Any other value, including a
						// missing key, disables it.
						if("1".equals(newAutoGiration2) || "2".equals(newAutoGiration2)) {
							WeaverApplication.config.enable_autogiration=true;
						} else {
							WeaverApplication.config.enable_autogiration=false;
						}
						WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
						WeaverApplication.config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_pos_yaw"));
						WeaverApplication.config.authenticatorCertType ="1".equals(ActivityUtil.getDataFromJson(config_info, "authenticatorCertType"));
						WeaverApplication.config.face_random = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_random"));
						WeaverApplication.config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(config_info, "useOldUseAgent"));
						WeaverApplication.config.androidCustomUserAgent=ActivityUtil.getDataFromJson(config_info, "androidCustomUserAgent");

						WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
						WeaverApplication.config.app_url_preload = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_url_preload"));

						// For the call-button mode the enabling value is '2', not '1'.
						WeaverApplication.config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(config_info,"app_call_btn_mode"));
						WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(config_info,"app_call_dial_disable"));
						WeaverApplication.config.cid = ActivityUtil.getDataFromJson(config_info, "cid");
						// 获取服务器会议部分的配置参数
						int videoConfig = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);
						// video_count_limit falls back to 16 through getIntFromJsonByMeeting when
						// the server gives no usable value.
						WeaverApplication.config.video_count_limit = videoConfig;

						WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
						WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));
						WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
						WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
						WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));
						WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
						WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(config_info, "proxyControl");
						WeaverApplication.config.can_open_scheme = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
						WeaverApplication.config.android_file_sav_one_day = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
						WeaverApplication.config.and_root_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_root_check"));
						WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));
						WeaverApplication.config.isShowFingerLayout = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_show_finger"));
						// finger_status selects one of two modes: '2' sets isUseTecentFingerPrint
						// and '1' sets isUseSystemFingerPrint. In the first mode the per-user
						// isOpenNewFinger switch is turned off, and in the second the per-user
						// isOpenFinger switch is turned off. Any other value leaves both stored
						// switches alone.
						WeaverApplication.config.isUseTecentFingerPrint ="2".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
						WeaverApplication.config.isUseSystemFingerPrint ="1".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
						if(WeaverApplication.config.isUseTecentFingerPrint){
							if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)){
								WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
							}
						}
						if(WeaverApplication.config.isUseSystemFingerPrint){
							if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)){
								WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false).commit();
							}
						}
						LogUtils.e("tecent_soter","weaverutil==="+WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));

						// When a cookie domain is configured, it is stored per server and user.
						// The WebView cookie for that domain is then encrypted with EmobileSK and
						// saved in the 'emcks' preferences. That file is cleared first, so only
						// the current server-and-user entry remains in it.
						if(!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))){
							LogUtils.i("LFeng", "WeaverUtil cacheServerConfigData cookiesync set_cookie_domain ==> " + ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain", ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
							String loginCookie = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							if (!TextUtils.isEmpty(loginCookie)) {
								final String k = EmobileSK.encryptEmobileSK("YOUR_SK_KEY", loginCookie);
								SharedPreferences settings = mContext.getSharedPreferences("emcks", 0);
								SharedPreferences.Editor editor = settings.edit();
								editor.clear().commit();
								editor.putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", k);
								editor.commit();
							}
						}
						// app_webview_more defaults to on when the key is absent, while
						// app_preview_more and forbid_download_preview default to off.
						RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")) ? true : false);
						RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")) ? true : false);
						RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")) ? true : false );

						WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));

						WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");

						WeaverApplication.config.android_hide_external_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
						// Hiding external open forces inner open. Otherwise, inner open follows
						// its own key.
						if(WeaverApplication.config.android_hide_external_open){
							WeaverApplication.config.android_default_inner_open=true;
						}else{
							WeaverApplication.config.android_default_inner_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));
						}
						WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission", "0"));
						WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
						WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
						WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
						WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
						// The single key openOfdByShuKe carries both modes: '1' sets
						// openOfdByShuKe and '2' sets openOfdByFuxin, so at most one of them is
						// true.
						WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));

						WeaverApplication.config.android_SSLcertificates = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));

						// client_info is read from the top-level response, not from config_info.
						JSONObject client_info = ActivityUtil.getJSONFromJson(jsonObject, "client_info");
						WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(client_info, "update_check_android"));
						// These three values go into static Constants rather than config, so they
						// are not part of the persisted config object.
						Constants.msgVoiceFileMode = "1".equals(config_info.optString("msg_audio_mode", "0"));
						// msg_thumbnail_mode stays false unless the key is exactly '0' or '1';
						// getConfigDefaultMethod explains the rule.
						Constants.msg_thumbnail_mode = getConfigDefaultMethod(false,config_info,"msg_thumbnail_mode");
						Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));

						//判断是否需要给密码进行加密
						if(WeaverApplication.config.contacts!=null && StringUtils.isNotEmpty(WeaverApplication.config.contacts.password) && WeaverApplication.config.contacts.psStatue != 1){
							// The stored password is encrypted once with ConcealManager, and
							// psStatue 1 marks it as done so later calls skip it. Because config
							// is persisted right after, only the encrypted form reaches disk.
							ConcealManager manager = ConcealManager.getInstance(mContext);
							WeaverApplication.config.contacts.password =manager.encrypt(WeaverApplication.config.contacts.password,mContext.getResources().getString(R.string.strkey));
							WeaverApplication.config.contacts.psStatue = 1;
						}
						// config is persisted after every field in this block is set, so the file
						// reflects this response.
						ObjectToFile.writeObject(mContext, WeaverApplication.config, "config", null);

					}

					// enable_msg is on unless the value is exactly 'false'. enable_video is on
					// only for 'true'.
					WeaverApplication.application.configInfo.enable_msg = !"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));// 关闭消息
					WeaverApplication.application.configInfo.enable_video = "true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));// 启用视频会议true
					RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));

					// configInfo is persisted to its own file, separate from config.
					ObjectToFile.writeObject(mContext, WeaverApplication.application.configInfo, "configInfoData", "");

					// cid is also kept in mPref under the server-and-user key with the suffix
					// '_syscid'.
					WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_syscid", ActivityUtil.getDataFromJson(config_info, "cid")).commit();

				}
				// 消息配置信息
				if ("0".equals(errcode)) {
					JSONObject msg_info = ActivityUtil.getJSONFromJson(jsonObject, "msg_info");
					// msg_info has its own errcode, and only a zero code updates the chat settings
					// and the cached copy.
					if ("0".equals(ActivityUtil.getDataFromJson(msg_info, "errcode"))) {
						String msgInfoJSON = msg_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msg_info) : msg_info.toString();
						LogUtils.showErrorLog("getinit_msg_info", msgInfoJSON);
						// getConfigPhotoAndFile defaults to true when the key is missing, so chat
						// photo, file and file-receive stay allowed unless the server sends some
						// other number.
						RongContext.getInstance().setChatPhoto(getConfigPhotoAndFile(true,msg_info,"chat_photo"));
						RongContext.getInstance().setChatFile(getConfigPhotoAndFile(true,msg_info,"chat_file"));
						RongContext.getInstance().setChatFileReceive(getConfigPhotoAndFile(true,msg_info,"chat_file_receive"));
						try {
							// A missing key, or a failure while reading it, sets the limit to -1.
							if (msg_info.has("read_state_limit")) {
								int read_state_limit = msg_info.optInt("read_state_limit");
								RongContext.getInstance().setReadStateLimit(read_state_limit);
							} else {
								RongContext.getInstance().setReadStateLimit(-1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							RongContext.getInstance().setReadStateLimit(-1);
						}
						// 设置文件是否可预览
						RongContext.getInstance().setFile_preview(msg_info.optString("file_preview", "0").equals("1"));
						// file_preview defaults to off, and file_preview_types is an empty string
						// when absent.
						RongContext.getInstance().setFile_preview_types(msg_info.optString("file_preview_types", ""));
						// the history counts new group members may be shown (MessageUtils.getSeeHistoryCount)
						RongContext.getInstance().sharedPreferences.edit().putString("see_history_count", msg_info.optString("see_history_count", "")).commit();

						// The raw msg_info text is cached as msgInfoData for later reads.
						ObjectToFile.writeObject(mContext, msgInfoJSON, "msgInfoData", "");
					}
				}

				//如果请求数据中无watermark节点的话，就先设置默认值
				if(!(jsonObject.has("watermark_setting") && "0".equals(ActivityUtil.getDataFromJson(jsonObject, "errcode")))){
					// Unless the response has watermark_setting and a zero errcode, jsonObject is
					// swapped for the default watermark JSON, and the later search, task and menu
					// steps read that object too. Trace with the default: errcode is '0' but
					// search_info is absent, so the cached search_info is used. task_info is
					// absent, so a running EService is stopped. msgmenu_info is absent, so the
					// reify actions are cleared.
					jsonObject = getDefaultWaterJosn();
				}
			} catch (Exception e) {
				// Any exception during the request stage also falls back to the default watermark
				// JSON.
				jsonObject = getDefaultWaterJosn();
			}

			//获取云台水印配置
			String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
			if("0".equals(errcode)) {
				JSONObject watermark_json = ActivityUtil.getJSONFromJson(jsonObject, "watermark_setting");
				String currentWaterVersion = ActivityUtil.getDataFromJson(watermark_json, "version");
				// The watermark is rebuilt unless both versions are non-empty and equal and a
				// watermark is already loaded. Example: cached '3', server '3' and watermarkData
				// present keep the old one, while server '4' rebuilds it. The default JSON has an
				// empty version, so a fallback always rebuilds.
				if((StringUtils.isEmpty(currentWaterVersion)&&StringUtils.isEmpty(waterVersion))||StringUtils.isEmpty(waterVersion)||!currentWaterVersion.equals(waterVersion)||WeaverApplication.config.watermarkData==null){
					String infoJSON = "";
					if (watermark_json instanceof JSONObject) {
						infoJSON = NBSJSONObjectInstrumentation.toString(watermark_json);
					}else{
						infoJSON = watermark_json.toString();
					}
					LogUtils.writeLog2FileSwitch("watermarkData",infoJSON);
					Watermark mWatermarData = new Watermark();
					mWatermarData.enable_msg_list = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_msg_list"));
					mWatermarData.enable_msg_window = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_msg_window"));
					mWatermarData.enable_msg_prop = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_msg_prop"));
					mWatermarData.enable_contact_home = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_contact_home"));
					// Each number goes through NumberUtils.toInt with a fallback value: angle 345,
					// spacing 50, density 1, horizontal spacing 45 and vertical spacing 36.
					mWatermarData.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "font_angle"), 345);//水印旋转角度
					mWatermarData.font_color = ActivityUtil.getDataFromJson(watermark_json, "font_color");
					mWatermarData.enable_contact_list = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_contact_list"));
					mWatermarData.enable_contact_view = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_contact_view"));
					mWatermarData.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_webview_default"));// 网页水印
					mWatermarData.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "spacing_val"), 50);//水印间距
					mWatermarData.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "density_val"), 1);//水印密度，间隔
					mWatermarData.enable_image_preview = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_image_preview"));// 预览图片
					mWatermarData.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "spacing_h_val"), 45);
					// Spacing has a floor of 30 in both directions: a value of 20 becomes 30,
					// while 45 passes unchanged.
					mWatermarData.spacing_h_val = mWatermarData.spacing_h_val < 30 ? 30 : mWatermarData.spacing_h_val;
					mWatermarData.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "spacing_v_val"), 36);
					mWatermarData.spacing_v_val = mWatermarData.spacing_v_val <= 30 ? 30 : mWatermarData.spacing_v_val;
					mWatermarData.waterContentList.clear();
					JSONArray array = ActivityUtil.getJSONArrDataFromJson(watermark_json,"content_list");
					for (int i=0;i<array.length();i++){
						JSONObject content = array.getJSONObject(i);
						WaterContent waterContent = new WaterContent();
						waterContent.content_val = ActivityUtil.getDataFromJson(content,"content_val");//内容
						// Each font size is tripled when stored. A server size of 14 becomes 42,
						// and a missing or unparsable size uses 10, which gives 30.
						int font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(content,"font_size"),10);
						waterContent.font_size = font_size*3;//内容字体大小
						mWatermarData.waterContentList.add(waterContent);
					}
					WeaverApplication.config.watermarkData = mWatermarData;

					// The Watermark object and its version are written together. The next call of
					// either cache method reads them back.
					ObjectToFile.writeObject(mContext, mWatermarData, "WaterMarkData", "");
					ObjectToFile.writeObject(mContext, currentWaterVersion, "Watermark_Version", "");
				}
			}
			try{
				if("0".equals(errcode)) {
					// getJSONObject throws when search_info is absent. The catch below then
					// restores only enable_search from the cached SearchInfo.
					JSONObject searchJo = jsonObject.getJSONObject("search_info");
					if (searchJo != null && searchJo.length() > 0) {

						/**
						 * 全局设置
						 */
						String enableSearch = getDataFromJson(searchJo, "enable_search");// 是否开启本模块
						// Each search flag is updated only when the server sends a non-empty
						// value, so absent keys keep the current Constants.
						if (StringUtils.isNotEmpty(enableSearch)) {
							Constants.enable_search = "1".equals(enableSearch);
						}

						String input_search_type = getDataFromJson(searchJo, "input_search_type");
						if (StringUtils.isNotEmpty(input_search_type)) {
							Constants.search_type = input_search_type;

							// 加载OAAPP模式的两个参数
							if(Constants.search_type .equals("2")){
								// Search type '2' needs agent and corp ids. They are read only in
								// that case and otherwise keep their old values.
								Constants.input_search_agentid = getDataFromJson(searchJo, "input_search_agentid");
								Constants.input_search_corpid = getDataFromJson(searchJo, "input_search_corpid");
							}
						}

						String detail_search_group = getDataFromJson(searchJo, "detail_search_group");
						if (StringUtils.isNotEmpty(detail_search_group)) {
							Constants.detail_search_group = "1".equals(detail_search_group);
						}
						String detail_search_msg = getDataFromJson(searchJo, "detail_search_msg");
						if (StringUtils.isNotEmpty(detail_search_msg)) {
							Constants.detail_search_message = "1".equals(detail_search_msg);
						}

						//微群搜索
						String input_search_group = getDataFromJson(searchJo, "input_search_group");// 0-不开启,1-开启
						if (StringUtils.isNotEmpty(input_search_group)) {
							Constants.search_group = "1".equals(input_search_group);
						}

						//微联系人
						String input_search_contact = getDataFromJson(searchJo, "input_search_contact");// 0-不开启,1-开启
						if (StringUtils.isNotEmpty(input_search_contact)) {
							Constants.search_contact = "1".equals(input_search_contact);
						}

						//微应用
						String input_search_agent = getDataFromJson(searchJo, "input_search_agent");// 0-不开启,1-开启
						if (StringUtils.isNotEmpty(input_search_agent)) {
							Constants.search_agent = "1".equals(input_search_agent);
						}

						Gson gson = new Gson();
						String  jsonStr = "";
						if (searchJo instanceof JSONObject) {
							jsonStr = NBSJSONObjectInstrumentation.toString(searchJo);
						}else{
							jsonStr = searchJo.toString();
						}
						// The whole section is also cached as a SearchInfo through Gson, and this
						// is the copy the fallback path reads.
						SearchInfo  info=NBSGsonInstrumentation.fromJson(gson,jsonStr,SearchInfo.class);
						ObjectToFile.writeObject(mContext, info, "search_info", "");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				try{
					SearchInfo  searchInfo = (SearchInfo) ObjectToFile.readObject(mContext, "search_info", "");
					String enable_search = searchInfo.enable_search;
					if (StringUtils.isNotEmpty(enable_search)) {
						Constants.enable_search = "1".equals(enable_search);
					}
				} catch (Exception df){
					df.printStackTrace();
				}
			}
			try{
				// Task tracking is set up only when the call comes from MainActivity or when
				// EService.isMainTaskUpdate is set. In every other case, including a non-zero
				// errcode or a missing task_info, a running EService is stopped.
				if(mContext instanceof MainActivity || EService.isMainTaskUpdate) {
					if ("0".equals(errcode)) {
						if (jsonObject.has("task_info")) {
							final JSONObject task_info = jsonObject.optJSONObject("task_info");
							LogUtils.showErrorLog("ryt", task_info == null ? "task_info = null" : (task_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(task_info) : task_info.toString()));
							LogUtils.writeLog2File("EService/task_info", "task_info = " + (task_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(task_info) : task_info.toString()));
							// TaskInfoManager is initialised on the main looper.
							// requestBackgroundLocation receives the context cast to Activity, so
							// this path expects mContext to be an Activity whenever task items
							// exist.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									TaskInfoManager.getInstance().init(mContext, task_info);
									if (TaskInfoManager.getInstance().hasTaskInfoList()) {
										ActivityUtil.requestBackgroundLocation((Activity) mContext);
									}
									TaskInfoManager.getInstance().deal(mContext, 2);
								}
							});
						} else {
							if (ServiceUtil.isServiceRunning(mContext, "com.zalmevel.platform.service.EService")) {
								EService.stopEService();
							}
						}
					} else {
						if (ServiceUtil.isServiceRunning(mContext, "com.zalmevel.platform.service.EService")) {
							EService.stopEService();
						}
					}
				} else {
					if (ServiceUtil.isServiceRunning(mContext, "com.zalmevel.platform.service.EService")) {
						EService.stopEService();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			try {
				// 消息长按菜单列表
				MessageItemLongClickActionManager.getInstance().clearServerAction();
				// Server-defined long-press actions were removed just above, so a refresh replaces
				// the menu rather than adding to it.
				if("0".equals(errcode) && jsonObject.has("msgmenu_info")) {
					final  JSONObject msgmenu_info = jsonObject.optJSONObject("msgmenu_info");
					LogUtils.showErrorLog("msgMenu", msgmenu_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msgmenu_info) : msgmenu_info.toString());

					// Only the first tenant's menu list is used. Its corp id is stored in
					// RongContext for MsgMenuClick.
					JSONObject tenantlist = msgmenu_info.optJSONArray("tenantlist").optJSONObject(0);
					JSONArray msgmenulist = tenantlist.getJSONArray("msgmenulist");
					String tenant_corpid= MessageUtils.getDataFromJson(tenantlist,"tenant_corpid");
					RongContext.getInstance().setMsgMenuCorpid(tenant_corpid);

					if(msgmenulist != null && msgmenulist.length()>0) {
						List<ReifyClickAction> list = new ArrayList<>();
						// The empty list is handed to RongContext before it is filled, and that
						// same list object receives the items added below.
						RongContext.getInstance().setReifyClickActions(list);

						for (int i = 0; i < msgmenulist.length(); i++) {
							// 遍历item信息
							final JSONObject item = msgmenulist.optJSONObject(i);
							String name = item.optString("name");
							int open_type = item.optInt("open_type", 1);

							JSONObject logo = item.optJSONObject("logo");
							String Img_url = logo.optString("media_id");
							// Logo media ids are turned into display URLs against the current
							// server address.
							String iconUrl = PictureUrlUtil.initShowIconUrl(Img_url,WeaverApplication.application.getServerAddress());

							// Items with ismultiple '1' are also offered as reify actions, and
							// every item becomes a long-press action.
							if("1".equals(item.optString("ismultiple", "0"))){
								ReifyClickAction reifyClickAction = new ReifyClickAction();
								reifyClickAction.setExtend_name(name);
								reifyClickAction.setExtend_logo(iconUrl);
								reifyClickAction.setItem(item);
								list.add(reifyClickAction);
							}
							// Each action has priority -100 and is filtered by isShowMsgMenu. A
							// click resolves the message id through MessageUtils and calls
							// MsgMenuClick with the item captured in this pass of the loop.
							MessageItemLongClickAction messageItemLongClickAction =
									new MessageItemLongClickAction.Builder()
											.title(name)
											.iconMediaId(iconUrl)
											.priority(-100).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
												@Override
												public boolean onMessageItemLongClick(Context context, final View view, UIMessage message) {
													String msgids = MessageUtils.getMessageUdid(message.getContent());
													WeaverUtil.MsgMenuClick(item, msgids);
													return true;
												}
											}).showFilter(new MessageItemLongClickAction.Filter() {
												@Override
												public boolean filter(UIMessage message) {
													return WeaverUtil.isShowMsgMenu(message,item);
												}}).build();

							MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(messageItemLongClickAction);

						}
					} else {
						// An empty menu list, or no msgmenu_info at all, clears the reify actions.
						// The long-press actions were already cleared above.
						RongContext.getInstance().setReifyClickActions(null);
					}

				} else {
					RongContext.getInstance().setReifyClickActions(null);
				}

			} catch (JSONException js){
				js.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The navigation theme is refreshed after the getinit stages, whatever their outcome. The
		// cached theme_version is sent, and the lists below are rebuilt only when the server
		// reports a different version.
		String local_tenant_version;
		try {
			local_tenant_version = (String) ObjectToFile.readObject(mContext, "theme_version", "");
		} catch (Exception e) {
			e.printStackTrace();
			local_tenant_version = "";
		}
		if(local_tenant_version==null){
			local_tenant_version = "";
		}
		try {
			// navServerUrl must already contain a query string, because the version is appended
			// with '&'.
			String theme_url = navServerUrl + "&version=" + local_tenant_version;
			LogUtils.d("LFeng","!!!!!!获取导航栏 url ==> " + theme_url);
			JSONObject jsonObject = OkHttpHelper.getInstance(mContext).getAndGetJson(theme_url);

			LogUtils.d("LFeng","!!!!!!获取导航栏 jsonObject ==> " + jsonObject);

			//jsonObject赋值；errcode判断；version判断；ChangeThemeTenantList缓存；theme
			String code = ActivityUtil.getDataFromJson(jsonObject, "errcode");
			if("0".equals(code)){
				String version = ActivityUtil.getDataFromJson(jsonObject, "version");

				if(!version.equals(local_tenant_version)) {
					// The new version is cached before the lists are built. An exception later in
					// this block therefore leaves theme_version updated while the older navlist
					// stays on disk.
					ObjectToFile.writeObject(mContext, version, "theme_version", "");//version

					JSONArray Arr = ActivityUtil.getJSONArrDataFromJson(jsonObject, "tenantlist");
					//ChangeThemeTenantList缓存
					List<TenantBean> themeTenants04 = new ArrayList<TenantBean>();
					// speObjects is reused as a scratch list: each tenant's themes are copied into
					// its own mThemeList, and the scratch list is cleared for the next tenant.
					List<Theme> speObjects = new ArrayList<Theme>();
					JSONObject tenant04;
					for (int i = 0; i < Arr.length(); i++) {
						tenant04 = Arr.getJSONObject(i);
						TenantBean mTenantBean04 = new TenantBean();
						mTenantBean04.mThemeList = new ArrayList<Theme>();

						mTenantBean04.tenantId = ActivityUtil.getDataFromJson(tenant04, "tenant_id");
						mTenantBean04.tenantName = ActivityUtil.getDataFromJson(tenant04, "tenant_name");
						JSONArray themelist = ActivityUtil.getJSONArrDataFromJson(tenant04, "themelist");

						JSONObject mJsonObj08;
						for (int j = 0; j < themelist.length(); j++) {
							mJsonObj08 = themelist.getJSONObject(j);

							Theme mTheme = new Theme();
							mTheme.themeId = ActivityUtil.getDataFromJson(mJsonObj08, "theme_id");
							// selected is true only for the exact text 'true'.
							mTheme.selected = "true".equals(ActivityUtil.getDataFromJson(mJsonObj08, "selected"));
							mTheme.isDefault = ActivityUtil.getDataFromJson(mJsonObj08, "isdefault");
							mTheme.status = ActivityUtil.getDataFromJson(mJsonObj08, "status");
							mTheme.isSys = ActivityUtil.getDataFromJson(mJsonObj08, "issys");
							mTheme.clientType = ActivityUtil.getDataFromJson(mJsonObj08, "client_type");
							mTheme.corpid = ActivityUtil.getDataFromJson(mJsonObj08, "corpid");
							mTheme.themeName = ActivityUtil.getDataFromJson(mJsonObj08, "theme_name");

							speObjects.add(mTheme);
						}

						mTenantBean04.mThemeList.addAll(speObjects);
						themeTenants04.add(mTenantBean04);
						speObjects.clear();
					}
					ObjectToFile.writeObject(mContext, themeTenants04, "ChangeThemeTenantList", "");//ChangeThemeTenantList缓存
					//theme
					JSONObject theme = jsonObject.getJSONObject("theme");
					//判断本地是否已有主题ID
					if(StringUtils.isEmpty(com.zalmevel.platform.util.SPUtil.getInstance(mContext).getCurrentThemeID())) {
						// A theme id is saved only when none is stored yet, so an existing choice
						// survives a refresh.
						String topId = ActivityUtil.getDataFromJson(theme, "theme_id");
						com.zalmevel.platform.util.SPUtil.getInstance(mContext).saveCurrentThemeID(topId);
					}


					String top_txtcolor_default = ActivityUtil.getDataFromJson (theme, "nav_textcolor_default");
					String top_txtcolor_selected = ActivityUtil.getDataFromJson (theme, "nav_textcolor_selected");
					String nav_bgcolor = ActivityUtil.getDataFromJson (theme, "nav_bgcolor");
					String other_tag=ActivityUtil.getDataFromJson(theme,"other_tag");
					//集合navlist
					JSONArray navlist =ActivityUtil.getJSONArrDataFromJson(theme, "navlist");
					List<Menu> menuList = new ArrayList<Menu>();//navlist
					// A trailing "/emp" is removed to form the base for icon URLs.
					String _URL = PictureUrlUtil.serverRoot(appServerUrl);
					// nav_showtext '1' shows the bottom labels, and any other value hides them.
					boolean nav_showtext =  "1".equals(ActivityUtil.getDataFromJson(theme, "nav_showtext"));
					for(int i=0;i<navlist.length();i++){
						JSONObject menuObject = navlist.getJSONObject(i);


						Menu menu = new Menu();
						// The theme-wide settings (text shown, bar colour and other_tag) are
						// copied into every menu.
						menu.shouldHideBottomText=!nav_showtext;

						menu.nav_bgcolor=nav_bgcolor;
						menu.other_tag=other_tag;

						menu.id  = ActivityUtil.getDataFromJson(menuObject, "nav_func");//1：应用中心；2：门户；3：自定义链接；

						menu.nav_id = ActivityUtil.getDataFromJson(menuObject, "nav_id");
						menu.nav_func_set1 = ActivityUtil.getDataFromJson(menuObject, "nav_func_set1");
						menu.nav_func_set2 = ActivityUtil.getDataFromJson(menuObject, "nav_func_set2");

						menu.nav_func = ActivityUtil.getDataFromJson(menuObject, "nav_name");
						if("1".equals(menu.id)) {
							JSONObject agentObject = ActivityUtil.getJSONFromJson(menuObject, "agent");
							menu.agentid = ActivityUtil.getDataFromJson(agentObject, "agentid");//OA应用ID
							menu.corpid = ActivityUtil.getDataFromJson(agentObject, "corpid");//OA企业ID
							menu.count_url = ActivityUtil.getDataFromJson(agentObject, "count_url"); //未读数接口


							// For nav_func '1' entries whose agent is marked islocal '1', the
							// whole agent JSON is kept as offlineAppData.
							String islocal=ActivityUtil.getDataFromJson(agentObject, "islocal");
							if(StringUtils.isNotEmpty(islocal)){
								if(islocal.equals("1")){//1 该条导航应用离线
									String  infoJSON = "";
									if (agentObject instanceof JSONObject) {
										infoJSON = NBSJSONObjectInstrumentation.toString(agentObject);
									}else{
										infoJSON = agentObject.toString();
									}
									menu.offlineAppData = infoJSON;
								}
							}
						}

						menu.defaultItem  =  ActivityUtil.getDataFromJson(menuObject, "isdefault");
						menu.top_title = ActivityUtil.getDataFromJson(menuObject, "top_title");
						String bottom_icon_selectedurl = ActivityUtil.getDataFromJson(menuObject, "icon_more");
						// icon_more goes through the same URL helper as the selected and default
						// icons below.
						menu.icon_more = FuncUtil.initShowIconUrl(bottom_icon_selectedurl,_URL);



						// Top bar colour: an empty value means '#EDEDED', and text that
						// Color.parseColor rejects falls back to '#55b1f9'.
						String mTop_bgcolor =  ActivityUtil.getDataFromJson(menuObject, "top_bgcolor");
						if(StringUtils.isEmpty(mTop_bgcolor)){
							mTop_bgcolor = "#EDEDED";
						}
						try{
							menu.top_bgcolor = Color.parseColor(mTop_bgcolor);
						} catch (Exception e){
							e.printStackTrace();
							menu.top_bgcolor = Color.parseColor("#55b1f9");
						}

						menu.top_txtcolor =  ActivityUtil.getDataFromJson(menuObject, "top_txtcolor");
						if(StringUtils.isEmpty(menu.top_txtcolor)){
							menu.top_txtcolor = "#ffffff";
						}
						// Top text and button colours stay as strings and default to '#ffffff'.
						// Only the background colour is parsed here.
						menu.nav_btn_color =ActivityUtil.getDataFromJson(menuObject, "nav_btn_color");
						if(StringUtils.isEmpty(menu.nav_btn_color)){
							menu.nav_btn_color = "#ffffff";
						}


						// Tab text colours are set only when the theme provides one. An invalid
						// value falls back to a resource colour, and an empty value leaves the
						// Menu's own default.
						try{
							if(StringUtils.isNotEmpty(top_txtcolor_default))
								menu.nav_textcolor_default = Color.parseColor(top_txtcolor_default);
						} catch (Exception e){
							e.printStackTrace();
							menu.nav_textcolor_default = mContext.getResources().getColor(R.color.work_center_bottom_textcolor);
						}

						try{
							if(StringUtils.isNotEmpty(top_txtcolor_selected))
								menu.nav_textcolor_selected = Color.parseColor(top_txtcolor_selected);
						} catch (Exception e){
							e.printStackTrace();
							menu.nav_textcolor_selected = mContext.getResources().getColor(R.color.blue);
						}


						String selectedIcon =  ActivityUtil.getDataFromJson(menuObject, "icon_selected");
						menu.icon_selected = FuncUtil.initShowIconUrl(selectedIcon,_URL);
						// An empty icon URL is replaced with the string '1'.
						if(StringUtils.isEmpty(menu.icon_selected)){
							menu.icon_selected = "1";
						}

						String defaultIcon =  ActivityUtil.getDataFromJson(menuObject, "icon_default");
						menu.icon_default = FuncUtil.initShowIconUrl(defaultIcon,_URL);
						if(StringUtils.isEmpty(menu.icon_default)){
							menu.icon_default = "1";
						}

						// menu.id decides which child list receives the nav_btn_list entries: '-1'
						// childMenu, '-2' childContactsMenu, '-3' and '-4' childBenchMenu, '-5'
						// childMineMenu, '1' childAppMenu, '2' childportalMenu, '3'
						// childCustomLinkMenu. Each list is created on the first button, so a menu
						// without buttons keeps it null, and any other id gets no child list.
						boolean mContact = "-1".equals(menu.id);
						boolean mWorkCenter = "-2".equals(menu.id);
						boolean mMine = "-3".equals(menu.id);
						boolean mMessageList = "-4".equals(menu.id);
						boolean mFriendsCircle = "-5".equals(menu.id);
						if(mContact){
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childMenu == null){
									menu.childMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childMenu.add(map);
							}

						} else if(mWorkCenter){
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childContactsMenu == null){
									menu.childContactsMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childContactsMenu.add(map);
							}

						} else if(mMine){

							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childBenchMenu == null){
									menu.childBenchMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childBenchMenu.add(map);
							}

						} else if(mMessageList){

							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childBenchMenu == null){
									menu.childBenchMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childBenchMenu.add(map);
							}


						} else if(mFriendsCircle){

							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childMineMenu == null){
									menu.childMineMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childMineMenu.add(map);
							}
						}else if( "1".equals(menu.id) ) {
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childAppMenu == null){
									menu.childAppMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childAppMenu.add(map);
							}


						} else if(  "2".equals(menu.id) ) {
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childportalMenu == null){
									menu.childportalMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childportalMenu.add(map);
							}
						} else if(  "3".equals(menu.id) ) {
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childCustomLinkMenu == null){
									menu.childCustomLinkMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childCustomLinkMenu.add(map);
							}
						}
						menuList.add(menu);//navlist
					}
					// The complete menu list is persisted as navlist. Nothing is written when the
					// version matched.
					ObjectToFile.writeObject(mContext, menuList, "navlist", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try{
			// Runs last and independently of the stages above. getSettingFromServer itself does
			// nothing unless the context is MainActivity.
			getSettingFromServer(mContext);// 从服务器加载设置
		} catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Registers the device's push registration id with the server in the background. The target
     * path is first turned into an authenticated link by getAuthUrl, and both the result and any
     * failure are ignored.
     */
    public static void appEmessageRegister(final Context context) {
        EMobileTask.doAsync(context, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverUtil.getAuthUrl(context, "/api/workflow/workflowBatchOperation/appEmessageRegister");
                LogUtils.d("ValteNor", "注册到极光的接口 tourl ==> " + url);

                boolean isHuawei = WeaverUtil.isHuaWeiPhone();
                boolean isMi = WeaverUtil.isXiaoMiPhone();
                // phoneType comes from two device checks: isHuaWeiPhone gives '1', isXiaoMiPhone
                // gives '3' and wins if both are true, and neither gives '8'.
                String phoneType = isHuawei ? "1" : "";
                phoneType = isMi ? "3" : phoneType;
                phoneType = (!isHuawei && !isMi) ? "8" : phoneType;

                SharedPreferences sp = context.getSharedPreferences("pushSharePreferences", 0);
                // The id is read from the 'pushSharePreferences' file under JPushRegistrationID.
                // An empty string is sent if none was saved.
                String deviceId = sp.getString("JPushRegistrationID", "");

                Map<String, Object> params = new HashMap<>();
                params.put("deviceIds", deviceId);
                params.put("phoneType", phoneType);
                LogUtils.d("ValteNor", "注册到极光的接口 deviceId ==> " + deviceId);
                LogUtils.d("ValteNor", "注册到极光的接口 phoneType ==> " + phoneType);

                JSONObject result = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
                LogUtils.d("ValteNor", "注册到极光的接口 result ==> " + result);
                return result;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject data) {
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception data) {
            }
        });
    }

    /**
     * Opens the target of a server-defined message menu item. It posts the item's agent and link
     * together with the selected message ids, then opens the returned tourl. The current activity
     * is captured before the request and is used both for the loading observer and for starting
     * the screen.
     */
    public static void MsgMenuClick(final JSONObject item, final String msgids) {
        final String name = item.optString("name");
        final int openType = item.optInt("open_type", 1);
        JSONObject logo = item.optJSONObject("logo");
        logo.optString("media_id");
        final Activity activity = AppClose.getInstance().getCurrActivity();
        Observable.create(new ObservableOnSubscribe<JSONObject>() {

            @Override
            public void subscribe(ObservableEmitter<JSONObject> e) throws Exception {
                String currentServiceUrl = RongContext.getInstance().getCurrentServiceUrl();
                // The link endpoint lives under the IM service URL held by RongContext.
                String url = currentServiceUrl + "/api/agent/client/link/msg";

                Map<String, Object> params = new HashMap<>();
                String agentid = MessageUtils.getDataFromJson(item, "agentid");
                params.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
                params.put("agentid", agentid);
                params.put("msgids", msgids);
                params.put("linkurl", MessageUtils.getDataFromJson(item, "home_url"));
                params.put("em_client_type", "3");

                JSONObject result = OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, params);
                // corpid and agentid are added to the response so that onSuccess can pass them on
                // to WebViewActivity.
                result.put("corpid", RongContext.getInstance().getMsgMenuCorpid());
                result.put("agentid", agentid);

                if (result != null) {
                    e.onNext(result);
                    e.onComplete();
                } else {
                    e.onError(new Exception("请求接口失败"));
                }
            }
        }).compose(RxThreadUtils.<JSONObject>observableToMain())
                .subscribe(new BaseObserver<JSONObject>(activity, LanguageUtil.getText(WeaverApplication.application, "opening")) {
                    @Override
                    public void onSuccess(JSONObject result) {
                        try {
                            String errcode = result.optString("errcode");
                            if ("0".equals(errcode)) {
                                // open_type 2 hands tourl to an external app through ACTION_VIEW.
                                // Any other value, including the default 1, opens WebViewActivity
                                // with the item name as its title.
                                if (openType == 2) {
                                    String tourl = ActivityUtil.getDataFromJson(result, "tourl");
                                    Uri uri = Uri.parse(tourl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(activity, WebViewActivity.class);
                                    intent.putExtra("title", name);
                                    intent.putExtra("corpid", result.optString("corpid"));
                                    intent.putExtra("agentid", result.optString("agentid"));
                                    intent.putExtra("url", ActivityUtil.getDataFromJson(result, "tourl"));
                                    // toheaders, when present and non-empty, is forwarded to
                                    // WebViewActivity as JSON text.
                                    if (result.has("toheaders")) {
                                        JSONArray toheaders = ActivityUtil.getJSONArrDataFromJson(result, "toheaders");
                                        if (toheaders != null && toheaders.length() > 0) {
                                            intent.putExtra("toheaders", NBSJSONArrayInstrumentation.toString(toheaders));
                                        }
                                    }
                                    activity.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        LogUtils.showErrorLog("msgMenu", "onFail");
                    }
                });
    }

    /**
     * Decides whether a menu item appears for a message. The content class is mapped to a type
     * code from '1' (text) to '11' (unite), and the item's msgtype holds a comma-separated list of
     * those codes.
     */
    public static boolean isShowMsgMenu(Message msg, JSONObject item) {
        MessageContent content = msg.getContent();
        String msgType = null;
        if (content instanceof TextMessage) {
            msgType = "1";
        } else if (content instanceof ImageMessage) {
            msgType = "2";
        } else if (content instanceof GifEmojiMessage) {
            msgType = "3";
        } else if (content instanceof VoiceMessage) {
            msgType = "4";
        } else if (content instanceof LocationMessage) {
            msgType = "5";
        } else if (content instanceof FileMessage) {
            msgType = "6";
        } else if (content instanceof ShareUserInfoCardMsg) {
            msgType = "7";
        } else if (content instanceof NewRichContentMessage) {
            msgType = "8";
        } else if (content instanceof CustomShareMessage) {
            msgType = "9";
        } else if (content instanceof NoticeMessage) {
            msgType = "10";
        } else if (content instanceof UniteMessage) {
            msgType = "11";
        }

        // Messages whose send failed never show server menu items.
        if (msg.getSentStatus() == Message.SentStatus.FAILED) {
            return false;
        }

        String msgType0 = item.optString("msgtype");
        // An item with no type restriction, or a content class outside the mapping above, shows
        // the item.
        if (TextUtils.isEmpty(msgType0) || TextUtils.isEmpty(msgType)) {
            return true;
        }

        // Codes are compared exactly after splitting on commas. '1,2' matches text and image
        // messages, while ' 2' with a leading space would not match '2'.
        String[] msgTypes = msgType0.split(",");
        List<String> list = Arrays.asList(msgTypes);
        if (list.contains(msgType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads a '0' or '1' flag. A missing key, or any value other than '0' or '1', returns the
     * default. Example: '1' gives true, '0' gives false, and '2' or an unreadable value gives the
     * default.
     */
    private static boolean getConfigDefaultMethod(boolean defalue, JSONObject jsonObject, String key) {
        String value = null;
        try {
            if (!jsonObject.has(key)) {
                return defalue;
            }
            value = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if ("0".equals(value)) {
                return false;
            }
            if ("1".equals(value)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defalue;
    }

    /**
     * Reads an integer switch in which 1 and 2 both mean on. A missing key, or a value getInt
     * cannot read, returns the default; 0 or 3 return false.
     */
    public static boolean getConfigPhotoAndFile(boolean defaultValue, JSONObject jsonObject, String key) {
        int value;
        try {
            if (!jsonObject.has(key)) {
                return defaultValue;
            }
            value = jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value == 1 || value == 2;
    }

    /**
     * 从服务器上获取配置信息
     */
    private static void getSettingFromServer(final Context context) throws Exception {
        // Only MainActivity triggers the settings load, because the picture download is posted
        // through its runOnUiThread. The response replaces WeaverApplication.settingInfo, which
        // the password login reads for its encryption switch. A non-zero errcode leaves
        // settingInfo unchanged.
        if (!(context instanceof MainActivity)) {
            return;
        }

        String serverAddress = WeaverApplication.application.getServerAddress();
        String tourl = serverAddress + "/passport/getsetting?em_client_type=3";

        JSONObject result = OkHttpHelper.getInstance(context).getAndGetJson(tourl);
        String errcode = ActivityUtil.getDataFromJson(result, "errcode");
        if ("0".equals(errcode)) {
            Gson gson = new Gson();
            WeaverApplication.settingInfo = NBSGsonInstrumentation.fromJson(gson,
                    NBSJSONObjectInstrumentation.toString(result), SettingInfo.class);
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PictureUrlUtil.saveSettingAndDownPic(context);
                }
            });
        }
    }

    /**
     * 从Item子菜单里面获取数据
     * param: [serverAddress, jsonArray, index]
     */
    private static HashMap<String, String> getMenuChildDataHashMap(String serverAddress, JSONArray jsonArray, int index) throws JSONException {
        // Flattens one nav button into a string map. Icon URLs are made absolute against
        // serverAddress, and agentid and corpid are added only for btn_func '1'. A non-object
        // entry throws JSONException to the caller, which abandons the whole theme update.
        HashMap<String, String> pageMap = new HashMap<>();
        JSONObject menuPage = jsonArray.getJSONObject(index);
        pageMap.put("btn_id", ActivityUtil.getDataFromJson(menuPage, "btn_id"));
        pageMap.put("btn_name", ActivityUtil.getDataFromJson(menuPage, "btn_name"));
        pageMap.put("icon_default", FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(menuPage, "icon_default"), serverAddress));
        String btn_func = ActivityUtil.getDataFromJson(menuPage, "btn_func");
        pageMap.put("btn_func", btn_func);
            /*
            当btn_func=1时取出agentid和corpid
             */
        if ("1".equals(btn_func)) {
            JSONObject agentInfoData = ActivityUtil.getJSONFromJson(menuPage, "agent");
            pageMap.put("agentid", ActivityUtil.getDataFromJson(agentInfoData, "agentid"));
            pageMap.put("corpid", ActivityUtil.getDataFromJson(agentInfoData, "corpid"));
        }
        pageMap.put("btn_func_set1", ActivityUtil.getDataFromJson(menuPage, "btn_func_set1"));
        pageMap.put("btn_func_set2", ActivityUtil.getDataFromJson(menuPage, "btn_func_set2"));
        return pageMap;
    }

    /**
     * 获取当前应用的版本号
     */
    public static String getVersionName(Context context) {
        // Returns versionName from the package manager, or an empty string if the lookup throws. A
        // package without a versionName gives null.
        try {
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 拼接登录接口, 拨号登录
     */
    public static JSONObject LoginFromPhone(Context context, String registUrl, String phoneNum, String code) throws Exception {
        // SMS-code login. It posts the phone number and code with the same client fields as the
        // password login, but without encryption, loginUUID or server_url. Language, OS version
        // and model are each sent under two key spellings.
        HashMap<String, Object> loginParams = new HashMap<>();
        loginParams.put("mobile", phoneNum);
        loginParams.put("sms_code", code);
        loginParams.put("login_type", "1");
        loginParams.put("client_type", "3");
        loginParams.put("client_version", getVersionName(context));
        loginParams.put("device_id", getDeviceId(context));
        String language = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(language)) {
            loginParams.put("lang_type", language);
            loginParams.put("langType", language);
        } else {
            loginParams.put("lang_type", getLanguage(context));
            loginParams.put("langType", getLanguage(context));
        }
        loginParams.put("osVersion", Build.VERSION.SDK_INT + "");
        loginParams.put("clientModel", Build.MODEL + "");
        loginParams.put("client_model", Build.MODEL + "");

        JSONObject result = OkHttpHelper.getInstance(context).postJsonAndGetJson(registUrl, loginParams);
        return result;
    }

    /**
     * 重置密码接口
     *
     * @param context
     * @param url         重置密码接口
     * @param newPassword 新密码
     * @param phoneNum    电话号码
     * @param code        验证码
     */
    public static JSONObject resetPasswordFromPhone(Context context, String url, String newPassword, String phoneNum, String code) throws Exception {
        // Posts the new password together with the phone number and SMS code, exactly as given.
        HashMap<String, Object> loginParams = new HashMap<>();
        loginParams.put("mobile", phoneNum);
        loginParams.put("sms_code", code);
        loginParams.put("password", newPassword);

        JSONObject result = OkHttpHelper.getInstance(context).postJsonAndGetJson(url, loginParams);
        return result;
    }

    /**
     * Opens PersonCardActivity for a user id. An id may carry '|' plus the stored ryudid, and that
     * suffix is removed: with ryudid 'R1', 'u7|R1' becomes 'u7'. If no ryudid is stored, the
     * search text is just '|', so every bar in the id is removed.
     */
    public static void openPersonCard(final Activity activity, final String server, String baseUserId, String tenantId) {
        SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
        String RYUDID = sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        if (StringUtils.isNotEmpty(baseUserId) && baseUserId.contains("|" + RYUDID)) {
            intent.putExtra("baseUserId", baseUserId.replace("|" + RYUDID, ""));
        } else {
            intent.putExtra("baseUserId", baseUserId);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantId);
        activity.startActivity(intent);
    }

    /**
     * Same id clean-up as openPersonCard, but the activity is started for a result with the
     * caller's requestCode, so the caller's onActivityResult hears back.
     */
    public static void openPersonCardWithCallBack(final Activity activity, final String server, String baseUserId, String tenantId, int requestCode) {
        SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
        String RYUDID = sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        if (StringUtils.isNotEmpty(baseUserId) && baseUserId.contains("|" + RYUDID)) {
            intent.putExtra("baseUserId", baseUserId.replace("|" + RYUDID, ""));
        } else {
            intent.putExtra("baseUserId", baseUserId);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Person nodes whose id starts with 'a_' are not opened as cards. Their dialog link is fetched
     * in the background and shown in WebViewActivity. All other nodes open PersonCardActivity with
     * the node itself attached as an extra.
     */
    public static void openPersonCard(final Activity activity, final String server, final PersonNode personNode) {
        if (StringUtils.isNotEmpty(personNode.id) && personNode.id.startsWith("a_")) {
            EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    // When there is no user-type data for the id, the call returns null and the
                    // success callback then does nothing.
                    String userType2UrlData = MessageUtils.getUserType2UrlData(activity, personNode.id);
                    if (StringUtils.isNotEmpty(userType2UrlData)) {
                        JSONObject jsonObject = new JSONObject(userType2UrlData);
                        String currentServiceUrl = RongContext.getInstance().getCurrentServiceUrl();
                        String url = currentServiceUrl + "/api/agent/client/link/msg";

                        Map<String, Object> params = new HashMap<>();
                        params.put("em_client_type", "3");
                        String corpid = MessageUtils.getDataFromJson(jsonObject, "tenant_corpid");
                        String agentid = MessageUtils.getDataFromJson(jsonObject, "agentid");
                        params.put("corpid", corpid);
                        params.put("agentid", agentid);
                        params.put("linkurl", MessageUtils.getDataFromJson(jsonObject, "dialog_url"));
                        params.put("is_dialog", "1");
                        JSONObject result = OkHttpHelper.getInstance(activity).postJsonAndGetJson(url, params);
                        result.put("corpid", corpid);
                        result.put("agentid", agentid);
                        return result;
                    }
                    return null;
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject data) {
                    if (data != null) {
                        String errcode = ActivityUtil.getDataFromJson(data, "errcode");
                        if ("0".equals(errcode)) {
                            String RYUDID = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            Intent intent = new Intent(activity, WebViewActivity.class);
                            // The target id sent to the web view gets '|' plus ryudid appended,
                            // the reverse of the clean-up in openPersonCard.
                            intent.putExtra("conversation_click_targetId", personNode.id + "|" + RYUDID);
                            intent.putExtra("corpid", ActivityUtil.getDataFromJson(data, "corpid"));
                            intent.putExtra("agentid", ActivityUtil.getDataFromJson(data, "agentid"));
                            intent.putExtra("title", personNode.baseUserName);
                            intent.putExtra("url", ActivityUtil.getDataFromJson(data, "tourl"));
                            if (data.has("toheaders")) {
                                try {
                                    JSONArray toheaders = ActivityUtil.getJSONArrDataFromJson(data, "toheaders");
                                    if (toheaders != null && toheaders.length() > 0) {
                                        intent.putExtra("toheaders", NBSJSONArrayInstrumentation.toString(toheaders));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The web view is started only while the app is in the foreground;
                            // otherwise the fetched link is dropped.
                            if (PushManager.getInstance().isRunningInFront) {
                                activity.startActivity(intent);
                            }
                        } else {
                            // A non-zero errcode is shown as errmsg followed by ':' and the code.
                            String msg = ActivityUtil.getDataFromJson(data, "errmsg") + ":" + errcode;
                            ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(msg));
                        }
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception data) {
                    ExceptionWorkAndToast.ExceptionToast(activity, data);
                }
            }, false, true);
        } else {
            try {
                Intent intent = new Intent(activity, PersonCardActivity.class);
                intent.putExtra("personNode", personNode);
                intent.putExtra("baseUserId", personNode.id);
                intent.putExtra("server", server);
                intent.putExtra("tenantId", personNode.tenantId);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by requestPermissionsResult once the matching request has been granted.
     */
    public interface OnRequestPermissionsResultCallback {
        public void onRequestPermissionsResult();
    }

    /**
     * Called by requestPermission when the permission is already held. A later grant is reported
     * through OnRequestPermissionsResultCallback instead.
     */
    public interface OnRequestPermissionCallback {
        public void onRequestPermission();
    }

    /**
     * Either runs the callback at once, when the permission is held, or starts the system request
     * and returns. In the second case the callback is not called here, and the activity has to
     * route its result to requestPermissionsResult.
     */
    public static void requestPermission(Activity activity,String permission,int requestCode,OnRequestPermissionCallback onMyRequestPermissionCallback) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            onMyRequestPermissionCallback.onRequestPermission();
        }
    }

    /**
     * Handles a permission result for one request code: a grant calls the callback, and a denial
     * shows a tip built from the permission name. Results for other codes are ignored.
     * grantResults must hold at least one entry, because only the first one is read.
     */
    public static void requestPermissionsResult(String permission,Context context,int currentRequestCode,int requestCode, int[] grantResults, OnRequestPermissionsResultCallback onRequestPermissionsResultCallback) {
        if (currentRequestCode == requestCode) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsResultCallback.onRequestPermissionsResult();
            } else {
                Toast.makeText(context, checkPermissionTip(context, permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

	//权限获取失败提示
	private static String checkPermissionTip(Context mContext,String permission){
		// Builds a denial tip: the app name followed by a text chosen by permission group, matched
		// ignoring case. Any permission not listed gets a general text.
		String tip="";
		if(permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)){//录音权限
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_audio_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.CAMERA)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_camera_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)||permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_file_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS)||permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_address_book_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)||permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_location_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_CALENDAR)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_schedule_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_address_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_device_perssion");
		}else{
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_relative_perssion");
		}
		return tip;
	}
	
	/***
	 * @param mActivity
	 * @param permission
	 * @param tip
	 * @return
	 */
	public static boolean hasPermission(Activity mActivity,String permission,String tip){
		 // Below API 23 permissions are granted at install, so this returns true. From API 23 on,
		 // a missing permission shows the tip, starts an asynchronous request and returns false,
		 // and the caller has to try again after the user answers. Any exception also returns
		 // false.
		 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			  try {
			        int result = mActivity.checkSelfPermission(permission);
			        //判断是否已经申请权限
			        if(result != PackageManager.PERMISSION_GRANTED){
			         // The tip is shown before the system dialog. 100 is the request code the
			         // activity's result callback receives.
			         DisplayToast(mActivity, tip);
			         mActivity.requestPermissions(new String[]{permission}, 100);
			         return false;
			      }
		     }catch (Exception e){
		      e.printStackTrace();
		      return false;
		     }
		 } 
		 return true;
	}
	
	
	/**
	 * 创建新的联系人
	 */
	public static boolean doInsertIntoContact(Activity mActivity,final String name, String mobile,String telephone) {
		// Writes a new device contact. An empty raw contact is inserted first, and its id links
		// the name and phone rows added after it. A null name, mobile or telephone skips that row;
		// mobile is stored as TYPE_MOBILE and telephone as TYPE_WORK. Returns true only when the
		// permission was held and every insert ran. Without permission, or on any exception, it
		// returns false, possibly after the raw contact was already created.
		try {
			if(hasPermission(mActivity,Manifest.permission.WRITE_CONTACTS, LanguageUtil.getText(mActivity, "no_address_permission"))){
				ContentValues values = new ContentValues();
				android.net.Uri uri = mActivity.getContentResolver().insert(RawContacts.CONTENT_URI, values);
				long contact_id = ContentUris.parseId(uri);
				if(name!=null){
					values.clear();
					values.put(StructuredName.RAW_CONTACT_ID, contact_id);
					values.put(StructuredName.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
					int i = name.length() / 2;
					// Only DISPLAY_NAME carries the name; the given and family parts are written
					// empty.
					values.put(StructuredName.DISPLAY_NAME, name);
					values.put(StructuredName.GIVEN_NAME, "");
					values.put(StructuredName.FAMILY_NAME, "");
					mActivity.getContentResolver().insert(Data.CONTENT_URI, values);
				}
				if(mobile!=null){
					values.clear();
					values.put(Phone.RAW_CONTACT_ID, contact_id);
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, mobile);
					values.put(Phone.TYPE, Phone.TYPE_MOBILE);
					mActivity.getContentResolver().insert(Data.CONTENT_URI, values);
				}
				if(telephone!=null){
					values.clear();
					values.put(Phone.RAW_CONTACT_ID, contact_id);
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, telephone);
					values.put(Phone.TYPE, Phone.TYPE_WORK);
					mActivity.getContentResolver().insert(Data.CONTENT_URI, values);
				}
				return true;
			}
		} catch (Exception e) {
		}return false;
	}
	
	/**
	 * Shows a suggestion to turn on Wi-Fi when it is off. If WifiManager cannot be reached, the
	 * suggestion is shown anyway.
	 */
	public static  void tipLocalWifiMsg(Context mContext){
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
	        if(!wifiManager.isWifiEnabled()){  
	        	DisplayToast(mContext,LanguageUtil.getText(mContext, "suggest_open_wif"));
	        }  
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast(mContext,LanguageUtil.getText(mContext, "suggest_open_wif"));
		}
	}
	
	/**
	 * Turns Wi-Fi on through WifiManager when it is off. A toast is shown only when the call
	 * throws.
	 */
	public static  void openWify(Context mContext){
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
	        if(!wifiManager.isWifiEnabled()){  
	        	wifiManager.setWifiEnabled(true);  
	        }  
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast(mContext,LanguageUtil.getText(mContext, "foucuse_open_wifi_failed"));
		}
	}
	
	/**
	 * 生成二维码图像
	 * @param width
	 * @param height
	 * @param url
	 * @return
	 */
	public static Bitmap createQRImage(int width, int height,String url)
    {
        // Encodes url as a UTF-8 QR code of the given size and paints it into an ARGB_8888 bitmap.
        // Returns null for a null or empty url, or when encoding throws.
        try
        {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1)
            {
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if (bitMatrix.get(x, y))
                    {
                        // pixels is row-major, so for width 200, module (5, 2) lands at index 2 *
                        // 200 + 5 = 405. Set modules become opaque black and the rest opaque
                        // white.
                        pixels[y * width + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
	 * 是否为小米手机
	 * @return
	 */
	public static boolean isXiaoMiPhone(){
		// Compares Build.BRAND with two fixed names, ignoring case.
		try {
			return "xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 是否为华为手机
	 * @return
	 */
	public static boolean isHuaWeiPhone(){
		// Reads the system property ro.build.version.emui through reflection on the hidden
		// SystemProperties class. A non-empty value means true, and any reflection failure gives
		// false.
		try {
			Class<?> clzz = Class.forName("android.os.SystemProperties");
			Method method = clzz.getDeclaredMethod("get", new Class[] { String.class });
			String emuiVersion = (String)method.invoke(clzz, new Object[] { "ro.build.version.emui" });
			if (!StringUtils.isEmpty(emuiVersion)) {
				return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}
	
	
	/**
	 * Checks brand or manufacturer against one fixed name, ignoring case. Unlike isHuaWeiPhone, it
	 * reads no system property.
	 */
	public static boolean isBrandHuawei(){
	    return ("huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER));
	}
	
	/**
	 * Runs an 'am start' shell command for a known class name and logs the outcome; only
	 * 'DaKaActivity' is mapped to a command. When isHW is set, ' --user ' and the hashCode of the
	 * current UserHandle are appended. The call waits for the process. A non-zero exit logs every
	 * line of the error stream and shows a toast, and the process is destroyed at the end.
	 */
	public static void HuaWeiAmStartCmd(Context mContext,boolean isHW,String classCase){
		String command =""; 
		if(classCase.equals("DaKaActivity")){
			command="am start -n com.example.client/com.example.activity.DaKaActivity";
		}
		
        // 指定当前用户
        if (isHW) {
            UserHandle userHandle = android.os.Process.myUserHandle();
            int identifier = userHandle.hashCode();
            command += " --user " + identifier;
        }
        LogUtils.d("ShellCmd", "执行命令：" + command);

        // 执行命令
        BufferedReader reader = null;
        Process p = null;
        int result = -1;
        try {
            p = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (p == null) {
            return;
        }

        try {
            // 0 代表执行成功
            result = p.waitFor(); 
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (result != 0) {
            LogUtils.d("ShellCmd", "result：" + result);
            // 显示错误信息
            reader = null;
            // The error output is read only for a failed run, and the reader is closed near the
            // end.
            reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    LogUtils.d("ShellCmd", "报错信息：" + line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(mContext, "出错了，请查看 log", Toast.LENGTH_LONG).show();
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (p != null) {
            p.destroy();
        }
	}
	
	
	
	/**
     * 检测App是否开启模拟定位
     * 1. Android 6.0及以上直接返回false；
     * 2. Android 6.0以下直接读取系统开关状态即可；
     *
     * @return
     */
	public static boolean isOpenMockLocation(Activity context) {
        // From API 23 this always returns false. Below that, the legacy ALLOW_MOCK_LOCATION secure
        // setting decides, and 0 or any read failure means off.
        try {
        	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
        		return false;
        	}
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
    }
	
	
	
	public static boolean canUseStatueBar(){
		boolean canuse = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		return canuse;
	}
	
	/**
	 * Looks up the platform dimen status_bar_height by name. Returns 0 when the resource is not
	 * found.
	 */
	public static int getStatusBarHeight(Context context) {
	    int result = 0;
	    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    if (resId > 0) {
	        result = context.getResources().getDimensionPixelSize(resId);
	    }
	    return result;
	}
	
	/**
	 * Reads a string meta-data entry from this app's manifest. Returns null when either argument
	 * is null, the entry is missing, or the stored value is not a string.
	 */
	public static String getMetaValue(Context context,
			String metaKey) {
		String metaValue = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			Bundle bundle = ai!=null?ai.metaData:null;
			if (null != bundle) {
				metaValue = bundle.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return metaValue;
	}
	
	
	/**
	 * Inverts the stored isHResouseRirstLoaded flag. The result is true until that flag is set,
	 * and also true if the preferences cannot be read.
	 */
	public static boolean isHResouceFirstNotLoaded(){
		boolean isHResouseRirstLoaded =true;
		try {
			isHResouseRirstLoaded = WeaverApplication.mPref.getBoolean("isHResouseRirstLoaded", false);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
        return !isHResouseRirstLoaded;
	}
	
	/**
	 * Opens an IM private chat only while the IM client is connected and loginId is non-empty.
	 * Otherwise it shows a network message when the network is unavailable, and a general error in
	 * every other case.
	 */
	public static void openPrivateChatInEHelp(final Activity mContext,String loginId,String title,final String content){
		try {
			ConnectionStatus currentConnectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
			if(!WeaverUtil.isNull(loginId)&&currentConnectionStatus==ConnectionStatus.CONNECTED){
				RongIM.getInstance().startPrivateChat(mContext,loginId,title);
				if(StringUtils.isNotEmpty(content)){
					// The draft text is set 500 ms later on a Handler bound to the calling
					// thread's looper, after the chat screen has had time to create its input
					// provider. The calling thread must therefore have a Looper.
					Handler handle = new Handler();
					handle.postDelayed(new Runnable(){
						 @Override
						public void run() {
							TextInputProvider inputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
							inputProvider.setEditTextContent(content);
						}
					}, 500);
				}
				mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				if(currentConnectionStatus==ConnectionStatus.NETWORK_UNAVAILABLE){
					DisplayToast(mContext,LanguageUtil.getText(mContext, "network_impassability_and_check"));
				}else{
					DisplayToast(mContext,LanguageUtil.getText(mContext, "wexin_exception"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast(mContext,LanguageUtil.getText(mContext, "wexin_exception"));
		}
	}
	
	/**
	 * 打开电话
	 * @param mActicity
	 * @param telephone
	 * @param tip
	 */
	public static void callTel(Activity mActicity,String telephone,String tip){
		// Shows tip when the number is empty. Otherwise, once the CALL_PHONE check passes, it
		// opens a tel: URI, with the action set in the constructor replaced by ACTION_VIEW.
		// Nothing starts when no app handles the intent; in that case isExistIntentCanResponse
		// shows its own toast.
		if(WeaverUtil.isNull(telephone)){
			Toast.makeText(mActicity, tip, Toast.LENGTH_SHORT).show();
		}else{
			if(hasPermission(mActicity,Manifest.permission.CALL_PHONE,"您禁止了应用拨号权限")){
				Uri uri =Uri.parse("tel:"+telephone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				intent.setAction(Intent.ACTION_VIEW);
				if(WeaverUtil.isExistIntentCanResponse(intent, mActicity)){
					mActicity.startActivity(intent);
				}
			}
			
		}
	}
	
	
	/**
	 * 发送短信
	 * @param mActicity
	 * @param telephone
	 * @param tip
	 */
	public static void sendMsg(Activity mActicity,String telephone,String tip){
		// Opens an SMS composer for the number through ACTION_SENDTO with an smsto: URI, after the
		// SEND_SMS check. An empty number shows tip instead.
		if(WeaverUtil.isNull(telephone)){
			Toast.makeText(mActicity, tip, Toast.LENGTH_SHORT).show();
		}else{
			if(hasPermission(mActicity,Manifest.permission.SEND_SMS,"您禁止了应用短信权限")){
				Uri uri =Uri.parse("smsto:"+telephone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				if(WeaverUtil.isExistIntentCanResponse(intent, mActicity)){
					mActicity.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * 发送邮件
	 * @param mContext
	 * @param email
	 * @param tip
	 */
	public static void sendEmail(Context mContext,String email,String tip){
		// Opens a mail app for the address through a mailto: URI with ACTION_VIEW. Unlike calls
		// and SMS, no permission is checked.
		if(WeaverUtil.isNull(email)){
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
		}else{
			Uri uri =Uri.parse("mailto:"+email);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.setAction(Intent.ACTION_VIEW);
			if(WeaverUtil.isExistIntentCanResponse(intent, mContext)){
				mContext.startActivity(intent);
			}
		}
	}
	
	/**
	 * Builds the per-server, per-user key prefix used in mPref. The server address and base user
	 * id are concatenated and reduced to word characters, then every 'https' and then every 'http'
	 * inside is removed. Example: letters 'httpsab' plus id '7' reduce to 'ab7'. Returns an empty
	 * string on failure.
	 */
	public static String getServerAndUserString(){
		try {
			return getEnglishOrNomberForString(WeaverApplication.application.getServerAddress()+WeaverApplication.application.getBaseUserId()).replace("https", "").replace("http", "");
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return "";
	}  
	/**
	 * Shrinks a photo file to at most 640 pixels wide, turns it upright according to its EXIF
	 * orientation, and overwrites the same path as JPEG at the given quality. Returns null for an
	 * empty or missing path, an unreadable image or a failed decode.
	 */
	public static String resizePic(String path,int quality){
		if(!StringUtils.isEmpty(path)&&FileUtil.hasFile(path)){
			 int degree=0;
		        try {
		                ExifInterface exifInterface = new ExifInterface(path);
		                String ori= exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
		                // A missing orientation tag makes parseInt throw. The catch keeps degree
		                // at 0, so the image is not rotated.
		                int ori2=Integer.parseInt(ori);

		                switch (ori2) {
		                    case ExifInterface.ORIENTATION_ROTATE_90:
		                        degree = 90;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_180:
		                        degree = 180;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_270:
		                        degree = 270;
		                        break;
		                }
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }			
			System.gc();
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// A bounds-only decode, which fills opts.outWidth without loading the pixels.
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			//最大宽度为640，原图更窄时取原图宽度
			int maxWH = 640;
			
			
			int srcWidth =opts.outWidth;
			// maxWH drops to the source width for narrow images, so they are never enlarged. A
			// failed bounds decode leaves outWidth at or below zero, and the check below returns
			// null.
			if(srcWidth<maxWH){
				maxWH = srcWidth;
			}
			
			if(srcWidth  <= 0 || maxWH <= 0){
				return null;
			}
			
			//用于最后缩放
			int scaleSample = 1;//缩放倍数
			
			// Worked example: a 3000-pixel-wide photo halves while half the width still exceeds
			// 640, first 3000 to 1500 (sample 2), then 1500 to 750 (sample 4). 375 is not above
			// 640, so the loop stops. The file is decoded at about 750 wide, and scale = 640 /
			// 750, about 0.853, brings it to 640.
			while(srcWidth / 2 > maxWH){
				srcWidth /= 2;
				
				scaleSample *= 2;
			}
			
			float scale  = maxWH * 1.0f / srcWidth;
			opts.inJustDecodeBounds = false;
			
			// The real decode uses the power-of-two sample size and RGB_565, which has no alpha
			// and uses half the memory of ARGB_8888.
			opts.inDither = false;
			opts.inSampleSize = scaleSample;
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			// A 100 KB temporary buffer is handed to the decoder.
			opts.inTempStorage = new byte[100 * 1024];
			
			if(bitmap != null){
				bitmap.recycle();
			}
			
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			if(bitmap == null){
				return null;
			}
			
			Matrix m = new Matrix();
			// The scale is applied before the rotation, and 270 degrees is done as -90.
			m.postScale(scale, scale);
            //旋转照相的图片
            if (degree == 90) {
                m.postRotate((float) 90);
            } else if (degree == 270) {
                m.postRotate((float) -90);
            } else if (degree == 180) {
                m.postRotate((float) 180);
            }
			// createBitmap with filtering smooths the downscale. The result then replaces the
			// original file through saveBitmapFromCammerTool.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			
			return saveBitmapFromCammerTool(bitmap,path,quality);
		}
		return null;
	}
	/**
	 * Same steps as resizePic, but capped at 200 pixels wide, decoded as ARGB_4444 and scaled
	 * without filtering, again overwriting the source file. Example: a width of 1000 halves to 500
	 * and then to 250 (sample 4); 125 is not above 200, so scale = 200 / 250 = 0.8.
	 */
	public static String resizePicThuim(String path,int quality){
		if(!StringUtils.isEmpty(path)&&FileUtil.hasFile(path)){
			 int degree=0;
		        try {
		                ExifInterface exifInterface = new ExifInterface(path);
		                String ori= exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
		                int ori2=Integer.parseInt(ori);

		                switch (ori2) {
		                    case ExifInterface.ORIENTATION_ROTATE_90:
		                        degree = 90;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_180:
		                        degree = 180;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_270:
		                        degree = 270;
		                        break;
		                }
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }			
			System.gc();
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			//最大宽度为200，原图更窄时取原图宽度
			int maxWH = 200;
			
			
			int srcWidth =opts.outWidth;
			if(srcWidth<maxWH){
				maxWH = srcWidth;
			}
			
			if(srcWidth  <= 0 || maxWH <= 0){
				return null;
			}
			
			//用于最后缩放
			int scaleSample = 1;//缩放倍数
			
			while(srcWidth / 2 > maxWH){
				srcWidth /= 2;
				
				scaleSample *= 2;
			}
			
			float scale  = maxWH * 1.0f / srcWidth;
			opts.inJustDecodeBounds = false;
			
			opts.inDither = false;
			opts.inSampleSize = scaleSample;
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			opts.inPurgeable = true;
			opts.inTempStorage = new byte[100 * 1024];
			
			if(bitmap != null){
				bitmap.recycle();
			}
			
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			if(bitmap == null){
				return null;
			}
			
			Matrix m = new Matrix();
			m.postScale(scale, scale);
            //旋转照相的图片
            if (degree == 90) {
                m.postRotate((float) 90);
            } else if (degree == 270) {
                m.postRotate((float) -90);
            } else if (degree == 180) {
                m.postRotate((float) 180);
            }
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
			
			return saveBitmapFromCammerTool(bitmap,path,quality);
		}
		return null;
	}
	
	
		
    /**
     * 一些公用方法
     */
    public static String saveBitmapFromCammerTool(Bitmap startBitmap, String filePath, int savetype) {
        // Writes the bitmap as JPEG over filePath, creating or truncating the file, with savetype
        // used as the quality from 0 to 100. Returns the absolute path on success.
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {

            bos = new BufferedOutputStream(new FileOutputStream(file));

            startBitmap.compress(Bitmap.CompressFormat.JPEG, savetype, bos); // 将图片压缩到流中

            bos.flush();// 输出
            return file.getAbsolutePath();// 本地路径
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 保存失败时返回传入的路径
        return filePath;
    }

    /**
     * 获取字符串中的英文数字
     *
     * @param str
     * @return
     */
    public static String getEnglishOrNomberForString(String str) {
        // Keeps only word characters (letters, digits and underscore), so 'a-b_c 1.2' becomes
        // 'ab_c12'. A null input makes the matcher throw and returns an empty string.
        String value = "";
        Pattern p = null;
        Matcher m = null;
        try {
            p = Pattern.compile("[\\w]");
            m = p.matcher(str);
            while (m.find()) {
                value += m.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return value;
    }

    public static void loginInBack(final Activity context, final boolean weaverloglogin, final boolean showLoading) {
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(android.os.Message msg) {

                if (!context.isFinishing()) {// 页面没有关闭
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()) {
                        return;
                    } else {

                    }
                }

            }

        };
    }

    public static Callable<Boolean> asyncReLoginCallable(final Context context, final String appUrl,
                                                         final String phpUrl) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return loginToServer(context);
            }
        };
    }

    /**
     * 获取String数组指定下标值
     *
     * @param data
     * @param position
     * @return
     */
    public static String getStringFromArray(String[] data, int position) {
        // Returns data[position], or an empty string when data is null or position is out of
        // range. A null element is returned as null.
        String str = "";
        try {
            str = data[position];
        } catch (Exception e) {
            e.printStackTrace();

        }
        return str;
    }

    /**
     * 显示Toast信息。
     *
     * @param context
     * @param message
     */
    public static void DisplayToast(Context context, String message) {
        // Shows a long toast unless the message is null or empty. If showing it with the given
        // context throws, the toast is retried with the application context.
        try {
            if (!isNull((message))) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            try {
                if (!isNull((message))) {
                    Toast.makeText(WeaverApplication.application, message, Toast.LENGTH_LONG)
                            .show();
                }
            } catch (Exception ex) {
            }
            e.printStackTrace();
        }
    }

    /**
     * Fills the metrics from the activity's default display.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }

    /**
     * Converts dp to pixels with densityDpi / 160 and truncates the result. 10 dp at 480 dpi is 10
     * * 3 = 30 px, and 3.5 dp at 420 dpi is 9.1875, which gives 9.
     */
    public static int convertDpToPixel(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float px = dp * (displayMetrics.densityDpi / 160f);
        return (int) px;
    }

    /**
     * Flattens one calendar entry into a string map. Returns null when id is missing or empty. id,
     * title and notes are escaped with transferredString, and an absent enddate gets a fixed
     * far-future value.
     */
    public static Map<String, String> getCalToMap(JSONObject temp) {
        String id = getDataFromJson(temp, "id", true);
        if (isNull(id)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("id", id);
        map.put("title", getDataFromJson(temp, "title", true));
        map.put("startdate", getDataFromJson(temp, "startdate"));
        String enddate = getDataFromJson(temp, "enddate");
        if (enddate == null || "".equals(enddate)) {
            enddate = "2999-12-31 00:00:00";
        }
        map.put("enddate", enddate);
        map.put("createdate", getDataFromJson(temp, "createdate"));
        map.put("creatorid", getDataFromJson(temp, "creatorid"));
        map.put("creator", getDataFromJson(temp, "creator"));
        map.put("notes", getDataFromJson(temp, "notes", true));
        map.put("urgentlevel", getDataFromJson(temp, "urgentlevel"));
        map.put("touser", getDataFromJson(temp, "touser"));
        map.put("scheduletype", getDataFromJson(temp, "scheduletype"));
        map.put("alarmtype", getDataFromJson(temp, "alarmtype"));
        map.put("alarmstart", getDataFromJson(temp, "alarmstart"));
        map.put("alarmend", getDataFromJson(temp, "alarmend"));
        map.put("canFinish", getDataFromJson(temp, "canFinish"));
        map.put("canEdit", getDataFromJson(temp, "canEdit"));
        return map;
    }

    // 获取客户端country信息
    public static String getCountry(Context context) {
        // Follows the in-app language when multi-language is on, and the device default locale
        // otherwise.
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            return LocalManageUtil.getSetLanguageLocale(context).getCountry();
        } else {
            return Locale.getDefault().getCountry();
        }
    }

    /**
     * With multi-language on, returns the chosen locale's language, except that country TW gives
     * 'zh_TW'; otherwise returns the device default language. Example: a chosen zh-TW locale gives
     * 'zh_TW', while zh-CN gives 'zh'.
     */
    public static String getLanguage(Context context) {
        String language = "";
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            language = LocalManageUtil.getSetLanguageLocale(context).getLanguage();
            if ("TW".equalsIgnoreCase(LocalManageUtil.getSetLanguageLocale(context).getCountry())) {
                language = "zh_TW";
            }
            LogUtils.showErrorLog("langdebug", "WeaverUtil的getLanguage():===" + language);
        } else {
            LogUtils.showErrorLog("langdebug", "WeaverUtil的Locale.getDefault().getLanguage()===" + Locale.getDefault().getLanguage());
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    public static String getClientOsVer() {
        return Build.VERSION.RELEASE;
    }

    public static String getClientOs() {
        return Build.ID;
    }

    // 获取移动设备唯一id
    public static String getToken(Context context) {
        // Returns the SIM serial number, or an empty string when READ_PHONE_STATE is not granted.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return tm.getSimSerialNumber();
    }

    public static String getDeviceName() {
        try {
            // Uses the Bluetooth adapter's name. A device without an adapter throws inside the try
            // and gets an empty string.
            return BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * From Android 10 (API 29) the id is the ANDROID_ID setting. Before that it is the telephony
     * device id, which needs READ_PHONE_STATE and gives an empty string without it. A null id
     * falls back to Build.SERIAL, and any exception returns an empty string.
     */
    public static String getDeviceId(Context context) {
        try {
            // 获取设备标识
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                // 没有授权时返回空串
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                imei = tm.getDeviceId();
            }

            if (imei == null) {
                // 取序列号作机器标识
                imei = android.os.Build.SERIAL;
            }
            return imei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 图片根据像素尺寸缩放（default）
     *
     * @param bitmap
     * @param savePath
     */
    public static String resizePic(Bitmap bitmap, String savePath) {
        // Scales an in-memory bitmap to at most 640 pixels wide and saves it to savePath through
        // saveBitmap. The bitmap is round-tripped through JPEG at quality 100 so BitmapFactory can
        // decode it with a sample size. Example: a width of 2000 gives sample 2 (2000 to 1000,
        // then 500 is not above 640) and rate 640 / 1000 = 0.64. Widths up to 640 keep rate 1.
        Bitmap bitmapOrg_ = bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int bitmapWidth = bitmapOrg_.getWidth(); // 原图的宽
        int reqWidth = 640;// 指定要缩放图片的宽
        int scaleDivider = 1;// 缩放比例的参数
        float rate = 1.0f;// 缩放比例
        // 原图尺寸小的话 按原图
        reqWidth = reqWidth < bitmapWidth ? reqWidth : bitmapWidth;
        // A zero width returns null before any work is done.
        if (bitmapWidth <= 0 || reqWidth <= 0)// 原图或要缩放的尺寸 不大于0 返回null
        {
            return null;
        }

        if (bitmapWidth > reqWidth)//
            // 原图宽大于指定宽时，每次缩小一倍
        {
            while (bitmapWidth / 2 > reqWidth) {
                scaleDivider = scaleDivider * 2;
                bitmapWidth = bitmapWidth / 2;
            }
            rate = reqWidth * 1.0f / bitmapWidth;//
            // 缩放比例：让原图compress时缩放至指定尺寸
        }

        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = scaleDivider;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmapOrg_.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Bitmap mIcon = NBSBitmapFactoryInstrumentation.decodeStream(isBm, bounds, options);
        Bitmap scaledbitmap;
        Matrix matrix = new Matrix(); // 类似放大缩小变换操作的矩阵
        matrix.postScale(rate, rate); // 设置放大缩小参数：比例
        scaledbitmap = Bitmap.createBitmap(mIcon, 0, 0, mIcon.getWidth(),
                mIcon.getHeight(), matrix, true); // 按照放大缩小参数[不改原图]
        // 产生新图
        return saveBitmap(scaledbitmap, savePath);
    }

    /**
     * Same as saveBitmapFromCammerTool, with the quality fixed at 98.
     */
    public static String saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {

            bos = new BufferedOutputStream(new FileOutputStream(file));

            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, bos); // 将图片压缩到流中

            bos.flush();// 输出
            return file.getAbsolutePath();// 本地路径
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 保存失败时返回传入的路径
        return filePath;
    }

    // 重要信息弹窗
    public static void sureDialog(Activity context, String title, String message) {
        // Shows a simple alert with one confirm button that only closes it. Nothing is shown when
        // the activity is null, finishing or destroyed.
        if (context != null && !context.isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()) {
                return;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(LanguageUtil.getText(context, "sure"), null);
                builder.show();
            }
        }
    }


    /**
     * Only the message is used, and a null message becomes an empty string. The returned dialog is
     * non-cancelable whatever cancelable says.
     */
    public static Dialog createProgressDialog(Context context, CharSequence title,
                                              CharSequence message, boolean indeterminate, boolean cancelable) {
        String string;
        if (message == null) {
            string = "";
        } else {
            string = message.toString();
        }
        return createLoadingDialog(context, string);
    }


    /**
     * Inflates the loading layout into a non-cancelable dialog, and an empty msg hides the text
     * view. msg must not be null. When config blocks screenshots, FLAG_SECURE keeps the dialog out
     * of screenshots and recordings.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        if (msg.equals("") && msg.length() == 0) {// 如果用户没有输入提享信息
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);
        }

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // 防录屏
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }


    /**
     * 检查(并修复)访问路径不正确
     *
     * @return
     */
    public static String transformUrl(String url) {
        // Percent-encodes only braces and spaces: 'a b{c}' becomes 'a%20b%7Bc%7D', and a null url
        // gives an empty string. All other characters, including existing '%' escapes, are left
        // alone.
        if (null == url) {
            url = "";
        }
        url = url.replace("}", "%7D").replace("{", "%7B").replace(" ", "%20");
        return url;
    }

    /**
     * 字符串判空 * @param str * @return
     */
    public static boolean isNull(String str) {
        if (str == null || "".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * 从传入的Json对象中获取指定字段的String值（空值转化为""）
     *
     * @param item
     * @param key
     * @return
     */
    public static String getDataFromJson(JSONObject item, String key) {
        // Wraps JSonUtil.getString. The literal text 'null' becomes an empty string, and any
        // exception also gives an empty string.
        String result = "";
        try {
            result = JSonUtil.getString(item, key);
            if ("null".equals((result))) {
                result = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从传入的Json对象中获取指定字段的JSONArray值（空值转化为JSONArray）
     *
     * @param item
     * @param key
     * @return
     */
    public static JSONArray getArrDataFromJson(JSONObject item, String key) {
        // Returns an empty JSONArray, not null, when the key is missing or does not hold an array.
        try {
            return item.getJSONArray(key);
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    /**
     * 从传入的Json对象中获取指定字段的String值 is_escapes 是否需要将字符串转义
     *
     * @param item
     * @param key
     * @param is_escape
     * @return
     */
    public static String getDataFromJson(JSONObject item, String key, boolean is_escape) {
        // With is_escape set, the value is passed through transferredString for SQL text escaped
        // with '/'.
        String result = "";
        try {
            result = getDataFromJson(item, key);
            if (is_escape) {
                result = transferredString(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 将需要sql过滤的关键字转义 *
     *
     * @param source
     * @return
     */
    public static String transferredString(String source) {
        // Escapes SQL special characters with '/'. '/' is doubled first, so the escapes added
        // later are not doubled again, and a single quote becomes two. Example: 50%_a'b becomes
        // 50/%/_a''b.
        if (source == null) {
            source = "";
        }
        source = source.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]").replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
        return source;
    }


    /**
     * 获得SDK的版本号
     *
     * @return
     */
    public static int getAndroidSDKVersion() {
        // Parses the legacy Build.VERSION.SDK string, and returns 0 if parsing fails.
        int version = 0;
        try {
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * True when at least one activity can handle the intent. Otherwise shows the 'no_app' toast
     * and returns false.
     */
    public static boolean isExistIntentCanResponse(Intent intent, Context context) {
        PackageManager systemManager = context.getPackageManager();
        List<ResolveInfo> list = systemManager.queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            Toast.makeText(context, LanguageUtil.getText(context, "no_app"), Toast.LENGTH_LONG).show();
            // 不存在能处理Intent的项目
            return false;
        }
        // 存在能处理Intent的项目
        return true;
    }

    /**
     * Same check as isExistIntentCanResponse, without the toast.
     */
    public static boolean isExistIntentCanResponseWithNoTost(Intent intent, Context context) {
        PackageManager systemManager = context.getPackageManager();
        List<ResolveInfo> list = systemManager.queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            // 不存在能处理Intent的项目
            return false;
        }
        // 存在能处理Intent的项目
        return true;
    }

    // 获取指定路径的文件扩展名
    public static String getFileExtension(String path) {
        // Returns the text after the last '.', such as 'gz' for 'a.tar.gz', or an empty string
        // when there is no dot. A null path ends in the catch and also returns an empty string.
        try {
            String result = "";
            if (isNull(path) && path.contains(".")) {
                result = "";
            } else {
                int index = path.lastIndexOf(".");
                if (index == -1) {
                    result = "";
                } else {
                    path = path.substring(index + 1);
                    result = path;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getImageResIdByExtension(String fileExtension) {
        int imageRid = R.drawable.rc_default_portrait;
        return imageRid;
    }

    /**
     * 根据文件的扩展名，确定文件的类型
     *
     * @param filepath
     * @return
     */
    public static String fileType(String filepath) {
        // Maps the lower-cased text after the last dot to a MIME type, or to null when unknown.
        // The tests use endsWith, so a name without a dot is tested whole: 'mydoc' maps to the
        // Word type. '3gp' needs an exact match, and 'apk' returns the text 'apk' rather than a
        // MIME type.
        String type = null;
        if (filepath == null) {
            return null;
        }
        String filename = filepath.substring(filepath.lastIndexOf(".") + 1)
                .toLowerCase();

        if (filename.endsWith("docx")) {
            type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        } else if (filename.endsWith("xlsx")) {
            type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (filename.endsWith("doc")) {
            type = "application/msword";
        } else if (filename.endsWith("xls")) {
            type = "application/vnd.ms-excel";
        } else if (filename.endsWith("ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (filename.endsWith("pptx")) {
            type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (filename.endsWith("pdf")) {
            type = "application/pdf";
        } else if (filename.endsWith("html")) {
            type = "text/html";
        } else if (filename.endsWith("txt")) {
            type = "text/plain";
        } else if (filename.endsWith("png")) {
            type = "image/png";
        } else if (filename.endsWith("jpg") || filename.endsWith("jpeg")) {
            type = "image/jpeg";
        } else if (filename.endsWith("gif")) {
            type = "image/gif";
        } else if (filename.endsWith("bmp")) {
            type = "image/bmp";
        } else if (filename.endsWith("chm")) {
            type = "application/x-chm";
        } else if (filename.endsWith("zip")) {
            type = "application/zip";
        } else if (filename.endsWith("rar")) {
            type = "application/rar";
        } else if (filename.endsWith("cebx")) {
            type = "application/cebx";
        }else if (filename.endsWith("apk")) {
            type = "apk";
        } else if (filename.endsWith("tif")) {
            type = "image/tif";
        } else if (filename.endsWith("tiff")) {
            type = "image/tiff";
        } else if (filename.endsWith("mp4")) {
            type = "video/mp4";
        } else if (filename.endsWith("avi")) {
            type = "video/avi";
        } else if (filename.equals("3gp")) {
            type = "video/3gp";
        } else if (filename.endsWith("mp3")) {
            type = "audio/*";
        } else if (filename.endsWith("vcf")) {
            type = "text/x-vcard";
        }
        return type;
    }

    /**
     * 获取 指定QueryString里的参数
     *
     * @param url
     * @param paramName
     * @return
     */
    public static String getRequestParameterForUrl(String url, String paramName) {
        // Returns the first value of paramName from the URL's query. A URL without '?' is parsed
        // whole, because indexOf gives -1 and the substring starts at 0. Returns an empty string
        // for a null url and null when the parameter is absent.
        if (url == null) {
            return "";
        }

        int n = url.indexOf("?");
        String queryString = url.substring(n + 1);
        Map<String, List<String>> params = parseRequestQuerys(queryString);
        return params.get(paramName) == null ? null : params.get(paramName).get(0);
    }

    /**
     * 获取 指定QueryString里的参数
     *
     * @param queryString
     * @param paramName
     * @return
     */
    public static String getRequestParameter(String queryString, String paramName) {
        // Like getRequestParameterForUrl, but for a bare query string. Returns null when the
        // parameter is absent and an empty string if parsing throws.
        String result = "";
        try {
            Map<String, List<String>> params = parseRequestQuerys(queryString);
            result = params.get(paramName) == null ? null : params.get(paramName).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits on '&', then splits each piece into a name and a value; pieces without exactly two
     * parts are skipped. Repeated names collect their values in order, so 'a=1&b=2&a=3' gives a ->
     * [1, 3] and b -> [2], and callers read the first value. Any exception returns what was parsed
     * so far.
     */
    public static Map<String, List<String>> parseRequestQuerys(String queryString) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        try {
            String[] its = StringUtils.split(queryString, '&');

            for (String it : its) {
                String[] pair = StringUtils.split(it, "=", 2);
                if ((pair == null) || (pair.length != 2)) {
                    continue;
                }
                List<String> vs = params.get(pair[0]);
                if (vs == null) {
                    vs = new ArrayList<String>();
                }
                vs.add(pair[1]);
                params.put(pair[0], vs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Stores the chat-helper unread count, text and time in mPref. The same time is written both
     * as the original time and as the sort time.
     */
    public static void SaveRIMMsgData(int rim_UnRead, String rim_Content,
                                      long rim_Time) {
        SharedPreferences.Editor mEditor = WeaverApplication.mPref.edit();
        // 保存融云转递消息[当前未读条数]
        mEditor.putInt("_chatHelpUnRead", rim_UnRead);
        // 保存融云转递消息[当前消息内容]
        mEditor.putString("_chatHelpContent", rim_Content);
        // 保存融云转递消息[原始时间]
        mEditor.putString("_chatHelpTime", Long.toString(rim_Time));
        // 保存融云转递消息[排序时间]
        mEditor.putString("_chatHelpSortTime", Long.toString(rim_Time));
        mEditor.commit();
    }


    /**
     * Sends images one after another, each send waiting for the previous callback; then the first
     * path is removed and the rest are sent recursively. The last remaining path goes through the
     * overload without a callback, which ends the chain. pathList is consumed and must support
     * remove: a fixed-size list throws on remove, and the chain stops quietly. A failed send does
     * not stop the chain.
     */
    public static void sendImageMessage(final List<String> pathList, final Conversation.ConversationType mConversationType, final String targetId, final Context mContext, boolean isPictureOriginal){
        if(pathList.size() > 0){
            if(pathList.size() == 1){
                sendImageMessage(targetId,mConversationType,pathList.get(0),mContext,isPictureOriginal);
            }else{
                sendImageMessage(targetId,mConversationType,pathList.get(0),mContext, new sendImageCallback() {
                    @Override
                    public void onSuccess() {
                        try{
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    sendImageMessage(pathList, mConversationType, targetId, mContext,isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        try{
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    sendImageMessage(pathList, mConversationType, targetId, mContext,isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },isPictureOriginal);
            }
        }
    }

    /**
     * Saves the bitmap as JPEG at quality 20 into getFilePath, under a name made from the current
     * time in milliseconds. Returns the absolute path, or null on an I/O failure.
     */
    public static String saveBitmap(Bitmap bitmap, Context context){
        try {
            File file = new File(getFilePath(context), System.currentTimeMillis()+".png");
            if(file.exists()){
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                out.flush();
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Picks a photo directory under the app's folder on external storage when it is mounted, and
     * under internal files otherwise. The directory is created if needed.
     */
    public static  String getFilePath(Context mContext) {
        String sdState = Environment.getExternalStorageState();
        File sdDir  = null;
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory();
        }

        String path = null;
        if (sdDir!=null) {
            path = sdDir.toString();
        }

        if (path == null) {
            String path_cacheDir = mContext.getFilesDir().getPath() + "data/photo";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        } else {
            String path_cacheDir = path + "/Android/data/"+mContext.getPackageName()+"/photo";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        }
    }

    /**
     * Same choice as getFilePath for the EmobileDownLoad folder, which on external storage sits at
     * the storage root.
     */
    public static String getEmobileDownLoadFilePath(Context mContext) {
        String sdState = Environment.getExternalStorageState();
        File sdDir  = null;
        if (sdState.equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory();
        }

        String path = null;
        if (sdDir!=null) {
            path = sdDir.toString();
        }

        if (path == null) {
            String path_cacheDir = mContext.getFilesDir().getPath() + "EmobileDownLoad";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        } else {
            String path_cacheDir = path + "/EmobileDownLoad";
            File speechDir = new File(path_cacheDir);
            speechDir.mkdirs();
            return path_cacheDir;
        }
    }

    /**
     * Runs a raw query and returns each row as a map from column name to string. Any exception is
     * swallowed, so a bad query gives an empty or partial list. The cursor is always closed.
     */
    public static ArrayList<Map<String, String>> queryBySql(String sql, SQLiteDatabase db) {
        ArrayList<Map<String, String>> QueryReturn = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            cursor = ((db instanceof SQLiteDatabase) ? NBSSQLiteInstrumentation.rawQuery(db,sql,null):db.rawQuery(sql, null));
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> tmp = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    tmp.put(cursor.getColumnName(i), cursor.getString(i));
                }
                QueryReturn.add(tmp);
            }
        } catch (Exception ex) {
        } finally {
            //关闭游标
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return QueryReturn;
    }

    /**
     * Both this and ClearMapInstance clear the map shared through WeaverApplication.ryMap; neither
     * creates a new map.
     */
    public static void createMapInstance(){
        WeaverApplication.ryMap.clear();
    }

    public static void ClearMapInstance(){
        WeaverApplication.ryMap.clear();
    }

    /**
     * Returns the application-wide map itself, so changes made by a caller are visible everywhere.
     */
    public static Map<String, String> getMap(){
        return WeaverApplication.ryMap;
    }

    /**
     * Replaces the shared map, and later clears then act on the map passed in here.
     */
    public static void setMap(Map<String, String> map){
        WeaverApplication.ryMap = map;
    }

    /**
     * @Description 将资源文件保存为图片，文件已存在时直接返回其路径
     *
     * @return 图片的路径，失败返回null
     */
    public static String getPathFromDrawable(int drawableId,String filename,Context mContext) {
        // Copies a raw resource into the photo directory once and returns its path. The file name
        // joins the id and filename, so a repeat call finds the file and skips the copy. Returns
        // null if anything fails.
        File myCaptureFile = null;
        try {
            myCaptureFile = new File(getFilePath(mContext),drawableId+"_"+filename+"_rong.png");
            if(myCaptureFile.exists()){
                return myCaptureFile.getAbsolutePath();
            }

            // try-with-resources closes both streams even when the copy fails, and the copy uses
            // an 8 KB buffer.
            try (InputStream is = mContext.getResources().openRawResource(drawableId);
                 FileOutputStream bos = new FileOutputStream(myCaptureFile)) {
                byte[] buffer = new byte[8192];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, count);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return myCaptureFile.getAbsolutePath();
    }


    /**
     * 获取Html源码
     */
    public static String getHTML(String url) throws Exception {
        // Downloads the page at url and returns its body, decoding each 1 KB chunk as UTF-8. An
        // IOException returns whatever was read so far.
        StringBuffer sb = new StringBuffer();
        try {
            URLConnection conn = new URL(url).openConnection();
            InputStream in = NBSInstrumentation.openConnection(conn).getInputStream();
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf, 0, buf.length)) > 0) {
                    sb.append(new String(buf, 0, len, StandardCharsets.UTF_8));
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 从字符串中获取图片的URL
     */
    public static List<String> getImageUrl(String html) {
        // Returns each whole '<img ...>' tag found in html, or null if matching throws.
        try {
            String r = "<img.*src=(.*?)[^>]*?>";
            Matcher m = Pattern.compile(r).matcher(html);
            List<String> list = new ArrayList<String>();
            while (m.find()) {
                list.add(m.group());
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从图片URL的List中获取单个URL
     */
    public static List<String> getImageSrc(List<String> listImageUrl) {
        // Pulls out text starting with 'http:' from each tag, up to the first quote, '>' or
        // whitespace. The trailing delimiter is removed by dropping the match's last character.
        List<String> listImageSrc = new ArrayList<String>();
        try {
            for (String image : listImageUrl) {
                String r = "http:\"?(.*?)(\"|>|\\s+)";
                Matcher m = Pattern.compile(r).matcher(image);
                while (m.find()) {
                    listImageSrc.add(m.group().substring(0, m.group().length() - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listImageSrc;
    }

    /**
     * 获取url地址
     */
    public static String getUrlfromString(String str) {
        // Returns the first http, https or ftp URL found in str, or an empty string. The CRLF
        // appended after a match is removed again at the end.
        StringBuffer sb = new StringBuffer();
        try {
            Pattern pattern = Pattern
                    .compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(str);
            if (m.find()) {
                sb.append(m.group());
                sb.append("\r\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString().replaceAll("\r\n", "");
    }

    /**
     * 将图片换成Base64编码
     *
     * @param imgFile 待处理的图片
     */
    public static String imageToBase64(String imgFile) {
        // Reads the whole file into memory, sized by available(), and returns it as Base64 with
        // all line breaks removed. Returns null if the file cannot be read.
        InputStream in;
        byte[] data = null;
        try {
            in = new FileInputStream(imgFile);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        String base64 = Base64.encodeToString(data,Base64.DEFAULT);
        base64 = base64.replaceAll("\r", "");
        base64 = base64.replaceAll("\n", "");
        return base64;
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inverse of dip2px, also rounded: 100 px at density 3 is 33.33 + 0.5, which gives 33 dp.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Uses scaledDensity, which includes the user's font-size setting: 14 sp at 3.3 is 46.2 + 0.5,
     * which gives 46 px.
     */
    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Returns the top of the content view inside the window, which is 0 until layout has placed
     * it.
     */
    public static int getTopBarHeight(Activity act){
        View v = act.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        int contentTop = v.getTop();
        return contentTop;
    }

    public static int getDeviceHeight(Context context){
        Point p = getDeviceSize(context);
        return p.y;
    }

    /**
     * API 13 and up uses Display.getSize; older versions use the deprecated getWidth and
     * getHeight.
     */
    public static Point getDeviceSize(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if ( currentapiVersion< 13 ) {
            point.x =wm.getDefaultDisplay().getWidth();
            point.y = wm.getDefaultDisplay().getHeight();
        }else  if ( currentapiVersion >= 13 ) {
            wm.getDefaultDisplay().getSize(point);
        }
        return point;
    }

    /**
     * Highlights every case-insensitive occurrence of keyword in color. A text of 15 or more
     * characters whose match starts at index 10 or later is shortened to '...', the three
     * characters before the match, and the rest. Example: keyword 'key' in 'abcdefghijklmnoKEY'
     * (index 15) gives '...mnoKEY'. If keyword is absent, substring throws and the text stays
     * whole.
     */
    public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
        try {
            if(text.length() >= 15){
                int index = text.toUpperCase().indexOf(keyword.toUpperCase());
                String beforeKeyWord = text.substring(0,index);
                if(beforeKeyWord.length() >= 10){
                    text = "..." + text.substring(index-3,index)+text.substring(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SpannableString s = new SpannableString(text);
        // Pattern.quote makes the keyword literal, so characters such as '.' or '+' are not
        // treated as regex syntax.
        Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(s);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            s.setSpan(new ForegroundColorSpan(color), start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * True when the package is installed. GET_UNINSTALLED_PACKAGES also finds packages that were
     * uninstalled but kept their data.
     */
    public static boolean checkPackage(String packageName,Context  context) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 设置背景颜色,解析RGB颜色值
     * @param view
     * @param RGB
     */
    public static boolean setViewBackgroudColor(View view,String RGB){
        // Parses RGB with Color.parseColor and applies it. Returns false for empty or invalid
        // text. A parsed value of 0, as for '#00000000', is also treated as not set.
        int bgColor = 0;
        if(StringUtils.isNotEmpty(RGB)) {
            try {
                bgColor = Color.parseColor(RGB);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if(bgColor!=0) {
            view.setBackgroundColor(bgColor);
            return true;
        }
        return false;
    }

    /**
     * TextView设置字体颜色,解析RGB颜色值
     * @param tv
     * @param RGB
     */
    public static boolean setTextViewColor(TextView tv,String RGB){
        // Same rules as setViewBackgroudColor, applied to the text colour.
        int bgColor = 0;
        if(StringUtils.isNotEmpty(RGB)) {
            try {
                bgColor = Color.parseColor(RGB);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if(bgColor!=0) {
            tv.setTextColor(bgColor);
            return true;
        }
        return false;
    }

    /**
     * @Description 从Json字符串中解析值
     * @return null表示失败
     */
    public static String getStringFromJsonStr(String jsonStr,String key) {
        // Returns null when jsonStr is not valid JSON, and otherwise the result of
        // getDataFromJson.
        String res = null;

        try {
            JSONObject json=new JSONObject(jsonStr);
            res = getDataFromJson(json,key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 获取保存图片的目录
     *
     * @param context
     */
    private static String getDataPath(Context context) {
        // Ensures an img_cache folder under the package name, on external storage when it is
        // mounted and inside internal files otherwise. Returns the path with a trailing '/'.
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/img_cache";
        } else {
            path = context.getFilesDir().getPath() + "/" + context.getPackageName() + "/img_cache";
        }
        if (!path.endsWith("/")) {
            path = path + "/";
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Euclidean distance, so (0, 0) to (3, 4) is 5.
     */
    public static double distance(float  px1,float  py1,float  px2,float  py2){
        double length = Math.sqrt((px1-px2)*(px1-px2)+(py1-py2)*(py1-py2));
        return length;
    }

    /**
     * Computes luma as 0.299 R + 0.587 G + 0.114 B, truncated, and returns true at 125 or above.
     * Example: '#808080' gives 128 and true, while '#404040' gives 64 and false. Invalid text
     * makes parseColor throw to the caller.
     */
    public static boolean isLowRGB(String colorCode){
        int color = Color.parseColor(colorCode);
        int r=Color.red(color);
        int g=Color.green(color);
        int b=Color.blue(color);
        int value = (int) (r * 0.299 + g * 0.587 + b * 0.114);
        return (value >= 125);
    }

    /**
     * Encrypts UTF-8 text with des3EncodeCBC and returns it as Base64 in DEFAULT form, which
     * inserts line breaks into long output.
     */
    public static String getEncString(String param) {
        String str = "";
        try {
            str = android.util.Base64.encodeToString(des3EncodeCBC(param.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        } catch (Throwable e) {
            throw e;
        }
        return str;
    }

    /**
     * Reverses getEncString: Base64 decode, DESede decrypt, then decode as UTF-8 text.
     */
    public static String getDesString(String param){
        String str = "";
        try {
            str = new String(des3DecodeCBC(Base64.decode(param,Base64.DEFAULT)),StandardCharsets.UTF_8);

        } catch (Throwable e) {
            throw e;
        }
        return str;
    }


    /**
     * DESede in CBC mode with PKCS5 padding, keyed from the emobile_ke string resource and using
     * the shared iv. DESedeKeySpec needs at least 24 key bytes. Any failure is logged and null is
     * returned.
     */
    public static byte[] des3EncodeCBC(byte[] data) {
        byte[] bytes =null;
        try {
            DESedeKeySpec spec = new DESedeKeySpec(WeaverApplication.application.getResources().getString(R.string.emobile_ke).getBytes());//key
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
            SecretKey key = keyfactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ips);
            bytes = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Mirror of des3EncodeCBC in decrypt mode. A wrong key, a wrong vector or bad padding returns
     * null.
     */
    public static byte[] des3DecodeCBC(byte[] data) {
        byte[] bytes =null;
        try {
            DESedeKeySpec spec = new DESedeKeySpec(WeaverApplication.application.getResources().getString(R.string.emobile_ke).getBytes());//key
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("desede");
            SecretKey key = keyfactory.generateSecret(spec);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ips);
            bytes = cipher.doFinal(data);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Returns a code from the device default locale: 'en' gives '8', Chinese in CN gives '7', and
     * Chinese elsewhere gives '9'. Anything else, including an empty language, gives '10'.
     */
    public static String getLocalLanguage() {
        String langCode = "10";
        try {
            Locale local = Locale.getDefault();
            String language = local.getLanguage();
            if (StringUtils.isNotEmpty(language)) {
                if (language.equals("en")) {
                    langCode = "8";
                } else if (language.equals("zh")) {
                    String country = local.getCountry();
                    if (country.equals("CN")) {
                        langCode = "7";
                    } else {
                        langCode = "9";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return langCode;
    }

    /**
     * 压缩后保存图片路径
     */
    public static String getCompresssSaveFilePath() {
        // Builds the compress-cache path under getRootFilePath. Only the variant for mounted
        // storage ends with '/'.
        String filePath2;
        boolean hassdcard = hasSDCard();
        if (hassdcard) {
            // 存放在SD卡里面
            filePath2 = getRootFilePath() + "weaver/cache/CompressFiles/";
        } else {
            // 存放在internal里面
            filePath2 = getRootFilePath() + "weaver/cache/CompressFiles";
        }
        return filePath2;
    }
    /**
     * 判断有没有SD卡
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }


    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";// filePath:/sdcard/Android/data/
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/"; // filePath: /data/data/
        }
    }

    /**
     * Sends a launch request through the IWXAPI created for appId. A null path leaves the
     * request's path unset.
     */
    public static void openSmallRoutine(Context context,String appId,String originid,String path, int type) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originid; // 小程序原始id
        if (path!=null&&path!="")
            req.path =path;
        req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Fetches a card signature from the server on a background thread. Then, on the main thread,
     * it stores the returned appid in WXAppid, registers it and sends a card-picker request.
     * Nothing is sent when the request failed and returned null.
     */
    public static void openWXTicket(Context context) {
        AsyncTask<String, String, JSONObject> task = new AsyncTask<String, String, JSONObject>() {
            private String cardSign;
            private String appid;
            private String timestamp;
            private String nonceStr;
            IWXAPI api ;
            @Override
            protected JSONObject doInBackground(String... strings) {
                String url = WeaverApplication.application.getServerAddressNoEmp()+"/emp/api/third/wx/card";
                JSONObject jsonObject = null;
                try {
                    jsonObject = OkHttpHelper.getInstance(context).getAndGetJson(url);
                    cardSign = ActivityUtil.getDataFromJson(jsonObject,"cardSign");
                    appid = ActivityUtil.getDataFromJson(jsonObject,"appid");
                    timestamp = ActivityUtil.getDataFromJson(jsonObject,"timestamp");
                    nonceStr = ActivityUtil.getDataFromJson(jsonObject,"nonceStr");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    LogUtils.showErrorLog("wx",!(jsonObject instanceof JSONObject) ? jsonObject.toString():NBSJSONObjectInstrumentation.toString(jsonObject));
                }
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (jsonObject != null) {
                    String jsonStr = !(jsonObject instanceof JSONObject) ? jsonObject.toString():NBSJSONObjectInstrumentation.toString(jsonObject);
                    if (StringUtils.isNotEmpty(jsonStr)) {
                        WXAppid = appid;
                        api = WXAPIFactory.createWXAPI(context, WXAppid, false);
                        api.registerApp(WXAppid);
                        ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
                        req.appId = appid;
                        // The request is fixed to invoice cards, a SHA1 signature and multiple
                        // selection. The signature, nonce and timestamp come from the server
                        // response.
                        req.cardType = "INVOICE";
                        req.signType = "SHA1";
                        req.cardSign = cardSign;
                        req.nonceStr = nonceStr;
                        req.timeStamp = timestamp;
                        req.canMultiSelect = "1";
                        api.sendReq(req);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * 蚂蚁金服拉起授权
     */
    public static void openAuth(Activity activity, CallBackFunction callBack) {
        // Builds the parameter map for the invoice authorization flow and passes it, with
        // callBack, to LibPayDelegate.
        Map<String,String> map =new HashMap<String,String>();
        map.put("bizKey","bizParams");
        map.put("startMultApp","YES");
        map.put("url","/www/invoiceSelect.htm?scene=INVOICE_EXPENSE&einvMerchantId=YOUR_MERCHANT_ID&serverRedirectUrl=https://h5.mypiaojia.com/invoiceWeb/build/#/auth/alipay");
        LibPayDelegate.invoiceInfoAuthExec(activity,map,false,callBack);
    }

    /**
     * Callback for sendImageMessage. The chain in the list overload moves on after either outcome.
     */
    public abstract static class sendImageCallback{


        /**
         * 回调操作成功
         *
         */
        public abstract void onSuccess();


        /**
         * 回调发送异常
         */
        public abstract void onError();
    }


	/**
	 * Applies an init response that was fetched elsewhere, using the same rules as
	 * cacheServerConfigData for user, top, undisturb, config, watermark and search data. It does
	 * less: hrm flags need hrm_info's own zero errcode, removed top entries are not purged from
	 * the database, and msg_info is only cached. It also reads wellsign_bigFile_length, has no
	 * fingerprint, task, menu or navigation steps, and ends with getSettingFromServer.
	 */
	public static void cacheServerConfigDataFromH5(Context context, JSONObject res) {
		String version = null;
		try {
			//watermark_seting start
			try {
				// The cached watermark and version are loaded first, so the comparison below can
				// skip an unchanged watermark.
				Watermark watermarkData = (Watermark) ObjectToFile.readObject(context, "WaterMarkData", "");
				WeaverApplication.config.watermarkData = watermarkData;
			} catch (Exception e) {
				e.printStackTrace();
			}

			String cacheVersion;
			try {
				cacheVersion = (String) ObjectToFile.readObject(context, "Watermark_Version", "");
			} catch (Exception e) {
				e.printStackTrace();
				cacheVersion = "";
			}
			if (cacheVersion == null) {
				cacheVersion = "";
			}
			//watermark_seting end

			JSONObject version_result = res;

			/*start_config_info*/
			JSONObject config_info = null;
			try{

				String errcode = ActivityUtil.getDataFromJson(res, "errcode");
				// Everything in this block needs a zero top-level errcode; otherwise only the
				// watermark fallback applies.
				if("0".equals(errcode)){
					//人事设置
					WeaverApplication.top_info=null;
					WeaverApplication.undisturb_info=null;
					try {
						JSONObject hrm_info = ActivityUtil.getJSONFromJson(res, "hrm_info");

						String hrm_info_errcode = ActivityUtil.getDataFromJson(hrm_info, "errcode");
						if ("0".equals(hrm_info_errcode)) {
							JSONObject hrm_setting = ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");
							WeaverApplication.config.enable_mobile_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_mobile_contacts"));
							WeaverApplication.config.enable_my_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_group"));
							WeaverApplication.config.enable_my_attend = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_attend"));
							WeaverApplication.config.enable_org = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_org"));
							WeaverApplication.config.enable_my_dept = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_dept"));
							WeaverApplication.config.enable_my_sub = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_sub"));
							WeaverApplication.config.enable_comm_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_group"));
							WeaverApplication.config.enable_comm_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_contacts"));
							WeaverApplication.config.enable_my_branch = "1".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_branch"));
						}
					} catch (Exception e){
					}
					try {
						//通讯录
						JSONObject sync_info = ActivityUtil.getJSONFromJson(res, "sync_info");

						WeaverApplication.config.usercard_local = ActivityUtil.getDataFromJson(sync_info, "usercard_local");
						WeaverApplication.config.usercard_url = ActivityUtil.getDataFromJson(sync_info, "usercard_url");
						WeaverApplication.config.enable_sync = "1".equals(sync_info.optString("enable_sync", "0"));

						if (WeaverApplication.config.enable_sync) {
							WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(sync_info, "sync_url");
							WeaverApplication.config.sync_cycle = ActivityUtil.getDataFromJson(sync_info, "sync_cycle");
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						JSONObject user_info = ActivityUtil.getJSONFromJson(res, "user_info");
						WeaverApplication.config.contacts.work_status_icon = ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
						WeaverApplication.config.contacts.work_status_text = ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
						WeaverApplication.config.contacts.work_status_edit= ActivityUtil.getDataFromJson(user_info, "work_status_edit");
						WeaverApplication.config.contacts.gender = ActivityUtil.getDataFromJson(user_info, "gender");
						WeaverApplication.config.contacts.nickName = ActivityUtil.getDataFromJson(user_info, "base_nick_name");
						WeaverApplication.config.contacts.mobile = ActivityUtil.getDataFromJson(user_info, "mobile");
						WeaverApplication.config.contacts.avatar = ActivityUtil.getDataFromJson(user_info, "avatar");
						LogUtils.d("ValteNor", "WeaverUtil avatar ==> " + WeaverApplication.config.contacts.avatar);
						WeaverApplication.config.contacts.userName = ActivityUtil.getDataFromJson(user_info,"base_user_name");
						WeaverApplication.config.contacts.userId = ActivityUtil.getDataFromJson(user_info,"base_user_id");
						WeaverApplication.config.contacts.email = ActivityUtil.getDataFromJson(user_info,"email");
						WeaverApplication.config.contacts.birthday = ActivityUtil.getDataFromJson(user_info,"birthday");

						JSONObject json = ActivityUtil.getJSONFromJson(res, "top_info");

						if (json != null) {
							String version_top=ActivityUtil.getDataFromJson(json, "version");
							String  errcodes  = ActivityUtil.getDataFromJson(json, "errcode");
							if (StringUtils.isNotEmpty(errcodes)) {
								if (errcodes.equals("0")) {
									WeaverApplication.top_info = json;
									String top_version = null;
									try {
										top_version = (String) ObjectToFile.readObject(context, "top_version", "");
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (StringUtils.isNotEmpty(version_top) && ((!version_top.equalsIgnoreCase(top_version)))) {
										ObjectToFile.writeObject(context, json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString(), "top_info", null);
										ObjectToFile.writeObject(context, version_top, "top_version", "");
									}
									RongContext.getInstance().getEventBus().post(new Event.AddSpecialConversationsEvent());
								}
							}
						}

						//加载top_info
						if (WeaverApplication.top_info == null) {
							try {
								WeaverApplication.top_info = new JSONObject((String) ObjectToFile.readObject(context, "top_info", null));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						json = ActivityUtil.getJSONFromJson(res, "undisturb_info");
						if (json != null) {
							String undisturb_info=ActivityUtil.getDataFromJson(json, "version");
							String  errcodes  = ActivityUtil.getDataFromJson(json, "errcode");
							if (StringUtils.isNotEmpty(errcodes)) {
								if (errcodes.equals("0")) {
									WeaverApplication.undisturb_info = json;
									String undisturb_info_version = null;
									try {
										undisturb_info_version = (String) ObjectToFile.readObject(context, "undisturb_version", "");
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (StringUtils.isNotEmpty(undisturb_info) && (!undisturb_info.equalsIgnoreCase(undisturb_info_version))) {
										ObjectToFile.writeObject(context, json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString(), "undisturb_info", null);
										ObjectToFile.writeObject(context, undisturb_info, "undisturb_version", "");
									}
								}
							}
						}
						//加载undisturb_into
						if (WeaverApplication.undisturb_info == null) {
							// This read has no try of its own. An empty cache makes the
							// constructor throw, and the enclosing block catches it.
							WeaverApplication.undisturb_info = new JSONObject((String) ObjectToFile.readObject(context, "undisturb_info", null));
						}

					}catch (Exception e){
						e.printStackTrace();
					}
				}

				if ("0".equals(errcode)) {
					config_info = ActivityUtil.getJSONFromJson(res, "config_info");
					//拿到配置信息
					if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
						WeaverApplication.config.address_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "address_auto_search"));
						WeaverApplication.config.msg_list_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_list_group"));
						WeaverApplication.config.chooseimage_watermark_latitude = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseimage_watermark_latitude"));
						WeaverApplication.config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_dont_disturb"));
						WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_auto_search"));
						WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(config_info, "msg_file_allow_exts");
						WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));
						WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));

						WeaverApplication.config.contacts.enable_redpacket = ActivityUtil.getDataFromJson(config_info, "enable_redpacket");
						RongContext.getInstance().setEnableRedpacket(WeaverApplication.config.contacts.enable_redpacket);

						WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_force_update"));
						WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
						/**名片展示 新增 添加按钮*/
						WeaverApplication.config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));


						String enable_autogiration = ActivityUtil.getDataFromJson(config_info, "enable_autogiration");
						if ("1".equals(enable_autogiration) || "2".equals(enable_autogiration)) {
							WeaverApplication.config.enable_autogiration = true;
						} else {
							WeaverApplication.config.enable_autogiration = false;
						}
						WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
						WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
						WeaverApplication.config.app_url_preload = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_url_preload"));
						WeaverApplication.config.app_call_btn_mode_open ="2".equals(ActivityUtil.getDataFromJson(config_info, "app_call_btn_mode"));
						WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_call_dial_disable"));
						WeaverApplication.config.cid = ActivityUtil.getDataFromJson(config_info, "cid");
						WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
						//视频会议人数
						WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);
						WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));
						//是否开启微信创建群
						WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
						//是否禁用图片多选
						WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
						//乱序键盘
						WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));
						WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
						//代理控制
						WeaverApplication.config.proxyControl =  ActivityUtil.getDataFromJson(config_info, "proxyControl");
						/**扫码是否开启跳转功能*/
						WeaverApplication.config.can_open_scheme = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
						WeaverApplication.config.android_file_sav_one_day = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
						/**配置是否启动越狱判断*/
						WeaverApplication.config.and_root_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_root_check"));

						//手势解锁
						WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));

						RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")));
						RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")));
						//工作台webview是否禁用下载
						RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")));
						WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));

						WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");

						WeaverApplication.config.android_hide_external_open =
								"1".equals(ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
						if(WeaverApplication.config.android_hide_external_open){
							WeaverApplication.config.android_default_inner_open = true;
						}else {
							WeaverApplication.config.android_default_inner_open =
									"1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));

						}


						WeaverApplication.config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(config_info, "wellsign_bigFile_length");
						// msg_audio_mode and msg_thumbnail_mode are read from config_info.
						Constants.msgVoiceFileMode = "1".equals(config_info.optString("msg_audio_mode", "0"));
						//缩略图配置
						Constants.msg_thumbnail_mode = getConfigDefaultMethod(false, config_info, "msg_thumbnail_mode");
						//埋点日志上传开关
						Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));
						//单聊权限控制  默认不开
						WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission","0"));
						//网络切换重连机制
						WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
						//强制使用jpush推送
						WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
						//消息禁止复制
						WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
						//1 为使用数科预览
						WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
						//复兴
						WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
						WeaverApplication.config.android_SSLcertificates =
								"1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));
						//sereen cookie domain
						if (!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))) {
							LogUtils.i("ValteNor", "WeaverUtil cacheServerConfigDataFromH5 cookiesync set_cookie_domain ==> " + ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain", ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
							//long cookie to local
							String longCookie = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							if (!TextUtils.isEmpty(longCookie)) {
								longCookie = EmobileSK.encryptEmobileSK("55667788",longCookie);
								SharedPreferences preferences = context.getSharedPreferences("emcks",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								// Clearing 'emcks' first leaves only the current server-and-user
								// entry in that file.
								editor.clear().commit();
								editor.putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", longCookie);
								editor.commit();
							}
						}
						ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
					}

					WeaverApplication.application.configInfo.enable_msg = !"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));
					WeaverApplication.application.configInfo.enable_video = "true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));
					//流量切换视频
					RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));
					ObjectToFile.writeObject(context, WeaverApplication.application.configInfo, "configInfoData", "");

					String cid = ActivityUtil.getDataFromJson(config_info, "cid");
					WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_syscid", cid).commit();

					/*start_msg_info*/

					JSONObject msg_info = ActivityUtil.getJSONFromJson(res, "msg_info");

					String msg_info_errcode = ActivityUtil.getDataFromJson(msg_info, "errcode");
					if ("0".equals(msg_info_errcode)) {
						ObjectToFile.writeObject(context, msg_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msg_info) : msg_info.toString(), "msgInfoData", "");
					}
				}

				// As in cacheServerConfigData, a missing watermark_setting or a non-zero errcode
				// switches to the default watermark JSON, and so does any exception above.
				if (!res.has("watermark_setting") || !"0".equals(ActivityUtil.getDataFromJson(res, "errcode"))) {
					version_result = getDefaultWaterJosn();
				}
			}catch (Exception e){
				//配置解析出错时使用默认水印配置
				version_result = getDefaultWaterJosn();
			}

			try {
				String errcode = ActivityUtil.getDataFromJson(version_result, "errcode");
				if ("0".equals(errcode)) {
					JSONObject json = ActivityUtil.getJSONFromJson(version_result, "watermark_setting");
					version = ActivityUtil.getDataFromJson(json, "version");

					// Same rebuild rule as before: the rebuild is skipped only when both versions
					// are non-empty and equal and a watermark is loaded.
					if ((StringUtils.isEmpty(version) && StringUtils.isEmpty(cacheVersion)) || StringUtils.isEmpty(cacheVersion) || !version.equals(cacheVersion) || WeaverApplication.config.watermarkData == null) {
						LogUtils.writeLog2FileSwitch("watermarkDataH5", json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString());
						Watermark mWatermark = new Watermark();
						mWatermark.enable_msg_list = "1".equals(ActivityUtil.getDataFromJson(json, "enable_msg_list"));
						mWatermark.enable_msg_window = "1".equals(ActivityUtil.getDataFromJson(json, "enable_msg_window"));
						mWatermark.enable_msg_prop = "1".equals(ActivityUtil.getDataFromJson(json, "enable_msg_prop"));
						mWatermark.enable_contact_home = "1".equals(ActivityUtil.getDataFromJson(json, "enable_contact_home"));
						mWatermark.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "font_angle"), 345);
						mWatermark.font_color = ActivityUtil.getDataFromJson(json, "font_color");
						mWatermark.enable_contact_list = "1".equals(ActivityUtil.getDataFromJson(json, "enable_contact_list"));
						mWatermark.enable_contact_view = "1".equals(ActivityUtil.getDataFromJson(json, "enable_contact_view"));
						mWatermark.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(json, "enable_webview_default"));

						mWatermark.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "spacing_val"), 50);
						mWatermark.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "density_val"), 1);
						mWatermark.enable_image_preview = "1".equals(ActivityUtil.getDataFromJson(json, "enable_image_preview"));
						//获取水印间距
						mWatermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "spacing_h_val"), 45);
						//最小间距判断
						if (mWatermark.spacing_h_val < 30) {
							mWatermark.spacing_h_val = 30;
						}
						mWatermark.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "spacing_v_val"), 36);
						if (mWatermark.spacing_v_val <= 30) {
							mWatermark.spacing_v_val = 30;
						}

						mWatermark.waterContentList.clear();
						JSONArray contentArr = ActivityUtil.getJSONArrDataFromJson(json, "content_list");
						for (int i = 0; i < contentArr.length(); i++) {
							JSONObject con = contentArr.getJSONObject(i);
							WaterContent content = new WaterContent();
							content.content_val = ActivityUtil.getDataFromJson(con, "content_val");
							content.font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(con, "font_size"), 10) * 3;
							mWatermark.waterContentList.add(content);
						}
						WeaverApplication.config.watermarkData = mWatermark;

						ObjectToFile.writeObject(context, mWatermark, "WaterMarkData", "");
						ObjectToFile.writeObject(context, version, "Watermark_Version", "");
					}
				}

				if ("0".equals(errcode)) {
					// getJSONObject throws when search_info is absent. Unlike
					// cacheServerConfigData, no cached value is restored in that case.
					JSONObject search_info = version_result.getJSONObject("search_info");
					if (search_info != null && search_info.length() > 0) {
						Gson gson = new Gson();
						String value = search_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(search_info) : search_info.toString();
						SearchInfo info = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, value, SearchInfo.class) : gson.fromJson(value, SearchInfo.class);
						ObjectToFile.writeObject(context, info, "search_info", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Runs even when the response could not be parsed.
			getSettingFromServer(context);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    // Static helpers for building an authentication link, sending image messages,
    // showing dialogs and checking versions, together with the callback types they use.

    public static String getAuthUrl(final Context ctx, final String url) throws Exception{
        // Turns a server-relative path into a link: it posts the path, with the cached sysid, to
        // the auth-link endpoint and returns tourl. Example: '/api/x' is sent as
        // Constants.application_server_address followed by '/api/x'. An empty sysid is sent when
        // cacheServerConfigData has not stored one, and a failed request returns an empty string.
        String authUrl = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/integrate/client/auth/link";
        final String key = ActivityUtil.getServerAndUserString() + "_sysid";
        String sysId = WeaverApplication.mPref.getString(key, "");
        String toUrl = "";
        Map<String,Object> jsonMap = new HashMap<>();
        jsonMap.put( "sysid", sysId );
        jsonMap.put("linkurl", Constants.application_server_address + url);
        try {
            JSONObject authJson = OkHttpHelper.getInstance(ctx).postJsonAndGetJson(authUrl, jsonMap);
            LogUtils.e("AuthDebug", "WeaverUtil authJson.toString() ==> " + authJson.toString());
            toUrl = ActivityUtil.getDataFromJson(authJson, "tourl");
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("AuthDebug", "WeaverUtil getAuthUrl异常 e.toString() ==> " + e.toString());
        }
        return toUrl;
    }

    public static String getBlogScpoeid() {
        return "";
    }

    public static boolean isServierVersionLagerThanFour(String version) {
        return true;

    }

    public static String getUserName(){
        return null;
    }
    public static boolean loginToServer(Context context) {
        return true;
    }
    public static void Login(Context context, Callback<Boolean> onSuccess, Callback<Exception> onFailure) {
    }

    public static void showDialog(Context context, String url, String name){

    }


    public static boolean isAndroidSeven(){
        return false;
    }

    public static boolean isExsitsSchedule(){
        return false;
    }

    public static void openAnSchudual(Context context, String appurl, Intent intent){
    }
    /**
     * Sends the picture at picPath as an image message; the callback hears the outcome. Returns
     * false when there is no such file.
     */
    public static boolean sendImageMessage(String conversationId, Conversation.ConversationType conversationType, String picPath, Context context, final WeaverUtil.sendImageCallback imageCallback, boolean checkAndroid7) {
        if (TextUtils.isEmpty(picPath) || !new File(picPath).exists()) {
            if (imageCallback != null) {
                imageCallback.onError();
            }
            return false;
        }
        // The same file URI serves as both the local and the thumbnail URI. A true return only
        // means the send was handed to the IM client; the outcome arrives later through the
        // callback.
        Uri uri = Uri.fromFile(new File(picPath));
        ImageMessage imageMessage = new ImageMessage();
        imageMessage.setLocalUri(uri);
        imageMessage.setThumUri(uri);
        RongIM.getInstance().sendImageMessage(conversationType, conversationId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (imageCallback != null) {
                    imageCallback.onError();
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (imageCallback != null) {
                    imageCallback.onSuccess();
                }
            }

            @Override
            public void onProgress(Message message, int i) {
            }
        });
        return true;
    }

    /**
     * Form without a callback, which the list overload uses for the last image of a chain.
     */
    public static boolean sendImageMessage(String conversationId, Conversation.ConversationType conversationType, String picPath, Context context, boolean checkAndroid7) {
        return sendImageMessage(conversationId, conversationType, picPath, context, null, checkAndroid7);
    }


    public static void asyCookies (){

    }

    public static void createGroup (Activity activity){

    }

}

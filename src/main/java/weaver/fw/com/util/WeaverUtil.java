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

public class WeaverUtil {
    public static int REQUEST_CODE_FILE = 3;
    public static int HRRESOURE_LOADED = 5;
    private final static String TRANSFORMATION = "desede/CBC/PKCS5Padding";

    /**
     * DESede in CBC mode needs an 8-byte IV, and this ASCII string gives exactly 8 bytes.
     */
    private static final byte[] iv = "weaver12".getBytes();




    public static CallBackFunction wxCallBackFunction;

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
        // A fresh loginUUID is stored before delegating, so the key request and the login request
        // carry the same UUID.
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
        WeaverApplication.loginUUID = ActivityUtil.getUid();

        //拿服务器上密钥
        String settingUrl = server.replace("/passport/login", "").trim();
        settingUrl = settingUrl + "/passport/securitysetting/get?&loginUUID=" + WeaverApplication.loginUUID;
        JSONObject jsonSetting = OkHttpHelper.getInstance(context).getAndGetJson(settingUrl);
        String errcode = ActivityUtil.getDataFromJson(jsonSetting, "errcode");
        if ("0".equals(errcode)) {
            String public_key = ActivityUtil.getDataFromJson(jsonSetting, "publicKey");
            WeaverApplication.login_public_key = public_key;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loginid", appId);
        params.put("loginTokenFromThird", token);
        params.put("timestamp", timestamp);

        params.put("loginUUID", WeaverApplication.loginUUID);
        params.put("login_type", "1");
        params.put("client_type", "3");

        params.put("client_version", getVersionName(context));

        params.put("device_id", getDeviceId(context));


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
            String urlEncode = URLEncoder.encode(server.replace("/emp/passport/login", ""));
            params.put("server_url", urlEncode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token login posts to the application's own server address; the server argument only
        // feeds the key request and server_url.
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
        settingUrl = settingUrl + "/passport/securitysetting/get?&loginUUID=" + loginUUID;
        JSONObject jsonSetting = OkHttpHelper.getInstance(context).getAndGetJson(settingUrl);
        String errcode = ActivityUtil.getDataFromJson(jsonSetting, "errcode");
        // The public key is replaced only when errcode is "0". Otherwise the key from an earlier
        // fetch stays in use.
        if ("0".equals(errcode)) {
            String public_key = ActivityUtil.getDataFromJson(jsonSetting, "publicKey");
            WeaverApplication.login_public_key = public_key;
        }


        // Encryption runs only when login_info exists and enable_encrypt is "1". With no public
        // key, the credentials go out as passed in.
        if (WeaverApplication.settingInfo.getLogin_info() != null && "1".equals(WeaverApplication.settingInfo.getLogin_info().getEnable_encrypt())) {
            if (!TextUtils.isEmpty(WeaverApplication.login_public_key)) {
                try {
                    // The password is encrypted first. If that fails, both fields are blanked. If
                    // only the user name fails, the user name is blanked but the encrypted
                    // password is still sent.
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
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loginid", userName);
        params.put("password", passWord);
        // The language tag travels under the name "key".
        params.put("key", userLanguageTag);
        params.put("loginUUID", loginUUID);

        // captcha_text is sent only when login captcha is enabled in config.
        if (WeaverApplication.config.enable_login_captcha) {
            params.put("captcha_text", captcha_text);
        }
        params.put("login_type", "1");
        params.put("client_type", "3");

        params.put("client_version", getVersionName(context));

        params.put("device_id", getDeviceId(context));
        try {
            // server_url is the server with "/emp/passport/login" removed, then URL-encoded.
            String urlEncode = URLEncoder.encode(server.replace("/emp/passport/login", ""));
            params.put("server_url", urlEncode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A stored language tag wins over the device language.
        String languageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(languageTag)) {
            params.put("lang_type", languageTag);
        } else {
            params.put("lang_type", getLanguage(context));
        }

        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("client_model", Build.MODEL + "");

        params.put("device_name", getDeviceName());

        // The password login posts straight to the server argument, so it must be the full login
        // URL.
        JSONObject login = OkHttpHelper.getInstance(context).postJsonAndGetJson(server, params);
        return login;
    }


    public static void goToWelcomeActivity(Context context) {
        Intent mIntent = new Intent(context, WelcomeActivity.class);
        // isFromApp tells WelcomeActivity it was opened from inside the app.
        mIntent.putExtra("isFromApp", true);
        // 设置该标志位，让新开的Activity会成为历史堆栈中的新任务.设置此标志的Activity实际上启动了一个任务；
        // 如果该任务与当前此Activity启动前的任务已用，那么将不再启动此Activity实例
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets this start even when the context is not an Activity.
        context.startActivity(mIntent);
    }


    /**
     * Builds the default watermark settings with user name plus login id and the date and time as
     * text lines. If parsing fails an empty object is returned, never null.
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


}

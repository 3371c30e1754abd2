/*
 * Static helpers shared by the app's screens: JSON readers that turn missing or bad fields into
 * defaults, dialog and toast builders, date, version and colour checks, permissions, device and
 * network identity, file and bitmap conversion, chat-user lookup, and the face-check, call, share
 * and account-switch flows. Many of them read singletons that must be ready first:
 * WeaverApplication.application, config and mPref, and RongContext.getInstance(). Chat ids carry
 * "|" plus the stored ryudid. getRYUserId and initMessageSendId add that part or fix its casing,
 * while setUserInfo strips it before querying SQLTransaction and, on a miss, the server. Of this
 * class's own statics, only mInch and isRequesting are written here. Many failures are printed and
 * turned into empty or default values rather than thrown.
 */
package com.zalmevel.platform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;
import com.blankj.utilcode.util.GsonUtils;
import com.google.common.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import com.blankj.utilcode.util.SizeUtils;
import com.example.base.TextFontUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.adapter.SelectAdapter;
import com.zalmevel.platform.listener.InputListener;
import com.zalmevel.platform.listener.SelectedListener;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import weaver.fw.com.util.LocalManageUtil;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.ShakeMessage;
import io.rong.imlib.model.Conversation;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.HrmUtil;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.google.android.gms.common.util.Base64Utils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import com.baidu.idl.face.platform.ui.BaiduFaceDelegate;
import com.velnetor.rplib.bean.EnvelopeBean;
import com.megvii.livenesslib.CollectionLivenessActivity;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.LivenessActivity2;
import com.megvii.livenesslib.util.LicenseManager;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.delegate.LibWalletDelegate;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.ExtensionMessage;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import weaver.fw.com.BaiduFaceDetectActivity;
import weaver.fw.com.BaiduLivenessActivity;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.WelcomeActivity;
import com.blankj.utilcode.util.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.security.auth.login.LoginException;
import weaver.fw.com.MainActivity;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.util.JSonUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.Window;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zalmevel.platform.adapter.WebViewButtonAdapter;
import com.zalmevel.platform.adapter.WebViewButtonViewHolder;
import com.zalmevel.platform.bean.WebButton;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.LinkedList;
import org.json.JSONTokener;
import android.graphics.PixelFormat;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import com.zalmevel.platform.bean.ContactItem;
import com.valtenor.activity.ImageShowActivity;
import com.valtenor.activity.WorkCenterMainUserInfo;
import com.valtenor.bean.MenuItem;
import com.valtenor.utils.SelectPeopleFilterManager;
import java.util.Random;
import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.NetworkUtil;

@SuppressLint("SimpleDateFormat")
public class ActivityUtil {
    /**
     * Evaluates to 112 when the class loads.
     */
    public static final int Work_Center_MainContentSeting_RequestCode = 111 + 1;
    public static final String UPDATE_LISTVIEW_FRESH = "fresh";
    public static final String UPDATE_LISTVIEW_DELETE = "delete";
    public static final String UPDATE_LISTVIEW_FROM_WEBBIEW = "com.calvivik.view.updatalistformWebView";
    public static final String UPDATE_WORKTVIEW_FROM_PUSH="com.calvivik.view.updataworklistformpush";
    public static final int PickOrShowMapREQUEST_CODE = 999;
    public static final String REFRESH_LISTVIEW = "refrest_list";
    public static int DATA_LOAD_SUCCESS = 1;
    public static int UPDA_UNREAD_MSG = 2;
    public static int UPDA_RIGHT_MENU = 3;
    public static int UPDA_WORKCENTER_MYATTENTION = 4;
    /**
     * loadHResourceWithDialog sends this code to the caller's Handler once the HR sync thread
     * ends, whether the sync succeeded or threw. The field is non-final, so its value is read at
     * the moment the message is sent.
     */
    public static int HRRESOURE_LOADED = 5;
    public static int REQUEST_CODE_IMG_TAKE = 1;
    public static int REQUEST_CODE_IMG_ALBUM = 2;
    public static int REQUEST_CODE_FILE = 3;
    public static Map<String, String> ryMap;
    public static int GETPACKAGESUCCESS = 55;
    /**
     * Set to one above GETPACKAGESUCCESS at class load, so 56 with the value above. Changing
     * GETPACKAGESUCCESS later does not move it.
     */
    public static int GETPACKAGEERRO = GETPACKAGESUCCESS + 1;
    private static double mInch = 0;
    private static final String VERSION_NAME_REGEX = "^(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)$";
    /**
     * Matches exactly three dot-separated numbers with no leading zeros. "2.10.3" matches;
     * "2.01.3", "2.10" and "v2.1.0" do not.
     */
    private static final Pattern VERSION_NAME_PATTERN = Pattern.compile(VERSION_NAME_REGEX);
    private static List<String> memberIdList;
    private static boolean isRequesting = false;

    private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";
    private static final String TRANSFORMATION2 = "RSA/ECB/PKCS1Padding";
    private static final byte[] iv = "weaver12".getBytes();

    public static boolean isInternationApp(Context context) {

        try {

            // The result is true only when the running package name equals the one literal below.
            // Any failure reading the name gives false.
            String pkgName = context.getPackageName();
            if ("com.zalmevel.global7".equals(pkgName)) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isAgressPrivacyAllOver(String host, boolean isReleaseApp) {
        // The key is the host reduced to letters, digits and underscores, plus a fixed suffix. For
        // example, "a.b:80" reads "ab80_agress_cypolicy". When nothing is stored yet, isReleaseApp
        // is returned as the default.
        return WeaverApplication.mPref.getBoolean(ActivityUtil.getEnglishOrNomberForString(host) + "_agress_cypolicy", isReleaseApp);
    }

    public static void setAgreePrivacyAllOver(String host, boolean isReleaseApp) {

        // This writes under the same key that isAgressPrivacyAllOver reads, so the two key formats
        // must stay the same. commit writes synchronously, so a read right after sees the new
        // value. A null host gives an empty prefix, because getEnglishOrNomberForString returns ""
        // on error.
        WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getEnglishOrNomberForString(host) + "_agress_cypolicy", isReleaseApp).commit();
    }

    public static void tipLocalWifiMsg(Context context) {

        try {
            // The suggestion toast appears both when Wi-Fi is off and when the Wi-Fi service
            // cannot be read, so a failure here is treated like Wi-Fi being unavailable.
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(!wifi.isWifiEnabled()){
                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
        }

    }

    public static void selectHrSure(Activity activity) {
        if (activity != null) {
            // The result intent carries no extras, so only RESULT_OK reaches the caller's
            // onActivityResult. A null activity is ignored.
            Intent data = new Intent();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }




    public static Bitmap getBitmapFromView(View view) {
        // The view must already have a non-zero size. Before layout its width or height is 0, and
        // createBitmap then throws. RGB_565 has no alpha channel, so transparent parts come out
        // opaque.
        Bitmap returnBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(returnBitmap);
        // The view is laid out again at its current bounds so that draw uses current child
        // positions. Its size does not change.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            // With no background, white is painted first. A new RGB_565 bitmap starts as all zero,
            // which shows as black where the view draws nothing.
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnBitmap;
    }



    public static String getFileExtension(String uri) {
        try {
            String rex = "";
            if (!StringUtils.isEmpty(uri) || !uri.contains(".")) {
                // The result is the text after the last dot, so "a/b.tar.gz" gives "gz". A null
                // uri fails in the check above, and the catch returns "".
                int index = uri.lastIndexOf(".");
                if (index == -1)
                    return "";
                rex = uri.substring(index + 1);
            }

            return rex;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }



       public static Bitmap small(Bitmap bitmap){
           Matrix matrix=new Matrix();
           // Both axes shrink to 30%, so a 1000×800 bitmap becomes 300×240. filter=true smooths
           // the result, and the source bitmap is left as it is.
           matrix.postScale(0.3f,0.3f);

           return  Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
       }


    public static void setUnReadUI(int number, TextView num, Context context) {
        // Zero or negative counts leave the text as it was. 150 shows "(99+)" and 7 shows "(7)".
        if (number > 0) {
            if (number > 99) {
                num.setText("(99+)");
            } else {
                num.setText("(" + number + ")");
            }
        }
    }

    public static Map<String, String> getXmppCallbackData(Object data) {

        Map<String, String> map = new HashMap<>();

        try {
            // data must be a JSONObject. Anything else throws ClassCastException here, and the
            // catch returns the empty map. Missing string fields become "" through
            // getDataFromJson.
            JSONObject jobject = (JSONObject) data;
            String groupId = ActivityUtil.getDataFromJson(jobject, "groupId");//群ID
            String admins = ActivityUtil.getDataFromJson(jobject, "admins");
            String groupName = ActivityUtil.getDataFromJson(jobject, "groupName");
            JSONArray members = ActivityUtil.getJSONArrDataFromJson(jobject, "members");
            String groupManagers = ActivityUtil.getDataFromJson(jobject, "groupManagers");
            String createUser = ActivityUtil.getDataFromJson(jobject, "createUser");
            String groupIconUrl=ActivityUtil.getDataFromJson(jobject, "groupIconUrl");

            String isDisableAddUser = ActivityUtil.getDataFromJson(jobject, "isDisableAddUser");
            String isDisableMsgRead = ActivityUtil.getDataFromJson(jobject, "isDisableMsgRead");
            String groupIconType = ActivityUtil.getDataFromJson(jobject, "groupIconType");
            String seeHistoryMsg = ActivityUtil.getDataFromJson(jobject, "seeHistoryMsg");
            String isDisableWords = ActivityUtil.getDataFromJson(jobject, "isDisableWords");
            String isCommonMembersAddGroupUser = ActivityUtil.getDataFromJson(jobject, "isCommonMembersAddGroupUser");

            String isDRCodeAddGroupUser = ActivityUtil.getDataFromJson(jobject, "isDRCodeAddGroupUser");
            // groupType defaults to "0" and maxGroupMember to -1 when absent. The int is stored in
            // the map as text, for example "-1".
            String groupType =jobject.optString("groupType","0");
            String groupTypeUrl =ActivityUtil.getDataFromJson(jobject, "groupTypeUrl");
            int maxGroupMember =jobject.optInt("maxGroupMember",-1);
            map.put("groupId", groupId);
            map.put("groupName", groupName);
            // members is a JSONArray even when the key is missing, so the map holds its JSON text,
            // which is "[]" for an absent list.
            map.put("members", members instanceof JSONArray ? NBSJSONArrayInstrumentation.toString(members) : members.toString());
            map.put("admins", admins);
            map.put("groupIconUrl", groupIconUrl);


            map.put("isDisableAddUser", isDisableAddUser);
            map.put("isDisableMsgRead", isDisableMsgRead);
            map.put("createUser", createUser);
            map.put("groupManagers", groupManagers);


            map.put("groupIconType", groupIconType);
            map.put("seeHistoryMsg", seeHistoryMsg);
            map.put("isDisableWords", isDisableWords);
            map.put("isCommonMembersAddGroupUser", isCommonMembersAddGroupUser);

            map.put("isDRCodeAddGroupUser", isDRCodeAddGroupUser);

            map.put("groupType", groupType);
            map.put("groupTypeUrl", groupTypeUrl);
            map.put("maxGroupMember", ""+maxGroupMember);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }




    public static void intercepte(Context mContext, SslErrorHandler handler) {
        boolean isTrustCa=OkHttpHelper.getInstance(mContext).isTrustSsl();
        if(isTrustCa){
            handler.proceed();
        }else {
            handler.cancel();
        }
    }

    public static void intercepte(Context mContext, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler) {
        boolean isTrustCa=OkHttpHelper.getInstance(mContext).isTrustSsl();
        if(isTrustCa){
            handler.proceed();
        }else {
            handler.cancel();
        }
    }


    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;

        if (bitmap == null)
            return result;

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // JPEG at quality 100 still drops the alpha channel, so transparent pixels are not
            // kept in the result. A null bitmap returned null earlier.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();

            byte[] b = baos.toByteArray();
            // DEFAULT flags wrap the output in 76-character lines with newlines. imageToBase64, by
            // contrast, strips them.
            result = android.util.Base64.encodeToString(b, android.util.Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return result;

    }



    /**
     * url解析
     */
    public static String getRequestParameterForUrl(String url, String parameter) {
        // A null url gives "", but a missing parameter gives null, so callers must handle both
        // values.
        if (url == null)
            return "";
        // Everything after the first "?" is parsed. With no "?", indexOf returns -1 and the whole
        // url is parsed. For "a?x=1&x=2", parameter "x" gives "1".
        String queryString = url.substring(url.indexOf("?") + 1);
        Map<String, List<String>> map = parseRequestQuerys(queryString);
        return map.get(parameter) == null ? null : map.get(parameter).get(0);
    }



    public static JSONObject getJSONFromJson(JSONObject jobject, String column) {

        JSONObject jo;
        try {
            // A missing key, or a value that is not an object, gives an empty JSONObject. Only
            // JSONException is caught, so a null jobject throws NullPointerException to the
            // caller.
            jo = jobject.getJSONObject(column);

        } catch (JSONException e) {
            jo = new JSONObject();
            e.printStackTrace();
        }
        return jo;
    }


    public static String transTimeStr(Context context, String str) {

        try {
            // getDateArr reads the part before the first space. A string it cannot read gives
            // [0,0,0]. That falls through every test below and returns str unchanged.
            int[] date = getDateArr(str);
            if(date.length<3){
                return str;
            }
            // set(year, month, day) keeps the current time of day, so the comparisons below weigh
            // a date that carries the present clock time against now.
            Calendar tmpData = Calendar.getInstance();
            tmpData.set(date[0], date[1] - 1, date[2]);
            // The text after the first space, such as "10:20" in "Y-M-D 10:20", is reused in the
            // output. A string with no space throws here, and the catch returns it unchanged.
            String noDate = str.split(" ")[1];
            // A stamp dated today becomes the localized "today" word followed by the time part.
            if (isToday(tmpData)) {
                return context.getString(R.string.today) + " " + noDate;
            }
            // A later date is returned exactly as given.
            if (tmpData.compareTo(Calendar.getInstance()) > 0) {

                return str;
            }
            //昨天
            tmpData.add(Calendar.DAY_OF_YEAR, -1);
            if (isToday(tmpData)) {
                return context.getString(R.string.yesterday) + " " + noDate;
            }
            tmpData.add(Calendar.DAY_OF_YEAR, 1);

            // calen becomes the Sunday of the current week at 00:00:00. Which Sunday that is
            // depends on the locale's first day of the week, because DAY_OF_WEEK is set within the
            // current week.
            Calendar calen = Calendar.getInstance();
            calen.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            calen.set(Calendar.HOUR_OF_DAY, 0);
            calen.set(Calendar.MINUTE, 0);
            calen.set(Calendar.SECOND, 0);
            // A stamp after that Sunday shows the weekday name from getWeekString with flag 0,
            // followed by the time. Older stamps are returned as given.
            if (tmpData.compareTo(calen) > 0) {

                return getWeekString(context, tmpData, 0) + " " + noDate;
            }
            // 更久
            else {
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null str gives "", and any other failure returns the input.
            return str == null ? "" : str;

        }
    }

    public static String getWeekString(Context context, Calendar c, int flag) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. flag 0 reads the first set of day
        // strings and flag 1 reads the set whose names end in "1". Any other flag, or an
        // unexpected day, gives "".
        int cweek = c.get(Calendar.DAY_OF_WEEK);
        if (flag == 0) {
            switch (cweek) {
                case 1:
                    return context.getString(R.string.sunday);
                case 2:
                    return context.getString(R.string.monday);
                case 3:
                    return context.getString(R.string.tuesday);
                case 4:
                    return context.getString(R.string.wednesday);
                case 5:
                    return context.getString(R.string.thursday);
                case 6:
                    return context.getString(R.string.friday);
                case 7:
                    return context.getString(R.string.saturday);
                default:
                    return "";
            }
        }

        if (flag == 1) {
            switch (cweek) {
                case 1:
                    return context.getString(R.string.sunday1);
                case 2:
                    return context.getString(R.string.monday1);
                case 3:
                    return context.getString(R.string.tuesday1);
                case 4:
                    return context.getString(R.string.wednesday1);
                case 5:
                    return context.getString(R.string.thursday1);
                case 6:
                    return context.getString(R.string.friday1);
                case 7:
                    return context.getString(R.string.saturday1);
                default:
                    return "";
            }
        }
        return "";
    }

    public static boolean isToday(Calendar tmpListData) {
        Calendar calen = (Calendar) Calendar.getInstance().clone();
        // Year, month and day of month must all match the current date. The time of day is
        // ignored.
        if (calen.get(Calendar.YEAR) != tmpListData.get(Calendar.YEAR)) {
            calen.clear();
            return false;
        }
        if (calen.get(Calendar.MONTH) != tmpListData.get(Calendar.MONTH)) {
            calen.clear();
            return false;
        }
        if (calen.get(Calendar.DATE) != tmpListData.get(Calendar.DATE)) {
            calen.clear();
            return false;
        }
        return true;
    }

    public static int[] getDateArr(String time) {
        int[] result = new int[3];
        try {
            if (time == null || "".equals(time)) {
                result[0] = 0;
                result[1] = 0;
                result[2] = 0;
            } else {
                // The part before the first space is split on "-" into year, month and day, and
                // the month stays 1-based. Fewer than three parts, or a non-number, lands in the
                // catch. A bad string therefore cannot be told apart from an empty one.
                String dateStr = time.split(" ")[0];
                result[0] = Integer.parseInt(dateStr.split("-")[0]);
                result[1] = Integer.parseInt(dateStr.split("-")[1]);
                result[2] = Integer.parseInt(dateStr.split("-")[2]);
            }

        } catch (Exception e) {
            e.printStackTrace();
            result[0] = 0;
            result[1] = 0;
            result[2] = 0;
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static boolean isActivityDestory(Activity m) {
        // A null activity counts as destroyed. isDestroyed exists only from API 17, so older
        // devices test isFinishing alone. Any exception gives false.
        try {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return m == null || m.isFinishing();
            } else {
                return m == null || m.isFinishing() || m.isDestroyed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 图片转换为base64编码
     */
    public static String imageToBase64(String path) {
        // Returns null when the file cannot be opened or read. The bytes are encoded as they are,
        // whatever the format, and line breaks are removed so the result is one line.
        byte[] data = null;
        // 读取图片字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 对字节数组Base64编码
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");// 返回Base64编码过的字节数组字符串
    }

    /**
     * 将音视频文件转换为base64字符串
     */
    public static String mp3ToBase64(String path) {
        // Works exactly like imageToBase64. The bytes are copied without looking at the file type,
        // so any file can be passed.
        byte[] data = null;
        // 读取文件字节数组
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // 对字节数组Base64编码
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT).replaceAll("\r", "").replaceAll("\n", "");// 返回Base64编码过的字节数组字符串
    }

    public static boolean checkPackage(String packageName, Context modelAdapter) {
        boolean isInstalled = false;
        if (packageName == null || "".equals(packageName))
            return isInstalled;
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, and the
            // catch turns that into false. GET_UNINSTALLED_PACKAGES also finds packages removed
            // while keeping their data, so those count as installed.
            modelAdapter.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }

    public static String getUid() {
        // A random version-4 UUID in its 36-character form with hyphens, such as
        // xxxxxxxx-xxxx-4xxx-xxxx-xxxxxxxxxxxx.
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }


    public static JSONArray getJSONArrDataFromJson(JSONObject jobject, String column) {

        JSONArray jo;
        try {
            // A missing key or a non-array value gives an empty JSONArray, so callers can loop
            // without a null check. A null jobject throws NullPointerException, which is not
            // caught.
            jo = jobject.getJSONArray(column);

        } catch (JSONException e) {
            jo = new JSONArray();
            e.printStackTrace();
        }
        return jo;
    }



    public static <T> List<T> getListDataFromJson(JSONObject datas, String column) {
        List<T> list = new ArrayList<T>();
        // A missing key, or a value that is not an array, gives an empty list. The list is never
        // null.
        if (datas.has(column) && datas.opt(column) instanceof JSONArray) {
            JSONArray jarray = datas.optJSONArray(column);
            for (int i = 0; i < jarray.length(); i++) {
                // T is unchecked. Asking for List<String> from [1,"a"] yields an Integer and a
                // String, and the ClassCastException appears only when the caller reads the
                // Integer as a String. Elements the converter does not know come back null and are
                // skipped, so the list can be shorter than the array.
                T data = convertToType(jarray.opt(i));
                if (data != null)
                    list.add(data);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T convertToType(Object obj) {
        // Numbers, strings and booleans are rebuilt from their text, giving the same value. Nested
        // arrays and JSONObject.NULL match no branch and give null.
        if (obj instanceof Integer) {
            return (T) Integer.valueOf(obj.toString());
        } else if (obj instanceof Long) {
            return (T) Long.valueOf(obj.toString());
        } else if (obj instanceof String) {
            return (T) String.valueOf(obj);
        } else if (obj instanceof Double) {
            return (T) Double.valueOf(obj.toString());
        } else if (obj instanceof Boolean) {
            return (T) Boolean.valueOf(obj.toString());
        } else if (obj instanceof org.json.JSONObject) {
            // A JSONObject element is turned into JSON text and passed to Gson with the type
            // captured here.
            Type type = new TypeToken<T>() {
            }.getType();
            return (T) GsonUtils.fromJson(obj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) obj) : obj.toString(), type);
        }
        return null;
    }

    public static String getDataFromJson(JSONObject jobject, String column) {
        String jo = "";
        try {
            // A missing key, a null jobject and any other failure all give "". The result is never
            // null.
            if (jobject.has(column)) {

                String tmpStr = jobject.getString(column);

                // getString turns a JSON null into the text "null", so a JSON null and the string
                // "null" both become "". Numbers and booleans come back as text, so 5 gives "5".
                if ("null".equals(tmpStr)) {
                    jo = "";
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = "";
            }

        } catch (Exception e) {
            jo = "";
            e.printStackTrace();
        }
        return jo;
    }

    public static String getDataFromJson(JSONObject jobject, String column, boolean flag) {
        String jo = "";

        try {
            // flag true passes the text through transferredString; false returns it as read.
            String tmpStr = getDataFromJson(jobject, column);
            if (flag)
                return transferredString(tmpStr);
            else
                return tmpStr;

        } catch (Exception e) {
            jo = "";
            e.printStackTrace();
        }

        return jo;
    }

    public static String transferredString(String mediastr) {
        if (mediastr == null)
            mediastr = "";
        // Slashes are doubled first. If this ran after the other steps, the "/" they insert would
        // be doubled too, turning "%" into "//%" instead of "/%". For example, "a'b_c" becomes
        // "a''b/_c", and a null input becomes "".
        mediastr = mediastr.replace("/", "//");
        mediastr = mediastr.replace("'", "''");
        mediastr = mediastr.replace("[", "/[");
        mediastr = mediastr.replace("]", "/]");
        mediastr = mediastr.replace("%", "/%");
        mediastr = mediastr.replace("&", "/&");
        mediastr = mediastr.replace("_", "/_");
        mediastr = mediastr.replace("(", "/(");
        mediastr = mediastr.replace(")", "/)");
        return mediastr;
    }

    public static int getIntegerDataFromJson(JSONObject jobject, String column) {
        int jo = 0;
        try {
            int tmpStr;
            if (jobject.has(column)) {
                // getInt accepts a number or a numeric string such as "12". A missing key or any
                // other value gives 0.
                tmpStr = jobject.getInt(column);
                if ("null".equals(tmpStr)) {
                    jo = 0;
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = 0;
            }

        } catch (Exception e) {
            jo = 0;
            e.printStackTrace();
        }
        return jo;
    }

    public static int getIntFromJsonByMeeting(JSONObject jobject, String column,int defaultValue) {
        int jo = defaultValue;
        try {
            int tmpStr;
            if (jobject.has(column)) {
                tmpStr = jobject.getInt(column);
                // A stored 0 is replaced by defaultValue as well. With default 30, the values 0, a
                // missing key and "abc" all give 30, while 5 gives 5.
                if ("null".equals(tmpStr) || tmpStr==0) {
                    jo = defaultValue;
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = defaultValue;
            }

        } catch (Exception e) {
            jo = defaultValue;
            e.printStackTrace();
        }
        return jo;
    }
    public static boolean getBooleanDataFromJson(JSONObject jobject, String column) {
        boolean jo = false;
        try {
            boolean tmpStr;
            if (jobject.has(column)) {
                // getBoolean accepts true and false and the strings "true" and "false". A missing
                // key or any other value gives false.
                tmpStr = jobject.getBoolean(column);
                if ("null".equals(tmpStr)) {
                    jo = false;
                } else {
                    jo = tmpStr;
                }
            } else {
                jo = false;
            }

        } catch (Exception e) {
            jo = false;
            e.printStackTrace();
        }
        return jo;
    }

    public static String getStringFromArray(String[] array,int index){
        try {
            // A null array or an index out of range gives "", but a null element is returned as
            // null.
            return array[index]  ;
        }catch (Exception e){
            e.printStackTrace();
        }

        return  "";
    }




    //选择弹窗
    public static Dialog createSelectDialog(Context context, String title, List<HashMap<String, String>> datas, SelectedListener selectedListener) {
        // This dialog uses the loading_dialog style as its frame, and the inflated layout is set
        // to fill it at the end.
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // A dialog has its own window, so it needs FLAG_SECURE itself to block screenshots when
        // the config asks for it.
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            // 防截屏
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.select_diaog_layout, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        SelectAdapter adapter = new SelectAdapter(context, datas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                try {
                    for (int i = 0; i < datas.size(); i++) {
                        HashMap<String, String> data = datas.get(i);
                        // The selection is stored in the caller's own maps as "selected" = "1",
                        // and every other row is cleared. After a click, exactly one row is
                        // marked.
                        if (position == i) {
                            data.put("selected", "1");
                        } else {
                            data.put("selected", "");
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                try {
                    if (null != selectedListener) {
                        // The first map marked "1" is passed on, including one marked before the
                        // dialog opened. If none is marked, the callback is not called.
                        for (HashMap<String, String> data : datas) {
                            if ("1".equals(data.get("selected"))) {
                                selectedListener.callBack(data);
                                break;
                            }
                        }
                        // Cancelling happens only inside the listener check, so with a null
                        // listener the OK button leaves the dialog open.
                        loadingDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    //输入弹窗
    public static Dialog createInputDialog(Context context, String title, String content, InputListener listener) {
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            // 防截屏
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.input_diaog_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        EditText input_text = (EditText) view.findViewById(R.id.input_text);
        input_text.setText(content);
        // Puts the cursor after the preset text. content must be non-null because its length is
        // read.
        input_text.setSelection(content.length());
        titleView.setText(title);
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                try {
                    if (null != listener) {
                        // The listener gets "" rather than null when the field has no text.
                        if (null == input_text.getText()) {
                            listener.callBack("");
                        } else {
                            listener.callBack(input_text.getText().toString());
                        }

                    }
                    // The dialog closes after the listener returns. If the listener throws, the
                    // catch skips this cancel and the dialog stays up.
                    loadingDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                try {
                    // Cancel closes the dialog without calling the listener.
                    loadingDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }

    public static ProgressDialog createProgressLoadingDialog(Context context, String title, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置水平进度条
        // With max 100, setProgress takes a percentage. The dialog cannot be cancelled, so the
        // caller must dismiss it.
        progressDialog.setMax(100);// 设置进度的最大值
        progressDialog.setIndeterminate(false);// 设置进度条是否为不明确
        return progressDialog;
    }


    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context, R.style.loading_dialog);//R.style.dialog加载style样式
        //读取app配置
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            // 防截屏
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        dialog.setCancelable(false);// 不可以用“返回键”取消

        // Inflation, the tip text and centring all sit in this try. A failure therefore still
        // returns a dialog, non-cancelable and with FLAG_SECURE when configured.
        try {
            // 首先得到整个View
            View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_library, null);

            // 获取整个布局
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);

            // 页面中的文本提示
            TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
            // A null msg throws here. The catch then returns the dialog with no content view set.
            if (msg.equals("") && msg.length() == 0) {//判断文本提示为空前，隐藏
                tipTextView.setVisibility(View.GONE);
            } else {
                // Size is 15sp in pixels scaled by the app font scale. At scaledDensity 3,
                // sp2px(15) is 45, and a scale of 1.2 makes it 54px.
                tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(15) * TextFontUtil.getFontScale());
                tipTextView.setText(msg);// 设置文本
            }
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 得到Dialog
     *
     * @param context
     * @param msg
     * @param cancel 是否可以用“返回键”取消
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancel) {
        // 首先得到整个View
        View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_library, null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
        // 页面中的文本提示
        TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
        // Unlike the two-argument version, this has no try, so a null msg throws to the caller.
        // The text size is not scaled here.
        if (msg.equals("") && msg.length() == 0) {//判断文本提示为空前，隐藏
            tipTextView.setVisibility(View.GONE);
        } else {
            tipTextView.setText(msg);// 设置文本
        }
        // 创建自定义样式的Dialog
        Dialog dialog = new Dialog(context, R.style.loading_dialog);//R.style.dialog加载style样式
        //读取app配置
        if (null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            // 防截屏
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // cancel true lets the back key close the dialog. With false, it closes only when code
        // dismisses it.
        dialog.setCancelable(cancel);// 是否可以用“返回键”取消
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return dialog;
    }

    /**
     * 功能：获取应用程序的版本信息<br>
     * 入参：<br>
     * Activity activity - 当前Activity<br>
     */
    public static String getVersionName(Activity activity) throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = activity.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        // Reads this app's manifest versionName, which is null when the manifest sets none. Unlike
        // getVersionName(Context), a failure here is thrown rather than turned into "".
        return packInfo.versionName;
    }

    private static boolean isValidVersionName(String versionName) {
        // A null name is rejected before the matcher, which would throw on null.
        if (versionName == null) {
            return false;
        }
        return VERSION_NAME_PATTERN.matcher(versionName).matches();
    }

    /**
     * 功能：检查应用程序是否需要更新<br>
     * 入参：<br>
     * String serverVer - 服务器上的应用程序当前版本信息<br>
     * String localVer - 当前应用程序的版本信息（从manifest中获取）<br>
     * 注意事项：<br>
     * 版本名称规则为"主版本号.次版本号.增量版本号"，各部分为0或不以0开始的数字，否则抛出异常<br>
     */
    public static boolean isNeedUpdate(String serverVer, String localVer)throws Exception {
        // An empty server version means no update, while an empty or malformed local version
        // throws. Callers must handle both outcomes.
        if (TextUtils.isEmpty(serverVer)) {
            return false;
        }
        if (TextUtils.isEmpty(localVer)) {
            throw new Exception("本地版本名为空");
        }
        if(!isValidVersionName(serverVer))
        {
            throw new Exception("无效远程版本名");
        }
        if(!isValidVersionName(localVer))
        {
            throw new Exception("无效本地版本名");
        }
        // Identical strings return false before any parsing, so "1.2.3" compared with itself never
        // reaches the loop.
        if (serverVer.equals(localVer)) {
            return false;
        }
        String[] serverVerArr = serverVer.split("\\.");
        String[] localVerArr = localVer.split("\\.");
        // The pattern rejects leading zeros and always gives three parts, so two different valid
        // names always differ in some part and the loop decides. Parts are compared as numbers,
        // not text: "1.10.0" against "1.9.0" gives 10 > 9, so an update is needed.
        for (int i = 0; i < serverVerArr.length; i++) {
            // A part longer than the int range, such as "3000000000", passes the pattern but makes
            // parseInt throw NumberFormatException to the caller.
            int serverVerNum = Integer.parseInt(serverVerArr[i]);
            int curVerNum = Integer.parseInt(localVerArr[i]);
            if (serverVerNum > curVerNum) {
                return true;
            } else if (serverVerNum < curVerNum) {
                return false;
            }
            //当前为相等的版本，进行下一个版本号的对比
        }
        throw new Exception("无法对比两个版本名");
    }

    /**
     * 获得用户手机的SIM卡序列号
     */
    public static String getToken(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // Throws SecurityException when READ_PHONE_STATE is not granted.
        return telephonyManager.getSimSerialNumber();
    }

    /**
     * 获取当前手机系统构建ID
     * @return 系统构建ID
     */
    public static String getClientOs() {
        return android.os.Build.ID;
    }

    /**
     * 获取当前手机系统版本号
     * @return 系统版本号
     */
    public static String getClientOsVer() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取当前手机所设置语言
     */
    public static String getLanguage(Context context) {
        // getMutiLanguageStatus chooses between the in-app language stored through LocalManageUtil
        // and the device's default locale.
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            String languageLocale = LocalManageUtil.getSetLanguageLocale(context).getLanguage();
            // A Taiwan locale reports "zh_TW", and other locales report only the language code,
            // such as "zh" or "en". The system-default branch does no such mapping.
            if ("TW".equalsIgnoreCase(LocalManageUtil.getSetLanguageLocale(context).getCountry())) {
                languageLocale = "zh_TW";
            }
            LogUtils.showErrorLog("langlog", "ActivityUtils的getLanguage():===" + languageLocale);
            return languageLocale;
        } else {
            LogUtils.showErrorLog("langlog", "ActivityUtils的Locale.getDefault().getLanguage()===" + Locale.getDefault().getLanguage());
            return Locale.getDefault().getLanguage();
        }
    }

    /**
     * 获取当前国家
     * @return 国家
     */
    public static String getCountry(Context context) {
        // This uses the same switch as getLanguage, so both read the same locale. The country code
        // is returned as stored, such as "TW", with no mapping.
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            LogUtils.showErrorLog("langlog", "ActivityUtils的getCountry():===" + LocalManageUtil.getSetLanguageLocale(context).getCountry());
            return LocalManageUtil.getSetLanguageLocale(context).getCountry();
        } else {
            return Locale.getDefault().getCountry();
        }
    }

    public static void DisplayShortToast(Context context, String msg) {
        try {
            // A null or empty message shows nothing, and toast failures are only logged.
            if (StringUtils.isNotEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sureDialog(Activity activity, String title, String msg) {
        // Showing a dialog for a finishing or destroyed activity fails with a bad window token.
        // isDestroyed exists only from API 17.
        if (null == activity || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        // A null listener still lets the positive button close the dialog, because AlertDialog
        // buttons dismiss it on click.
        builder.setPositiveButton(activity.getString(R.string.sure), null);
        builder.show();
    }

    public static void DisplayToast(Context context, String msg) {
        // Same checks as DisplayShortToast, but the toast stays up for LENGTH_LONG.
        try {
            if (StringUtils.isNotEmpty(msg)) {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到本地，并发出广播更新相册
     *
     * @param context
     * @param bitmap
     * @return
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "savedpics";
        // The folder sits directly under the external storage root, and mkdir makes just that one
        // level. If it cannot be made, opening the stream below throws and false is returned.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name comes from the current millisecond, so two saves within the same millisecond
        // write to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片，质量参数为60
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // The scan broadcast lets the gallery index the new file. The result is whether the
            // JPEG compress succeeded, and an IOException gives false.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getPathFromBase64(Context context, String base64, String subFolder, String fileName) {
        try {
            // When external storage is not mounted, nothing is written and null is returned.
            String state = Environment.getExternalStorageState();
            //如果SDcard挂载在手机上
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                //指定路径
                String path = Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/" + context.getPackageName() + "/cache/" + "file/";
                // The target is <external root>/Android/data/<package>/cache/file/, plus subFolder
                // when one is given. For example, subFolder "img" and fileName "a.png" give
                // ".../cache/file/img/a.png".
                if (StringUtils.isNotEmpty(subFolder)) {
                    path += subFolder + "/";
                }
                File dirFile = new File(path);
                //创建相应路径文件夹
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(dirFile, fileName);
                // Invalid base64 throws IllegalArgumentException, which the catch turns into a
                // null return.
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                if (base64 != null) {
                    //写入base64解码后的数据
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bytes);
                    fos.close();
                }
                // An existing file with the same name is overwritten, and its absolute path is
                // returned.
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static File getPathFromBase64File(Context context, String base64, String fileName) {
        try {
            String state = Environment.getExternalStorageState();
            //如果SDcard挂载在手机上
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                //指定路径
                String path = Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/" + WeaverApplication.application.getPackageName() + "/cache/";
                // This method writes straight into .../Android/data/<package>/cache/ without the
                // "file" folder. It takes the package name from WeaverApplication.application
                // rather than from a context.
                File dirFile = new File(path);
                //创建相应路径文件夹
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                File file = new File(dirFile, fileName);
                // A cached file longer than 100 bytes is returned without decoding. A new base64
                // under the same fileName is ignored until that file is removed.
                if (file.exists() && file.length() > 100) {
                    return file;
                }
                byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
                if (base64 != null) {
                    //写入base64解码后的数据
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(bytes);
                    fos.close();
                }
                return file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static String getNameByRYID(String id, String defaultUdid) {
        String name;
        // A null id throws NullPointerException here.
        if (id.startsWith("a_") || id.startsWith("s_")) {//以a_ 或 s_开头的要把人屏编号去掉才去查询
            // For a_ and s_ ids, every "|ryudid" segment is removed before the lookup. This branch
            // is outside the try, so a lookup exception reaches the caller.
            String queryId = id.replace("|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""), "");
            name = SQLTransaction.getInstance().queryNameByID(queryId);
        } else {
            try {
                // Every "private_" in the id is removed, and the lookup uses only the part before
                // the first "|". If no name is found, the id is returned with "private_" removed
                // but with its "|" suffix: "private_u1|X" gives "u1|X".
                if (id.startsWith("private_")) {
                    id = id.replace("private_", "");
                }
                if (id.contains("|")) {
                    String queryId = id.substring(0, id.indexOf("|"));
                    name = SQLTransaction.getInstance().queryNameByID(queryId);
                } else {
                    name = SQLTransaction.getInstance().queryNameByID(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
                name = null;
            }
        }

        // The id is returned whenever no name is found, so the result is never null for a non-null
        // id.
        if (!StringUtils.isEmpty(name)) {
            id = name;
        }
        return id;
    }

    public static String getStringFromJsonStr(String json, String key) {
        String value = null;
        try {
            // Returns null when json is not a valid JSON object or the lookup throws.
            JSONObject jsonObject = new JSONObject(json);
            // A missing key gives "" through getDataFromJson, while unparseable json gives null,
            // so the two cases can be told apart.
            value = getDataFromJson(jsonObject, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getUserNameByRYID(String id) {
        String name = id;
        try {
            // For a discussion id, setUserInfo builds a UserInfo with no name, so this returns
            // null rather than the id. An exception or a null UserInfo leaves the id as the
            // result.
            UserInfo userInfo = ActivityUtil.setUserInfo(id);
            if (null != userInfo) {
                name = userInfo.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static UserInfo getUserInfoByRYID(String id) {
        UserInfo userInfo = null;
        try {
            // For a discussion id with a group icon, setUserInfo's nameless UserInfo is returned
            // as it is, not the fallback named after the id.
            userInfo = ActivityUtil.setUserInfo(id);
            if (null == userInfo) {
                // Never returns null. The fallback uses the id as both user id and name, with no
                // portrait.
                userInfo = new UserInfo(id, id, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = new UserInfo(id, id, null);
        }
        return userInfo;
    }


    public static String initMessageSendId(String id) {
        String result = id;
        try {
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            if (id.contains("|")) {
                if (id.endsWith("|" + ryudid.toLowerCase()) || id.startsWith(ryudid.toLowerCase() + "|")
                        || id.endsWith("|" + ryudid) || id.startsWith(ryudid + "|") || id.contains("|" + ryudid.toLowerCase() + "|") || id.contains("|" + ryudid + "|")) {
                    // Every lower-case copy of ryudid in the id is rewritten to its stored casing.
                    // With ryudid "AbC", "u1|abc" becomes "u1|AbC".
                    result = id.replace(ryudid.toLowerCase(), ryudid);
                } else {
                    // An id that has a "|" but no ryudid segment is replaced by the text of
                    // ErrorCode.UNKNOWN, not by an id. Callers get that message string back.
                    result = RongIMClient.ErrorCode.UNKNOWN.getMessage();
                }
            } else {
                // An id without "|" gets the ryudid appended, so "u1" becomes "u1|AbC".
                result = id + "|" + ryudid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRYUserId(String id) {
        String result = id;
        try {
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            // Unlike initMessageSendId, any id containing "|" is kept here, with only the casing
            // of ryudid fixed.
            if (id.contains("|")) {
                // replace matches the lowercase ryudid anywhere in the id. With ryudid "AbC",
                // "u1|abc" gives "u1|AbC", and "u1|x" is unchanged.
                result = id.replace(ryudid.toLowerCase(), ryudid);
            } else {
                // An id without "|" gets "|" plus the stored ryudid. With an empty stored value,
                // "u1" becomes "u1|".
                result = id + "|" + ryudid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static void ConnectXmpp(String sessionid, String password, ConnectCallBack connectCallBack) {
        try {

            if (StringUtils.isNotEmpty(sessionid)) {
                MessageService messageService = MessageService.getInstance();
                // The callback is set before start, so it is in place when the connection begins.
                // The session id is always lower-cased, and an empty one does nothing.
                messageService.setConnectCallBack(connectCallBack);
                messageService.start(sessionid.toLowerCase(), password);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean hasPermission(Activity activity, String permission, String message) {
        // Below API 23, permissions are granted at install, so true is returned. Otherwise false
        // is returned while the request runs, and the result arrives in onRequestPermissionsResult
        // with request code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int flag = activity.checkSelfPermission(permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    DisplayToast(activity, message);
                    activity.requestPermissions(new String[]{permission}, 100);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 只判断是否有权限，不发起权限请求
     * @param activity
     * @param permission
     * @return
     */
    public static boolean hasPermissionWithoutRequest(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int flag = activity.checkSelfPermission(permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermissionWithoutRequest(Activity activity, String permission, String message) {
        // Same check as the two-argument form, plus a toast with message when the permission is
        // missing. No request is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int flag = activity.checkSelfPermission(permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    DisplayToast(activity, message);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    public static boolean hasPermission(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int flag = activity.checkSelfPermission(permission);
                if (flag != PackageManager.PERMISSION_GRANTED) {
                    // Same as the three-argument form but without a toast. Any exception counts as
                    // not granted.
                    activity.requestPermissions(new String[]{permission}, 100);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 请求后台定位
     */
    public static void requestBackgroundLocation(Activity activity) {
        //请求授权定位
        boolean hasLocalPer = ActivityUtil.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // On API 29 and above, background location is requested only once fine location is already
        // granted. The first call may therefore only ask for fine location, and a later call adds
        // the background request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //如果系统版本是10及以上的，需要额外请求后台位置权限
            if (hasLocalPer) {
                ActivityUtil.hasPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }
    }

    /**
     * 判断颜色是否为浅色
     *
     * @param color 十六进制颜色
     * @return true 为浅色，false 为深色
     */
    public static boolean isLowRGB(String color) {
        boolean isLow = false;
        try {
            int colorFrom = Color.parseColor(color); //转换数字：AABBCC 转换为 int类型
            // Weighted brightness, 0 to 255, with alpha ignored. #808080 gives 128 and counts as
            // light; #7B7B7B gives 123 and counts as dark. Despite the name, true means light, and
            // an unparseable color gives false.
            int grey = (int) (Color.red(colorFrom) * 0.299 + Color.green(colorFrom) * 0.587 + Color.blue(colorFrom) * 0.114);
            if (grey >= 125) {    //浅色
                isLow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isLow;
    }

    public static boolean compareColorShades(String color1, String color2) {
        color1 = TextUtils.isEmpty(color1) ? "1" : color1;
        color2 = TextUtils.isEmpty(color2) ? "1" : color2;
        // An unparseable color throws IllegalArgumentException to the caller. The result is true
        // when color1 is at least as light as color2.
        int colorFrom = Color.parseColor(color1);
        int grey1 = (int) (Color.red(colorFrom) * 0.299 + Color.green(colorFrom) * 0.587 + Color.blue(colorFrom) * 0.114);

        colorFrom = Color.parseColor(color2);
        int grey2 = (int) (Color.red(colorFrom) * 0.299 + Color.green(colorFrom) * 0.587 + Color.blue(colorFrom) * 0.114);
        // Both colours use the same weights as isLowRGB. For example, "#FFFFFF" at 255 against
        // "#000000" at 0 gives true, and two equal colours also give true.
        return grey1 >= grey2;
    }



    /**
     * Static helpers that read the RongContext and WeaverApplication.application singletons, so both
     * must be initialized before these methods are called.
     */
    /**
     * Cached diagonal, where 0 means not yet computed. A failed computation leaves it at 0, so the
     * next call tries again.
     */

    public static double getScreenInch(Activity context){
        if(mInch != 0.00d){
            return  mInch;
        }else{
            try{
                Display display = context.getWindowManager().getDefaultDisplay();
                DisplayMetrics ds = new DisplayMetrics();
                display.getMetrics(ds);
                int w_screen = 0;
                int h_screen = 0;
                //屏幕实物尺寸
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    Point realSize = new Point();
                    // getRealSize includes the system bars, unlike the DisplayMetrics width and
                    // height used on the oldest path, so the diagonal covers the whole panel.
                    display.getRealSize(realSize);
                    w_screen = realSize.x;
                    h_screen = realSize.y;
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // On API 14 to 16, the full size comes from the hidden getRawHeight and
                    // getRawWidth methods, found by reflection. A failure is caught below and
                    // leaves mInch at 0.
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    w_screen = (Integer) mGetRawW.invoke(display);
                    h_screen = (Integer) mGetRawH.invoke(display);
                } else {
                    w_screen = ds.widthPixels;
                    h_screen = ds.heightPixels;
                }
                // Diagonal in inches is the square root of (w/xdpi)² + (h/ydpi)². For example,
                // 1080×1920 at 400 dpi gives 2.7 and 4.8 inches, so the square root of 30.33 is
                // about 5.507, stored as 5.5. A zero dpi gives an infinite or NaN result, which
                // formatDouble rejects by throwing.
                double x = Math.sqrt(w_screen/ds.xdpi*(w_screen/ds.xdpi)+h_screen/ds.ydpi*(h_screen/ds.ydpi));//实际的屏幕实物尺寸（通过像素除以dpi得到英数，在勾三股四得到似对角线英数）
                mInch = formatDouble(x,1);
            }catch(Exception e){
                e.printStackTrace();
            }
            return mInch;
        }
    }

    /**
     * 转换成double型，并按照几位小数四舍五入
     */
    public static double formatDouble(double num , int n){
        // Rounding applies to the exact binary value of the double. A double that prints as 2.675
        // is stored slightly below that and rounds to 2.67 at n=2. NaN or infinity throws
        // NumberFormatException.
        BigDecimal bd = new BigDecimal(num);
        BigDecimal bd1 = bd.setScale(n, BigDecimal.ROUND_HALF_UP);//四舍五入
        return  bd1.doubleValue();
    }

    public static int dip2px(Context context, float dp) {
        float density  = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel for non-negative values. For example, 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5px.
        return (int) (dp * density + 0.5f);
    }

    public static int getResoureID (String fileUrl) {
        if (fileUrl != null) {
            // Matching uses the lowercased suffix only, without requiring a dot, so "mydoc" also
            // matches. zip shares the rar icon. A null name gets the unknown icon.
            String lowStr = fileUrl.toLowerCase();
            if (lowStr.endsWith("doc") || lowStr.endsWith("docx")) {
                return R.drawable.file_doc;
            }
            else if(lowStr.endsWith("htm") || lowStr.endsWith("html")) {
                return R.drawable.file_web;
            }
            else if(lowStr.endsWith("jpg") || lowStr.endsWith("jpeg")|| lowStr.endsWith("png")|| lowStr.endsWith("gif")) {
                return R.drawable.file_pic;
            }
            else if(lowStr.endsWith("pdf")) {
                return R.drawable.file_pdf;
            }
            else if(lowStr.endsWith("ppt") || lowStr.endsWith("pptx")) {
                return R.drawable.file_ppt;
            }
            else if(lowStr.endsWith("rar")) {
                return R.drawable.file_rar;
            }
            else if(lowStr.endsWith("xls") || lowStr.endsWith("xlsx")) {
                return R.drawable.file_xls;
            }
            else if(lowStr.endsWith("apk")) {
                return R.drawable.file_android;
            }
            else if(lowStr.endsWith("exe")) {
                return R.drawable.file_exe;
            }
            else if(lowStr.endsWith("mp4") || lowStr.endsWith("avi")) {
                return R.drawable.file_video;
            }
            else if(lowStr.endsWith("txt")) {
                return R.drawable.file_txt;
            }
            else if(lowStr.endsWith("mp3")|| lowStr.endsWith("amr")) {
                return R.drawable.file_audio;
            }
            else if(lowStr.endsWith("zip")) {
                return R.drawable.file_rar;
            }
            else if(lowStr.endsWith("xmind")) {
                return R.drawable.xmind;
            }
            else if(lowStr.endsWith("dwg")) {
                return R.drawable.file_cad;
            }
            else {
                return R.drawable.file_unkonwn;
            }
        }
        else
            return R.drawable.file_unkonwn;
    }
    
    /**
     * Returns "" for an empty url or on error, null when the parameter is absent, and the first
     * value when it repeats. Without a "?", the whole url is parsed as the query.
     */
    public static String getRequestParameter(String url,String name){
        try{
            if(StringUtils.isEmpty(url)) return "";
            String querys = url.substring(url.indexOf("?") + 1);
            Map<String, List<String>> paramsMap = ActivityUtil.parseRequestQuerys(querys);
            return paramsMap.get(name) == null ? null : paramsMap.get(name).get(0);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Never returns null. On error it returns the pairs parsed so far. Values are not URL-decoded,
     * and repeated keys keep their values in arrival order.
     */
    public static Map<String,List<String>> parseRequestQuerys(String querys){
        Map<String,List<String>> params = new HashMap<String,List<String>>(); // 每个键可能会有多个值  
        try{
            for (String param : StringUtils.split(querys,'&')) {
                // Limiting the split to 2 parts keeps any further "=" inside the value. A
                // parameter without "=" is skipped.
                String[] pair = StringUtils.split(param, "=", 2);
                if (pair == null || pair.length != 2) {
                    continue;
                }
                // For "k=1&k=2", the second pair finds the list made for the first and appends to
                // it, which gives k → ["1", "2"].
                List<String> values = params.get(pair[0]);
                if (values == null) {
                    values = new ArrayList<String>();
                }
                values.add(pair[1]);
                params.put(pair[0], values);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return params;
    }
    
    /**
     * @description: screen has statue bar
     * @return Boolean
     */
    public static boolean canUseStatueBar(){
        // KITKAT is API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true ;
        } else {
            return  false ;
        }

    }

    /**
     * 抖动会话窗口，并向 targetId 发送抖动消息
     * @param targetId
     */
    public static void startShakeConversation(Activity context,String targetId){
        try{
            Animation mShakeAnimation = AnimationUtils.loadAnimation(context, R.anim.cycleanim);
            // Both branches run the same lookup and animation, so the API level does not change
            // the result.
            if (ActivityUtil.canUseStatueBar()) {
                // The animated view is the fifth ancestor of rc_list, so this depends on the exact
                // nesting of the conversation layout. If rc_list is absent, the exception ends the
                // method and no shake message is sent.
                View mContainerLayout= (View) context.getWindow().getDecorView()
                        .findViewById(R.id.rc_list)
                        .getParent().getParent().getParent().getParent().getParent();
                mContainerLayout.startAnimation(mShakeAnimation);
            } else {
                View mContainerLayout= (View) context.getWindow().getDecorView()
                        .findViewById(R.id.rc_list)
                        .getParent().getParent().getParent().getParent().getParent();
                mContainerLayout.startAnimation(mShakeAnimation);
            }
            // An empty target gets the local animation only, with no message.
            if(StringUtils.isEmpty(targetId)) {
                return;
            }
            ShakeMessage shakeMsg = new ShakeMessage();
            JSONObject shakeMsgData = new JSONObject();
            // The extra carries the push type, the send time in milliseconds and the sender's base
            // user id. The message content itself is set to empty.
            shakeMsgData.put("pushType","weaver_shakeMsg");
            shakeMsgData.put("sendTime",System.currentTimeMillis());
            shakeMsgData.put("shakeFromUser",WeaverApplication.application.getBaseUserId());
            shakeMsg.setExtra(shakeMsgData.toString());
            shakeMsg.setContent("");
            // The callbacks are empty, so send failures are not reported to the caller.
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId, shakeMsg, LanguageUtil.getText(context,"window_jitter"), null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer msgId, RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onSuccess(Integer msgId) {
                }
            }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private static String getFilePath() {
        Object obj = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            obj = Environment.getExternalStorageDirectory();
        }
        String filePath = obj == null ? null : obj.toString();
        // This falls back to the app files directory when external storage is not mounted.
        // Directories are created on every call, and the mkdirs result is ignored.
        if (filePath == null) {
            File file = new File(RongContext.getInstance().getFilesDir().getPath() + "photo");
            file.mkdirs();
            return RongContext.getInstance().getFilesDir().getPath() + "photo";
        } else {
            // When storage is mounted, the folder is <external root>/Android/data/<package>/photo.
            String path = filePath + "/Android/data/" + WeaverApplication.application.getPackageName() + "/photo";
            File file = new File(path);
            file.mkdirs();
            return path;
        }
    }

    /**
     * 把图片复制到磁盘上。
     */
    public static File getFileFromDrawable(int drawableId, String fileName) {
        File outFile = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            // The file name combines the drawable id and fileName. An existing file is reused as
            // it is, without checking its contents.
            outFile = new File(getFilePath(),
                    drawableId + "_" + fileName + "_rong.png");
            if (outFile.exists()) return outFile;
            is = RongContext.getInstance().getResources().openRawResource(drawableId);
            os = new FileOutputStream(outFile);
            byte[] buffer = new byte[8192];
            int count = 0;
            // The data is copied in 8 KB chunks until read returns 0 or -1. Both streams are
            // closed in the finally.
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) os.close();
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On failure the File is still returned, so the return value alone does not show whether
        // the copy succeeded.
        return outFile;
    }
    
    /**
     * Each id may look like "a|b", and only the part before the first "|" is used. Empty ids and
     * the literal "null" are skipped. listUserIds must not be null.
     */
    public static JSONArray getUserDataIfNoLocalByServer(Context ctx,List<String> listUserIds){
        JSONArray errorIDs = new JSONArray();
        JSONArray notErrorIDs = new JSONArray();
        for(String userID : listUserIds){
            if (StringUtils.isNotEmpty(userID) && !"null".equalsIgnoreCase(userID)) {
                String id = userID;
                if(userID.contains("|")){
                    id = userID.substring(0,userID.indexOf("|"));
                }
                Map<String,String> mUserInfo=null;
                try{
                    mUserInfo= SQLTransaction.getInstance().queryUserInfoByID(id);
                }catch(Exception e){
                    e.printStackTrace();
                }
                // A null result, an empty map and a failed query all count as missing, so the id
                // is added to the server request.
                if(mUserInfo != null && !mUserInfo.isEmpty()) {
                    JSONObject userJson = new JSONObject();
                    try{
                        String user_name = mUserInfo.get("user_name");
                        String user_avatar = mUserInfo.get("user_avatar");
                        String simple_pinyin_name = mUserInfo.get("simple_pinyin_name");
                        userJson.put("user_name",user_name);
                        userJson.put("user_avatar",user_avatar);
                        userJson.put("userId",id);
                        userJson.put("simple_pinyin_name",simple_pinyin_name);
                        notErrorIDs.put(userJson);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    errorIDs.put(id);
                }
            }
        }

        // All ids missing locally are fetched in one request. A successful reply is written to the
        // database before it is read, so the next lookup is served locally. Ids the server does
        // not return are silently dropped, and duplicates are not merged.
        if(errorIDs.length() > 0) { //线上数据获取
            try{
                JSONObject data = MessageUtils.getUsersfromServer(ctx, errorIDs);
                // An errcode of "0" marks success. Any other value leaves only the local results.
                if ("0".equals(getDataFromJson(data, "errcode"))) {
                    //存到数据库
                    HrmUtil.getInstance().insertBaseAllUserData(data);
                    JSONArray user_array = getJSONArrDataFromJson(data, "userlist");
                    for (int i = 0; i < user_array.length(); i++) {
                        // getJSONObject throws on an element that is not an object. The catch then
                        // ends the loop and keeps the users added before it.
                        JSONObject userObject = user_array.getJSONObject(i);
                        String baseUserName = getDataFromJson(userObject, "base_user_name");
                        // base_user_name is preferred, with name as the fallback when it is empty.
                        if(StringUtils.isEmpty(baseUserName))
                            baseUserName = getDataFromJson(userObject, "name");
                        String user_avatar = getDataFromJson(userObject, "avatar");
                        String id = getDataFromJson(userObject, "id");
                        JSONObject userJson = new JSONObject();
                        userJson.put("user_name",baseUserName);
                        userJson.put("user_avatar",user_avatar);
                        userJson.put("userId",id);
                        userJson.put("simple_pinyin_name",getDataFromJson(userObject, "name_simple_pingyin"));
                        notErrorIDs.put(userJson);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Local hits come first, followed by the server results.
        return notErrorIDs;
    }

    public static UserInfo setUserInfo(String userId){
        // The stored ryudid is read once, here, and used below to strip our own part from "|" ids.
        String myRyUDID = RongContext.getInstance().sharedPreferences.getString("ryudid","");
        Map<String,String> mUserInfo=null;
        UserInfo userInfo =null;
        String id;
        try {
            // A null or empty id returns null at once.
            if (!StringUtils.isNotEmpty(userId)) {
                return userInfo;
            }
            Conversation.ConversationType _type;
            // With ryudid "d9", both "u1|d9" and "d9|u1" reduce to "u1". Any "|" id is treated as
            // private, whatever the other part holds.
            if(userId.contains("|")){
                _type = Conversation.ConversationType.PRIVATE;
                // A "|" id joins two users. Removing our own ryudid from either side leaves the
                // other party's id.
                id = userId.replace(myRyUDID + "|", "").replace("|" + myRyUDID, "");
            }else{
                // A plain id counts as a private user when MessageUtils.isInteger accepts it, and
                // as a discussion otherwise.
                if(MessageUtils.isInteger(userId))//单聊
                    _type = Conversation.ConversationType.PRIVATE;
                else//讨论组
                    _type = Conversation.ConversationType.DISCUSSION;
                id = userId;
            }
            // A discussion gets only an icon and no name. It is null when the group has no
            // media_id.
            if(_type != Conversation.ConversationType.PRIVATE){//讨论组设置头像
                String media_id= MessageUtils.getGroupIconFromFileData(id);//id为讨论组ID号
                if(StringUtils.isNotEmpty(media_id)){
                    Uri iconUri= Uri.parse(RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id=" + media_id);
                    userInfo=new UserInfo(id,null,iconUri);
                }
                return userInfo;
            }
            // Private ids are looked up locally under the stripped id. A query exception is caught
            // above and returns null.
            mUserInfo=SQLTransaction.getInstance().queryUserInfoByID(id);
        }catch(Exception e){
            e.printStackTrace();
            return userInfo;
        }
        try {
            // This reduces to "a local row exists and its user_name is not empty". A row without a
            // name is treated as missing and triggers a server fetch.
            if(mUserInfo != null && (mUserInfo == null || !StringUtils.isEmpty(mUserInfo.get("user_name")))) {
                String user_name = mUserInfo.get("user_name");
                String user_avatar = mUserInfo.get("user_avatar");
                // user_avatar must hold JSON. If it does not, the outer catch leaves userInfo
                // null, the "|bing"/"|ding" step below throws on null, and the method returns
                // null.
                JSONObject user_avatar_json = new JSONObject(user_avatar);
                // The UserInfo keeps the full userId as given, while the database and server
                // lookups use the stripped id.
                userInfo = new UserInfo(userId, user_name, null);
                userInfo.setPortraitUri(getIconUri(user_avatar_json,userInfo));
                String work_cond_txt = mUserInfo.get("work_cond_txt");
                String work_cond_icon = mUserInfo.get("work_cond_icon");
                // Errors in extra1 are contained here, so the name, portrait and work status are
                // still returned.
                try{
                    String extra1= mUserInfo.get("extra1");
                    if(StringUtils.isNotEmpty(extra1)){
                        JSONObject extra1JSON=new JSONObject(extra1);
                        userInfo.count_clear_type=getDataFromJson(extra1JSON,"count_clear_type");
                        userInfo.count_type=getDataFromJson(extra1JSON,"count_type");
                        // The timer is registered under the stripped id.
                        if(StringUtils.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)){//间隔清除
                            if(StringUtils.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)){//间隔清除-小时
                                String count_cycle=getDataFromJson(extra1JSON,"count_cycle");
                                String agentid=getDataFromJson(extra1JSON,"agentid");
                                String tenant_corpid=getDataFromJson(extra1JSON,"tenant_corpid");
                                try{
                                    RongContext.getInstance().addTimerData(WeaverApplication.application,userInfo.count_type,count_cycle,agentid,tenant_corpid,id);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                userInfo.work_cond_icon = work_cond_icon;
                userInfo.work_cond_txt = work_cond_txt;
            } else {
                // This is reached when there is no usable local row. A null response, a nonzero
                // errcode or an empty userlist leaves userInfo null. Only the first user in the
                // list is used.
                JSONObject data = MessageUtils.getUserDatafromServer(RongContext.getInstance(), id);
                if (data != null && "0".equals(getDataFromJson(data, "errcode"))) {
                    HrmUtil.getInstance().insertBaseAllUserData(data);
                    JSONArray user_array = getJSONArrDataFromJson(data, "userlist");
                    if(user_array.length() > 0) {
                        JSONObject userObject = user_array.getJSONObject(0);
                        String user_name = getDataFromJson(userObject, "base_user_name");//优先判断base_user_name取值
                        if(StringUtils.isEmpty(user_name))
                            user_name = getDataFromJson(userObject, "name");
                        String user_avatar = getDataFromJson(userObject, "avatar");

                        JSONObject user_avatar_json = new JSONObject(user_avatar);
                        userInfo = new UserInfo(userId, user_name, null);
                        userInfo.setPortraitUri(getIconUri(user_avatar_json,userInfo));

                        String work_cond_txt = getDataFromJson(userObject, "work_cond_txt");
                        String work_cond_icon = getDataFromJson(userObject, "work_cond_icon");
                        userInfo.count_clear_type=getDataFromJson(userObject,"count_clear_type");
                        userInfo.count_type=getDataFromJson(userObject,"count_type");
                        if(StringUtils.isNotEmpty(userInfo.count_clear_type) && "0".equals(userInfo.count_clear_type)){//间隔清除
                            if(StringUtils.isNotEmpty(userInfo.count_type) && "2".equals(userInfo.count_type)){//间隔清除-小时
                                String count_cycle=getDataFromJson(userObject,"count_cycle");
                                String agentid=getDataFromJson(userObject,"agentid");
                                // Server data nests tenant_corpid under tenant_info, while extra1
                                // keeps it at the top level.
                                JSONObject tenanInfo=MessageUtils.getJSONFromJson(userObject,"tenant_info");
                                String tenant_corpid=getDataFromJson(tenanInfo,"tenant_corpid");
                                try{
                                    RongContext.getInstance().addTimerData(WeaverApplication.application,userInfo.count_type,count_cycle,agentid,tenant_corpid,id);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        userInfo.work_cond_icon = work_cond_icon;
                        userInfo.work_cond_txt = work_cond_txt;
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // This applies to both local and server results. When userInfo is null the call
            // throws, the exception is caught, and null is returned.
            if(userId.endsWith("|bing") || userId.endsWith("|ding")){//必达消息设置个人名称必达信息
                userInfo.setName(LanguageUtil.getText(WeaverApplication.application,"bida"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return userInfo;
    }

    //获取头像
    public static Uri getIconUri(JSONObject user_avatar_json,UserInfo userInfo){
        // Both fields are read first. A missing field, or a null json, reads as "".
        String media_id=  getDataFromJson(user_avatar_json,"media_id");
        String default_icon = getDataFromJson(user_avatar_json,"default");
        Uri uri = null;
        try{
            // media_id wins over default. The first builds a media URL from the current service
            // URL, and the second appends the default path to getServerAddressNoEmp.
            if(StringUtils.isNotEmpty(media_id)){
                uri = Uri.parse(RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id=" + media_id);
            }else if(StringUtils.isNotEmpty(default_icon)){
                uri = Uri.parse(WeaverApplication.application.getServerAddressNoEmp()+ default_icon);
            }else{
                String show_name = getDataFromJson(user_avatar_json,"show_name");
                String show_color = getDataFromJson(user_avatar_json,"show_color");
                // With neither field set, the URI is the placeholder "default_show_name", and the
                // name and colour to draw are stored on userInfo. A null userInfo throws there,
                // and the placeholder URI is still returned.
                uri = Uri.parse("default_show_name");
                userInfo.default_show_name = show_name;
                userInfo.default_show_color = show_color;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return uri;
    }
    /**
     * Returns true when at least one activity resolves. Flags 0 also counts activities without
     * CATEGORY_DEFAULT, which an implicit startActivity would not choose.
     */
    public static boolean isExistIntentCanResponse(Intent intent, Context context){
       List infoList = context.getPackageManager().queryIntentActivities(intent,
                0);
        return !infoList.isEmpty();
    }


    public static void openMessage(final Context context, final String userid,String username,String timMsgInHasNo) {
        // An empty userid only shows the caller's message, and nothing else happens.
        if(StringUtils.isEmpty(userid)){
            Toast.makeText(context, timMsgInHasNo, Toast.LENGTH_SHORT).show();
        }else {
            // An id starting with "a_" first asks the server for a page to open. Any other id goes
            // straight to a private chat.
            if(userid.startsWith("a_")){
                EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"), new Callable<JSONObject>() {
                    public JSONObject call() throws Exception {
                         // This runs in the background task. An empty userType makes call() return
                         // null, which the callback below treats as a request to open a private
                         // chat.
                         String userType = MessageUtils.getUserType2UrlData(context,userid);
                         if(StringUtils.isNotEmpty(userType)) {
                             JSONObject userOb = new JSONObject(userType);
                             String urlk = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                             Map<String, Object> kreqParams = new HashMap<String, Object>();
                             kreqParams.put("em_client_type", "3");
                             String corpid = MessageUtils.getDataFromJson(userOb, "tenant_corpid");
                             String agentid = MessageUtils.getDataFromJson(userOb, "agentid");
                             kreqParams.put("corpid", corpid);
                             kreqParams.put("agentid", agentid);
                             kreqParams.put("linkurl", MessageUtils.getDataFromJson(userOb, "dialog_url"));
                             kreqParams.put("is_dialog", "1");
                             JSONObject json2 = OkHttpHelper.getInstance(context).postJsonAndGetJson(urlk, kreqParams);
                             // corpid and agentid are copied into the reply so the callback can
                             // read them from the result alone.
                             json2.put("corpid",corpid);
                             json2.put("agentid",agentid);
                             return json2;
                         }
                        return null;
                    }
                }, new Callback<JSONObject>() {
                    public void onCallback(JSONObject result) {
                        if(result!=null){
                            String errcode = getDataFromJson(result, "errcode");
                            // errcode "0" opens WebViewActivity on the returned tourl, with the
                            // chat target "userid|ryudid", the ids and the display name. Any other
                            // code is shown as a server error with its message.
                            if ("0".equals(errcode)) {
                                Intent intentKF = new Intent(context, WebViewActivity.class);
                                String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                                intentKF.putExtra("conversation_click_targetId", userid+"|"+ryudId);
                                intentKF.putExtra("corpid", getDataFromJson(result, "corpid"));
                                intentKF.putExtra("agentid", getDataFromJson(result, "agentid"));
                                intentKF.putExtra("title", username);
                                intentKF.putExtra("url", getDataFromJson(result, "tourl"));

                                if (result.has("toheaders")) {
                                    try {
                                        JSONArray  arr_temp = getJSONArrDataFromJson(result, "toheaders");
                                        if (arr_temp != null) {
                                            if (arr_temp.length() > 0) {
                                                // toheaders is passed on as JSON text only when the
                                                // array is non-empty.
                                                intentKF.putExtra("toheaders", arr_temp.toString());

                                            }
                                        }

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                // The page starts only while PushManager's isRunningInFront flag
                                // is true. Otherwise the reply is dropped and nothing opens.
                                if (PushManager.getInstance().isRunningInFront) {
                                    context.startActivity(intentKF);
                                }
                            } else {
                                String mError = getDataFromJson(result, "errmsg") + ":" + errcode;
                                ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(mError));
                            }
                        }else{
                            // The private-chat title is chosen in order: username, then the cached
                            // UserInfo name, then the combined "userid|ryudid" id itself.
                            String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            if(StringUtils.isEmpty(username)) {
                                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid+"|"+ryudId);
                                if (userInfo != null) {
                                    String ksnuserid = userInfo.getName();
                                    if (StringUtils.isEmpty(ksnuserid)) {
                                        ksnuserid = userid+"|"+ryudId;
                                    }
                                    RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, ksnuserid);
                                } else {
                                    RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, userid+"|"+ryudId);
                                }
                            }else{
                                RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, username);
                            }
                        }
                    }
                }, new Callback<Exception>() {
                    public void onCallback(Exception e) {
                        ExceptionWorkAndToast.ExceptionToast(context, e);
                    }
                },false,true);
            }else{
                // Same title choice as the fallback above, but run at once on the calling thread
                // with no server request.
                String ryudId = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                if(StringUtils.isEmpty(username)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(userid+"|"+ryudId);
                    if (userInfo != null) {
                        String ksnuserid = userInfo.getName();
                        if (StringUtils.isEmpty(ksnuserid)) {
                            ksnuserid = userid+"|"+ryudId;
                        }
                        RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, ksnuserid);
                    } else {
                        RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, userid+"|"+ryudId);
                    }
                }else{
                    RongIM.getInstance().startPrivateChat(context, userid+"|"+ryudId, username);
                }
            }
        }
    }

    public static void callTel(Context mContext, String telNo,String timMsgInHasNo) {
        try {
            if (StringUtils.isEmpty(telNo)) {
                Toast.makeText(mContext, timMsgInHasNo, Toast.LENGTH_SHORT).show();
            } else {
                Uri uri = Uri.parse("tel:" + telNo);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                // The action becomes VIEW, which for a tel: URI opens the dialer with the number
                // filled in rather than placing the call. The number goes into the URI as given.
                intent.setAction("android.intent.action.VIEW");
                // If no app handles the intent, nothing happens and no message is shown.
                boolean boo = ActivityUtil.isExistIntentCanResponse(intent,mContext);
                if(boo){
                    mContext.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 验证固话码
     */
    public static boolean isGuHuaPhone(String phones) {
        try {
            String phone = phones;
            // Exactly two dashes are required, as in area-number-extension. Only the first two
            // parts are checked against the pattern, and the extension can be anything.
            String spNumberStr[] = phone.split("-");
            if(spNumberStr.length!=3){
                return false;
            }else{
                phones  = spNumberStr[0]+"-"+spNumberStr[1];
            }
            // The area code is "0" followed by 2 or 3 digits from 1 to 9, and the number has 5 to
            // 10 digits. For example, "021-12345-6" passes: its first two parts match, and the
            // whole text has 11 characters, more than the 9 required.
            Pattern mTel = Pattern.compile("^[0][1-9]{2,3}-[0-9]{5,10}$");
            // 中间必须的是"-",前面是国内的区号，后面是国内的号码
            if (phone.length()>9) {
                if (mTel.matcher(phones).matches()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 拨号工具类 -
     */
    public static void callTelForLandline(final Context mContext, final String telNo, final String timMsgInHasNo) {
        try {
            // The number is reworked and dialled only when the user taps the positive button. The
            // negative button's listener does nothing.
            final com.talrilia.imkit.widget.AlertDialog mgoAlertDialog = new com.talrilia.imkit.widget.AlertDialog(mContext).builder();
            mgoAlertDialog.setTitle(
                    LanguageUtil.getString(mContext, weaver.fw.com.weaverlibrary.R.string.confirm_call1,
                            "",""));
            mgoAlertDialog.setNegativeButton(LanguageUtil.getText(mContext,
                            "rc_dialog_cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
            mgoAlertDialog.setPositiveButton(LanguageUtil.getString(mContext, weaver.fw.com.weaverlibrary.R.string.sure,"",""), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String telNo3 = telNo;
                    // With more than two dash parts, the last dash becomes a comma, which dialers
                    // treat as a pause. For example, "021-12345-6" gives "021-12345,6".
                    String[] orgaArr = telNo3.split("-");
                    if (orgaArr.length > 2) {
                        String ph = orgaArr[orgaArr.length - 1];
                        telNo3 = telNo3.replace("-" + ph, "," + ph);
                    }
                    if (StringUtils.isEmpty(telNo3)) {
                        Toast.makeText(mContext, timMsgInHasNo, Toast.LENGTH_SHORT).show();
                    } else {
                        Uri uri = Uri.parse("tel:" + telNo3);
                        // ACTION_CALL places the call directly, so CALL_PHONE must be granted.
                        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start it.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        boolean boo = ActivityUtil.isExistIntentCanResponse(intent,mContext);
                        if(boo) {
                            // Without the permission, the user sees a toast and, from an Activity
                            // on API 23+, a request with code 1. The call is not placed in this
                            // click.
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityUtil.DisplayToast(mContext, LanguageUtil.getString(mContext, weaver.fw.com.weaverlibrary.R.string.no_call_permission, "", ""));
                                //如果上下文是activity
                                if (mContext instanceof Activity) {
                                    //如果版本不小于23
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                                    }
                                }
                            } else {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                }
            });
            mgoAlertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 拨打直线号码
     * @param mContext
     * @param lineTel
     * @param timMsgInHasNo
     */
    public static void callLinTel(Context mContext, String lineTel, String timMsgInHasNo) {
        try {
            if (StringUtils.isEmpty(lineTel)) {
                Toast.makeText(mContext, timMsgInHasNo, Toast.LENGTH_SHORT).show();
                return;
            }
            if (lineTel == null) {
                lineTel = "";
            }
            // A "转" in the number becomes a comma, the dialer pause. Otherwise the same dash rule
            // as in callTelForLandline applies.
            if (lineTel.contains("转")) {
                lineTel = lineTel.replace("转", ",");
            } else {
                String[] orgaArr = lineTel.split("-");
                if (orgaArr.length > 2) {
                    String ph = orgaArr[orgaArr.length - 1];
                    lineTel = lineTel.replace("-" + ph, "," + ph);
                }
            }
            // Uri.fromParts encodes the number as the URI's scheme-specific part.
            Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", lineTel, null));
            // The action then becomes VIEW, so the dialer opens with the number. The CALL_PHONE
            // check below still decides whether it is started, and a denial only shows a fixed
            // toast with no request.
            intentCall.setAction("android.intent.action.VIEW");
            intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            boolean boo = ActivityUtil.isExistIntentCanResponse(intentCall,mContext);
            if(boo) {
                // Check Permissions Granted or not
                if (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)) {
                    mContext.startActivity(intentCall);
                } else {
                    ActivityUtil.DisplayToast(mContext, "app 无拨号权限");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static boolean isInteger(String str) {
        // The pattern is an optional sign followed by any number of digits. So "-12" matches,
        // "1.5" does not, and "", "+" and "-" also match. A null str throws NullPointerException.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }
    public static void createMapInstance(){
        // This only clears Constants.ryMap and creates nothing, so Constants.ryMap must already be
        // non-null. ClearMapInstance does the same.
        Constants.ryMap.clear();
    }

    public static void ClearMapInstance(){
        Constants.ryMap.clear();
    }

    public static Map<String, String> getMap(){
        // Returns the shared map itself, so a caller's changes are seen by every user of
        // Constants.ryMap.
        return Constants.ryMap;
    }

    public static String getEncString(String res) {
        // The UTF-8 bytes are encrypted by des3EncodeCBC and Base64-encoded with DEFAULT flags, so
        // the text ends with a newline. getDesString reverses both steps.
        return Base64.encodeToString(ActivityUtil.des3EncodeCBC(res.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    /**
     * 用公钥对字符串进行加密
     *
     * @param data 原文
     * @brief 基于java 自带的 rsa 公钥进行加密
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        // 得到公钥
        byte[] keyBytes = Base64Utils.decode(publicKey);
        // The key is a Base64 X.509 SubjectPublicKeyInfo encoding of an RSA public key.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        // A single doFinal means the plaintext must fit in one PKCS#1 block: at most the key size
        // in bytes minus 11, which is 117 bytes for a 1024-bit key. The text is encoded with the
        // platform default charset, which is UTF-8 on Android.
        return Base64Utils.encode(cipher.doFinal(data.getBytes()));
    }
    /**
     * 进行RSA 段解密
     * @param encryptedData RSA 公钥加密的密文（这里是Base64码）
     * @param privateKeyString base64 RSA 私钥密钥
     * @return
     * @throws Exception
     */
    public static String rsaSegmentDecrypt(String encryptedData, String privateKeyString) throws Exception {
        byte[] encryptedDataAfterDE = Base64Utils.decode(encryptedData);
        byte[] privateKeyArray = Base64Utils.decode(privateKeyString);
        // 生成私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyArray);
        // The private key is a Base64 PKCS#8 encoding, and the ciphertext is decrypted block by
        // block below.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = encryptedDataAfterDE.length;
        System.out.println(inputLen);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offset = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offset > 0) {
            // Each block is 128 bytes, the ciphertext size for a 1024-bit key. 256 bytes of input
            // decrypt as two blocks whose plaintexts are joined, and the offset is always the
            // block count times 128.
            if (inputLen - offset > 128) {
                cache = cipher.doFinal(encryptedDataAfterDE, offset, 128);
            } else {
                cache = cipher.doFinal(encryptedDataAfterDE, offset, inputLen - offset);
            }
            out.write(cache, 0, cache.length);
            i++;
            offset = i * 128;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        // The joined plaintext is read as UTF-8.
        return new String(decryptedData, "utf-8"); // 明文
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 rounds to the nearest pixel. 14sp at scaledDensity 2.75 is 38.5, plus 0.5
        // gives 39px.
        return (int) (spValue * fontScale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Activity mActivity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the area the app may use, which can be smaller than the full panel
        // size that getRealSize reports.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm); //直接取得DisplayMetrics :
        return dm;
    }

    public static String getKeyWithServerAndUser(String key){
        // The server-and-user prefix is joined to key with "_". For example, server "s.x", user
        // "7" and key "k" give "sx7_k".
        return getServerAndUserString()+"_"+key;
    }

    public static String getServerAndUserString() {
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress() +
                            WeaverApplication.application.getBaseUserId());
            // The removal runs on the already stripped text, so "https" or "http" is dropped
            // wherever it occurs, not only at the start.
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String getServerAndCurrentUserNameString() {
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress() +
                            WeaverApplication.application.getCurrentUserName());
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String getServerString() {
        // Like getServerAndUserString, but with the server address alone, so "s.x" gives "sx".
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress());
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String getServerAndCurrentUserNameStringDefault() {
        // This produces the same string as getServerString(). No user name is added.
        String serverString = "";
        try {
            serverString = ActivityUtil.getEnglishOrNomberForString(
                    WeaverApplication.application.getServerAddress());
            serverString = serverString.replace("https", "");
            serverString = serverString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverString;
    }

    public static String setJsonStr(String messageId) {
        StringBuffer keyStrBuffer = new StringBuffer();
        // messageId is inserted as it is, so it must not contain a double quote or backslash if
        // the JSON is to stay valid. For example, "m1" gives
        // {"withdrawId":"m1","notiType":"noti_withdraw"}.
        keyStrBuffer.append("{\"withdrawId\":\"" + messageId + "\",\"notiType\":\"noti_withdraw\"}");
        return keyStrBuffer.toString();
    }

    /**
     * 取出为英文或者数字的内容
     *
     * @param content
     * @return
     */
    public static String getEnglishOrNomberForString(String content) {
        String contentString = "";
        try {
            // Every word character (letters, digits and "_") is kept in order, so "a-b_1.c" gives
            // "ab_1c". A null content throws in the matcher and gives "".
            String regEx = "[\\w]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(content);
            while (m.find()) {
                contentString+=m.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentString;
    }

    public static String getDesString(String arg){
        String item="";
        try {
            // Base64 is decoded first, and bad Base64 throws IllegalArgumentException. If
            // decryption fails, des3DecodeCBC returns null, and new String then throws
            // NullPointerException, which the catch passes on unchanged.
            byte[] resultBy = ActivityUtil.des3DecodeCBC(Base64.decode(arg,Base64.DEFAULT));
            item = new String(resultBy, StandardCharsets.UTF_8);
        } catch (Throwable throwable) {
            throw throwable;
        }
        return item;
    }
    /**
     * @param src
     * @return
     */
    public static byte[] des3EncodeCBC(byte[] src) {
        byte[] resultByte = null;
        try{
            // The key is built from the bytes of a string resource. DESedeKeySpec uses the first
            // 24 bytes and throws when there are fewer, which makes this method return null.
            // Encryption and decryption build the key and IV the same way, so data round-trips
            // between these two methods.
            DESedeKeySpec dks = new DESedeKeySpec(WeaverApplication.application.getResources().getString(weaver.fw.com.weaverlibrary.R.string.emobile_ke).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ivps = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, securekey,ivps);
            resultByte = cipher.doFinal(src);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }
    /**
     *
     * @param src
     * @return
     */
    public static byte[] des3DecodeCBC(byte[] src) {
        byte[] resultByte = null;
        try{
            // Built the same way as des3EncodeCBC. Wrong padding, a wrong key or bad input gives
            // null instead of throwing.
            DESedeKeySpec dks = new DESedeKeySpec(WeaverApplication.application.getResources().getString(weaver.fw.com.weaverlibrary.R.string.emobile_ke).getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ivps = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, securekey,ivps);
            resultByte = cipher.doFinal(src);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return resultByte;
    }

    /*
*
* 对本地图片按照指定大小进行压缩
* @param filename：当前图片的地址
* @param maxsize:压缩后的尺寸大小
*
* */
    public static String resizePicThuim(String filename, int maxsize) {
        int photoRotate = 0;
        // An empty name, or a file that FileUtils.hasFile rejects, gives null without touching
        // anything.
        if (StringUtils.isEmpty(filename) || !FileUtils.hasFile(filename)) {
            return null;
        }
        try {
            ExifInterface exraInterface = new ExifInterface(filename);
            // A file with no orientation tag makes parseInt(null) throw. That is caught, and
            // photoRotate stays 0, so no rotation is applied.
            photoRotate = Integer.parseInt(exraInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills options.outWidth without loading any pixels.
        options.inJustDecodeBounds = true;
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filename, options);
        int inWidth = options.outWidth;
        // The target width is 200 pixels, or the image's own width when it is narrower. An
        // unreadable image reports a width of -1 and returns null.
        int maxAllowSize = 200;
        if (inWidth < maxAllowSize)
            maxAllowSize = inWidth;
        if (inWidth <= 0 || maxAllowSize <= 0) {
            return null;
        }
        int inSampleSize = 1;
        // The width is halved while the half is still wider than the target. For width 1000, 500 >
        // 200 gives sample 2 and 250 > 200 gives sample 4, then 125 stops. The decode is then 250
        // wide, and the ratio below is 200/250 = 0.8, which ends at 200 pixels.
        while (true) {
            int halfWidth = inWidth / 2;
            if (halfWidth > maxAllowSize) {
                inSampleSize *= 2;
                inWidth = halfWidth;
            } else {
                break;
            }
        }
        float ratio = maxAllowSize*1.0f / inWidth;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = inSampleSize;
        options.inScaled = false;
        // inPurgeable is ignored from API 21 on, and the 100 KB buffer serves as the decoder's
        // scratch space.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        options.inPurgeable = true;
        options.inTempStorage = new byte[100 * 1024];
        if (bitmap != null)
            bitmap.recycle();
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filename, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        // Rotation is added after scaling, so the saved image comes out upright for these three
        // values. Other orientation values, including mirrored ones, get no rotation.
        if (photoRotate == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (photoRotate == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(-90);
        } else if (photoRotate == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        }
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // The result overwrites filename itself. maxsize is passed on as the JPEG quality from 0
        // to 100, not as a size limit.
        return ActivityUtil.saveBitmapFromCammerTool(newBitmap, filename, maxsize);
    }
    public static String saveBitmapFromCammerTool(Bitmap bmp, String filename, int bitmapQuality) {
        BufferedOutputStream bos = null;
        File file = new File(filename);
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The compress result is not checked. The absolute path is returned whenever no
            // exception occurs, and any earlier contents are replaced.
            bmp.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, bos);
            bos.flush();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On an I/O error, the filename is returned as given, so the return value alone does not
        // show whether the write worked.
        return filename;
    }


	/**
	 * Shared by every openFaceVertify call across all activities. It is written both on the
	 * calling thread and inside the background task.
	 */

	/**
	 * Only MEDIA_MOUNTED counts, so read-only or removed storage reports false.
	 */
	public static boolean hasSDCard() {// SD卡是否可用
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 获取SD卡根目录 */
	public static String getRootFilePath() {
		// The internal fallback is the data directory plus "/data/", which gives "/data/data/".
		if (hasSDCard()) {// 有存储的SDCard
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}

	/**
	 * 获取compresss文件夹目录
	 */
	public static String getCompresssSaveFilePath() {
		// Both cases append "weaver/cache/CompressFiles" to getRootFilePath, but only the external
		// path ends with "/".
		String compressSavePath = "";
		if (hasSDCard()) {// 有存储的SDCard
			compressSavePath = getRootFilePath() + "weaver/cache/CompressFiles/";
		} else {
			compressSavePath = getRootFilePath() + "weaver/cache/CompressFiles";
		}
		return compressSavePath;
	}

	public static String getDeviceRootPath() {
		//得到SD卡路径（外存）
		String path = "";
		try {
			// getExternalFilesDir can return null when shared storage is unavailable. The
			// resulting exception falls back to the external storage root.
			ContextWrapper cw = new ContextWrapper(WeaverApplication.application);
			//path为/storage/emulated/0/Android/data/package/files/Documents/
			path = cw.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator;
		} catch (Exception e) {
			e.printStackTrace();
			path = Environment.getExternalStorageDirectory().getPath() + File.separator;
		}
		return path;
	}
	
	/**
     * 判断当前手机是否为小米
     * @return true-是小米手机,false-不是小米手机
     */
    public static boolean isXiaoMiPhone(){
    	try {
    		// The brand is compared ignoring case, and both brand names count.
    		if("xiaomi".equalsIgnoreCase(android.os.Build.BRAND) || "redmi".equalsIgnoreCase(android.os.Build.BRAND)){
        		return true;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
    }

    public static boolean isHuaWeiPhone() {
        // SystemProperties is not public API, so it is read by reflection. Any reflection failure,
        // or an empty EMUI version property, gives false.
        Class<?>[] getEmuiKey = new Class<?>[]{String.class};
	try{
            Object[] emuiVerParam = new Object[]{"ro.build.version.emui"};
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getEmuiVerMethod = SystemProperties.getDeclaredMethod("get", getEmuiKey);
            if(!StringUtils.isEmpty((String)getEmuiVerMethod.invoke(SystemProperties, emuiVerParam))) {
                return true;
            }

        } catch (Exception e){
        }
        return false;
    }

	/**
	 * English in any country gives "8". Chinese gives "7" for CN and "9" for any other country.
	 * Every other language, and any exception, gives "10".
	 */
	public static String getLocalLanguage() {
		try {
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			if (StringUtils.isNotEmpty(language)) {
				if (language.equals("en")) {
					return "8";
				} else if (language.equals("zh")) {
					String country = locale.getCountry();
					if (country.equals("CN")) {
						return "7";
					} else {
						return "9";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "10";
	}

	public static void onSendMoneyMessage(Intent data, int converation, String rong_id) {
		// The wallet result intent is parsed into an EnvelopeBean, whose message, name and id fill
		// the red-packet extra.
		EnvelopeBean envelopeBean = LibWalletDelegate.resolveIntentDataForSendResult(data);
		onSendMoneyMessage(envelopeBean.getEnvelopeMessage(), envelopeBean.getEnvelopeName(), envelopeBean.getEnvelopesID(), converation, rong_id);
	}

	public static void onSendMoneyMessage(String msg, String rp_name, String rp_id, int conversationType, String rong_id) {
		ExtensionMessage extensionMessage = new ExtensionMessage();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pushType", "weaver_redPacketMsg");
			jsonObject.put("name", rp_name);
			jsonObject.put("message", msg);
			jsonObject.put("rp_id", rp_id);
			String ryuid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
			// The sender is the current user id lowercased, with "|" plus the stored ryudid
			// removed. For example, "U1|D9" with ryudid "D9" gives "u1".
			jsonObject.put("sender", RongIM.getInstance().getCurrentUserId().toLowerCase().replace("|" + ryuid.toLowerCase(), ""));

			extensionMessage.setExtra(jsonObject.toString());
			// The int is mapped to a ConversationType, so callers must pass a value that enum
			// accepts.
			Conversation.ConversationType type = Conversation.ConversationType.setValue(conversationType);
			// The message text is the current user's name from WeaverApplication.config followed
			// by a fixed phrase, so config and its contacts must be loaded.
			extensionMessage.setContent(WeaverApplication.config.contacts.userName + "发了一个红包");
			RongIM.getInstance().sendMessage(type, rong_id, extensionMessage, null, null, new RongIMClient.SendMessageCallback() {
				@Override
				public void onSuccess(Integer messageId) {
					// Only success is reported, as a toast shown on the RongContext. A send error
					// is dropped.
					DisplayToast(RongContext.getInstance(), "红包发送成功");

				}

				@Override
				public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the part before the first "|". For example, "u1|d9" gives "u1". An empty stored
	 * value splits to [""] and so also returns "".
	 */
	public static String getUserId() {
		SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
		String current_msg_userId = sharedPreferences.getString("current_msg_userId", "");
		if (current_msg_userId != null) {
			String[] token = current_msg_userId.split("\\|");
			if (token != null && token.length > 0) {
				return token[0];
			}
		}
		return "";
	}

	/**
	 * 打开人脸验证功能
	 * 
	 * @param activity
	 * @param requestCode
	 * @param tigMsg
	 * @param vertifyFailedCount
	 * @param liveFailedCount
	 */
	public static void openFaceVertify(final Activity activity, final int requestCode, final String tigMsg, final int vertifyFailedCount, final int liveFailedCount) {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone. The flag
        // is reset here so a later call is not blocked.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            isRequesting = false;
            return;
        }
		// On API 29 and later, a BaseActivity marked isFromOnPauseFinish returns without touching
		// isRequesting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && activity instanceof BaseActivity) {
			if (((BaseActivity) activity).isFromOnPauseFinish) {
				return;
			}
		}
		// The check that makes no request is used here, so the branches below decide which screens
		// ask for the camera.
		boolean hasPermission = hasPermissionWithoutRequest(activity, Manifest.permission.CAMERA);
		if (!hasPermission) {
			// Only WelcomeActivity and LoginActivity ask for the camera permission (request code
			// 101). Other BaseActivity screens report the failure through facevertyFailed instead.
			// requestPermissions exists only from API 23.
			if ((activity instanceof WelcomeActivity) || (activity instanceof LoginActivity)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss_request"));
					activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 101);
				}
			} else {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).facevertyFailed();
					DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss"));
				}
			}
			isRequesting = false;
			return;
		}

		// A call that finds a request already marked in progress only clears the flag and returns
		// without launching anything, so the call after that one goes ahead.
		if (isRequesting) {
			isRequesting = false;
			return;
		}

		// config.isUseKuangShi chooses the licence-checked liveness screens. Otherwise the
		// BaiduFaceDelegate path below runs.
		if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {

			// The licence check runs off the UI thread. Both callbacks below clear isRequesting
			// when they finish, whatever the outcome.
			EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					// The flag is set inside the background task, so it becomes true only once the
					// license check has actually started, not when doAsync is queued.
					isRequesting = true;
					boolean isInit = LicenseManager.checkCachedLicense(activity);
					return isInit;
				}
			}, new Callback<Boolean>() {

				@Override
				public void onCallback(Boolean isInit) {
					if (isInit) {

						Intent intent = null;
						// With no config, the check falls back to LivenessActivity.
						if (WeaverApplication.config != null) {
							if (WeaverApplication.config.face_biopsy) {
								// face_biopsy picks LivenessActivity. Otherwise LivenessActivity2
								// is used.
								intent = new Intent(activity, LivenessActivity.class);
							} else {
								intent = new Intent(activity, LivenessActivity2.class);
							}
						} else {
							intent = new Intent(activity, LivenessActivity.class);
						}

						// Both failure counts travel as extras, and the result comes back to this
						// activity under requestCode.
						intent.putExtra("vertifyFailedCount", vertifyFailedCount);
						intent.putExtra("liveFailedCount", liveFailedCount);

						activity.startActivityForResult(intent, requestCode);
						// tigMsg is shown as a toast right after the screen is started.
						DisplayToast(activity, tigMsg);
					} else {
						DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
						// Logout, and finishing WelcomeActivity, happen only when
						// isActivityDestory returns true for this activity.
						if (ActivityUtil.isActivityDestory(activity)) {
							if (activity instanceof BaseActivity) {
								((BaseActivity) activity).baseLogOut();
								if (activity instanceof WelcomeActivity) {
									activity.finish();
								}
							}
						}
					}
					isRequesting = false;
				}

			}, new Callback<Exception>() {

				@Override
				public void onCallback(Exception data) {
					DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
					if (ActivityUtil.isActivityDestory(activity)) {
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).baseLogOut();
							if (activity instanceof WelcomeActivity) {
								activity.finish();
							}
						}
					}
					isRequesting = false;
				}

			}, false, true);

		} else {
			// If the SDK is already initialised, the flag is cleared right after launching.
			// Otherwise it stays set until one of the init callbacks clears it on the UI thread.
			isRequesting = true;
			if (BaiduFaceDelegate.isBaiduInitSuccess) {
				Intent intent = new Intent(activity, BaiduLivenessActivity.class);
				intent.putExtra("vertifyFailedCount", vertifyFailedCount);
				intent.putExtra("liveFailedCount", liveFailedCount);
				activity.startActivityForResult(intent, requestCode);
				isRequesting = false;
			} else {
				// face_random is passed to the SDK init, and it is false when config is absent.
				BaiduFaceDelegate.initBaiduFace(WeaverApplication.config != null && WeaverApplication.config.face_random,activity, new BaiduFaceDelegate.BaiduFaceDelegateCallback() {
					@Override
					public void initSuccess() {
						super.initSuccess();
						// The launch and the toast are posted to the UI thread, so they run there
						// whichever thread delivers the callback.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(activity, BaiduLivenessActivity.class);
								intent.putExtra("vertifyFailedCount", vertifyFailedCount);
								intent.putExtra("liveFailedCount", liveFailedCount);
								activity.startActivityForResult(intent, requestCode);
								isRequesting = false;
							}
						});

					}

					@Override
					public void initFailure(final int errCode, final String errMsg) {
						super.initFailure(errCode, errMsg);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DisplayToast(activity, errMsg + "," + errCode);
								isRequesting = false;
							}
						});
					}

				});

			}

		}

	}

	/**
	 * 打开人脸验证功能
	 * 
	 * @param activity
	 * @param requestCode
	 * @param activityName
	 * @param vertifyFailedCount
	 * @param liveFailedCount
	 */
	public static void openConectionFaceVertify(final Activity activity, final int requestCode, final String activityName, final int vertifyFailedCount, final int liveFailedCount) {
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
		// When the camera permission is missing, hasPermission already shows no_cammer_permission
		// and starts a request with code 100. On API 23 and later, a second request with code 3210
		// then follows.
		boolean hasPermission = hasPermission(activity, Manifest.permission.CAMERA, LanguageUtil.getText(activity, "no_cammer_permission"));
		if (!hasPermission) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Uses request code 3210, which keeps this permission result apart from the 101
				// used by openFaceVertify.
				activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 3210);
			}
			DisplayToast(activity, "无相机权限无法人脸采集");
			return;
		}
		// This is the same licence path as openFaceVertify, but isRequesting is neither read nor
		// written, so repeated calls each start their own check.
		if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {

			EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					boolean isInit = LicenseManager.checkCachedLicense(activity);
					return isInit;
				}
			}, new Callback<Boolean>() {

				@Override
				public void onCallback(Boolean isInit) {
					// the enrolment is licensed as the face check is: without a licence it is refused
					if (!isInit) {
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).faceCollectionRefused(requestCode);
						}
						DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
						return;
					}
					Intent intent = null;
					intent = new Intent(activity, CollectionLivenessActivity.class);

					intent.putExtra("vertifyFailedCount", vertifyFailedCount);
					intent.putExtra("liveFailedCount", liveFailedCount);

					activity.startActivityForResult(intent, requestCode);
				}

			}, new Callback<Exception>() {

				@Override
				public void onCallback(Exception data) {
					if (activity instanceof BaseActivity) {
						((BaseActivity) activity).faceCollectionRefused(requestCode);
					}
					DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
				}

			}, false, true);

		} else {
			// The direct launch passes no failure counts, while the launch after init below adds
			// both extras.
			if (BaiduFaceDelegate.isBaiduInitSuccess) {
				Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
				activity.startActivityForResult(intent, requestCode);
			} else {
				BaiduFaceDelegate.initBaiduFace(WeaverApplication.config != null && WeaverApplication.config.face_random, activity, new BaiduFaceDelegate.BaiduFaceDelegateCallback() {
					@Override
					public void initSuccess() {
						super.initSuccess();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
										intent.putExtra("vertifyFailedCount", vertifyFailedCount);
										intent.putExtra("liveFailedCount", liveFailedCount);
										activity.startActivityForResult(intent, requestCode);
									}
								});

							}
						});

					}

					@Override
					public void initFailure(final int errCode, final String errMsg) {
						super.initFailure(errCode, errMsg);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (activity instanceof BaseActivity) {
									((BaseActivity) activity).faceCollectionRefused(requestCode);
								}
								DisplayToast(activity, errMsg + "," + errCode);
							}
						});
					}

				});

			}

		}

	}

	public static String getIPAddress() {
		String result = "";
		ConnectivityManager manager = (ConnectivityManager) (WeaverApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// On mobile data this returns the first non-loopback IPv4 address found on any
			// interface. Wi-Fi uses the address reported by WifiManager. When there is no
			// connection or the network is of another type, it returns "".
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
				try {
					Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
					while (en.hasMoreElements()) {
						NetworkInterface nif = en.nextElement();
						Enumeration<InetAddress> inet = nif.getInetAddresses();
						while (inet.hasMoreElements()) {
							InetAddress ip = inet.nextElement();
							if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
								return ip.getHostAddress();
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}

			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
				try {
					WifiManager wifiManager = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					result = intIP2StringIP(wifiInfo.getIpAddress());// 得到IPV4地址
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String intIP2StringIP(int ip) {
		// Bytes are printed lowest first, so the lowest byte of the int becomes the first number
		// of the dotted string. In "ip >> 24 & 0xFF", the shift binds tighter than the mask, so a
		// negative int still gives 0 to 255.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 将服务地址解析成ip地址和端口
	 * 
	 * @param url_str
	 *            服务地址
	 * @return ip地址和端口 如:http://203.0.113.12:8888
	 */
	public static String getIP(String url_str) {

		String serverAdd = "";
		try {
			// An unparseable url, or one with an empty host, leaves serverAdd empty, and the
			// fallback below is used.
			URL url = new URL(url_str);
			serverAdd = url.getHost();

			// getPort is -1 when the url names no port, so only the host is kept. A url with port
			// 8080 keeps the host plus ":8080".
			int port = url.getPort();
			if (port != -1) {
				serverAdd = serverAdd + ":" + url.getPort();
			}
			// "https" must be tested before "http", because "https" also starts with "http". Any
			// other scheme yields the bare host.
			if (url_str.startsWith("https")) {
				serverAdd = "https://" + serverAdd;
			} else if (url_str.startsWith("http")) {
				serverAdd = "http://" + serverAdd;
			}

		} catch (Exception e) {
		}
		if (StringUtils.isEmpty(serverAdd)) {
			// The fallback is WebViewFragment.ipFromLocalApp, a static field read at call time.
			return WebViewFragment.ipFromLocalApp;
		} else {
			return serverAdd;
		}
	}

	public static String getServerString(String ipFromLocalApp) {
		String str = "";
		try {
			// The application's server address is preferred, and ipFromLocalApp is used only when
			// that is empty.
			if (!TextUtils.isEmpty(WeaverApplication.application.getServerAdd())) {
				str = getEnglishOrNomberForString(WeaverApplication.application.getServerAdd());
			} else {
				str = getEnglishOrNomberForString(ipFromLocalApp);
			}
			// "https" is stripped before "http". In the other order, "https" would leave a stray
			// "s". Both are removed wherever they occur in the string, not only at the start.
			str = str.replace("https", "").replace("http", "");
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	public static String getCaPrefKey(String type) {
		// The type is appended with no separator. For example, server "s", userId "u1" and type
		// "ca" give "s|u1ca".
		return WeaverApplication.config.contacts.server + "|" + WeaverApplication.config.contacts.userId + type;
	}

	public static void showUserIcon(String mediaId, String logmname, String bgc, RoundText rt_icon, AsyncImageView aiv_icon) {
		try {
			if (StringUtils.isNotEmpty(mediaId)) {
				aiv_icon.setVisibility(View.VISIBLE);
				rt_icon.setVisibility(View.GONE);
				// With a media id, the image view loads the server media URL with the default
				// portrait as placeholder, and the text badge is hidden.
				aiv_icon.setAvatar(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + mediaId, weaver.fw.com.weaverlibrary.R.drawable.rc_default_portrait);
			} else {
				aiv_icon.setVisibility(View.GONE);
				rt_icon.setVisibility(View.VISIBLE);
				// A name longer than two characters shows only its last two. For example, "abcd"
				// shows "cd". Shorter or empty names are shown whole.
				if (StringUtils.isNotEmpty(logmname) && logmname.length() > 2) {
					rt_icon.setText(logmname.substring(logmname.length() - 2, logmname.length()));
				} else {
					rt_icon.setText(logmname);
				}
				// The badge colour is set only here. The fallback in the catch shows the name
				// without setting a colour.
				rt_icon.setBackgroundColor(bgc);
			}
		} catch (Exception e) {
			// If loading the avatar fails, the text badge is shown instead, using the same rule of
			// the last two characters.
			e.printStackTrace();
			aiv_icon.setVisibility(View.GONE);
			rt_icon.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(logmname) && logmname.length() > 2) {
				rt_icon.setText(logmname.substring(logmname.length() - 2, logmname.length()));
			} else {
				rt_icon.setText(logmname);
			}
		}
	}

    
    /**
     * 将日志输出文件下载回来；log 为空时删除本地的 log.txt
     * @param mContext
     * @param mJSONObject 其中 log 字段为 log.txt 的 url 地址或日志文本
     */
    public static void downLoadHtml(final Context mContext, JSONObject mJSONObject) {
        // log holds either a URL to fetch or plain text to save.
        final String log = JSonUtil.getString(mJSONObject, "log");
        // A blank log deletes any saved log.txt instead of writing one.
        if(!StringUtils.isBlank(log)){
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            
            try {
                if(log.startsWith("http")){
                    URL url = new URL(log);
                    URLConnection conn = NBSInstrumentation.openConnection(url.openConnection());
                    try {
                        if (log.startsWith("https:")) {
                            TrustManager[] xtmArray = {new X509TrustManager() {
                                @Override
                                public void checkClientTrusted(X509Certificate[] chain,
                                                               String authType) {
                                }

                                @Override
                                public void checkServerTrusted(X509Certificate[] chain,
                                                               String authType) {
                                }

                                @Override
                                public X509Certificate[] getAcceptedIssuers() {
                                    return null;
                                }
                            }};
                            SSLContext sslContext = SSLContext.getInstance("SSL");
                            sslContext.init(null, xtmArray, new SecureRandom());

                            SSLSocketFactory ssf = sslContext.getSocketFactory();
                            ((HttpsURLConnection) conn).setSSLSocketFactory(ssf);
                            ((HttpsURLConnection) conn).setHostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return intercepte(hostname, session);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    conn.connect();
                    is = conn.getInputStream();
                } else {
                    // Plain text is prefixed with "logusetext:" and URL-encoded before it is
                    // saved, so "hi there" is stored as "logusetext%3Ahi+there".
                    String content = URLEncoder.encode("logusetext:" + log);
                    is = new ByteArrayInputStream(content.getBytes());
                }
                // The file goes to <external root>/Android/data/<package>/download/log.txt and
                // replaces any earlier one.
                File dic =  new File( Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/download/");
                if(!dic.exists()){
                    dic.mkdirs();
                }
                File desFile = new File(dic, "log.txt");
                fos = new FileOutputStream(desFile);
                bis = new BufferedInputStream(is);
                int len = -1;
                byte[] b = new byte[1024];
                while ((len = bis.read(b)) != -1) {
                    fos.write(b, 0, len);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if(fos != null) {
                        fos.close();
                    }
                    if(bis != null) {
                        bis.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The delete uses the same path that the download writes to.
            File logFile = new File( Environment.getExternalStorageDirectory() + "/Android/data/" + mContext.getPackageName() + "/download/" + "log.txt");
            if(logFile.exists()){
                logFile.delete();
            }
        }
    }
    

    public static void switchUser(final Context context,final JSONObject mJSONObject){
        final String myserver = WeaverApplication.config.contacts.server;
        // The switch runs in a background task behind a progress message. mJSONObject must already
        // hold the new login's reply. myserver is read before the task starts, and the server
        // stays the same.
        EMobileTask.doAsync(context, null, context.getString(R.string.doc_net_request), new Callable<Object>() {
            @Override
            public Object call() {
                // The old session is torn down first: the IM connection, the login thread and the
                // database, then the discussion-member cache. isLogOut stays true until the switch
                // succeeds.
                RongIM.getInstance().disconnectionXmpp();
                // 停止消息服务线程
                MessageService.getInstance().destoryLoginThread();
                // 关闭数据库
                EM_DBHelper.getEMDBHelper().closeDB();
                try {
                    RongContext.getInstance().getCacheSyncDiscussionMember().clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WeaverApplication.mPref.edit().putBoolean("isLogOut", true).commit();
                try {
                    RongIM.getInstance().logoutRtmClient();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                String msg = LanguageUtil.getText(context,"login_failure")  + ":";
                try {
                    // A non-"0" errcode returns a LoginException as the task's result instead of
                    // throwing it. The success callback receives it and opens the login screen.
                    String mErr = getDataFromJson(mJSONObject, "errcode");
                    if (!"0".equals(mErr)) { // 是否失败
                        msg += getDataFromJson(mJSONObject, "errmsg") + ":" + mErr;
                        return new LoginException(msg);
                    }
                } catch (Exception e) {
                    msg += LanguageUtil.getText(context,"no_wifi_or_server_error");
                    return new LoginException(msg);
                }

                // The new user keeps the same server. The base user id, access token and a
                // Contacts object built from the reply replace the old ones.
                WeaverApplication.application.setServerAddress(myserver);
                WeaverApplication.application.setBaseUserId(getDataFromJson(mJSONObject, "base_user_id"));
                String token = getDataFromJson(mJSONObject, "access_token");
                OkHttpHelper.getInstance(context).setAccess_token(token);
                Contacts contacts = new Contacts();
                contacts.operationLogId = getDataFromJson(mJSONObject, "operationLogId");
                contacts.gender = getDataFromJson(mJSONObject, "gender");
                contacts.nickName = getDataFromJson(mJSONObject, "base_nick_name");
                contacts.mobile = getDataFromJson(mJSONObject, "mobile");
                contacts.avatar = getDataFromJson(mJSONObject, "avatar");
                contacts.userName = getDataFromJson(mJSONObject, "base_user_name");
                contacts.userId = getDataFromJson(mJSONObject, "base_user_id");
                contacts.email = getDataFromJson(mJSONObject, "email");
                contacts.birthday = getDataFromJson(mJSONObject, "birthday");
                contacts.enable_redpacket = getDataFromJson(mJSONObject, "enable_redpacket");
                contacts.work_status_icon = getDataFromJson(mJSONObject, "work_cond_icon");
                contacts.work_status_text = getDataFromJson(mJSONObject, "work_cond_txt");
                contacts.work_status_edit = getDataFromJson(mJSONObject, "work_status_edit");
                WeaverApplication.application.setCurrentUserName(contacts.userName);
                // loginId is carried over from the previous config, the password is cleared, and
                // the server stays myserver.
                contacts.loginId = WeaverApplication.config.contacts.loginId;
                contacts.password = "";
                contacts.server = myserver;
                WeaverApplication.config.contacts = contacts;
                WeaverApplication.config.msg_token = token;
                WeaverApplication.application.setBaseUserId(contacts.userId);
                WeaverApplication.application.setCurrentUserName(contacts.userName);
                RongContext.getInstance().setEnableRedpacket(contacts.enable_redpacket);
                // The new config is saved to the "config" file before the server theme and token
                // are fetched.
                ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
                //缓存服务端相关的信息
                String themeUrl = myserver + "/api/theme/client/get?client_type=3";
                WeaverUtil.cacheServerConfigData(context, myserver, themeUrl);
                // context is cast to Activity here, so switchUser must be called with an Activity.
                RongIM.getSwToken(myserver,false,(Activity)context);

                // The per-user database name has ".", "/" and ":" removed and then any scheme
                // letters. For example, server "s.x" with user "7" gives "sx7".
                String userId = myserver + contacts.userId;
                userId = userId.replace(".", "").replace("/", "").replace(":","")
                        .replace("https", "").replace("http", "");

                EM_DataBase.checkSHUDB(context, userId);
                final String server = myserver;
                if (server.endsWith("/emp")) {
                    try {
                        String checkSys = server.substring(0, server.lastIndexOf("/emp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, new Callback<Object>() {
            @Override
            public void onCallback(Object o) {
                // WebView cache and cookies are cleared whether the switch worked or not.
                WebViewUtil.getInstance().clearWebViewCache(context);
                WebViewUtil.getInstance().clearWebViewCookie(context);
                // A null result means success. isLogOut goes back to false, and MainActivity opens
                // on the same server with CLEAR_TOP before the other activities close.
                if (o == null) {
                    ActivityUtil.DisplayShortToast(context, LanguageUtil.getText(context,"switchAccountSuccess"));
                    WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("server", myserver);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    AppClose.getInstance().closeAll();
                }else {
                    // A LoginException result opens LoginActivity and closes the other activities,
                    // apart from the login screen.
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.putExtra("server", WeaverApplication.application.getServerAddress());
                    context.startActivity(intent);
                    AppClose.getInstance().closeAllWithOutLogin();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception o) {
                ExceptionWorkAndToast.ExceptionToast(context,o);
            }
        }, false, true);
    }

    /**
     * 拼接 WebView 使用的 User-Agent；u 非空时在其后追加
     */
    public static String getWebViewUseAgentStr(Context context, String u) {
        try {
            // useOldUseAgent wins over a custom template. With neither set, u decides between the
            // two plain forms below.
            if (WeaverApplication.config != null && WeaverApplication.config.useOldUseAgent) {
                String uas = "TongXing/" + getVersionName(context) + " (Linux;U;Android " + getSystemVersion() +
                        ";Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1  Language/" + getSystemLanguage() +
                        " Mode/" + getSystemModel() + " DeviceBrand/" + getDeviceBrand() + " Qiyuesuo/physicalSDK";
                return uas;
            } else if(WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.androidCustomUserAgent)) {
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                // The placeholders are replaced in config.androidCustomUserAgent itself. They are
                // filled on the first call, and later calls keep those first values, including the
                // network type and SSID.
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientType)", "3");
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientVersion)", versionName);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(deviceId)", WeaverUtil.getDeviceId(context));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(osVersion)", String.valueOf(Build.VERSION.SDK_INT));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientModel)", android.os.Build.BRAND + "," + android.os.Build.MODEL);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientFont)", TextFontUtil.getClientFont());
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientLang)", getSystemLanguage());
                try {
                    NetworkUtils.NetworkType mNetworkType = NetworkUtils.getNetworkType();
                    String netWorkType = null;
                    if (mNetworkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        netWorkType = "wifi";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_2G) {
                        netWorkType = "2G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_3G) {
                        netWorkType = "3G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_4G) {
                        netWorkType = "4G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_NO) {
                        netWorkType = "unknow";
                    }
                    // For a network type not in the list, netWorkType stays null and replace
                    // throws. The catch logs it, and "$(networkType)" stays in the text.
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(networkType)", netWorkType);
                }catch (Exception ex){ex.printStackTrace();}
                try {
                    WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiinfo = wifi_service.getConnectionInfo();
                    // A null BSSID makes replace throw, which also skips the SSID step. The SSID
                    // is written without its surrounding quotes.
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(BSSID)", wifiinfo.getBSSID());
                    String ssid =  wifiinfo.getSSID();
                    if(ssid !=null){
                        WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(SSID)",  ssid.replace("\"", ""));
                    }
                }catch(Exception ex) {ex.printStackTrace();}
                // The filled template is joined straight after the fixed prefix and before
                // "TongXing/", with no spaces added around it.
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36" + WeaverApplication.config.androidCustomUserAgent + "TongXing/" + getVersionName(context);
            } else if (StringUtils.isNotEmpty(u)) {
                try {
                    // A non-empty u keeps the caller's agent and appends the app tags. If building
                    // that text throws, u is returned alone.
                    return u + " TongXing/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK";
                } catch (Exception e) {
                    e.printStackTrace();
                    return u;
                }
            } else {
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36 TongXing/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK";
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a branch throws outside its own try, for example while reading the
        // package info at the start of the template branch.
        return "";
    }

    /**
     * 拼接网络请求使用的 User-Agent；u 非空时在其后追加
     */
    public static String getUseAgentStr(Context context, String u) {
        try {
            // Same structure as getWebViewUseAgentStr but with different tags. Both write into the
            // same config.androidCustomUserAgent, so whichever runs first fills the placeholders
            // for both.
            if (WeaverApplication.config != null && WeaverApplication.config.useOldUseAgent) {
                String uas = "E-Mobile7/" + getVersionName(context) + " (Linux;U;Android " + getSystemVersion() +
                        ";Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1  Language/" + getSystemLanguage() +
                        " Mode/" + getSystemModel() + " DeviceBrand/" + getDeviceBrand() + " Qiyuesuo/physicalSDK TongXing/" + getVersionName(context);
                return uas;
            } else if(WeaverApplication.config != null && StringUtils.isNotEmpty(WeaverApplication.config.androidCustomUserAgent)) {
                String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientType)", "3");
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientVersion)", versionName);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(deviceId)", WeaverUtil.getDeviceId(context));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(osVersion)", String.valueOf(Build.VERSION.SDK_INT));
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientModel)", android.os.Build.BRAND + "," + android.os.Build.MODEL);
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientFont)", TextFontUtil.getClientFont());
                WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(clientLang)", getSystemLanguage());
                try {
                    NetworkUtils.NetworkType mNetworkType = NetworkUtils.getNetworkType();
                    String netWorkType = null;
                    if (mNetworkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                        netWorkType = "wifi";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_2G) {
                        netWorkType = "2G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_3G) {
                        netWorkType = "3G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_4G) {
                        netWorkType = "4G";
                    } else if (mNetworkType == NetworkUtils.NetworkType.NETWORK_NO) {
                        netWorkType = "unknow";
                    }
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(networkType)", netWorkType);
                }catch (Exception ex){ex.printStackTrace();}
                try {
                    WifiManager wifi_service = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiinfo = wifi_service.getConnectionInfo();
                    WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(BSSID)", wifiinfo.getBSSID());
                    String ssid =  wifiinfo.getSSID();
                    if(ssid !=null){
                        WeaverApplication.config.androidCustomUserAgent = WeaverApplication.config.androidCustomUserAgent.replace("$(SSID)",  ssid.replace("\"", ""));
                    }
                }catch(Exception ex) {ex.printStackTrace();}
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36" + WeaverApplication.config.androidCustomUserAgent +" TongXing/" + getVersionName(context);
            } else if (StringUtils.isNotEmpty(u)) {
                try {
                    // The version is added twice here, once for each tag.
                    return u + " E-Mobile7/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK TongXing/" + getVersionName(context);
                } catch (Exception e) {
                    e.printStackTrace();
                    return u;
                }
            } else {
                return "Mozilla/5.0 (Linux;U;Android " + getSystemVersion() + "; " + getSystemModel() + " Build/" + getDeviceBrand() + getSystemModel() + "; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0  Mobile Safari/537.36 E-Mobile7/" + getVersionName(context) + " Language/" + getSystemLanguage() + " Qiyuesuo/physicalSDK TongXing/" + getVersionName(context);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static String getDeviceBrand() {
        try {
            return Build.BRAND;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    @SuppressLint("HardwareIds")
    public static String getIMEI(Context ctx) {
        try {
            // Uses ANDROID_ID on API 29+, the telephony device id below that. Returns null when
            // there is no telephony service or a call throws.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                TelephonyManager mTm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (mTm != null) {
                    ActivityCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE);
                    return mTm.getDeviceId();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("HardwareIds")
    @SuppressWarnings("deprecation")
    public static String getImei(Context cx) {
        // Nothing is caught here, so a SecurityException from getDeviceId, when the permission is
        // missing, reaches the caller.
        TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
        // Falls back to ANDROID_ID when the device id is null or empty.
        if (!TextUtils.isEmpty(tm.getDeviceId())) {
            return tm.getDeviceId();
        } else {
            return Settings.Secure.getString(cx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getIMEIDeviceId(Context context) {
        String deviceId;
        // From Q on, ANDROID_ID is used because ordinary apps can no longer read hardware
        // identifiers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From M on, the permission must be granted before getDeviceId is called. A denial
            // returns "" rather than null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                // A null device id falls back to ANDROID_ID. From O on, getImei is returned
                // instead of getDeviceId.
                deviceId = (null == telephonyManager.getDeviceId()) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? telephonyManager.getImei() : telephonyManager.getDeviceId();
            } else {
                deviceId = (null == telephonyManager.getDeviceId()) ? Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) : telephonyManager.getDeviceId();
            }
        }
        return deviceId;
    }

    public static String getUUID() {
        String serial = "";
        // "35" followed by 13 single digits, each being a Build field's length mod 10. That gives
        // 15 characters. For example, a BRAND of length 6 contributes the digit 6. The two String
        // hash codes are sign-extended to long to form the UUID's high and low halves.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        LogUtils.i("ValteNor", "m_szDevIDShort = " + m_szDevIDShort);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            LogUtils.i("ValteNor", "serial = " + serial);

            // 使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception exception) {
            // Build.getSerial() can throw SecurityException when the app lacks the required
            // permission. The literal "serial" then stands in, so the id depends only on the build
            // fields.
            serial = "serial";
            LogUtils.i("ValteNor", "serial == " + serial);

            // 使用硬件信息拼凑出来的15位号码
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
    }


    public static String getSystemModel() {
        String systemModel = null;
        try {
            systemModel = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemModel;
    }


    public static String getSystemLanguage() {
        String systemLanguage = null;
        try {
            systemLanguage = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemLanguage;
    }


    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // A failure gives "", unlike getVersionName(Activity), which throws.
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getSystemVersion() {
        String systemVersion = null;
        try {
            systemVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemVersion;
    }

    /**
     * Blank input is false. Only the first JSON value is parsed, so "[1] x" also counts as an
     * array.
     */
    public static boolean isJsonArray(String str) { // 判断是否是JsonArray
        if (StringUtils.isBlank(str)) {
            return false;
        } else {
            StringUtils.isEmpty(str);
            try {
                Object obj = new JSONTokener(str).nextValue();
                return obj instanceof JSONArray;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static boolean isOfficeAndWps(String type) {
        if (type == null) return false;
        // The whole string is compared ignoring case, so "DOCX" matches while ".docx" and "a.docx"
        // do not.
        if (type.equalsIgnoreCase("wps")
                || type.equalsIgnoreCase("doc")
                || type.equalsIgnoreCase("docx")
                || type.equalsIgnoreCase("ppt")
                || type.equalsIgnoreCase("pptx")
                || type.equalsIgnoreCase("xls")
                || type.equalsIgnoreCase("xlsx")
                || type.equalsIgnoreCase("txt")
        ) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isVideo(String type) {
        if (type == null) return false;
        // The same exact, case-insensitive comparison as isOfficeAndWps.
        if (type.equalsIgnoreCase("mp4")
                || type.equalsIgnoreCase("avi")
                || type.equalsIgnoreCase("flv")
                || type.equalsIgnoreCase("3gp")
                || type.equalsIgnoreCase("wmv")
                || type.equalsIgnoreCase("rmvb")
                || type.equalsIgnoreCase("rm")
                || type.equalsIgnoreCase("mov")
                || type.equalsIgnoreCase("mkv")
                || type.equalsIgnoreCase("mpg")
        ) {
            return true;
        } else {
            return false;
        }
    }



    public static byte[] getBytes(Bitmap bitmap) {
        // PNG is lossless, so the quality argument 0 does not reduce the image.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //compress：指定格式，0-100,bitmap压缩后的数据
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
        return baos.toByteArray();
    }

    public static List<byte[]> getBytes(List<Bitmap> bitmaps) {
        List<byte[]> baos = new ArrayList<byte[]>();
        try {
            // An exception stops the loop, and the list returned holds only the items converted
            // before it.
            for (Bitmap bitmap : bitmaps) {
                baos.add(getBytes(bitmap));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos;
    }

    public static Bitmap getBitmap(byte[] b) {
        // Returns null when the bytes are not an image. A null array throws NullPointerException.
        return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
    }


    public static List<Bitmap> getBitmaps(List<byte[]> b) {
        List<Bitmap> baos = new ArrayList<Bitmap>();
        try {
            // An exception stops the loop, and the list returned holds only the items converted
            // before it.
            for (byte[] bytes : b) {
                // Bytes that cannot be decoded add a null entry rather than stopping the loop.
                baos.add(getBitmap(bytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baos;
    }

    public static boolean isGif(File file) {
        try {
            byte[] bytes = new byte[10];
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                int size = fileInputStream.read(bytes);
                // Only the first three bytes are compared; 71, 73 and 70 are the ASCII codes of
                // 'G', 'I' and 'F'. A file shorter than 10 bytes, or a read returning fewer, is
                // reported as not GIF.
                if (size == 10) {
                    byte byte0 = bytes[0];
                    byte byte1 = bytes[1];
                    byte byte2 = bytes[2];
                    byte byte3 = bytes[3];
                    byte byte4 = bytes[6];
                    byte byte5 = bytes[7];
                    byte byte6 = bytes[8];
                    byte byte7 = bytes[9];
                    // 文件头为 "GIF"
                    if (byte0 == 71 && byte1 == 73 && byte2 == 70) {
                        return true;
                    }
                }

            } catch (Exception efno) {

            } finally {
                fileInputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any non-empty string that starts with "http" or has at least two dots (e.g. "a.b.c") returns
     * true here without further checks. Only other input reaches the strict dotted-quad check
     * below. A null ip fails at ipAddr.split and ends in the catch with false.
     */
    public static boolean isIPAddressByRegex(String ip) {// 参数ip 是 要判断是否为ip地址的 地址
        try {
            if (StringUtils.isNotEmpty(ip)) {
                if (ip.startsWith("http")) {
                    return true;
                } else {
                    String[] ipAddr = ip.split("\\.");
                    if (ipAddr != null && ipAddr.length > 2) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

        try {
            String ipAddr = ip;
            // Only the text before the first ':' and then before the first '/' is checked.
            if (StringUtils.isNotEmpty(ip) && ip.contains(":")) {
                String[] part = ip.split(":");
                ipAddr = part[0];
            }
            // 去掉端口和路径部分
            String ip_str = ipAddr.split("/")[0];
            if (ip_str.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
                String[] ips = ip_str.split("\\.");
                // The regex above guarantees 1–3 digits per group, so parseInt cannot fail and
                // only the upper bound of 255 can reject.
                for (int i = 0; i < 4; i++) {
                    int ip_int = Integer.parseInt(ips[i]);
                    if (ip_int < 0 || ip_int > 255)
                        return false;
                }
                return true;
            } else
                return false;
        } catch (Exception ef) {
            ef.printStackTrace();
        }
        return false;
    }



    public static String getUpdateClientid(Context context) {
        try {
            // Any other package name, or an exception, falls through to "weaverGold".
            if ("weaver.fw.com".equals(context.getPackageName())) {
                return "weaverapp";
            } else if ("com.zalmevel.emobile7".equals(context.getPackageName())) {
                return "weaverGold";
            } else if ("com.zalmevel.global7".equals(context.getPackageName())) {
                return "weaverGlobal";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "weaverGold";
    }

    public static boolean isLargeImg(Bitmap bitmap) {
        boolean isLarge = false;
        if (bitmap != null) {
            int with = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Large means over 4000×6000 in either orientation, or a height more than three times
            // the width. For example, 1000×3001 is large, while 5000×5000 is not.
            if (with > 4000 && height > 6000) {
                isLarge = true;
            } else if (with > 6000 && height > 4000) {
                isLarge = true;
            } else if (height > 3 * with) {
                isLarge = true;
            }
        }
        return isLarge;
    }

    public static void showDialog(final Context context, final String url, final String title, final String desription, final IWXAPI iwxapi, final String base64) {
        Callable<Bitmap> bitmapCallable = new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = null;
                try {
                    // The Base64 decode runs in the background task. A failure is logged and gives
                    // null.
                    bitmap = base64ToBitmap(base64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }
        };

        // A loading prompt shows while decoding, and the decoded bitmap later becomes the share
        // thumbnail.
        EMobileTask.doAsync(context, context.getString(R.string.prompt), context.getString(R.string.loading), bitmapCallable, new Callback<Bitmap>() {
            @Override
            public void onCallback(final Bitmap bitmap) {
                // A null bitmap, from bad or undecodable base64, shows no dialog at all.
                if (null != bitmap) {
                    // FLAG_SECURE is added to this sheet's own window when config forbids
                    // screenshots.
                    final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
                    if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) { //PC定制了禁止截屏
                        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                    final List<WebButton> buttons = new ArrayList<WebButton>();
                    WebButton weixin = new WebButton();
                    weixin.buttonType = 0;
                    weixin.setButtonImage(R.drawable.icon_wechat);
                    weixin.setButtonName("微信");
                    buttons.add(weixin);

                    WebButton frinds = new WebButton();
                    frinds.buttonType = 1;
                    frinds.setButtonImage(R.drawable.icon_pyq);
                    frinds.setButtonName("朋友圈");
                    buttons.add(frinds);

                    WebButton favorite = new WebButton();
                    favorite.buttonType = 2;
                    favorite.setButtonImage(R.drawable.icon_shoucang);
                    favorite.setButtonName("收藏");
                    buttons.add(favorite);

                    View dialog_v = LayoutInflater.from(context).inflate(R.layout.dialog_show_button, null);

                    TextView tev_title = (TextView) dialog_v.findViewById(R.id.tev_title);
                    tev_title.setText("分享");

                    TextView tev_cancel = (TextView) dialog_v.findViewById(R.id.btn_cancel);
                    tev_cancel.setText("取消");
                    tev_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                    final RecyclerView recyclerview_button = (RecyclerView) dialog_v.findViewById(R.id.button_list);
                    // The span count equals the number of buttons, so all three sit in one row.
                    recyclerview_button.setLayoutManager(new GridLayoutManager(context, buttons.size()));
                    WebViewButtonAdapter webViewButtonAdapter = new WebViewButtonAdapter(context, buttons);
                    webViewButtonAdapter.setOnItemClickListener(new WebViewButtonViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            WebButton buttonclick = buttons.get(position);
                            // buttonType is passed straight through as the WeChat scene: 0
                            // session, 1 timeline, 2 favorite. The values must stay aligned with
                            // those scene constants.
                            if (buttonclick.buttonType == 0) { //微信好友
                                ShareurlToWeiXin(context, url, title, desription, iwxapi, 0, bitmap);
                                dialog.dismiss();
                            } else if (buttonclick.buttonType == 1) { //朋友圈
                                ShareurlToWeiXin(context, url, title, desription, iwxapi, 1, bitmap);
                                dialog.dismiss();
                            } else if (buttonclick.buttonType == 2) { //收藏
                                ShareurlToWeiXin(context, url, title, desription, iwxapi, 2, bitmap);
                                dialog.dismiss();
                            } else { //取消

                                dialog.dismiss();
                            }
                        }
                    });


                    recyclerview_button.setAdapter(webViewButtonAdapter);

                    dialog.setContentView(dialog_v);

                    // The window sits at the bottom with no padding and full width, so it shows as
                    // a bottom sheet.
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(lp);
                    dialog.show();
                }
            }
        }, false);
    }



    private static void ShareurlToWeiXin(Context c, String url, String title, String describe, IWXAPI iwxapi, final int scene, Bitmap bitmap) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = describe;
        // The thumbnail bitmap is recycled after encoding. Each branch dismisses the dialog right
        // after sharing, so no second share reuses it.
        msg.thumbData = bmpToByteArray(bitmap, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A "webpage" prefix followed by the current milliseconds tags the request.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        iwxapi.sendReq(req);
    }

    public static Bitmap base64ToBitmap(String base64Data) {
        // Drops a data-URI header up to and including "base64,". For example,
        // "data:image/png;base64,AAAA" decodes "AAAA".
        base64Data = base64Data.substring(base64Data.indexOf("base64,") + 7);
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }

    private static String buildTransaction(final String type) {
        // A null type gives just the current milliseconds. "webpage" gives "webpage" followed by
        // those digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();

    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG ignores the quality value. The bitmap is compressed before it is recycled, so pass
        // needRecycle=true only when the caller no longer uses it.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isValid(Context context, String url){
        // Null or empty is rejected silently. A backslash is rejected with a toast, and anything
        // else passes.
        if(!TextUtils.isEmpty(url)){
            try{
                if(url.contains("\\")){
                    DisplayToast(context,"Invalid URL:contains character '\\'");
                    return false;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
           return false;
        }
        return true;
    }


    /**
     * 初始化下载 url
     */
    public static String initDownloadFileUrl(String imagePath, String groupId) {
        // imagePath is appended unencoded as media_id. For example, "m1" with group "g2" gives
        // ".../api/media/get?media_id=m1&groupid=g2".
        String imgUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + imagePath;

        // A group id containing '|' is left off the URL.
        if (!TextUtils.isEmpty(groupId) && !groupId.contains("|")) {
            imgUrl += "&groupid=" + groupId;
        }

        return imgUrl;
    }

    /**
     * 得到当前手机电量
     */
    public static String getCurrentBattery() {
        // Returns "0" when the battery service cannot be read.
        String battery = "0";
        try {
            BatteryManager bm = (BatteryManager) WeaverApplication.application.getSystemService(Context.BATTERY_SERVICE);
            // Capacity is the remaining charge as a whole percentage, which gives a string such as
            // "87".
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            battery = "" + batLevel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return battery;
    }

    /**
     * 定位SDK默认值：0 默认，海外包为 2
     */
    public static int getlocationSDKdefValue() {
        int loc = 0;
        try {
            String packageName = WeaverApplication.application.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                // Compared case-insensitively; only this package gets 2.
                if ("com.zalmevel.global7".equalsIgnoreCase(packageName)) {
                    loc = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    public static boolean isPad(Context context) {
        try {
            // Large and xlarge screen layouts both count as a pad.
            int screenSize = context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;
            return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void shwoToastWithTextSize(String msg){
        Context application = WeaverApplication.application;
        Toast toast = Toast.makeText(application, msg, Toast.LENGTH_SHORT);
        try{
            toast.setText(msg);
            // Looks up the framework's "message" TextView inside the toast. If the view or id
            // cannot be found, the catch shows the toast unstyled.
            int id = Resources.getSystem().getIdentifier("message", "id", "android");
            TextView tv = (TextView)toast.getView().findViewById(id);
            tv.setGravity(Gravity.CENTER);
            // The current pixel size is multiplied by the app font scale, e.g. 42px × 1.2 =
            // 50.4px.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,tv.getTextSize() * TextFontUtil.getFontScale());
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
            toast.show();
        }
    }

    public static boolean isTabletDevice(Context context) {
        // The same test as isPad, but exceptions reach the caller.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }





    /**
     * 读取txt文档内容
     */
    public static String readTxtFile(String filePath) throws Exception {

        String fileContent = "";

        try {
            File file = new File(filePath);
            if (file.isDirectory()) {
                // A directory raises a plain Exception. File-not-found and I/O errors are rethrown
                // as the same type, with the original toString() as the message.
                throw new Exception("The File isDirectory()");
            } else {
                // InputStreamReader without a charset uses the platform default, which is UTF-8 on
                // Android.
                InputStream instream = new FileInputStream(file);
                InputStreamReader inputreader = new InputStreamReader(
                        instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = "";
                // Every line gets "\n", so non-empty output always ends with a newline. An empty
                // file gives "".
                while ((line = buffreader.readLine()) != null) {
                    fileContent += line + "\n";
                }
                if (instream != null) {
                    instream.close();
                }
            }
        } catch (FileNotFoundException e) {
            throw new FileNotFoundException(e.toString());
        } catch (IOException e) {
            throw new IOException(e.toString());
        }

        return fileContent;

    }


    /**
     * 获取签名信息
     */
    public static String getSignInfo(Context mContext) {
        String strSign = "";
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signer is used. An empty array throws, and the catch returns "". The
            // result is the lowercase hex modulus from parseSignature.
            Signature signature = signatures[0];
            byte[] byteArray = signature.toByteArray();
            strSign = parseSignature(byteArray);
            strSign = strSign.toLowerCase();
        } catch (Exception e) {
            strSign = "";
        }
        return strSign;
    }

    public static String parseSignature(byte[] signature) {
        String modulus = "";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            InputStream in = new ByteArrayInputStream(signature);
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(in);
            PublicKey publicKey = cert.getPublicKey();
            String Key = subString(publicKey.toString()).replace(",", "").toLowerCase();
            // The key's toString() text has its whitespace and commas removed and is lowercased.
            // The modulus is the text after "modulus" plus one separator character (hence +8) and
            // before "publicexponent". If either marker is absent, substring throws a
            // StringIndexOutOfBoundsException. That is not a CertificateException, so it reaches
            // the caller; getSignInfo turns it into "".
            modulus = Key.substring(Key.indexOf("modulus") + 8, Key.indexOf("publicexponent"));
        } catch (CertificateException e) {

        }
        return modulus;
    }

    public static String subString(String str) {
        // "\\s*" also matches empty strings, but replacing those with "" changes nothing. The net
        // effect is that every whitespace character is removed. The \t, \r and \n alternatives are
        // already covered by \s.
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }

    public static boolean isAppRunning() {
        boolean isAppRunning = false;
        try {
            LinkedList<Activity> activitys = AppClose.getInstance().getActivitys();
            if (activitys != null) {
                for (Activity activity : activitys) {
                    if (activity instanceof MainActivity) {
                        // Running means a tracked MainActivity whose isOncreate flag is set.
                        if (((MainActivity) activity).isOncreate) {
                            isAppRunning = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAppRunning;
    }


    public static void savePickColorToCache(String color) {
        // The key is the server-and-user prefix joined directly to "bubbleColorKey", such as
        // "sx7bubbleColorKey".
        WeaverApplication.mPref.edit().putString(getServerAndUserString() + "bubbleColorKey", color).commit();
    }

    public static String getPickColorFromCache() {
        // A value stored under the bare "bubbleColorKey" is copied to the key prefixed with
        // getServerAndUserString() and then deleted. After that first read, only the prefixed key
        // is read or written. Keep the copy before the remove, or the color is lost.
        String getColor = WeaverApplication.mPref.getString("bubbleColorKey", "");
        if (StringUtils.isNotEmpty(getColor)) {
            savePickColorToCache(getColor);
            WeaverApplication.mPref.edit().remove("bubbleColorKey").commit();
        } else {
            getColor = WeaverApplication.mPref.getString(getServerAndUserString() + "bubbleColorKey", "");
        }
        return getColor;
    }

    public static double getAudioFileVoiceTime(String filePath) {
        // Null or empty paths give 0. The duration in milliseconds becomes seconds, e.g. 2500 →
        // 2.5.
        if (null == filePath || filePath.isEmpty()) return 0;
        MediaPlayer mediaPlayer = new MediaPlayer();
        long duration = 0;
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
        }
        // Stop, reset and release run even when preparation failed, so the player is always
        // released.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        return duration / 1000.0;
    }


    //基础数据加载完成后发给调用方 Handler 的消息码

    public static String getDakaPreKey(Context context){
        // The key is the user id followed directly by CalUtil.getDateStr, with no separator.
        // config and its contacts must be loaded.
        return WeaverApplication.config.contacts.userId + CalUtil.getDateStr(context);
    }

    /**
     * 设置亮度
     * @param context
     */
    public static void setLight(Activity context,int light){

        WindowManager.LayoutParams lp = context.getWindow().getAttributes();

        float tempLight = Float.valueOf(light);
        // The range 0 to 255 maps to 0 to 1, so 128 gives about 0.502. Only this window's
        // brightness changes.
        lp.screenBrightness = tempLight * (1f / 255f);

        context.getWindow().setAttributes(lp);
    }

    public static Dialog createProgressDialog(
            Context context,
            CharSequence title,
            CharSequence message,
            boolean indeterminate,
            boolean cancelable
    ) {
        // Unlike the builders above, ProgressDialog.show returns a dialog that is already showing.
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }

    public static boolean isNull(String str) {
        // Only null and "" count. A string of spaces does not.
        return (str == null) || ("".equals(str));
    }

    /**
     * 生成随机背景图片
     * @return
     */
    public static String getRandom1to24(){
        Random random = new Random();
        return (random.nextInt(24) % (24) + 1) + "@3x.png";
    }

    public static Drawable loadImageFromAsserts(Context mContext, String fileName){
        Drawable d = null;
        try {
            // Returns null when the asset is missing, cannot be decoded, or runs out of memory.
            InputStream is = mContext.getResources().getAssets().open(fileName);
            d= Drawable.createFromStream(is, null);
        } catch (IOException e) {
            e.printStackTrace();
        } catch( OutOfMemoryError e)
        {
            e.printStackTrace();
        }catch( Exception e){
            e.printStackTrace();
        }
        return d;
    }

    public static File drawableToFile(Context context,Drawable d,String fileName){
        // drawable2Bitmap runs outside the try, so a drawable with no intrinsic size makes this
        // method throw.
        Bitmap bitmap= drawable2Bitmap(d);
        // The PNG is written to defaultGoodInfo/fileName under the app's files directory,
        // replacing any earlier file. The File is returned even if the write failed.
        String savePath = WeaverApplication.application.getFilesDir().getAbsolutePath()+ "/defaultGoodInfo" + "";
        File path = new File(savePath);
        if (!path.exists()) {
            path.mkdirs();
        }
        savePath = savePath +"/"+fileName;
        File filePic = new File(savePath);
        try {
            if (!filePic.exists()) {
                filePic.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(filePic);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePic;
    }

    /**
     * 将Drawable转化为Bitmap
     * @param drawable
     * @return
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        // Opaque drawables get RGB_565, and others get ARGB_8888 so that transparency survives. A
        // drawable with no intrinsic size reports -1, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 同步HR数据
     *
     * @param context
     * @param handler
     * @return
     */
    public static Thread loadHResourceWithDialog(final Context context, final Handler handler, final boolean needCheckVersion, final boolean isLoginEmessage) {
        // The dialog is shown at once, so this method must be called on the UI thread.
        final Dialog loadingDialog = createLoadingDialog(context, context.getString(R.string.downloading_the_basic_data));
        loadingDialog.show();
        // new Handler() binds to the calling thread's Looper. dispatchMessage runs there when the
        // worker posts, dismissing the dialog before it notifies the caller.
        final Handler mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isLoginEmessage) {
                    WeaverApplication.application
                            .getUserName();
                    WeaverApplication.application
                            .getPassWord();
                }

                // The caller's handler gets HRRESOURE_LOADED even when the sync threw.
                if (handler != null)
                    handler.sendEmptyMessage(HRRESOURE_LOADED);
                super.dispatchMessage(msg);
            }
        };

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMobileHttpClientData.hrSyncData(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The empty message is sent after the sync, whether it succeeded or not.
                mHandler.sendEmptyMessage(0);
            }
        });
        thread.start();

        // The thread is already running when it is returned, so the caller may join it or ignore
        // it.
        return thread;
    }

    /**
     * 汉字转成拼音
     *
     * @param str
     * @return
     */
    public static String hanZiPinYin(String str) {
        // Null or empty input gives "".
        if (StringUtils.isEmpty(str)) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_U_UNICODE writes ü as the single character ü.
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        // Leading and trailing spaces are trimmed before the conversion.
        char[] hanziArray = str.trim().toCharArray();
        if (hanziArray == null || hanziArray.length == 0)
            return "";
        StringBuffer sb = new StringBuffer("");
        try {
            for (int i = 0; i < hanziArray.length; i++) {
                // Only characters from U+4E00 to U+9FA5 are converted, using the first reading in
                // lowercase without tone, so "中a" gives "zhonga". All other characters are copied
                // as they are.
                if (Character.toString(hanziArray[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] strs = PinyinHelper.toHanyuPinyinStringArray(
                            hanziArray[i], format);
                    // A character in that range with no reading makes the whole result "", not a
                    // partial string.
                    if (strs == null || strs.length == 0)
                        return "";
                    sb.append(strs[0]);
                } else {
                    sb.append(Character.toString(hanziArray[i]));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 将参数中的汉字，转换成拼音，返回首拼
     *
     * @param enterText
     * @return
     */
    public static String getPinYinHeadChar(String enterText) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < enterText.length(); i++) {
            char word = enterText.toLowerCase().charAt(i);
            // Each character's first reading contributes its first letter, so "中A" gives "za". A
            // character with no reading is kept and lowercased. A null enterText throws
            // NullPointerException.
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if (pinyinArray != null)
                sb.append(pinyinArray[0].charAt(0));
            else
                sb.append(word);
        }
        return sb.toString();
    }

    /**
     * 判断服务器版本是否大于等于4.0
     *
     * @return
     */
    public static boolean isServierVersionLagerThanFour(String version) {
        try {
            // Only the major part counts. "4.0.1" and "10" give true, "3.9" gives false, and "v4"
            // fails to parse and gives false.
            String[] str = version.split("\\.");
            int value = Integer.parseInt(str[0]);
            return value >= 4;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 打开聊天
     *
     * @param mActivity
     * @param userId
     * @param userName
     */

    public static void openSingleChat(Activity mActivity, String userId,
                                      String userName) {
        try {
            io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus currentStatus = RongIM.getInstance().getCurrentConnectionStatus();
            // A chat opens only with a non-empty id and a CONNECTED status. The ryudid here comes
            // from WeaverApplication.mPref, not from the RongContext preferences used elsewhere.
            if (!isNull(userId) && currentStatus == io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                userId = userId + "|" + WeaverApplication.mPref.getString("ryudid", "");

                RongIM.getInstance().startPrivateChat(mActivity, userId,
                        userName);
                mActivity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

            } else {
                // Other states get a toast: one text for no network and a generic one for the
                // rest.
                if (currentStatus == io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {//网络不可用
                    DisplayToast(mActivity, mActivity.getString(R.string.network_impassability_and_check));
                } else {
                    DisplayToast(mActivity, mActivity.getString(R.string.wexin_exception));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DisplayToast(mActivity, mActivity.getString(R.string.wexin_exception));
        }
    }

    public static void sendMsg(Context context, String mobile, String failReason) {
        if (isNull(mobile)) {
            Toast.makeText(context, failReason, Toast.LENGTH_SHORT).show();
        } else {
            // smsto: opens a messaging app addressed to the number. Nothing happens if no app
            // handles it.
            Uri uri = Uri.parse("smsto:" + mobile);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            if (isExistIntentCanResponse(it, context)) {
                context.startActivity(it);
            }
        }
    }


    /**
     * 加载宣传字段的图片
     *
     * @param context
     * @param filePath
     */
    public static void openPicture(Context context, String filePath) {
        if (filePath == null || "".equals(filePath)) {
            return;
        }
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra("content", filePath);
        // The path is passed under "content" with create_type "1". An empty path opens nothing.
        intent.putExtra("create_type", "1");
        context.startActivity(intent);
    }


    /**
     * 上传文件(PDF)
     */
    public static final HashMap<String, String> upLoadPDF(Context context, String filePath) {
        HashMap<String, String> datasource = new HashMap<String, String>();
        try {

            String uploadKey = StringUtils.getUid();

            // The upload goes to Constants.serverAdd with the session key as a query parameter,
            // tagged with a fresh uploadKey.
            String url = Constants.serverAdd + "?sessionkey=" + Constants.sessionKey;
            Map<String, String> data = new HashMap<String, String>();
            data.put("uploadFileName", filePath);
            data.put("uploadContentType", "image/png");
            data.put("uploadKey", uploadKey);
            data.put("method", "upload");

            OkHttpHelper okHttp = OkHttpHelper.getInstance(context);
            JSONObject uploadResp = okHttp.uploadFile(url, new File(filePath), null, data);

            JSONArray uploadJSONArray = uploadResp
                    .getJSONArray("upload");

            // Only the first entry of "upload" is used. Its key and name are sent on in a second
            // request, and the returned imagefileid plus contentLength fill the result.
            if (uploadJSONArray.length() > 0) {
                JSONObject uploadItem = uploadJSONArray
                        .getJSONObject(0);
                String tempUploadKey = uploadItem.getString("uploadKey");
                String fileName = uploadItem.getString("fileName");
                String contentLength = uploadItem.getString("contentLength");
                JSONObject returnJSON = EMobileHttpClientData.sendCommentPhotoRequest(
                        context, null,
                        fileName, tempUploadKey);

                String imageFileId = returnJSON
                        .getString("imagefileid");
                datasource.put("fileId", imageFileId);
                datasource.put("contentLength", contentLength);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty map means the upload failed or returned no entries.
        return datasource;
    }

    /**
     * 获取wifi的Mac地址
     *
     * @param context
     * @return
     */
    public static String getConnectedWifiMacAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList;
        String connectedWifiMac = "";
        if (wifiManager != null) {
            wifiList = wifiManager.getScanResults();
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (wifiList != null && connectionInfo != null) {
                try {
                    for (int i = 0; i < wifiList.size(); i++) {
                        ScanResult result = wifiList.get(i);
                        // Returns the BSSID of the current connection when it appears in the scan
                        // list, otherwise "". A null connection BSSID throws, and the catch keeps
                        // "".
                        if (connectionInfo.getBSSID().equals(result.BSSID)) {
                            connectedWifiMac = result.BSSID;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return connectedWifiMac;
    }

    /**
     * 检查网络是否可用
     *
     * @return
     */
    public static boolean isNetworkOnline() {
        // Starts a ping process once and blocks the calling thread until it exits. Only exit code
        // 0 counts as online.
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("ping -c 1 www.baidu.com");
            int exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 获取wifi名称
     */
    public static String getWifiName(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Returns the SSID as the platform reports it, usually in double quotes. The
                // result is null when the device is not on Wi-Fi.
                return wifiInfo.getSSID();
            }
        }
        return null;
    }


    public static String getWifiName() {
        String netType_wifi = "wifi";

        String connType = NetworkUtil.getNetType();
        StringBuilder sbSignal = new StringBuilder();
        try {
            // A non-Wi-Fi connection gives "". Wi-Fi gives "wifi:" plus the SSID without quotes,
            // such as "wifi:net1".
            if (netType_wifi.equals(connType)) {
                sbSignal.append("wifi");
                WifiManager wifi = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                String ssid = wifiInfo.getSSID();
                if (ssid != null) {
                    sbSignal.append(":");
                    sbSignal.append(ssid.replace("\"", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sbSignal = new StringBuilder();
            sbSignal.append(LanguageUtil.getText(WeaverApplication.application, "wireless_network"));

        }
        //取不到 SSID 时显示通用名称
        if (sbSignal.toString().contains("<unknown")) {
            // A hidden SSID such as "<unknown ssid>" is replaced by the localized wireless_network
            // text.
            sbSignal = new StringBuilder();
            sbSignal.append(LanguageUtil.getText(WeaverApplication.application, "wireless_network"));
        }
        return sbSignal.toString();
    }

    public static String getWIFISSID(Activity ct) {
        // The range admits only API 27, so the inner test always holds. At that level the SSID
        // comes from the active network's extra info, or "unknown id" when that is missing or the
        // network is not connected. A null active network throws.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) ct.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo.isConnected() && mNetworkInfo.getExtraInfo() != null) {
                    return mNetworkInfo.getExtraInfo().replace("\"", "");
                }
            }

            return "unknown id";
        }

        WifiManager wifiManager = (WifiManager) ct.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // Before KITKAT the quotes are kept, and from KITKAT on they are removed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return wifiInfo.getSSID();
        } else {
            return wifiInfo.getSSID().replace("\"", "");
        }
    }

    public static boolean isFlow(String itemTemplateType) {
        boolean isFlow = false;
        // True for "1", "7", "8", "9", "10", "-1004" and "-1005". Anything else, including null,
        // is false.
        if ("1".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("7".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("8".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("9".equals(itemTemplateType)) {
            isFlow = true;
        } else if ("10".equals(itemTemplateType)) {
            isFlow = true;
        }else if ("-1004".equals(itemTemplateType) || "-1005".equals(itemTemplateType)) {
            isFlow = true;
        }
        return isFlow;
    }

    /**
     * 根据文件扩展名获取对应的资源 ID
     * @param extension
     * @return
     */
    public static int getImageResIdByExtension(String extension) {
        // The extension is matched exactly, ignoring case and without the dot. Unlike
        // getResoureID, zip and rar map to file_zip here, bmp counts as an image, and htm, video
        // and amr are unknown.
        int imageResId = 0;
        if ("png".equalsIgnoreCase(extension) ||
                "bmp".equalsIgnoreCase(extension) || "jpg".equalsIgnoreCase(extension) ||
                "jpeg".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_pic;
        } else if("txt".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_txt;
        } else if("xls".equalsIgnoreCase(extension) ||
                "xlsx".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_xls;
        } else if("doc".equalsIgnoreCase(extension) ||"docx".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_doc;
        } else if("pdf".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_pdf;
        } else if("html".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_web;
        } else if("zip".equalsIgnoreCase(extension) ||
                "rar".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_zip;
        } else if("mp3".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_audio;
        } else if("ppt".equalsIgnoreCase(extension) ||
                "pptx".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_ppt;
        } else if("apk".equalsIgnoreCase(extension)) {
            imageResId = R.drawable.file_android;
        } else {
            imageResId = R.drawable.file_unkonwn;
        }
        return imageResId;
    }

    /*
     * 将 "日期 时间" 拆成显示用的日期（今天/昨天/yy/MM/dd）和 HH:mm
     */
    public static String[] getProcessData(String data){
        String[] dataTime;
        try {
            // The input "YYYY-MM-DD HH:mm:ss" is split into a date part and a time part.
            dataTime = data.split(" ");
            int[] ymds = CalUtil.getDateArr(data);
            Calendar calendar = Calendar.getInstance();
            calendar.set(ymds[0], ymds[1] - 1, ymds[2]);
            if(CalUtil.isToday(calendar)) {
                dataTime[0] = "今天";
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
                if(CalUtil.isToday(calendar)) {
                    dataTime[0] = "昨天";
                } else {
                    // substring(2) drops the century, and the dashes become slashes, so
                    // "YYYY-MM-DD" gives "YY/MM/DD".
                    dataTime[0] = dataTime[0].substring(2);
                    dataTime[0] = dataTime[0].replace("-", "/");
                }
            }
            // The time keeps its first five characters, "HH:mm".
            dataTime[1] = dataTime[1].substring(0, 5);
        } catch (Exception e) {
            // Any failure, such as a missing time part, gives the fixed placeholder for both
            // entries.
            dataTime = new String[] { "暂无日期", "暂无日期" };
        }
        return dataTime;
    }

    public static void openAddress(Activity mActivity, String userId) {
        // An empty id does nothing. The slide-in animation follows the start.
        if (!isNull(userId)) {
            Intent intent = new Intent(mActivity, WorkCenterMainUserInfo.class);
            intent.putExtra("userId", userId);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    public static void openAddress(Activity mActivity, ContactItem contactModelItem) {
        if (contactModelItem != null) {
            Intent intent = new Intent(mActivity, WorkCenterMainUserInfo.class);
            intent.putExtra("ContactItem", contactModelItem);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }

    public static boolean hasBing() {
        if (WeaverApplication.navItems == null || WeaverApplication.navItems.isEmpty())
            return false;
        for (MenuItem item : WeaverApplication.navItems) {
            // True when any navigation item has module "-1002". A missing or empty list gives
            // false.
            if ("-1002".equals(item.module)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据关键字进行过滤
     * @param query
     * @param userList
     * @return
     */
    public static ArrayList<Map<String, String>> filterByKeyContact(
            String query, ArrayList<Map<String, String>> userList) {
        ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();

        // lastname, when set, must appear in the user's pinyin name.
        String lastname = SelectPeopleFilterManager.getInstance().getLastname();
        if (userList != null && userList.size() > 0) {
            for (Map<String, String> userItem : userList) {
                // Users with no pinyin name are skipped before any other test.
                if (StringUtils.isBlank(userItem.get("PYName"))) {
                    continue;
                }
                if (!isNull(lastname) && !userItem.get("PYName").contains(lastname)) {
                    continue;
                }
                // SelectPeopleFilterManager decides which subcompanies and departments may be
                // shown.
                if (!SelectPeopleFilterManager.getInstance().canShowSub(userItem.get("SubCompanyID"))) {
                    continue;
                }

                if (!SelectPeopleFilterManager.getInstance().canShowDepart(userItem.get("DepartmentID"))) {
                    continue;
                }

                // A case-sensitive substring match is tried on PYName, Name, ID and mobile in
                // turn. Each field the test reaches must be non-null, and a null query throws.
                if (userItem.get("PYName").contains(query)
                        || userItem.get("Name").contains(query)
                        || userItem.get("ID").contains(query)
                        || userItem.get("mobile").contains(query)) {
                    result.add(userItem);
                }
            }
        }
        return result;
    }

    public static boolean isWeiXinConnect() {
        // True only when the IM connection status is CONNECTED. Any error gives false.
        try {
            io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus currentStatus = RongIM.getInstance().getCurrentConnectionStatus();
            if (io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == currentStatus) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void createDiscussion(Context context, String title, ArrayList<Map<String, String>> userIds) {
        // Nothing happens when not connected, and no message is shown.
        if (isWeiXinConnect()) {
            List<String> userIdList = new ArrayList<>();
            for (Map<String, String> item : userIds) {
                // Each member id gets "|" plus the ryudid from WeaverApplication.mPref.
                String userId = item.get("ID") + "|" + WeaverApplication.mPref.getString("ryudid", "");
                userIdList.add(userId);
            }
            RongIM.getInstance().createDiscussionChat(context, userIdList, title);
        }
    }

    public static void updateRecent(final Map<String, String> data) {
        // A null map does nothing.
        if (data == null) return;
        new AsyncTask<Map<String, String>, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Map<String, String>... params) {
                try {
                    Map<String, String> info = params[0];
                    // The caller's own map loses "recodeId" here, on the background thread.
                    info.remove("recodeId");
                    Map<String, String> contentValue = new HashMap<>();
                    contentValue.put("ID", info.get("ID"));

                    // Only the ID column is written. The delete and insert share one transaction,
                    // so the old row is replaced in one step and a failure leaves the table
                    // unchanged.
                    EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                    try {
                        EM_DBHelper.getEMDBHelper().delete("RecentBrowse", "ID=" + contentValue.get("ID"));
                        EM_DBHelper.getEMDBHelper().insert("RecentBrowse", contentValue);
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                    } finally {
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                    }

                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            @Override
            protected void onPostExecute(Boolean result) {
                if (result) {
                    // On success, the "shouldUpdeRecent" preference is set to true. A failure
                    // leaves it as it was.
                    WeaverApplication.mPref.edit().putBoolean("shouldUpdeRecent", true).commit();
                }
            }
        }.execute(data, null, null);
    }

    // 字符-ACSII 转换
    public static int character2ASCII(String character) {
        // Each char's code becomes decimal digits, which are joined and parsed. For example, "AB"
        // gives "6566", so 6566.
        char[] chatTemp = character.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chatTemp) {
            sb.append((int)c);
        }
        // More digits than int can hold throw NumberFormatException. For example, "ABCDE" gives
        // "6566676869". An empty string also throws.
        return Integer.parseInt(sb.toString());
    }

    public static void createGroup(Activity activity){
    }

    public static boolean intercepte(String hostname, SSLSession session) {
        // Delegates to the platform's default hostname verifier for this host and session.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

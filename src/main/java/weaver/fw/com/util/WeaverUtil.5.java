package weaver.fw.com.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * 一些公用方法
 */
public class WeaverUtil {
    /**
     * savetype is passed as the JPEG quality, 0 to 100. On success the absolute path is returned,
     * and on failure the same filePath string comes back.
     */
    public static String saveBitmapFromCammerTool(Bitmap startBitmap, String filePath, int savetype) {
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
                    // Closing in finally releases the file even when compress or flush throws.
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
        String value = "";
        Pattern p = null;
        Matcher m = null;
        try {
            // Without the UNICODE_CHARACTER_CLASS flag, \w matches only ASCII letters, digits and
            // underscore. For example "ab-1_中" gives "ab1_", and a null input gives "".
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
                    if (Build.VERSION.SDK_INT >= 17 && context.isDestroyed()) {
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
        String str = "";
        try {
            // A null array or an index out of range gives "" instead of throwing.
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
        try {
            if (!isNull((message))) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // If the given context cannot show a toast, the application context is tried once. A
            // null or empty message never shows anything.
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

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics;
    }

    public static int convertDpToPixel(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Android scales dp by densityDpi / 160, and the cast truncates. At 480 dpi, 10 dp is 30
        // px, and at 240 dpi, 1 dp (1.5) becomes 1 px.
        float px = dp * (displayMetrics.densityDpi / 160f);
        return (int) px;
    }

    public static Map<String, String> getCalToMap(JSONObject temp) {
        // id, title and notes are escaped with transferredString, and the other fields are kept
        // raw.
        String id = getDataFromJson(temp, "id", true);
        // Records without an id are dropped with null, so callers must check the result for null.
        if (isNull(id)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("id", id);
        map.put("title", getDataFromJson(temp, "title", true));
        map.put("startdate", getDataFromJson(temp, "startdate"));
        String enddate = getDataFromJson(temp, "enddate");
        if (enddate == null || "".equals(enddate)) {
            // A record with no end date gets a far-future end date, so it never counts as ended.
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
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            return LocalManageUtil.getSetLanguageLocale(context).getCountry();
        } else {
            return Locale.getDefault().getCountry();
        }
    }

    public static String getLanguage(Context context) {
        String language = "";
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            language = LocalManageUtil.getSetLanguageLocale(context).getLanguage();
            // For a Taiwan locale the country is folded into the result, so callers get "zh_TW"
            // instead of "zh".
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
        // This returns the build ID label, not the OS name.
        return Build.ID;
    }

    // 获取移动设备唯一id
    public static String getToken(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE an empty string is returned instead of the SIM serial.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return tm.getSimSerialNumber();
    }

    public static String getDeviceName() {
        try {
            // When the device has no Bluetooth adapter, the call throws and "" is returned.
            return BluetoothAdapter.getDefaultAdapter().getName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        try {
            // 获取设备标识
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            // From Android Q on, ANDROID_ID is used and no phone permission is checked. Below Q,
            // the value is "" when READ_PHONE_STATE is not granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.System.getString(WeaverApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                // 没有授权时返回空串
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return "";
                }
                imei = tm.getDeviceId();
            }

            // When no id is available, the value falls back to the build serial.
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
        Bitmap bitmapOrg_ = bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int bitmapWidth = bitmapOrg_.getWidth(); // 原图的宽
        int reqWidth = 640;// 指定要缩放图片的宽
        int scaleDivider = 1;// 缩放比例的参数
        float rate = 1.0f;// 缩放比例
        // 原图尺寸小的话 按原图
        reqWidth = reqWidth < bitmapWidth ? reqWidth : bitmapWidth;
        if (bitmapWidth <= 0 || reqWidth <= 0)// 原图或要缩放的尺寸 不大于0 返回null
        {
            return null;
        }

        if (bitmapWidth > reqWidth)//
            // 原图宽大于指定宽时，每次缩小一倍
        {
            // Halve the width until one more halving would drop it to reqWidth or below, so the
            // sample size stays a power of two. For a 3000 px wide image: 1500 gives 2, 750 gives
            // 4, then 375 stops, and rate = 640 / 750 ≈ 0.853.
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
        scaledbitmap = Bitmap.createBitmap(mIcon, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true); // 按照放大缩小参数[不改原图]
        // 产生新图
        return saveBitmap(scaledbitmap, savePath);
    }

    public static String saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        BufferedOutputStream bos = null;
        try {

            // The file is created or truncated here, so an existing file at filePath is
            // overwritten.
            bos = new BufferedOutputStream(new FileOutputStream(file));

            // A fixed JPEG quality of 98 is used here, regardless of the source format.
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
        if (context != null && !context.isFinishing()) {
            // The dialog is shown only on a live activity, because a finishing or destroyed window
            // cannot host it. The isDestroyed check exists only from API 17.
            if (Build.VERSION.SDK_INT >= 17 && context.isDestroyed()) {
                return;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                // A null listener means the button only dismisses the dialog.
                builder.setPositiveButton(LanguageUtil.getText(context, "sure"), null);
                builder.show();
            }
        }
    }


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


    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        // An empty message hides the tip text entirely rather than showing a blank line.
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
        // The back key cannot close this dialog, so the caller is responsible for dismissing it.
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
        if (null == url) {
            url = "";
        }
        // Only braces and spaces are encoded, and an existing "%" is left as is. For example "a
        // b{c}" becomes "a%20b%7Bc%7D", and null becomes "".
        url = url.replace("}", "%7D").replace("{", "%7B").replace(" ", "%20");
        return url;
    }

    /**
     * 字符串判空 * @param str * @return
     */
    public static boolean isNull(String str) {
        // An empty string counts as null, but a whitespace-only string does not.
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
        String result = "";
        try {
            result = JSonUtil.getString(item, key);
            // The literal text "null" that a JSON null can turn into is treated the same as an
            // empty value.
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
        try {
            // A missing key or a non-array value gives an empty array, so the result is never
            // null.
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
        if (source == null) {
            source = "";
        }
        // The slash is doubled first, so the slashes added for the later characters are not
        // doubled again. For example "50%_a" becomes "50/%/_a" and "it's" becomes "it''s".
        source = source.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]").replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(").replace(")", "/)");
        return source;
    }


    /**
     * 获得SDK的版本号
     *
     * @return
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // SDK is the string form of the API level, and the method returns 0 if it cannot be
            // parsed.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static boolean isExistIntentCanResponse(Intent intent, Context context) {
        PackageManager systemManager = context.getPackageManager();
        List<ResolveInfo> list = systemManager.queryIntentActivities(intent, 0);
        if (list.isEmpty()) {
            // The toast is shown only when no activity can handle the intent. The NoTost variant
            // below does the same check silently.
            Toast.makeText(context, LanguageUtil.getText(context, "no_app"), Toast.LENGTH_LONG).show();
            // 不存在能处理Intent的项目
            return false;
        }
        // 存在能处理Intent的项目
        return true;
    }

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
        try {
            String result = "";
            if (isNull(path) && path.contains(".")) {
                result = "";
            } else {
                // For "a.tar.gz" this yields "gz", and a path with no dot yields "". A null path
                // throws inside the try and also returns "".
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
        String type = null;
        if (filepath == null) {
            return null;
        }
        // The text after the last dot is lowercased, and a path with no dot is matched as a whole.
        // An unknown extension returns null, and a null path returns null.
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
        if (url == null) {
            return "";
        }

        // With no "?" the index is -1, so the whole string is parsed as the query. A null url
        // gives "", but a missing parameter gives null.
        int n = url.indexOf("?");
        String queryString = url.substring(n + 1);
        Map<String, List<String>> params = parseRequestQuerys(queryString);
        // Only the first value of a repeated parameter is returned.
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
        String result = "";
        try {
            Map<String, List<String>> params = parseRequestQuerys(queryString);
            result = params.get(paramName) == null ? null : params.get(paramName).get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Map<String, List<String>> parseRequestQuerys(String queryString) {
        Map<String, List<String>> params = new HashMap<String, List<String>>();
        try {
            String[] its = StringUtils.split(queryString, '&');

            for (String it : its) {
                // The split is limited to two parts, so a value may itself contain "=". A part
                // with no "=" is skipped, and repeated keys collect their values in the order they
                // appear.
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

}

package com.zalmevel.platform.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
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
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.weaverlibrary.R;

public class ActivityUtil {
    //选择弹窗
    public static Dialog createSelectDialog(Context context, String title, List<HashMap<String, String>> datas, SelectedListener selectedListener) {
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
        return packInfo.versionName;
    }

    /**
     * Matches exactly three dot-separated numbers with no leading zeros. "2.10.3" matches;
     * "2.01.3", "2.10" and "v2.1.0" do not.
     */
    private static final Pattern VERSION_NAME_PATTERN = Pattern
            .compile("^(0|[1-9]\\d*)\\.(0|[1-9]\\d*)\\.(0|[1-9]\\d*)$");

    private static boolean isValidVersionName(String versionName) {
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
        if (null == activity || activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(activity.getString(R.string.sure), null);
        builder.show();
    }

    public static void DisplayToast(Context context, String msg) {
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
            String state = Environment.getExternalStorageState();
            //如果SDcard挂载在手机上
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                //指定路径
                String path = Environment.getExternalStorageDirectory().toString()
                        + "/Android/data/" + context.getPackageName() + "/cache/" + "file/";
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
            value = getDataFromJson(jsonObject, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getUserNameByRYID(String id) {
        String name = id;
        try {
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
                result = id.replace(ryudid.toLowerCase(), ryudid);
            } else {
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
        if (Build.VERSION.SDK_INT >= 23) {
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
        if (Build.VERSION.SDK_INT >= 23) {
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
        if (Build.VERSION.SDK_INT >= 23) {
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
        if (Build.VERSION.SDK_INT >= 23) {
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
        if (Build.VERSION.SDK_INT >= 29) {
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
        return grey1 >= grey2;
    }

}

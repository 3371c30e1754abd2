/*
 * Activity base class that adds connection, update, permission and dialog behavior for the screens
 * that extend it. onCreate reads the server address from the intent, registers the activity for
 * connection status changes and caches preferences, the status bar height and the input method
 * manager. updateDataFromServer runs an update check on a background task; when a newer version
 * with a download URL is found it sends message 100 to the handler, which shows
 * UpdateDialogFragment. downLoadFun then passes the stored URL to downLoadApk and startDownLoad,
 * which fetch the APK into the cache directory and call installApk. The remaining members wrap
 * EMobileTask.doAsync, manage a progress dialog and the soft keyboard, map denied permissions to
 * toasts and save bitmaps or delete files on external storage.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.AsyncCallable;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.calvivik.view.task.ProgressCallable;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.UpdataInfo;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.Root;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.ISimpleDialogListener;
import com.talrilia.imkit.widget.UpdateDialogFragment;
import com.valtenor.activity.WorkCenterSettingActivity;
import com.valtenor.view.widget.LockPatternUtils;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class BaseActivity extends com.zalmevel.platform.BaseActivity implements RongIMClient.ConnectionStatusListener, ISimpleDialogListener {

    private static boolean isOtherLoginShow = false;
    /**
     * Passed to UpdateDialogFragment.show only in the variant used when this activity is not
     * MainActivity.
     */
    boolean isOnlineUpdate = false;
    protected InputMethodManager imm;
    /**
     * Download progress dialog, created on the first downLoadApk call and reused after that;
     * startDownLoad dismisses it on success or failure when the loading view was shown.
     */
    private Dialog dialog;
    /**
     * progressBar, percent, size and downloadUpdatingText are rebound from a freshly inflated
     * download layout on each downLoadApk call and updated from the download progress callback on
     * the UI thread.
     */
    private ProgressBar progressBar;
    private TextView percent;
    /**
     * Generic loading dialog; showProgressDialog dismisses any earlier one before replacing it.
     */
    public Dialog progressDialog;
    private TextView size;
    private TextView downloadUpdatingText;
    /**
     * Used in the downloaded APK file name and passed to the update dialog; with the empty default
     * the file name ends in "_.apk".
     */
    public String newVersionNumber = "";//最新的版本号
    private UpdataInfo info;
    /**
     * Download URL from the last update check that found a newer version; written on the
     * background thread and read by downLoadFun.
     */
    private String updateUrl;
    public static boolean isUpdataDialogShowLestOnce = false;// 版本更新框显示的过了一次
    /**
     * Fallback download URL; cleared at the start of each check and again when it is offered after
     * a failed download, so it is offered at most once per check.
     */
    private String urlBak;
    public LockPatternUtils mLockPatternUtils;
    /**
     * Holds the same preferences object as WeaverApplication.mPref.
     */
    protected SharedPreferences mPref;
    /**
     * Pixel height of the system status bar, or 0 when the platform dimension cannot be found.
     */
    protected int statusBarHeight;
    /**
     * Guards the update dialog on activities other than MainActivity: set true when the dialog is
     * shown and cleared only by firstClick, so a repeated message 100 shows nothing until then.
     */
    boolean isFirstClick;//升级填框是不是第一次点击
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // server is the inherited field the reconnect click reads; when the intent has no "server"
        // extra it becomes null.
        server = getIntent().getStringExtra("server");
        mPref = WeaverApplication.mPref;
        // Registers this instance for connection status changes, which arrive in onChanged.
        RongIM.setConnectionStatusListener(this);
        mLockPatternUtils = new LockPatternUtils(this);
        statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, which
        // leaves statusBarHeight at 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A missing view, or a view that is not a TextView, throws inside the try and is only printed,
     * so the title silently stays unchanged.
     */
    public void setTitle(String value,int id) {
        try{
            TextView tv = (TextView)this.findViewById(id);
            tv.setText(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only non-empty text makes the view visible and sets it; with empty text the view keeps its
     * current visibility and content.
     */
    public void setSecondTitle(String secondTitle, int id){
        try{
            if(StringUtils.isNotEmpty(secondTitle)){
                TextView tv = (TextView)this.findViewById(id);
                tv.setVisibility(View.VISIBLE);
                tv.setText(secondTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //请求更新检查
    public void updateDataFromServer(final String sysCid, final boolean shoudloadDateAfterUpdate, final boolean updateApp) {
        // The whole check runs inside a background Callable with no title or message. The Callable
        // returns null when an update dialog was requested and a no-update message otherwise, and
        // the result callback receives that value. updateApp false skips the update branch, while
        // shoudloadDateAfterUpdate caches the theme config and re-registers messaging in both
        // paths.
        EMobileTask.doAsync(this,  null, null,
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        WeaverApplication weaverApplication = WeaverApplication.application;
                        String deviceid = null;
                        try {
                            deviceid = URLEncoder.encode(getPackageName());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (StringUtils.isEmpty(deviceid)) {
                        }

                        // cid starts as the argument and is replaced by the stored
                        // per-server-and-user value only when the argument is empty; a preference
                        // error keeps the argument value.
                        String cid = sysCid;
                        try {
                            if (StringUtils.isEmpty(sysCid)) {
                                cid = WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", "");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String cc = null;
                        try {
                            cc = URLEncoder.encode(WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_server_version", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String securitySv = null;
                        try {
                            securitySv = URLEncoder.encode(WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_security_version", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String msgSecuritySv = null;
                        try {
                            msgSecuritySv = URLEncoder.encode(WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_msg_security_version", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String msgSv = null;
                        try {
                            msgSv = URLEncoder.encode(WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_msg_server_version", ""));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String applanguage = "zh_CN";
                        Locale curLocal = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                        String country = curLocal.getCountry();
                        // The zh_CN default is always overwritten by the locale's language code,
                        // and country TW alone changes it to zh_TW; for example language zh with
                        // country TW sends zh_TW, while en with US sends en.
                        applanguage = curLocal.getLanguage();
                        if ("TW".equalsIgnoreCase(country)) {
                            applanguage = "zh_TW";
                        }
                        String serverStr = weaverApplication.getServerAddressNoEmp() + "/client/updateCheck?client_type=3&lang_type=" + applanguage;//服务器环境
                        // Cleared before each check so a fallback URL from an earlier response
                        // cannot be offered for this one.
                        urlBak = "";
                        boolean isServerConnet = false;
                        String jsonStr = null;
                        JSONObject jsonObject = null;
                        try {
                            LogUtils.d("KLind", "更新弹窗接口返回结果 url ==> " + serverStr);
                            jsonStr = OkHttpHelper.getInstance(BaseActivity.this).getAndGetString(serverStr);
                            // isServerConnet stays true only when both the fetch and the plain
                            // JSON parse succeed; if either throws, the catch sets it false and
                            // the decryption path below runs.
                            isServerConnet = true;
                            jsonObject = new JSONObject(jsonStr);
                            LogUtils.d("KLind", "更新弹窗接口返回结果 jsonObject.toString()==>" + jsonObject.toString());
                        } catch (Exception ee) {
                            isServerConnet = false;
                        }
                        // If the fetch itself threw, jsonStr is still null when it is passed to
                        // the decryption; any exception there is printed, and jsonObject then
                        // stays null because neither parse succeeded.
                        if (!isServerConnet) {//返回内容不是明文JSON时，按RSA分段解密
                            try {
                                String rsadecode = ActivityUtil.rsaSegmentDecrypt(jsonStr, getResources().getString(R.string.ud));
                                jsonObject = new JSONObject(rsadecode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // jsonObject may be null at this point; the literal string "null" is
                        // treated like an empty version in the check below.
                        String remoteVersion = ActivityUtil.getDataFromJson(jsonObject, "version");
                        String localVersion = ActivityUtil.getVersionName(BaseActivity.this);
                        boolean isNeedUpdate = false;
                        // A comparison error is only logged, and isNeedUpdate stays false.
                        try {
                            isNeedUpdate = ActivityUtil.isNeedUpdate(remoteVersion, localVersion);
                        }catch(Exception e){
                            LogUtils.showInfoLog("RVale", e.getMessage());
                        }
                        // The update branch needs updateApp and a usable remote version; otherwise
                        // control falls through to the no-update path even when isNeedUpdate is
                        // true.
                        if(updateApp && StringUtils.isNotEmpty(remoteVersion) && !"null".equals(remoteVersion)){
                            if(isNeedUpdate){
                                ActivityUtil.downLoadHtml(BaseActivity.this, jsonObject);

                                updateUrl = ActivityUtil.getDataFromJson(jsonObject, "url");
                                urlBak = ActivityUtil.getDataFromJson(jsonObject, "urlBak");
                                LogUtils.d("KLind", "更新弹窗接口返回结果 updateUrl ==> " + updateUrl);
                                // Message 100 is sent only for a non-empty url. The handler was
                                // created with the looper of the thread that constructed the
                                // activity, so the dialog is built there and not on this
                                // background thread.
                                if (StringUtils.isNotEmpty(updateUrl)) {//显示更新弹出框
                                    Message msg = new Message();
                                    msg.what = 100;
                                    msg.obj = updateUrl;
                                    handler.sendMessage(msg);
                                }
                                if (shoudloadDateAfterUpdate) {
                                    //存放theme
                                    String themeUrl = server + "/api/theme/client/get?client_type=3";
                                    WeaverUtil.cacheServerConfigData(BaseActivity.this,server,themeUrl);
                                    WeaverUtil.appEmessageRegister(BaseActivity.this);
                                }
                                // The result callback still runs, with t null.
                                return null;
                            }
                        }
                        if(shoudloadDateAfterUpdate){
                            //存放theme
                            String themeUrl = server + "/api/theme/client/get?client_type=3";
                            WeaverUtil.cacheServerConfigData(BaseActivity.this,server,themeUrl);
                            WeaverUtil.appEmessageRegister(BaseActivity.this);
                        }
                        // Returned only when no update dialog was requested; this is the text
                        // WorkCenterSettingActivity shows as a toast.
                        return getApplication().getResources().getString(R.string.no_need_to_update);
                    }
                },
                new Callback<String>() {
                    @Override
                    public void onCallback(String t) {
                        try {
                            // Only two subclasses act on the result: WorkCenterSettingActivity
                            // shows it as a toast, and MainActivity starts the calendar service,
                            // runs the optional root check and then forces the pattern lock
                            // screen. Other activities ignore it.
                            if (BaseActivity.this instanceof WorkCenterSettingActivity) {
                                ActivityUtil.DisplayToast(BaseActivity.this, t);
                            } else if (BaseActivity.this instanceof MainActivity) {

                                //日历开启。
                                CalUtil.getInstance().startCalService(BaseActivity.this);
                                // The root check runs only when config exists and and_root_check
                                // is set. On a rooted device the warning is shown and baseLogOut
                                // runs 2000 ms later whatever the user does, because the confirm
                                // button has no listener.
                                if (null != WeaverApplication.config && WeaverApplication.config.and_root_check) {
                                    Root root = new Root();
                                    if (root.isDeviceRooted()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                                        builder.setTitle(BaseActivity.this.getResources().getString(R.string.prompt));
                                        builder.setMessage(BaseActivity.this.getString(R.string.mobile_rooted));
                                        builder.setPositiveButton(BaseActivity.this.getString(R.string.sure), null);
                                        builder.show();
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                BaseActivity.this.baseLogOut();
                                            }
                                        }, 2000);

                                    }
                                }
                                // Uses whichever activity AppClose reports as current, which need
                                // not be this one.
                                SetPatternActivity.forceStartActivity(AppClose.getInstance().getCurrActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Callback<Exception>() {
                    // An exception that escapes the Callable ends here with no message to the
                    // user, so the later steps of that call, such as theme caching, do not run.
                    @Override
                    public void onCallback(Exception t) {
                    }
                });
    }

    /**
     * Codes: 3 shows the download-failure toast, 22222 is accepted and does nothing, and 100 shows
     * the update dialog for the URL in msg.obj.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    BaseActivity.this.DisplayToast(getResources().getString(R.string.download_fail));
                    break;
                case 22222:
                    break;
                case 100:
                    //显示更新弹出框
                    try {
                        String updateUrl = "";
                        if (msg.what == 100) {
                            // A null obj gives an empty URL. Otherwise a timestamp parameter is
                            // appended, using & if the URL already has a ?; for example a/b.apk
                            // becomes a/b.apk?timestamp=<millis> and a/b?x=1 becomes
                            // a/b?x=1&timestamp=<millis>.
                            if (msg.obj == null) {
                                updateUrl = "";
                            } else {
                                //追加时间戳参数
                                updateUrl = msg.obj.toString() + (msg.obj.toString().contains("?") ? "&" : "?") + "timestamp=" + System.currentTimeMillis();
                            }
                            LogUtils.d("KLind", "更新弹窗接口返回结果 handler updateUrl ==> " + updateUrl);
                            // MainActivity shows the dialog on every message 100. Other activities
                            // show it only while isFirstClick is false, and only their variant
                            // receives isOnlineUpdate.
                            if (BaseActivity.this instanceof MainActivity) {
                                UpdateDialogFragment.show(BaseActivity.this, true, newVersionNumber, updateUrl);
                            } else {
                                if (!isFirstClick){
                                    isFirstClick=true;
                                    UpdateDialogFragment.show(BaseActivity.this, true, newVersionNumber, isOnlineUpdate, updateUrl);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Acts only on KICKED_OFFLINE_BY_OTHER_CLIENT while the current activity is not LoginActivity,
     * by sending message 22222, which the handler accepts and ignores.
     */
    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        try {
            if (!(AppClose.getInstance().getCurrActivity() instanceof LoginActivity)) {
                if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                    handler.sendEmptyMessage(22222);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void autoDownloadAPKwhenWifi() {

    }

    @Override
    public void deleteDownloadedAPK() {

    }

    /**
     * Downloads with the progress dialog from the updateUrl field set by the last check. That
     * value has no timestamp parameter, unlike the URL the dialog was given.
     */
    @Override
    public void downLoadFun() {
        downLoadApk(true, updateUrl);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * Clears the guard so the next message 100 on an activity other than MainActivity can show the
     * update dialog again.
     */
    @Override
    public void firstClick() {
        isFirstClick=false;
    }

    /**
     * A URL containing loadUseWeb=1 is opened with ACTION_VIEW in a new task and is not
     * downloaded; if that fails, a toast is shown. Otherwise the method sets isLoadingAPK in
     * preferences, prepares the reused dialog with new progress views, starts the download thread
     * and shows the dialog only when isShowLoading is true.
     */
    private void downLoadApk(boolean isShowLoading, String url) {
        if (StringUtils.isNotEmpty(url) && url.contains("loadUseWeb=1")) {
            try {
                Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
                ActivityUtil.DisplayToast(this, "调用系统浏览器打开失败");
            }
            return;
        }

        WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", true).apply();

        // The dialog instance survives between downloads; only its content view is replaced.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.AlertDialogStyle);
        }
        // FLAG_SECURE keeps the progress dialog out of screenshots when the config sets
        // and_no_screenshot; the flag is added again on each call.
        if(null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot){
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        View view = View.inflate(this, R.layout.down_load_layout, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        percent = (TextView) view.findViewById(R.id.percenter);
        size = (TextView) view.findViewById(R.id.size);
        downloadUpdatingText = (TextView) view.findViewById(R.id.text);
        downloadUpdatingText.setText(LanguageUtil.getText(this, "download_updating"));
        // The thread starts before the dialog gets its content, but progress updates are posted to
        // the UI thread and touch only the views bound just above.
        startDownLoad(isShowLoading, url);
        if (isShowLoading) {
            dialog.setContentView(view);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Prefixes the app name to a text chosen by permission name, compared case-insensitively. The
     * tests run in order and the first match wins; any permission not listed gets the generic
     * text. The prefix comes from the app_name resource in some branches and from LanguageUtil's
     * app_name text in the location, calendar and phone-state ones.
     */
    private String checkPermissionTip(String permission) {
        String tip = "";
        if (permission.equalsIgnoreCase("android.permission.RECORD_AUDIO")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this, "unable_audio_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.CAMERA")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this, "unable_camera_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.READ_EXTERNAL_STORAGE")
                || permission.equalsIgnoreCase("android.permission.WRITE_EXTERNAL_STORAGE")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this, "unable_file_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.WRITE_CONTACTS")
                || permission.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this, "unable_address_book_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION")
                || permission.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")) {
            tip = LanguageUtil.getText(BaseActivity.this, "app_name") + LanguageUtil.getText(BaseActivity.this, "unable_location_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.READ_CALENDAR")) {
            tip = LanguageUtil.getText(BaseActivity.this, "app_name") + LanguageUtil.getText(BaseActivity.this, "unable_schedule_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.READ_CONTACTS")) {
            tip = LanguageUtil.getText(BaseActivity.this, "app_name") + LanguageUtil.getText(BaseActivity.this, "unable_address_perssion");
        } else if (permission.equalsIgnoreCase("android.permission.READ_PHONE_STATE")) {
            tip = LanguageUtil.getText(BaseActivity.this, "app_name") + LanguageUtil.getText(BaseActivity.this, "unable_device_perssion");
        } else {
            tip = getResources().getString(R.string.app_name) + LanguageUtil.getText(BaseActivity.this, "unable_relative_perssion");
        }
        return tip;
    }

    /**
     * For request code 100, the first denied permission stops processing: a denied background
     * location is silent, any other shows its tip as a short toast, and in both cases the
     * superclass is not called. When all are granted, or for other codes, the superclass handles
     * the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        String permission = permissions[i];
                        if(StringUtils.isNotEmpty(permission) && permission.equals("android.permission.ACCESS_BACKGROUND_LOCATION")){
                            return;//如果关闭定位后台权限，不弹定位相关提示
                        }
                        String permissionTip = checkPermissionTip(permission);
                        ActivityUtil.DisplayShortToast(this, permissionTip);
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Downloads on a new thread into the cache directory and installs the file on success. On
     * failure it offers the fallback URL once, or else shows the error.
     */
    public void startDownLoad(final boolean isShowLoadingDialog, final String fileDownloadUrl) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The name joins a fixed prefix, the server address with client.do removed and
                    // then passed through ActivityUtil.getEnglishOrNomberForString, and
                    // newVersionNumber. https is removed before http, because removing http first
                    // would leave a stray s from an https address.
                    String newAPK = "TongXing_"+ ActivityUtil.getEnglishOrNomberForString(WeaverApplication.application.getServerAdd().replace("client.do","")).replace("https", "").replace("http", "")+"_"+newVersionNumber+".apk";
                    final File apkFile = new File(getCacheDir() , newAPK );
                    OkHttpHelper.getInstance(BaseActivity.this).downLoadFile(fileDownloadUrl, apkFile, new SizeDownLoadListener() {
                        @Override
                        public void onDownLoading(float currentSize, float totalSize) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isShowLoadingDialog) {
                                        int percentProgress = (int) (currentSize / totalSize * 100);
                                        progressBar.setProgress(percentProgress);
                                        percent.setText(percentProgress + "%");

                                        NumberFormat format = NumberFormat.getNumberInstance();
                                        String td = format.format(totalSize / 1024 / 1024f);
                                        String cd = format.format(currentSize / 1024 / 1024f);
                                        size.setText(cd + "M/" + td + "M");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onDownLoading(long total) {

                        }

                        @Override
                        public void success(Object result) {
                            // installApk receives the cache-directory file named above.
                            if (isShowLoadingDialog) {
                                dialog.dismiss();
                            }
                            installApk(apkFile);
                        }

                        @Override
                        public void failed(final Exception e) {
                            // The fallback is copied and cleared before the confirm dialog, so if
                            // the fallback also fails, the error dialog is shown instead of
                            // another offer. Without a fallback, the exception text and its
                            // message are shown.
                            if (isShowLoadingDialog) {
                                dialog.dismiss();
                            }
                            BaseActivity.this.runOnUiThread(new Thread() {
                                @Override
                                public void run() {
                                    if (StringUtils.isNotEmpty(urlBak)) {
                                        final String finalUrl = urlBak;
                                        urlBak = "";

                                        final weaver.fw.com.provider.AlertDialog dialog = new weaver.fw.com.provider.AlertDialog(BaseActivity.this).builder();
                                        dialog.setCancelable(true);
                                        dialog.setTitle(LanguageUtil.getText(BaseActivity.this, "prompt"));
                                        dialog.setMsg(LanguageUtil.getText(BaseActivity.this, "load_failed_try_again"));
                                        dialog.setNegativeButton(LanguageUtil.getText(BaseActivity.this, "cancel"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });
                                        dialog.setPositiveButton(LanguageUtil.getText(BaseActivity.this, "sure"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                downLoadApk(true, finalUrl);
                                            }
                                        });
                                        dialog.show();
                                    } else {
                                        ActivityUtil.sureDialog(BaseActivity.this, "提示", e.toString() + "\n" + e.getMessage());
                                    }
                                }
                            });
                        }


                    });
                    // The flag is reset once downLoadFile returns, and in the catch when setting
                    // up or starting the download throws.
                    WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
                } catch (Exception e) {
                    WeaverApplication.mPref.edit().putBoolean("isLoadingAPK", false).apply();
                    if (isShowLoadingDialog) {
                        // This code runs on the download thread, so the failure toast is requested
                        // through message 3 and the handler shows it on its own looper.
                        Message msg = new Message();
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                    e.printStackTrace();
                    if (isShowLoadingDialog) {
                        dialog.dismiss();
                    }
                }
            }
        }.start();
    }

    public void DisplayToast(String info) {
        Toast.makeText(BaseActivity.this, info, Toast.LENGTH_SHORT).show();
    }

    public String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    // 加载框
    public void showProgressDialog(String title, String message) {
        // Does nothing once the activity is finishing, and dismisses any earlier dialog first so
        // that only one loading dialog is on screen.
        try {
            if (this.isFinishing()) {
                return;
            }
            dismissProgressDialog();
            progressDialog = ActivityUtil.createProgressDialog(this, title, message, true, false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismissProgressDialog() {
        // Only a dialog that is showing is cancelled and dismissed; the field keeps the instance
        // either way.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                    progressDialog.dismiss();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * imm is assigned in onCreate, so this must not be called before that.
     */
    public void hideOrShowSoftInput(boolean isShow, EditText editText) {
        if (isShow) {
            imm.showSoftInput(editText, 0);
        } else {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard for the focused view before finishing; errors are printed and
        // super.finish still runs.
        try {
            if (imm != null && imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    /**
     * The overloads forward to EMobileTask with this activity as the context. The CharSequence
     * variants pass false before cancelable, and the int variants pass resource ids, with an
     * omitted error handler given as null.
     */
    public <T> void doAsync(Callable<T> runnable, Callback<T> resultHandler, Callback<Exception> errHandler, boolean cancelable, String text) {
        EMobileTask.doAsync(this, null, text, runnable, resultHandler, errHandler, false, cancelable);
    }

    public <T> void doAsync(CharSequence title, CharSequence content, Callable<T> runnable, Callback<T> resultHandler, boolean cancelable) {
        EMobileTask.doAsync(this, title, content, runnable, resultHandler, null, false, cancelable);
    }

    public <T> void doAsync(int title, int content, Callable<T> runnable, Callback<T> resultHandler) {
        doAsync(title, content, runnable, resultHandler, null);
    }

    public <T> void doAsync(int title, int content, Callable<T> runnable, Callback<T> resultHandler, Callback<Exception> errHandler) {
        EMobileTask.doAsync(this, title, content, runnable, resultHandler, errHandler);
    }

    /**
     * The two-argument form forwards with a null error handler; the full form passes false as the
     * last argument.
     */
    public <T> void doProgressAsync(int title, ProgressCallable<T> runnable, Callback<T> resultHandler) {
        doProgressAsync(title, runnable, resultHandler, null);
    }

    public <T> void doProgressAsync(int title, ProgressCallable<T> runnable, Callback<T> resultHandler, Callback<Exception> errHandler) {
        EMobileTask.doProgressAsync(this, title, runnable, resultHandler, errHandler, false);
    }

    public <T> void doAsync(int title, int content, final AsyncCallable<T> call, Callback<T> resultHandler, Callback<Exception> errHandler) {
        EMobileTask.doAsync(this, title, content, call, resultHandler, errHandler);
    }

    //获取SD卡根目录
    public String getSDPath() {
        // Returns null when external storage is not mounted; saveBitmapToSdCard turns that into a
        // toast.
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
            return sdDir.toString();
        }
        return null;
    }

    /**
     * 删除文件夹下的直接子文件，然后删除该文件夹。
     *
     * @param path 文件夹路径
     */
    public void delFiles(String path) {
        // Only direct children are deleted. Because File.delete results are ignored, a child
        // directory that still has contents stays, the final delete of the folder then fails as
        // well, and no error is reported.
        File file = new File(path);
        boolean isExists = file.exists();
        boolean isDir = file.isDirectory();
        if (isExists && isDir) {
            File[] files = file.listFiles();
            boolean hasChildren = files.length > 0;
            if (hasChildren) {
                for (File child : files) {
                    child.delete();
                }
            }
            file.delete();
        }
    }

    /**
     * 保存图片
     *
     * @param bm       图片
     * @param filePath 图片存放路径
     * @param fileName 图片名字
     * @return 图片成功，返回文件。失败，返回null
     */
    public File saveBitmapToSdCard(Bitmap bm, String filePath, String fileName) {
        // An empty filePath uses a fixed folder under the storage root. filePath is appended to
        // the root exactly as given, so it needs its own leading slash; for example root /r with
        // filePath pics/ gives /rpics/. An empty name becomes temp_image, and .png is always
        // added.
        String path = getSDPath();
        if (path == null) {
            DisplayToast("No SDCard!");
            return null;
        }
        if (filePath == null || "".equals(filePath)) {
            path += "/Android/data/com.example.mobile/image/";
        } else {
            path += filePath;
        }
        if (fileName == null || "".equals(fileName)) {
            fileName = "temp_image";
        }
        File filedir = new File(path);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }
        File bitmapFile = new File(path, fileName + ".png");
        if (!bitmapFile.exists()) {
            try {
                bitmapFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(bitmapFile);
            // PNG is lossless, so the quality value 50 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 50, out);
            out.flush();
            out.close();
            return bitmapFile;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // The bitmap is recycled whether the write succeeds or fails, so the caller must not
            // use bm after this call.
            if (bm != null && !bm.isRecycled()) {//回收
                bm.recycle();
            }
        }
        // Reached after a write error; the file created above may remain, possibly empty.
        return null;
    }
}

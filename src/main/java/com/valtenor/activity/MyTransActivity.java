/*
 * Shows a screen with two tabs: a QR code built from the user's employee number and card number,
 * and a work-card web page. onCreate reads cached workcode and cardNo from preferences, then
 * requests the attendance report; a success code there opens the QR tab through tabChange, which
 * calls bindDeviceLogic. bindDeviceLogic either shows a bind fragment, offers an unlock page, or
 * calls initErWeiMa to draw the code. If either identifier is missing, drawing is replaced by a
 * delayed fetch of the user profile, which stores the profile and redraws. mHandler drives that
 * retry and the three-second refresh countdown, and onDestroy clears it together with the tasks,
 * the QR view and the WebView.
 */
package com.valtenor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.fragment.app.FragmentTransaction;

import cc.zensator.lib.qr.show.QrImageView;

import com.calvivik.view.task.EMobileTask;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.fragment.BindFragment;
import com.valtenor.view.SQToast;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.math.BigInteger;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Activity holding the QR tab, the work-card WebView tab and the bind overlay; it is also the
 * click listener for the back button and both tab headers.
 */
public class MyTransActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handler message that triggers getUserInfo, posted by generateQRCodeOrRefreshUserInfo when
     * workcode or cardNo is empty.
     */
    private static final int HANDLER_MESSAGE_WHAT_REFRESH_USER_INFO = 102;

    /**
     * Handler message for each one-second tick of the refresh countdown; its obj carries the icon
     * bitmap so the refresh listener can be rebuilt when the countdown ends.
     */
    private static final int HANDLER_MESSAGE_WHAT_REFRESH_COUNT_BACKWARD = 103;

    private ImageView web_back;
    private RelativeLayout layout_mp;
    private RelativeLayout layout_gzz;
    private TextView mp_text;
    private TextView gzz_text;
    private View mp_line;
    private View gzz_line;

    private WebView wv_gzz;

    private RelativeLayout rl_erweima;

    private RelativeLayout layout_refres;
    private ImageView img_chengchema_refres;
    private LinearLayout layout_second;
    private TextView text_second;
    private TextView text_refres;
    private TextView h5_unlock_erweima;
    private FrameLayout native_layout_bind;
    private BindFragment bindFragment;

    private Menu menu;

    private QrImageView iv_qrcode;
    private AsyncTask<Void, Void, JSONObject> getUserInfoTask;
    private AsyncTask<Void, Void, JSONObject> getAttendanceReportTask;
    private String workcode;
    private String cardNo;
    private String mCode;
    private String mSuccessCode;
    private String mMsg;

    /**
     * Runs on the main looper, so it may touch views directly; it is the only place that counts
     * skipTime down and re-enables the refresh button.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_WHAT_REFRESH_USER_INFO:
                    getUserInfo();
                    break;
                case HANDLER_MESSAGE_WHAT_REFRESH_COUNT_BACKWARD:
                    // With skipTime at 3, the first tick after a click shows 2, the next shows 1,
                    // and the third reaches 0, which resets the counter and restores the button.
                    skipTime--;
                    if (skipTime == 0) {
                        skipTime = 3;
                        text_refres.setText("刷新二维码");
                        layout_second.setVisibility(View.GONE);
                        layout_refres.setClickable(true);
                        // A fresh listener is built from the bitmap carried in the message, so the
                        // next click regenerates the code with the same icon.
                        layout_refres.setOnClickListener(new RefreshOnclickListener((Bitmap) msg.obj));
                        mHandler.removeMessages(HANDLER_MESSAGE_WHAT_REFRESH_COUNT_BACKWARD);
                    } else {
                        text_second.setText(String.valueOf(skipTime));
                        // Each tick schedules the next one a second later, passing the same bitmap
                        // along.
                        mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_MESSAGE_WHAT_REFRESH_COUNT_BACKWARD, msg.obj), 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Seconds left before the refresh button works again; it is reset to 3 when the countdown
     * reaches zero.
     */
    private int skipTime = 3;
    /**
     * Set only when the bind fragment is added; showNativeBindPop checks it before removing the
     * fragment.
     */
    private FragmentTransaction ft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays, which
        // protects the QR code.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // Cached values from an earlier profile fetch; either may be empty, in which case drawing
        // falls back to refetching the profile.
        workcode = WeaverApplication.mPref.getString("workcode", "");
        cardNo = WeaverApplication.mPref.getString("cardNo", "");
        setContentView(R.layout.activity_mytrans);
        Intent intent = getIntent();
        if (intent != null) {
            menu = (Menu) intent.getSerializableExtra("menu");
        }
        // Header and status bar colours come from the optional menu extra; any failure is only
        // logged so the screen still opens with the layout colours.
        try {
            if (menu != null) {
                View head = findViewById(R.id.head_layout);
                head.setBackgroundColor(menu.top_bgcolor);

                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        web_back = (ImageView) findViewById(R.id.web_back);
        web_back.setOnClickListener(this);
        mp_text = (TextView) findViewById(R.id.mp_text);
        gzz_text = (TextView) findViewById(R.id.gzz_text);
        mp_line = findViewById(R.id.mp_line);
        gzz_line = findViewById(R.id.gzz_line);
        layout_mp = (RelativeLayout) findViewById(R.id.layout_mp);
        layout_gzz = (RelativeLayout) findViewById(R.id.layout_gzz);

        layout_mp.setOnClickListener(this);
        layout_gzz.setOnClickListener(this);

        wv_gzz = (WebView) findViewById(R.id.wv_gzz);

        rl_erweima = (RelativeLayout) findViewById(R.id.rl_erweima);

        layout_refres = (RelativeLayout) findViewById(R.id.layout_refres);
        img_chengchema_refres = (ImageView) findViewById(R.id.img_chengchema_refres);
        layout_second = (LinearLayout) findViewById(R.id.layout_second);
        text_second = (TextView) findViewById(R.id.text_second);
        text_refres = (TextView) findViewById(R.id.text_refres);
        h5_unlock_erweima = (TextView) findViewById(R.id.h5_unlock_erweima);
        native_layout_bind = (FrameLayout) findViewById(R.id.native_layout_bind);

        // The report request starts first; its callback, not onCreate, decides whether the QR tab
        // is opened and the code drawn.
        getAttendanceReport();
        initWebView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks and retry messages are removed first so they cannot fire against
        // views that are being destroyed.
        mHandler.removeCallbacksAndMessages(null);
        cancelGetAttendanceReportTask();
        cancelGetUserInfoTask();
        destroyQRImage();
        destroyWebView();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is applied after finish so it replaces the default exit
        // transition.
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event finishes the screen; repeated events from a held key go to
        // the parent class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);// 最后要执行父类的方法, 帮助我们执行返回
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter( v,this);
        if (v.getId() == R.id.web_back) {
            finish();
        } else if (v.getId() == R.id.layout_gzz) {
            // The work-card tab only switches visibility; its page is already loaded by
            // initWebView.
            tabChange(TYPE_WORDCARD);
        } else if (v.getId() == R.id.layout_mp) {
            // Choosing the QR tab re-runs the bind check, so the code is redrawn each time the tab
            // is selected.
            tabChange(TYPE_QRCODE);
        }
        NBSActionInstrumentation.onClickEventExit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1111 is the request code used when the unlock page is started in bindDeviceLogic; the
        // result code is ignored and the bind flags are simply read again.
        if (requestCode == 1111) {
            themeInTabChange(TYPE_QRCODE);

            bindDeviceLogic();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tab identifiers accepted by tabChange and its helpers.
     */
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_WORDCARD = 2;

    /**
     * Source-only annotation, so it lets lint check the int arguments and has no effect at
     * runtime.
     */
    @IntDef({TYPE_QRCODE, TYPE_WORDCARD})
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ChangeType {
    }

    /**
     * Only changes colours and visibility; a value other than the two constants leaves the views
     * untouched.
     */
    private void themeInTabChange(@ChangeType int type) {
        switch (type) {
            case TYPE_QRCODE:
                mp_text.setTextColor(getResources().getColor(R.color.cureblack));
                mp_line.setVisibility(View.VISIBLE);
                rl_erweima.setVisibility(View.VISIBLE);
                gzz_text.setTextColor(Color.parseColor("#FF666666"));
                gzz_line.setVisibility(View.GONE);
                wv_gzz.setVisibility(View.GONE);

                break;
            case TYPE_WORDCARD:
                mp_text.setTextColor(Color.parseColor("#FF666666"));
                mp_line.setVisibility(View.GONE);
                rl_erweima.setVisibility(View.GONE);
                gzz_text.setTextColor(getResources().getColor(R.color.cureblack));
                gzz_line.setVisibility(View.VISIBLE);
                wv_gzz.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only the QR tab has extra work; the work-card tab needs nothing beyond the visibility
     * change.
     */
    private void oprInTabChange(@ChangeType int type) {
        switch (type) {
            case TYPE_QRCODE:
                bindDeviceLogic();
                break;
        }
    }

    public void tabChange(@ChangeType int type) {
        themeInTabChange(type);
        oprInTabChange(type);
    }

    /**
     * Cancels any earlier request, then fetches the attendance report asynchronously; the result
     * callback decides whether to open the QR tab.
     */
    private void getAttendanceReport() {
        cancelGetAttendanceReportTask();
        getAttendanceReportTask = EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {

            @Override
            public JSONObject call() throws Exception {
                String urlString = WeaverUtil.getAuthUrl(MyTransActivity.this, CAMPUS_LIFE);
                JSONObject jsonObject = OkHttpHelper.getInstance(MyTransActivity.this).getAndGetJson(urlString);
                return jsonObject;
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {

            @Override
            public void onCallback(JSONObject pCallbackValue) {
                // A null response does nothing, so the tabs stay as the layout first shows them.
                if (pCallbackValue != null) {
                    mSuccessCode = ActivityUtil.getDataFromJson(pCallbackValue,
                            "code");
                    mCode = ActivityUtil.getDataFromJson(pCallbackValue,
                            "code");
                    mMsg = ActivityUtil.getDataFromJson(pCallbackValue,
                            "msg");
                    // "00000" is saved to preferences so a later failed request can still open the
                    // QR tab; "10010" saves the code and message instead, and both cases open the
                    // QR tab.
                    if (StringUtils.isNotEmpty(mSuccessCode) && mSuccessCode.equals("00000")) {
                        WeaverApplication.mPref.edit().putString("reportSuccessCode", mSuccessCode).commit();
                        tabChange(TYPE_QRCODE);
                    } else if (StringUtils.isNotEmpty(mCode) && mCode.equals("10010")) {
                        WeaverApplication.mPref.edit().putString("reportCode", mCode).commit();
                        WeaverApplication.mPref.edit().putString("reportMsg", mMsg).commit();
                        tabChange(TYPE_QRCODE);
                    }
                }

            }

        }, new com.calvivik.view.task.Callback<Exception>() {

            @Override
            public void onCallback(Exception pCallbackValue) {
                // On a failed request, the last stored success code is used; the QR tab opens only
                // if an earlier run got "00000".
                String successCode = WeaverApplication.mPref.getString("reportSuccessCode", "");
                if (StringUtils.isNotEmpty(successCode) && successCode.equals("00000")) {
                    themeInTabChange(TYPE_QRCODE);

                    bindDeviceLogic();
                }
                LogUtils.e("ValteNor", "二维码页面获取用户出勤申报情况异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());

            }
        });
    }

    private static final String CAMPUS_LIFE = "/mobilemode/apps/jfinal/campusLife.jsp?type=2";
    /**
     * Returns the result of cancel for a running task, and true when there is no task or it is
     * already cancelled.
     */
    private boolean cancelGetAttendanceReportTask() {
        if (getAttendanceReportTask != null && !getAttendanceReportTask.isCancelled()) {
            return getAttendanceReportTask.cancel(true);
        }

        return true;
    }

    /**
     * Fetches the user profile asynchronously, stores it and redraws the QR code; it is reached
     * only through the delayed handler message.
     */
    private void getUserInfo() {
        cancelGetUserInfoTask();
        getUserInfoTask = EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {

            @Override
            public JSONObject call() throws Exception {
                String urlString = WeaverUtil.getAuthUrl(MyTransActivity.this, "/jfinal/user/getUserInfo");
                JSONObject jsonObject = OkHttpHelper.getInstance(MyTransActivity.this).getAndGetJson(urlString);
                return jsonObject;
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {

            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    // Code "200" is the full profile; the fields are read out of its "data"
                    // object.
                    if (code.equals("200")) {
                        try {
                            JSONObject jsonObject = ActivityUtil.getJSONFromJson(pCallbackValue, "data");
                            ContactItem contactItem = new ContactItem();
                            String id = ActivityUtil.getDataFromJson(jsonObject, "loginid");
                            workcode = ActivityUtil.getDataFromJson(jsonObject, "workcode");
                            String departmentname = ActivityUtil.getDataFromJson(jsonObject, "departmentname");
                            String departmentid = ActivityUtil.getDataFromJson(jsonObject, "departmentid");
                            cardNo = ActivityUtil.getDataFromJson(jsonObject, "cardNo");
                            String lastname = ActivityUtil.getDataFromJson(jsonObject, "lastname");
                            // Both identifiers are needed to draw the code; if only one is missing
                            // a toast names it, and if both are missing nothing happens and no
                            // further retry is posted.
                            if (StringUtils.isNotEmpty(cardNo) && StringUtils.isNotEmpty(workcode)) {
                                WeaverApplication.mPref.edit().putString("id",
                                        id).commit();
                                WeaverApplication.mPref.edit().putString("workcode",
                                        workcode).commit();
                                WeaverApplication.mPref.edit().putString("departmentname",
                                        departmentname).commit();
                                WeaverApplication.mPref.edit().putString("departmentid",
                                        departmentid).commit();
                                WeaverApplication.mPref.edit().putString("cardNo",
                                        cardNo).commit();
                                WeaverApplication.mPref.edit().putString("lastname",
                                        lastname).commit();

                                contactItem.id = id;
                                contactItem.cardNo = cardNo;
                                contactItem.workcode = workcode;
                                contactItem.dept = departmentname;
                                contactItem.deptId = departmentid;
                                contactItem.lastname = lastname;


                                // The analytics user id is set only when workcode holds a real
                                // value.
                                if (StringUtils.isNotEmptyOrStringNull(contactItem.workcode)) {
                                    NBSAppAgent.setUserIdentifier(contactItem.workcode);
                                    GrowingIO.getInstance().setUserId(contactItem.workcode);
                                }

                                // The item is kept in the shared static field and written to file
                                // under the key "contactItem" for use elsewhere.
                                Constants.contactItem = contactItem;

                                ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                                // workcode and cardNo are now set, so this call draws the code
                                // instead of scheduling another fetch.
                                initErWeiMa();
                            } else if (StringUtils.isEmpty(workcode) && StringUtils.isNotEmpty(cardNo)) {
                                DisplayToast("没有获取到工号");
                            } else if (StringUtils.isEmpty(cardNo) && StringUtils.isNotEmpty(workcode)) {
                                DisplayToast("没有获取到卡号");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else if (code.equals("400")) {
                        try {
                            JSONObject jsonObject = ActivityUtil.getJSONFromJson(pCallbackValue, "data");
                            ContactItem contactItem = new ContactItem();
                            String id = ActivityUtil.getDataFromJson(jsonObject, "loginid");
                            String departmentname = ActivityUtil.getDataFromJson(jsonObject, "departmentname");
                            String departmentid = ActivityUtil.getDataFromJson(jsonObject, "departmentid");
                            String lastname = ActivityUtil.getDataFromJson(jsonObject, "lastname");
                            // These two reads are made but their results are not kept.
                            ActivityUtil.getDataFromJson(jsonObject, "workcode");
                            ActivityUtil.getDataFromJson(jsonObject, "cardNo");
                            WeaverApplication.mPref.edit().putString("id",
                                    id).commit();
                            WeaverApplication.mPref.edit().putString("departmentname",
                                    departmentname).commit();
                            WeaverApplication.mPref.edit().putString("departmentid",
                                    departmentid).commit();
                            WeaverApplication.mPref.edit().putString("lastname",
                                    lastname).commit();
                            WeaverApplication.config.contacts.saicLoginId = id;
                            WeaverApplication.config.contacts.departmentname = departmentname;
                            WeaverApplication.config.contacts.departmentid = departmentid;
                            WeaverApplication.config.contacts.lastname = lastname;

                            contactItem.id = id;
                            contactItem.dept = departmentname;
                            contactItem.deptId = departmentid;
                            contactItem.lastname = lastname;

                            Constants.contactItem = contactItem;

                            ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

        }, new com.calvivik.view.task.Callback<Exception>() {

            @Override
            public void onCallback(Exception pCallbackValue) {
                // Any exception from the request only produces a toast and a log entry; no retry
                // is scheduled.
                DisplayToast("获取用户信息异常");
                LogUtils.e("ValteNor", "二维码页面获取用户基础信息异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());

            }
        });
    }

    private boolean cancelGetUserInfoTask() {
        if (getUserInfoTask != null && !getUserInfoTask.isCancelled()) {
            return getUserInfoTask.cancel(true);
        }

        return true;
    }

    /**
     * Decodes the centre icon and draws the code, then makes the refresh button regenerate it with
     * the same bitmap.
     */
    public void initErWeiMa() {
        Bitmap qrIconBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.sq_chengche_logo);
        generateQRCodeOrRefreshUserInfo(qrIconBitmap);

        layout_refres.setOnClickListener(new RefreshOnclickListener(qrIconBitmap));
    }

    private void bindDeviceLogic() {
        // The preference key joins server address, user name and a suffix, so bind state is kept
        // apart for each server and account.
        boolean isBind = WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false);
        if (isBind) {//绑定
            showNativeBindPop(false);

            // When the device is bound but the flag says another device holds the binding, the
            // code is withheld and an unlock link is shown.
            boolean anotherBind = WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false);
            if (!anotherBind) {
                h5_unlock_erweima.setVisibility(View.GONE);
                initErWeiMa();
            } else {
                // The toast says this device does not match the bound device.
                SQToast.show(MyTransActivity.this, "当前设备与已绑定设备不符，无法使用该功能", Toast.LENGTH_SHORT);

                final String deviceId = WeaverUtil.getDeviceId(this);
                h5_unlock_erweima.setVisibility(View.VISIBLE);

                h5_unlock_erweima.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter( v,this);
                        String unlockWebUrl = Constants.application_server_address + UNLOCK_MOBILE_URL;
                        // Example: a device id of abc gives the server address, then the unlock
                        // path, then "?clientUdId=abc".
                        unlockWebUrl = unlockWebUrl + "?clientUdId=" + deviceId;

                        Intent intent = new Intent();
                        intent.setClass(MyTransActivity.this, WebViewActivityNew.class);

                        intent.putExtra("title", "");
                        intent.putExtra("url", unlockWebUrl);


                        // Started for a result so onActivityResult can run the bind check again
                        // when the unlock page closes.
                        startActivityForResult(intent, 1111);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
            // Called in both bound branches, whether or not the code is drawn; the unbound path
            // does not call it.
            ActivityUtil.setLight(MyTransActivity.this, 245);
        } else {
            // No binding stored yet, so the bind fragment is shown over the content.
            showNativeBindPop(true);
        }
    }

    private static final String UNLOCK_MOBILE_URL = "/mobilemode/apps/document/MoblieUnlock/index.html";
    /**
     * true shows the overlay and adds a new bind fragment; false hides the overlay and removes the
     * fragment if one was added.
     */
    private void showNativeBindPop(boolean isShowBindPop) {
        if (isShowBindPop) {
            native_layout_bind.setVisibility(View.VISIBLE);
            // Each call with true builds and adds a new fragment; commitAllowingStateLoss avoids
            // the exception thrown when committing after state has been saved.
            ft = getSupportFragmentManager().beginTransaction();
            bindFragment = (BindFragment) BindFragment.newInstance();
            ft.add(R.id.native_layout_bind, bindFragment);
            ft.commitAllowingStateLoss();
        } else {
            native_layout_bind.setVisibility(View.GONE);
            try {
                // Removal runs only if a fragment was added earlier in this activity instance;
                // otherwise only the overlay is hidden.
                if (ft != null && bindFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(bindFragment).commitAllowingStateLoss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * With both identifiers present, builds the JSON payload and hands it to the QR view;
     * otherwise posts a profile fetch one second later.
     */
    private void generateQRCodeOrRefreshUserInfo(Bitmap qrIconBitmap) {
        if (StringUtils.isNotEmpty(workcode) && StringUtils.isNotEmpty(cardNo)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("employee_no", workcode);
                jsonObject.put("card_hex_no", cardNo);
                // decimal card number, left-padded with zeros to 10 digits
                String decimalCardNo;
                if (StringUtils.isEmpty(cardNo)) {
                    decimalCardNo = "";
                } else {
                    // The hex card number becomes a decimal string left-padded to 10 digits:
                    // "1A2B" gives 6699, four digits, so six zeros make "0000006699"; a number
                    // already 10 or more digits long is left unchanged.
                    decimalCardNo = (new BigInteger(cardNo, 16)).toString();
                    int fillZero = 10 - decimalCardNo.length();
                    if (fillZero > 0) {
                        for (int i = 0; i < fillZero; ++i) {
                            decimalCardNo = "0" + decimalCardNo;
                        }
                    }
                }
                jsonObject.put("card_no", decimalCardNo);
                // The current time makes each generated payload differ, so every refresh yields a
                // new code.
                jsonObject.put("generation_time", System.currentTimeMillis());

                // A null or recycled icon skips drawing entirely; the old view stays in place.
                if (qrIconBitmap != null && !qrIconBitmap.isRecycled()) {
                    // The previous QR view is released before the view is looked up again and
                    // given new content.
                    destroyQRImage();
                    iv_qrcode = (QrImageView) findViewById(R.id.iv_qrcode);
                    iv_qrcode.setParameter(jsonObject instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(jsonObject) : jsonObject.toString(), qrIconBitmap, 0.2f, "YOUR_RSA_PRIVATE_KEY");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Retries through the handler rather than calling getUserInfo directly, and onDestroy
            // clears the pending message.
            mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_WHAT_REFRESH_USER_INFO, 1000);
        }
    }

    /**
     * Click handler for the refresh button; it keeps the icon bitmap so every refresh draws with
     * the same icon.
     */
    private class RefreshOnclickListener implements View.OnClickListener {
        private Bitmap bitmap;

        public RefreshOnclickListener(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter( v,this);
            // The code is regenerated first, then the countdown UI is shown.
            generateQRCodeOrRefreshUserInfo(bitmap);
            layout_second.setVisibility(View.VISIBLE);
            // Shows the starting count, normally 3 because the handler resets skipTime when the
            // countdown ends.
            text_second.setText(skipTime + "");
            text_refres.setText("后再次刷新");
            Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setFillAfter(true);
            rotate.setDuration(800);
            rotate.setInterpolator(new AccelerateInterpolator());
            img_chengchema_refres.setAnimation(rotate);
            // Clicks are blocked until the countdown handler makes the button clickable again at
            // zero.
            layout_refres.setClickable(false);
            // The first tick is posted one second later and carries the bitmap forward.
            mHandler.sendMessageDelayed(Message.obtain(mHandler, HANDLER_MESSAGE_WHAT_REFRESH_COUNT_BACKWARD, bitmap), 1000);
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Releases the QR view and drops the reference so it can be looked up again; it does nothing
     * when no code has been drawn.
     */
    private void destroyQRImage() {
        if (iv_qrcode != null) {
            iv_qrcode.destroy();
            iv_qrcode = null;
        }
    }

    /**
     * Configures the work-card WebView and starts loading the work-card page on the application
     * server.
     */
    private void initWebView(){
        wv_gzz.setBackgroundColor(0);
        // The network image setting is changed only below KitKat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            wv_gzz.getSettings().setBlockNetworkImage(false);
        }
        wv_gzz.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持数据库
        wv_gzz.getSettings().setDatabaseEnabled(true);
        wv_gzz.getSettings().setSavePassword(false);
        wv_gzz.getSettings().setUseWideViewPort(true);
        wv_gzz.getSettings().setLoadWithOverviewMode(true);
        wv_gzz.getSettings().setDomStorageEnabled(true);
        wv_gzz.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches the page from the network on every load.
        wv_gzz.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 提高渲染的优先级
        wv_gzz.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        wv_gzz.getSettings().setBuiltInZoomControls(true);
        wv_gzz.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        wv_gzz.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);// 缓存最多可以有8M
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();// 设置缓存路径
        wv_gzz.getSettings().setAppCachePath(appCachePath);// 设置  Application Caches 缓存目录
        wv_gzz.getSettings().setAllowFileAccess(true);// 设置可以访问文件
        wv_gzz.getSettings().setAppCacheEnabled(true);// 应用可以有缓存
        // 启用地理定位
        wv_gzz.getSettings().setGeolocationEnabled(true);
        disableZoomController(wv_gzz);
        wv_gzz.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The client is installed through the instrumentation helper, so page loads are monitored
        // and SSL errors use ListWebViewClient.
        NBSWebLoadInstrument.setWebViewClient(wv_gzz, new ListWebViewClient());
        webViewLoadUrl(Constants.application_server_address + "/mobilemode/apps/document/workcard/work.html");
    }


    /**
     * WebView client that refuses pages with certificate errors.
     */
    private class ListWebViewClient extends NBSWebViewClient {

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // cancel stops the load on any SSL error, and the progress dialog is dismissed so it
            // does not stay on screen.
            handler.cancel();// 证书无效时不加载页面
            dismissProgressDialog();
        }
    }

    private void webViewLoadUrl(String url) {
        wv_gzz.loadUrl(url);
    }

    /**
     * Hides the on-screen zoom buttons on HONEYCOMB and later, where that setting exists.
     */
    private void disableZoomController(WebView view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.getSettings().setDisplayZoomControls(false);
        }
    }

    /**
     * Removes the WebView from the decor view and then destroys it; this is skipped when it was
     * never found.
     */
    private void destroyWebView() {
        if (wv_gzz != null) {
            ((FrameLayout) (this.getWindow().getDecorView())).removeView(wv_gzz);
            wv_gzz.destroy();
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle override wraps the parent call in begin and end hooks of the
        // instrumentation agent.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The start and stop hooks report foreground and background changes to the application
        // state monitor.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}

/*
 * Shows a to-do/process detail page by hosting a web view fragment inside an activity. onCreate
 * reads many launch extras, copies them into the fragment's argument bundle and adds a bottom bar
 * whose buttons send a reminder, open a discussion screen or open approver details. The back key
 * and the back button go to the fragment, and activity results are forwarded to it. finish()
 * returns RESULT_OK with an optional changeAgreeStatusJson. The nested contract builds the launch
 * intent from a map and turns that result into a string. A circular-reveal close hands the page to
 * a floating window, and onDestroy may fire an unread-count request.
 */
package com.valtenor.activity.processcenter;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.listener.WebViewFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.HandSighManager;
import com.zalmevel.platform.util.LocationValue;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.widget.SaveDrawPath;
import com.valtenor.activity.ToDoCenterApproverDetailsActivity;
import com.valtenor.activity.ToDoCenterCreateDiscussionActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Holds the launch state read in onCreate in fields, because click handlers, finish,
 * finishWithAnimation and onDestroy need it again after the fragment has its own copy.
 */
public class ProcessCenterDetailWebViewActivity extends BaseActivity implements View.OnClickListener {
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout webview_top;

    public String url;
    public String title;
    public String logo;
    public String titleTextColor;
    private String targetId;
    public LocationValue locationValue;
    private View fragment_layout;
    private BaseFragment webViewFragment;
    private String corpid;
    private String agentid;
    /**
     * When true, onCreate pauses the floating window, and finish shows it again if it already
     * holds a url.
     */
    private boolean isfromSus;//从悬浮窗跳入
    private boolean hideHead;
    private String offlineAppData;
    private boolean shouldGetUrlFroamServer;
    private boolean isFromXieyi;
    private boolean returnNotify;
    private boolean sfpl;
    private boolean shouldShowWebTop;
    private String share_platform;
    private String share_img;
    /**
     * Set only in onCreate when the url contains hidestatusbar=1. It also makes canUseStatueBar
     * report false.
     */
    private boolean isFullScreen = false;
    private View activity_root;
    private LinearLayout bottomInteraction;
    private TextView tvDing, tvCreateDiscussion, tvApproverDetails;
    private View line1, line2;
    private Menu menu;
    /**
     * finish puts this into the result intent only when it is non-empty, and parseResult returns
     * it to the caller.
     */
    public String changeAgreeStatusJson;
    private String docNo, docAuth, docAuthName, docTime, docTypeName, instanceCode;
    private String tabTag, conversation_click_targetId, count_type;
    private boolean notDoLeftButtom;
    private String tableName;
    private String billid;

    /**
     * Sets only server, url and the online-preview flag. Every other extra takes its default in
     * onCreate, for example needFragmentHeader true and localApptype -1.
     */
    public static void startActivity(Context context, String server, String url, boolean isOnlinePre) {
        Intent intent = new Intent(context, ProcessCenterDetailWebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("isOnlinePre", isOnlinePre);
        context.startActivity(intent);
    }

    /**
     * Sets a title as well. tabTag is absent, so the ding button keeps its visibility from the
     * layout.
     */
    public static void startActivity(Context context, String server, String url, String title) {
        Intent intent = new Intent(context, ProcessCenterDetailWebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * menu goes in as an extra that onCreate reads back with getSerializableExtra. tabTag decides
     * whether the ding button shows.
     */
    public static void startActivity(Context context, Menu menu, String server, String url, String title, String tabTag) {
        Intent intent = new Intent(context, ProcessCenterDetailWebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("menu", menu);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("tabTag", tabTag);
        context.startActivity(intent);
    }

    /**
     * Passes reqType, alert_title and isEsearch on to the fragment. This activity reads targetId
     * for itself and also sends it on.
     */
    public static void startActivity(Context context, String server, String url, String title, String targetId, String reqType, String alert_title, boolean isEsearch) {
        Intent intent = new Intent(context, ProcessCenterDetailWebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("targetId", targetId);
        intent.putExtra("reqType", reqType);
        intent.putExtra("alert_title", alert_title);
        intent.putExtra("isEsearch", isEsearch);
        context.startActivity(intent);
    }

    /**
     * and_no_screenshot takes effect only when the application config also enables it. isSsoLogin
     * changes the theme before the layout is inflated.
     */
    public static void startActivity(Context context, String server, String url, String title, boolean needFragmentHeader, boolean isSsoLogin, boolean and_no_screenshot) {
        Intent intent = new Intent(context, ProcessCenterDetailWebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("needFragmentHeader", needFragmentHeader);
        intent.putExtra("isSsoLogin", isSsoLogin);
        intent.putExtra("and_no_screenshot", and_no_screenshot);
        context.startActivity(intent);
    }

    /**
     * In full-screen mode this returns false, so the base class's status bar handling does not run
     * over a page with its status bar hidden.
     */
    @Override
    public boolean canUseStatueBar() {
        if (isFullScreen) {
            return false;
        }
        return super.canUseStatueBar();
    }

    @Override
    public void registerForContextMenu(View view) {
        super.registerForContextMenu(view);
    }


    /**
     * Tracks the last orientation that changeOrientation applied: 1 for portrait (the start
     * value), 0 for landscape, -1 for auto.
     */
    private int orientationState = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any other work. Both exits, the early return for an empty url and
        // the normal end, close it with activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry. When it opens, the window resizes so the web content
        // is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // This is a plain substring test, so any url with hidestatusbar=1 anywhere in it, query or
        // not, turns on full screen.
        if (url != null && url.contains("hidestatusbar=1")) {
            isFullScreen = true;
        }
        if (isFullScreen) {
            Window window = getWindow();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏
            // On API 28 and above the content also extends into the display cutout and lays out
            // behind the system bars, so it fills the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        // FLAG_SECURE blocks screenshots and screen recording. It is set only when both the launch
        // extra and the app-wide config flag are true.
        if (intent.getBooleanExtra("and_no_screenshot", false)) {
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        boolean isosso = intent.getBooleanExtra("isSsoLogin", false);

        // setTheme must run before setContentView, or the inflated views would keep the old theme.
        if (isosso) {
            setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            PushManager.getInstance().updatePhoneWindowNum(this, 0);
        }

        // Every findViewById below depends on this layout being set first. initEvent must come
        // after the lookups because it attaches listeners to the found TextViews.
        setContentView(R.layout.webview_layout_todocenter);
        // hideAnima replaces the enter transition with the no-op animation.
        if (intent.getBooleanExtra("hideAnima", false)) {
            overridePendingTransition(R.anim.none, R.anim.none);
        }
        activity_root = findViewById(R.id.activity_root_todo);
        webview_top = (RelativeLayout) findViewById(R.id.parent_todo);
        fragment_layout = findViewById(R.id.fragment_layout_todo);
        bottomInteraction = findViewById(R.id.bottom_interaction_layout_todo);
        tvDing = findViewById(R.id.ding_todo);
        tvCreateDiscussion = findViewById(R.id.create_discussion_todo);
        tvApproverDetails = findViewById(R.id.approver_details_todo);
        line1 = findViewById(R.id.vertical_line_one_todo);
        line2 = findViewById(R.id.vertical_line_two_todo);
        initEvent();

        tabTag = intent.getStringExtra("tabTag");
        LogUtils.d("TodoDev", "ToDoCenterWebViewActivity tabTag ==> " + tabTag);
        menu = (Menu) intent.getSerializableExtra("menu");
        docNo = intent.getStringExtra("docNo");
        instanceCode = intent.getStringExtra("instanceCode");
        docAuth = intent.getStringExtra("docAuth");
        docAuthName = intent.getStringExtra("docAuthName");
        docTime = intent.getStringExtra("docTime");
        docTypeName = intent.getStringExtra("docTypeName");

        // Only "已发起" (initiated) shows the ding button and its divider. "待办" (to-do) and "已办"
        // (done) hide them. A null or any other tabTag leaves the layout's default visibility.
        if ("待办".equals(tabTag)) {
            tvDing.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else if ("已办".equals(tabTag)) {
            tvDing.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else if ("已发起".equals(tabTag)) {
            tvDing.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        }

        isfromSus = intent.getBooleanExtra("isfromSus", false);
        hideHead = intent.getBooleanExtra("hideHead", false);

        logo = intent.getStringExtra("logo");
        targetId = intent.getStringExtra("targetId");
        locationValue = (LocationValue) intent.getSerializableExtra("locationValue");
        corpid = intent.getStringExtra("corpid");
        agentid = intent.getStringExtra("agentid");
        shouldGetUrlFroamServer = intent.getBooleanExtra("shouldGetUrlFroamServer", false);
        // An empty url ends the screen at once. This calls super.finish() rather than this class's
        // finish, so RESULT_CANCELED is not overwritten with RESULT_OK and no floating-window or
        // cleanup work runs. No fragment is added, so webViewFragment stays null.
        if (StringUtils.isEmpty(url)) {
            ActivityUtil.DisplayToast(this, "url 为空");
            setResult(RESULT_CANCELED);
            super.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // Assigns the inherited server field. It is read again by finish and by
        // finishWithAnimation when they hand data to the floating window.
        server = intent.getStringExtra("server");
        titleTextColor = intent.getStringExtra("titleTextColor");
        title = intent.getStringExtra("title");

        final String toheaders = intent.getStringExtra("toheaders");
        conversation_click_targetId = intent.getStringExtra("conversation_click_targetId");
        count_type = intent.getStringExtra("count_type");
        boolean isforceTop = intent.getBooleanExtra("isforceTop", false);
        boolean shouldShowWater = intent.getBooleanExtra("shouldShowWater", false);
        final boolean isFromWebView = intent.getBooleanExtra("isFromWebView", false);
        sfpl = intent.getBooleanExtra("sfpl", false);
        isFromXieyi = intent.getBooleanExtra("isFromXieyi", false);
        tableName = intent.getStringExtra("tableName");
        billid = intent.getStringExtra("billid");
        notDoLeftButtom = intent.getBooleanExtra("notDoLeftButtom", false);
        returnNotify = intent.getBooleanExtra("returnNotify", false);
        shouldShowWebTop = intent.getBooleanExtra("shouldShowWebTop", false);
        share_img = intent.getStringExtra("share_img");
        share_platform = intent.getStringExtra("share_platform");

        // Collects everything the web fragment needs as its arguments. The fragment reads its
        // configuration from this bundle, not from the activity's intent.
        Bundle bundle = new Bundle();
        // A failed read or cast of recentPersonData is printed and skipped, and that key is simply
        // left out of the bundle.
        try {
            PersonNode recentPersonData = (PersonNode) intent.getSerializableExtra("recentPersonData");
            bundle.putSerializable("recentPersonData", recentPersonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putBoolean("notifyLastWeb", intent.getBooleanExtra("notifyLastWeb", false));
        bundle.putBoolean("shouldShowWater", shouldShowWater);
        bundle.putBoolean("isFromWebView", isFromWebView);
        bundle.putBoolean("isfromSus", isfromSus);
        bundle.putString("server", server);
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putString("titleTextColor", titleTextColor);
        bundle.putString("server", server);
        bundle.putString("logo", logo);
        bundle.putString("targetId", targetId);
        bundle.putString("corpid", corpid);
        bundle.putString("agentid", agentid);
        offlineAppData = intent.getStringExtra("offlineAppData");
        bundle.putString("offlineAppData", offlineAppData);
        // Always true for this activity.
        bundle.putBoolean("isFromActivity", true);


        bundle.putBoolean("hideHead", hideHead);
        bundle.putBoolean("shouldGetUrlFroamServer", shouldGetUrlFroamServer);
        // needFragmentHeader is the only boolean here whose default is true.
        bundle.putBoolean("needFragmentHeader", intent.getBooleanExtra("needFragmentHeader", true));
        bundle.putBoolean("isSsoLogin", intent.getBooleanExtra("isSsoLogin", false));
        bundle.putBoolean("isEsearch", intent.getBooleanExtra("isEsearch", false));

        bundle.putString("reqType", intent.getStringExtra("reqType"));
        bundle.putString("alert_title", intent.getStringExtra("alert_title"));
        bundle.putBoolean("needClose", intent.getBooleanExtra("needClose", false));
        bundle.putBoolean("isOnlinePre", intent.getBooleanExtra("isOnlinePre", false));
        // localApptype defaults to -1 when the caller did not supply it.
        bundle.putInt("localApptype", intent.getIntExtra("localApptype", -1));
        bundle.putBoolean("returnNotify", intent.getBooleanExtra("returnNotify", false));
        bundle.putBoolean("shouldShowWebTop", intent.getBooleanExtra("shouldShowWebTop", false));
        bundle.putBoolean("sfpl", intent.getBooleanExtra("sfpl", false));
        bundle.putBoolean("isFromXieyi", intent.getBooleanExtra("isFromXieyi", false));
        bundle.putString("tableName", intent.getStringExtra("tableName"));
        bundle.putString("billid", intent.getStringExtra("billid"));
        bundle.putBoolean("notDoLeftButtom", intent.getBooleanExtra("notDoLeftButtom", false));
        bundle.putString("share_img", intent.getStringExtra("share_img"));
        bundle.putString("share_platform", intent.getStringExtra("share_platform"));
        bundle.putString("conversation_click_targetId", conversation_click_targetId);
        bundle.putBoolean("isforceTop", isforceTop);
        // The fragment comes from WebViewUtil. toheaders is added only when non-empty, and
        // setArguments runs before the fragment is added. commitAllowingStateLoss lets the add go
        // through even if state has already been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        webViewFragment = WebViewUtil.getInstance().getWebFragment();
        if (StringUtils.isNotEmpty(toheaders)) {
            bundle.putString("toheaders", toheaders);
        }
        webViewFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_layout_todo, webViewFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // The floating window is paused while this page is open. finish resumes it.
        if (isfromSus) {
            SuspensionManager manager = SuspensionManager.getInstance();
            manager.onPause();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Wires the three bottom-bar TextViews to onClick.
     */
    private void initEvent() {
        tvDing.setOnClickListener(this);
        tvCreateDiscussion.setOnClickListener(this);
        tvApproverDetails.setOnClickListener(this);
    }

    /**
     * Chooses the action from the clicked view's id. Any other id does nothing between the two
     * instrumentation calls.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int i = v.getId();
        if (i == R.id.ding_todo) {
            sendMsgReminder();
        } else if (i == R.id.create_discussion_todo) {
            // The discussion screen gets the menu and all six document fields. The
            // approver-details branch below passes only menu, docNo, instanceCode and docAuth.
            Intent intent = new Intent(this, ToDoCenterCreateDiscussionActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu", menu);
            bundle.putString("docNo", docNo);
            bundle.putString("instanceCode", instanceCode);
            bundle.putString("docAuth", docAuth);
            bundle.putString("docAuthName", docAuthName);
            bundle.putString("docTime", docTime);
            bundle.putString("docTypeName", docTypeName);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (i == R.id.approver_details_todo) {
            Intent intent = new Intent(this, ToDoCenterApproverDetailsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("menu", menu);
            bundle.putString("docNo", docNo);
            bundle.putString("instanceCode", instanceCode);
            bundle.putString("docAuth", docAuth);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Posts docNo and instanceCode to the reminder endpoint through EMobileTask.doAsync. The
     * request runs in the Callable, and the result goes to the first callback. Only a code of
     * "SUCCESS" gives the success toast. A null response or any other code gives the failure
     * toast. Exceptions reach the second callback and are only logged, with no toast.
     */
    private void sendMsgReminder() {
        EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // getAuthUrl turns the relative API path into the full request url for the current
                // account.
                String url = WeaverUtil.getAuthUrl(ProcessCenterDetailWebViewActivity.this, "/api/workflow/workflowBatchOperation/sendMsgReminder");
                Map<String, Object> map = new HashMap<>();
                map.put("docNo", docNo);
                map.put("instanceCode", instanceCode);
                JSONObject jsonObject = OkHttpHelper.getInstance(ProcessCenterDetailWebViewActivity.this).postJsonAndGetJson(url, map);
                LogUtils.d("TodoDev", "叮一下接口 jsonObject ==> " + jsonObject.toString());
                return jsonObject;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (null != pCallbackValue) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    // The match is exact and case-sensitive, so a code of "success" counts as
                    // failure.
                    if (code.equals("SUCCESS")) {
                        ToastUtils.showLong("已给当前审批人发送消息提醒！");
                    } else {
                        ToastUtils.showLong("叮一下失败，请稍后重试！");
                    }
                } else {
                    ToastUtils.showLong("叮一下失败，请稍后重试！");
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                LogUtils.e("TodoDev", "叮一下接口异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        }, false, true);
    }

    /**
     * The back key is always consumed, even when there is no fragment. Whether the page goes back
     * or closes is left to the fragment's backKeyDown. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewFragment != null && (webViewFragment instanceof WebViewFunction)) {
                ((WebViewFunction) webViewFragment).backKeyDown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the page with a shrinking circle that shows the page below it. AppClose's list is
     * taken as the activity stack, with this activity last. Index size-2 is the one beneath it, so
     * a list of 3 gives index 1. With fewer than 2 entries it simply finishes. The page below is
     * captured, has its status bar cropped off and becomes this window's top background, so it
     * shows through as the fragment area shrinks.
     */
    public void finishWithAnimation() {
        int size = AppClose.getInstance().getActivitys().size() - 2;
        if (size < 0) {
            finish();
            return;
        }
        Activity lastActivity = AppClose.getInstance().getActivitys().get(size);
        View decorView = lastActivity.getWindow().getDecorView();
        // 截取上一个页面的截图，并去掉状态栏部分
        final int top = getStatusHeight();
        final View finalV = decorView.getRootView();

        finalV.setDrawingCacheEnabled(true);
        Bitmap originBitmap = finalV.getDrawingCache();
        // Crops the status bar strip off the capture. For a 1080x2340 cache and top = 80, the new
        // bitmap is 1080x2260, starting at y = 80.
        Bitmap bitmap = Bitmap.createBitmap(originBitmap, 0, top, originBitmap.getWidth(), originBitmap.getHeight() - top);
        // The drawing cache is turned off again once the crop has been copied into its own bitmap.
        finalV.setDrawingCacheEnabled(false);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);

        webview_top.setBackground(bitmapDrawable);
        // The circle is centred on the stored location, shifted by the status-bar height, and
        // shrinks from radius 2000 to 0 over 700 ms. For location (900, 1500) and top = 80, the
        // centre is (980, 1580).
        Animator crearAnim = ViewAnimationUtils.createCircularReveal(fragment_layout, locationValue.getX() + top, locationValue.getY() + top, 2000, 0);
        crearAnim.setDuration(700);
        crearAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The floating window gets this page's url, title and ids and is shown as the
                // animation begins, so it is visible while the page shrinks.
                SuspensionManager manager = SuspensionManager.getInstance();
                manager.setData(url, titleTextColor,
                        server, title, logo, agentid, corpid);
                manager.onResume();
                manager.showSuspension(ProcessCenterDetailWebViewActivity.this.getApplication(), ProcessCenterDetailWebViewActivity.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                activity_root.setVisibility(View.GONE);
                webview_top.setVisibility(View.GONE);
                ViewParent parent = activity_root.getParent();
                // Walks up the whole parent chain and hides every ancestor that is a View. A
                // parent that is not a View is skipped but still walked past, until getParent
                // returns null.
                while (parent != null) {
                    if (parent instanceof View) {
                        ((View) parent).setVisibility(View.GONE);
                    }
                    parent = parent.getParent();
                }
                ProcessCenterDetailWebViewActivity.this.finish();
                // The no-op transition replaces the default exit animation, because the circle has
                // already played.
                ProcessCenterDetailWebViewActivity.this.overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        crearAnim.start();
    }

    /**
     * The back button goes to the fragment's backListener. Any exception is printed and swallowed,
     * so a failure stays inside this handler.
     */
    @Override
    public void back(View view) {
        try {
            if (webViewFragment != null && webViewFragment instanceof WebViewFunction) {
                ((WebViewFunction) webViewFragment).backListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While a fragment exists, results go only to the fragment with the original requestCode, and
     * super is skipped. super handles them only on the empty-url path, where no fragment was
     * created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When a conversation target id is set and count_type is "2", an unread request runs on an io
     * thread without waiting for it. agentid and corpid are filled from offlineAppData only when
     * they are empty. agentid comes from the top-level "agentid", and corpid from "tenant_info"
     * then "tenant_corpid". A JSON error leaves them unchanged, and the request is still sent.
     */
    @Override
    protected void onDestroy() {
        if (StringUtils.isNotEmpty(conversation_click_targetId)) {
            if ("2".equals(count_type)) {
                Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        if (StringUtils.isNotEmpty(offlineAppData)) {
                            try {
                                JSONObject offlineAppDataJson = new JSONObject(offlineAppData);
                                if (StringUtils.isEmpty(agentid)) {
                                    agentid = ActivityUtil.getDataFromJson(offlineAppDataJson, "agentid");
                                }
                                if (StringUtils.isEmpty(corpid)) {
                                    JSONObject tenant_info = offlineAppDataJson.getJSONObject("tenant_info");
                                    corpid = ActivityUtil.getDataFromJson(tenant_info, "tenant_corpid");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Uses the application context rather than this activity, because the
                        // activity is being destroyed.
                        MessageUtils.requestUrlByUnread(WeaverApplication.application, agentid, conversation_click_targetId, corpid, null);
                        // Only onComplete is emitted, so the Consumer below is never called. The
                        // subscription exists only to start the io work.
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object object) throws Exception {

                            }
                        });
            }
        }
        super.onDestroy();
    }

    /**
     * Contract for launching this page for a result. The input map becomes intent extras, and the
     * output is the changeAgreeStatusJson string, "SUCCESS", or null.
     */
    public static class ProcessCenterDetailWebViewActivity_ResultContract extends ActivityResultContract<Map<String, Object>, String> {
        public static final String KEY_EXTRA_MENU = "menu";
        public static final String KEY_EXTRA_URL = "url";
        public static final String KEY_EXTRA_TITLE = "title";
        public static final String KEY_EXTRA_TABTAG = "tabTag";
        public static final String KEY_EXTRA_DOCNO = "docNo";
        public static final String KEY_EXTRA_INSTANCECODE = "instanceCode";
        public static final String KEY_EXTRA_DOCAUTH = "docAuth";
        public static final String KEY_EXTRA_DOCAUTHNAME = "docAuthName";
        public static final String KEY_EXTRA_DOCTIME = "docTime";
        public static final String KEY_EXTRA_DOCTYPENAME = "docTypeName";

        public static final String KEY_EXTRA_CHANGEAGREESTATUSJSON = "changeAgreeStatusJson";

        /**
         * 获取待办详情初始数据
         */
        public static Map<String, Object> createProcessCenterDetailInitData(Menu menu, String url, String title, String tabTag,
                      String docNo, String instanceCode, String docAuth, String docAuthName, String docTime, String docTypeName) {
            // Only a non-null menu and non-empty strings are added. For example, an empty title is
            // left out, so onCreate reads a null title.
            Map<String, Object> initData = new HashMap<>();
            if (menu != null) initData.put(KEY_EXTRA_MENU, menu);
            if (!TextUtils.isEmpty(url)) initData.put(KEY_EXTRA_URL, url);
            if (!TextUtils.isEmpty(title)) initData.put(KEY_EXTRA_TITLE, title);
            if (!TextUtils.isEmpty(tabTag)) initData.put(KEY_EXTRA_TABTAG, tabTag);
            if (!TextUtils.isEmpty(docNo)) initData.put(KEY_EXTRA_DOCNO, docNo);
            if (!TextUtils.isEmpty(instanceCode)) initData.put(KEY_EXTRA_INSTANCECODE, instanceCode);
            if (!TextUtils.isEmpty(docAuth)) initData.put(KEY_EXTRA_DOCAUTH, docAuth);
            if (!TextUtils.isEmpty(docAuthName)) initData.put(KEY_EXTRA_DOCAUTHNAME, docAuthName);
            if (!TextUtils.isEmpty(docTime)) initData.put(KEY_EXTRA_DOCTIME, docTime);
            if (!TextUtils.isEmpty(docTypeName)) initData.put(KEY_EXTRA_DOCTYPENAME, docTypeName);
            return initData;
        }

        @Override
        public Intent createIntent(Context context, Map<String, Object> menuInitData) {
            Intent intent = new Intent(context, ProcessCenterDetailWebViewActivity.class);
            Iterator iterator = menuInitData.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry item = (Map.Entry) iterator.next();
                if (KEY_EXTRA_MENU.equals(item.getKey())) {
                    intent.putExtra((String) item.getKey(), (Menu) item.getValue());
                } else {
                    intent.putExtra((String) item.getKey(), item.getValue().toString());
                }
            }
            return intent;
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
            // With no intent the result is null, for example after the empty-url path, which sets
            // RESULT_CANCELED with no data.
            if (intent == null) return null;
            // finish always sets RESULT_OK with a non-null intent. A normal close therefore
            // returns the JSON when present, otherwise "SUCCESS". Any other result code gives
            // null.
            if (resultCode == Activity.RESULT_OK) {
                if (intent.hasExtra(KEY_EXTRA_CHANGEAGREESTATUSJSON)) {
                    return intent.getStringExtra(KEY_EXTRA_CHANGEAGREESTATUSJSON);
                } else {
                    return "SUCCESS";
                }
            }
            return null;
        }
    }

    /**
     * Each lifecycle override only wraps its super call with the tracing library's start and end
     * hooks.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Reports the stop to the app-state monitor before super.onStop.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void finish() {
        // The floating window is shown again only when the page was opened from it and the manager
        // still has a url.
        if (isfromSus) {
            SuspensionManager manager = SuspensionManager.getInstance();
            if (!StringUtils.isEmpty(manager.url)) {
                manager.setData(url, titleTextColor,
                        server, title, logo, agentid, corpid);
                manager.onResume();
                manager.showSuspension(this.getApplication(), this);
            }
        }
        // Clears the shared handwriting and drawing-path stores so the next page starts empty.
        HandSighManager.getInstance().removeAll();
        SaveDrawPath.getInstantce().clear();
        Intent intent = new Intent();
        // The key is added only when non-empty. parseResult then maps its absence to "SUCCESS".
        if (StringUtils.isNotEmpty(changeAgreeStatusJson)) {
            intent.putExtra("changeAgreeStatusJson", changeAgreeStatusJson);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * "0" asks for portrait, "1" for landscape and "2" for auto. Any other value changes nothing.
     * Portrait or landscape is applied only when the state shows the other orientation or nothing
     * is locked. Example: from the start state 1 with nothing locked, "0" locks portrait and the
     * state stays 1. A second "0" is then ignored, while "1" switches to landscape and sets the
     * state to 0.
     */
    public void changeOrientation(String type) {
        if (type.equals("0")) {    //竖屏
            if (this.orientationState == 0 || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationState = 1;
            }
        }
        if (type.equals("1")) {    //横屏
            if (this.orientationState == 1 || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationState = 0;
            }
        }
        if (type.equals("2")) {     //自动旋转
            // Auto removes the lock and sets the state to -1. Because the requested orientation is
            // then unspecified, the next "0" or "1" always applies.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            orientationState = -1;
        }
    }
}

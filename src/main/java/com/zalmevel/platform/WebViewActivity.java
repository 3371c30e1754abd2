package com.zalmevel.platform;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.fragment.BaseFragment;
import com.zalmevel.platform.listener.WebViewFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.HandSighManager;
import com.zalmevel.platform.util.LocationValue;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.widget.SaveDrawPath;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

public class WebViewActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    public String url;
    public String titleTextColor;
    public String logo;
    public String title;
    public LocationValue locationValue;
    private int orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private View activity_root, fragment_layout;
    private RelativeLayout webview_top;
    private boolean isfromSus;
    private boolean hideHead;
    private boolean isFullScreen = false;
    private String targetId, share_platform, share_img;

    public static void startActivity(Context context, String server, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String server, String url, String title, boolean needFragmentHeader,
                                     boolean isSsoLogin, boolean and_no_screenshot) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("needFragmentHeader", needFragmentHeader);
        intent.putExtra("isSsoLogin", isSsoLogin);
        intent.putExtra("and_no_screenshot", and_no_screenshot);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String server, String url, boolean isOnlinePre) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("isOnlinePre", isOnlinePre);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String server, String url, String title, String targetId,
                                     String reqType, String alert_title, boolean isEsearch) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", url);
        intent.putExtra("title", title);

        intent.putExtra("targetId", targetId);
        intent.putExtra("reqType", reqType);
        intent.putExtra("alert_title", alert_title);
        intent.putExtra("isEsearch", isEsearch);
        context.startActivity(intent);
    }

    @Override
    public boolean canUseStatueBar() {
        // Fullscreen pages give up the status bar whatever the base class would choose.
        if (isFullScreen) {
            return false;
        }
        return super.canUseStatueBar();
    }

    @Override
    public void registerForContextMenu(View view) {
        super.registerForContextMenu(view);
    }

    private boolean sfpl;
    private boolean isFromXieyi;
    private String tableName;
    private String billid;
    private boolean notDoLeftButtom;
    private boolean returnNotify;
    private boolean shouldShowWebTop;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is timed.
        NBSTraceEngine.startTracing(this.getClass().getName());super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); //弹起键盘挤压视图
        Intent intent = getIntent();
        url = intent.getStringExtra("url");

        // The fullscreen decision comes only from the "hidestatusbar=1" marker in the url. Once
        // set, canUseStatueBar reports false.
        if (url != null && url.contains("hidestatusbar=1")) isFullScreen = true;

        if (isFullScreen) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // From Android P, content is laid out into the display cutout so the fullscreen page
            // covers the notch area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);

                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN//全屏
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        //禁止截屏
        boolean and_no_screenshot = intent.getBooleanExtra("and_no_screenshot", false);

        // Screenshots are blocked only when both the caller and the app config ask for it. A null
        // config leaves screenshots allowed.
        if (and_no_screenshot && null != WeaverApplication.config && WeaverApplication.config.and_no_screenshot) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        boolean isSsoLogin = intent.getBooleanExtra("isSsoLogin", false);
        if (isSsoLogin) {
            // The theme is set before setContentView so it applies to the inflated layout.
            setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
            PushManager.getInstance().updatePhoneWindowNum(this, 0);
        }
        setContentView(R.layout.webview_layout);
        boolean hideAnima = intent.getBooleanExtra("hideAnima", false);
        if (hideAnima) {
            overridePendingTransition(R.anim.none, R.anim.none); // 不加这句会默认使用系统的退出动效果
        }

        activity_root = findViewById(R.id.activity_root);
        webview_top = (RelativeLayout) findViewById(R.id.parent);
        fragment_layout = findViewById(R.id.fragment_layout);
        isfromSus = intent.getBooleanExtra("isfromSus", false);

        hideHead = intent.getBooleanExtra("hideHead", false);
        logo = intent.getStringExtra("logo");
        targetId = intent.getStringExtra("targetId");
        locationValue = (LocationValue) intent.getSerializableExtra("locationValue");

        corpid = intent.getStringExtra("corpid");
        agentid = intent.getStringExtra("agentid");

        shouldGetUrlFroamServer = intent.getBooleanExtra("shouldGetUrlFroamServer", false);
        // An empty url closes the page with a toast. The trace end call is made on this early exit
        // too, so every trace started above is closed.
        if (StringUtils.isEmpty(url)) {
            finish();
            ActivityUtil.DisplayToast(this, "url 为空");
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        server = intent.getStringExtra("server");

        titleTextColor = intent.getStringExtra("titleTextColor");
        title = intent.getStringExtra("title");

        String toHeaders = intent.getStringExtra("toheaders");
        conversation_click_targetId = intent.getStringExtra("conversation_click_targetId");
        count_type = intent.getStringExtra("count_type");
        boolean isforceTop = intent.getBooleanExtra("isforceTop", false);
        boolean shouldShowWater = intent.getBooleanExtra("shouldShowWater", false);
        boolean isFromWebView = intent.getBooleanExtra("isFromWebView", false);
        sfpl = intent.getBooleanExtra("sfpl", false);
        isFromXieyi = intent.getBooleanExtra("isFromXieyi", false);
        tableName = intent.getStringExtra("tableName");
        billid = intent.getStringExtra("billid");
        notDoLeftButtom = intent.getBooleanExtra("notDoLeftButtom", false);
        returnNotify = intent.getBooleanExtra("returnNotify", false);
        shouldShowWebTop = intent.getBooleanExtra("shouldShowWebTop", false);
        share_img = intent.getStringExtra("share_img");
        share_platform = intent.getStringExtra("share_platform");

        Bundle bundle = new Bundle();
        // A recentPersonData extra of another type fails the cast. The error is logged and
        // creation continues without it.
        try {
            bundle.putSerializable("recentPersonData",(PersonNode)intent.getSerializableExtra("recentPersonData"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putBoolean("notifyLastWeb", intent.getBooleanExtra("notifyLastWeb", false));
        bundle.putBoolean("shouldShowWater", shouldShowWater);
        bundle.putBoolean("isFromWebView", isFromWebView);
        bundle.putBoolean("isfromSus",isfromSus);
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
        bundle.putBoolean("isFromActivity", true);
        bundle.putBoolean("hideHead", hideHead);
        bundle.putBoolean("shouldGetUrlFroamServer", shouldGetUrlFroamServer);
        // Unlike the other flags, the fragment header defaults to shown when the caller does not
        // pass it.
        bundle.putBoolean("needFragmentHeader", intent.getBooleanExtra("needFragmentHeader", true));
        bundle.putBoolean("isSsoLogin", intent.getBooleanExtra("isSsoLogin", false));
        bundle.putBoolean("isEsearch", intent.getBooleanExtra("isEsearch", false));
        bundle.putString("reqType", intent.getStringExtra("reqType"));
        bundle.putString("alert_title", intent.getStringExtra("alert_title"));
        bundle.putBoolean("needClose", intent.getBooleanExtra("needClose", false));
        bundle.putBoolean("isOnlinePre", intent.getBooleanExtra("isOnlinePre", false));
        bundle.putInt("localApptype", intent.getIntExtra("localApptype", -1));
        bundle.putBoolean("returnNotify",intent.getBooleanExtra("returnNotify",false));
        bundle.putBoolean("shouldShowWebTop",intent.getBooleanExtra("shouldShowWebTop",false));

        bundle.putBoolean("sfpl", intent.getBooleanExtra("sfpl", false));
        bundle.putBoolean("isFromXieyi", intent.getBooleanExtra("isFromXieyi", false));
        bundle.putString("tableName", intent.getStringExtra("tableName"));
        bundle.putString("billid", intent.getStringExtra("billid"));
        bundle.putBoolean("notDoLeftButtom", intent.getBooleanExtra("notDoLeftButtom", false));
        bundle.putString("share_img", intent.getStringExtra("share_img"));
        bundle.putString("share_platform", intent.getStringExtra("share_platform"));
        bundle.putString("conversation_click_targetId", conversation_click_targetId);
        bundle.putBoolean("isforceTop", isforceTop);
        // toheaders is put only when non-empty, so the fragment can treat a missing key as "no
        // headers".
        if (StringUtils.isNotEmpty(toHeaders))
            bundle.putString("toheaders", toHeaders);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        webViewFragment = WebViewUtil.getInstance().getWebFragment();
        webViewFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_layout, webViewFragment);
        // Allows the commit even if state was already saved, so the fragment is still added rather
        // than throwing.
        fragmentTransaction.commitAllowingStateLoss();

        // The floating window is paused while its page is open in full. finish() brings it back.
        if (isfromSus) {
            SuspensionManager.getInstance().onPause();
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private BaseFragment webViewFragment;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is always consumed here. The fragment decides whether to go back in history
        // or close. If the fragment is not a WebViewFunction, back does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webViewFragment != null && webViewFragment instanceof WebViewFunction) {
                ((WebViewFunction) webViewFragment).backKeyDown();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Plays a circular shrink over a snapshot of the page below before closing. Below Lollipop, or
     * when fewer than two activities are tracked, it simply finishes.
     */
    public void finishWithAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int count = AppClose.getInstance().getActivitys().size();
            // With this activity on top of the stack, index count - 2 is the page directly beneath
            // it. For example, 3 tracked activities gives index 1.
            int size = count - 2;
            if (size < 0) {
                finish();
            } else {
                Activity weaverMessageActiviy = AppClose.getInstance().getActivitys().get(size);
                View decorView = weaverMessageActiviy.getWindow().getDecorView();
                View view = decorView.getRootView();
                int statusHeight = getStatusHeight();
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = view.getDrawingCache();
                int width = bitmap.getWidth();
                // The status bar strip is cut off the snapshot. For example, a 1080x2000 cache
                // with an 80 px status bar gives a 1080x1920 bitmap starting at y = 80.
                int height = bitmap.getHeight() - statusHeight;
                // 截取上一个页面除状态栏外的内容作为背景
                Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, statusHeight, width, height);


                // The bitmap was already copied above, so the drawing cache can be turned off
                // here.
                view.setDrawingCacheEnabled(false);

                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap1);
                webview_top.setBackground(bitmapDrawable);

                // The circle is centred on the stored location, shifted by the status bar height
                // on both axes. Its radius goes from 2000 px down to 0 over 700 ms.
                Animator animator = ViewAnimationUtils.createCircularReveal(fragment_layout,
                        locationValue.getX() + statusHeight,
                        locationValue.getY() + statusHeight,
                        2000, 0);
                animator.setDuration(700);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The floating window is handed this page's data and shown as the shrink
                        // begins. The page then reappears as the suspension entry.
                        SuspensionManager suspensionManager = SuspensionManager.getInstance();
                        suspensionManager.setData(url, titleTextColor, server, title, logo, agentid, corpid);
                        suspensionManager.onResume();

                        suspensionManager.showSuspension(getApplication(), WebViewActivity.this);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The root and every ancestor view are hidden before finish(), so nothing
                        // of this page flashes after the circle closes. The no-op transition below
                        // stops the system exit animation.
                        activity_root.setVisibility(View.GONE);
                        webview_top.setVisibility(View.GONE);
                        ViewParent viewParent = activity_root.getParent();
                        while (viewParent != null) {
                            if (viewParent instanceof View) {
                                View view = (View) viewParent;
                                view.setVisibility(View.GONE);
                            }
                            viewParent = viewParent.getParent();
                        }
                        finish();
                        overridePendingTransition(R.anim.none_lib, R.anim.none_lib); // 不加这句会默认使用系统的退出动效果
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            }
        } else {
            finish();
        }
    }

    @Override
    public void back(View v) {
        try {
            // Errors from the fragment's back handling are logged and swallowed, so the toolbar
            // button never crashes the page.
            if (webViewFragment != null && webViewFragment instanceof WebViewFunction) {
                ((WebViewFunction) webViewFragment).backListener(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the fragment, which started the request, and skip the activity's own
        // handling.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private String conversation_click_targetId;
    private String count_type;
    private String agentid;//应用id
    private String corpid;//租户id
    private boolean shouldGetUrlFroamServer;
    private String offlineAppData;
    public String changeAgreeStatusJson;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only runs when a conversation target is set and count_type is "2". The request is made
        // on an io thread because onDestroy runs on the main thread.
        if (StringUtils.isNotEmpty(conversation_click_targetId) && "2".equals(count_type)) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    if (StringUtils.isNotEmpty(offlineAppData)) {
                        try {
                            JSONObject jsobj = new JSONObject(offlineAppData);
                            // Missing ids are filled from offlineAppData: agentid from the top
                            // level, corpid from tenant_info.tenant_corpid. A JSON error is logged
                            // and the request goes out with whatever ids are already set.
                            if (StringUtils.isEmpty(agentid))
                                agentid = ActivityUtil.getDataFromJson(jsobj, "agentid");
                            if (StringUtils.isEmpty(corpid)) {
                                JSONObject jsonObject = jsobj.getJSONObject("tenant_info");
                                corpid = ActivityUtil.getDataFromJson(jsonObject, "tenant_corpid");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    MessageUtils.requestUrlByUnread(WeaverApplication.application, agentid, conversation_click_targetId, corpid, null);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {

                }
            });
        }
    }

    @Override
    public void finish() {
        // A page opened from the floating window shows it again on close, but only if the manager
        // still holds a url.
        if (isfromSus) {

            SuspensionManager suspensionManager = SuspensionManager.getInstance();
            if (!StringUtils.isEmpty(suspensionManager.url)) {
                suspensionManager.setData(url, titleTextColor, server, title, logo, agentid, corpid);
                suspensionManager.onResume();

                suspensionManager.showSuspension(getApplication(), WebViewActivity.this);
            }


        }
        // Clears handwriting state so the next page starts with no strokes left over.
        HandSighManager.getInstance().removeAll();
        SaveDrawPath.getInstantce().clear();
        // The result is set only when an agreement status change was recorded. It must be set
        // before super.finish() for the caller to receive it.
        if(StringUtils.isNotEmpty(changeAgreeStatusJson)){
            Intent intent=new Intent();
            intent.putExtra("changeAgreeStatusJson",changeAgreeStatusJson);
            setResult(RESULT_OK,intent);
        }
        super.finish();
    }

    /**
     * 设置屏幕方向
     *
     * @param orientation 0 为竖屏 1 为横屏 2 为自动旋转
     */

    public void changeOrientation(String orientation) {
        // orientation must not be null. "0" and "1" apply only when switching from the other fixed
        // orientation or from unspecified (-1, after "2"). Repeating the current orientation is
        // skipped. Any other value is ignored.
        if (orientation.equals("0")) {
            if (orientationState == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                orientationState = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (orientation.equals("1")) {
            if (orientationState == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || getRequestedOrientation() == -1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                orientationState = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else if (orientation.equals("2")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            orientationState = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    @Override
    protected void onRestart() {
        // Each lifecycle hook marks its begin before super and its end after, so the monitor times
        // only the framework call.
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

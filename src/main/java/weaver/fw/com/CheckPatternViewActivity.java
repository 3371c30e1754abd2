/*
 * Full-screen gesture-password gate that the static start methods open when the app lock is on.
 * Those methods skip it in three cases: a third-party pattern change, a logged-out state, or when
 * it is already showing. The static isShowPattern flag set there is cleared in onDestroy. Each
 * drawn pattern goes to onPatternDetected, which checks it through PatternLockUtils. A correct
 * pattern resets the stored error count, returns RESULT_OK and may replay a pending push action.
 * Each wrong one raises the persisted count, and the fifth logs the user out. Both text links also
 * clear patterns and log out, and back is ignored, so the page closes only by unlocking or logging
 * out.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.push.PushActionManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.provider.RoundImageView;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

public class CheckPatternViewActivity extends BaseActivity implements PatternView.OnPatternListener,
        View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private PatternView patternView;
    private Animation mShakeAnim;
    private TextView tipText;
    /**
     * Seeded from PatternLockUtils in initData, so failed attempts carry over between separate
     * openings of this page.
     */
    private int errorPswTime = 0;
    public final static String IS_FROM_CHECK = "from_check";
    private String server;
    private TextView toLogin;
    private TextView forgetPass;
    private RoundImageView userHead;
    private RelativeLayout relativeLayout;
    /**
     * Process-wide guard: set before the page is started, reset in onDestroy, checked by both
     * start methods to avoid stacking two gates.
     */
    public static boolean isShowPattern = false;

    @Override
    public void finish() {
        super.finish();
        // The empty animation is applied on finish and in onCreate, so the gate appears and
        // disappears without a transition.
        overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.none_lib, R.anim.none_lib);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.pattern_lock_view);
        initView();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        userHead = (RoundImageView) findViewById(R.id.user_head);
        tipText = (TextView) findViewById(R.id.tip_text);
        tipText.setText(LanguageUtil.getText(this, "draw_gesture_password"));
        userHead = (RoundImageView) findViewById(R.id.user_head);
        patternView = (PatternView) findViewById(R.id.pl_pattern);
        toLogin = (TextView) findViewById(R.id.to_login);
        toLogin.setText(LanguageUtil.getText(this, "login_user_other_account"));
        forgetPass = (TextView) findViewById(R.id.forget_pass);
        forgetPass.setText(LanguageUtil.getText(this, "forget_gesture_password"));
        toLogin.setOnClickListener(this);
        forgetPass.setOnClickListener(this);
        patternView.setOnPatternListener(this);
        mShakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake_x);
    }


    private void initData() {
        // The server extra is put in by both start methods and is only used here to build the
        // avatar address.
        server = getIntent().getStringExtra("server");
        errorPswTime = PatternLockUtils.getErrorPswTimes();
        try {
            String avatar = WeaverApplication.config.contacts.avatar;
            if (!TextUtils.isEmpty(avatar)) {
                // With server S and media_id 42 the request becomes S +
                // "/api/media/get?media_id=42"; a malformed avatar JSON is only printed, and no
                // image load is started.
                String id = ActivityUtil.getDataFromJson(new JSONObject(avatar), "media_id");
                String url = server + "/api/media/get?media_id=" + id;
                GlideUtil.getInstance().loadCicle(this, userHead, url
                        , R.drawable.rc_default_portrait);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Both links do the same thing: drop any pending push action, clear the saved patterns,
        // log out, then close the gate.
        if (v.getId() == R.id.to_login) {
            PushActionManager.getInstance().clearAction();
            PatternLockUtils.clearAllPattern();
            logOut();
            finish();
        } else if (v.getId() == R.id.forget_pass) {
            PushActionManager.getInstance().clearAction();
            PatternLockUtils.clearAllPattern();
            logOut();
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void logOut(){
        try{
            // Exceptions are swallowed here so the caller still reaches finish() and does not get
            // stuck on the gate.
            SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(this, false, true);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<PatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<PatternView.Cell> pattern) {
        // On success the count is zeroed in storage, so the next opening starts again with the
        // full five attempts.
        if (PatternLockUtils.isPatternCorrect(pattern)) {
            tipText.setText(LanguageUtil.getText(CheckPatternViewActivity.this, "unlocked"));
            tipText.setTextColor(getResources().getColor(R.color.work_center_list_bottom_title));
            PatternLockUtils.setErrorPswTimes(0);
            Intent intent = new Intent();

            setResult(RESULT_OK, intent);
            // A pending push action is started right away only when the XMPP connection is up;
            // otherwise the action is only marked front and is not started here.
            if (PushActionManager.getInstance().getPushAction() != null){
                if (XmppConnection.isConnected() && XmppConnection.getConnection() != null) {
                    PushActionManager.getInstance().setFront(true);
                    PushActionManager.getInstance().startPushAction(this);
                } else {
                    PushActionManager.getInstance().setFront(true);
                }
            }
            finish();
        } else {
            // Pre-increment, and the new value is stored at once, so closing the app does not
            // reset the count; going from 3 to 4 shows the message formatted with 5 - 4 = 1
            // attempt left.
            PatternLockUtils.setErrorPswTimes(++errorPswTime);
            patternView.setDisplayMode(PatternView.DisplayMode.Wrong);
            // On the fifth failure the count and patterns are wiped, RESULT_CANCELED is set, and
            // the user is logged out. finish() does not return early, so the tip below is still
            // set, showing 0.
            if (errorPswTime >= 5) {
                PatternLockUtils.setErrorPswTimes(0);
                PatternLockUtils.clearAllPattern();
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                logOut();
                PushActionManager.getInstance().clearAction();
                finish();
            }
            String text = LanguageUtil.getText(this, "pass_err_and_input_times");
            text = String.format(text, (5 - errorPswTime));
            tipText.setText(text);
            tipText.setTextColor(Color.RED);
            tipText.startAnimation(mShakeAnim);
        }
        // Runs after either outcome, so the drawn path, right or wrong, stays visible for 1500 ms
        // and is then wiped.
        postClearPatternRunnable();
    }

    /**
     * The null check covers a clear that fires after patternView was never assigned.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        public void run() {
            if (patternView != null) {
                patternView.clearPattern();
            }
        }
    };

    protected void postClearPatternRunnable() {
        // Removing before posting keeps at most one pending clear, so a quick second attempt
        // restarts the 1500 ms wait instead of being cut short by the first one.
        removeClearPatternRunnable();
        patternView.postDelayed(clearPatternRunnable, 1500);
    }

    protected void removeClearPatternRunnable() {
        patternView.removeCallbacks(clearPatternRunnable);
    }


    /**
     * Swallowing back means the gate can only be left by a correct pattern, a link, or the
     * five-failure logout.
     */
    @Override
    public void onBackPressed() {
        // 返回键不关闭校验页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the guard lets the start methods show the gate again the next time they are
        // called.
        isShowPattern = false;
    }

    /**
     * 开启锁屏
     */
    public static void startPatternActivity(Context activity) {
        // A third-party change consumes its flag and skips the check exactly once; the next call
        // is back in the normal path.
        if (PatternLockUtils.isThirdPatternChange()) {
            //第三方修改手势密码，不需要手势校验
            PatternLockUtils.resetAllthirdChangeSymb();
        } else {
            if (WeaverApplication.mPref.getBoolean("isLogOut", false)){
                //已退出登录，不显示手势密码校验
                return;
            }
            //判断当前页面是否已是手势校验页
            boolean isStart = (AppClose.getInstance().getCurrActivity() instanceof CheckPatternViewActivity);
            // 已开启应用锁、当前不在解锁页面、启动页已创建且校验页未显示时，启动校验页面
            if (PatternLockUtils.isOpenPattern() && !isStart && WelcomeActivity.isOnCreate && !isShowPattern) {
                // Set before startActivity, so a second call arriving before this page is created
                // already sees the gate as showing.
                isShowPattern = true;
                Intent intent = new Intent(activity, CheckPatternViewActivity.class);
                // NEW_TASK lets a non-Activity Context, such as the application, start the page.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("server", WeaverApplication.application.getServerAddress());
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 返回值 锁屏
     */
    public static void startPatternActivityForResult(Activity activity,int requestCode) {
        if (PatternLockUtils.isThirdPatternChange()) {
            //第三方修改手势密码，不需要手势校验
            PatternLockUtils.resetAllthirdChangeSymb();
        } else {
            if (WeaverApplication.mPref.getBoolean("isLogOut", false)){
                //已退出登录，不显示手势密码校验
                return;
            }
            //判断当前页面是否已是手势校验页
            boolean isStart = (AppClose.getInstance().getCurrActivity() instanceof CheckPatternViewActivity);
            // 已开启应用锁、当前不在解锁页面、启动页已创建且校验页未显示时，启动校验页面
            if (PatternLockUtils.isOpenPattern() && !isStart && WelcomeActivity.isOnCreate && !isShowPattern) {
                isShowPattern = true;
                Intent intent = new Intent(activity, CheckPatternViewActivity.class);
                intent.putExtra("server", WeaverApplication.application.getServerAddress());
                // Unlike startPatternActivity, this sends no NEW_TASK flag, and the caller's
                // requestCode receives RESULT_OK on unlock or RESULT_CANCELED after five failures.
                activity.startActivityForResult(intent,requestCode);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Start and stop are reported to the application-state monitor, which other instrumentation
     * can use to tell foreground from background.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}

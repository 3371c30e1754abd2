/*
 * Presents a security settings screen with switches for a gesture pattern lock, network face
 * verification and two fingerprint variants, storing each choice as a boolean in
 * WeaverApplication.mPref under a key prefixed by ActivityUtil.getServerAndUserString(). Switch
 * listeners either commit a preference directly or launch a setup or verification activity for
 * result, and onActivityResult then commits the outcome and resyncs the switches. updateView and
 * updateFingerView keep the options largely exclusive: enabling one method clears stored patterns
 * and unchecks or turns off the others. The face row is only shown after an asynchronous query of
 * /api/face/library succeeds on a non-international build.
 */
package weaver.fw.com;

import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tecentsoter.FingerPrintActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.widget.AlertDialog;

import java.util.concurrent.Callable;

import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.SwitchButton;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * 安全设置：手势密码、联网型人脸、指纹开关
 */

public class PatternLockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes passed to launched activities and matched in onActivityResult: CLOSE_CODE
     * verifies the pattern before disabling it, SET_CODE verifies it before resetting it,
     * FINGER_CODE is for FingerPrintActivity, and GINGER_LOGIN is for FingerLoginActivity.
     */
    public static final int CLOSE_CODE = 860 ;
    public static final int SET_CODE = 861 ;
    public static final int FINGER_CODE = 862 ;
    public static final int GINGER_LOGIN = 863 ;
    /**
     * Row for the FingerprintManager-based switch (NFingerBtn), shown instead of
     * fingerprint_layout when config.isUseTecentFingerPrint is false.
     */
    private RelativeLayout NFingerLayout;//新指纹验证
    public NBSTraceUnit _nbs_trace;
    private RelativeLayout close;
    private SwitchButton switchButton;
    private SwitchButton facswitch_button;
    private LinearLayout lel_set_psw;
    private SwitchButton fingerprint_button;
    private RelativeLayout fingerprint_layout;
    /**
     * Last finger_status returned with FINGER_CODE. It starts at "0", so unchecking the old
     * fingerprint switch before any result returns early when isOpenFinger is also false.
     */
    private String finger_status = "0";
    /**
     * Taken from the GINGER_LOGIN result; when it equals "1", the success toast for enabling the
     * new fingerprint is skipped.
     */
    private String spe_status;
    private SwitchButton NFingerBtn;
    /**
     * Set by the face library query and by a successful enrollment result (7246). It decides
     * whether enabling face opens enrollment or just commits the preference, and whether disabling
     * face is ignored.
     */
    private boolean face_hasset = false;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PatternLockActivity.class));
    }

    /**
     * initView must run before initData, because initData calls updateView, which reads
     * switchButton, facswitch_button, lel_set_psw and both fingerprint buttons assigned in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_lock);
        initView();

        initData();
        initMultiLanguage();

        Log.e("tecent_soter", "patternLockac===" + WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));
        //查询人脸库，决定联网型人脸布局是否可见
        EMobileTask.doAsync(this, null, null, new Callable<JSONObject>() {

            @Override
            public JSONObject call() throws Exception {
                // Runs on the worker side of EMobileTask.doAsync; the returned JSON is handed to
                // the first callback.
                String faceHttpUrl = WeaverApplication.config.contacts.server+ "/api/face/library";
                JSONObject jsonObject = OkHttpHelper.getInstance(PatternLockActivity.this).getAndGetJsonWithSingleHttpClient(faceHttpUrl);
                return jsonObject;
            }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject result) {

                //获取face_hasset成功，并且是非国际化版本

                if ("0".equals(ActivityUtil.getDataFromJson(result, "errcode")) && !ActivityUtil.isInternationApp(PatternLockActivity.this)) {
                    //face_hasset true的话 保存
                    face_hasset = "1".equals(ActivityUtil.getDataFromJson(result, "face_hasset"));
                    // The face row is made visible only here. When errcode is not "0" or the app
                    // is the international build, face_hasset keeps its previous value and the row
                    // is not shown by this code.
                    findViewById(R.id.face_layout).setVisibility(View.VISIBLE);
                }
            }
        }, new Callback<Exception>() {
            // Failures are swallowed, so a thrown request leaves face_hasset false and the face
            // row unchanged.
            @Override
            public void onCallback(Exception result) {

            }
        });

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Overwrites the layout's static texts with LanguageUtil strings looked up by key.
     */
    private void initMultiLanguage() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "security_settings"));
        TextView tev_set_picture = findViewById(R.id.tev_set_picture);
        tev_set_picture.setText(LanguageUtil.getText(this, "gesture_password"));
        TextView tev_set_psw = findViewById(R.id.tev_set_psw);
        tev_set_psw.setText(LanguageUtil.getText(this, "set_gesture"));
    }

    private void initView() {
        close = findViewById(R.id.iv_back);
        close.setOnClickListener(this);
        //config开启了默认手势时，隐藏R.id.rl_set_pwd
        if (WeaverApplication.config != null && WeaverApplication.config.app_gesture_default) {
            // When config enables the default gesture, the row for setting a gesture password is
            // hidden.
            findViewById(R.id.rl_set_pwd).setVisibility(View.GONE);
        }
        switchButton = findViewById(R.id.switch_button);
        // Turning on with a stored pattern just enables pattern mode and calls updateView(true),
        // which also turns face off and unchecks both fingerprint switches; without a stored
        // pattern it opens SetPatternActivity. Turning off first requires pattern verification via
        // CLOSE_CODE, and patterns are cleared only on RESULT_OK.
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    boolean isSet = PatternLockUtils.hasPattern();
                    if (isSet) {
                        PatternLockUtils.setPatternMode(true);
                        updateView(isChecked);
                    } else {
                        SetPatternActivity.startActivityForResult(PatternLockActivity.this);
                    }
                } else {
                    CheckPatternViewActivity.startPatternActivityForResult(PatternLockActivity.this,CLOSE_CODE);
                }
            }
        });
        facswitch_button = findViewById(R.id.facswitch_button);
        // Enabling returns early when face is already on. Without enrolled face data it opens
        // enrollment with request code 7246 and lets that result decide; otherwise it commits
        // isOpenFace, clears patterns and turns the other switches off. Disabling is ignored
        // without enrolled face data.
        facswitch_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //人脸已开启，直接返回
                    if (WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false)) {
                        return;
                    }
                    //是否已经设置了人脸
                    boolean isSetFace=face_hasset;
                    if (!isSetFace) {
                        //使网络型人脸验证页面
                        ActivityUtil.openConectionFaceVertify(PatternLockActivity.this, 7246, null, 0, 0);
                        return;
                    }

                        //标记人脸开启
                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", true).commit();
                        //1.清除手势密码
                    PatternLockUtils.clearAllPattern();
                        //2.更新页面
                    updateView(false);
                    updateFingerView(isChecked);
                } else {
                    if (!face_hasset) {
                        //没有设置过人脸,不做后续处理
                        return;
                    }
                    //其他验证方式都未开启时，需先通过人脸验证才能关闭
                    if(!fingerprint_button.isChecked() && !NFingerBtn.isChecked()&& !PatternLockUtils.hasPattern())
                    {
                        // With no fingerprint switch checked and no stored pattern, face is the
                        // only method left, so turning it off requires a face check whose outcome
                        // returns under request code 3220.
                        ActivityUtil.DisplayToast(PatternLockActivity.this, LanguageUtil.getText(PatternLockActivity.this, "face_vertify_please"));
                        ActivityUtil.openFaceVertify(PatternLockActivity.this, 3220, null, 0, 0);
                    }else{
                        //其他验证方式已开启，直接关闭人脸
                        WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                    }
                }
            }
        });

        lel_set_psw = findViewById(R.id.lel_set_psw);
        lel_set_psw.setOnClickListener(this);

        RelativeLayout finger_layout_control = findViewById(R.id.finger_layout_control);
        fingerprint_layout = findViewById(R.id.fingerprint_layout);
        fingerprint_button = findViewById(R.id.fingerprint_button);

        NFingerLayout = findViewById(R.id.fingerprint_layout_new);
        NFingerBtn = findViewById(R.id.fingerprint_button_new);


        // Exactly one of the two fingerprint rows is visible, chosen by
        // config.isUseTecentFingerPrint.
        if(WeaverApplication.config.isUseTecentFingerPrint){
            fingerprint_layout.setVisibility(View.VISIBLE);
            NFingerLayout.setVisibility(View.GONE);
        }else{
            fingerprint_layout.setVisibility(View.GONE);
            NFingerLayout.setVisibility(View.VISIBLE);
        }

        // isShowFingerLayout hides or shows the container holding both fingerprint rows.
        if(WeaverApplication.config.isShowFingerLayout){
            finger_layout_control.setVisibility(View.VISIBLE);
        }else{
            finger_layout_control.setVisibility(View.GONE);
        }

        // The saved state is restored before the listener is attached at the next statement, so
        // this restore cannot launch FingerPrintActivity.
        if (WeaverApplication.mPref.getBoolean(
                ActivityUtil.getServerAndUserString() + "isOpenFinger", false)){
            fingerprint_button.setChecked(true);
        }

        // Enabling does nothing if isOpenFinger is already true; otherwise FingerPrintActivity
        // runs under FINGER_CODE and the returned finger_status decides the result. Disabling
        // while neither the pattern nor face is open requires fingerprint verification with the
        // extra argument "2"; otherwise isOpenFinger is committed false directly.
        fingerprint_button.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                if(isChecked){
                    boolean isOpen = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false);
                    if (isOpen){
                        return;
                    }else{
                        FingerPrintActivity.startFingerActivityForResult(PatternLockActivity.this, FINGER_CODE);
                    }
                }else{
                    //未开启过,则直接返回;
                    if(("1".equals(finger_status) || "0".equals(finger_status)) && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)){
                      return;
                    }
                    //手势和人脸都未开启时，需先验证指纹才能关闭
                    if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)){
                        if(!(PatternLockUtils.isOpenPattern()||
                                WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false))){
                            FingerPrintActivity.startFingerActivityForResult(PatternLockActivity.this, FINGER_CODE,"2");
                        }else{
                            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false).commit();
                        }
                    }
                }
            }
    });

        // Same as above: the checked state is restored before NFingerBtn gets its listener.
        if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false))
        {
            NFingerBtn.setChecked(true);
        }

        NFingerBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {

                // Below API 23 (M) FingerprintManager is unavailable, so toggling this switch
                // changes no preference.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    FingerprintManager fingerprintManager = (FingerprintManager) PatternLockActivity.this.getSystemService(Context.FINGERPRINT_SERVICE);

                    //判断硬件是否支持指纹识别
                    if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                        // Without fingerprint hardware only a toast is shown; the switch keeps
                        // whatever state the user gave it.
                        Toast.makeText(getBaseContext(), LanguageUtil.getText(PatternLockActivity.this, "support_finger_remind"), Toast.LENGTH_SHORT).show();
                    } else {
                        //判断是否已录入指纹
                        if (!fingerprintManager.hasEnrolledFingerprints()) {
                            //如果是取消了指纹
                            if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false))
                            {
                                // With no fingerprints enrolled, a previously enabled
                                // new-fingerprint preference is cleared and the switch is forced
                                // back off.
                                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                                if(isChecked)
                                {
                                    NFingerBtn.setChecked(false);
                                }
                                return;
                            }
                            //用户选择了指纹验证
                            if(isChecked)
                            {
                                NFingerBtn.setChecked(false);
                            }
                            Toast.makeText(getBaseContext(), LanguageUtil.getText(PatternLockActivity.this, "no_finger_sample"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else
                        {
                            //用户选择其他验证，互斥
                            if(switchButton.isChecked()&&isChecked)
                            {
                                // If the pattern switch is on when turning this on, the pattern is
                                // replaced: the preference is committed, patterns are cleared, and
                                // updateView(false) unchecks switchButton and hides the settings
                                // row.
                                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", true).commit();
                                PatternLockUtils.clearAllPattern();
                                updateView(false);
                            }

                            if(facswitch_button.isChecked()&&isChecked)
                            {
                                // If face is on, it is swapped for fingerprint, and the method
                                // returns before the success toast at the end.
                                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", true).commit();
                                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                                facswitch_button.setChecked(false);
                                return;
                            }
                            // Turning this off while face is checked returns without touching
                            // isOpenNewFinger.
                            if(facswitch_button.isChecked()&&!isChecked)
                            {
                                return;
                            }

                            if (isChecked)
                            {
                                    // Example: pattern on, face off, user turns this on. The first
                                    // block commits true and clears the pattern, the two face
                                    // checks fail, and this line commits true again before showing
                                    // the toast unless spe_status is "1".
                                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", true).commit();
                                //spe_status为1时不提示
                                if(!"1".equals(spe_status)) {
                                    Toast.makeText(PatternLockActivity.this, "指纹验证开通成功", Toast.LENGTH_SHORT).show();
                                }
                                }
                            else
                            {
                                //已开启手势密码时直接关闭指纹
                                if(PatternLockUtils.isOpenPattern()) {
                                    // With a pattern open, another method remains, so fingerprint
                                    // is turned off without verification; otherwise
                                    // FingerLoginActivity must succeed first under GINGER_LOGIN.
                                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                                }else{
                                    //没有设置手势密码时,进入指纹验证界面
                                    FingerLoginActivity.startFingerLoginForResult(PatternLockActivity.this, GINGER_LOGIN);
                                }
                                return;
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Restores the face switch from its preference, then syncs the pattern switch and settings row
     * with PatternLockUtils.isOpenPattern().
     */
    private void initData() {
        if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false))
        {
            facswitch_button.setChecked(true);
        }
        boolean isPwdOpen = PatternLockUtils.isOpenPattern();
        updateView(isPwdOpen);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Back finishes the screen. The settings row first verifies the current pattern under
        // SET_CODE, and only a RESULT_OK result opens SetPatternActivity to record a new one.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.lel_set_psw) {
            CheckPatternViewActivity.startPatternActivityForResult(this,SET_CODE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Unchecks both fingerprint switches. Only the isOpenNewFinger preference is written here;
     * isOpenFinger is not written by this method.
     */
    private void updateFingerView(boolean isChecked) {
        if (fingerprint_button.isChecked()){
            fingerprint_button.setChecked(false);
        }
        if (NFingerBtn.isChecked()){
            NFingerBtn.setChecked(false);
            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
        }
    }

    /**
     * true turns face off in both the preference and the switch, then checks switchButton. The
     * settings row is visible only when isChecked is true and a pattern is stored, and only then
     * are the fingerprint switches unchecked. Example: updateView(true) with no stored pattern
     * checks switchButton, hides the row and leaves the fingerprint switches unchanged.
     */
    private void updateView(boolean isChecked) {
        if(isChecked){
            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
            facswitch_button.setChecked(false);
        }
        switchButton.setChecked(isChecked);
        if (isChecked && PatternLockUtils.hasPattern()) {
            lel_set_psw.setVisibility(View.VISIBLE);
            if (fingerprint_button.isChecked()){
                fingerprint_button.setChecked(false);
            }
            if (NFingerBtn.isChecked()){
                NFingerBtn.setChecked(false);
            }
        } else {
            lel_set_psw.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatch order: 7246 is handled first and returns for any result code; 3220 returns only
     * with RESULT_OK and data; everything else reaches super and the switch; 10000 is checked
     * last, independent of resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //人脸录入后的回调
        if (7246 == requestCode) {
            boolean oresult = resultCode == RESULT_OK;
            // Enrollment counts as successful only when the result is RESULT_OK and the isSuccess
            // extra is true; null data counts as failure.
            if(oresult && (data==null || !data.getBooleanExtra("isSuccess",false))){
                oresult = false;
            }
            if(oresult){
                //开启人脸面板,同时清空其他手势密码和面板
                face_hasset=true;
                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", true).commit();
                PatternLockUtils.clearAllPattern();
                updateView(false);
                updateFingerView(true);
            }else{
                //否则保持人脸面板关闭状态
                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                // On failure, face is committed off and its switch unchecked, so the switch does
                // not stay on without enrolled face data.
                facswitch_button.setChecked(false);
                ActivityUtil.DisplayToast(this,LanguageUtil.getText(this,"not_faseset_tip"));
            }
            return;
        }

        // A 3220 result that is not RESULT_OK or lacks data falls through to the generic handling
        // below, where no case matches it.
        if(RESULT_OK == resultCode && requestCode == 3220 && data != null){
                //验证人脸结果
                boolean result = data.getBooleanExtra("isSuccess",false);
                //人脸比对成功
                if(result){
                    //验证通过，关闭人脸
                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                    return;
                }
                final int vertifyFailedCount = data.getIntExtra("vertifyFailedCount",0);
                final int liveFailedCount = data.getIntExtra("liveFailedCount",0);
                // Example: vertifyFailedCount 1 gives the retry dialog with the comparison-failed
                // message; liveFailedCount 2 gives the dialog with the timeout message;
                // vertifyFailedCount 2 with liveFailedCount 0 shows a toast and rechecks the face
                // switch.
                if(1==vertifyFailedCount||(1<=liveFailedCount&&3>=liveFailedCount)){
                    //验证失败，弹窗提示，可重试
                    final AlertDialog dialog = new AlertDialog(this);
                    dialog.builder();
                    if(1==vertifyFailedCount){
                        // Removes the literal two-character sequence backslash-n from the
                        // localized message.
                        dialog.setMsg(LanguageUtil.getText(this,"face_compare_failed").replace("\\n",""));
                    }else{
                        dialog.setMsg(getString(R.string.operation_timo_out));
                    }
                    dialog.setTitle(getString(R.string.tip));
                    dialog.setCancelable(false);
                    dialog.setNegativeButton(getString(R.string.quit_vertify), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Quitting leaves face enabled, so its switch is set back to checked.
                            facswitch_button.setChecked(true);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    dialog.setPositiveButton(getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Retry passes the current failure counts back, so the next result
                            // carries them forward.
                            ActivityUtil.openFaceVertify(PatternLockActivity.this, 3220, null, vertifyFailedCount, liveFailedCount);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                    dialog.show();

                }else{
                    ActivityUtil.DisplayToast(this,LanguageUtil.getText(this,"face_verification_failed"));
                    facswitch_button.setChecked(true);
                }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are acted on; a cancelled verification leaves the switches as the
        // user left them.
        if (resultCode == RESULT_OK) {
        switch (requestCode) {
        case CLOSE_CODE:
            PatternLockUtils.clearAllPattern();
            updateView(false);
            break;
        case SET_CODE:
            SetPatternActivity.startActivityForResult(this);
            break;
            case FINGER_CODE:
                // "0" and "1" uncheck the old fingerprint switch. "2" checks it and makes it the
                // only method by clearing patterns and turning face off. "3" does the same
                // clearing without changing the switch. Any other value is only stored.
                finger_status = data.getStringExtra("finger_status");
                if("0".equals(finger_status)){
                    fingerprint_button.setChecked(false);
                }else if("1".equals(finger_status)){
                    fingerprint_button.setChecked(false);
                }else if ("2".equals(finger_status)){
                    fingerprint_button.setChecked(true);
                    PatternLockUtils.clearAllPattern();
                    updateView(false);
                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                    facswitch_button.setChecked(false);
                } else if ("3".equals(finger_status)){
                    PatternLockUtils.clearAllPattern();
                    updateView(false);
                    WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false).commit();
                    facswitch_button.setChecked(false);
                }
                break;
            case GINGER_LOGIN:
                if(data!=null) {
                    // spe_status is read before the preference check so that the toast in the
                    // NFingerBtn listener can be suppressed.
                    spe_status = data.getStringExtra("spe_status");
                }
                //新指纹验证成功回传
                if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)){
                    NFingerBtn.setChecked(true);
                    PatternLockUtils.clearAllPattern();
                    facswitch_button.setChecked(false);
                }else{
                    NFingerBtn.setChecked(false);
                }
                break;
            default:
                break;
        }
        }
        // Request code 10000 refreshes the pattern switch from isOpenPattern() whatever the result
        // code.
        if(requestCode==10000){
            //刷新手势开关状态
            boolean isPwdOpen = PatternLockUtils.isOpenPattern();
            updateView(isPwdOpen);
        }

    }

    /**
     * Delegates to the superclass; no key is handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The lifecycle overrides from here to the end only wrap the superclass call with tracing
        // begin/end or start/stop notifications and add no screen logic.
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

/*
 * Runs a full-screen fingerprint check in one of three modes, each chosen by a string extra set to
 * "1": isUseFinger from startFingerLogin, isCloseFinger from startFingerLoginForResult and
 * fromWebUseFinger from startFingerLoginFromWeb. onCreate reads the mode, checks that the device
 * can scan, loads the user's avatar and builds a FingerConfirmDialogFragment. That dialog's
 * listener turns success, errors and rejected fingers into preference writes, logout or a result
 * intent. The dialog is shown on every resume and dismissed on every pause. The
 * per-server-and-user preference key ending in "isOpenNewFinger" holds whether fingerprint login
 * is on, and the static isShowFinger keeps startFingerLogin from launching a second copy.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.GlideUtil;

import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

public class FingerLoginActivity extends FragmentActivity {
    public NBSTraceUnit _nbs_trace;
    private FingerConfirmDialogFragment fingerConfirmDialogFragment;
    private String isCloseFinger;
    private String isUseFinger;
    private String fromWebUseFinger;
    private ImageView head_image;
    /**
     * Counts rejected fingers for this activity instance. The code never resets it, so attempts
     * add up across dialog showings.
     */
    private int checkNum = 0;
    /**
     * Set by startFingerLogin just before launching and cleared in onDestroy.
     */
    public static boolean isShowFinger = false;
    /**
     * 启动二次指纹登录
     *
     * @param context 上下文
     */
    public static void startFingerLogin(Context context) {

        // When PatternLockUtils.isThirdPatternChange() is true, resetAllthirdChangeSymb is called
        // and this call shows no prompt.
        if (PatternLockUtils.isThirdPatternChange()) {
            PatternLockUtils.resetAllthirdChangeSymb();
            return;
        }

        boolean isLogOut = WeaverApplication.mPref.getBoolean("isLogOut", false);
        if (isLogOut) {
            return;
        }

        Activity activity = AppClose.getInstance().getCurrActivity();
        // Launches only if the current activity is not already this one,
        // WelcomeActivity.isOnCreate is true and no prompt is pending. The flag is set before
        // startActivity, so a quick second call is turned away.
        if (!(activity instanceof FingerLoginActivity) && WelcomeActivity.isOnCreate && !isShowFinger) {
            isShowFinger = true;
            Intent intent = new Intent(context, FingerLoginActivity.class);
            intent.putExtra("isUseFinger", "1");
            context.startActivity(intent);
        }

    }

    /**
     * 指纹验证通过则关闭指纹登录
     * @param activity 开启页面
     * @param code     返回code
     */
    public static void startFingerLoginForResult(Activity activity,int code){
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        // In close mode the caller learns the outcome only through its activity result: spe_status
        // "1" after four rejected fingers or back, and no result data after a success.
        intent.putExtra("isCloseFinger", "1");
        activity.startActivityForResult(intent, code);
    }


    /**
     * 从开启页面开启验证指纹
     *
     * @param activity 开启页面
     * @param code     返回code
     */
    public static void startFingerLoginFromWeb(Activity activity, int code) {
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        intent.putExtra("fromWebUseFinger", "1");
        activity.startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_soter);
        // A missing extra comes back as null, and "1".equals(null) is false, so an intent without
        // these extras runs in no mode.
        if (getIntent() != null) {
            isCloseFinger = getIntent().getStringExtra("isCloseFinger");
            isUseFinger = getIntent().getStringExtra("isUseFinger");
            fromWebUseFinger = getIntent().getStringExtra("fromWebUseFinger");
        } else {
            isCloseFinger = "0";
            isUseFinger = "0";
            fromWebUseFinger = "0";
        }
        // In use mode the fingerprint login flag is written true at once, before any scan. Back,
        // logout and a device with no enrolled fingers write it false again.
        if ("1".equals(isUseFinger)) {
            WeaverApplication.mPref.edit().
                    putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", true).commit();

        }

        // initView must run before initHeader, which loads into head_image. initData may call
        // finish, yet onCreate still builds the dialog, so the later show and dismiss calls find
        // it set.
        initData();
        initView();
        initHeader();

        fingerConfirmDialogFragment = FingerConfirmDialogFragment.newInstance();
        fingerConfirmDialogFragment.setConfirmLister(new FingerConfirmDialogFragment.onConfirmLister() {
            @Override
            public void onSuccess() {
                // On success, close mode turns fingerprint login off, use mode turns it on and web
                // mode returns finger_detection "1". In every mode the dialog is then dismissed
                // and the activity finishes.
                if ("1".equals(isCloseFinger)) {
                    WeaverApplication.mPref.edit().
                            putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                }
                if ("1".equals(isUseFinger)) {
                    WeaverApplication.mPref.edit().
                            putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", true).commit();
                }

                if ("1".equals(fromWebUseFinger)) {
                    setResult(RESULT_OK, new Intent().putExtra("finger_detection", "1"));
                }

                fingerConfirmDialogFragment.dismiss();
                finish();

            }

            @Override
            public void onFailed() {


                // onFailed follows a scan error. Close and use modes ignore it and keep the screen
                // open. Web mode returns finger_detection "0" and finishes, and with no mode set
                // the flag is turned off.
                if ("1".equals(isCloseFinger)) {
                    //来自关闭指纹验证
                    return;
                } else if ("1".equals(isUseFinger)) {
                    //来自使用本地指纹验证
                    return;
                }
                if ("1".equals(fromWebUseFinger)) {
                    //是移动办公开验证指纹
                    setResult(RESULT_OK, new Intent().putExtra("finger_detection", "0"));
                    finish();
                    return;
                }
                WeaverApplication.mPref.edit().
                        putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();


            }

            @Override
            public void onFCount() {

                // Rejected fingers are counted only in use and close modes, and the == test acts
                // once. Example: in use mode the fourth rejection makes checkNum 4, which logs out
                // and finishes; in close mode it returns spe_status "1" instead. Web mode never
                // counts, so it waits for a success, an error or back.
                if ("1".equals(isUseFinger)) {

                    checkNum += 1;
                    if (checkNum == 4) {
                        logOut();
                        finish();
                    }
                } else if ("1".equals(isCloseFinger)) {
                    checkNum += 1;
                    if (checkNum == 4) {
                        Intent intent = new Intent();
                        intent.putExtra("spe_status", "1");
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                }

            }
        });

        NBSAppInstrumentation.activityCreateEndIns();
    }


    private void initData() {

        // FingerprintManager exists only from API 23. Older devices, and ones without a sensor,
        // get a toast and the screen finishes.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            FingerprintManager fingerprintManager=(FingerprintManager)getSystemService(FINGERPRINT_SERVICE);
            if(fingerprintManager==null || !fingerprintManager.isHardwareDetected()){
                Toast.makeText(getBaseContext(), LanguageUtil.getText(this, "support_finger_remind"),Toast.LENGTH_SHORT).show();
                finish();
            }else {
                if (!fingerprintManager.hasEnrolledFingerprints()){
                    // With no enrolled fingers, a user who had fingerprint login on has it turned
                    // off and is logged out before the screen closes.
                    boolean isOpenNewFinger = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false);
                    if (isOpenNewFinger) {
                        WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                        logOut();
                    }
                    Toast.makeText(getBaseContext(),LanguageUtil.getText(this, "no_finger_sample"),Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }else {
            Toast.makeText(getBaseContext(),LanguageUtil.getText(this, "support_finger_remind"),Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void initHeader() {
        try {
            // The avatar is stored as a JSON string, and its media_id is appended to the server's
            // media URL and loaded as a circle with a default portrait. An empty avatar skips
            // loading, and bad JSON is only printed, so head_image keeps whatever the layout gives
            // it.
            String userString = WeaverApplication.config.contacts.avatar;
            if (!TextUtils.isEmpty(userString)) {
                JSONObject userJ = new JSONObject(userString);
                String mediaId = ActivityUtil.getDataFromJson(userJ, "media_id");
                String url = WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + mediaId;
                GlideUtil.getInstance().loadCicle(FingerLoginActivity.this, head_image, url, R.drawable.rc_default_portrait);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        head_image = (ImageView) findViewById(R.id.user_head);
        ImageView fp_ic = (ImageView) findViewById(R.id.fp_ic);
        fp_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tapping the fingerprint icon reopens the dialog. It creates the dialog if needed
                // and re-registers a listener that behaves like the one from onCreate.
                if (fingerConfirmDialogFragment == null)
                    fingerConfirmDialogFragment = FingerConfirmDialogFragment.newInstance();
                fingerConfirmDialogFragment.setConfirmLister(new FingerConfirmDialogFragment.onConfirmLister() {
                    @Override
                    public void onSuccess() {
                        if ("1".equals(isCloseFinger)) {
                            WeaverApplication.mPref.edit().
                                    putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                        }
                        if ("1".equals(isUseFinger)) {
                            WeaverApplication.mPref.edit().
                                    putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", true).commit();
                        }
                        if ("1".equals(fromWebUseFinger)) {
                            setResult(RESULT_OK, new Intent().putExtra("finger_detection", "1"));
                        }
                        fingerConfirmDialogFragment.dismiss();
                        finish();
                    }

                    @Override
                    public void onFailed() {
                        if ("1".equals(isCloseFinger)) {
                            return;
                        } else if ("1".equals(isUseFinger)) {
                            return;
                        }
                        if ("1".equals(fromWebUseFinger)) {
                            setResult(RESULT_OK, new Intent().putExtra("finger_detection", "0"));
                            finish();
                            return;
                        }
                        WeaverApplication.mPref.edit().
                                putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                    }

                    @Override
                    public void onFCount() {
                        if ("1".equals(isUseFinger)) {
                            checkNum += 1;
                            if (checkNum == 4) {
                                logOut();
                                finish();
                            }
                        } else if ("1".equals(isCloseFinger)) {
                            checkNum += 1;
                            if (checkNum == 4) {
                                Intent intent = new Intent();
                                intent.putExtra("spe_status", "1");
                                setResult(Activity.RESULT_OK, intent);
                                finish();

                            }
                        }
                    }
                });
                // Shown under the same tag as in onResume.
                fingerConfirmDialogFragment.show(getSupportFragmentManager(), "myAlert");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the screen in every mode. Use mode turns fingerprint login off and logs out,
        // and web mode returns finger_detection "0". Close mode returns spe_status "1", the same
        // result as four rejected fingers. finish runs after the branches, and false is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("1".equals(isUseFinger)) {
                WeaverApplication.mPref.edit().
                        putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
            }
            if ("1".equals(fromWebUseFinger)) {
                setResult(RESULT_OK, new Intent().putExtra("finger_detection", "0"));
                finish();
            }
            if ("1".equals(isCloseFinger)) {
                Intent intent = new Intent();
                intent.putExtra("spe_status", "1");
                setResult(Activity.RESULT_OK, intent);
            }


            if ("1".equals(isUseFinger)) {
                logOut();
            }
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void logOut() {
        // The flag is cleared only if the logout call does not throw; any exception is printed and
        // swallowed.
        try {
            SsoLoginUtil.logoutAndGoToNativeOrSsoLogin(FingerLoginActivity.this, false, true);
            WeaverApplication.mPref.edit().
                    putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The dialog is shown on each resume and dismissed on each pause. Its scan, started in
        // onViewCreated and restarted in the dialog's own onResume, therefore runs only while this
        // screen is in front.
        fingerConfirmDialogFragment.show(getSupportFragmentManager(), "myAlert");
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onPause() {
        super.onPause();
        fingerConfirmDialogFragment.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static flag lets startFingerLogin launch the prompt again.
        isShowFinger = false;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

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

package weaver.fw.com;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalmevel.platform.PrivacyActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.io.File;

import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.bean.WelcomeInfo;
import weaver.fw.com.util.CacheAPI;
import weaver.fw.com.util.CacheRespCallback;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The launcher: shows the server's welcome picture, asks for the agreement to the privacy policy
 * (PrivacyActivity, once for the server; declining closes the app), then leads on to setting the server address
 * when none is set, to the login screen, or to the main screen when the user is still logged in
 * (after the face check when face unlock is on). Extras: isFromApp (opened again from inside the
 * app) and share_form_brower (files shared into the app, handed on).
 */
public class WelcomeActivity extends BaseActivity {

    /** set once the app went through its start screen; the unlock screens open only after it */
    public static boolean isOnCreate = false;

    private static final int FACE_CODE = 3220;
    private static final int PRIVACY_CODE = 7248;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_layout);
        isOnCreate = true;
        showWelcomePicture();

        String server = WeaverApplication.application.getServerAddress();
        if (StringUtils.isNotEmpty(server) && ActivityUtil.isAgressPrivacyAllOver("", false)) {
            // the agreement given before any server was set is the one for the server set after it
            ActivityUtil.setAgreePrivacyAllOver("", false);
            ActivityUtil.setAgreePrivacyAllOver(server, true);
        }
        if (!ActivityUtil.isAgressPrivacyAllOver(server, false)) {
            // the privacy policy is agreed to (once for the server) before the app can be used
            Intent privacy = new Intent(this, PrivacyActivity.class);
            privacy.putExtra("url", "https://www.vendor.example/emobileprivacypolicy.html?languageId="
                    + SPUtil.getInstance(this).getCurrentLanguageTag());
            startActivityForResult(privacy, PRIVACY_CODE);
            return;
        }
        leadOn(server);
    }

    private void leadOn(String server) {
        if (StringUtils.isEmpty(server)) {
            next(ServerActivity.class);
        } else if (!isLoggedIn()) {
            next(LoginActivity.class);
        } else if (WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false)) {
            ActivityUtil.openFaceVertify(this, FACE_CODE, null, 0, 0);
        } else {
            next(MainActivity.class);
        }
    }

    /** logged in: the last session was not logged out and its user is known */
    private boolean isLoggedIn() {
        return !WeaverApplication.mPref.getBoolean("isLogOut", true)
                && WeaverApplication.config != null
                && WeaverApplication.config.contacts != null
                && StringUtils.isNotEmpty(WeaverApplication.config.contacts.userId);
    }

    private void next(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("server", WeaverApplication.application.getServerAddress());
        Bundle share = getIntent().getBundleExtra("share_form_brower");
        if (share != null) {
            intent.putExtra("share_form_brower", share);
        }
        startActivity(intent);
        finish();
    }

    /** the welcome picture saved with the server's settings (a local file once downloaded) */
    private void showWelcomePicture() {
        final ImageView bg = (ImageView) findViewById(R.id.welcome_bg);
        CacheAPI.get(new CacheRespCallback<SettingInfo>(this) {
            @Override
            public void onResponse(SettingInfo info) {
                if (WeaverApplication.settingInfo == null) {
                    WeaverApplication.settingInfo = info;
                }
                WelcomeInfo welcome = info == null ? null : info.getWelcome_info();
                if (welcome != null && StringUtils.isNotEmpty(welcome.getWelcome_bg_img())
                        && new File(welcome.getWelcome_bg_img()).exists()) {
                    bg.setImageBitmap(BitmapFactory.decodeFile(welcome.getWelcome_bg_img()));
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PRIVACY_CODE) {
            if (resultCode == RESULT_OK) {
                String server = WeaverApplication.application.getServerAddress();
                ActivityUtil.setAgreePrivacyAllOver(server, true);
                leadOn(server);
            } else {
                finish();
            }
        } else if (requestCode == FACE_CODE) {
            if (resultCode == RESULT_OK && data != null && data.getBooleanExtra("isSuccess", false)) {
                next(MainActivity.class);
            } else {
                baseLogOut();
                finish();
            }
        }
    }
}

package weaver.fw.com;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.example.base.PBaseActivity;
import com.example.base.TextFontUtil;

import weaver.fw.com.util.LocalManageUtil;

/**
 * The base of the screens that are plain AppCompat activities (the login screens and the call
 * screens): the user's language and text size, the orientation the server allows and the
 * screenshot block, as the app's other screens have them.
 */
public class AppCompatBaseActivity extends PBaseActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration configTemp = newBase.getResources().getConfiguration();
        TextFontUtil.setFontScale(configTemp);
        Context configurationContext = newBase.createConfigurationContext(configTemp);
        super.attachBaseContext(LocalManageUtil.setLocal(configurationContext));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (WeaverApplication.config != null && WeaverApplication.config.enable_autogiration) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // screenshots stay blocked while the user is logged in
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot
                && !WeaverApplication.mPref.getBoolean("isLogOut", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}

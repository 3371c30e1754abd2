package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.platform.PrivacyActivity;
import com.zalmevel.platform.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.bean.Config;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher asks for the privacy agreement, then leads to the server setting, the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Intent next() {
        ActivityUtil.setAgreePrivacyAllOver(WeaverApplication.application.getServerAddress(), true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        assertTrue(WelcomeActivity.isOnCreate);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void withoutServerOpensServerSetting() {
        assertEquals(ServerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void withServerLoggedOutOpensLoginWithServer() {
        WeaverApplication.application.setServerAddress("http://127.0.0.1:8999/emp");
        Intent next = next();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8999/emp", next.getStringExtra("server"));
        assertEquals("http://127.0.0.1:8999", WeaverApplication.application.getServerAddressNoEmp());
    }

    @Test
    public void loggedInOpensMain() {
        WeaverApplication.application.setServerAddress("http://127.0.0.1:8999/emp");
        WeaverApplication.config = new Config();
        WeaverApplication.config.contacts.userId = "7";
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void privacyIsAgreedFirstAndDecliningCloses() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent privacy = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());
        PrivacyActivity screen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        screen.findViewById(R.id.agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(welcome).receiveResult(privacy, Activity.RESULT_OK, null);
        assertEquals(ServerActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ActivityUtil.isAgressPrivacyAllOver("", false));

        WeaverApplication.application.setServerAddress("http://127.0.0.1:8999/emp"); // the server set next isn't asked for
        for (int start = 0; start < 2; start++) {
            WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        }

        WeaverApplication.application.setServerAddress("http://127.0.0.1:8998/emp"); // another server asks again
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(again.isFinishing());
        for (Intent i = shadowOf(again).getNextStartedActivity(); i != null; i = shadowOf(again).getNextStartedActivity()) {
            assertEquals(PrivacyActivity.class.getName(), i.getComponent().getClassName()); // nothing led on
        }
    }
}

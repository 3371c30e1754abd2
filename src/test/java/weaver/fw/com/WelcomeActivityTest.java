package weaver.fw.com;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.bean.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the launcher leads to the server setting, the login or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Intent next() {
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
}

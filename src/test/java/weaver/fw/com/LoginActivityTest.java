package weaver.fw.com;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zalmevel.platform.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in against the back-end stand-in opens the main screen and keeps the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginOpensMain() throws Exception {
        BackendServer backend = new BackendServer();
        int port = backend.start(0);
        try {
            String server = "http://127.0.0.1:" + port + "/emp";
            WeaverApplication.application.setServerAddress(server);
            ActivityUtil.setAgreePrivacyAllOver(server, true);
            Intent intent = new Intent(WeaverApplication.application, LoginActivity.class).putExtra("server", server);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            ((EditText) login.findViewById(R.id.et_username)).setText("zhangsan");
            ((EditText) login.findViewById(R.id.et_userpassword)).setText("zs123456");
            login.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            for (int i = 0; i < 400 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(login).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1", WeaverApplication.application.getBaseUserId());
            assertFalse(WeaverApplication.mPref.getBoolean("isLogOut", true));
        } finally {
            backend.stop();
        }
    }
}

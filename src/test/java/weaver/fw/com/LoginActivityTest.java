package weaver.fw.com;

import android.widget.TextView;

import com.zalmevel.platform.util.ActivityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Logging in against the back-end stand-in opens the main screen, which keeps the session and downloads the base data. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginOpensMain() throws Exception {
        TestBackend backend = TestBackend.start();
        try {
            LoginActivity login = backend.login("zhangsan", "zs123456");
            assertEquals("忘记密码", ((TextView) login.findViewById(R.id.tv_find_password)).getText().toString());
            assertEquals("新用户注册", ((TextView) login.findViewById(R.id.tv_new_register)).getText().toString());
            assertNotNull(backend.next);
            assertEquals(MainActivity.class.getName(), backend.next.getComponent().getClassName());
            assertEquals("1", WeaverApplication.application.getBaseUserId());
            assertFalse(WeaverApplication.mPref.getBoolean("isLogOut", true));
            // the server's search settings are kept for the search screens
            assertNotNull(ObjectToFile.readObject(WeaverApplication.application, "search_info", ""));

            // the main screen downloads the base data: the user's companies, then "first_SyncHrm" turns false
            Robolectric.buildActivity(MainActivity.class, backend.next).setup();
            assertNotNull(TestBackend.waitFor(() -> ObjectToFile.readObject(WeaverApplication.application, "company_list", ""), 10000));
            assertTrue(TestBackend.waitFor(() -> !WeaverApplication.mPref.getBoolean(
                    ActivityUtil.getKeyWithServerAndUser("first_SyncHrm"), true), 10000));
        } finally {
            backend.stop();
        }
    }
}

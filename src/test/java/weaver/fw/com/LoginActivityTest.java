package weaver.fw.com;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Logging in against the back-end stand-in opens the main screen and keeps the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginOpensMain() throws Exception {
        TestBackend backend = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            assertNotNull(backend.next);
            assertEquals(MainActivity.class.getName(), backend.next.getComponent().getClassName());
            assertEquals("1", WeaverApplication.application.getBaseUserId());
            assertFalse(WeaverApplication.mPref.getBoolean("isLogOut", true));
        } finally {
            backend.stop();
        }
    }
}

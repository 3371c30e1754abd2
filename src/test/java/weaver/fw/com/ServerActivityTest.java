package weaver.fw.com;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Setting the server: the address is cleaned, the server's settings fetched, and the login opens. */
@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {

    @Test
    public void setsTheServerAndOpensLogin() throws Exception {
        BackendServer backend = new BackendServer();
        int port = backend.start(0);
        try {
            ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
            // the title stands on the header bar at the top of the screen
            Tabs.assertOnBar(activity.findViewById(android.R.id.content), activity.findViewById(R.id.head_layout),
                    activity.findViewById(R.id.tv_title));
            ((EditText) activity.findViewById(R.id.server_edit)).setText("127.0.0.1:" + port + "//");
            activity.findViewById(R.id.btn_login).performClick();
            Intent next = null;
            for (int i = 0; i < 200 && next == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("http://127.0.0.1:" + port + "/emp", WeaverApplication.application.getServerAddress());
            assertEquals("http://127.0.0.1:" + port + "/emp", next.getStringExtra("server"));
            assertNotNull(WeaverApplication.settingInfo);
        } finally {
            backend.stop();
        }
    }
}

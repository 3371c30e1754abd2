package weaver.fw.com;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.talrilia.imkit.widget.UpdateDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** a newer client release on the server: the main screen after the login offers the update with its log */
    @Test
    public void newerReleaseIsOffered() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            JsonObject release = b.server.store().object("client_release");
            release.addProperty("version", "1.0.1");
            release.addProperty("log", "修复了消息提醒");
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            Fragment dialog = TestBackend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("jayne"), 10000);
            assertNotNull(dialog);
            assertEquals(UpdateDialogFragment.class, dialog.getClass());
            TextView log = ((UpdateDialogFragment) dialog).getDialog().findViewById(R.id.textlog);
            assertEquals("修复了消息提醒", log.getText().toString().trim());
        } finally {
            b.stop();
        }
    }
}

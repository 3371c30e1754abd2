package weaver.fw.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyStore;

import javax.crypto.spec.SecretKeySpec;

import server.BackendServer;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the server: the address is cleaned, the server's settings fetched (a certificate imported when they ask for one), and the login opens. */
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

    /** A server that asks for a certificate: the chosen PKCS12 file's password, typed in the dialog, is kept encrypted under the file's path. */
    @Test
    public void keepsTheImportedCertificatesPasswordEncrypted() throws Exception {
        BackendServer backend = new BackendServer();
        backend.store().object("settings").getAsJsonObject("config_info").addProperty("authenticatorCertType", "1");
        int port = backend.start(0);
        try {
            File cert = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mine.p12");
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setEntry("mine", new KeyStore.SecretKeyEntry(new SecretKeySpec(new byte[16], "AES")),
                    new KeyStore.PasswordProtection("cert-pass".toCharArray()));
            try (FileOutputStream out = new FileOutputStream(cert)) {
                store.store(out, "cert-pass".toCharArray());
            }
            ServerActivity activity = Robolectric.buildActivity(ServerActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.server_edit)).setText("127.0.0.1:" + port);
            activity.findViewById(R.id.btn_login).performClick();
            ShadowActivity.IntentForResult chooser = null;
            for (int i = 0; i < 200 && chooser == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
                chooser = shadowOf(activity).getNextStartedActivityForResult();
            }
            assertNotNull(chooser);
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cert)));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) shadowOf(dialog).getView()).setText("cert-pass");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(cert.getPath(), WeaverApplication.mPref.getString("certPath", null));
            String kept = WeaverApplication.mPref.getString(cert.getPath(), null);
            assertNotNull(kept);
            assertNotEquals("cert-pass", kept);
            assertEquals("cert-pass", ConcealManager.getInstance(activity).decrypt(kept, activity.getString(R.string.strkey)));
            assertTrue(activity.isFinishing());                          // on to the login
        } finally {
            backend.stop();
        }
    }
}

package weaver.fw.com.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import weaver.fw.com.PortalTabTest;
import weaver.fw.com.TestBackend;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * Scanning a code from the album: the text goes to scan/client/action/convert (CommonRequest), and
 * the action the server names is done: an address of the server opens in the app's web view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanningRequestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = folder.newFile("qr.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** picks a picture of the code from the album on the scanning screen; returns the screen it opened */
    private Intent scanFromAlbum(String text) throws Exception {
        ScanningActivity scan = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        shadowOf(scan).clearNextStartedActivities();
        // a moment after the screen opened (the picker ignores taps in quick succession)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        scan.findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(pick.intent, shadowOf(scan).getNextStartedActivity());

        LocalMedia picture = new LocalMedia();
        picture.setPath(qrPicture(text).getPath());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picture))));
        return TestBackend.waitFor(() -> shadowOf(scan).getNextStartedActivity(), 10000);
    }

    @Test
    public void aServerAddressFromTheAlbumOpensInTheWebView() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            String page = b.address + "/spa/workflow/static4mobile/index.html";
            Intent opened = scanFromAlbum(page);
            assertNotNull(opened);
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(page, opened.getStringExtra("url"));
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }

    @Test
    public void aPcLoginCodeOpensTheScanLoginPageWhichConfirmsIt() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            Intent opened = scanFromAlbum("/passport/scanlogin/doscan?loginkey=pc42");
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            String page = PortalTabTest.fetch(opened.getStringExtra("url"), null);
            assertTrue(page, page.contains("张三，确认登录电脑端？"));
            // the page's confirm link, as the web view follows it
            String confirm = page.substring(page.indexOf("href=\"") + 6, page.indexOf("\">确认登录")).replace("&amp;", "&");
            String done = PortalTabTest.fetch(b.address.replace("/emp", "") + confirm, null);
            assertTrue(done, done.contains("已登录电脑端"));
            assertEquals("1", b.server.store().find("qc_logins", "loginkey", "pc42").get("user_id").getAsString());
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }
}

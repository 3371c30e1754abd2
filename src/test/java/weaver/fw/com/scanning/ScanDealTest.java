package weaver.fw.com.scanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.ContactItem;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import weaver.fw.com.scanning.dealscan.AddCardDeal;
import weaver.fw.com.scanning.dealscan.ClientDefaultDeal;

/**
 * Scanning a code: reading it from a picture, and what the default action does with the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanDealTest {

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

    @Test
    public void codeInAPictureIsRead() throws Exception {
        assertEquals("https://127.0.0.1/emp/scan?id=7", QRCodeDecoder.syncDecodeQRCode(qrPicture("https://127.0.0.1/emp/scan?id=7").getPath()));

        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        File file = folder.newFile("blank.png");
        FileOutputStream out = new FileOutputStream(file);
        blank.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        assertNull(QRCodeDecoder.syncDecodeQRCode(file.getPath()));
    }

    @Test
    public void defaultActionOpensAddressesAndShowsPlainText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClientDefaultDeal deal = (ClientDefaultDeal) DealFactory.createDealAction(0);
        TextView link = new TextView(activity);
        RelativeLayout edit = new RelativeLayout(activity);
        edit.setVisibility(View.GONE);
        Button browser = new Button(activity);
        deal.setView(link, edit, browser);

        deal.deal(activity, "http://127.0.0.1/page", "http://127.0.0.1", "", 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", opened.getStringExtra("url"));
        assertEquals(View.GONE, edit.getVisibility());

        deal.deal(activity, "just some words", "http://127.0.0.1", "", 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(View.GONE, browser.getVisibility());
        assertEquals("just some words", link.getText().toString());
    }

    @Test
    public void businessCardNeedsBothMarkersAndKeepsExtraFields() throws Exception {
        String card = "BEGIN:VCARD\nN:Li Lei\nTEL;CELL:138:00\nTITLE:Engineer\nX-Room:301\nEND:VCARD";
        ContactItem item = AddCardDeal.praseVcard(card);
        assertNotNull(item);
        assertEquals("Li Lei", item.lastname);
        assertEquals("138", item.mobile);
        assertEquals("Engineer", item.jobtitle);
        JSONArray custom = new JSONArray(item.custominfo);
        assertEquals(1, custom.length());
        assertEquals("Room", custom.getJSONObject(0).getString("name"));
        assertEquals("301", custom.getJSONObject(0).getString("value"));

        assertNull(AddCardDeal.praseVcard("N:Li Lei\nEND:VCARD"));
        assertTrue(DealFactory.createDealAction(5) instanceof AddCardDeal);
    }
}

package cc.zensator.lib.qr.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrImageViewTest {
    private static final String KEY = "YOUR_RSA_PRIVATE_KEY";

    /** The code as the screen shows it: on the white page, with a quiet zone around it. */
    private static String decodeQr(Bitmap qr) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(qr.getWidth() + 80, qr.getHeight() + 80, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(android.graphics.Color.WHITE);
        canvas.drawBitmap(qr, 40, 40, null);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String desDecrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    @Test
    public void showsEncryptedPayloadAndRefreshesAfterThirtySeconds() throws Exception {
        QrImageView view = new QrImageView(RuntimeEnvironment.getApplication());
        String payload = "{\"employee_no\":\"E001\",\"card_no\":\"0000000255\"}";
        view.setParameter(payload, null, 0.2f, KEY);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap first = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(400, first.getWidth());
        assertEquals(payload, desDecrypt(decodeQr(first)));

        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        Bitmap second = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotSame(first, second);
        view.destroy();
    }

    @Test
    public void emptyContentOrSizeGivesNoBitmap() {
        assertNull(QRCodeUtil.createQRCodeBitmap("", 200));
        assertNull(QRCodeUtil.createQRCodeBitmap("x", 0));
        assertNotNull(QRCodeUtil.createQRCodeBitmap("x", 200));
    }
}

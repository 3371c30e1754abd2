package weaver.fw.com;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.platform.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The user's own QR card: a vCard of the signed-in user with the em-userid line, which the app's
 * scanner (AddCardDeal) opens as this user's person card.
 */
public class MyQrCodeActivity extends BaseActivity {

    private static final int QR_SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        ((TextView) findViewById(R.id.tv_title)).setText(LanguageUtil.getText(this, "my_qr_code"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Menu menu = (Menu) getIntent().getSerializableExtra("menu");
        if (menu != null) {
            findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
        }
        Contacts contacts = WeaverApplication.config == null ? null : WeaverApplication.config.contacts;
        if (contacts == null || StringUtils.isEmpty(contacts.userId)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.qr_user_name)).setText(contacts.userName);
        try {
            ((ImageView) findViewById(R.id.qr_code_image)).setImageBitmap(encode(toVcard(contacts)));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /** the user's card in the vCard lines the scanner reads */
    static String toVcard(Contacts contacts) {
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\nVERSION:3.0\n");
        sb.append("N:").append(nonNull(contacts.userName)).append('\n');
        if (StringUtils.isNotEmpty(contacts.mobile)) {
            sb.append("TEL;CELL:").append(contacts.mobile).append('\n');
        }
        if (StringUtils.isNotEmpty(contacts.email)) {
            sb.append("EMAIL:").append(contacts.email).append('\n');
        }
        sb.append("em-userid:").append(contacts.userId).append('\n');
        sb.append("END:VCARD");
        return sb.toString();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static Bitmap encode(String text) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}

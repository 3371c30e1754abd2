package com.nj.wellsign.young.verticalScreen.hq.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;

import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.addsign.AddSignActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.nj.wellsign.young.wellsignsdk.floatingeditor.FloatEditorActivity;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WellSignVerticalActivity;

/**
 * A handwritten signature: the signing screen's 签名 button opens the signature list, its
 * add cell the writing pad; the saved signature (picture plus stroke file) comes back to the
 * screen as onHqActivityResult expects it, and the list offers it next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobTest {
    private TestBackend backend;

    @Before
    public void login() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    /** Writes a signature on the pad; the list hands it back to the screen. */
    private static void padSignature(WellSignVerticalActivity screen) {
        screen.findViewById(R.id.ll_sign_hq).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(screen).getNextStartedActivityForResult();
        SignManageActivity list = Robolectric.buildActivity(SignManageActivity.class, toList.intent).setup().get();
        ((GridView) list.findViewById(R.id.gv_sign)).performItemClick(null, 0, 0);   // the add cell
        ShadowActivity.IntentForResult toPad = shadowOf(list).getNextStartedActivityForResult();
        AddSignActivity pad = Robolectric.buildActivity(AddSignActivity.class, toPad.intent).setup().visible().get();
        InkJobTest.stroke(pad.findViewById(R.id.sign_pad), 20, 40, 120, 60);
        pad.findViewById(R.id.tv_save_sign).performClick();
        shadowOf(list).receiveResult(toPad.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        shadowOf(screen).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** The records the save wrote into the file's metadata (one Base64 JSON entry per key the index lists). */
    private static List<JSONObject> records(PDDocument d) throws Exception {
        PDDocumentInformation info = d.getDocumentInformation();
        JSONArray keys = new JSONArray(new String(Base64.decode(info.getCustomMetadataValue("hqmetadatav1.0.0"), Base64.DEFAULT)));
        List<JSONObject> records = new ArrayList<>();
        for (int k = 0; k < keys.length(); k++) {
            records.add(new JSONObject(new String(Base64.decode(info.getCustomMetadataValue(keys.getString(k)), Base64.DEFAULT))));
        }
        records.sort(Comparator.comparingInt(r -> r.optInt("type")));
        return records;
    }

    /** The screen over the reader's page area: the white page, dark pixels only in the heading's box, and some there. */
    private static boolean whitePageWithHeading(View reader, Rect page, Rect heading) {
        Bitmap screen = Bitmap.createBitmap(reader.getWidth(), reader.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        int[] at = new int[2];
        reader.getLocationInWindow(at);
        canvas.translate(-at[0], -at[1]);
        reader.getRootView().draw(canvas);
        int dark = 0;
        for (int y = page.top; y < page.bottom; y++) {
            for (int x = page.left; x < page.right; x++) {
                int p = screen.getPixel(x, y);
                if (heading.contains(x, y)) {
                    dark += Color.red(p) < 128 ? 1 : 0;
                } else if (p != Color.WHITE) {
                    return false;
                }
            }
        }
        return dark > 20;
    }

    /** A 3-page A4 file paged forward, back and by jumps (the label follows), page 1 shown under the ink with its
     *  heading at its place, then ink, a signature, a 120×80 picture, a text box and a date stamp on page 1, saved: the reloaded page holds them, the picture at its
     *  own aspect, and each but the date has its record, the ink's in page points. Text is fitted to its box by
     *  measuring it, so the test draws with real text measurement. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagedThenInkSignaturePictureTextAndDateAreSavedWithTheirRecords() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("placed.pdf", 3);
        float headingWidth;
        try (PDDocument d = PDDocument.load(Files.readAllBytes(pdf.toPath()))) {   // page 1's heading at (72, 770)
            PDType0Font font = PDType0Font.load(d, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
            try (PDPageContentStream s = new PDPageContentStream(d, d.getPage(0))) {
                s.beginText();
                s.setFont(font, 40);
                s.newLineAtOffset(72, 770);
                s.showText("CONTRACT");
                s.endText();
            }
            headingWidth = font.getStringWidth("CONTRACT") / 1000 * 40;
            d.save(pdf);
        }
        WellSignVerticalActivity a = OpenJobTest.openBehindTheChecks(pdf);
        OpenJobTest.pageShown();
        a.findViewById(R.id.ll_next_page_hq).performClick();
        OpenJobTest.pageShown();
        a.findViewById(R.id.ll_next_page_hq).performClick();
        OpenJobTest.pageShown();                                     // each page laid out once: its size is known
        assertEquals("3/3", OpenJobTest.label(a));
        a.findViewById(R.id.ll_pre_page_hq).performClick();          // 上一页
        assertEquals("2/3", OpenJobTest.label(a));
        a.jumpToPage(2);
        assertEquals("3/3", OpenJobTest.label(a));
        a.jumpToPage(0);
        assertEquals("1/3", OpenJobTest.label(a));
        OpenJobTest.pageShown();
        View reader = OpenJobTest.ink().getPageContainer();          // page 1's area shows the white page, the
        Rect bounds = OpenJobTest.ink().getPageView().bounds;        // heading where the file puts it
        Rect area = new Rect(bounds);
        assertTrue(area.intersect(0, 0, reader.getWidth(), reader.getHeight()));
        float pageScale = OpenJobTest.ink().getPageView().clampToZoomMin(1f);
        float below = PDRectangle.A4.getHeight() - 770;              // the baseline, from the page's top
        Rect heading = new Rect((int) (bounds.left + 72 * pageScale) - 2, (int) (bounds.top + (below - 40) * pageScale) - 2,
                (int) (bounds.left + (72 + headingWidth) * pageScale) + 2, (int) (bounds.top + (below + 10) * pageScale) + 2);
        assertTrue(TestBackend.waitFor(() -> whitePageWithHeading(reader, area, heading), 10000));

        a.findViewById(R.id.ll_comment_hq).performClick();           // 批注: ink
        InkJobTest.stroke(OpenJobTest.ink(), 60, 160, 260, 360);
        float scale = OpenJobTest.ink().getPageView().clampToZoomMin(1f);
        float top = OpenJobTest.ink().getPageView().bounds.top;
        padSignature(a);

        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "seal.png");
        Bitmap red = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // taps are locked for 500 ms after a result
        a.findViewById(R.id.ll_pic_hq).performClick();              // 图片 → 从相册获取
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_select_pic).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(a).getNextStartedActivityForResult();
        // the album hands back the picked picture
        shadowOf(a).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().putExtra("extra_file_uri", png.getPath()));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        a.findViewById(R.id.ll_text_hq).performClick();              // 文字
        FloatEditorActivity editor = Robolectric.buildActivity(FloatEditorActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.et_content)).setText("同意 OK 42");
        editor.findViewById(R.id.tv_submit).performClick();

        a.insertHQTimestamp(4, null, null);                          // 日期 (sign_date)
        assertEquals(0, SaveJobTest.save(a));

        try (PDDocument d = PDDocument.load(pdf)) {
            PDPage page = d.getPage(0);
            int images = 0;
            for (COSName name : page.getResources().getXObjectNames()) {
                if (page.getResources().getXObject(name) instanceof PDImageXObject) images++;
            }
            assertEquals(1, images);                                 // the picture
            String ops = new String(page.getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(ops.contains(" c\n") || ops.contains(" l\n"));   // the signature's strokes
            Matcher placed = Pattern.compile("([\\d.]+) 0 0 ([\\d.]+) [\\d.]+ [\\d.]+ cm\\n/\\w+ Do").matcher(ops);
            assertTrue(ops, placed.find());                          // the picture, 3:2 as it was chosen
            assertEquals(1.5, Float.parseFloat(placed.group(1)) / Float.parseFloat(placed.group(2)), 0.02);

            List<JSONObject> records = records(d);                  // signature 0, picture 1, text 2, ink 3; the
            assertEquals(4, records.size());                        // date stamp is editable text, which gets none
            for (int k = 0; k < 4; k++) {
                assertEquals(k, records.get(k).getInt("type"));
                assertEquals(0, records.get(k).getInt("pageNum"));
            }
            JSONObject picture = records.get(1).getJSONObject("signPosition");
            assertEquals(1.5, picture.getDouble("width") / picture.getDouble("height"), 0.02);
            JSONObject ink = records.get(3).getJSONObject("signPosition");   // the ink's box in page points, from the top
            assertEquals(60 / scale, ink.getDouble("x"), 2);
            assertEquals((160 - top) / scale, ink.getDouble("y"), 0.5);   // from the page's own top
            assertEquals(200 / scale, ink.getDouble("width"), 2);
            assertEquals(200 / scale, ink.getDouble("height"), 2);
            String text = new PDFTextStripper().getText(d);
            assertTrue(text, text.contains("同意 OK 42"));
            assertTrue(text, text.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        }
        assertEquals(1, WellSign.getInstance(null).getPDFBitmap(0, 0, 1, pdf.getPath()).size());
    }

    /** Left after 签字 (neither a flow nor a save), the screen hands its item back to the page that opened it: 9013. */
    @Test
    public void screenLeftAfterSigningHandsItsItemBack() throws Exception {
        WellSignVerticalActivity a = InkJobTest.openBoundScreen();
        Method click = WellSignVerticalActivity.class.getDeclaredMethod("itemClick", JSONObject.class);
        click.setAccessible(true);
        click.invoke(a, new JSONObject("{\"name\":\"签字\",\"type\":\"sign_sign\"}"));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(a.isFinishing());
        assertEquals(9013, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("params").contains("sign_sign"));
    }

    @Test
    public void handwrittenSignatureIsWrittenSavedAndOfferedAgain() throws Exception {
        WellSignVerticalActivity screen = InkJobTest.openBoundScreen();
        screen.findViewById(R.id.ll_sign_hq).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SignManageActivity.class.getName(), toList.intent.getComponent().getClassName());
        assertEquals(4, toList.requestCode);

        ActivityController<SignManageActivity> list = Robolectric.buildActivity(SignManageActivity.class, toList.intent).setup();
        GridView grid = list.get().findViewById(R.id.gv_sign);
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(null, 0, 0);                       // the add cell
        ShadowActivity.IntentForResult toPad = shadowOf(list.get()).getNextStartedActivityForResult();
        AddSignActivity pad = Robolectric.buildActivity(AddSignActivity.class, toPad.intent).setup().visible().get();
        InkJobTest.stroke(pad.findViewById(R.id.sign_pad), 20, 40, 120, 60);
        pad.findViewById(R.id.tv_save_sign).performClick();
        assertTrue(pad.isFinishing());

        shadowOf(list.get()).receiveResult(toPad.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertTrue(list.get().isFinishing());
        Intent result = shadowOf(list.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        String picture = result.getStringExtra("extra_file_uri");
        File strokes = new File(picture.substring(0, picture.lastIndexOf(".")));
        assertTrue(BitmapFactory.decodeFile(picture) != null);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(strokes.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, json.getJSONArray("lineArray").length());

        SignManageActivity again = Robolectric.buildActivity(SignManageActivity.class, toList.intent).setup().get();
        GridView grid2 = again.findViewById(R.id.gv_sign);
        assertEquals(cells + 1, grid2.getAdapter().getCount());
        grid2.performItemClick(null, 1, 1);
        assertEquals(picture, shadowOf(again).getResultIntent().getStringExtra("extra_file_uri"));
    }
}

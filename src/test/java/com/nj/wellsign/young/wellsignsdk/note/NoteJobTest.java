package com.nj.wellsign.young.wellsignsdk.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.quill.ImageAnnotation;
import com.nj.wellsign.young.verticalScreen.hq.display.InkJobTest;
import com.nj.wellsign.young.verticalScreen.hq.display.OpenJobTest;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.addsign.EditImageActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.PhotoListForSealActivity;
import com.nj.wellsign.young.wellsignsdk.util.SignState;
import com.nj.wellsign.young.wellsignsdk.view.HqTitleBar;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weaver.fw.com.TestBackend;

/**
 * The landscape note screen, behind the licence checks (set by the test as a granted check
 * leaves them): ink and pictures placed, pages added (blank or from a template) and deleted, then
 * submitted into the file.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteJobTest {

    /** The note screen on the file (with the host's extras), behind the checks, once its first page is shown. */
    private static NoteActivity open(File pdf, Intent extras) throws Exception {
        OpenJobTest.behindTheChecks();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtras(extras).putExtra("filepath", pdf.getPath());
        NoteActivity a = Robolectric.buildActivity(NoteActivity.class, i).setup().visible().get();
        assertTrue(TestBackend.waitFor(() -> writer(a).getPage() != null && writer(a).getPage().getBackgroundLayer() != null, 10000));
        return a;
    }

    private static HandWriterView writer(NoteActivity a) {
        try {
            Field writer = NoteActivity.class.getDeclaredField("currentWriter");
            writer.setAccessible(true);
            return (HandWriterView) writer.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String label(NoteActivity a) {
        return ((TextView) a.findViewById(R.id.tv_page_number)).getText().toString();
    }

    private static void submit(NoteActivity a) throws InterruptedException {
        a.findViewById(R.id.tv_send).performClick();                 // 提交
        assertTrue(TestBackend.waitFor(a::isFinishing, 10000));
    }

    private static File picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's media store as the album screens query it: one folder holding one picture. */
    public static class MediaStoreOfTheDevice extends ContentProvider {
        static String picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int k = 0; k < row.length; k++) {
                row[k] = projection[k].equals(MediaStore.Images.Media.DATA) ? picture : projection[k].startsWith("count") ? "1" : "Camera";
            }
            c.addRow(row);
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The shown page (its top-left quarter black, the rest white) is drawn from the bitmap's top-left; the ink is saved where it was drawn on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inkAndABlankPageAreSubmittedIntoTheFile() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("note.pdf", 3);
        try (PDDocument d = PDDocument.load(pdf)) {
            PDRectangle box = d.getPage(0).getMediaBox();
            try (PDPageContentStream c = new PDPageContentStream(d, d.getPage(0))) {
                c.addRect(0, box.getHeight() / 2, box.getWidth() / 2, box.getHeight() / 2);
                c.fill();
            }
            d.save(pdf);
        }
        NoteActivity a = open(pdf, new Intent());
        assertEquals("1/3", label(a));
        HandWriterView shown = writer(a);
        int width = shown.pageBitmap.getWidth();
        assertEquals(Color.BLACK, shown.pageBitmap.getPixel(width / 4, shown.pageBitmap.getHeight() / 4));
        assertEquals(Color.WHITE, shown.pageBitmap.getPixel(width * 3 / 4, shown.pageBitmap.getHeight() * 3 / 4));

        a.findViewById(R.id.ll_comment).performClick();              // 批注
        InkJobTest.stroke(a.findViewById(R.id.view_pager), 60, 160, 260, 360);
        for (String to : new String[]{"2/3", "3/3", "2/3", "1/3"}) {   // to page 3, where page 1 leaves the pager, and back
            a.findViewById(to.compareTo(label(a)) > 0 ? R.id.ll_next_page : R.id.ll_pre_page).performClick();
            assertTrue(TestBackend.waitFor(() -> label(a).equals(to), 10000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View screen = a.getWindow().getDecorView();                // a frame, as a device draws, ends the pager's scroll
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(writer(a).bitmap != null && Color.alpha(writer(a).bitmap.getPixel(160, 260)) > 0);   // its ink shown again
        a.findViewById(R.id.add).performClick();                     // 加页
        submit(a);

        try (PDDocument d = PDDocument.load(pdf)) {
            assertEquals(4, d.getNumberOfPages());
            String ops = new String(d.getPage(0).getContents().readAllBytes(), "ISO-8859-1");
            assertTrue(ops, ops.matches("(?s).*\\sm\\s.*\\sl\\s.*\\sh\\s.*\\sf\\s.*"));
            PDRectangle box = d.getPage(0).getMediaBox();
            float scale = width / box.getWidth();                      // the shown page is as wide as its bitmap
            Matcher square = Pattern.compile("([\\d.]+) ([\\d.]+) m\\n([\\d.]+) [\\d.]+ l\\n[\\d.]+ ([\\d.]+) l").matcher(ops);
            assertTrue(ops, square.find());                            // the first point's square, its centre
            float x = (Float.parseFloat(square.group(1)) + Float.parseFloat(square.group(3))) / 2;
            float y = (Float.parseFloat(square.group(2)) + Float.parseFloat(square.group(4))) / 2;
            assertEquals(60 / scale, x, 2);
            assertEquals(box.getHeight() - 160 / scale, y, 2);
        }
    }

    /** 拍照 (the host's camera, then the picture editor) and 相册 (folder, picture, 完成) each place their picture on the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraAndAlbumPicturesAreSubmittedIntoThePage() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("pictures.pdf", 1);
        NoteActivity a = open(pdf, new Intent());
        SignState.pendingText = "weaver.fw.com.fileprovider";       // the host's FileProvider authority
        a.findViewById(R.id.ll_photo).performClick();                // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        picture(new File(Environment.getExternalStorageDirectory(), "seal.png"), Color.BLUE);   // the camera writes its output
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult toEditor = shadowOf(a).getNextStartedActivityForResult();
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, toEditor.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((HqTitleBar) editor.findViewById(R.id.title)).tvRight.performClick();   // 插入图片
        assertTrue(TestBackend.waitFor(editor::isFinishing, 10000));
        shadowOf(a).receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();                     // the page redrawn with the picture on it
        float[] centre = ((ImageAnnotation) writer(a).getPage().getSelected().get(0)).getCenter();
        int drawn = writer(a).bitmap.getPixel((int) centre[0], (int) centre[1]);
        assertTrue(Integer.toHexString(drawn), Color.blue(drawn) > 200 && Color.red(drawn) < 50);

        MediaStoreOfTheDevice.picture = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/red.png"), Color.RED).getPath();
        Robolectric.setupContentProvider(MediaStoreOfTheDevice.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.ll_album).performClick();                // 相册
        ShadowActivity.IntentForResult toAlbum = shadowOf(a).getNextStartedActivityForResult();
        PhotoAlbumForSealActivity album = Robolectric.buildActivity(PhotoAlbumForSealActivity.class, toAlbum.intent).setup().visible().get();
        RecyclerView folders = album.findViewById(R.id.rv_album_list);
        assertTrue(TestBackend.waitFor(() -> folders.getChildCount() == 1, 10000));
        folders.getChildAt(0).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(album).getNextStartedActivityForResult();
        PhotoListForSealActivity list = Robolectric.buildActivity(PhotoListForSealActivity.class, toList.intent).setup().visible().get();
        GridView photos = list.findViewById(R.id.gv_photo_list);
        assertTrue(TestBackend.waitFor(() -> photos.getChildCount() == 1, 10000));
        photos.getChildAt(0).performClick();
        list.findViewById(R.id.tv_done).performClick();              // 完成
        shadowOf(album).receiveResult(toList.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(a).receiveResult(toAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        submit(a);

        try (PDDocument d = PDDocument.load(pdf)) {
            PDPage page = d.getPage(0);
            List<Integer> colours = new ArrayList<>();
            for (COSName name : page.getResources().getXObjectNames()) {
                Bitmap shown = ((PDImageXObject) page.getResources().getXObject(name)).getImage();
                colours.add(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            }
            assertEquals(2, colours.size());
            assertTrue(colours.toString(), colours.contains(Color.RED));
            assertTrue(colours.toString(), colours.stream().anyMatch(c -> Color.blue(c) > 200 && Color.red(c) < 50));
            String ops = new String(page.getContents().readAllBytes(), "ISO-8859-1");
            Matcher placed = Pattern.compile("([\\d.]+) 0 0 ([\\d.]+) ([\\d.]+) ([\\d.]+) cm").matcher(ops);
            for (int k = 0; k < 2; k++) {                            // each centred across the page, where it was placed
                assertTrue(ops, placed.find());
                assertEquals(page.getMediaBox().getWidth() / 2, Float.parseFloat(placed.group(3)) + Float.parseFloat(placed.group(1)) / 2, 2);
            }
        }
    }

    /** 删页 on page 2 of 3 removes that page; 加页 with a template (copyFlag) adds a copy of the template's first page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPageIsDeletedAndATemplatePageAddedThenSubmitted() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("pages.pdf", 3);
        try (PDDocument d = PDDocument.load(pdf)) {
            for (int k = 0; k < 3; k++) {
                try (PDPageContentStream c = new PDPageContentStream(d, d.getPage(k))) {
                    c.addRect(10 * (k + 1), 10, 5, 5);              // each page's own mark
                    c.fill();
                }
            }
            d.save(pdf);
        }
        File template = new File(pdf.getParentFile(), "template.pdf");
        try (PDDocument d = new PDDocument()) {
            PDPage lined = new PDPage(new PDRectangle(400, 300));
            d.addPage(lined);
            try (PDPageContentStream c = new PDPageContentStream(d, lined)) {
                c.addRect(0, 0, 200, 300);                             // its left half black
                c.fill();
            }
            d.save(template);
        }
        NoteActivity a = open(pdf, new Intent().putExtra("copyFlag", true).putExtra("templateFilePath", template.getPath()));
        a.findViewById(R.id.ll_next_page).performClick();            // 下一页
        assertTrue(TestBackend.waitFor(() -> label(a).equals("2/3"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        a.findViewById(R.id.ll_delete_page).performClick();          // 删页
        assertEquals("2/2", label(a));
        a.findViewById(R.id.add).performClick();                     // 加页
        submit(a);

        try (PDDocument d = PDDocument.load(pdf)) {
            assertEquals(3, d.getNumberOfPages());
            assertTrue(new String(d.getPage(0).getContents().readAllBytes(), "ISO-8859-1").contains("10 10 5 5 re"));
            assertTrue(new String(d.getPage(1).getContents().readAllBytes(), "ISO-8859-1").contains("30 10 5 5 re"));
            PDPage added = d.getPage(2);
            assertEquals(400, added.getMediaBox().getWidth(), 0.5);
            assertEquals(300, added.getMediaBox().getHeight(), 0.5);
            COSName name = added.getResources().getXObjectNames().iterator().next();
            Bitmap look = ((PDImageXObject) added.getResources().getXObject(name)).getImage();
            assertEquals(Color.BLACK, look.getPixel(look.getWidth() / 4, look.getHeight() / 2));
            assertEquals(Color.WHITE, look.getPixel(look.getWidth() * 3 / 4, look.getHeight() / 2));
        }
    }
}

package com.nj.wellsign.young.verticalScreen.hq.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.TextView;

import com.foxit.gsdk.PDFLibrary;
import com.nj.wellsign.young.quill.model.book.history.UndoManager;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.NoteView;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.verticalScreen.pdflibrary.HQPDF;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.bean.VerticalThumbnailInfo;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import server.Store;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WellSignVerticalActivity;

/**
 * Open and page. The screen fetches the listed PDF from the server and the licence check
 * (no key passes it) closes it; the test then sets the PDF library unlocked and WellSign granted,
 * as a granted check leaves them, and opens the fetched file the way the granted check does.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenJobTest {
    private TestBackend backend;

    @Before
    public void login() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }

    /** What a granted licence check leaves behind: the PDF library unlocked, WellSign's permission on. */
    public static void behindTheChecks() throws Exception {
        PDFLibrary library = PDFLibrary.getInstance();
        library.initialize(100 * 1024 * 1024, true);
        set(PDFLibrary.class, library, "unlocked", true);
        set(HQPDF.class, null, "library", library);
        HQPDF.isPdfLibraryOk = true;
        Method dirs = HQPDF.class.getDeclaredMethod("createDataDirs");
        dirs.setAccessible(true);
        dirs.invoke(null);
        set(WellSign.class, null, "permissionGranted", true);
    }

    public static File pdfOfPages(String name, int pages) throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (PDDocument d = new PDDocument()) {
            for (int i = 0; i < pages; i++) {
                d.addPage(new PDPage(PDRectangle.A4));
            }
            d.save(pdf);
        }
        return pdf;
    }

    /** The signing screen of signer 王五 (id 3) with the file opened as the granted check opens it. */
    static WellSignVerticalActivity openBehindTheChecks(File pdf) throws Exception {
        behindTheChecks();
        set(DisplayManager.class, DisplayManager.getInstance(), "display", null);
        UndoManager.getInstance().clear();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellSignVerticalActivity.class)
                .putExtra("wellSignData", "{\"wellSign\":{\"title\":\"合同\",\"signerInfo\":\"{\\\"name\\\":\\\"王五\\\",\\\"userid\\\":\\\"3\\\"}\"}}");
        WellSignVerticalActivity a = Robolectric.buildActivity(WellSignVerticalActivity.class, i).setup().visible().get();
        a.openHQFile(pdf.getPath());
        TestBackend.waitFor(() -> label(a).endsWith("/" + pages(pdf)) && ink().getBook().getPages().size() == pages(pdf), 10000);
        return a;
    }

    /** Waits until the shown page is laid out at its size and the ink layer writes in its coordinates. */
    static void pageShown() throws InterruptedException {
        TestBackend.waitFor(() -> ink().getPageView() != null && ink().getPageView().clampToZoomMin(1f) != 1f
                && ink().getPage().getViewport().scale == ink().getPageView().clampToZoomMin(1f), 10000);
    }

    /** The ink layer over the shown page. */
    static NoteView ink() {
        return (NoteView) ((Display) DisplayManager.getInstance().getDisplay()).getMainFrame().getOverlayView();
    }

    static String label(WellSignVerticalActivity a) {
        return ((TextView) a.findViewById(R.id.tv_page_number_hq)).getText().toString().trim();
    }

    public static int pages(File pdf) {
        try (PDDocument d = PDDocument.load(pdf)) {
            return d.getNumberOfPages();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void listedPdfIsFetchedThenOpensAndPagesBehindTheChecks() throws Exception {
        File own = pdfOfPages("own.pdf", 3);
        Store.Media m = backend.server.store().putMedia("contract.pdf", "application/pdf",
                java.nio.file.Files.readAllBytes(own.toPath()), "1");
        String web = backend.address.substring(0, backend.address.length() - "/emp".length());
        String data = "{\"wellSign\":{\"title\":\"合同\",\"signpdfList\":[{\"fileName\":\"contract.pdf\","
                + "\"fileDownloadUrl\":\"/emp/api/media/get?media_id=" + m.id + "\",\"fileUploadUrl\":\"/upload\"}]}}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellSignVerticalActivity.class)
                .putExtra("webviewIP", web).putExtra("wellSignData", data);
        WellSignVerticalActivity fetching = Robolectric.buildActivity(WellSignVerticalActivity.class, i).setup().get();
        TestBackend.waitFor(() -> fetching.isFinishing() ? true : null, 10000);
        assertEquals("好签授权码校验失败", ShadowToast.getTextOfLatestToast());
        File fetched = new File(Environment.getExternalStorageDirectory(), "Android/data/" + fetching.getPackageName()
                + "/download/wellsign/" + (web + "/emp/api/media/get?media_id=" + m.id).hashCode() + "/contract.pdf");
        assertEquals(3, pages(fetched));

        WellSignVerticalActivity a = openBehindTheChecks(fetched);
        assertEquals("1/3", label(a));
        a.findViewById(R.id.ll_more_hq).performClick();                 // 更多 → 目录: the thumbnails
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_thumbnail).performClick();
        List<VerticalThumbnailInfo> thumbs = ((SignVerticalViewActivity) a).thumbAdapter.getData();
        assertTrue(TestBackend.waitFor(() -> thumbs.size() == 3 && thumbs.get(0).isSelected, 10000));
        a.findViewById(R.id.ll_next_page_hq).performClick();
        a.findViewById(R.id.ll_next_page_hq).performClick();
        a.findViewById(R.id.ll_pre_page_hq).performClick();
        assertEquals("2/3", label(a));
        assertTrue(TestBackend.waitFor(() -> thumbs.get(1).isSelected && !thumbs.get(0).isSelected, 10000));
    }

    /** A listed file the server does not have is told as not fetched and leaves no empty copy that choosing it again would open as fetched. */
    @Test
    public void failedFetchLeavesNoEmptyCopy() throws Exception {
        String web = backend.address.substring(0, backend.address.length() - "/emp".length());
        String data = "{\"wellSign\":{\"title\":\"合同\",\"signpdfList\":[{\"fileName\":\"gone.pdf\","
                + "\"fileDownloadUrl\":\"/emp/api/media/get?media_id=none\",\"fileUploadUrl\":\"/upload\"}]}}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellSignVerticalActivity.class)
                .putExtra("webviewIP", web).putExtra("wellSignData", data);
        WellSignVerticalActivity fetching = Robolectric.buildActivity(WellSignVerticalActivity.class, i).setup().get();
        Field task = WellSignVerticalActivity.class.getDeclaredField("asyncTask");
        task.setAccessible(true);
        AsyncTask<?, ?, ?> fetch = (AsyncTask<?, ?, ?>) task.get(fetching);
        assertTrue(TestBackend.waitFor(() -> fetch.getStatus() == AsyncTask.Status.FINISHED, 10000));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/" + fetching.getPackageName()
                + "/download/wellsign/" + (web + "/emp/api/media/get?media_id=none").hashCode());
        assertTrue(folder.isDirectory());
        assertFalse(new File(folder, "gone.pdf").exists());
    }

    /** The screen of a file that is not there opens nothing, and once closed the app no longer counts it live. */
    @Test
    public void screenOfAMissingFileCloses() throws Exception {
        behindTheChecks();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellSignVerticalActivity.class)
                .putExtra("wellSignData", "{\"wellSign\":{\"title\":\"合同\"}}");
        ActivityController<WellSignVerticalActivity> screen = Robolectric.buildActivity(WellSignVerticalActivity.class, i).setup();
        screen.get().openHQFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.pdf").getPath());
        screen.pause().stop().destroy();
        assertTrue(((WeaverApplication) RuntimeEnvironment.getApplication()).getAct(WellSignVerticalActivity.class).isEmpty());
    }
}

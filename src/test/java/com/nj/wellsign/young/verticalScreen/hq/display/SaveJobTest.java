package com.nj.wellsign.young.verticalScreen.hq.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nj.wellsign.young.quill.InkStroke;
import com.nj.wellsign.young.quill.SignPage;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.NoteView;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.wellsignsdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.util.Base64;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WellSignVerticalActivity;

/**
 * The part of saving that runs without the PDF engine: unsaved strokes are parked in
 * "<file>.sign" beside the document (archiveHQSignData) and restored when the same file is opened
 * again (restoreStrokes, run by openHQFile behind the licence check), but not once the file changed.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveJobTest {
    private TestBackend backend;

    @Before
    public void login() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private static WellSignVerticalActivity screenOn(File pdf) throws Exception {
        WellSignVerticalActivity a = InkJobTest.openBoundScreen();
        Field path = SignVerticalViewActivity.class.getDeclaredField("filePath");
        path.setAccessible(true);
        path.set(a, pdf.getPath());
        return a;
    }

    private static SignPage restore(File pdf) throws Exception {
        WellSignVerticalActivity a = screenOn(pdf);
        Method restore = SignVerticalViewActivity.class.getDeclaredMethod("restoreStrokes");
        restore.setAccessible(true);
        restore.invoke(a);
        return ((NoteView) ((Display) DisplayManager.getInstance().getDisplay()).getMainFrame().getOverlayView()).getBook().getPage(0);
    }

    /** Saves as the 保存 item does and waits for the screen's answer: 0 saved, -1 failed. */
    static int save(WellSignVerticalActivity a) throws InterruptedException {
        AtomicReference<Integer> saved = new AtomicReference<>();
        a.setHQCallBack((success, code) -> saved.set(success ? code : -1));
        a.solidHQFile();
        return TestBackend.waitFor(saved::get, 20000);
    }

    /** A blank A4 page appended before and after a save is in the file and the viewer; the save records its
     *  ink under the signer's name and id. */
    @Test
    public void blankPagesAndSignerRecordsAreInTheSavedFile() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("signed.pdf", 3);
        WellSignVerticalActivity a = OpenJobTest.openBehindTheChecks(pdf);
        a.findViewById(R.id.ll_note_add_page_hq).performClick();   // blank page before a save
        assertTrue(TestBackend.waitFor(() -> OpenJobTest.label(a).equals("4/4"), 10000));
        assertEquals(4, OpenJobTest.pages(pdf));
        OpenJobTest.pageShown();
        a.findViewById(R.id.ll_comment_hq).performClick();
        InkJobTest.stroke(OpenJobTest.ink(), 60, 60, 160, 160);
        assertEquals(0, save(a));

        try (PDDocument d = PDDocument.load(pdf)) {
            assertEquals(4, d.getNumberOfPages());
            assertTrue(d.getPage(3).getContents().readAllBytes().length > 0);
            PDDocumentInformation info = d.getDocumentInformation();
            JSONArray keys = new JSONArray(new String(Base64.decode(info.getCustomMetadataValue("hqmetadatav1.0.0"), Base64.DEFAULT)));
            assertEquals(1, keys.length());
            JSONObject record = new JSONObject(new String(Base64.decode(info.getCustomMetadataValue(keys.getString(0)), Base64.DEFAULT)));
            assertEquals("3", record.getString("signerID"));
            assertEquals("王五", record.getString("signerName"));
            assertEquals(3, record.getInt("pageNum"));
        }
        a.findViewById(R.id.ll_note_add_page_hq).performClick();   // and after it
        assertTrue(TestBackend.waitFor(() -> OpenJobTest.label(a).equals("5/5"), 10000));
        assertEquals(5, OpenJobTest.pages(pdf));
    }

    @Test
    public void strokesParkedInSignFileComeBackForTheSameFileOnly() throws Exception {
        File pdf = new File(RuntimeEnvironment.getApplication().getFilesDir(), "contract.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 contract".getBytes("UTF-8"));
        }
        WellSignVerticalActivity a = screenOn(pdf);
        NoteView ink = (NoteView) ((Display) DisplayManager.getInstance().getDisplay()).getMainFrame().getOverlayView();
        a.findViewById(R.id.ll_comment_hq).performClick();
        a.setHQPenColor(3);                                       // blue
        InkJobTest.stroke(ink, 60, 60, 160, 160);
        AtomicReference<Boolean> parked = new AtomicReference<>();
        a.archiveHQSignData(parked::set);
        assertTrue(TestBackend.waitFor(parked::get, 5000));
        assertTrue(new File(pdf.getParent(), "contract.sign").isFile());

        SignPage page = restore(pdf);
        assertEquals(1, page.getPenStrokes().size());
        assertEquals(a.getResources().getColor(R.color.pen_blue_new), ((InkStroke) page.getPenStrokes().get(0)).color);

        try (FileOutputStream out = new FileOutputStream(pdf, true)) {
            out.write(" changed".getBytes("UTF-8"));           // another version of the file
        }
        assertEquals(0, restore(pdf).getPenStrokes().size());
    }

    /** A save with no host callback still closes its progress dialog when the file is written. */
    @Test
    public void saveWithoutHostCallbackClosesItsProgress() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("plain.pdf", 1);
        WellSignVerticalActivity a = OpenJobTest.openBehindTheChecks(pdf);
        OpenJobTest.pageShown();
        a.findViewById(R.id.ll_comment_hq).performClick();
        InkJobTest.stroke(OpenJobTest.ink(), 60, 60, 160, 160);
        a.solidHQFile();
        Dialog progress = TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.progressBarWithNum) != null ? ShadowDialog.getLatestDialog() : null, 5000);
        assertTrue(TestBackend.waitFor(() -> !progress.isShowing(), 20000));
    }
}

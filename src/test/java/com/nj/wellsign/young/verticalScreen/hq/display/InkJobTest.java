package com.nj.wellsign.young.verticalScreen.hq.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.nj.wellsign.young.quill.InkStroke;
import com.nj.wellsign.young.quill.SignPage;
import com.nj.wellsign.young.quill.model.book.history.UndoManager;
import com.nj.wellsign.young.verticalScreen.hq.doc.render.NoteView;
import com.nj.wellsign.young.verticalScreen.hq.manager.DisplayManager;
import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.util.SignState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Method;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WellSignVerticalActivity;

/**
 * Drawing ink on the signing screen. The licence check refuses here, so the test starts
 * behind it: the screen is opened by the app, then bound the way openHQFile binds it after the
 * check (bindViews).
 */
@RunWith(RobolectricTestRunner.class)
public class InkJobTest {
    private TestBackend backend;

    @Before
    public void login() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    static WellSignVerticalActivity openBoundScreen() throws Exception {
        // The display (and the views it holds) is an app-wide singleton; a test's views die with it.
        Field display = DisplayManager.class.getDeclaredField("display");
        display.setAccessible(true);
        display.set(DisplayManager.getInstance(), null);
        UndoManager.getInstance().clear();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellSignVerticalActivity.class)
                .putExtra("wellSignData", "{\"wellSign\":{\"title\":\"合同\",\"signerInfo\":\"{\\\"name\\\":\\\"张三\\\",\\\"userid\\\":\\\"1\\\"}\"}}");
        WellSignVerticalActivity a = Robolectric.buildActivity(WellSignVerticalActivity.class, i).setup().visible().get();
        Method bind = SignVerticalViewActivity.class.getDeclaredMethod("bindViews");
        bind.setAccessible(true);
        bind.invoke(a);
        TestBackend.idle(200);
        return a;
    }

    public static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 5; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * k / 5, y0 + (y1 - y0) * k / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The saved page holds the ink as a filled path where it was drawn (view point / scale, y turned up). */
    @Test
    public void inkIsSavedIntoThePageWhereItWasDrawn() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("ink.pdf", 3);
        WellSignVerticalActivity a = OpenJobTest.openBehindTheChecks(pdf);
        a.findViewById(R.id.ll_next_page_hq).performClick();
        OpenJobTest.pageShown();
        NoteView ink = OpenJobTest.ink();
        a.findViewById(R.id.ll_comment_hq).performClick();
        stroke(ink, 60, 160, 260, 360);
        float scale = ink.getPageView().clampToZoomMin(1f);
        float top = ink.getPageView().bounds.top;
        assertEquals(0, SaveJobTest.save(a));

        try (PDDocument d = PDDocument.load(pdf)) {
            assertEquals(3, d.getNumberOfPages());
            assertEquals(0, d.getPage(0).getContents().readAllBytes().length);
            String ops = new String(d.getPage(1).getContents().readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(ops, ops.matches("(?s).*\\srg\\s.*\\sm\\s.*\\sl\\s.*\\sh\\s.*\\sf\\s.*"));
            PDRectangle box = d.getPage(1).getMediaBox();
            String[] first = ops.substring(0, ops.indexOf("m\n")).trim().split("\\s+"); // the first point's square
            float x = Float.parseFloat(first[first.length - 2]), y = Float.parseFloat(first[first.length - 1]);
            assertEquals(60 / scale, x, 6);
            assertEquals(box.getHeight() - (160 - top) / scale, y, 6);
        }
    }

    @Test
    public void penColourThicknessEraserUndoRedoAndClear() throws Exception {
        WellSignVerticalActivity a = openBoundScreen();
        NoteView ink = (NoteView) ((Display) DisplayManager.getInstance().getDisplay()).getMainFrame().getOverlayView();
        SignPage page = ink.getPage();

        a.findViewById(R.id.ll_comment_hq).performClick();      // 批注: the pen
        a.findViewById(R.id.img_pen_color_hq).performClick();    // the pen panel: red, level 5
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.rbRed).performClick();
        SeekBar thickness = panel.findViewById(R.id.seekbar_pen_thick);
        thickness.setProgress(40);
        ((SeekBar.OnSeekBarChangeListener) shadowOf(thickness).getOnSeekBarChangeListener()).onStopTrackingTouch(thickness);
        stroke(ink, 60, 60, 160, 160);
        stroke(ink, 60, 300, 200, 300);
        assertEquals(2, page.getPenStrokes().size());
        InkStroke first = (InkStroke) page.getPenStrokes().get(0);
        assertEquals(a.getResources().getColor(R.color.pen_red_new), first.color);
        assertEquals(SignState.fontSizes[4], first.penWidth, 0.01f);

        a.undo();
        assertEquals(1, page.getPenStrokes().size());
        a.redo();
        assertEquals(2, page.getPenStrokes().size());

        a.findViewById(R.id.img_eraser_hq).performClick();        // eraser over the first stroke
        stroke(ink, 110, 110, 112, 112);
        assertEquals(1, page.getPenStrokes().size());
        a.undo();
        assertEquals(2, page.getPenStrokes().size());

        a.findViewById(R.id.img_all_clear_hq).performClick();     // clear the page, confirmed
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_confirm_right).performClick();
        assertEquals(0, page.getPenStrokes().size());
    }
}

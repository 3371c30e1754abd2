package com.nj.wellsign.young.quill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nj.wellsign.young.quill.background.data.NoteContext;
import com.nj.wellsign.young.quill.background.data.PageBook;
import com.nj.wellsign.young.wellsignsdk.bean.SignInfo;
import com.nj.wellsign.young.wellsignsdk.bean.SignUser;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The signature record a page builds from its ink: bounds counted down from the page's top, as its other records. */
@RunWith(RobolectricTestRunner.class)
public class SignPageRulesTest {

    private static InkStroke stroke(Float[] xs, Float[] ys) {
        Float[] pressures = new Float[xs.length];
        Arrays.fill(pressures, 1f);
        return new InkStroke(AnnotTool.ToolType.FOUNTAINPEN, 3f, 0xff000000, new CoordinateMapper(),
                Arrays.asList(xs), Arrays.asList(ys), Arrays.asList(pressures), 0);
    }

    @Test
    public void signInfoSpansAllStrokesFromThePageTop() {
        PageBook book = new PageBook(new NoteContext(RuntimeEnvironment.getApplication()), "t", RuntimeEnvironment.getApplication());
        SignPage page = book.getPage(0);
        page.getViewport().pageHeight = 800;                      // an 800-point-high page, as the reader shows it
        SignUser signer = new SignUser("name", "id7", "desc");
        assertNull(page.buildSignInfo(800, 2, signer));

        page.addStroke(stroke(new Float[]{100f, 150f}, new Float[]{100f, 300f}));
        page.addStroke(stroke(new Float[]{40f}, new Float[]{500f}));
        SignInfo info = page.buildSignInfo(800, 2, signer);

        assertEquals(3, info.getType());
        assertEquals(2, info.getPageNum());
        assertEquals(40f, info.getSignPosition().getX(), 0.001f);
        // y counts down from the page's top, as on screen: the highest point, y 100, is the top.
        assertEquals(100f, info.getSignPosition().getY(), 0.001f);
        assertEquals(110f, info.getSignPosition().getWidth(), 0.001f);
        assertEquals(400f, info.getSignPosition().getHeight(), 0.001f);
        assertEquals("id7", info.getSignerID());
        assertEquals("name", info.getSignerName());
        assertTrue(page.isDirty());
    }

    private static void swipe(HandWriterView v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int k = 1; k <= 4; k++) {
            v.onTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 4, y0 + (y1 - y0) * k / 4, 0));
        }
        v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The eraser mode of the reader turns writing off (DocumentViewGroup.enableEraserMode); erasing still
     *  works, and takes only the unlocked strokes it touches. */
    @Test
    public void eraserWorksWithWritingOffAndSparesLockedStrokes() {
        HandWriterView view = new HandWriterView(RuntimeEnvironment.getApplication());
        PageBook book = new PageBook(new NoteContext(RuntimeEnvironment.getApplication()), "t", RuntimeEnvironment.getApplication());
        view.setPage(book.getPage(0));
        view.setToolType(AnnotTool.ToolType.FOUNTAINPEN);
        swipe(view, 50, 100, 250, 100);
        swipe(view, 50, 200, 250, 200);
        SignPage page = view.getPage();
        assertEquals(2, page.getPenStrokes().size());
        ((InkStroke) page.getPenStrokes().get(0)).locked = true;

        view.disableWriting();
        view.setToolType(AnnotTool.ToolType.ERASER);
        swipe(view, 150, 60, 150, 240);                           // across both strokes
        assertEquals(1, page.getPenStrokes().size());
        assertTrue(((InkStroke) page.getPenStrokes().get(0)).locked);

        view.setToolType(AnnotTool.ToolType.FOUNTAINPEN);         // writing off: the pen writes nothing
        swipe(view, 50, 300, 250, 300);
        assertEquals(1, page.getPenStrokes().size());
    }
}

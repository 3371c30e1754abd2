package com.nj.wellsign.young.wellsignsdk.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.nj.wellsign.young.quill.HandWriterView;
import com.nj.wellsign.young.verticalScreen.hq.display.InkJobTest;
import com.nj.wellsign.young.verticalScreen.hq.display.OpenJobTest;
import com.nj.wellsign.young.wellsignsdk.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weaver.fw.com.TestBackend;

/**
 * Job 5, the landscape note screen, behind the licence checks (set by the test as a granted check
 * leaves them): ink on the first page and a blank page added, then submitted into the file.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteJobTest {

    /** The shown page (its top-left quarter black) is drawn from the bitmap's top-left; the ink is saved where it was drawn on it. */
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
        OpenJobTest.behindTheChecks();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("filepath", pdf.getPath());
        NoteActivity a = Robolectric.buildActivity(NoteActivity.class, i).setup().visible().get();
        assertEquals("1/3", ((TextView) a.findViewById(R.id.tv_page_number)).getText().toString());
        Field writer = NoteActivity.class.getDeclaredField("currentWriter");
        writer.setAccessible(true);
        HandWriterView shown = (HandWriterView) writer.get(a);
        assertTrue(TestBackend.waitFor(() -> shown.getPage() != null && shown.getPage().getBackgroundLayer() != null, 10000));
        int width = shown.pageBitmap.getWidth();
        assertEquals(Color.BLACK, shown.pageBitmap.getPixel(width / 4, shown.pageBitmap.getHeight() / 4));

        a.findViewById(R.id.ll_comment).performClick();              // 批注
        InkJobTest.stroke(a.findViewById(R.id.view_pager), 60, 160, 260, 360);
        a.findViewById(R.id.add).performClick();                     // 加页
        a.findViewById(R.id.tv_send).performClick();                 // 提交
        assertTrue(TestBackend.waitFor(a::isFinishing, 10000));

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
}

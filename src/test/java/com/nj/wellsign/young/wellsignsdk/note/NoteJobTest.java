package com.nj.wellsign.young.wellsignsdk.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nj.wellsign.young.verticalScreen.hq.display.InkJobTest;
import com.nj.wellsign.young.verticalScreen.hq.display.OpenJobTest;
import com.nj.wellsign.young.wellsignsdk.R;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import weaver.fw.com.TestBackend;

/**
 * Job 5, the landscape note screen, behind the licence checks (set by the test as a granted check
 * leaves them): ink on the first page and a blank page added, then submitted into the file.
 */
@RunWith(RobolectricTestRunner.class)
public class NoteJobTest {

    @Test
    public void inkAndABlankPageAreSubmittedIntoTheFile() throws Exception {
        File pdf = OpenJobTest.pdfOfPages("note.pdf", 3);
        OpenJobTest.behindTheChecks();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoteActivity.class).putExtra("filepath", pdf.getPath());
        NoteActivity a = Robolectric.buildActivity(NoteActivity.class, i).setup().visible().get();
        assertEquals("1/3", ((TextView) a.findViewById(R.id.tv_page_number)).getText().toString());

        a.findViewById(R.id.ll_comment).performClick();              // 批注
        InkJobTest.stroke(a.findViewById(R.id.view_pager), 60, 160, 260, 360);
        a.findViewById(R.id.add).performClick();                     // 加页
        a.findViewById(R.id.tv_send).performClick();                 // 提交
        assertTrue(TestBackend.waitFor(a::isFinishing, 10000));

        try (PDDocument d = PDDocument.load(pdf)) {
            assertEquals(4, d.getNumberOfPages());
            String ops = new String(d.getPage(0).getContents().readAllBytes(), "ISO-8859-1");
            assertTrue(ops, ops.matches("(?s).*\\sm\\s.*\\sl\\s.*\\sh\\s.*\\sf\\s.*"));
        }
    }
}

package cwj.androidfilemanage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cwj.androidfilemanage.activity.FileManageSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void pickerSettingsLimitWhatCanBePicked() {
        FileManageSelect.from(RuntimeEnvironment.getApplication()).choose()
                .setMutiMode(true).setMaxSelect(2).setFileTypes("pdf,.DOCX").setForbiddenTypes("exe");
        FileUtil.clearSelectFileInfo();
        assertTrue(FileUtil.toggleSelect("/a.pdf"));
        assertTrue(FileUtil.toggleSelect("/b.pdf"));
        assertFalse("no more than max", FileUtil.toggleSelect("/c.pdf"));
        assertFalse("second tap unpicks", FileUtil.toggleSelect("/a.pdf"));
        assertEquals(Arrays.asList("/b.pdf"), FileUtil.getSelectFiles());
        assertTrue(SystemUtil.acceptFile("report.docx"));
        assertFalse(SystemUtil.acceptFile("a.txt"));

        // single mode: forIntent caps the count at one and a new pick replaces the last
        FileManageSelect.from(RuntimeEnvironment.getApplication()).choose().setMutiMode(false).forIntent();
        assertEquals(1, SystemUtil.Default_COUNT);
        FileUtil.toggleSelect("/a.pdf");
        FileUtil.toggleSelect("/b.pdf");
        assertEquals(Arrays.asList("/b.pdf"), FileUtil.getSelectFiles());
    }
}

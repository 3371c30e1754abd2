package weaver.fw.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Rules of the contacts search (pinyin of names) and of the client log upload (the log folder
 * zipped, as EmLogFileUtils hands it to the upload).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchAndLogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void namesSearchByTonelessPinyin() {
        assertEquals("zhangsan", PinyinUtils.getPingYin("张三"));
        assertEquals("lva1", PinyinUtils.getPingYin(" 吕a1 "));
        assertEquals("*", PinyinUtils.getPingYin(null));
        assertEquals("*", PinyinUtils.getPingYin("null"));

        assertTrue(ChineseCharacterUtils.isAllChineseCharacterAtLeast("张三", 2));
        assertFalse(ChineseCharacterUtils.isAllChineseCharacterAtLeast("张", 2));
        assertFalse(ChineseCharacterUtils.isAllChineseCharacterAtLeast("张a", null));
    }

    @Test
    public void logFolderIsZippedWithItsSubfolders() throws Exception {
        File logs = folder.newFolder("emlog");
        File day = new File(logs, "20261216");
        day.mkdirs();
        FileWriter writer = new FileWriter(new File(day, "app.log"));
        writer.write("started");
        writer.close();
        new File(logs, "empty").mkdirs();
        File zip = new File(folder.getRoot(), "emlog.zip");

        ZipUtils.ZipFolder(logs.getPath(), zip.getPath());

        Set<String> names = entryNames(zip);
        // Entries carry their path from the zipped folder; an empty folder is kept as a folder entry.
        assertTrue(names.toString(), names.contains("emlog/20261216/app.log"));
        assertTrue(names.toString(), names.contains("emlog/empty/"));
    }

    @Test
    public void sameNamedLogsOfTwoDaysAreBothZipped() throws Exception {
        File logs = folder.newFolder("emlog");
        for (String day : new String[]{"20261215", "20261216"}) {
            new File(logs, day).mkdirs();
            FileWriter writer = new FileWriter(new File(new File(logs, day), "app.log"));
            writer.write(day);
            writer.close();
        }
        File zip = new File(folder.getRoot(), "emlog.zip");

        ZipUtils.ZipFolder(logs.getPath(), zip.getPath());

        Set<String> names = entryNames(zip);
        assertTrue(names.toString(), names.contains("emlog/20261215/app.log"));
        assertTrue(names.toString(), names.contains("emlog/20261216/app.log"));
    }

    private static Set<String> entryNames(File zip) throws Exception {
        Set<String> names = new HashSet<String>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry;
        while ((entry = in.getNextEntry()) != null) {
            names.add(entry.getName().replace(File.separatorChar, '/'));
        }
        in.close();
        return names;
    }
}

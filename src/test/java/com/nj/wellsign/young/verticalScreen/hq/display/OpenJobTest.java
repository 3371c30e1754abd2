package com.nj.wellsign.young.verticalScreen.hq.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.Store;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WellSignVerticalActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * Job 1 up to the licence check: the signing screen fetches the listed PDF from the server and
 * builds its operation bar; then the licence check (no key passes it here) closes the screen, so
 * the viewer itself never opens the file.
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

    private static List<File> files(File dir, List<File> into) {
        File[] list = dir.listFiles();
        if (list != null) {
            for (File f : list) {
                if (f.isDirectory()) files(f, into); else into.add(f);
            }
        }
        return into;
    }

    @Test
    public void listedPdfIsDownloadedThenTheLicenceCheckClosesTheScreen() throws Exception {
        byte[] pdf = "%PDF-1.4 contract".getBytes(StandardCharsets.UTF_8);
        Store.Media m = backend.server.store().putMedia("contract.pdf", "application/pdf", pdf, "1");
        String web = backend.address.substring(0, backend.address.length() - "/emp".length());
        String data = "{\"wellSign\":{\"title\":\"合同\",\"signerInfo\":\"{\\\"name\\\":\\\"张三\\\",\\\"userid\\\":\\\"1\\\"}\","
                + "\"signpdfList\":[{\"fileName\":\"contract.pdf\",\"fileDownloadUrl\":\"/emp/api/media/get?media_id=" + m.id
                + "\",\"fileUploadUrl\":\"/upload\"}],"
                + "\"items\":[{\"name\":\"签名\",\"type\":\"sign_sign\"},{\"name\":\"保存\",\"type\":\"sign_save\"}]}}";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WellSignVerticalActivity.class)
                .putExtra("webviewIP", web).putExtra("wellSignData", data);
        WellSignVerticalActivity a = Robolectric.buildActivity(WellSignVerticalActivity.class, i).setup().get();

        assertEquals("contract.pdf", ((TextView) a.findViewById(R.id.all_file_textview)).getText().toString());
        TestBackend.waitFor(() -> a.isFinishing() ? true : null, 10000);
        assertEquals("好签授权码校验失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.operate_buttom_layout)).getChildCount());
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + a.getPackageName() + "/download/wellsign");
        List<File> got = files(dir, new ArrayList<File>());
        assertEquals(1, got.size());
        assertArrayEquals(pdf, Files.readAllBytes(got.get(0).toPath()));
    }
}

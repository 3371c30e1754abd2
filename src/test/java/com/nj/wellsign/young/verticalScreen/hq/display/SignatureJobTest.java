package com.nj.wellsign.young.verticalScreen.hq.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import com.nj.wellsign.young.wellsignsdk.R;
import com.nj.wellsign.young.wellsignsdk.addsign.AddSignActivity;
import com.nj.wellsign.young.wellsignsdk.addsign.SignManageActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import weaver.fw.com.TestBackend;
import weaver.fw.com.WellSignVerticalActivity;

/**
 * Job 3, a handwritten signature: the signing screen's 签名 button opens the signature list, its
 * add cell the writing pad; the saved signature (picture plus stroke file) comes back to the
 * screen as onHqActivityResult expects it, and the list offers it next time.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureJobTest {
    private TestBackend backend;

    @Before
    public void login() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void handwrittenSignatureIsWrittenSavedAndOfferedAgain() throws Exception {
        WellSignVerticalActivity screen = InkJobTest.openBoundScreen();
        screen.findViewById(R.id.ll_sign_hq).performClick();
        ShadowActivity.IntentForResult toList = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SignManageActivity.class.getName(), toList.intent.getComponent().getClassName());
        assertEquals(4, toList.requestCode);

        ActivityController<SignManageActivity> list = Robolectric.buildActivity(SignManageActivity.class, toList.intent).setup();
        GridView grid = list.get().findViewById(R.id.gv_sign);
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(null, 0, 0);                       // the add cell
        ShadowActivity.IntentForResult toPad = shadowOf(list.get()).getNextStartedActivityForResult();
        AddSignActivity pad = Robolectric.buildActivity(AddSignActivity.class, toPad.intent).setup().visible().get();
        InkJobTest.stroke(pad.findViewById(R.id.sign_pad), 20, 40, 120, 60);
        pad.findViewById(R.id.tv_save_sign).performClick();
        assertTrue(pad.isFinishing());

        shadowOf(list.get()).receiveResult(toPad.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        assertTrue(list.get().isFinishing());
        Intent result = shadowOf(list.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
        String picture = result.getStringExtra("extra_file_uri");
        File strokes = new File(picture.substring(0, picture.lastIndexOf(".")));
        assertTrue(BitmapFactory.decodeFile(picture) != null);
        JSONObject json = new JSONObject(new String(Files.readAllBytes(strokes.toPath()), StandardCharsets.UTF_8));
        assertEquals(1, json.getJSONArray("lineArray").length());

        SignManageActivity again = Robolectric.buildActivity(SignManageActivity.class, toList.intent).setup().get();
        GridView grid2 = again.findViewById(R.id.gv_sign);
        assertEquals(cells + 1, grid2.getAdapter().getCount());
        grid2.performItemClick(null, 1, 1);
        assertEquals(picture, shadowOf(again).getResultIntent().getStringExtra("extra_file_uri"));
    }
}

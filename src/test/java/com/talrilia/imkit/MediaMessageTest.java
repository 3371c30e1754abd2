package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.PopupWindow;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/** Sending pictures: pictures picked from the album are uploaded, and the chat partner gets their served address. */
@RunWith(RobolectricTestRunner.class)
public class MediaMessageTest {

    @Before
    public void setUp() {
        RongIM_DBHelper.resetMessageDB();
    }

    private static LocalMedia picture(File dir, String name, int color) throws Exception {
        File f = new File(dir, name);
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getAbsolutePath());
        m.setAndroidQToPath(f.getAbsolutePath());
        m.setMimeType("image/png");
        return m;
    }

    @Test
    public void picturesFromTheAlbumAreUploadedAndSent() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null;
        try {
            Activity login = b.login("zhangsan", "zs123456");
            PrivateChatTest.holdXmppPort(b);
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            lisi = PrivateChatTest.online(b, "2", "RC:ImgMsg", inbox);

            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            RongIM.getInstance().startPrivateChat(login, "2|" + ryudid, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);

            // the picture button offers camera or album; the album opens the picture selector
            chat.findViewById(R.id.new_input_photo).performClick();
            PopupWindow popup = shadowOf(WeaverApplication.application).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.select_pic).performClick();
            Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;

            List<LocalMedia> picked = new ArrayList<>();
            picked.add(picture(chat.getCacheDir(), "red.png", 0xffff0000));
            picked.add(picture(chat.getCacheDir(), "blue.png", 0xff0000ff));
            shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

            List<String> served = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                Message[] got = {null};
                TestBackend.waitFor(() -> got[0] = inbox.poll(), 15000);
                assertNotNull(got[0]);
                String remote = new JSONObject(got[0].getBody()).getString("remoteUri");
                byte[] bytes = b.server.store().media(android.net.Uri.parse(remote).getQueryParameter("media_id")).bytes;
                served.add(java.util.Base64.getEncoder().encodeToString(bytes));
            }
            // the served pictures are the ones picked
            for (LocalMedia m : picked) {
                assertTrue(served.contains(java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(new File(m.getPath()).toPath()))));
            }
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }
}

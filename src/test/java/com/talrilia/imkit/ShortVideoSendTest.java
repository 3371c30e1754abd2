package com.talrilia.imkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.talrilia.imkit.activity.VideoRecordActivity;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * Short video: the chat's camera button opens the recorder for a result; the clip it hands back is uploaded
 * and sent to the partner as a file message. The recording itself needs a device camera: the test writes the clip
 * where the recorder keeps its recordings and hands it back as the recorder does.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoSendTest {

    @Test
    public void recordedClipIsUploadedAndSent() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null;
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            Activity login = b.login("zhangsan", "zs123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 15000));
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
            config.setSendPresence(false);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            lisi = new XMPPTCPConnection(config);
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            lisi.addPacketListener(p -> {
                Message m = (Message) p;
                if (m.getBody() != null && m.getBody().contains("FW:attachmentMsg")) inbox.add(m);
            }, new PacketTypeFilter(Message.class));
            lisi.connect();
            lisi.login("2|" + ryudid, b.server.store().issueToken(b.server.store().userById("2")), "pc");

            shadowOf(WeaverApplication.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            RongIM.getInstance().startPrivateChat(login, "2|" + ryudid, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            chat.findViewById(R.id.new_input_cammer).performClick();
            Intent recorder = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(VideoRecordActivity.class.getName(), recorder.getComponent().getClassName());

            File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + chat.getPackageName() + "/videorecord/");
            dir.mkdirs();
            File clip = new File(dir, "20261216_090000.mp4");
            Files.write(clip.toPath(), "recorded clip frames".getBytes("UTF-8"));
            shadowOf(chat).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

            Message[] got = {null};
            TestBackend.waitFor(() -> got[0] = inbox.poll(), 15000);
            assertNotNull(got[0]);
            JSONObject body = new JSONObject(got[0].getBody());
            assertEquals(clip.getName(), body.getString("content"));
            JSONObject extra = new JSONObject(body.getString("extra"));
            assertArrayEquals(Files.readAllBytes(clip.toPath()), b.server.store().media(extra.getString("fileid")).bytes);
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

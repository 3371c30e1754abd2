package com.talrilia.imkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.VideoView;

import com.talrilia.imkit.activity.VideoPlayerActivity;
import com.talrilia.imkit.fragment.ConversationFragment;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.FileMessage;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;

import io.rong.imlib.RongIMClient;
import server.Store;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * Short video: a received short video (a file message of an .mp4) opens the player from the chat; after the
 * user agrees to download over the mobile network, the player plays the downloaded file.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoTest {

    @Test
    public void receivedShortVideoPlaysItsDownloadedFile() throws Exception {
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

            RongIM.getInstance().startPrivateChat(login, "2|" + ryudid, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            // the chat with lisi is open; lisi sends a short video he uploaded
            byte[] clip = "recorded clip frames".getBytes("UTF-8");
            Store.Media media = b.server.store().putMedia("clip.mp4", "video/mp4", clip, "2");
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
            config.setSendPresence(false);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            lisi = new XMPPTCPConnection(config);
            lisi.connect();
            lisi.login("2|" + ryudid, b.server.store().issueToken(b.server.store().userById("2")), "pc");
            Message video = new Message("1|" + ryudid + "@127.0.0.1", Message.Type.chat);
            video.setBody(new JSONObject().put("objectName", "FW:attachmentMsg").put("content", "clip.mp4")
                    .put("extra", new JSONObject().put("fileid", media.id).put("fileSize", String.valueOf(clip.length))
                            .put("msg_id", "video-1").toString()).toString());
            lisi.sendPacket(video);

            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1
                    && ((UIMessage) list.getAdapter().getItem(0)).getContent() instanceof FileMessage, 30000));
            list.getAdapter().getView(0, null, list).findViewById(R.id.lel_download).performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());

            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, open).setup().get();
            // not on Wi-Fi: the player asks first; "continue" downloads and plays
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowVideoView vv = shadowOf((VideoView) player.findViewById(R.id.vv_video));
            assertTrue(TestBackend.waitFor(() -> vv.getCurrentVideoState() == ShadowVideoView.START, 15000));
            assertArrayEquals(clip, Files.readAllBytes(new File(Uri.parse(vv.getVideoURIString()).getPath()).toPath()));
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/** Read receipts (job 5): after one of two group members reads a sent message, its read details show one unread. */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    @Test
    public void readDetailsCountTheMembersWhoHaveNotRead() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null;
        try {
            Activity login = b.login("zhangsan", "zs123456");
            PrivateChatTest.holdXmppPort(b);
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));

            // lisi, a member of group 101 (with wangwu), is online on another device
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.BackendServer.XMPP_PORT, "127.0.0.1");
            config.setSendPresence(false);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            lisi = new XMPPTCPConnection(config);
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            lisi.addPacketListener(p -> {
                Message m = (Message) p;
                if (m.getBody() != null && m.getBody().contains("RC:TxtMsg")) inbox.add(m);
            }, new PacketTypeFilter(Message.class));
            lisi.connect();
            lisi.login("2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""),
                    b.server.store().issueToken(b.server.store().userById("2")), "pc");

            RongIM.getInstance().startDiscussionChat(login, "101", "group");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(500);
            ((EditText) chat.findViewById(android.R.id.edit)).setText("minutes attached");
            chat.findViewById(android.R.id.button1).performClick();
            Message got = inbox.poll(10, TimeUnit.SECONDS);
            assertNotNull(got);
            String msgId = new JSONObject(new JSONObject(got.getBody()).getString("extra")).getString("msg_id");

            // lisi's app reports the message read to the group (MessageUtils.setSaveData)
            Message read = new Message("101@group.127.0.0.1", Message.Type.groupchat);
            read.setBody(new JSONObject().put("objectName", "FW:Conop").put("content", "read").put("extra",
                    new JSONObject().put("targetId", "101").put("op", "read").put("opvalue",
                            new JSONObject().put("msg_id", msgId).put("receiverId", "1").put("isGroup", true).toString()).toString()).toString());
            lisi.sendPacket(read);
            TestBackend.idle(500);

            // the sent message's read status opens the details (TextMessageItemProvider.onReadStatusClick)
            Intent details = new Intent(chat, MsgReadDetailActivity.class).putExtra("Msg_Only_UUID", msgId).putExtra("targetId", "101");
            MsgReadDetailActivity screen = Robolectric.buildActivity(MsgReadDetailActivity.class, details).setup().get();
            TextView status = screen.findViewById(R.id.tv_status);
            String expected = "1 " + LanguageUtil.getText(screen, "person") + " " + LanguageUtil.getText(screen, "doc_unread");
            TestBackend.waitFor(() -> expected.contentEquals(status.getText()), 10000);
            assertEquals(expected, status.getText().toString());
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }
}

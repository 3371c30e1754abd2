package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.fragment.ConversationFragment;
import com.talrilia.message.TextMessage;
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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Read receipts: a sent group message shows how many members have not read it, its read details list them,
 * and all read once all have; a private message shows unread until the partner has read it, and a message shown is
 * reported read (to the user's other logins and the server's read state).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    @Test
    public void readDetailsCountTheMembersWhoHaveNotRead() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null;
        XMPPTCPConnection wangwu = null;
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
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            lisi.login("2|" + ryudid, b.server.store().issueToken(b.server.store().userById("2")), "pc");

            RongIM.getInstance().startDiscussionChat(login, "101", "group");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(500);
            ((EditText) chat.findViewById(android.R.id.edit)).setText("minutes attached");
            chat.findViewById(android.R.id.button1).performClick();
            Message got = inbox.poll(10, TimeUnit.SECONDS);
            assertNotNull(got);
            String msgId = new JSONObject(new JSONObject(got.getBody()).getString("extra")).getString("msg_id");
            // under the sent message: its two receivers have not read it
            String unread2 = "2" + LanguageUtil.getText(chat, "people_unread");
            assertEquals(unread2, TestBackend.waitFor(() -> unread2.equals(readStatus(chat, "minutes attached")) ? unread2 : null, 10000));

            // lisi's app reports the message read (MessageUtils.checkReciveMsgReadStatus)
            lisi.sendPacket(readReport("2|" + ryudid, "101", msgId));
            TestBackend.idle(500);

            // the sent message's read status opens the details (TextMessageItemProvider.onReadStatusClick)
            Intent details = new Intent(chat, MsgReadDetailActivity.class).putExtra("Msg_Only_UUID", msgId).putExtra("targetId", "101");
            MsgReadDetailActivity screen = Robolectric.buildActivity(MsgReadDetailActivity.class, details).setup().get();
            TextView status = screen.findViewById(R.id.tv_status);
            String expected = "1 " + LanguageUtil.getText(screen, "person") + " " + LanguageUtil.getText(screen, "doc_unread");
            TestBackend.waitFor(() -> expected.contentEquals(status.getText()), 10000);
            assertEquals(expected, status.getText().toString());
            ListView readers = screen.findViewById(R.id.list_view);
            assertNull(readers.getAdapter().getView(0, null, readers).findViewById(R.id.all_confirm_layout)); // the status row is the page's, not in each row

            // wangwu reads it too: all have read it
            wangwu = b.online("3");
            wangwu.sendPacket(readReport("3|" + ryudid, "101", msgId));
            String allRead = LanguageUtil.getText(chat, "all_read");
            assertEquals(allRead, TestBackend.waitFor(() -> allRead.equals(readStatus(chat, "minutes attached")) ? allRead : null, 10000));
        } finally {
            if (wangwu != null) wangwu.disconnect();
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void privateMessageShowsUnreadUntilThePartnerReadsIt() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null, pc = null;
        try {
            b.startXmpp();
            Activity login = b.login("lisi", "ls123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
            String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            String partner = "3|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            wangwu = b.online("3");
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            wangwu.addPacketListener(p -> {
                if (((Message) p).getBody() != null) inbox.add((Message) p);
            }, new PacketTypeFilter(Message.class));

            RongIM.getInstance().startPrivateChat(login, partner, "王五");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(500);
            ((EditText) chat.findViewById(android.R.id.edit)).setText("plan sent");
            chat.findViewById(android.R.id.button1).performClick();
            Message text = next(inbox, "RC:TxtMsg");
            String msgId = new JSONObject(new JSONObject(text.getBody()).getString("extra")).getString("msg_id");
            // the app reports no message of its own as read: wangwu has not read it
            for (Message m : inbox) assertTrue(m.getBody(), !m.getBody().contains("FW:Conop") || !m.getBody().contains(msgId));
            TestBackend.idle(1000);
            assertEquals(LanguageUtil.getText(chat, "unread"), readStatus(chat, "plan sent"));

            // wangwu reads it and answers; the sent message shows read, and the answer shown is reported read (to lisi's
            // other logins, e.g. her PC, and the server's read state, which wangwu's app asks)
            pc = b.online("2");
            BlockingQueue<Message> pcInbox = new LinkedBlockingQueue<>();
            pc.addPacketListener(p -> {
                if (((Message) p).getBody() != null) pcInbox.add((Message) p);
            }, new PacketTypeFilter(Message.class));
            wangwu.sendPacket(readReport(partner, me, msgId));
            String answer = TestBackend.sendText(wangwu, me, "got it", null);
            String read = LanguageUtil.getText(chat, "read");
            assertEquals(read, TestBackend.waitFor(() -> read.equals(readStatus(chat, "plan sent")) ? read : null, 10000));
            assertNotNull(TestBackend.waitFor(() -> row(chat, "got it"), 10000));
            Message report = next(pcInbox, "FW:Conop");
            assertEquals(answer, new JSONObject(new JSONObject(new JSONObject(report.getBody()).getString("extra"))
                    .getString("opvalue")).getString("msg_id"));
        } finally {
            if (wangwu != null) wangwu.disconnect();
            if (pc != null) pc.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** the next message of the inbox whose body holds the object name */
    private static Message next(BlockingQueue<Message> inbox, String objectName) throws InterruptedException {
        for (long t = 0; t < 10000; t += 25) {
            for (Message m : inbox) {
                if (m.getBody().contains(objectName)) {
                    inbox.remove(m);
                    return m;
                }
            }
            TestBackend.idle(25);
        }
        throw new AssertionError("no " + objectName);
    }

    /** a "read" conversation operation naming the message, as the reader's app sends it for a message it shows (to the
     *  reader's own id: his other logins) */
    static Message readReport(String reader, String targetId, String msgId) throws Exception {
        Message read = new Message(reader + "@127.0.0.1", Message.Type.chat);
        read.setBody(new JSONObject().put("objectName", "FW:Conop").put("content", "read").put("extra",
                new JSONObject().put("targetid", targetId).put("optype", "read").put("opvalue",
                        new JSONObject().put("targetId", targetId).put("msg_id", msgId).toString()).toString()).toString());
        return read;
    }

    /** the row of the text as the message list draws it, or null */
    static View row(ConversationActivity chat, String text) {
        ConversationFragment f = (ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment);
        ListView list = f.getMessageListView();
        for (int i = 0; i < f.getMessageListAdapter().getCount(); i++) {
            MessageContent c = f.getMessageListAdapter().getItem(i).getContent();
            if (c instanceof TextMessage && text.equals(((TextMessage) c).getContent())) return list.getAdapter().getView(i, null, list);
        }
        return null;
    }

    /** the read state shown under the sent text */
    static String readStatus(ConversationActivity chat, String text) {
        View row = row(chat, text);
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_readstatus)).getText().toString();
    }

    /** the "more" list of readers: typing in its search box before the names have loaded does not crash it */
    @Test
    public void moreReadersSearchTypedBeforeTheListLoads() {
        java.util.List<Runnable> held = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(held::add); // the load stays pending
        Intent more = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.talrilia.imkit.activity.MoreReadDetailActivity.class)
                .putStringArrayListExtra("more_read_detail", new java.util.ArrayList<>(java.util.Arrays.asList("2", "3")))
                .putExtra("has_read", true);
        Activity screen = Robolectric.buildActivity(com.talrilia.imkit.activity.MoreReadDetailActivity.class, more).setup().get();
        ((EditText) screen.findViewById(R.id.condition_text)).setText("李");
        assertEquals(1, held.size()); // typed while the names were still loading
    }
}

package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;

import com.talrilia.imkit.activity.AddOrEditPhaseActivity;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.PersonCardActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * One-to-one chat: from lisi's person card the user opens the conversation, sends a text that lisi's
 * other client receives, and lisi's answer, quoting it, shows in the list with the quoted text.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @Before
    public void setUp() {
        // the message store is a process-wide singleton; a test before this one may have opened another store
        RongIM_DBHelper.resetMessageDB();
    }

    @Test
    public void chatFromPersonCardSendsAndReceivesText() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        XMPPTCPConnection lisi = null;
        try {
            holdXmppPort(b);
            // MainActivity.getMessageConfigData connects the chat with the session's message token
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));

            // lisi is online on another device
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            lisi = online(b, "2", "RC:TxtMsg", inbox);

            Intent card = new Intent(WeaverApplication.application, PersonCardActivity.class).putExtra("baseUserId", "2");
            PersonCardActivity pc = Robolectric.buildActivity(PersonCardActivity.class, card).setup().get();
            TestBackend.idle(500);
            pc.findViewById(R.id.send_msg_img).performClick();
            Intent open = TestBackend.waitFor(() -> shadowOf(pc).getNextStartedActivity(), 5000);
            assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());

            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
            TestBackend.idle(500);
            ((EditText) chat.findViewById(android.R.id.edit)).setText("hello lisi");
            chat.findViewById(android.R.id.button1).performClick();

            Message got = inbox.poll(10, TimeUnit.SECONDS);
            assertNotNull(got);
            assertEquals("hello lisi", new JSONObject(got.getBody()).getString("content"));

            // lisi answers quoting the text: the quoted message, not cached here, is fetched from the server and shown
            TestBackend.sendText(lisi, RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""), "hi zhangsan",
                    got.getPacketID());
            ListView list = fragment(chat).getMessageListView();
            String shown = TestBackend.waitFor(() -> {
                for (int i = 0; i < count(chat); i++) {
                    UIMessage m = item(chat, i);
                    if (m.getContent() instanceof TextMessage && "hi zhangsan".equals(((TextMessage) m.getContent()).getContent())) {
                        String texts = MergeForwardTest.text(list.getAdapter().getView(i, null, list));
                        return texts.contains("hello lisi") ? texts : null;
                    }
                }
                return null;
            }, 10000);
            assertNotNull(shown);
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void phraseAddedFromTheChatIsPickedIntoTheInput() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            Activity login = b.login("zhangsan", "zs123456");
            // MainActivity.getMessageConfigData connects the chat, which opens the user's message store
            RongIM.connect(WeaverApplication.config.msg_token, null);
            RongIM.getInstance().startPrivateChat(login, "2|", "lisi");
            Intent open = shadowOf(login).getNextStartedActivity();
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
            TestBackend.idle(300);
            chat.findViewById(R.id.new_input_phase).performClick();
            ListView phrases = chat.findViewById(R.id.rc_list);
            TestBackend.waitFor(() -> phrases.getAdapter() != null, 5000);
            assertEquals(0, phrases.getAdapter().getCount());

            // the panel's "add phrase" opens the editor; saving posts it and the panel reloads
            ((View) phrases.getParent()).findViewById(R.id.new_input_add).performClick();
            Intent add = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(AddOrEditPhaseActivity.class.getName(), add.getComponent().getClassName());
            AddOrEditPhaseActivity editor = Robolectric.buildActivity(AddOrEditPhaseActivity.class, add).setup().get();
            ((EditText) editor.findViewById(R.id.input_edittext)).setText("On my way, ten minutes");
            editor.findViewById(R.id.tv_right).performClick();
            assertTrue(TestBackend.waitFor(editor::isFinishing, 5000));
            assertEquals(1, b.server.store().list("phrases").size());
            shadowOf(chat).receiveResult(add, Activity.RESULT_OK, null);
            TestBackend.waitFor(() -> phrases.getAdapter().getCount() == 1, 5000);
            assertEquals(1, phrases.getAdapter().getCount());

            phrases.performItemClick(phrases.getAdapter().getView(0, null, phrases), 0, 0);
            assertEquals("On my way, ten minutes", ((EditText) chat.findViewById(android.R.id.edit)).getText().toString());
        } finally {
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void privateChatOpensInTurkish() throws Exception {
        TestBackend b = TestBackend.start();
        Locale device = Locale.getDefault();
        try {
            Activity login = b.login("zhangsan", "zs123456");
            RongIM.connect(WeaverApplication.config.msg_token, null);
            RongIM.getInstance().startPrivateChat(login, "2|", "lisi");
            Intent open = shadowOf(login).getNextStartedActivity();
            // the user picks Turkish, whose casing turns the "private" path segment into "PRİVATE"
            LocalManageUtil.saveSelectLanguage(login, "tr_TR");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
            TestBackend.idle(300);
            assertNotNull(chat.findViewById(android.R.id.edit));
        } finally {
            Locale.setDefault(device);
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    /** the user logs in on another device; chat messages of that object name go to the inbox */
    static XMPPTCPConnection online(TestBackend b, String userId, String objectName, BlockingQueue<Message> inbox) throws Exception {
        XMPPTCPConnection c = b.online(userId);
        c.addPacketListener(new PacketListener() {
            @Override
            public void processPacket(Packet p) {
                Message m = (Message) p;
                if (m.getType() == Message.Type.chat && m.getBody() != null && m.getBody().contains(objectName)) inbox.add(m);
            }
        }, new PacketTypeFilter(Message.class));
        return c;
    }

    /** the app connects to port 5222 only; another test run may hold it for a while */
    static void holdXmppPort(TestBackend b) throws InterruptedException {
        for (int i = 0; i < 240; i++) {
            try {
                b.server.startXmpp(server.BackendServer.XMPP_PORT);
                return;
            } catch (java.io.IOException busy) {
                Thread.sleep(500);
            }
        }
        throw new AssertionError("XMPP port busy");
    }

    private static int count(ConversationActivity chat) {
        return fragment(chat).getMessageListAdapter().getCount();
    }

    private static UIMessage item(ConversationActivity chat, int i) {
        return fragment(chat).getMessageListAdapter().getItem(i);
    }

    private static com.talrilia.imkit.fragment.ConversationFragment fragment(ConversationActivity chat) {
        return (com.talrilia.imkit.fragment.ConversationFragment) chat.getSupportFragmentManager()
                .findFragmentById(R.id.fr_fragment);
    }
}

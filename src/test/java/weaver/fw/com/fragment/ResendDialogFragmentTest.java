package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.robolectric.Shadows.shadowOf;

/** Forwarding: a message is forwarded to a picked conversation after the confirmation dialog, with the note typed there. */
@RunWith(RobolectricTestRunner.class)
public class ResendDialogFragmentTest {

    @Test
    public void forwardsToThePickedConversationWithTheNote() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null;
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            b.login("zhangsan", "zs123456");
            Tabs.open(b);
            final String me = TestBackend.chatLogin();
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            lisi = new XMPPTCPConnection(config);
            lisi.connect();
            lisi.login("2|d2", b.server.store().issueToken(b.server.store().userById("2")), "mobile");
            PacketCollector inbox = lisi.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
            // an earlier conversation with lisi
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "2|d2",
                    TextMessage.obtain("hello lisi"), null, null, (RongIMClient.SendMessageCallback) null);
            TestBackend.idle(1000);

            Intent intent = new Intent(WeaverApplication.application, ResendListActivity.class)
                    .putExtra("content_msg", TextMessage.obtain("forward me"));
            ResendListActivity resend = Robolectric.buildActivity(ResendListActivity.class, intent).setup().get();
            ListView list = (ListView) resend.findViewById(R.id.listview);
            assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 10000));
            int row = list.getHeaderViewsCount();
            assertNull(list.getAdapter().getView(row, null, list).findViewById(R.id.loading)); // the page's loading view is not in its rows
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            resend.findViewById(R.id.right_text).performClick();
            TestBackend.idle(500);

            ResendDialogFragment dialog = (ResendDialogFragment) resend.getFragmentManager().findFragmentByTag("leave_msg");
            assertNotNull(dialog);
            assertEquals("forward me", ((TextView) dialog.getView().findViewById(R.id.tev_msg_content)).getText().toString());
            ((TextView) dialog.getView().findViewById(R.id.edit_leave_msg)).setText("see this");
            dialog.getView().findViewById(R.id.tev_send).performClick();

            StringBuilder got = new StringBuilder();
            TestBackend.waitFor(() -> {
                for (Message m; (m = (Message) inbox.pollResult()) != null; ) {
                    got.append(m.getBody());
                }
                return got.toString().contains("see this");
            }, 10000);
            assertTrue(got.toString(), got.toString().contains("forward me") && got.toString().contains("see this"));
        } finally {
            if (lisi != null) {
                lisi.disconnect();
            }
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

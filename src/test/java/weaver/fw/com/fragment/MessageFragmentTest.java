package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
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
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

/**
 * Messages tab: after the login the title turns from "connecting" to the tab's title once the
 * message service is connected; a conversation the user writes in shows in the tab's list, and the
 * message reaches the other user through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void showsTheConnectedTitleAndTheConversationsWrittenIn() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null;
        try {
            // the stand-in's XMPP on a port of its own (5222 may be held by another run), no earlier connection
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            b.login("zhangsan", "zs123456");
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "消息", MessageFragment.class).getView();
            final String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            assertTrue(TestBackend.waitFor(() -> XmppConnection.isConnected() && XmppConnection.isLogin(me), 15000));
            TextView title = (TextView) tab.findViewById(R.id.tv_title);
            assertEquals("消息", TestBackend.waitFor(() -> "消息".equals(title.getText().toString()) ? "消息" : null, 5000));

            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            lisi = new XMPPTCPConnection(config);
            lisi.connect();
            lisi.login("2|d2", b.server.store().issueToken(b.server.store().userById("2")), "mobile");
            PacketCollector inbox = lisi.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

            // the chat screen sends what the user writes
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "2|d2",
                    TextMessage.obtain("hello lisi"), null, null, (RongIMClient.SendMessageCallback) null);
            RecyclerView rows = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.conversationlist)).getChildAt(0);
            assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10000));
            assertEquals(1, rows.getAdapter().getItemCount());

            // lisi gets the text (besides the client's own operation notices)
            Message got;
            do {
                got = (Message) inbox.nextResult(5000);
            } while (got != null && !got.getBody().contains("RC:TxtMsg"));
            assertNotNull(got);
            assertTrue(got.getBody(), got.getBody().contains("hello lisi"));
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

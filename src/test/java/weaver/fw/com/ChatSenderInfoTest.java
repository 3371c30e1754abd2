package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ConversationSetSearchActivity;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.weaverlibrary.R;

/**
 * The chat screens name a message's sender by the user info the application's provider looks up (local contacts,
 * else the server): the search screen lists a found message under its sender's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSenderInfoTest {

    @Test
    public void searchScreenListsAMessageUnderItsSendersName() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        XMPPTCPConnection lisi = null;
        try {
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
            String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            String lisiId = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");

            // lisi writes to the user
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            config.setSendPresence(false);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            lisi = new XMPPTCPConnection(config);
            lisi.connect();
            lisi.login(lisiId, b.server.store().issueToken(b.server.store().userById("2")), "pc");
            Message chat = new Message(me + "@127.0.0.1", Message.Type.chat);
            chat.setBody("{\"objectName\":\"RC:TxtMsg\",\"content\":\"nine is fine\"}");
            lisi.sendPacket(chat);
            assertTrue(TestBackend.waitFor(() -> {
                List<io.rong.imlib.model.Message> l = RongIM.getInstance().getHistoryMessages(
                        Conversation.ConversationType.PRIVATE, lisiId, -1, 10);
                return l != null && !l.isEmpty();
            }, 10000));

            Intent intent = new Intent(WeaverApplication.application, ConversationSetSearchActivity.class)
                    .putExtra("targetId", lisiId)
                    .putExtra("type_value", Conversation.ConversationType.PRIVATE.getValue())
                    .putExtra("con_title", "李四");
            ConversationSetSearchActivity search = Robolectric.buildActivity(ConversationSetSearchActivity.class, intent).setup().get();
            EditText words = (EditText) search.findViewById(R.id.condition_text);
            ListView list = (ListView) search.findViewById(R.id.damp_lisview);
            // the first search asks the provider for the sender; a sender not yet known leaves the row out
            words.setText("nine");
            assertTrue(TestBackend.waitFor(() -> RongUserInfoManager.getInstance().getUserInfoByCache(lisiId) != null, 10000));
            words.setText("nine ");
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 10000));
            assertEquals("李四", ((Conversation) list.getAdapter().getItem(0)).getConversationTitle());
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

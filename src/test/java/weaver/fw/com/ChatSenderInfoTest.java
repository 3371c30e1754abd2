package weaver.fw.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ConversationSetSearchActivity;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.fragment.MessageFragment;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

/**
 * The chat screens name a message's sender by the user info the application's provider looks up (local contacts,
 * else the server): the search screen lists a found message (any case of the words) under its sender's name, with its text;
 * the Messages row keeps the sender's name once his person card (which refreshes his cached info) was opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSenderInfoTest {

    @Test
    public void searchScreenListsAMessageUnderItsSendersName() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        XMPPTCPConnection lisi = null;
        try {
            b.startXmpp();
            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
            String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            String lisiId = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");

            // lisi writes to the user
            lisi = b.online("2");
            TestBackend.sendText(lisi, me, "Invoice 8812", null);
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
            words.setText("invoice");
            assertTrue(TestBackend.waitFor(() -> RongUserInfoManager.getInstance().getUserInfoByCache(lisiId) != null, 10000));
            // found in any case; the row shows the sender and the text
            words.setText("invoice ");
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1, 10000));
            assertEquals("李四", ((Conversation) list.getAdapter().getItem(0)).getConversationTitle());
            assertEquals("Invoice 8812", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());

            // typed on while the search for 8812 is answered (the answer in, the screen not yet updated): the list
            // ends with what the final text finds, nothing
            words.setText("8812");
            Thread.sleep(1500);
            words.setText("88123");
            assertTrue(TestBackend.waitFor(() -> search.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE, 10000));
            assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void messagesRowKeepsTheSendersNameOnceHisCardWasOpened() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "消息", MessageFragment.class).getView();
            String me = TestBackend.chatLogin();
            RecyclerView rows = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.conversationlist)).getChildAt(0);

            // wangwu writes: his row shows his name
            wangwu = b.online("3");
            TestBackend.sendText(wangwu, me, "周报发你了", null);
            assertTrue(Tabs.texts(rows).toString(), TestBackend.waitFor(() -> Tabs.texts(rows).contains("王五"), 10000));

            // lisi opens wangwu's card, which refreshes the cached user with his avatar: the row keeps the name
            String wangwuId = "3|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            io.rong.imlib.model.UserInfo before = RongUserInfoManager.getInstance().getUserInfoByCache(wangwuId);
            Robolectric.buildActivity(PersonCardActivity.class, new Intent(WeaverApplication.application, PersonCardActivity.class)
                    .putExtra("baseUserId", "3").putExtra("server", b.address)).setup();
            assertTrue(TestBackend.waitFor(() -> RongUserInfoManager.getInstance().getUserInfoByCache(wangwuId) != before, 10000));
            TestBackend.idle(1000);
            assertTrue(Tabs.texts(rows).toString(), Tabs.texts(rows).contains("王五"));
        } finally {
            if (wangwu != null) wangwu.disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrilia.imkit.activity.MessageSearchDetailActivity;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * Searching a chat's messages: the search IQ finds the texts of the conversation that contain the words. The
 * search screen shows only rows whose sender's user info is cached (weaver.fw.com.ChatSenderInfoTest). The search
 * over all chats lists the chats holding the words; after a failed request the same search asks for the first page again.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchTest {

    @Before
    public void setUp() {
        RongIM_DBHelper.resetMessageDB();
    }

    @Test
    public void searchFindsTheConversationsTextsWithTheWords() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        XMPPTCPConnection lisi = null;
        try {
            PrivateChatTest.holdXmppPort(b);
            connectChat();
            LinkedBlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            lisi = PrivateChatTest.online(b, "2", "RC:TxtMsg", inbox);
            String target = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            Message got = null;
            for (String text : new String[]{"lunch at noon?", "or dinner at nine"}) {
                RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, target, TextMessage.obtain(text), null, null,
                        (RongIMClient.SendMessageCallback) null);
                got = inbox.poll(10, TimeUnit.SECONDS);
            }
            Message answer = new Message(got.getFrom(), Message.Type.chat);
            answer.setBody(new JSONObject().put("objectName", "RC:TxtMsg").put("content", "nine is fine").toString());
            lisi.sendPacket(answer);
            TestBackend.idle(500);

            // the chat's search screen (ConversationSetSearchActivity) asks the search IQ this way
            List<io.rong.imlib.model.Message> found = new ArrayList<>();
            String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            MessageUtils.getMessagesForConversationSetSearch(Conversation.ConversationType.PRIVATE, target, "nine", "", me, "2",
                    System.currentTimeMillis(), me, 20, 1, new MessageUtils.SyncResult<List<io.rong.imlib.model.Message>>() {
                        @Override
                        public void onSuccess(List<io.rong.imlib.model.Message> data, String extra) {
                            found.addAll(data);
                        }
                    });
            TestBackend.waitFor(() -> found.size() == 2, 10000);
            // newest first: lisi's answer, then the user's text; "lunch at noon?" does not match
            assertEquals(2, found.size());
            assertEquals("nine is fine", ((TextMessage) found.get(0).getContent()).getContent());
            assertEquals(io.rong.imlib.model.Message.MessageDirection.RECEIVE, found.get(0).getMessageDirection());
            assertEquals("or dinner at nine", ((TextMessage) found.get(1).getContent()).getContent());
            assertEquals(io.rong.imlib.model.Message.MessageDirection.SEND, found.get(1).getMessageDirection());
        } finally {
            if (lisi != null) lisi.disconnect();
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }

    @Test
    public void theSearchOverAllChatsListsTheChatsHoldingTheWords() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            connectChat();
            wangwu = b.online("3");
            String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            TestBackend.sendText(wangwu, me, "Invoice 8812 is paid", null);
            TestBackend.sendText(wangwu, me, "lunch?", null);
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("messages").size() == 2, 10000));

            // the global search's entry for chat messages (MessageSearchActivity) opens the detail search this way
            Intent intent = new Intent(WeaverApplication.application, MessageSearchDetailActivity.class)
                    .putExtra("search_key", "invoice").putExtra("search_title", "搜索聊天信息").putExtra("data_type", 2);
            MessageSearchDetailActivity search = Robolectric.buildActivity(MessageSearchDetailActivity.class, intent).setup().get();
            ListView list = search.findViewById(R.id.listview);
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1, 10000));
            View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
            assertEquals("王五", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().startsWith("1"));
            assertNull(row.findViewById(R.id.iv_back)); // no copy of the page's back button in the row
        } finally {
            if (wangwu != null) wangwu.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void theSearchOverAllChatsFillsItsListOnTheMainThread() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            connectChat();
            wangwu = b.online("3");
            TestBackend.sendText(wangwu, RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""), "Invoice 8812 is paid", null);
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("messages").size() == 1, 10000));

            MessageSearchDetailActivity search = openSearchOverAllChats();
            ListView list = search.findViewById(R.id.listview);
            int empty = list.getAdapter().getCount();
            ((TextView) search.findViewById(R.id.condition_text)).setText("invoice");
            search.findViewById(R.id.tv_search).performClick();
            // while the main thread is left idle, the search's background thread does not change the list's rows
            Thread.sleep(2000);
            assertEquals(empty, list.getAdapter().getCount());
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == empty + 1, 10000));
        } finally {
            if (wangwu != null) wangwu.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aSearchWhoseRequestFailedFindsTheChatWhenSearchedAgain() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            connectChat();
            wangwu = b.online("3");
            TestBackend.sendText(wangwu, RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""), "Invoice 8812 is paid", null);
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("messages").size() == 1, 10000));

            // without the chat connection the search's request fails and lists nothing
            RongIMClient.getInstance().disconnect();
            MessageSearchDetailActivity search = openSearchOverAllChats();
            ListView list = search.findViewById(R.id.listview);
            View progress = search.findViewById(R.id.refresh_loading);
            int empty = list.getAdapter().getCount();
            ((TextView) search.findViewById(R.id.condition_text)).setText("invoice");
            search.findViewById(R.id.tv_search).performClick();
            assertTrue(TestBackend.waitFor(() -> progress.getVisibility() == View.GONE, 10000));
            assertEquals(empty, list.getAdapter().getCount());

            // connected again, the same search asks for the first page again and lists the chat
            connectChat();
            search.findViewById(R.id.tv_search).performClick();
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == empty + 1, 10000));
        } finally {
            if (wangwu != null) wangwu.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aSecondKeyboardSearchListsTheFirstPageOfItsWords() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            connectChat();
            wangwu = b.online("3");
            TestBackend.sendText(wangwu, RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""), "Invoice 8812 is paid", null);
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("messages").size() == 1, 10000));

            // the keyboard's search key, pressed for one word and then for another in the same text
            MessageSearchDetailActivity search = openSearchOverAllChats();
            ListView list = search.findViewById(R.id.listview);
            int empty = list.getAdapter().getCount();
            EditText words = search.findViewById(R.id.condition_text);
            for (String key : new String[]{"invoice", "paid"}) {
                words.setText(key);
                words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
                assertTrue(key, TestBackend.waitFor(() -> list.getAdapter().getCount() == empty + 1, 10000));
            }
        } finally {
            if (wangwu != null) wangwu.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aSecondSearchForWordsNoChatHoldsListsNoChat() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            connectChat();
            wangwu = b.online("3");
            TestBackend.sendText(wangwu, RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""), "Invoice 8812 is paid", null);
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("messages").size() == 1, 10000));

            MessageSearchDetailActivity search = openSearchOverAllChats();
            ListView list = search.findViewById(R.id.listview);
            int empty = list.getAdapter().getCount();
            TextView words = search.findViewById(R.id.condition_text);
            words.setText("invoice");
            search.findViewById(R.id.tv_search).performClick();
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == empty + 1, 10000));

            // the search button pressed again for words no chat holds: the page says there is nothing
            words.setText("lunch");
            search.findViewById(R.id.tv_search).performClick();
            assertTrue(TestBackend.waitFor(() -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE, 10000));
            assertEquals(empty, list.getAdapter().getCount());
        } finally {
            if (wangwu != null) wangwu.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** the app's chat connection, connected with the signed-in user's token */
    private static void connectChat() throws InterruptedException {
        RongIM.connect(WeaverApplication.config.msg_token, null);
        assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
    }

    /** the search over all chats, opened without a key */
    private static MessageSearchDetailActivity openSearchOverAllChats() {
        Intent intent = new Intent(WeaverApplication.application, MessageSearchDetailActivity.class)
                .putExtra("search_title", "搜索聊天信息").putExtra("data_type", 2);
        return Robolectric.buildActivity(MessageSearchDetailActivity.class, intent).setup().get();
    }
}

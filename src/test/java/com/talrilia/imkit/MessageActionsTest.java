package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.fragment.ConversationFragment;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.rong.imlib.RongIMClient;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.fragment.MessageFragment;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Message actions: a text that failed while offline shows the failure icon on its Messages row (drawn as a
 * device draws it, so the icon decodes as a bitmap) and is sent again by tapping its warning; a message deleted in
 * the app is deleted on the user's other login, and one deleted there leaves the chat open in the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageActionsTest {

    @Before
    public void setUp() {
        RongIM_DBHelper.resetMessageDB();
    }

    @Test
    public void failedTextIsResentFromItsWarning() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection lisi = null, pc = null;
        try {
            Activity login = b.login("zhangsan", "zs123456");
            String target = "2|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            PrivateChatTest.holdXmppPort(b);
            // the Messages tab, once the app's chat login is done
            MainActivity main = Tabs.open(b);
            RecyclerView rows = (RecyclerView) ((ViewGroup) Tabs.select(main, "消息", MessageFragment.class).getView()
                    .findViewById(R.id.conversationlist)).getChildAt(0);
            TestBackend.chatLogin();
            // the connection is lost: the text fails and shows its warning
            RongIMClient.getInstance().disconnect();
            RongIM.getInstance().startPrivateChat(login, target, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            ((EditText) chat.findViewById(android.R.id.edit)).setText("are you there?");
            chat.findViewById(android.R.id.button1).performClick();
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            TestBackend.waitFor(() -> list.getAdapter().getCount() == 1
                    && ((UIMessage) list.getAdapter().getItem(0)).getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED, 5000);
            View row = list.getAdapter().getView(0, null, list);
            View warning = row.findViewById(R.id.rc_warning);
            assertEquals(View.VISIBLE, warning.getVisibility());
            // on the Messages tab the row shows the failure icon before the text
            TextView content = TestBackend.waitFor(() -> rows.getChildCount() == 1
                    ? (TextView) rows.getChildAt(0).findViewById(R.id.rc_conversation_content) : null, 5000);
            assertEquals("are you there?", content.getText().toString());
            assertNotNull(content.getCompoundDrawables()[0]);

            RongIM.connect(WeaverApplication.config.msg_token, null);
            assertTrue(TestBackend.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 10000));
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            lisi = PrivateChatTest.online(b, "2", "RC:TxtMsg", inbox);

            warning.performClick();
            Message got = null;
            for (int i = 0; i < 200 && got == null; i++) {
                got = inbox.poll(25, TimeUnit.MILLISECONDS);
                TestBackend.idle(25);
            }
            assertNotNull(got);
            assertEquals("are you there?", new JSONObject(got.getBody()).getString("content"));
            // one row, now sent
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1
                    && ((UIMessage) list.getAdapter().getItem(0)).getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENT, 5000));
            assertEquals("are you there?", ((TextMessage) ((UIMessage) list.getAdapter().getItem(0)).getContent()).getContent());

            // zhangsan is logged in on his PC too; lisi answers
            BlockingQueue<Message> pcInbox = new LinkedBlockingQueue<>();
            pc = PrivateChatTest.online(b, "1", "delmsg", pcInbox);
            String me = TestBackend.chatLogin();
            String answer = TestBackend.sendText(lisi, me, "yes", null);
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
            // in the app he deletes his text (long press, "more", delete): his PC login is told to delete it too
            MergeForwardTest.longClickable(list.getAdapter().getView(0, null, list).findViewById(R.id.rc_content)).performLongClick();
            MergeForwardTest.clickItem(shadowOf(WeaverApplication.application).getLatestPopupWindow().getContentView(),
                    LanguageUtil.getText(chat, "rc_dialog_item_message_more"));
            TestBackend.idle(300);
            MergeForwardTest.clickItem(chat.getWindow().getDecorView(), LanguageUtil.getText(chat, "delete"));
            Message op = null;
            for (int i = 0; i < 200 && op == null; i++) {
                op = pcInbox.poll(25, TimeUnit.MILLISECONDS);
                TestBackend.idle(25);
            }
            assertNotNull(op);
            JSONObject body = new JSONObject(op.getBody());
            JSONObject extra = new JSONObject(body.getString("extra"));
            assertEquals(target, extra.getString("targetid"));
            assertEquals(got.getPacketID(), extra.getString("opvalue"));
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1, 5000));
            // on his PC he deletes lisi's answer: it leaves the chat open in the app
            Message delete = new Message(me + "@127.0.0.1", Message.Type.chat);
            delete.setBody(body.put("extra", extra.put("opvalue", answer).toString()).toString());
            pc.sendPacket(delete);
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 0, 5000));
        } finally {
            if (lisi != null) lisi.disconnect();
            if (pc != null) pc.disconnect();
            RongIMClient.getInstance().disconnect();
            b.stop();
        }
    }
}

package com.talrilia.imkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.activity.UniteMessageConversationActivity;
import com.talrilia.imkit.fragment.ConversationFragment;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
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
import io.rong.imlib.model.Conversation;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.fragment.ResendDialogFragment;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Merge-forward: two texts of the chat with lisi, picked in the chat's multi-select, go to wangwu as one
 * merged message; opening it lists both texts.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeForwardTest {

    @Test
    public void twoTextsForwardedAsOneMergedMessage() throws Exception {
        RongIM_DBHelper.resetMessageDB();
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            Activity login = b.login("zhangsan", "zs123456");
            // the main screen connects the chat; its message tab keeps the conversation list forwarding picks from
            Robolectric.buildActivity(MainActivity.class, b.next).setup();
            String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            assertTrue(TestBackend.waitFor(() -> XmppConnection.isConnected() && XmppConnection.isLogin(me)
                    && RongIMClient.getInstance().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 15000));
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");

            // wangwu is online; zhangsan chatted with him before
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", XmppConnection.SERVER_PORT, "127.0.0.1");
            config.setSendPresence(false);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            SASLAuthentication.supportSASLMechanism("PLAIN", 0);
            wangwu = new XMPPTCPConnection(config);
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            wangwu.addPacketListener(p -> {
                Message m = (Message) p;
                if (m.getBody() != null && m.getBody().contains("FW:UniteMsg")) inbox.add(m);
            }, new PacketTypeFilter(Message.class));
            wangwu.connect();
            wangwu.login("3|" + ryudid, b.server.store().issueToken(b.server.store().userById("3")), "pc");
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "3|" + ryudid,
                    TextMessage.obtain("hello wangwu"), null, null, (RongIMClient.SendMessageCallback) null);

            // two texts to lisi
            RongIM.getInstance().startPrivateChat(login, "2|" + ryudid, "李四");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            TestBackend.idle(300);
            for (String text : new String[]{"first point", "second point"}) {
                ((EditText) chat.findViewById(android.R.id.edit)).setText(text);
                chat.findViewById(android.R.id.button1).performClick();
            }
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 2
                    && ((UIMessage) list.getAdapter().getItem(1)).getSentStatus() == io.rong.imlib.model.Message.SentStatus.SENT, 10000));

            // long press on the first text, "more": multi-select with it checked; check the second too
            longClickable(list.getAdapter().getView(0, null, list).findViewById(R.id.rc_content)).performLongClick();
            PopupWindow menu = shadowOf(WeaverApplication.application).getLatestPopupWindow();
            clickItem(menu.getContentView(), LanguageUtil.getText(chat, "rc_dialog_item_message_more"));
            TestBackend.idle(300);
            list.getAdapter().getView(1, null, list).performClick();
            clickItem(chat.getWindow().getDecorView(), LanguageUtil.getText(chat, "unite_send"));

            Intent resendIntent = shadowOf(chat).getNextStartedActivity();
            assertEquals(ResendListActivity.class.getName(), resendIntent.getComponent().getClassName());
            ResendListActivity resend = Robolectric.buildActivity(ResendListActivity.class, resendIntent).setup().get();
            // the picker's search box opens the message search in forward mode, with its send bar
            resend.findViewById(R.id.condition_text).performClick();
            Intent searchIntent = TestBackend.waitFor(() -> shadowOf(resend).getNextStartedActivity(), 5000);
            com.talrilia.imkit.activity.MessageSearchActivity search = Robolectric.buildActivity(
                    com.talrilia.imkit.activity.MessageSearchActivity.class, searchIntent).setup().get();
            assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.address_bottom_layout).getVisibility());
            assertEquals("发送", ((android.widget.TextView) search.findViewById(R.id.right_text)).getText().toString());
            search.findViewById(R.id.tv_cancel).performClick();
            assertTrue(search.isFinishing());
            ListView cons = (ListView) resend.findViewById(R.id.listview);
            assertTrue(TestBackend.waitFor(() -> row(cons, "3|") >= 0, 10000));
            int row = row(cons, "3|");
            cons.performItemClick(cons.getAdapter().getView(row, null, cons), row, row);
            TestBackend.idle(1500);
            resend.findViewById(R.id.right_text).performClick();
            TestBackend.idle(500);
            ResendDialogFragment dialog = (ResendDialogFragment) resend.getFragmentManager().findFragmentByTag("leave_msg");
            dialog.getView().findViewById(R.id.tev_send).performClick();

            // wangwu gets one merged message naming the saved unite
            Message got = null;
            for (int i = 0; i < 400 && got == null; i++) {
                got = inbox.poll(25, TimeUnit.MILLISECONDS);
                TestBackend.idle(25);
            }
            assertNotNull(got);
            String uniteMsgId = new JSONObject(new JSONObject(got.getBody()).getString("extra")).getString("uniteMsgId");
            assertEquals(2, b.server.store().find("unites", "uniteMsgId", uniteMsgId).getAsJsonArray("msgIds").size());

            // the merged message in the chat with wangwu opens the merged view with both texts
            RongIM.getInstance().startPrivateChat(login, "3|" + ryudid, "王五");
            ConversationActivity chat3 = Robolectric.buildActivity(ConversationActivity.class,
                    shadowOf(login).getNextStartedActivity()).setup().get();
            ListView list3 = ((ConversationFragment) chat3.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            assertTrue(TestBackend.waitFor(() -> unite(list3) >= 0, 10000));
            View uniteRow = list3.getAdapter().getView(unite(list3), null, list3);
            uniteRow.findViewById(R.id.unite_parent).performClick();
            Intent open = shadowOf(chat3).getNextStartedActivity();
            assertEquals(UniteMessageConversationActivity.class.getName(), open.getComponent().getClassName());
            UniteMessageConversationActivity merged = Robolectric.buildActivity(UniteMessageConversationActivity.class, open).setup().get();
            ListView mergedList = (ListView) merged.findViewById(R.id.rc_list);
            assertTrue(TestBackend.waitFor(() -> mergedList.getAdapter().getCount() - mergedList.getHeaderViewsCount() == 2, 10000));
            StringBuilder shown = new StringBuilder();
            for (int i = mergedList.getHeaderViewsCount(); i < mergedList.getAdapter().getCount(); i++) {
                shown.append(text(mergedList.getAdapter().getView(i, null, mergedList))).append('|');
            }
            assertTrue(shown.toString(), shown.toString().contains("first point") && shown.toString().contains("second point"));
        } finally {
            if (wangwu != null) wangwu.disconnect();
            RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    private static int row(ListView cons, String targetPrefix) {
        if (cons.getAdapter() == null) return -1;
        for (int i = 0; i < cons.getAdapter().getCount(); i++) {
            Object item = cons.getAdapter().getItem(i);
            if (item instanceof UIConversation && ((UIConversation) item).getConversationTargetId().startsWith(targetPrefix)) return i;
        }
        return -1;
    }

    private static int unite(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((UIMessage) list.getAdapter().getItem(i)).getContent() instanceof UniteMessage) return i;
        }
        return -1;
    }

    /** the first long-clickable view under v (a message's content) */
    public static View longClickable(View v) {
        if (v.isLongClickable()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = longClickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** all texts shown in a view */
    public static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }

    /** clicks the item of a grid (a RecyclerView) that shows the title */
    public static void clickItem(View root, String title) {
        RecyclerView rv = findGridWith(root, title);
        assertNotNull(title, rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i)).contains(title)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
    }

    private static RecyclerView findGridWith(View v, String title) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, 1080, v.getMeasuredHeight());
            if (text(v).contains(title)) return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findGridWith(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}

package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrilia.imkit.activity.CollectTextDetailActivity;
import com.talrilia.imkit.activity.MessageCollectActivity;
import com.talrilia.imkit.MergeForwardTest;
import com.talrilia.imkit.fragment.ConversationFragment;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/** Favourites: a chat message the user collects from its long-press menu is kept by the server and listed on the favourites screen. */
@RunWith(RobolectricTestRunner.class)
public class MessageCollectFragmentTest {

    @Test
    public void aCollectedMessageIsListed() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            MainActivity main = Tabs.open(b);
            final String me = TestBackend.chatLogin();
            wangwu = b.online("3");
            TestBackend.sendText(wangwu, me, "minutes of the meeting", null);
            String wangwuId = "3|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            assertTrue(TestBackend.waitFor(() -> {
                List<io.rong.imlib.model.Message> l = RongIM.getInstance().getHistoryMessages(
                        io.rong.imlib.model.Conversation.ConversationType.PRIVATE, wangwuId, -1, 10);
                return l != null && !l.isEmpty();
            }, 10000));

            // the chat with wangwu: a long press on his text, "collect" in the menu
            RongIM.getInstance().startPrivateChat(main, wangwuId, "王五");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
            MergeForwardTest.longClickable(list.getAdapter().getView(0, null, list).findViewById(R.id.rc_content)).performLongClick();
            MergeForwardTest.clickItem(Shadows.shadowOf(WeaverApplication.application).getLatestPopupWindow().getContentView(),
                    LanguageUtil.getText(chat, "favorites"));
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("collects").size() == 1, 5000));

            MessageCollectActivity favourites = Robolectric.buildActivity(MessageCollectActivity.class).setup().get();
            List<String> shown = Tabs.waitForText(favourites.getWindow().getDecorView(), "minutes of the meeting", 10000);
            assertTrue(shown.toString(), shown.contains("minutes of the meeting"));

            // tapping it opens the text in full
            View row = row(favourites.getWindow().getDecorView(), "minutes of the meeting");
            assertTrue(Tabs.onScreen(row));
            Tabs.tap(row);
            Intent detail = Shadows.shadowOf(favourites).getNextStartedActivity();
            assertEquals(CollectTextDetailActivity.class.getName(), detail.getComponent().getClassName());
            CollectTextDetailActivity text = Robolectric.buildActivity(CollectTextDetailActivity.class, detail).setup().get();
            assertEquals("minutes of the meeting", ((TextView) text.findViewById(R.id.tv_text)).getText().toString());
            // under its title
            int[] title = new int[2], body = new int[2];
            text.findViewById(R.id.tv_title).getLocationInWindow(title);
            text.findViewById(R.id.tv_text).getLocationInWindow(body);
            assertTrue(title[1] + text.findViewById(R.id.tv_title).getHeight() <= body[1]);
        } finally {
            if (wangwu != null) wangwu.disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aMessageWithMarkupCharactersIsCollected() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            MainActivity main = Tabs.open(b);
            final String me = TestBackend.chatLogin();
            wangwu = b.online("3");
            TestBackend.sendText(wangwu, me, "agenda <draft> & notes", null);
            String wangwuId = "3|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            assertTrue(TestBackend.waitFor(() -> {
                List<io.rong.imlib.model.Message> l = RongIM.getInstance().getHistoryMessages(
                        io.rong.imlib.model.Conversation.ConversationType.PRIVATE, wangwuId, -1, 10);
                return l != null && !l.isEmpty();
            }, 10000));

            RongIM.getInstance().startPrivateChat(main, wangwuId, "王五");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
            ListView list = ((ConversationFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fr_fragment)).getMessageListView();
            assertTrue(TestBackend.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
            MergeForwardTest.longClickable(list.getAdapter().getView(0, null, list).findViewById(R.id.rc_content)).performLongClick();
            MergeForwardTest.clickItem(Shadows.shadowOf(WeaverApplication.application).getLatestPopupWindow().getContentView(),
                    LanguageUtil.getText(chat, "favorites"));
            // the text's '<', '>' and '&' go escaped in the collect request, so the server keeps it
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("collects").size() == 1, 5000));

            MessageCollectActivity favourites = Robolectric.buildActivity(MessageCollectActivity.class).setup().get();
            List<String> shown = Tabs.waitForText(favourites.getWindow().getDecorView(), "agenda <draft> & notes", 10000);
            assertTrue(shown.toString(), shown.contains("agenda <draft> & notes"));
        } finally {
            if (wangwu != null) wangwu.disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** the list row that shows the text */
    private static View row(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = row(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}

package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.utils.HrmManager;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.ConversationActivity;
import weaver.fw.com.CreateDiscussionActivity;
import weaver.fw.com.DingActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.weaverlibrary.R;

/**
 * Messages tab: after the login the title turns from "connecting" to the tab's title once the
 * message service is connected; a conversation the user writes in shows in the tab's list, and the
 * message reaches the other user through the server; his answers show in the row with his name, the
 * last text and the unread count, and in the chat opened from the row.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    @Test
    public void showsTheConnectedTitleAndTheConversationsWrittenIn() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            // the stand-in's XMPP on a port of its own (5222 may be held by another run), no earlier connection
            b.startXmpp();
            b.login("lisi", "ls123456");
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "消息", MessageFragment.class).getView();
            final String me = TestBackend.chatLogin();
            TextView title = (TextView) tab.findViewById(R.id.tv_title);
            assertEquals("消息", TestBackend.waitFor(() -> "消息".equals(title.getText().toString()) ? "消息" : null, 5000));

            wangwu = b.online("3");
            PacketCollector inbox = wangwu.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

            // the chat screen sends what the user writes
            String target = "3|" + RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, target,
                    TextMessage.obtain("hello wangwu"), null, null, (RongIMClient.SendMessageCallback) null);
            RecyclerView rows = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.conversationlist)).getChildAt(0);
            assertTrue(TestBackend.waitFor(() -> rows.getChildCount() == 1, 10000));
            assertEquals(1, rows.getAdapter().getItemCount());

            // wangwu gets the text (besides the client's own operation notices)
            Message got;
            do {
                got = (Message) inbox.nextResult(5000);
            } while (got != null && !got.getBody().contains("RC:TxtMsg"));
            assertNotNull(got);
            assertTrue(got.getBody(), got.getBody().contains("hello wangwu"));

            // his two answers: the row shows his name, his last text and the two unread
            TestBackend.sendText(wangwu, me, "are you free?", null);
            TestBackend.sendText(wangwu, me, "Call me at 3", null);
            List<String> row = TestBackend.waitFor(() -> {
                List<String> t = rows.getChildCount() == 1 ? Tabs.texts(rows.getChildAt(0)) : null;
                return t != null && t.contains("Call me at 3") && t.contains("2") ? t : null;
            }, 10000);
            assertNotNull(row == null ? Tabs.texts(rows).toString() : null, row);
            assertTrue(row.toString(), row.contains("王五"));

            // lisi opens the chat from the row: it shows his answers, the newest last
            rows.getChildAt(0).performClick();
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            View shown = ((com.talrilia.imkit.fragment.ConversationFragment) chat.getSupportFragmentManager()
                    .findFragmentById(R.id.fr_fragment)).getMessageListView();
            assertNotNull(Tabs.texts(shown).toString(), TestBackend.waitFor(() -> Tabs.texts(shown).contains("Call me at 3") ? "" : null, 5000));
        } finally {
            if (wangwu != null) {
                wangwu.disconnect();
            }
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aNewGroupsRowShowsItsNameAndTheMentionUntilOpened() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection zhangsan = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "消息", MessageFragment.class).getView();
            final String me = TestBackend.chatLogin();
            RecyclerView rows = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.conversationlist)).getChildAt(0);

            // zhangsan, known from a chat with lisi, makes a group with lisi and wangwu and writes "@李四 …" in it (the
            // app's extra names the mentioned)
            zhangsan = b.online("1");
            TestBackend.sendText(zhangsan, me, "在吗", null);
            assertNotNull(Tabs.waitForText(rows, "张三", 10000).contains("张三") ? "" : null);
            TestBackend.groupIq(zhangsan, "{\"groupName\":\"周会\",\"members\":[\"2|\",\"3|\"],\"method\":\"createGroup\"}");
            String group = b.server.store().find("groups", "name", "周会").get("id").getAsString();
            Message m = new Message(group + "@group.127.0.0.1", Message.Type.chat);
            m.setBody(new org.json.JSONObject().put("objectName", "RC:TxtMsg").put("content", "@李四 周会改到三点").put("extra",
                    new org.json.JSONObject().put("targetId", group).put("msg_id", m.getPacketID()).put("msg_at_userid", me)
                            .put("receiverids", "1,2,3").toString()).toString());
            zhangsan.sendPacket(m);
            // the row comes with the message (the main looper run at once, before the group's record is answered) ...
            for (long end = System.currentTimeMillis() + 10000; rows.getChildCount() < 2 && System.currentTimeMillis() < end; ) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }

            // ... and names the group once it is stored; it shows the @ tip
            assertNotNull(Tabs.texts(rows).toString(), TestBackend.waitFor(() -> row(rows, "周会"), 10000));
            assertTrue(row(rows, "周会").findViewById(R.id.rc_conversation_at_tip).isShown());

            // lisi opens the group: back on the tab, the tip is gone
            row(rows, "周会").performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            Robolectric.buildActivity(ConversationActivity.class, open).setup().pause().stop().destroy();
            assertTrue(TestBackend.waitFor(() -> !row(rows, "周会").findViewById(R.id.rc_conversation_at_tip).isShown(), 10000));
        } finally {
            if (zhangsan != null) {
                zhangsan.disconnect();
            }
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** The header: 消息 in the theme's text colour on the theme's bar, and the theme's buttons (扫一扫 left, 钉邮
     *  centre, 更多 right) as images that a finger on them starts: the scanner, the ding box, the popup with the
     *  rest of the buttons; its 发起群聊 with one other person picked opens the one-to-one chat with him. */
    @Test
    public void theHeaderButtonsStartTheirJobs() throws Exception {
        TestBackend b = TestBackend.loggedIn("lisi", "ls123456");
        try {
            shadowOf(WeaverApplication.application).grantPermissions(android.Manifest.permission.CAMERA);
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "消息", MessageFragment.class).getView();
            View bar = tab.findViewById(R.id.head_layout);
            TextView title = (TextView) tab.findViewById(R.id.tv_title);
            assertEquals(0xFF497EFF, ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
            assertEquals(android.graphics.Color.WHITE, title.getCurrentTextColor());
            assertTrue("the title is not on the bar", bar.getHeight() > 0 && title.getParent() == bar);

            // the pictures come from the server (the image shows once its load is done)
            View scan = tab.findViewById(R.id.left_image), ding = tab.findViewById(R.id.cener_image);
            assertTrue(TestBackend.waitFor(() -> scan.isShown() && ding.isShown(), 10000));
            Tabs.tap(scan);
            assertEquals(ScanningActivity.class.getName(), Tabs.started(main));
            Tabs.tap(ding);
            assertEquals(DingActivity.class.getName(), Tabs.started(main));
            Tabs.tap(tab.findViewById(R.id.create));
            View pop = TestBackend.waitFor(() -> shadowOf(WeaverApplication.application).getLatestPopupWindow(), 5000).getContentView();
            assertEquals(java.util.Arrays.asList("发起群聊", "手机通讯录"), Tabs.texts(pop));
            // each entry one row: its icon beside its name
            for (String name : Tabs.texts(pop)) {
                View label = Tabs.label(pop, name), icon = ((View) label.getParent()).findViewById(R.id.image);
                assertTrue(name, icon.isShown() && icon.getRight() <= label.getLeft()
                        && Math.abs(icon.getTop() + icon.getBottom() - label.getTop() - label.getBottom()) <= 2);
            }

            // back from the scanner and the ding box (each answering its opener), 发起群聊 with 王五 alone picked (the user
            // himself is chosen already) opens the one-to-one chat with 王五
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                shadowOf(main).receiveResult(r.intent, android.app.Activity.RESULT_CANCELED, null);
            }
            android.widget.ListView list = (android.widget.ListView) pop.findViewById(R.id.listview);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Tabs.texts(list.getChildAt(i)).contains("发起群聊")) list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
            }
            Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(weaver.fw.com.SelectHrmActivity.class.getName(), pick.getComponent().getClassName());
            weaver.fw.com.GroupSettingsScreensTest.pickInOrganisation(main, pick, null, "王五");
            Intent chat = TestBackend.waitFor(() -> shadowOf(main).getNextStartedActivity(), 5000);
            assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("3|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""), chat.getData().getQueryParameter("targetId"));
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }

    /** 发起群聊 in the header's popup opens the person picker with the user picked; 王五 and 张三 picked among his
     *  colleagues and 创建 tapped, the server keeps the group of the three and its chat opens. */
    @Test
    public void aGroupStartedFromTheHeaderIsMadeOnTheServerAndOpened() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            HrmManager.getManager().clear(); // a static selection another test may have left
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "消息", MessageFragment.class).getView();
            TestBackend.chatLogin();
            Tabs.tap(tab.findViewById(R.id.create));
            Tabs.tap(Tabs.label(shadowOf(WeaverApplication.application).getLatestPopupWindow().getContentView(), "发起群聊"));
            Intent pick = TestBackend.waitFor(() -> shadowOf(main).getNextStartedActivity(), 5000);
            assertEquals(SelectHrmActivity.class.getName(), pick.getComponent().getClassName());
            SelectHrmActivity picker = Robolectric.buildActivity(SelectHrmActivity.class, pick).setup().get();
            View shown = picker.getWindow().getDecorView();
            assertNotNull("the user is not picked", TestBackend.waitFor(() -> Tabs.label(shown, "确定(1/500)"), 5000));

            // 我的同事 lies under the picker's first rows: a finger drags the list up to it
            View entries = picker.findViewById(R.id.recycler_fragment_app);
            TestBackend.waitFor(() -> Tabs.label(entries, "我的同事"), 5000);
            Tabs.tap(Tabs.scrollTo(entries, "我的同事"));
            Intent colleagues = shadowOf(picker).getNextStartedActivity();
            ContactsAllPersonActivity people = Robolectric.buildActivity(ContactsAllPersonActivity.class, colleagues).setup().get();
            View list = people.findViewById(R.id.recycler_fragment);
            TestBackend.waitFor(() -> Tabs.label(list, "王五"), 5000);
            Tabs.tap(Tabs.scrollTo(list, "王五"));
            Tabs.tap(Tabs.scrollTo(list, "张三"));
            Tabs.tap(people.findViewById(R.id.right_text));
            assertTrue(people.isFinishing());
            shadowOf(picker).receiveResult(colleagues, shadowOf(people).getResultCode(), null);
            assertTrue(TestBackend.waitFor(picker::isFinishing, 5000));
            shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), null);

            Intent next = TestBackend.waitFor(() -> shadowOf(main).getNextStartedActivity(), 5000);
            CreateDiscussionActivity create = Robolectric.buildActivity(CreateDiscussionActivity.class, next).setup().get();
            Tabs.tap(TestBackend.waitFor(() -> Tabs.label(create.getWindow().getDecorView(), "创建"), 5000));
            Intent open = TestBackend.waitFor(() -> shadowOf(create).getNextStartedActivity(), 10000);
            assertNotNull("no chat opens", open);
            assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
            JsonObject group = b.server.store().find("groups", "id", open.getData().getQueryParameter("targetId"));
            assertNotNull("the server keeps no such group", group);
            List<String> members = new ArrayList<>();
            group.getAsJsonArray("members").forEach(m -> members.add(m.getAsString().split("\\|")[0]));
            Collections.sort(members);
            assertEquals(Arrays.asList("1", "2", "3"), members);
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** the shown row with the title */
    private static View row(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Tabs.texts(rows.getChildAt(i)).contains(title)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }
}

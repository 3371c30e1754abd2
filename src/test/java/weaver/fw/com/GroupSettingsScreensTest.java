package weaver.fw.com;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.xmpp.XmppConnection;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.MessageFragment;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens the group settings open: the member limit (through the group manager screen), the notices and the QR code;
 * a group muted by its owner shows the mute label in place of the input, others do not; the members' Messages rows
 * and the group's chat follow a rename made on the owner's phone; members added in the settings are only the new ones;
 * 清空聊天记录 asks on a sheet, then empties the chat's messages, no other chat's; the pictures page lists a picture
 * whose body has no extra.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsScreensTest {

    @Test
    public void setsTheMemberLimitPublishesANoticeAndSavesTheQrCode() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            ArrayList<Menu> navlist = new ArrayList<>();
            Menu tab = new Menu();
            tab.id = "3";
            tab.nav_func = "News";
            tab.nav_func_set1 = b.address + "/news";
            navlist.add(tab);
            ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");
            Robolectric.buildActivity(MainActivity.class, b.next).setup();
            String me = TestBackend.chatLogin();

            Intent intent = new Intent(WeaverApplication.application, ConversationSetActivity.class)
                    .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                    .putExtra("title", "项目组").putExtra("targetId", "101");
            ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
            TextView total = settings.findViewById(R.id.tv_discussion_total);
            assertTrue(TestBackend.waitFor(() -> total.getText().toString().startsWith("3"), 10000));

            // group manager -> member limit: 50 members
            settings.findViewById(R.id.tv_group_manager).performClick();
            Intent managerIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
            DiscussionManagerActivity manager = Robolectric.buildActivity(DiscussionManagerActivity.class, managerIntent).setup().get();
            manager.findViewById(R.id.rl_member_amount).performClick();
            TestBackend.idle(200);
            Intent amountIntent = shadowOf(manager).getNextStartedActivityForResult().intent;
            assertEquals("101", amountIntent.getStringExtra("groupId"));
            SetGroupAmountActivity amount = Robolectric.buildActivity(SetGroupAmountActivity.class, amountIntent).setup().get();
            ((EditText) amount.findViewById(R.id.et_title)).setText("50");
            amount.findViewById(R.id.tv_right).performClick();
            assertTrue(TestBackend.waitFor(amount::isFinishing, 10000));
            assertEquals(50, shadowOf(amount).getResultIntent().getIntExtra(SetGroupAmountActivity.CURRENT_LIMIT, 0));
            assertEquals(50, b.server.store().find("groups", "id", "101").get("maxGroupMember").getAsInt());

            // the group title screen: the owner renames the group
            settings.findViewById(R.id.rl_dis_title).performClick();
            Intent titleIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
            com.talrilia.imkit.activity.DiscussionTitleActivity title = Robolectric.buildActivity(
                    com.talrilia.imkit.activity.DiscussionTitleActivity.class, titleIntent).setup().get();
            EditText name = title.findViewById(R.id.et_title);
            name.setText("新项目组");
            assertEquals(android.view.View.VISIBLE, title.findViewById(R.id.iv_delete).getVisibility());
            title.findViewById(R.id.tv_right).performClick();
            assertTrue(TestBackend.waitFor(title::isFinishing, 10000));
            assertEquals("新项目组", shadowOf(title).getResultIntent().getStringExtra("newTitle"));

            // group notices: the owner publishes one, the list shows it
            android.widget.GridView items = settings.findViewById(R.id.group_info);
            items.performItemClick(null, 0, 0);
            ConversationNoticeListActivty notices = Robolectric.buildActivity(ConversationNoticeListActivty.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            android.widget.ListView rows = notices.findViewById(R.id.list_view);
            notices.findViewById(R.id.create_activity_header).performClick();
            TestBackend.idle(200);
            android.view.View pop = shadowOf(WeaverApplication.application).getLatestPopupWindow().getContentView();
            ((EditText) pop.findViewById(R.id.input_edittext)).setText("周五下午开会");
            pop.findViewById(R.id.iv_save).performClick();
            assertTrue(TestBackend.waitFor(() -> rows.getAdapter().getCount() == 1, 10000));
            assertEquals("周五下午开会", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.notice_content)).getText().toString());
            assertEquals(1, b.server.store().find("groups", "id", "101").getAsJsonArray("notices").size());

            // group QR code: fetched from the server, saved to the phone
            settings.findViewById(R.id.rl_group_qrcode).performClick();
            Intent qrIntent = shadowOf(settings).getNextStartedActivity();
            assertEquals(GroupQrCodeActivity.class.getName(), qrIntent.getComponent().getClassName());
            GroupQrCodeActivity qr = Robolectric.buildActivity(GroupQrCodeActivity.class, qrIntent).setup().get();
            assertTrue(TestBackend.waitFor(() -> b.server.store().find("groups", "id", "101").has("qrcode_file_id"), 10000));
            TestBackend.idle(500);
            qr.findViewById(R.id.tev_save).performClick();
            assertTrue(TestBackend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
            String fileId = b.server.store().find("groups", "id", "101").get("qrcode_file_id").getAsString();
            assertTrue(b.server.store().media(fileId).bytes.length > 0);
            assertTrue(TestBackend.waitFor(() -> !shadowOf(qr).getBroadcastIntents().isEmpty(), 5000)); // the media scan
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void theOwnersQrCodeAndShareRowsShowTheirWordsAndATouchStartsTheirJob() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            ArrayList<Menu> navlist = new ArrayList<>();
            Menu tab = new Menu();
            tab.id = "3";
            tab.nav_func = "News";
            tab.nav_func_set1 = b.address + "/news";
            navlist.add(tab);
            ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");
            Robolectric.buildActivity(MainActivity.class, b.next).setup();
            TestBackend.chatLogin();
            Intent intent = new Intent(WeaverApplication.application, ConversationSetActivity.class)
                    .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                    .putExtra("title", "项目组").putExtra("targetId", "101");
            ActivityController<ConversationSetActivity> screen = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup();
            ConversationSetActivity settings = screen.get();
            TextView total = settings.findViewById(R.id.tv_discussion_total);
            assertTrue(TestBackend.waitFor(() -> total.getText().toString().startsWith("3"), 10000));

            // the owner lets the group be joined by its QR code (群管理, 允许分享群)
            settings.findViewById(R.id.tv_group_manager).performClick();
            Intent managerIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
            shadowOf(settings).clearNextStartedActivities();
            screen.pause();
            DiscussionManagerActivity manager = Robolectric.buildActivity(DiscussionManagerActivity.class, managerIntent).setup().get();
            View allowShare = manager.findViewById(R.id.rl_group_share);
            assertTrue(Tabs.texts(allowShare).contains("允许分享群"));
            Tabs.touch(manager.findViewById(R.id.cb_group_share));
            assertTrue(TestBackend.waitFor(() -> b.server.store().find("groups", "id", "101").has("isDRCodeAddGroupUser")
                    && com.talrilia.imkit.RongContext.getInstance().getCacheDiscussInfo().get("101").isDRCodeAddGroupUser(), 10000));
            manager.finish();
            screen.resume();

            // back in the settings: 群二维码 opens the group's QR code, 分享 the picker of the chats to share it to
            View qrCode = settings.findViewById(R.id.rl_group_qrcode);
            View share = settings.findViewById(R.id.rl_group_share);
            assertTrue(Tabs.texts(qrCode).contains("群二维码"));
            assertTrue(Tabs.texts(share).contains("分享"));
            Tabs.touch(qrCode);
            Intent qr = shadowOf(settings).getNextStartedActivity();
            assertEquals(GroupQrCodeActivity.class.getName(), qr.getComponent().getClassName());
            assertEquals("101", qr.getStringExtra("targetId"));
            Tabs.touch(share);
            Intent picker = TestBackend.waitFor(() -> shadowOf(settings).getNextStartedActivity(), 10000);
            assertEquals(com.talrilia.imkit.activity.ResendListActivity.class.getName(), picker.getComponent().getClassName());
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aMemberScrollsDownToQuitTheGroupAndATouchLeavesIt() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.startXmpp();
            android.app.Activity login = b.login("lisi", "ls123456");
            com.talrilia.imkit.RongIM.connect(WeaverApplication.config.msg_token, null);
            TestBackend.chatLogin();
            ConversationActivity chat = openGroup(login, "101");
            Tabs.tap(chat.findViewById(R.id.iv_right_group));
            ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class,
                    shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            android.widget.GridView members = settings.findViewById(R.id.gr_member);
            assertTrue(TestBackend.waitFor(() -> members.getAdapter() != null, 10000));

            // 退出群聊 lies below the window: scrolled up, it stands whole on the screen with its word
            View quit = settings.findViewById(R.id.bt_quit_chat);
            assertEquals("[退出群聊]", Tabs.texts(quit).toString());
            Tabs.touch(quit);
            View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(Tabs.texts(dialog).contains("退出后将不再接收此群消息，确定退出？"));
            Tabs.tap(Tabs.label(dialog, "确定"));
            assertTrue(TestBackend.waitFor(settings::isFinishing, 10000));
            assertEquals("[\"1\",\"3\"]", b.server.store().find("groups", "id", "101").getAsJsonArray("members").toString());
        } finally {
            io.rong.imlib.RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aTouchOnClearChatHistoryAsksThenEmptiesOnlyThisChat() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.startXmpp();
            android.app.Activity login = b.login("lisi", "ls123456");
            com.talrilia.imkit.RongIM.connect(WeaverApplication.config.msg_token, null);
            TestBackend.chatLogin();
            com.talrilia.imkit.RongIM im = com.talrilia.imkit.RongIM.getInstance();
            String wangwu = "3|" + com.talrilia.imkit.RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            im.insertMessage(Conversation.ConversationType.DISCUSSION, "101", "1", com.talrilia.message.TextMessage.obtain("下周评审"));
            im.insertMessage(Conversation.ConversationType.DISCUSSION, "101", "1", com.talrilia.message.TextMessage.obtain("十点开始"));
            im.insertMessage(Conversation.ConversationType.PRIVATE, wangwu, "3", com.talrilia.message.TextMessage.obtain("收到"));
            ConversationActivity chat = openGroup(login, "101");
            Tabs.tap(chat.findViewById(R.id.iv_right_group));
            ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class,
                    shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();

            // 清空聊天记录 asks first: the sheet's 取消 leaves the messages, its 清空 empties this chat only
            View row = settings.findViewById(R.id.ll_clear_message);
            Tabs.touch(row);
            Tabs.tap(Tabs.label(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
            TestBackend.idle(300);
            assertEquals(2, im.getLatestMessages(Conversation.ConversationType.DISCUSSION, "101", 10).size());
            Tabs.touch(row);
            View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("[确定清空聊天记录？, 清空, 取消]", Tabs.texts(sheet).toString());
            Tabs.tap(Tabs.label(sheet, "清空"));
            assertTrue(TestBackend.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
            assertEquals(0, im.getLatestMessages(Conversation.ConversationType.DISCUSSION, "101", 10).size());
            assertEquals(1, im.getLatestMessages(Conversation.ConversationType.PRIVATE, wangwu, 10).size());
        } finally {
            io.rong.imlib.RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void thePicturesPageListsAPictureSentWithoutAnExtra() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection wangwu = null;
        try {
            b.startXmpp();
            android.app.Activity login = b.login("lisi", "ls123456");
            com.talrilia.imkit.RongIM.connect(WeaverApplication.config.msg_token, null);
            TestBackend.chatLogin();
            // wangwu's other client sends a picture into group 101, its body without an extra
            wangwu = b.online("3");
            Message m = new Message("101@group.127.0.0.1", Message.Type.chat);
            m.setBody(new org.json.JSONObject().put("objectName", "RC:ImgMsg").put("remoteUri", b.address + "/api/media/get?media_id=1").toString());
            wangwu.sendPacket(m);
            assertTrue(TestBackend.waitFor(() -> b.server.store().list("messages").size() == 1, 10000));

            ConversationActivity chat = openGroup(login, "101");
            Tabs.tap(chat.findViewById(R.id.iv_right_group));
            ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class,
                    shadowOf(chat).getNextStartedActivityForResult().intent).setup().get();
            View grid = settings.findViewById(R.id.group_info);
            Tabs.touch(TestBackend.waitFor(() -> Tabs.label(grid, "图片"), 10000));
            com.talrilia.imkit.activity.ConversationSetPictureActivity pictures = Robolectric.buildActivity(
                    com.talrilia.imkit.activity.ConversationSetPictureActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
            android.widget.GridView shown = pictures.findViewById(R.id.gridview);
            assertTrue(TestBackend.waitFor(() -> shown.getAdapter() != null && shown.getAdapter().getCount() > 0, 10000));
            assertEquals(1, shown.getAdapter().getCount());
        } finally {
            if (wangwu != null) wangwu.disconnect();
            io.rong.imlib.RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void aMutedGroupsInputShowsTheMuteLabelOthersDoNot() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection zhangsan = null;
        try {
            b.startXmpp();
            android.app.Activity login = b.login("wangwu", "ww123456");
            com.talrilia.imkit.RongIM.connect(WeaverApplication.config.msg_token, null);
            String me = TestBackend.chatLogin();
            // zhangsan, the owner of group 102, mutes it on his phone
            zhangsan = b.online("1");
            TestBackend.groupIq(zhangsan, "{\"method\":\"setDisableWords\",\"groupId\":\"102\",\"isDisableWords\":\"true\"}");

            View label = openGroup(login, "101").findViewById(R.id.tev_disable_words);
            TestBackend.idle(1000);
            assertEquals(View.GONE, label.getVisibility());
            ConversationActivity muted = openGroup(login, "102");
            TextView mutedLabel = muted.findViewById(R.id.tev_disable_words);
            assertTrue(TestBackend.waitFor(mutedLabel::isShown, 10000));
            assertEquals("全员禁言中", mutedLabel.getText().toString());
            assertEquals(View.GONE, muted.findViewById(android.R.id.edit).getVisibility());
        } finally {
            if (zhangsan != null) zhangsan.disconnect();
            io.rong.imlib.RongIMClient.getInstance().disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    @Test
    public void membersSeeTheGroupRenamedOnTheOwnersPhone() throws Exception {
        TestBackend b = TestBackend.start();
        XMPPTCPConnection zhangsan = null, wangwu = null;
        try {
            b.startXmpp();
            b.login("lisi", "ls123456");
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "消息", MessageFragment.class).getView();
            String me = TestBackend.chatLogin();
            RecyclerView rows = (RecyclerView) ((ViewGroup) tab.findViewById(R.id.conversationlist)).getChildAt(0);

            // zhangsan writes in group 101 (项目组), then renames it on his phone
            zhangsan = b.online("1");
            Message m = new Message("101@group.127.0.0.1", Message.Type.chat);
            m.setBody(new org.json.JSONObject().put("objectName", "RC:TxtMsg").put("content", "下周评审")
                    .put("extra", new org.json.JSONObject().put("msg_id", m.getPacketID()).toString()).toString());
            zhangsan.sendPacket(m);
            assertTrue(Tabs.texts(rows).toString(), TestBackend.waitFor(() -> Tabs.texts(rows).contains("项目组"), 10000));
            TestBackend.groupIq(zhangsan, "{\"method\":\"changeGroupName\",\"groupId\":\"101\",\"groupName\":\"项目组二期\"}");
            assertTrue(Tabs.texts(rows).toString(), TestBackend.waitFor(() -> Tabs.texts(rows).contains("项目组二期"), 10000));

            // lisi opens the group from its row: the chat is titled with the new name and the member count
            rows.getChildAt(0).performClick();
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            assertEquals("项目组二期 (3)", ((TextView) chat.findViewById(R.id.tv_group_title)).getText() + " "
                    + ((TextView) chat.findViewById(R.id.tv_mem_size)).getText());
            // the header's settings button shows, and a touch on it opens the group's settings under the new name
            View settingsButton = chat.findViewById(R.id.iv_right_group);
            Tabs.touch(settingsButton);
            Intent opened = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(ConversationSetActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("项目组二期", opened.getStringExtra("title"));

            // zhangsan leaves the group (lisi, the next member, owns it now); in its settings lisi adds from the
            // organisation a department holding no one new (市场部: himself) and is told so; then he adds zhangsan back:
            // only zhangsan is added, the group counts 3
            TestBackend.groupIq(zhangsan, "{\"method\":\"exitGroup\",\"groupId\":\"101\"}");
            ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, opened).setup().get();
            TextView total = settings.findViewById(R.id.tv_discussion_total);
            TestBackend.waitFor(() -> total.getText().toString().startsWith("2"), 10000);
            assertTrue(total.getText().toString(), total.getText().toString().startsWith("2"));
            addFromOrganisation(settings, "市场部", null);
            assertEquals("该成员已在群中", ShadowToast.getTextOfLatestToast());
            addFromOrganisation(settings, "研发部", "张三");
            TestBackend.waitFor(() -> total.getText().toString().startsWith("3"), 10000);
            assertTrue(total.getText().toString(), total.getText().toString().startsWith("3"));

            // a group zhangsan makes with lisi and wangwu and renames before anyone writes in it: once wangwu writes, its
            // row reads the new name and his text under his name (the members re-added above left no nameless entry for
            // him in the user cache); the chat opened from the row counts the members too
            TestBackend.groupIq(zhangsan, "{\"groupName\":\"周会\",\"members\":[\"2|\",\"3|\"],\"method\":\"createGroup\"}");
            String group = b.server.store().find("groups", "name", "周会").get("id").getAsString();
            TestBackend.groupIq(zhangsan, "{\"method\":\"changeGroupName\",\"groupId\":\"" + group + "\",\"groupName\":\"周例会\"}");
            TestBackend.waitFor(() -> Tabs.texts(rows).toString().contains("修改群名称为 周例会"), 10000);
            wangwu = b.online("3");
            Message w = new Message(group + "@group.127.0.0.1", Message.Type.chat);
            w.setBody(new org.json.JSONObject().put("objectName", "RC:TxtMsg").put("content", "三期需求文档放在共享盘了")
                    .put("extra", new org.json.JSONObject().put("msg_id", w.getPacketID()).toString()).toString());
            wangwu.sendPacket(w);
            View notice = TestBackend.waitFor(() -> {
                for (int i = 0; i < rows.getChildCount(); i++) {
                    java.util.List<String> row = Tabs.texts(rows.getChildAt(i));
                    if (row.contains("周例会") && row.contains("王五: 三期需求文档放在共享盘了")) return rows.getChildAt(i);
                }
                return null;
            }, 10000);
            assertTrue(Tabs.texts(rows).toString(), notice != null);
            notice.performClick();
            ConversationActivity renamed = Robolectric.buildActivity(ConversationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            TextView members = renamed.findViewById(R.id.tv_mem_size);
            TestBackend.waitFor(() -> "(3)".contentEquals(members.getText()), 10000);
            assertEquals("周例会 (3)", ((TextView) renamed.findViewById(R.id.tv_group_title)).getText() + " " + members.getText());
        } finally {
            if (zhangsan != null) zhangsan.disconnect();
            if (wangwu != null) wangwu.disconnect();
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** 添加成员 in the group's settings, the members picked as pickInOrganisation picks them */
    private static void addFromOrganisation(ConversationSetActivity settings, String department, String person) throws Exception {
        android.widget.GridView members = settings.findViewById(R.id.gr_member);
        View add = TestBackend.waitFor(() -> {
            for (int i = 0; i < members.getChildCount(); i++) {
                if ("add".equals(members.getChildAt(i).findViewById(R.id.as_im).getTag())) return members.getChildAt(i).findViewById(R.id.as_im);
            }
            return null;
        }, 10000);
        assertTrue(Tabs.onScreen(add));
        Tabs.tap(add);
        pickInOrganisation(settings, shadowOf(settings).getNextStartedActivityForResult().intent, department, person);
    }

    /**
     * In the people picker the opener started (pick), the organisation: the department checked whole, or the person
     * picked in it (in the tree's first rows without a department); 确定, and the picker's choice handed back to the
     * opener. Each touched by a finger, the lists scrolled to the rows.
     */
    public static void pickInOrganisation(android.app.Activity opener, Intent pick, String department, String person) throws Exception {
        SelectHrmActivity picker = Robolectric.buildActivity(SelectHrmActivity.class, pick).setup().get();
        View entries = picker.findViewById(R.id.recycler_fragment_app);
        TestBackend.waitFor(() -> Tabs.label(entries, "组织架构"), 10000);
        Tabs.tap(Tabs.scrollTo(entries, "组织架构"));
        Intent tree = shadowOf(picker).getNextStartedActivityForResult().intent;
        OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class, tree).setup().get();
        RecyclerView list = org.findViewById(R.id.recycler_fragment);
        if (person == null) {
            View check = row(list, department).findViewById(R.id.selected_layout);
            assertTrue(Tabs.onScreen(check));
            Tabs.tap(check);
        } else {
            if (department != null) Tabs.tap(row(list, department));
            Tabs.tap(row(list, person));
        }
        View confirm = org.findViewById(R.id.right_text);
        assertTrue(Tabs.onScreen(confirm));
        Tabs.tap(confirm);
        assertTrue(TestBackend.waitFor(org::isFinishing, 10000));
        shadowOf(picker).receiveResult(tree, shadowOf(org).getResultCode(), shadowOf(org).getResultIntent());
        assertTrue(TestBackend.waitFor(picker::isFinishing, 10000));
        shadowOf(opener).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the row of the organisation tree with the name, once listed (waited for), scrolled whole onto the screen */
    private static View row(RecyclerView list, String name) throws InterruptedException {
        java.util.function.Supplier<View> find = () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                for (String text : Tabs.texts(list.getChildAt(i))) {
                    if (text.startsWith(name)) return list.getChildAt(i); // a department's name is followed by its count
                }
            }
            return null;
        };
        assertTrue(name + " not listed: " + Tabs.texts(list), TestBackend.waitFor(find::get, 10000) != null);
        return Tabs.scrollTo(list, find, name);
    }

    /** the group's chat, opened as the group list opens it */
    private static ConversationActivity openGroup(android.app.Activity from, String groupId) {
        com.talrilia.imkit.RongIM.getInstance().startDiscussionChat(from, groupId, groupId);
        return Robolectric.buildActivity(ConversationActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}

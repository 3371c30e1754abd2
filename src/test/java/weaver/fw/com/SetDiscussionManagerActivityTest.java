package weaver.fw.com;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group settings → group manager → set managers: the owner picks a member, the server records him as a manager;
 *  cancel managers lists the group's managers and takes one off; new members are let see the history. */
@RunWith(RobolectricTestRunner.class)
public class SetDiscussionManagerActivityTest {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount(); i++) {
            names.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** the group 101 with these managers, its settings' group manager screen */
    private static DiscussionManagerActivity groupManager(TestBackend b, JsonArray managers) throws Exception {
        b.server.store().find("groups", "id", "101").add("managers", managers);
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
        ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
        TextView total = settings.findViewById(R.id.tv_discussion_total);
        assertTrue(TestBackend.waitFor(() -> total.getText().toString().startsWith("3"), 10000));
        settings.findViewById(R.id.tv_group_manager).performClick();
        return Robolectric.buildActivity(DiscussionManagerActivity.class,
                shadowOf(settings).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void ownerSetsAndCancelsGroupManagers() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            JsonArray managers = new JsonArray();
            managers.add("3");
            b.server.store().find("groups", "id", "101").addProperty("seeHistoryMsg", "0");
            DiscussionManagerActivity manager = groupManager(b, managers);
            manager.findViewById(R.id.tv_set_group_manager).performClick();
            SetDiscussionManagerActivity set = Robolectric.buildActivity(SetDiscussionManagerActivity.class,
                    shadowOf(manager).getNextStartedActivity()).setup().get();

            // offered: the members who are neither the owner nor managers
            ListView list = set.findViewById(R.id.list_view);
            assertTrue(TestBackend.waitFor(() -> names(list).size() == 1, 10000));
            assertEquals("[李四]", names(list).toString());
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
            set.findViewById(R.id.tv_chose_all).performClick();
            assertTrue(TestBackend.waitFor(set::isFinishing, 10000));
            assertEquals("[\"3\",\"2\"]", managers.toString());

            // cancel: the group's managers as the group record names them
            manager.findViewById(R.id.tv_cancel_group_manager).performClick();
            SetDiscussionManagerActivity cancel = Robolectric.buildActivity(SetDiscussionManagerActivity.class,
                    shadowOf(manager).getNextStartedActivity()).setup().get();
            ListView admins = cancel.findViewById(R.id.list_view);
            assertTrue(TestBackend.waitFor(() -> names(admins).size() == 1, 10000));
            assertEquals("[王五]", names(admins).toString());
            admins.getAdapter().getView(admins.getHeaderViewsCount(), null, admins).performClick();
            cancel.findViewById(R.id.tv_chose_all).performClick();
            assertTrue(TestBackend.waitFor(cancel::isFinishing, 10000));
            assertEquals("[\"2\"]", b.server.store().find("groups", "id", "101").getAsJsonArray("managers").toString());

            // new members see the history: ticked, the first count the server's message config offers is set
            manager.findViewById(R.id.rc_checkbox4).performClick();
            assertTrue(TestBackend.waitFor(() -> "10".equals(b.server.store().find("groups", "id", "101").get("seeHistoryMsg").getAsString()), 10000));
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }

    /** 李四 ticked, then 王五 found by 王 and ticked: done makes both managers */
    @Test
    public void aMemberTickedBeforeASearchIsSetWithTheOneFound() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            JsonArray managers = new JsonArray();
            DiscussionManagerActivity manager = groupManager(b, managers);
            manager.findViewById(R.id.tv_set_group_manager).performClick();
            SetDiscussionManagerActivity set = Robolectric.buildActivity(SetDiscussionManagerActivity.class,
                    shadowOf(manager).getNextStartedActivity()).setup().get();
            ListView list = set.findViewById(R.id.list_view);
            assertTrue(TestBackend.waitFor(() -> names(list).size() == 2, 10000));
            assertEquals("[李四, 王五]", names(list).toString());
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
            ((EditText) set.findViewById(R.id.condition_text)).setText("王");
            assertEquals("[王五]", names(list).toString());
            list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
            set.findViewById(R.id.tv_chose_all).performClick();
            assertTrue(TestBackend.waitFor(set::isFinishing, 10000));
            assertEquals("[\"2\",\"3\"]", managers.toString());
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts tab → my groups: the groups the server has the user in, with their sizes; a tap opens the group chat. */
@RunWith(RobolectricTestRunner.class)
public class MyConversationListActivityTest {

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            View row = a.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_group_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_size)).getText().toString().split(" ")[0]);
        }
        return rows;
    }

    /** whether the view b stands under the view a */
    private static boolean below(View a, View b) {
        int[] top = new int[2], under = new int[2];
        a.getLocationInWindow(top);
        b.getLocationInWindow(under);
        return top[1] + a.getHeight() <= under[1];
    }

    @Test
    public void listsMyGroupsAndOpensOne() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = b.server.startXmpp(0);
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            String me = TestBackend.chatLogin();
            LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
            for (int i = 0; i < bar.getChildCount(); i++) {
                if ("通讯录".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_text)).getText().toString())) {
                    bar.getChildAt(i).performClick();
                }
            }
            View myGroups = TestBackend.waitFor(() -> main.findViewById(R.id.my_group), 10000);
            Tabs.tap(myGroups);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MyConversationListActivity.class.getName(), intent.getComponent().getClassName());
            MyConversationListActivity groups = Robolectric.buildActivity(MyConversationListActivity.class, intent).setup().get();

            ListView list = groups.findViewById(R.id.listview);
            assertTrue(TestBackend.waitFor(() -> rows(list).size() == 2, 10000));
            assertEquals("[项目组 3, 研发群 2]", rows(list).toString());
            // the title atop, the search field under it, the groups under them
            assertTrue(below(groups.findViewById(R.id.tv_title), groups.findViewById(R.id.condition_text))
                    && below(groups.findViewById(R.id.condition_text), list));
            View first = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_parent);
            assertTrue(Tabs.onScreen(first));
            Tabs.tap(first);
            Intent chat = shadowOf(groups).getNextStartedActivity();
            assertEquals("101", chat.getData().getQueryParameter("targetId"));
            assertEquals("项目组", chat.getData().getQueryParameter("title"));
            assertTrue(chat.getComponent().getClassName().endsWith(".ConversationActivity"));
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

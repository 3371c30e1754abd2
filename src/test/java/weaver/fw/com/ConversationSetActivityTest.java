package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import io.rong.imlib.model.Conversation;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A chat's settings: a one-to-one chat's add button opens the group picker with the user chosen; a group's members are
 *  shown and listed, and the user leaves the group. */
@RunWith(RobolectricTestRunner.class)
public class ConversationSetActivityTest {

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void showsTheMembersAndLeavesTheGroup() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            XmppConnection.closeConnection(); // a connection an earlier test may have left
            XmppConnection.SERVER_PORT = b.server.startXmpp(0); // other tests may hold 5222
            // one plain tab: the theme's work-centre tab draws with Fresco, which has no native pipeline here
            ArrayList<Menu> navlist = new ArrayList<>();
            Menu tab = new Menu();
            tab.id = "3";
            tab.nav_func = "News";
            tab.nav_func_set1 = b.address + "/news";
            navlist.add(tab);
            ObjectToFile.writeObject(WeaverApplication.application, navlist, "navlist", "");
            Robolectric.buildActivity(MainActivity.class, b.next).setup();
            String me = TestBackend.chatLogin();

            // a one-to-one chat's settings: 添加成员 opens the picker for a new group chat, the user himself chosen by his name
            Intent one = new Intent(WeaverApplication.application, ConversationSetActivity.class)
                    .putExtra("conversationType", Conversation.ConversationType.PRIVATE.getValue()).putExtra("title", "王五")
                    .putExtra("targetId", "3|" + com.talrilia.imkit.RongContext.getInstance().sharedPreferences.getString("ryudid", ""));
            ConversationSetActivity oneSettings = Robolectric.buildActivity(ConversationSetActivity.class, one).setup().get();
            oneSettings.findViewById(R.id.tv_private_add).performClick();
            Intent pick = TestBackend.waitFor(() -> shadowOf(oneSettings).peekNextStartedActivityForResult(), 10000).intent;
            assertEquals(SelectHrmActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals("张三", com.talrilia.imkit.utils.HrmManager.getManager().getData().get("1").name);
            SelectHrmActivity picker = Robolectric.buildActivity(SelectHrmActivity.class, pick).setup().get();
            picker.findViewById(R.id.iv_back).performClick(); // back from the picker: the selection is dropped

            // as the group chat's settings button opens it
            Intent intent = new Intent(WeaverApplication.application, ConversationSetActivity.class)
                    .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                    .putExtra("title", "项目组").putExtra("targetId", "101");
            ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
            TextView total = settings.findViewById(R.id.tv_discussion_total);
            assertTrue(TestBackend.waitFor(() -> total.getText().toString().startsWith("3"), 10000)); // the group's 3 members
            GridView members = settings.findViewById(R.id.gr_member);
            assertTrue(TestBackend.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() > 0, 5000));

            settings.findViewById(R.id.rl_members).performClick(); // all members
            Intent all = shadowOf(settings).getNextStartedActivityForResult().intent;
            assertEquals(3, all.getStringArrayListExtra("memberIdList").size());
            ShowDiscussionMemberActivity list = Robolectric.buildActivity(ShowDiscussionMemberActivity.class, all).setup().get();
            android.widget.ListView rows = list.findViewById(R.id.list_view);
            assertTrue(TestBackend.waitFor(() -> rows.getAdapter() != null
                    && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 3, 5000));

            settings.findViewById(R.id.bt_quit_chat).performClick();
            viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            assertTrue(TestBackend.waitFor(settings::isFinishing, 10000));
            JsonArray left = b.server.store().find("groups", "id", "101").getAsJsonArray("members");
            assertEquals(2, left.size());
            assertFalse(left.toString().contains("\"1\""));
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

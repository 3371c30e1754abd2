package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A ding: written to a colleague, listed in the ding box (over XMPP), opened and replied to. */
@RunWith(RobolectricTestRunner.class)
public class DingTest {

    @Test
    public void sendListAndReplyToADing() throws Exception {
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

            // the person card's ding button opens the ding for that person (lisi, 2)
            Intent intent = new Intent(WeaverApplication.application, AddDingWorkActivity.class).putExtra("userId", "2");
            AddDingWorkActivity add = Robolectric.buildActivity(AddDingWorkActivity.class, intent).setup().get();
            ((EditText) add.findViewById(R.id.ding_add_content)).setText("Meeting at 3");
            add.findViewById(R.id.tv_right).performClick();
            assertTrue(TestBackend.waitFor(add::isFinishing, 5000));
            JsonArray dings = b.server.store().list("dings");
            assertEquals(1, dings.size());
            assertEquals("2", dings.get(0).getAsJsonObject().getAsJsonArray("receivers").get(0).getAsString());

            DingActivity box = Robolectric.buildActivity(DingActivity.class).setup().get();
            ListView list = box.findViewById(R.id.list_view);
            int headers = list.getHeaderViewsCount();
            assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > headers
                    + list.getFooterViewsCount(), 5000));
            View row = list.getAdapter().getView(headers, null, list);
            row.findViewById(R.id.reply_state_layout).performClick();
            Intent detail = shadowOf(box).getNextStartedActivity();
            assertNotNull(detail);
            assertEquals(DingDetailActivity.class.getName(), detail.getComponent().getClassName());

            DingDetailActivity opened = Robolectric.buildActivity(DingDetailActivity.class, detail).setup().get();
            TestBackend.idle(1000);
            opened.findViewById(R.id.bottom_layout).performClick();
            Intent edit = shadowOf(opened).getNextStartedActivityForResult().intent;
            DingReplyEditActivity reply = Robolectric.buildActivity(DingReplyEditActivity.class, edit).setup().get();
            ((EditText) reply.findViewById(R.id.reply_edit)).setText("I'll be there");
            reply.findViewById(R.id.reply_send).performClick();
            assertTrue(TestBackend.waitFor(reply::isFinishing, 5000));
            JsonObject answer = dings.get(0).getAsJsonObject().getAsJsonArray("replies").get(0).getAsJsonObject();
            assertEquals("I'll be there", answer.get("content").getAsString());
            assertEquals("1", answer.get("userId").getAsString());
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

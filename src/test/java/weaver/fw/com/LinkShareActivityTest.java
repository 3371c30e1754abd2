package weaver.fw.com;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.talrilia.imkit.RongIM;
import com.talrilia.message.CustomShareMessage;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group settings → links: the links shared in the group chat, from the server's history; a tap opens the page. */
@RunWith(RobolectricTestRunner.class)
public class LinkShareActivityTest {

    private static boolean shared(TestBackend b) {
        synchronized (b.server.store()) {
            for (JsonElement m : b.server.store().list("messages")) {
                if (m.getAsJsonObject().get("body").getAsString().contains("FW:CustomShareMsg")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsTheGroupsSharedLinksAndOpensOne() throws Exception {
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

            // a page shared into the group chat, and a text
            CustomShareMessage share = new CustomShareMessage();
            share.setContent("季度报告");
            share.setExtra(new JSONObject().put("sharetypename", "文档").put("desc", "第四季度").put("url", "/docs/report.html").toString());
            RongIM.getInstance().sendMessage(Conversation.ConversationType.DISCUSSION, "101", share, null, null,
                    (RongIMClient.SendMessageCallback) null);
            RongIM.getInstance().sendMessage(Conversation.ConversationType.DISCUSSION, "101",
                    com.talrilia.message.TextMessage.obtain("看看这个"), null, null, (RongIMClient.SendMessageCallback) null);
            assertTrue(TestBackend.waitFor(() -> shared(b) && b.server.store().list("messages").size() >= 2, 10000));

            Intent intent = new Intent(WeaverApplication.application, ConversationSetActivity.class)
                    .putExtra("conversationType", Conversation.ConversationType.DISCUSSION.getValue())
                    .putExtra("title", "项目组").putExtra("targetId", "101");
            ConversationSetActivity settings = Robolectric.buildActivity(ConversationSetActivity.class, intent).setup().get();
            TextView total = settings.findViewById(R.id.tv_discussion_total);
            assertTrue(TestBackend.waitFor(() -> total.getText().toString().startsWith("3"), 10000));
            settings.findViewById(R.id.ll_url).performClick();
            Intent linksIntent = shadowOf(settings).getNextStartedActivity();
            assertEquals(LinkShareActivity.class.getName(), linksIntent.getComponent().getClassName());
            LinkShareActivity links = Robolectric.buildActivity(LinkShareActivity.class, linksIntent).setup().get();

            // only the shared page is listed
            RecyclerView list = links.findViewById(R.id.recy_view);
            assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000));
            assertEquals(1, list.getAdapter().getItemCount());
            assertEquals("季度报告", ((TextView) list.getChildAt(0).findViewById(R.id.custom_title)).getText().toString());
            assertEquals("文档", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_type)).getText().toString());

            list.getChildAt(0).findViewById(R.id.rl_parent).performClick();
            Intent page = TestBackend.waitFor(() -> shadowOf(links).getNextStartedActivity(), 10000);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("http://127.0.0.1:" + b.server.port() + "/docs/report.html", page.getStringExtra("url"));
        } finally {
            XmppConnection.closeConnection();
            XmppConnection.SERVER_PORT = 5222;
            b.stop();
        }
    }
}

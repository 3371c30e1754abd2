package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalmevel.platform.WebViewActivity;

import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

/** App centre tab: the tenant's apps from agent/client/list; a tap opens the app's page; the header bar holds the
 *  title and drops the list of the user's tenants. */
@RunWith(RobolectricTestRunner.class)
public class AppFragmentTest {

    @Test
    public void listsTheAppsAndOpensOne() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            // the theme gets an app-centre tab (nav_func 1)
            JsonObject nav = new JsonObject();
            nav.addProperty("nav_id", "16");
            nav.addProperty("nav_func", "1");
            nav.addProperty("nav_name", "应用");
            nav.addProperty("top_title", "应用");
            nav.addProperty("isdefault", "0");
            b.server.store().object("theme").getAsJsonArray("navlist").add(nav);
            b.login("zhangsan", "zs123456");

            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "应用", AppFragment.class).getView();
            RecyclerView apps = (RecyclerView) tab.findViewById(R.id.recycler_fragment_app);
            List<String> shown = Tabs.waitForText(apps, "考勤", 10000);
            assertTrue(shown.toString(), shown.contains("流程") && shown.contains("考勤"));
            assertEquals(View.GONE, tab.findViewById(R.id.loading_layout).getVisibility()); // hideLoading after the list
            // the title is the name of the first of the user's tenants, on the header bar
            View bar = tab.findViewById(R.id.head_layout);
            View title = tab.findViewById(R.id.tv_title);
            Tabs.assertOnBar(tab, bar, title);
            assertEquals("[示例公司]", Tabs.texts(title).toString());
            // zhangsan has two tenants: a touch on the bar drops their list from it
            Tabs.tap(bar);
            PopupWindow tenants = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(tenants != null && tenants.isShowing());
            ListView rows = tenants.getContentView().findViewById(R.id.listview);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                names.add(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_title)).getText().toString());
            }
            assertEquals("[示例公司, 协作公司]", names.toString());
            tenants.dismiss();

            apps.getChildAt(0).findViewById(R.id.iv_item_recycler_fragment_app).performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("流程", opened.getStringExtra("title"));
            // the app's page on the server, a whole address
            assertEquals(b.address.replace("/emp", "") + "/spa/workflow/static4mobile/index.html", opened.getStringExtra("url"));
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }
}

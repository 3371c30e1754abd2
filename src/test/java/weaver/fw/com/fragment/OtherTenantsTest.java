package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.xmpp.XmppConnection;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.ChangeCompanyActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.ShowMoreHrmActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.weaverlibrary.R;

/** The second tenant zhangsan belongs to: switching the main company, and the other companies' list. */
@RunWith(RobolectricTestRunner.class)
public class OtherTenantsTest {

    @Test
    public void switchesTheMainCompanyFromTheMeTab() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // the base-data download after the login caches the user's tenants ("company_list")
            Thread load = new Thread(() -> HrmUtil.getInstance().loadHrm(WeaverApplication.application, b.address));
            load.start();
            load.join(20000);
            assertEquals(2, ((List<?>) ObjectToFile.readObject(WeaverApplication.application, "company_list", "")).size());
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "我的", MyFragment.class).getView();
            View change = tab.findViewById(R.id.change_company);
            assertNotNull(TestBackend.waitFor(() -> change.isShown() ? change : null, 10000));
            TextView label = tab.findViewById(R.id.tev_switching_business); // the row's label, which a tap lands on
            assertEquals(change, label.getParent());
            assertEquals("切换企业", label.getText().toString());

            Tabs.tap(label);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ChangeCompanyActivity.class.getName(), next.getComponent().getClassName());
            ChangeCompanyActivity screen = Robolectric.buildActivity(ChangeCompanyActivity.class, next).setup().get();
            ListView list = (ListView) screen.findViewById(R.id.listview);
            // its title 主企业 on its header bar
            TextView title = screen.findViewById(R.id.tv_title);
            assertTrue(title.getParent() == screen.findViewById(R.id.head_layout) && Tabs.onScreen(title));
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("设为主企业", rowText(list, 1, R.id.tv_setMain));
            assertEquals("协作公司", rowText(list, 1, R.id.tv_company_name));

            assertTrue(Tabs.onScreen(list.getChildAt(1)));
            Tabs.tap(list.getChildAt(1));
            assertNotNull(TestBackend.waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()) ? "" : null, 10000));
            assertEquals("200", b.server.store().userById("1").get("main_tenant_id"));
            assertEquals("主企业", rowText(list, 1, R.id.tv_setMain));
            assertEquals("设为主企业", rowText(list, 0, R.id.tv_setMain));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }

    @Test
    public void listsTheOtherCompanyWithItsOrganisation() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "通讯录", ContactsFragment.class).getView();
            // the row lies under the tab's first rows: a finger drags the list up to it
            View other = tab.findViewById(R.id.recycler_fragment_app);
            assertNotNull(TestBackend.waitFor(() -> {
                View v = other.findViewById(R.id.other_company);
                return v != null && v.isShown() ? v : null;
            }, 10000));
            View entry = Tabs.scrollTo(other, R.id.other_company);
            Tabs.tap(entry);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ShowMoreHrmActivity.class.getName(), next.getComponent().getClassName());

            ShowMoreHrmActivity more = Robolectric.buildActivity(ShowMoreHrmActivity.class, next).setup().get();
            RecyclerView rows = (RecyclerView) more.findViewById(R.id.recycler_fragment_app);
            View org = TestBackend.waitFor(() -> {
                View v = rows.getChildCount() == 1 ? rows.getChildAt(0).findViewById(R.id.rl_recycler_contacts_organization) : null;
                return v != null && v.isShown() ? v : null;
            }, 10000);
            assertNotNull("one row, the other company", org);
            assertTrue(Tabs.onScreen(org));
            Tabs.tap(org);
            Intent open = shadowOf(more).getNextStartedActivity();
            assertEquals(OrganizationActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("200", open.getStringExtra("corpid"));
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}

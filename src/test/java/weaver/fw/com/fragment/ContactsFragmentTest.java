package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.SelectHrmActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.weaverlibrary.R;

/** Contacts tab: the organisation and the frequent contacts the server keeps, and the search by name. */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    @Test
    public void showsOrganisationFrequentContactsAndSearchResults() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // a colleague whose login id is no pinyin of his name
            b.server.store().addUser(JsonParser.parseString("{\"id\": \"9\", \"loginid\": \"e009\", \"name\": \"赵六\", "
                    + "\"dept_id\": \"2\", \"job\": \"测试\", \"manager_id\": \"3\", \"mobile\": \"13900000006\"}").getAsJsonObject());
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "通讯录", ContactsFragment.class).getView();

            // the organisation of the user's tenant, its rows right under the top rows once the frequent contacts are
            // loaded too (the top rows, the tenant's, the frequent contacts' head, the frequent contacts)
            RecyclerView list = tab.findViewById(R.id.recycler_fragment_app);
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3, 10000);
            View organisation = Tabs.scrollTo(list, "组织架构");
            assertEquals(1, list.getChildAdapterPosition(list.findContainingItemView(organisation)));
            Tabs.tap(organisation);
            Intent org = shadowOf(main).getNextStartedActivity();
            assertEquals(OrganizationActivity.class.getName(), org.getComponent().getClassName());
            assertEquals("100", org.getStringExtra("corpid"));

            // "my colleagues" lists every user
            Tabs.tap(Tabs.scrollTo(list, R.id.all_people));
            ContactsAllPersonActivity people = Robolectric.buildActivity(ContactsAllPersonActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView peopleList = people.findViewById(R.id.recycler_fragment);
            assertTrue(TestBackend.waitFor(() -> peopleList.getAdapter() != null && peopleList.getAdapter().getItemCount() == 4, 5000));

            // the frequent contacts under the rows: a finger drags the list up to them
            View lisi = Tabs.scrollTo(list, "李四");
            assertTrue(Tabs.texts((View) lisi.getParent()).toString(), Tabs.texts((View) lisi.getParent()).contains("市场部"));

            // the search bar atop the list (dragged back to it) opens the search
            Tabs.tap(Tabs.scrollTo(list, R.id.search_layout));
            EditText condition = condition(tab);
            condition.setText("zhaoliu");
            condition.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            List<String> found = Tabs.waitForText(tab.findViewById(R.id.search_recyclerview), "赵六", 10000);
            // found by the pinyin of his name, shown with his department
            assertTrue(found.toString(), found.contains("赵六") && found.contains("研发部 | 测试"));
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }

    /** The header: 通讯录 in the theme's text colour on its bar with the theme's two buttons (发起群聊, 扫一扫), each
     *  starting its job from a finger on its image; the search row opens under it, above the results; each row of
     *  the list (手机通讯录, 我的群组, 我的关注, 组织架构 …) opens its screen from a finger on its label. */
    @Test
    public void theHeaderButtonsAndEachRowStartTheirScreens() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            shadowOf(WeaverApplication.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "通讯录", ContactsFragment.class).getView();
            View bar = tab.findViewById(R.id.head_layout);
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = (TextView) Tabs.label(bar, "通讯录");
            assertTrue("the title is not on the bar", title != null && bar.getHeight() > 0);
            assertEquals(Color.WHITE, title.getCurrentTextColor());
            assertEquals(0xFF497EFF, ((ColorDrawable) bar.getBackground()).getColor());
            View group = tab.findViewById(R.id.cener_image), scan = tab.findViewById(R.id.create);
            assertTrue(TestBackend.waitFor(() -> group.isShown() && scan.isShown(), 10000));
            Tabs.tap(group);
            assertEquals(SelectHrmActivity.class.getName(), Tabs.started(main));
            Tabs.tap(scan);
            assertEquals(ScanningActivity.class.getName(), Tabs.started(main));

            View list = tab.findViewById(R.id.recycler_fragment_app);
            Tabs.waitForText(list, "其他企业（1)", 10000);
            List<String> opened = new ArrayList<>();
            for (String row : new String[]{"手机通讯录", "我的群组", "我的关注", "组织架构", "我的部门", "常用组", "我的下属",
                    "我的同事", "其他企业（1)"}) {
                Tabs.tap(Tabs.scrollTo(list, row)); // the lower rows dragged up onto the screen
                Intent next = shadowOf(main).getNextStartedActivity();
                opened.add(next == null ? null : next.getComponent().getShortClassName()
                        + (next.hasExtra("companyName") ? " " + next.getStringExtra("companyName") : ""));
            }
            assertEquals(Arrays.asList(".PhoneContactsActivity", ".MyConversationListActivity",
                    ".ContactsAllPersonActivity 我的关注", ".OrganizationActivity 组织架构", ".OrganizationActivity 我的部门",
                    ".OrganizationActivity 常用组", ".ContactsAllPersonActivity 我的下属", ".ContactsAllPersonActivity 我的同事",
                    ".ShowMoreHrmActivity"), opened);

            // the search row takes the header's place, above the results
            Tabs.tap(Tabs.scrollTo(list, R.id.search_layout));
            shadowOf(Looper.getMainLooper()).idle();
            int[] field = new int[2], results = new int[2], top = new int[2];
            condition(tab).getLocationInWindow(field);
            tab.findViewById(R.id.search_recyclerview).getLocationInWindow(results);
            tab.getLocationInWindow(top);
            assertTrue("the search field is not atop the results", field[1] < results[1] && field[1] - top[1] < bar.getHeight());
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }

    /** Settings → sync contacts fills the app's own contacts table; the tab's search then finds people there by
     *  the pinyin of their names (the server's search knows no pinyin) */
    @Test
    public void syncedContactsAreFoundByPinyin() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            JsonObject zhao = new JsonObject();
            zhao.addProperty("id", "4");
            zhao.addProperty("loginid", "zl6");
            zhao.addProperty("name", "赵六");
            zhao.addProperty("dept_id", "2");
            b.server.store().addUser(zhao);
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    new Intent(WeaverApplication.application, SettingActivity.class).putExtra("server", b.address)).setup().get();
            settings.findViewById(R.id.ll_sync_hrm).performClick();
            click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            assertTrue(TestBackend.waitFor(() -> !HrmUtil.getSyncHrmStamp().isEmpty(), 10000));

            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "通讯录", ContactsFragment.class).getView();
            View list = tab.findViewById(R.id.recycler_fragment_app);
            TestBackend.waitFor(() -> (View) list.findViewById(R.id.search_layout), 10000).performClick();
            EditText condition = condition(tab);
            condition.setText("zhaoliu");
            condition.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            List<String> found = Tabs.waitForText(tab.findViewById(R.id.search_recyclerview), "赵六", 10000);
            assertTrue(found.toString(), found.contains("赵六"));
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }

    /** the search field of the search row */
    private static EditText condition(View tab) {
        return (EditText) tab.findViewById(R.id.rl_search).findViewById(R.id.condition_text);
    }

    /** clicks the text view showing the text */
    private static boolean click(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Spaces alone in the colleagues' search box, before any search, leave the whole list in place. */
    @Test
    public void spacesInTheColleaguesSearchKeepTheList() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "通讯录", ContactsFragment.class).getView();
            RecyclerView list = tab.findViewById(R.id.recycler_fragment_app);
            TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3, 10000);
            Tabs.tap(Tabs.scrollTo(list, R.id.all_people));
            ContactsAllPersonActivity people = Robolectric.buildActivity(ContactsAllPersonActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView peopleList = people.findViewById(R.id.recycler_fragment);
            assertTrue(TestBackend.waitFor(() -> peopleList.getAdapter() != null && peopleList.getAdapter().getItemCount() > 0, 5000));
            int all = peopleList.getAdapter().getItemCount();
            ((EditText) people.findViewById(R.id.condition_text)).setText("  ");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(all, peopleList.getAdapter().getItemCount());
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }
}

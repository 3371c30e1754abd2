package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.weaverlibrary.R;

/** Contacts tab: the organisation and the frequent contacts the server keeps, and the search by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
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

            List<String> shown = Tabs.waitForText(tab.findViewById(R.id.recycler_fragment_app), "李四", 10000);
            assertTrue(shown.toString(), shown.contains("组织架构") && shown.contains("市场部"));
            // the organisation of the user's tenant
            tab.findViewById(R.id.rl_recycler_contacts_organization).performClick();
            Intent org = shadowOf(main).getNextStartedActivity();
            assertEquals(OrganizationActivity.class.getName(), org.getComponent().getClassName());
            assertEquals("100", org.getStringExtra("corpid"));

            // the search bar atop the list opens the search
            tab.findViewById(R.id.recycler_fragment_app).findViewById(R.id.search_layout).performClick();
            EditText condition = condition(tab);
            condition.setText("zhaoliu");
            condition.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            List<String> found = Tabs.waitForText(tab.findViewById(R.id.search_recyclerview), "赵六", 10000);
            // found by the pinyin of his name, shown with his department
            assertTrue(found.toString(), found.contains("赵六") && found.contains("研发部 | 测试"));

            // "my colleagues" lists every user
            tab.findViewById(R.id.all_people).performClick();
            ContactsAllPersonActivity people = Robolectric.buildActivity(ContactsAllPersonActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            RecyclerView peopleList = people.findViewById(R.id.recycler_fragment);
            assertTrue(TestBackend.waitFor(() -> peopleList.getAdapter() != null && peopleList.getAdapter().getItemCount() == 4, 5000));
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

    /** the search field beside the search results */
    private static EditText condition(View tab) {
        ViewGroup root = (ViewGroup) tab.findViewById(R.id.search_recyclerview).getParent();
        EditText condition = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.condition_text) {
                condition = (EditText) root.getChildAt(i);
            }
        }
        return condition;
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
}

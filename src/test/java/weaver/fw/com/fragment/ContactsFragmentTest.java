package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import weaver.fw.com.ContactsAllPersonActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.OrganizationActivity;
import weaver.fw.com.TestBackend;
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
            ViewGroup root = (ViewGroup) tab.findViewById(R.id.search_recyclerview).getParent();
            EditText condition = null;
            for (int i = 0; i < root.getChildCount(); i++) {
                if (root.getChildAt(i).getId() == R.id.condition_text) {
                    condition = (EditText) root.getChildAt(i);
                }
            }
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
}

package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import weaver.fw.com.adapter.recycler.AddressAdapter;
import io.rong.imlib.model.Node;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The organisation tree: a department opens, a person's card opens from it, following him is recorded and he is listed as followed. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationTest {

    private static void clickRow(RecyclerView list, String name) throws Exception {
        List<Node> rows = ((AddressAdapter) list.getAdapter()).getDatas();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (name.equals(rows.get(i).name)) {
                position = i;
            }
        }
        assertTrue(name + " not listed", position >= 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void browseToAPersonAndFollowHim() throws Exception {
        TestBackend backend = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            // as the contacts list opens the organisation of its tenant
            Intent intent = new Intent(WeaverApplication.application, OrganizationActivity.class)
                    .putExtra("server", backend.address).putExtra("corpid", "100")
                    .putExtra("isOrganization", true).putExtra("companyName", "Org");
            OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class, intent).setup().get();
            TextView title = org.findViewById(R.id.show_title);
            TestBackend.waitFor(() -> title.getText().length() > 0, 5000);
            assertEquals("总部(3)", title.getText().toString());

            RecyclerView list = org.findViewById(R.id.recycler_fragment);
            clickRow(list, "市场部");
            TestBackend.waitFor(() -> ((AddressAdapter) list.getAdapter()).getDatas().size() > 3, 5000);
            clickRow(list, "李四");
            Intent card = shadowOf(org).getNextStartedActivity();
            assertNotNull(card);
            assertEquals(PersonCardActivity.class.getName(), card.getComponent().getClassName());

            PersonCardActivity person = Robolectric.buildActivity(PersonCardActivity.class, card).setup().get();
            View follow = person.findViewById(R.id.guangzhu);
            TestBackend.waitFor(() -> follow.hasOnClickListeners(), 5000);
            TestBackend.idle(500);
            TextView followLabel = person.findViewById(R.id.guangzhu_text);
            assertEquals("加关注", followLabel.getText().toString());
            follow.performClick();
            assertTrue(TestBackend.waitFor(() -> backend.server.store().users().get(0).data.has("attend")
                    && backend.server.store().users().get(0).data.getAsJsonArray("attend").size() == 1, 5000));
            assertEquals("2", backend.server.store().users().get(0).data.getAsJsonArray("attend").get(0).getAsString());
            assertTrue(TestBackend.waitFor(() -> "已关注".equals(followLabel.getText().toString()), 5000));

            // the contacts' "followed" entry lists him
            Intent followed = new Intent(WeaverApplication.application, ContactsAllPersonActivity.class)
                    .putExtra("server", backend.address).putExtra("corpid", "100").putExtra("isMyAttention", true);
            ContactsAllPersonActivity people = Robolectric.buildActivity(ContactsAllPersonActivity.class, followed).setup().get();
            RecyclerView peopleList = people.findViewById(R.id.recycler_fragment);
            assertTrue(TestBackend.waitFor(() -> peopleList.getAdapter() != null && peopleList.getAdapter().getItemCount() == 1, 5000));
        } finally {
            backend.stop();
        }
    }

    @Test
    public void aFollowedPersonsCardSaysFollowed() throws Exception {
        TestBackend backend = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            com.google.gson.JsonArray attend = new com.google.gson.JsonArray();
            attend.add("2");
            backend.server.store().users().get(0).data.add("attend", attend);
            PersonCardActivity person = Robolectric.buildActivity(PersonCardActivity.class, new Intent(WeaverApplication.application, PersonCardActivity.class)
                    .putExtra("baseUserId", "2").putExtra("server", backend.address)).setup().get();
            View loading = person.findViewById(R.id.loading_layout);
            assertTrue(TestBackend.waitFor(() -> loading.getVisibility() == View.GONE, 5000));
            assertEquals("已关注", ((TextView) person.findViewById(R.id.guangzhu_text)).getText().toString());
        } finally {
            backend.stop();
        }
    }
}

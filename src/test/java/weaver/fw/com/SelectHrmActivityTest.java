package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import io.rong.imlib.model.Node;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking people: the ding's receivers chosen in the organisation tree of the people picker. */
@RunWith(RobolectricTestRunner.class)
public class SelectHrmActivityTest {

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
    public void receiversArePickedInTheOrganisation() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            com.talrilia.imkit.utils.HrmManager.getManager().clear(); // a static selection another test may have left
            AddDingWorkActivity ding = Robolectric.buildActivity(AddDingWorkActivity.class).setup().get();
            ding.findViewById(R.id.ding_receive_relay).performClick();
            Intent pick = TestBackend.waitFor(() -> {
                org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(ding).getNextStartedActivityForResult();
                return r == null ? null : r.intent;
            }, 5000);
            assertEquals(SelectHrmActivity.class.getName(), pick.getComponent().getClassName());
            SelectHrmActivity picker = Robolectric.buildActivity(SelectHrmActivity.class, pick).setup().get();

            // the picker's organisation entry opens the tree in selection mode
            Intent tree = new Intent(picker, OrganizationActivity.class).putExtra("server", b.address)
                    .putExtra("corpid", "100").putExtra("isOrganization", true).putExtra("companyName", "Org")
                    .putExtra("isSelectedMode", true).putExtra("selectedType", "4").putExtra("maxSelect", 500);
            picker.startActivityForResult(tree, 10086);
            OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class, tree).setup().get();
            RecyclerView list = org.findViewById(R.id.recycler_fragment);
            TestBackend.waitFor(() -> list.getAdapter() != null, 5000);
            clickRow(list, "市场部");
            TestBackend.waitFor(() -> ((AddressAdapter) list.getAdapter()).getDatas().size() > 3, 5000);
            clickRow(list, "李四");
            org.findViewById(R.id.right_text).performClick();
            assertTrue(TestBackend.waitFor(org::isFinishing, 5000));
            assertEquals(Activity.RESULT_OK, shadowOf(org).getResultCode());

            shadowOf(picker).receiveResult(tree, Activity.RESULT_OK, null);
            assertTrue(TestBackend.waitFor(picker::isFinishing, 5000));
            shadowOf(ding).receiveResult(pick, shadowOf(picker).getResultCode(), null);
            TestBackend.idle(500);

            ((EditText) ding.findViewById(R.id.ding_add_content)).setText("Please review");
            ding.findViewById(R.id.tv_right).performClick();
            assertTrue(TestBackend.waitFor(ding::isFinishing, 5000));
            JsonArray receivers = b.server.store().list("dings").get(0).getAsJsonObject().getAsJsonArray("receivers");
            assertEquals(1, receivers.size());
            assertEquals("2", receivers.get(0).getAsString());
        } finally {
            b.stop();
        }
    }
}

package com.valtenor.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valtenor.activity.MainFlowActivity;
import com.valtenor.bean.FlowListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The legacy workflow list (module 1), the main screen's "待办事宜" tab: its title on the header bar, the search row,
 *  the user's open to-dos from the server, a row opening its form, and a search by subject. */
@RunWith(RobolectricTestRunner.class)
public class FlowFragmentTest {

    private static List<String> subjects(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof FlowListItem) {
                out.add(((FlowListItem) a.getItem(i)).name);
            }
        }
        return out;
    }

    @Test
    public void listsTheOpenToDosOpensOneAndSearchesBySubject() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Tabs.open(b);
            FlowFragment flows = Tabs.select(main, "待办事宜", FlowFragment.class);
            // the header bar holds the title and the menu button; the batch bar is hidden until batch mode
            View tab = flows.getView();
            TextView title = tab.findViewById(R.id.title);
            View bar = (View) title.getParent();
            Tabs.assertOnBar(tab, bar, title);
            assertEquals("待办事宜", title.getText().toString());
            Tabs.assertOnBar(tab, bar, tab.findViewById(R.id.menu_layout));
            assertFalse(tab.findViewById(R.id.batch_submission).isShown());
            // the search row's 高级搜索 stands on the screen with its label
            View advanced = tab.findViewById(R.id.advanced_search);
            assertTrue(Tabs.onScreen(advanced));
            assertEquals("[高级搜索]", Tabs.texts(advanced).toString());

            ListView list = flows.getView().findViewById(R.id.list_view);
            flows.getView().findViewById(R.id.search_image).performClick();
            assertEquals("[采购申请-王五]", String.valueOf(TestBackend.waitFor(() -> subjects(list).isEmpty() ? null : subjects(list), 30000)));

            // a row opens the form screen on the item's page
            list.performItemClick(null, 1, 0);
            Intent form = shadowOf(main).getNextStartedActivity();
            assertEquals(MainFlowActivity.class.getName(), form.getComponent().getClassName());
            assertTrue(form.getStringExtra("url").contains("method=getpage&detailid=5003&module=1"));

            ((EditText) flows.getView().findViewById(R.id.condition_text)).setText("报销");
            flows.getView().findViewById(R.id.search_image).performClick();
            assertEquals(Boolean.TRUE, TestBackend.waitFor(() -> subjects(list).isEmpty(), 30000));
        } finally {
            b.stop();
        }
    }
}

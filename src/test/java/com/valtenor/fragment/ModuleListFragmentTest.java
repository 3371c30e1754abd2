package com.valtenor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.valtenor.activity.MainFlowActivity;
import com.valtenor.bean.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The generic module list (ListFragment) on the workflow module: the user's open to-dos from client.do, a row opening the form.
 *  No screen of the app hosts it, so the test hosts it in the main screen as a module tab would. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListFragmentTest {

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof ListItem) {
                out.add(((ListItem) a.getItem(i)).getName());
            }
        }
        return out;
    }

    @Test
    public void listsTheModuleItemsAndOpensOne() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            ListFragment module = (ListFragment) ListFragment.newInstance();
            Bundle args = new Bundle();
            args.putString("server", main.getServer());
            args.putString("moduleid", "1");
            args.putString("scopeid", "1");
            args.putString("title", "待办事宜");
            module.setArguments(args);
            main.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_layout, module).commitNow();

            ListView list = module.getView().findViewById(R.id.list_view);
            assertEquals("[采购申请-王五]", String.valueOf(TestBackend.waitFor(() -> names(list).isEmpty() ? null : names(list), 30000)));

            list.performItemClick(null, 1, 0);
            Intent form = shadowOf(main).getNextStartedActivity();
            while (!MainFlowActivity.class.getName().equals(form.getComponent().getClassName())) {
                form = shadowOf(main).getNextStartedActivity();
            }
            assertEquals("5003", form.getStringExtra("detailid"));
            assertTrue(form.getStringExtra("url").contains("/client.do?sessionkey="));
            assertTrue(form.getStringExtra("url").contains("&method=getpage&detailid=5003&module=1"));
        } finally {
            b.stop();
        }
    }
}

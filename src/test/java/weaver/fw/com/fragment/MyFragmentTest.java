package weaver.fw.com.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.talrilia.imkit.activity.MessageCollectActivity;

import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import weaver.fw.com.MainActivity;
import weaver.fw.com.ServerActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

/** Me tab: the user's own card from baseuser/get and the work-status row on the header bar, and its entries to
 *  favourites and settings; the rows below the screen scroll up to 退出登录, which logs out. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Test
    public void showsOwnCardAndOpensFavouritesAndSettings() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Tabs.open(b);
            View tab = Tabs.select(main, "我的", MyFragment.class).getView();
            List<String> shown = Tabs.waitForText(tab, "研发部 | 工程师", 10000);
            assertTrue(shown.toString(), shown.contains("张三") && shown.contains("研发部 | 工程师"));
            // the header bar the theme colours holds the name and the work-status row with its label
            View bar = tab.findViewById(R.id.top_layout);
            Tabs.assertOnBar(tab, bar, tab.findViewById(R.id.userName));
            View status = tab.findViewById(R.id.rl_add_work);
            Tabs.assertOnBar(tab, bar, status);
            assertEquals("[添加工作状态]", Tabs.texts(status).toString());

            // the favourites row's label: a tap on it lands on the row
            View favourites = tab.findViewById(R.id.tv_msg_collect);
            assertTrue(favourites.isShown());
            assertEquals(tab.findViewById(R.id.message_collect), favourites.getParent());
            ((View) favourites.getParent()).performClick();
            assertEquals(MessageCollectActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            // no wallet for this user: its row is hidden, label and all
            assertEquals(View.GONE, tab.findViewById(R.id.reb_packet).getVisibility());
            assertFalse(tab.findViewById(R.id.tev_purse).isShown());
            View setting = tab.findViewById(R.id.ll_myfragment_setting);
            assertEquals(setting, tab.findViewById(R.id.tev_setting_mobile).getParent()); // the row shows its label
            setting.performClick();
            assertEquals(SettingActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());

            // 退出登录 lies below the screen: a finger pushes the rows up under the header bar until it shows
            View exit = tab.findViewById(R.id.exit);
            assertFalse(Tabs.onScreen(exit));
            Tabs.drag(tab.findViewById(R.id.message_collect), -400);
            assertTrue(Tabs.onScreen(exit));
            assertEquals("[退出登录]", Tabs.texts(exit).toString());
            Tabs.tap(exit);
            Intent next = TestBackend.waitFor(() -> shadowOf(main).getNextStartedActivity(), 20000);
            assertEquals(ServerActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }
}

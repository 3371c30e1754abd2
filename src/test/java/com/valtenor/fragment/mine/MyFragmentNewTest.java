package com.valtenor.fragment.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valtenor.activity.WorkCenterSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.fragment.Tabs;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work centre's Mine page, the main screen's "个人中心" tab: the user's points and circle nickname from the server
 *  on its header bar, a row of its list, and its settings entry. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentNewTest {

    @Test
    public void showsPointsAndNicknameAndOpensTheSettings() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Tabs.open(b);
            MyFragmentNew mine = Tabs.select(main, "个人中心", MyFragmentNew.class);

            TextView points = mine.getView().findViewById(R.id.jiFen);
            assertEquals("积分：120", TestBackend.waitFor(() -> points.getText().toString().startsWith("积分：") ? points.getText().toString() : null, 30000));
            TextView name = mine.getView().findViewById(R.id.user_name_new);
            assertEquals("三", TestBackend.waitFor(() -> "三".equals(name.getText().toString()) ? "三" : null, 30000));

            assertEquals("我的待办", ((TextView) mine.getView().findViewById(R.id.rl_my_todo)).getText().toString());
            assertEquals("关于", ((TextView) mine.getView().findViewById(R.id.rl_about)).getText().toString());

            // the header bar holds the avatar, the name and the settings button; 我的信息, further down, scrolled to as
            // the user scrolls, stands on the screen with its label
            View tab = mine.getView();
            View bar = (View) tab.findViewById(R.id.user_head_new).getParent();
            Tabs.assertOnBar(tab, bar, name);
            Tabs.assertOnBar(tab, bar, tab.findViewById(R.id.img_setting));
            View info = tab.findViewById(R.id.rl_my_info);
            TestBackend.waitFor(() -> info.getHeight() > 0, 5000);
            ((ScrollView) info.getParent().getParent()).scrollTo(0, info.getTop());
            assertTrue(TestBackend.waitFor(() -> Tabs.onScreen(info), 5000));
            assertEquals("[我的信息]", Tabs.texts(info).toString());

            mine.getView().findViewById(R.id.img_setting).performClick();
            Intent settings = shadowOf(main).getNextStartedActivity();
            assertEquals(WorkCenterSettingActivity.class.getName(), settings.getComponent().getClassName());
            assertEquals(main.getServer(), settings.getStringExtra("server"));
            WorkCenterSettingActivity screen = Robolectric.buildActivity(WorkCenterSettingActivity.class, settings).setup().get();
            assertEquals("手势密码", ((TextView) screen.findViewById(R.id.lock_layout)).getText().toString());
            assertEquals("退出登录", ((TextView) screen.findViewById(R.id.logout)).getText().toString());
            screen.findViewById(R.id.close).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            b.stop();
        }
    }
}

package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching to another account this phone logged in with (its password not kept: the login asks for it). */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountActivityTest {

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchesBackToTheFirstAccount() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.login("zhangsan", "zs123456");
            b.login("lisi", "ls123456");
            assertEquals("2", WeaverApplication.application.getBaseUserId());

            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    new Intent(WeaverApplication.application, SettingActivity.class).putExtra("server", b.address)).setup().get();
            settings.findViewById(R.id.ll_switch_account).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(SwitchAccountActivity.class.getName(), next.getComponent().getClassName());
            SwitchAccountActivity switcher = Robolectric.buildActivity(SwitchAccountActivity.class, next).setup().get();
            TextView title = switcher.findViewById(R.id.tv_title); // the screen's title, in its header
            assertEquals("切换账号", title.getText().toString());
            assertTrue(title.isShown());
            ListView list = switcher.findViewById(R.id.list_view);
            assertTrue(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));

            int first = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if ("zhangsan".equals(((TextView) row.findViewById(R.id.user_name)).getText().toString())) {
                    first = i;
                }
            }
            list.performItemClick(null, first, 0);
            viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
            // no password is kept: the old session ends and the server screen leads to the login with the name
            Intent server = TestBackend.waitFor(() -> shadowOf(switcher).getNextStartedActivity(), 10000);
            assertEquals(ServerActivity.class.getName(), server.getComponent().getClassName());
            assertTrue(WeaverApplication.mPref.getBoolean("isLogOut", false));
            ServerActivity serverScreen = Robolectric.buildActivity(ServerActivity.class, server).setup().get();
            Intent login = TestBackend.waitFor(() -> {
                Intent i = shadowOf(serverScreen).getNextStartedActivity();
                return i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }, 10000);
            assertNotNull(login);
            LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            TestBackend.idle(1000);
            assertEquals("zhangsan", ((TextView) loginScreen.findViewById(R.id.et_username)).getText().toString());
            ((TextView) loginScreen.findViewById(R.id.et_userpassword)).setText("zs123456");
            loginScreen.findViewById(R.id.btn_login).performClick();
            Intent main = TestBackend.waitFor(() -> shadowOf(loginScreen).getNextStartedActivity(), 10000);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("1", WeaverApplication.application.getBaseUserId());
        } finally {
            b.stop();
        }
    }
}

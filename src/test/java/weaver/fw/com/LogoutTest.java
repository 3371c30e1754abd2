package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenor.activity.WorkCenterSettingActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log-out from the settings (and from the work centre's settings): the server ends the session, the login shows. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private TestBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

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

    /** the server's answer to a call with the given token */
    private String getinitWith(String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.address + "/api/passport/getinit").openConnection();
        c.setRequestProperty("access_token", token);
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** confirms the log-out sheet and waits for the screen it opens; checks the session is over */
    private void confirmAndCheck(Activity screen, String token) throws Exception {
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出登录").performClick();
        Intent next = TestBackend.waitFor(() -> shadowOf(screen).getNextStartedActivity(), 20000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.address, next.getStringExtra("server"));
        assertTrue(WeaverApplication.mPref.getBoolean("isLogOut", false));
        assertNull(OkHttpHelper.getInstance(screen).getAccess_token());
        assertTrue(getinitWith(token).contains("\"errcode\":\"401\""));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        TestBackend.idle(1000);
        assertFalse(login.isFinishing());
        assertEquals("zhangsan", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void logoutFromTheMineTabsSettingsEndsTheSession() throws Exception {
        String token = OkHttpHelper.getInstance(WeaverApplication.application).getAccess_token();
        assertTrue(getinitWith(token).contains("\"errcode\":\"0\""));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, backend.next).setup().get();
        LinearLayout bar = main.findViewById(R.id.main_tab_bar);
        TestBackend.waitFor(() -> bar.getChildCount() > 0, 10000);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("我的".equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_text)).getText().toString())) {
                bar.getChildAt(i).performClick();
            }
        }
        TestBackend.idle(500);
        main.findViewById(R.id.ll_myfragment_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        assertTrue(TestBackend.waitFor(XmppConnection::isConnected, 20000)); // the chat connection of the session
        settings.findViewById(R.id.logout_layout).performClick();
        confirmAndCheck(settings, token);
        assertFalse(XmppConnection.isConnected());
    }

    @Test
    public void logoutFromTheWorkCentreEndsTheSession() throws Exception {
        String token = OkHttpHelper.getInstance(WeaverApplication.application).getAccess_token();
        WorkCenterSettingActivity settings = Robolectric.buildActivity(WorkCenterSettingActivity.class,
                new Intent(WeaverApplication.application, WorkCenterSettingActivity.class).putExtra("server", backend.address))
                .setup().get();
        settings.findViewById(R.id.logout).performClick();
        confirmAndCheck(settings, token);
    }
}

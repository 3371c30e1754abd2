package weaver.fw.com;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talrilia.imkit.RongContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS screens: a password reset from the settings, and a new number registering by phone login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** the text of the label beside a field (the first view of its row) */
    private static String label(View field) {
        return ((TextView) ((ViewGroup) field.getParent()).getChildAt(0)).getText().toString();
    }

    /** types the number, asks for the code and types the code the server sent */
    private static void receiveCode(RegisterActivity screen, TestBackend b, String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.et_usertel)).setText(mobile);
        screen.findViewById(R.id.btn_code).performClick();
        JsonObject sms = TestBackend.waitFor(() -> b.server.store().find("sms_codes", "mobile", mobile), 5000);
        assertNotNull(sms);
        TestBackend.idle(300);
        ((EditText) screen.findViewById(R.id.et_code)).setText(sms.get("code").getAsString());
    }

    @Test
    public void passwordIsResetWithTheSmsCode() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                    new Intent(WeaverApplication.application, SettingActivity.class).putExtra("server", b.address)).setup().get();
            settings.findViewById(R.id.ll_reset_password).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
            RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
            // the buttons and fields show their labels; a reset asks for the new password
            assertEquals("发送验证码", ((TextView) reset.findViewById(R.id.btn_code)).getText().toString());
            assertEquals("确定", ((TextView) reset.findViewById(R.id.btn_sure)).getText().toString());
            assertEquals("请输入手机号", ((TextView) reset.findViewById(R.id.et_usertel)).getHint().toString());
            assertEquals("新密码", label(reset.findViewById(R.id.et_new_password)));
            assertTrue(reset.findViewById(R.id.et_new_password).isShown());

            receiveCode(reset, b, "13800000001");
            ((EditText) reset.findViewById(R.id.et_new_password)).setText("reset789");
            reset.findViewById(R.id.btn_sure).performClick();
            assertTrue(TestBackend.waitFor(reset::isFinishing, 5000));
            assertNotNull(b.server.store().checkPassword("zhangsan", "reset789"));
        } finally {
            b.stop();
        }
    }

    @Test
    public void aNewNumberRegistersAndCompletesItsProfile() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            // the login screen offers the registration when the server allows it
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(WeaverApplication.application, LoginActivity.class).putExtra("server", b.address)).setup().get();
            TestBackend.idle(1000);
            assertEquals(View.VISIBLE, login.findViewById(R.id.tv_new_register).getVisibility());
            login.findViewById(R.id.tv_new_register).performClick();
            RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
            assertEquals("注册", ((TextView) register.findViewById(R.id.btn_login)).getText().toString());
            assertFalse(register.findViewById(R.id.et_new_password).isShown()); // a registration sets no password here
            assertFalse(register.findViewById(R.id.verty_code).isShown()); // the server asks for no picture code
            receiveCode(register, b, "13900000009");
            EditText code = register.findViewById(R.id.et_code);
            String sent = code.getText().toString();
            code.setText("000000x");
            register.findViewById(R.id.btn_login).performClick();
            TestBackend.idle(1500);
            assertNull(shadowOf(register).getNextStartedActivity()); // a wrong code registers nobody
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

            code.setText(sent);
            register.findViewById(R.id.btn_login).performClick();
            Intent next = TestBackend.waitFor(() -> shadowOf(register).getNextStartedActivity(), 5000);
            assertEquals(PerfectInfomationActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("13900000009", b.server.store().users().get(b.server.store().users().size() - 1).loginId());
            assertEquals(WeaverApplication.application.getBaseUserId(), WeaverApplication.config.contacts.userId);
            // the chat logs in as the new user (his chat id, "<id>|<udid>")
            assertEquals(WeaverApplication.config.contacts.userId + "|" + RongContext.getInstance().sharedPreferences.getString("ryudid", ""),
                    RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""));

            PerfectInfomationActivity profile = Robolectric.buildActivity(PerfectInfomationActivity.class, next).setup().get();
            assertEquals("登录名", label(profile.findViewById(R.id.loginId)));
            assertEquals("请输入登录名", ((TextView) profile.findViewById(R.id.loginId)).getHint().toString());
            assertEquals("性别", label(profile.findViewById(R.id.gender)));
            assertEquals("保存", ((TextView) profile.findViewById(R.id.save)).getText().toString());
            ((TextView) profile.findViewById(R.id.loginId)).setText("zhaoliu");
            ((TextView) profile.findViewById(R.id.userName)).setText("赵六");
            ((TextView) profile.findViewById(R.id.password)).setText("zl123456");
            profile.findViewById(R.id.save).performClick();
            Intent main = TestBackend.waitFor(() -> shadowOf(profile).getNextStartedActivity(), 5000);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals("赵六", b.server.store().checkPassword("zhaoliu", "zl123456").name());
        } finally {
            b.stop();
        }
    }
}

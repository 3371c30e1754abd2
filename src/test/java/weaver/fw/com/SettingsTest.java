package weaver.fw.com;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.TextFontUtil;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.TopMenuManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.view.fontsliderbar.FontSliderBar;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.view.patternlockview.PatternView;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens of a signed-in user: text size, password change, gesture lock, fingerprint, language, work status, profile. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private TestBackend backend;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.loggedIn("zhangsan", "zs123456");
    }

    @After
    public void stop() {
        backend.stop();
    }

    private Intent withServer(Class<?> screen) {
        return new Intent(WeaverApplication.application, screen).putExtra("server", backend.address);
    }

    /** starts the screen the activity started last, with its intent */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** draws a pattern of the given cells (row * 3 + column) on the view */
    private static void draw(PatternView view, int... cells) {
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        for (int i = 0; i < cells.length; i++) {
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (cells[i] % 3 + 0.5f) * w, (cells[i] / 3 + 0.5f) * h);
        }
        touch(view, MotionEvent.ACTION_UP, 0, 0);
    }

    /** a tap as the user makes it: it lands on the shown view, or on the row around it that listens */
    private static void tap(View view) {
        assertTrue(view.isShown());
        View target = view;
        while (!target.hasOnClickListeners()) {
            assertTrue("no row around the view listens", target.getParent() instanceof View);
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** the text of the label of the row that holds the view (the row's first view) */
    private static String rowLabel(View view) {
        return ((TextView) ((ViewGroup) view.getParent()).getChildAt(0)).getText().toString();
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

    @Test
    public void textSizeIsKeptWhenConfirmed() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, withServer(SettingActivity.class))
                .setup().get();
        settings.findViewById(R.id.ll_change_textsize).performClick();
        SetTextSizeActivity textSize = follow(settings, SetTextSizeActivity.class);
        TextView preview = textSize.findViewById(R.id.tv_chatcontent1);
        float before = preview.getTextSize();

        FontSliderBar slider = textSize.findViewById(R.id.fontSliderBar);
        float x = slider.getWidth() * 0.75f; // the fourth of five ticks
        touch(slider, MotionEvent.ACTION_DOWN, x, 5);
        touch(slider, MotionEvent.ACTION_UP, x, 5);
        assertEquals(before * 1.2f, preview.getTextSize(), 0.5f);

        textSize.findViewById(R.id.iv_back).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        viewWithText(dialog.getWindow().getDecorView(), "确定").performClick();
        assertEquals(3, TextFontUtil.getCurrentIndex());
        assertEquals(1.2f, TextFontUtil.getFontScale(), 0.001f);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertTrue(textSize.isFinishing());
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class,
                withServer(ModifyPasswordActivity.class)).setup().get();
        ((TextView) modify.findViewById(R.id.old_input)).setText("zs123456");
        ((TextView) modify.findViewById(R.id.first_input)).setText("new123456");
        ((TextView) modify.findViewById(R.id.second_input)).setText("new654321");
        modify.findViewById(R.id.btn_rtc).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        ((TextView) modify.findViewById(R.id.old_input)).setText("wrong");
        ((TextView) modify.findViewById(R.id.first_input)).setText("new123456");
        ((TextView) modify.findViewById(R.id.second_input)).setText("new123456");
        modify.findViewById(R.id.btn_rtc).performClick();
        TestBackend.idle(1500);
        assertFalse(modify.isFinishing());
        assertNull(backend.server.store().checkPassword("zhangsan", "new123456"));

        ((TextView) modify.findViewById(R.id.old_input)).setText("zs123456");
        modify.findViewById(R.id.btn_rtc).performClick();
        assertTrue(TestBackend.waitFor(modify::isFinishing, 5000));
        assertNotNull(backend.server.store().checkPassword("zhangsan", "new123456"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gestureLockIsSetThenChecked() throws Exception {
        WelcomeActivity.isOnCreate = true; // the app was started through its launcher
        PatternLockUtils.resetAllthirdChangeSymb(); // a static mark another test may have left
        ActivityController<PatternLockActivity> lockScreen = Robolectric.buildActivity(PatternLockActivity.class,
                withServer(PatternLockActivity.class)).setup();
        PatternLockActivity lock = lockScreen.get();
        assertEquals("手势密码", rowLabel(lock.findViewById(R.id.switch_button)));
        lock.findViewById(R.id.switch_button).performClick();
        Intent setIntent = shadowOf(lock).getNextStartedActivityForResult().intent;
        ActivityController<SetPatternActivity> setScreen = Robolectric.buildActivity(SetPatternActivity.class, setIntent).setup();
        SetPatternActivity set = setScreen.get();
        PatternView pattern = set.findViewById(R.id.pl_pattern);
        draw(pattern, 0, 1, 2, 5);
        draw(pattern, 0, 1, 2, 5);
        assertTrue(set.isFinishing());
        assertTrue(PatternLockUtils.isOpenPattern());
        shadowOf(lock).receiveResult(setIntent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        setScreen.pause().stop().destroy();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.lel_set_psw).getVisibility());

        tap(lock.findViewById(R.id.tev_set_psw)); // the row's label: change the pattern
        Intent checkIntent = shadowOf(lock).getNextStartedActivityForResult().intent;
        assertEquals(CheckPatternViewActivity.class.getName(), checkIntent.getComponent().getClassName());
        ActivityController<CheckPatternViewActivity> checkScreen = Robolectric.buildActivity(CheckPatternViewActivity.class,
                checkIntent).setup();
        CheckPatternViewActivity check = checkScreen.get();
        PatternView checkView = check.findViewById(R.id.pl_pattern);
        draw(checkView, 0, 3, 6, 7);
        assertEquals(1, PatternLockUtils.getErrorPswTimes());
        assertFalse(check.isFinishing());
        draw(checkView, 0, 1, 2, 5);
        assertTrue(check.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals(0, PatternLockUtils.getErrorPswTimes());
        checkScreen.pause().stop().destroy();

        // the app goes to the background and comes back: the lock asks for the pattern
        for (LoginActivity login : WeaverApplication.application.getAct(LoginActivity.class)) {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(login);
        }
        lockScreen.pause().stop();
        shadowOf(lock).clearNextStartedActivities();
        lockScreen.restart();
        Intent locked = shadowOf(lock).getNextStartedActivity();
        assertNotNull(locked);
        assertEquals(CheckPatternViewActivity.class.getName(), locked.getComponent().getClassName());

        tap(viewWithText(lock.findViewById(R.id.head_layout), "返回")); // the header's back closes the screen
        assertTrue(lock.isFinishing());
    }

    @Test
    public void languageIsSwitched() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, withServer(SettingActivity.class))
                .setup().get();
        View row = settings.findViewById(R.id.ll_muti_language);
        TestBackend.waitFor(() -> row.getVisibility() == View.VISIBLE, 5000); // the server offers languages
        row.performClick();
        ChangeLanguageFromInternetActivity change = follow(settings, ChangeLanguageFromInternetActivity.class);
        ExpandableListView list = change.findViewById(R.id.ab_language_switch_listview);
        TestBackend.waitFor(() -> list.getExpandableListAdapter() != null, 5000);
        TestBackend.idle(500);
        int english = -1;
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
            if ("English".equals(((LanguageBean) list.getExpandableListAdapter().getChild(0, i)).lang_name)) {
                english = i;
            }
        }
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, english)), 0);
        TestBackend.waitFor(() -> "en".equals(SPUtil.getInstance(change).getCurrentLanguageTag()), 5000);
        assertEquals("en", SPUtil.getInstance(change).getCurrentLanguageTag());
        assertEquals("OK", LanguageUtil.getText(change, "sure"));
        assertEquals("en", backend.server.store().users().get(0).get("lang_tag"));
    }

    @Test
    public void workStatusIsSetAndRemembered() throws Exception {
        WorkStatusSetActivity status = Robolectric.buildActivity(WorkStatusSetActivity.class,
                withServer(WorkStatusSetActivity.class)).setup().get();
        ListView offered = status.findViewById(R.id.listview_sys);
        TestBackend.waitFor(() -> offered.getAdapter() != null, 5000);
        offered.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        offered.layout(0, 0, 1080, 2000);
        TextView choice = offered.getChildAt(0).findViewById(R.id.emoji_description);
        assertEquals("会议中", choice.getText().toString());
        tap(choice); // the quick choice's row
        assertEquals("会议中", ((TextView) status.findViewById(R.id.ed_emoji)).getText().toString());
        assertEquals("保存", ((TextView) status.findViewById(R.id.tv_right)).getText().toString());
        tap(status.findViewById(R.id.tv_right));
        assertTrue(TestBackend.waitFor(status::isFinishing, 5000));
        assertEquals(103, shadowOf(status).getResultCode());
        assertEquals("会议中", backend.server.store().users().get(0).get("work_cond_txt"));

        WorkStatusSetActivity again = Robolectric.buildActivity(WorkStatusSetActivity.class,
                withServer(WorkStatusSetActivity.class)).setup().get();
        ListView recent = again.findViewById(R.id.listview_common);
        TestBackend.waitFor(() -> recent.getAdapter() != null, 5000);
        assertEquals(1, recent.getAdapter().getCount());
    }

    @Test
    public void profileIsEdited() throws Exception {
        // the server allows it (getsetting enable_update_baseinfo); the server screen, which TestBackend skips, keeps it
        WeaverApplication.config.enable_update_baseinfo = true;
        saveEmailOnTheProfileScreen("z3@example.org");
        assertTrue(TestBackend.waitFor(() -> "z3@example.org".equals(backend.server.store().users().get(0).get("email")), 5000));
        assertEquals("张三", backend.server.store().users().get(0).name());
        // the app keeps it once the server's answer is back, a moment after the server stored it
        TestBackend.waitFor(() -> "z3@example.org".equals(WeaverApplication.config.contacts.email), 5000);
        assertEquals("z3@example.org", WeaverApplication.config.contacts.email);
    }

    /** opens the profile screen and saves email as the e-mail address */
    private void saveEmailOnTheProfileScreen(String email) throws Exception {
        MyMsgSettingActivity profile = Robolectric.buildActivity(MyMsgSettingActivity.class,
                withServer(MyMsgSettingActivity.class)).setup().get();
        TestBackend.idle(500);
        profile.findViewById(R.id.email_layout).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.input_text)).setText(email);
        input.findViewById(R.id.sure).performClick();
    }

    @Test
    public void femaleGenderStaysFemaleAfterAProfileSave() throws Exception {
        WeaverApplication.config.enable_update_baseinfo = true;
        WeaverApplication.config.contacts.gender = "2";
        saveEmailOnTheProfileScreen("z3@example.org");
        assertTrue(TestBackend.waitFor(() -> "z3@example.org".equals(WeaverApplication.config.contacts.email), 5000));
        // kept as the "2" the server was sent, so the screen opens on female again
        assertEquals("2", WeaverApplication.config.contacts.gender);
    }

    @Test
    public void fingerprintUnlocksTheAppWhenItComesBack() throws Exception {
        WelcomeActivity.isOnCreate = true; // the app was started through its launcher
        PatternLockUtils.resetAllthirdChangeSymb(); // a static mark another test may have left
        ShadowFingerprintManager fingerprints = org.robolectric.shadow.api.Shadow.extract(
                WeaverApplication.application.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(WeaverApplication.application.getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        ActivityController<PatternLockActivity> lockScreen = Robolectric.buildActivity(PatternLockActivity.class,
                withServer(PatternLockActivity.class)).setup();
        assertEquals(View.VISIBLE, lockScreen.get().findViewById(R.id.finger_layout_control).getVisibility()); // is_show_finger
        assertEquals("指纹解锁", rowLabel(lockScreen.get().findViewById(R.id.fingerprint_button_new)));
        assertFalse(lockScreen.get().findViewById(R.id.fingerprint_button).isShown()); // the soter row is for soter's devices
        // the server's face library answers: the face row shows with its switch
        View face = lockScreen.get().findViewById(R.id.facswitch_button);
        assertTrue(TestBackend.waitFor(face::isShown, 5000));
        assertEquals("人脸识别", rowLabel(face));
        lockScreen.get().findViewById(R.id.fingerprint_button_new).performClick();
        assertTrue(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false));

        // the app goes to the background and comes back: the fingerprint is asked for
        for (LoginActivity login : WeaverApplication.application.getAct(LoginActivity.class)) {
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(login);
        }
        lockScreen.pause().stop();
        shadowOf(lockScreen.get()).clearNextStartedActivities();
        lockScreen.restart();
        Intent asked = shadowOf(lockScreen.get()).getNextStartedActivity();
        assertEquals(FingerLoginActivity.class.getName(), asked.getComponent().getClassName());
        FingerLoginActivity unlock = Robolectric.buildActivity(FingerLoginActivity.class, asked).setup().get();
        TestBackend.idle(300); // the scan starts as the screen shows
        fingerprints.authenticationSucceeds();
        assertTrue(TestBackend.waitFor(unlock::isFinishing, 3000));
    }

    @Test
    public void enterSendsIsSwitchedOnInTheMessageSettings() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, withServer(SettingActivity.class))
                .setup().get();
        settings.findViewById(R.id.send_style).performClick();
        MessageSetActivity messages = follow(settings, MessageSetActivity.class);
        android.widget.CheckBox enterSends = messages.findViewById(R.id.rc_checkbox);
        assertFalse(enterSends.isChecked());
        enterSends.performClick();
        assertTrue(enterSends.isChecked());
        assertTrue(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "enter_send", false));
    }

    /** the settings as the Me tab opens them: each row stands with its word (the server turns on the notification and
     *  do-not-disturb rows, which the stand-in's config leaves off), and a touch on a row's word starts its job */
    @Test
    public void settingsRowsStandWithTheirWords() throws Exception {
        MainActivity main = weaver.fw.com.fragment.Tabs.open(backend);
        View tab = weaver.fw.com.fragment.Tabs.select(main, "我的", weaver.fw.com.fragment.MyFragment.class).getView();
        TestBackend.idle(500);
        com.google.gson.JsonObject config = backend.server.store().object("settings").getAsJsonObject("config_info");
        config.addProperty("isShowNotificationSetting", "1"); // kept when the app reads the server's config again
        config.addProperty("msg_dont_disturb", "1");
        WeaverApplication.config.isShowNotificationSetting = true; // as the login would have read them
        WeaverApplication.config.msg_dont_disturb = true;
        tab.findViewById(R.id.ll_myfragment_setting).performClick();
        SettingActivity settings = follow(main, SettingActivity.class);
        // the title stands on the header bar at the top of the screen
        weaver.fw.com.fragment.Tabs.assertOnBar(settings.findViewById(android.R.id.content),
                settings.findViewById(R.id.head_layout), settings.findViewById(R.id.tv_title));
        View languages = settings.findViewById(R.id.ll_muti_language);
        TestBackend.waitFor(() -> languages.getVisibility() == View.VISIBLE, 5000); // the server offers languages
        int[] rows = {R.id.ll_switch_account, R.id.ll_sync_hrm, R.id.ll_clear_hrm, R.id.ll_upload_log, R.id.ll_share_log,
                R.id.notification_setting, R.id.ll_muti_language, R.id.no_push_layout};
        String[] words = {"切换账号", "同步通讯录", "清除本地通讯录", "上传日志", "分享日志", "消息通知", "多语言", "消息免打扰"};
        for (int i = 0; i < rows.length; i++) {
            View row = settings.findViewById(rows[i]);
            assertTrue(words[i], row.isShown() && row.getHeight() > 1);
            assertTrue(words[i], weaver.fw.com.fragment.Tabs.texts(row).contains(words[i]));
        }
        tap(viewWithText(settings.findViewById(R.id.ll_switch_account), "切换账号"));
        follow(settings, SwitchAccountActivity.class);
    }

    /** after a restart the server's settings the login kept come back at the launcher; the teams IM row and About open */
    @Test
    public void teamsRowOpensTheTeamsImAndAboutShowsTheServerVersion() throws Exception {
        WeaverApplication.settingInfo = null; // a restart
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(WeaverApplication.settingInfo.getLogin_info());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, withServer(SettingActivity.class))
                .setup().get();
        View languages = settings.findViewById(R.id.ll_muti_language);
        TestBackend.waitFor(() -> languages.getVisibility() == View.VISIBLE, 5000); // the server's settings arrived
        assertEquals("关于", ((TextView) settings.findViewById(R.id.tev_about)).getText().toString());
        assertEquals("切换账号", ((TextView) settings.findViewById(R.id.tev_switch_account)).getText().toString());
        TextView teams = settings.findViewById(R.id.eteams);
        assertEquals("团队消息", teams.getText().toString());
        teams.performClick();
        assertEquals(com.zalmevel.teams.im.ettalk.LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(settings.findViewById(R.id.ll_about), settings.findViewById(R.id.tev_about).getParent());
        settings.findViewById(R.id.ll_about).performClick();
        SettingAboutActivity about = follow(settings, SettingAboutActivity.class);
        assertEquals("服务器版本：7.0.0", ((TextView) about.findViewById(R.id.server_version)).getText().toString());
    }

    @Test
    public void browserChoiceIsKept() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, withServer(SettingActivity.class))
                .setup().get();
        settings.findViewById(R.id.browse_setting).performClick();
        BrowserSelectActivity browsers = follow(settings, BrowserSelectActivity.class);
        boolean before = WebViewUtil.getInstance().isUseTbsWebView();
        browsers.findViewById(before ? R.id.system_layout : R.id.tbs_layout).performClick();
        assertEquals(!before, WebViewUtil.getInstance().isUseTbsWebView());
        browsers.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null); // a changed choice asks before leaving
        viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
        assertTrue(browsers.isFinishing());
    }

    @Test
    public void vpnChoiceIsKeptAndShownAgain() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, withServer(SettingActivity.class))
                .setup().get();
        settings.findViewById(R.id.ll_vpn_setting).performClick();
        VpnSettingActivity vpn = follow(settings, VpnSettingActivity.class);
        // the header, in the theme's colour, names the screen
        View head = vpn.findViewById(R.id.head_layout);
        assertEquals(TopMenuManager.getManager().getBackGroundColor(), ((ColorDrawable) head.getBackground()).getColor());
        assertEquals(head, vpn.findViewById(R.id.tv_title).getParent());
        assertEquals("VPN设置", ((TextView) vpn.findViewById(R.id.tv_title)).getText().toString());
        vpn.findViewById(R.id.sw_use_sxf_vpn).performClick();
        assertTrue(VpnSettingActivity.isUseSxfVPN());
        // opened again with the SXF VPN on: the TopSec row is hidden, its switch with it
        VpnSettingActivity again = Robolectric.buildActivity(VpnSettingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.rl_use_top_vpn).getVisibility());
        assertFalse(again.findViewById(R.id.sw_use_top_vpn).isShown());
    }

    @Test
    public void topVpnLogsInToTheGatewayAndOut() throws Exception {
        // the login screen's VPN button opens the VPN login, its header naming it
        LoginActivity loginScreen = WeaverApplication.application.getAct(LoginActivity.class).get(0);
        tap(loginScreen.findViewById(R.id.vpn_login));
        VPNLoginActivity vpnLogin = follow(loginScreen, VPNLoginActivity.class);
        assertEquals("VPN登录", ((TextView) vpnLogin.findViewById(R.id.vpn_title)).getText().toString());
        // its 返回 (arrow and label) stands left of the title, not drawn across it
        assertTrue(vpnLogin.findViewById(R.id.back_text).getWidth() > 0
                && vpnLogin.findViewById(R.id.back_layout).getRight() <= vpnLogin.findViewById(R.id.vpn_title).getLeft());

        TopVPNLoginActivity login = Robolectric.buildActivity(TopVPNLoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.head_layout).isShown());
        assertEquals("VPN登录", ((TextView) login.findViewById(R.id.top_vpn_title)).getText().toString());
        assertTrue(login.findViewById(R.id.back_text).getWidth() > 0
                && login.findViewById(R.id.back_layout).getRight() <= login.findViewById(R.id.top_vpn_title).getLeft());
        assertFalse(login.findViewById(R.id.vpn_logout).isShown()); // not logged in: no log-out
        ((EditText) login.findViewById(R.id.vpn_ip)).setText("vpn.example.com");
        ((EditText) login.findViewById(R.id.vpn_password)).setText("vpn123");
        login.findViewById(R.id.vpn_login).performClick();
        assertEquals(login.getString(R.string.please_input_vpn_username), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.vpn_name)).setText("vpnuser");
        login.findViewById(R.id.vpn_login).performClick();
        assertTrue(login.isFinishing());
        assertTrue(VpnSettingActivity.getTopVPNStatus());

        // opened again as logged in: the logged-in layout names the user, and logging out ends the VPN
        TopVPNLoginActivity loggedIn = Robolectric.buildActivity(TopVPNLoginActivity.class,
                new Intent(WeaverApplication.application, TopVPNLoginActivity.class).putExtra("isLogined", true)).setup().get();
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.layout_vpn_logout).getVisibility());
        assertEquals("vpnuser", ((TextView) loggedIn.findViewById(R.id.logined_vpnname)).getText().toString());
        assertFalse(loggedIn.findViewById(R.id.vpn_name).isShown());
        assertEquals("退出VPN", ((TextView) loggedIn.findViewById(R.id.vpn_logout)).getText().toString());
        tap(loggedIn.findViewById(R.id.vpn_logout));
        assertFalse(VpnSettingActivity.getTopVPNStatus());
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.layout_vpn_login).getVisibility());
        tap(loggedIn.findViewById(R.id.back_text)); // the header's back
        assertTrue(loggedIn.isFinishing());
    }
}

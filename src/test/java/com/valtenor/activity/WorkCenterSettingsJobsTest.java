package com.valtenor.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrilia.common.ObjectToFile;
import com.valtenor.bean.Account;
import com.valtenor.bean.MenuItem;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.valtenor.scanning.ScanningActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import weaver.fw.com.MainActivity;
import weaver.fw.com.PatternLockActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work centre's settings (opened as MyFragmentNew opens them): lock, domain account unlock and password change,
 *  account switch (with the new account's menus), PC login by a scanned QR code (the scanner's result handed on as the
 *  camera screen returns it). */
@RunWith(RobolectricTestRunner.class)
public class WorkCenterSettingsJobsTest {

    private TestBackend b;
    private WorkCenterSettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE);
        b = TestBackend.loggedIn("zhangsan", "zs123456");
        settings = Robolectric.buildActivity(WorkCenterSettingActivity.class,
                new Intent(WeaverApplication.application, WorkCenterSettingActivity.class).putExtra("server", b.address))
                .setup().get();
    }

    @After
    public void stop() {
        b.stop();
    }

    /** clicks a row of the settings and builds the screen it starts */
    private <T extends Activity> T open(int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String toast(String text) throws Exception {
        return TestBackend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null, 20000);
    }

    @Test
    public void lockRowOpensTheGestureLockSettings() {
        assertNotNull(open(R.id.lock_layout, PatternLockActivity.class));
    }

    @Test
    public void unlockDomainAccount() throws Exception {
        b.server.store().userById("1").data.addProperty("domain_locked", "1");
        open(R.id.unlock_yu_pass, UnlockDomainAccountActivity.class).findViewById(R.id.btn_unlock_domain_account).performClick();
        assertEquals("解锁成功", toast("解锁成功"));
        assertEquals("0", b.server.store().userById("1").get("domain_locked"));
    }

    @Test
    public void changeDomainAccountPassword() throws Exception {
        ModifyDomainAccountActivity modify = open(R.id.modify_yu_pass, ModifyDomainAccountActivity.class);
        ((EditText) modify.findViewById(R.id.et_old_password)).setText("zs123456");
        ((EditText) modify.findViewById(R.id.et_new_password)).setText("Abc&12345");
        ((EditText) modify.findViewById(R.id.et_confirm_password)).setText("Abc&12345");
        modify.findViewById(R.id.btn_modify_commit).performClick();
        assertEquals("修改成功", toast("修改成功"));
        assertEquals("Abc&12345", b.server.store().userById("1").get("password"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void switchToARelatedAccount() throws Exception {
        JsonObject second = new JsonObject();
        for (String[] f : new String[][]{{"id", "9"}, {"loginid", "zhangsan2"}, {"name", "张三"}, {"dept_id", "1"},
                {"job", "项目经理"}, {"master_id", "1"}}) {
            second.addProperty(f[0], f[1]);
        }
        b.server.store().addUser(second);
        for (String[] m : new String[][]{{"流程", "1", "1"}}) { // a work centre's module more than the stand-in's 日程
            JsonObject module = new JsonObject();
            for (String[] f : new String[][]{{"label", m[0]}, {"iconname", ""}, {"module", m[1]}, {"scope", m[2]},
                    {"count", "0"}, {"unread", "0"}, {"component", m[1]}}) {
                module.addProperty(f[0], f[1]);
            }
            b.server.store().list("modules").add(module);
        }
        WorkCenterChangeAccountActivity change = open(R.id.setAccount, WorkCenterChangeAccountActivity.class);
        ListView list = change.findViewById(R.id.listview);
        assertNotNull(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 ? list : null, 20000));
        assertEquals("9", ((Account) list.getAdapter().getItem(1)).userid);
        shadowOf(list).performItemClick(1);
        Intent next = TestBackend.waitFor(() -> shadowOf(change).getNextStartedActivity(), 20000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        String token = OkHttpHelper.getInstance(change).getAccess_token();
        assertEquals("9", b.server.store().userForToken(token).id());
        // the new account's menus: its modules kept in the server's order for the module list, "more" last
        List<String> shown = new ArrayList<>();
        for (MenuItem item : (List<MenuItem>) ObjectToFile.readObject("SHOW_APP_DATA")) {
            shown.add(item.lable == null ? item.component : item.lable);
        }
        assertEquals("[日程, 流程, more]", shown.toString());
    }

    @Test
    public void relatedAccountNamedByUsernameKeepsItsName() throws Exception {
        b.server.on("/client.do", c -> "getrelaccount".equals(c.param("method", "")) ? BackendServer.Reply.json(JsonParser.parseString(
                "{\"users\":[{\"id\":\"1\",\"username\":\"张三\",\"jobtitle\":\"\",\"dept\":\"\",\"subcom\":\"\",\"iscur\":\"1\"}]}")) : null);
        WorkCenterChangeAccountActivity change = open(R.id.setAccount, WorkCenterChangeAccountActivity.class);
        ListView list = change.findViewById(R.id.listview);
        assertNotNull(TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 ? list : null, 20000));
        assertEquals("张三", ((Account) list.getAdapter().getItem(0)).username);
    }

    @Test
    public void scannedPcLoginKeyLogsThePcIn() throws Exception {
        settings.findViewById(R.id.scan_layout).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivity();
        assertEquals(ScanningActivityNew.class.getName(), scan.getComponent().getClassName());
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent("ecologylogin:pc-key-1"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(WorkCenterQRScanActivity.class.getName(), next.getComponent().getClassName());
        WorkCenterQRScanActivity qr = Robolectric.buildActivity(WorkCenterQRScanActivity.class, next).setup().get();
        qr.findViewById(R.id.pc_login).performClick();
        String success = qr.getString(R.string.login_success);
        assertEquals(success, toast(success));
        JsonElement login = b.server.store().list("qc_logins").get(0);
        assertEquals("pc-key-1", login.getAsJsonObject().get("loginkey").getAsString());
        assertEquals("1", login.getAsJsonObject().get("user_id").getAsString());
        assertTrue(qr.isFinishing());
    }
}

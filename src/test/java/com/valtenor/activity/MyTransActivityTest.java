package com.valtenor.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.fragment.MyFragment;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The employee QR code of the Mine tab: with the attendance report on record the code page asks to bind this device, then draws the code from the user's work code and card number. */
@RunWith(RobolectricTestRunner.class)
public class MyTransActivityTest {

    @Test
    public void bindsTheDeviceThenShowsTheEmployeeQrCode() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            LinearLayout bar = main.findViewById(R.id.main_tab_bar);
            TestBackend.waitFor(() -> bar.getChildCount() > 0, 30000);
            View mine = null;
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment) {
                    mine = f.getView();
                }
            }
            mine.findViewById(R.id.ll_my_erweima).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(MyTransActivity.class.getName(), intent.getComponent().getClassName());
            MyTransActivity page = Robolectric.buildActivity(MyTransActivity.class, intent).setup().get();

            // the attendance report is on record (code 00000): the QR tab shows, and as this device is not bound, the bind form
            View bindForm = page.findViewById(R.id.native_layout_bind);
            assertNotNull(TestBackend.waitFor(() -> bindForm.getVisibility() == View.VISIBLE ? bindForm : null, 30000));
            assertEquals("00000", TestBackend.waitFor(() -> {
                String code = WeaverApplication.mPref.getString("reportSuccessCode", "");
                return code.isEmpty() ? null : code;
            }, 30000));
            TestBackend.waitFor(() -> page.<View>findViewById(R.id.tv_right), 30000).performClick();
            JsonObject sent = TestBackend.waitFor(() -> b.server.store().find("device_codes", "user_id", "1"), 30000);
            ((EditText) page.findViewById(R.id.et_vercode)).setText(sent.get("code").getAsString());
            page.findViewById(R.id.bind).performClick();

            // bound: the bind form goes, the user's work code and card number come from the server and the code is drawn
            assertNotNull(TestBackend.waitFor(() -> bindForm.getVisibility() == View.GONE ? bindForm : null, 30000));
            assertNotNull(b.server.store().find("device_bindings", "user_id", "1"));
            ImageView qr = page.findViewById(R.id.iv_qrcode);
            // the user's data is asked for on the main thread's clock (a message at 1 s of uptime): the clock moves on while waiting
            assertNotNull(TestBackend.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return qr.getDrawable();
            }, 30000));
            assertEquals("E1001", WeaverApplication.mPref.getString("workcode", ""));
            assertEquals("00A1B2C3", WeaverApplication.mPref.getString("cardNo", ""));
        } finally {
            b.stop();
        }
    }
}

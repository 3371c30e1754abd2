package com.valtenor.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valtenor.fragment.WorkbenchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.zalmevel.platform.util.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The check-in function of the workbench: the device is bound first with a text-message code, then a check-in is recorded and shows in the day's history;
 *  with the point's polygon fence, in and out of range follow the location service's fence events. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DaKaActivityTest.ShadowLocationClient.class, DaKaActivityTest.ShadowFenceClient.class},
        instrumentedPackages = {"com.amap.api.location", "com.amap.api.fence"})
public class DaKaActivityTest {

    /** the device's position: the test hands the screen's location listener a fix, as the location service would */
    @Implements(AMapLocationClient.class)
    public static class ShadowLocationClient {
        static AMapLocationListener listener;

        @Implementation
        protected void __constructor__(android.content.Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener l) {
            listener = l;
        }

        @Implementation
        protected void startLocation() {
        }
    }

    /** the workbench function with the title, after laying the group list out */
    static View function(View workbench, String title) {
        RecyclerView groups = workbench.findViewById(R.id.recycler_view);
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 6000);
        List<View> hits = new ArrayList<>();
        collect(groups, R.id.layout_function, hits);
        for (View v : hits) {
            if (title.equals(((TextView) ((ViewGroup) v.getParent()).findViewById(R.id.tv_function_name)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** the location service's fence client: the screen's fences (polygon by custom id) and the action of its broadcasts */
    @Implements(GeoFenceClient.class)
    public static class ShadowFenceClient {
        static String action;
        static final Map<String, List<DPoint>> fences = new ConcurrentHashMap<>();

        @Implementation
        protected void __constructor__(android.content.Context context) {
        }

        @Implementation
        protected PendingIntent createPendingIntent(String a) {
            action = a;
            return null;
        }

        @Implementation
        protected void setGeoFenceListener(GeoFenceListener l) {
        }

        @Implementation
        protected void setActivateAction(int a) {
        }

        @Implementation
        protected void addGeoFence(List<DPoint> polygon, String customId) {
            fences.put(customId, polygon);
        }

        @Implementation
        protected void removeGeoFence() {
            fences.clear();
        }
    }

    /** the main screen's workbench page, once the tab bar is built */
    static View workbench(MainActivity main) throws InterruptedException {
        LinearLayout bar = main.findViewById(R.id.main_tab_bar);
        TestBackend.waitFor(() -> bar.getChildCount() > 0, 10000);
        View workbench = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkbenchFragment) {
                workbench = f.getView();
            }
        }
        return workbench;
    }

    /** after the login, the workbench's check-in function: the device bound with the text-message code, then the check-in screen */
    private static DaKaActivity openCheckIn(TestBackend b) throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
        final View wb = workbench(main);
        assertNotNull(TestBackend.waitFor(() -> function(wb, "考勤打卡"), 10000));

        // not bound yet: the function asks to bind this device first
        function(wb, "考勤打卡").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btnConfirm).performClick();
        Intent bindIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BindDeviceActivity.class.getName(), bindIntent.getComponent().getClassName());
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class, bindIntent).setup().get();
        TextView phone = bind.findViewById(R.id.et_phone_bind_device);
        assertEquals("13800000001", TestBackend.waitFor(() -> phone.getText().length() > 0 ? phone.getText().toString() : null, 10000));
        bind.findViewById(R.id.tv_right_bind_device).performClick();
        JsonObject sent = TestBackend.waitFor(() -> b.server.store().find("device_codes", "user_id", "1"), 10000);
        ((EditText) bind.findViewById(R.id.et_vercode_bind_device)).setText(sent.get("code").getAsString());
        bind.findViewById(R.id.bind_device).performClick();
        assertTrue(TestBackend.waitFor(bind::isFinishing, 10000));
        assertNotNull(b.server.store().find("device_bindings", "user_id", "1"));

        // bound: the function opens the check-in screen, which records a check-in at the attendance point
        function(wb, "考勤打卡").performClick();
        Intent dakaIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DaKaActivity.class.getName(), dakaIntent.getComponent().getClassName());
        return Robolectric.buildActivity(DaKaActivity.class, dakaIntent).setup().get();
    }

    @Test
    public void bindsTheDeviceThenChecksInAndShowsItInTheHistory() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            b.server.store().find("checkin_points", "id", "1").remove("fence"); // the range as a circle around the point
            DaKaActivity daka = openCheckIn(b);
            // the screen's title stands on its header bar at the top
            View title = weaver.fw.com.fragment.Tabs.label(daka.getWindow().getDecorView(), "考勤打卡");
            assertNotNull(title);
            weaver.fw.com.fragment.Tabs.assertOnBar(daka.findViewById(android.R.id.content), daka.findViewById(R.id.head_layout_daka), title);
            TestBackend.waitFor(() -> Constants.pointItemList, 10000);
            // a fix 20 m from the attendance point (radius 300 m) brings the user into range
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(31.2306);
            fix.setLongitude(121.4737);
            fix.setAddress("总部大楼东门");
            ShadowLocationClient.listener.onLocationChanged(fix);
            assertEquals("你已进入考勤范围", ((TextView) daka.findViewById(R.id.daka_address_in)).getText().toString());
            daka.findViewById(R.id.daka_img).performClick();
            JsonArray checkins = b.server.store().list("checkins");
            assertTrue(TestBackend.waitFor(() -> checkins.size() == 1, 10000));
            JsonObject record = checkins.get(0).getAsJsonObject();
            assertEquals("1", record.get("user_id").getAsString());
            assertEquals("1", record.get("isInCom").getAsString());
            assertEquals("总部大楼", record.get("addr").getAsString());
            TextView times = daka.findViewById(R.id.sign_data_times);
            assertEquals("1次打卡", TestBackend.waitFor(() -> times.getText().length() > 0 ? times.getText().toString() : null, 10000));
            TextView first = daka.findViewById(R.id.first_sign_time);
            assertEquals("首次打卡 " + record.get("signTime").getAsString(), first.getText().toString());
            // the history window's 关闭 is in that window only, not on the check-in page
            assertNull(weaver.fw.com.fragment.Tabs.label(daka.getWindow().getDecorView(), daka.getString(R.string.close)));
        } finally {
            b.stop();
        }
    }

    @Test
    public void checksInInsideThePointsFenceAndShowsLeavingIt() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            DaKaActivity daka = openCheckIn(b);
            // the screen hands the point's polygon fence from the server to the location service's fence client
            List<DPoint> fence = TestBackend.waitFor(() -> ShadowFenceClient.fences.get("0"), 10000);
            assertEquals(4, fence.size());
            assertEquals(31.2284, fence.get(0).getLatitude(), 1e-9);
            assertEquals(121.4757, fence.get(1).getLongitude(), 1e-9);

            // the service reports the device inside the fence: in range at the point, and a check-in there is recorded
            fenceEvent(daka, GeoFence.STATUS_IN);
            assertEquals("你已进入考勤范围", ((TextView) daka.findViewById(R.id.daka_address_in)).getText().toString());
            assertEquals("总部大楼", ((TextView) daka.findViewById(R.id.daka_address)).getText().toString());
            assertTrue(daka.findViewById(R.id.daka_img).isShown());
            daka.findViewById(R.id.daka_img).performClick();
            JsonArray checkins = b.server.store().list("checkins");
            assertTrue(TestBackend.waitFor(() -> checkins.size() == 1, 10000));
            assertEquals("总部大楼", checkins.get(0).getAsJsonObject().get("addr").getAsString());

            // and then outside it: out of range
            fenceEvent(daka, GeoFence.STATUS_OUT);
            assertEquals("超出考勤范围", ((TextView) daka.findViewById(R.id.daka_address_in)).getText().toString());
            // the check-in button is gone with the in-range part: no check-in outside the fence can be made, and none is recorded as in range
            assertFalse(daka.findViewById(R.id.daka_img).isShown());
            assertFalse(daka.findViewById(R.id.daka_layout_text).isShown());
            assertEquals(1, checkins.size());
        } finally {
            b.stop();
        }
    }

    /** the fence client's broadcast of the device's state in fence 0 */
    private static void fenceEvent(DaKaActivity daka, int status) {
        daka.sendBroadcast(new Intent(ShadowFenceClient.action).setPackage(daka.getPackageName())
                .putExtra(GeoFence.BUNDLE_KEY_FENCEID, "fence-0").putExtra(GeoFence.BUNDLE_KEY_CUSTOMID, "0")
                .putExtra(GeoFence.BUNDLE_KEY_FENCESTATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

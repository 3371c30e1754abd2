package com.valtenor.activity;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Field check-in from the workbench: the position's address is signed, and the check-in calendar lists it for today. */
@RunWith(RobolectricTestRunner.class)
public class DaKaFieldActivityTest {

    @Test
    public void signsInTheFieldAndTheCalendarListsIt() throws Exception {
        com.elvishew.xlog.XLog.init(com.elvishew.xlog.LogLevel.NONE); // the IM client logs through XLog, which the app start leaves uninitialised
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, b.next).setup().get();
            final View wb = DaKaActivityTest.workbench(main);
            TestBackend.waitFor(() -> DaKaActivityTest.function(wb, "外勤签到"), 10000).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(DaKaFieldActivity.class.getName(), open.getComponent().getClassName());
            DaKaFieldActivity field = Robolectric.buildActivity(DaKaFieldActivity.class, open).setup().get();

            // the map reports the position and the geocoder its address, as the device services would
            Location here = new Location("gps");
            here.setLatitude(31.2400);
            here.setLongitude(121.5000);
            field.onMyLocationChange(here);
            RegeocodeAddress address = new RegeocodeAddress();
            address.setFormatAddress("上海市浦东新区世纪大道1号");
            field.onRegeocodeSearched(new RegeocodeResult(null, address), 1000);
            field.findViewById(R.id.rl_daka_dingwei_field).performClick();

            JsonArray signs = b.server.store().list("field_checkins");
            assertTrue(TestBackend.waitFor(() -> signs.size() == 1, 10000));
            JsonObject sign = signs.get(0).getAsJsonObject();
            assertEquals("上海市浦东新区世纪大道1号", sign.get("address").getAsString());
            assertEquals("31.24", sign.get("latitude").getAsString());
            TextView times = field.findViewById(R.id.sign_data_times_field);
            assertEquals("1次签到", TestBackend.waitFor(() -> "1次签到".equals(times.getText().toString()) ? "1次签到" : null, 10000));

            field.findViewById(R.id.layout_daka_rili_field).performClick();
            Intent calendarIntent = shadowOf(field).getNextStartedActivity();
            assertEquals(DaKaCalendarActivity.class.getName(), calendarIntent.getComponent().getClassName());
            DaKaCalendarActivity calendar = Robolectric.buildActivity(DaKaCalendarActivity.class, calendarIntent).setup().get();
            ListView day = calendar.findViewById(R.id.listview_sign_calendar);
            assertNotNull(TestBackend.waitFor(() -> day.getAdapter() != null && day.getAdapter().getCount() == 1 ? day.getAdapter() : null, 10000));
            assertEquals(sign.get("signDate").getAsString(), ((java.util.Map<?, ?>) day.getAdapter().getItem(0)).get("signDate"));
            // the day's record is its row's sign time; the page holds no copy of it
            assertNotNull(TestBackend.waitFor(() -> day.getChildCount() == 1 ? day : null, 5000));
            java.util.List<View> shown = new java.util.ArrayList<>();
            DaKaActivityTest.collect(calendar.getWindow().getDecorView(), R.id.sign_time, shown);
            assertEquals(java.util.Collections.singletonList(day.getChildAt(0).findViewById(R.id.sign_time)), shown);
        } finally {
            b.stop();
        }
    }
}

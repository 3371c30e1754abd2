package com.zalmevel.platform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalmevel.platform.xmpp.XmppConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import weaver.fw.com.MainActivity;
import weaver.fw.com.TestBackend;
import weaver.fw.com.WeaverApplication;

/** A location-upload task enabled on login sends the device's last known position when the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LocationUploadTest {

    @Test
    public void loginUploadsTheLastKnownLocation() throws Exception {
        TestBackend b = TestBackend.start();
        try {
            b.server.store().data.add("task_info", JsonParser.parseString("{\"errcode\":0,\"main_task_cycle\":3600,"
                    + "\"tasklist\":[{\"task_id\":\"loc\",\"task_type\":2,\"task_cycle\":3600,\"enable_login\":1}]}"));
            // the server's theme with its messages tab alone: the work-centre tab draws with Fresco, which has no
            // native pipeline here
            JsonArray tabs = b.server.store().object("theme").getAsJsonArray("navlist");
            for (int i = tabs.size() - 1; i >= 0; i--) {
                if (!"-1".equals(tabs.get(i).getAsJsonObject().get("nav_func").getAsString())) {
                    tabs.remove(i);
                }
            }
            b.login("zhangsan", "zs123456");
            // the device knows where it is (the main screen is the context the upload reads it through)
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, b.next);
            shadowOf(WeaverApplication.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            LocationManager lm = (LocationManager) main.get().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(31.23);
            here.setLongitude(121.47);
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            main.setup();

            JsonObject report = TestBackend.waitFor(() -> b.server.store().find("task_reports", "task_id", "loc"), 10000);
            assertNotNull(report);
            assertEquals(2, report.get("task_type").getAsInt());
            JsonObject at = report.getAsJsonObject("location_info");
            assertEquals(31.23, at.get("latitude").getAsDouble(), 1e-6);
            assertEquals(121.47, at.get("longitude").getAsDouble(), 1e-6);
        } finally {
            XmppConnection.closeConnection();
            b.stop();
        }
    }
}

package com.zalmevel.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;


import com.zalmevel.teams.im.ettalk.ConversationListActivity;
import com.zalmevel.teams.im.ettalk.DeviceActivity;
import com.zalmevel.teams.im.ettalk.NavigationActivity;
import com.zalmevel.teams.im.ettalk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class TeamsImDeviceJobTest extends TeamsImJobs {

    /** The list's navigation button opens the functions, whose "IMEI" entry shows the device's ids. */
    @Test
    public void deviceScreenShowsTheDeviceIds() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("860000000000011");
        shadowOf(tm).setImei("860000000000011");
        shadowOf(tm).setImei(0, "860000000000011");
        shadowOf(tm).setImei(1, "860000000000029");
        ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class,
                login("zhangsan", "zs123456")).setup().get();
        list.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        View entry = waitFor(() -> find(nav.getWindow().getDecorView(), "测试IMEI"), 5000);
        assertNotNull(entry);
        assertNull(((View) entry.getParent()).findViewById(R.id.toolbar)); // the entry's row holds no copy of the page's toolbar
        entry.performClick();
        next = shadowOf(nav).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        DeviceActivity device = Robolectric.buildActivity(DeviceActivity.class, next).setup().get();
        assertNotNull(waitFor(() -> find(device.getWindow().getDecorView(), "860000000000011"), 5000));
        assertEquals("default: 860000000000011\nimei1: 860000000000011\nimei2: 860000000000029\n",
                ((TextView) device.findViewById(R.id.tv_modified)).getText().toString());
    }
}

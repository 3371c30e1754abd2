package com.valtenor.activity;

import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import weaver.fw.com.TestBackend;
import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Calendar sync settings: a switch turned on is kept for this server and user and shows on when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class WorkCenterCalSynActivityTest {

    @Test
    public void keepsTheSyncSwitchesOfTheUser() throws Exception {
        TestBackend b = TestBackend.loggedIn("zhangsan", "zs123456");
        try {
            WorkCenterCalSynActivity page = Robolectric.buildActivity(WorkCenterCalSynActivity.class).setup().get();
            ToggleButton toPhone = page.findViewById(R.id.toggle_to_local);
            assertFalse(toPhone.isChecked());
            toPhone.performClick();
            page.findViewById(R.id.top_back).performClick();
            assertTrue(page.isFinishing());

            WorkCenterCalSynActivity again = Robolectric.buildActivity(WorkCenterCalSynActivity.class).setup().get();
            assertTrue(again.<ToggleButton>findViewById(R.id.toggle_to_local).isChecked());
            assertFalse(again.<ToggleButton>findViewById(R.id.toggle_to_emobile).isChecked());
        } finally {
            b.stop();
        }
    }
}

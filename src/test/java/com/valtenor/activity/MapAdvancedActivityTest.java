package com.valtenor.activity;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import weaver.fw.com.weaverlibrary.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign timeline's advanced search: a custom range is handed back as whole days, one that ends before it begins is refused. */
@RunWith(RobolectricTestRunner.class)
public class MapAdvancedActivityTest {

    private static MapAdvancedActivity open(String begin, String end) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MapAdvancedActivity.class);
        i.putExtra("timeRange", "3");
        i.putExtra("listCustomBeginTime", begin);
        i.putExtra("listCustomEndTime", end);
        i.putExtra("signType", "2");
        return Robolectric.buildActivity(MapAdvancedActivity.class, i).setup().get();
    }

    @Test
    public void customRangeComesBackAsWholeDays() {
        MapAdvancedActivity search = open("2026-03-01 00:00:00", "2026-03-02 23:59:59");
        search.findViewById(R.id.search).performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("3", result.getStringExtra("timeRange"));
        assertEquals("2026-03-01 00:00:00", result.getStringExtra("listCustomBeginTime"));
        assertTrue(result.getStringExtra("listCustomEndTime").startsWith("2026-03-02 23:59"));
        assertEquals("2", result.getStringExtra("signType"));
    }

    @Test
    public void rangeEndingBeforeItBeginsIsRefused() {
        MapAdvancedActivity search = open("2026-03-05 00:00:00", "2026-03-02 23:59:59");
        search.findViewById(R.id.search).performClick();
        assertFalse(search.isFinishing());
        assertEquals(search.getString(R.string.start_time_end_time_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchOpenedWithoutValuesHandsBackTodayAndAllContent() {
        MapAdvancedActivity search = Robolectric.buildActivity(MapAdvancedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapAdvancedActivity.class)).setup().get();
        search.findViewById(R.id.search).performClick();
        Intent result = shadowOf(search).getResultIntent();
        assertEquals("0", result.getStringExtra("timeRange"));
        assertEquals("", result.getStringExtra("signType"));
    }
}

package com.valtenor.saic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** How the circle shows when a post was published, and how search results are grouped. */
@RunWith(RobolectricTestRunner.class)
public class CheckUtilsPostTimeTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    @Test
    public void olderPostsShowDaysAgoThenTheDate() {
        long now = System.currentTimeMillis();
        assertEquals("2天前", CheckUtils.getDynamicSendIssueTime(format(now - 2 * DAY - 60 * 60 * 1000)));
        String tenDaysAgo = format(now - 10 * DAY);
        assertEquals(tenDaysAgo.substring(5, 10), CheckUtils.getDynamicSendIssueTime(tenDaysAgo));
        // Seconds since the epoch are accepted as well as milliseconds.
        assertEquals(tenDaysAgo.substring(5, 10), CheckUtils.getDynamicSendIssueTime((now - 10 * DAY) / 1000));
    }

    @Test
    public void unreadableTimesShowNothing() {
        assertEquals("", CheckUtils.getDynamicSendIssueTime("yesterday"));
        assertEquals("", CheckUtils.getDynamicSendIssueTime(0L));
    }

    @Test
    public void listsWithOtherRepeatsDiffer() {
        assertTrue(CheckUtils.compareList(Arrays.asList("a", "a", "b"), Arrays.asList("b", "a", "a")));
        assertFalse(CheckUtils.compareList(Arrays.asList("a", "a", "b"), Arrays.asList("a", "b", "b")));
    }

    @Test
    public void groupsRowsBySharedKey() {
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (String[] r : new String[][]{{"1", "a"}, {"2", "b"}, {"1", "c"}}) {
            Map<String, String> m = new HashMap<>();
            m.put("mainid", r[0]);
            m.put("name", r[1]);
            rows.add(m);
        }
        Map<String, List<Map<String, String>>> groups = CheckUtils.change(rows, "mainid");
        assertEquals(2, groups.size());
        assertEquals(2, groups.get("1").size());
        assertEquals("c", groups.get("1").get(1).get("name"));
    }
}

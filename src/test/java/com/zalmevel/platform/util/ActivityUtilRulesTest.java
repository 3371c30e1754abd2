package com.zalmevel.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ActivityUtil's rules the screens rest on: the update check's version compare, colour shades, chat ids. */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilRulesTest {

    @Test
    public void versionsCompareByNumberPartByPart() throws Exception {
        assertTrue(ActivityUtil.isNeedUpdate("1.10.0", "1.9.9"));
        assertFalse(ActivityUtil.isNeedUpdate("1.9.9", "1.10.0"));
        assertFalse(ActivityUtil.isNeedUpdate("2.0.0", "2.0.0"));
        assertFalse(ActivityUtil.isNeedUpdate("", "2.0.0"));
        for (String[] bad : new String[][]{{"2.0", "1.0.0"}, {"1.0.0", "01.0.0"}, {"1.0.0", ""}}) {
            try {
                ActivityUtil.isNeedUpdate(bad[0], bad[1]);
                fail(bad[0] + " / " + bad[1]);
            } catch (Exception expected) {
                // malformed or missing version names are refused
            }
        }
    }

    @Test
    public void shadesFollowWeightedBrightness() {
        assertTrue(ActivityUtil.isLowRGB("#808080"));
        assertFalse(ActivityUtil.isLowRGB("#7B7B7B"));
        assertFalse(ActivityUtil.isLowRGB("not a colour"));
        // green weighs more than red at the same level
        assertTrue(ActivityUtil.compareColorShades("#00FF00", "#FF0000"));
        assertFalse(ActivityUtil.compareColorShades("#000000", "#FFFFFF"));
    }

    @Test
    public void chatIdsCarryTheSystemSuffix() {
        com.talrilia.imkit.RongContext.getInstance().sharedPreferences.edit().putString("ryudid", "AbC").commit();
        assertEquals("7|AbC", ActivityUtil.getRYUserId("7"));
        assertEquals("7|AbC", ActivityUtil.initMessageSendId("7|abc"));
        // a sender of another system is not taken for a user of this one
        assertEquals(io.rong.imlib.RongIMClient.ErrorCode.UNKNOWN.getMessage(), ActivityUtil.initMessageSendId("7|xyz"));
    }
}

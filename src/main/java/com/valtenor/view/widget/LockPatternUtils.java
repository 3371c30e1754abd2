package com.valtenor.view.widget;

import android.content.Context;

import weaver.fw.com.view.patternlockview.PatternLockUtils;

/**
 * The work centre's view of the gesture lock. The pattern itself is the app's one (PatternLockUtils),
 * which the pattern screens set and check.
 */
public class LockPatternUtils {
    public LockPatternUtils(Context context) {
        // The pattern is kept app-wide, not per screen.
    }

    public boolean savedPatternExists() {
        return PatternLockUtils.hasPattern();
    }
}

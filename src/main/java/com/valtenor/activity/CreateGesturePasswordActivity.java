package com.valtenor.activity;

import weaver.fw.com.SetPatternActivity;

/**
 * Creating the gesture password from the work centre's lock settings. It is the app's pattern set-up
 * screen; WorkCenterLockActivity checks afterwards whether a pattern was saved.
 */
public class CreateGesturePasswordActivity extends SetPatternActivity {
}

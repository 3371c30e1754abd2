package com.valtenor.activity;

import weaver.fw.com.SettingAboutActivity;

/** "About" from the work centre's settings and Mine tab: the app's about page. */
public class WorkCenterAboutActivity extends SettingAboutActivity {
}

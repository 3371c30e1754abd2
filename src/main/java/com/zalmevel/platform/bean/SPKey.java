package com.zalmevel.platform.bean;

/**
 * Keys of values kept in the app's preferences.
 */
public class SPKey {
    /** The unsent text of the new-ding screen. */
    public static final String ADD_DING_WORK_KEY = "add_ding_work_content";
}

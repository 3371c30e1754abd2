package com.zalmevel.platform.bean;

/**
 * Whether the privacy agreement check is on and its state.
 */
public class PrivacyStatueControl {
    public String enableCheck;
    public String status;
}

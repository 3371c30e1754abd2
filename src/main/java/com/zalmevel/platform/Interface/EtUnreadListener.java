package com.zalmevel.platform.Interface;

/**
 * Told the number of unread messages of the second IM (EtMessageFragment) when it changes.
 */
public interface EtUnreadListener {
    void onUnreadSumChange(int sum);
}

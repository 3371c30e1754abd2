package com.zalmevel.teams.imkit.listener;

/**
 * Told the total unread count of the conversation list when it changes.
 */
public interface OnUnreadSumChangeListener {

    void onUnreadSumChange(int unreadSum);
}

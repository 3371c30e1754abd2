package com.zalmevel.teams.imkit.listener;

import com.zalmevel.teams.imlib.module.ReadStatus;

/**
 * Clicks on a reader in the read-status list of a group message.
 */
public interface MsgReadStatusBehaviorListener {

    void onReadStatusClick(ReadStatus readStatus);
}

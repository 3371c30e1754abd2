package com.zalmevel.teams.imkit.listener;

/**
 * The screen hosting the system-message filter: shows the group title and filters the list by read
 * state, handling state and, optionally, entity type.
 */
public interface ISysMsgListHost {

    void setTitle(String title);

    void filterSysMsg(long readStatus, long handleStatus);

    void filterSysMsg(long readStatus, long handleStatus, int entityType);
}

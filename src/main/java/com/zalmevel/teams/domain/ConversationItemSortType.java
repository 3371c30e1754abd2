package com.zalmevel.teams.domain;

/**
 * Where a conversation sorts: by time, or always at the top or bottom of the list.
 */
public enum ConversationItemSortType {
    Default, fixedInTop, fixedInBottom
}

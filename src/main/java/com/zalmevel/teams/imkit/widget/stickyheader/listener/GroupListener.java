package com.zalmevel.teams.imkit.widget.stickyheader.listener;

/**
 * Names the group (sticky header) a list position belongs to; null for none.
 */
public interface GroupListener {

    String getGroupName(int position);
}

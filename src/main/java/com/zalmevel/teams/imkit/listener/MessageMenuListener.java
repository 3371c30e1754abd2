package com.zalmevel.teams.imkit.listener;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.domain.UIMessage;

/**
 * The long-press menu of a message: building it and choosing an entry.
 */
public interface MessageMenuListener {

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, UIMessage message);

    boolean onContextItemSelected(MenuItem item, UIMessage message);
}

package com.zalmevel.teams.imkit.keyboard.interfaces;

import android.view.View;

import com.zalmevel.teams.imkit.keyboard.adpater.ChatMenuItemAdapter;

/**
 * A click on an entry of the keyboard's "more" panel.
 */
public interface OnMoreMenuClickListener {

    void onMoreMenuClick(ChatMenuItemAdapter sender, View view, int position);
}

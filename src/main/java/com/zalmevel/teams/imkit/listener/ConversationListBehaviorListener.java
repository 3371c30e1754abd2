/*
 * Adds conversation-list events on top of the FragmentListener and ConversationListRender
 * contracts: item taps with a boolean result, unread-count changes, refresh, and top-state
 * changes.
 */
package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.imkit.provider.ConversationListRender;

public interface ConversationListBehaviorListener extends FragmentListener, ConversationListRender {

    boolean onConversationItemClick(View view, ConversationItem item);

    void onUnreadCountChanged(ConversationItem item, int unReadCount);

    void onRefresh();

    void onTopChanged(ConversationItem item);
}

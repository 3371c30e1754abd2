package com.zalmevel.teams.imkit.listener;

import android.view.View;

import com.zalmevel.teams.domain.ConversationItem;

/**
 * Dragging the unread bubble of a conversation: started, cancelled, or dropped (clears unread).
 */
public interface OnUnreadBubbleDragListener {

    void onStartDrag(ConversationItem item, int position);

    void onCancelDrag(ConversationItem item, int position);

    void onComplete(View view, ConversationItem item, int position);
}

package com.zalmevel.teams.imlib;

import com.zalmevel.teams.domain.ConversationItem;

/**
 * Lets the host app change how a conversation appears in the list; returns the item to show.
 */
public interface ConversationItemCustomization {

    ConversationItem customize(ConversationItem item);
}
